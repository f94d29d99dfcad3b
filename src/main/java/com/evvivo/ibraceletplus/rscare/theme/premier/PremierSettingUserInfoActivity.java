/*
 * Edits two numbers kept as text in the running-data store, Weight and StepStride, defaulting to
 * 65 and 70 when unset. Save checks both, writes them exactly as trimmed, then closes.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;

/**
 * The user's body data that the distance and calorie estimates rest on: Weight in kg and
 * StepStride in cm.
 */
public class PremierSettingUserInfoActivity extends Activity {

    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    private EditText etWeight, etStepStride;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_userinfo_premier);
        iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);

        etWeight = (EditText) findViewById(R.id.etWeight);
        etStepStride = (EditText) findViewById(R.id.etStepStride);
        // The defaults are only shown here; they are not written until save.
        etWeight.setText(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "Weight", "65"));
        etStepStride.setText(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "StepStride", "70"));

        findViewById(R.id.llSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is both checked and stored, so "70.5" is kept as "70.5" with no
                // rounding.
                String weight = etWeight.getText().toString().trim();
                String stride = etStepStride.getText().toString().trim();
                // the readers parse both with Float.valueOf; 0 or less would zero every distance and calorie
                if (!isPositive(weight) || !isPositive(stride)) {
                    Toast.makeText(PremierSettingUserInfoActivity.this, R.string.setting_input_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both are written only after both pass; on failure neither changes and the screen
                // stays open.
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "Weight", weight);
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "StepStride", stride);
                finish();
            }
        });
    }

    /**
     * True only when the text parses as a float above 0: "0", "-3", "" and "abc" all give false,
     * the last two through the caught NumberFormatException.
     */
    private static boolean isPositive(String number) {
        try {
            return Float.valueOf(number) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
