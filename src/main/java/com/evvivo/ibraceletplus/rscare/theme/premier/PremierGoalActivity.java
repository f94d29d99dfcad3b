/*
 * Loads the four goals into edit fields, showing the stored distance in km. On save it parses all
 * four and rejects the form unless each is a whole positive number. It then writes them and
 * closes, and nothing is written on failure.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;

import java.math.BigDecimal;

/**
 * The daily goals: goal_step in steps, goal_distance in metres (entered in km), goal_calorie in
 * kcal and goal_sleep in hours. The dashboard and the charts divide by each, so each must be above 0.
 */
public class PremierGoalActivity extends Activity {

    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    private EditText etGoalStep, etGoalDistance, etGoalCalorie, etGoalSleep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_premier);
        iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);

        etGoalStep = (EditText) findViewById(R.id.etGoalStep);
        etGoalDistance = (EditText) findViewById(R.id.etGoalDistance);
        etGoalCalorie = (EditText) findViewById(R.id.etGoalCalorie);
        etGoalSleep = (EditText) findViewById(R.id.etGoalSleep);
        etGoalStep.setText(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_step", String.valueOf(10000)));
        // Distance is stored as whole metres; the default 10000 is 10 km.
        int distance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_distance", String.valueOf(10000)));
        // Scale 3 turns metres into km text: 10000 becomes 10.000, then 10 after stripping zeros,
        // and toPlainString keeps it from showing as 1E+1.
        etGoalDistance.setText(BigDecimal.valueOf(distance, 3).stripTrailingZeros().toPlainString());
        etGoalCalorie.setText(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_calorie", String.valueOf(500)));
        etGoalSleep.setText(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_sleep", String.valueOf(12)));

        findViewById(R.id.llSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int step, distance, calorie, sleep;
                try {
                    step = Integer.valueOf(etGoalStep.getText().toString().trim());
                    // km text becomes metres: "7.5" gives 7500, and intValue drops any fraction
                    // below a metre, so "1.2345" gives 1234.
                    distance = new BigDecimal(etGoalDistance.getText().toString().trim()).movePointRight(3).intValue();
                    calorie = Integer.valueOf(etGoalCalorie.getText().toString().trim());
                    sleep = Integer.valueOf(etGoalSleep.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Any unparsable field, a decimal step count included, zeroes all four so the
                    // check below rejects the whole form.
                    step = distance = calorie = sleep = 0;
                }
                // Zero or negative in any field refuses the whole form and keeps the screen open.
                if (step <= 0 || distance <= 0 || calorie <= 0 || sleep <= 0) {
                    Toast.makeText(PremierGoalActivity.this, R.string.setting_input_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Writes happen only after all four pass, so this screen never leaves the goals
                // half-updated.
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "goal_step", String.valueOf(step));
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "goal_distance", String.valueOf(distance));
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "goal_calorie", String.valueOf(calorie));
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "goal_sleep", String.valueOf(sleep));
                finish();
            }
        });
    }
}
