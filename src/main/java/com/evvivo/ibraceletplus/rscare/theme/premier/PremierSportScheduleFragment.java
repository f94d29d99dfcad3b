/*
 * Shows a daily step-goal screen: it starts by showing 2000 steps with the calories and distance
 * that PremierMainActivity derives from that count, and its back arrow switches the host to tab 0.
 * Moving the seekbar turns progress into a step goal at a rate that rises in each quarter of the
 * bar. Each new goal is written as "goal_step" and the three labels are refreshed.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.widget.SportScheduleSeekbar;

import java.text.DecimalFormat;

public class PremierSportScheduleFragment extends Fragment{

    private TextView tvSchedulePurpose;
    private TextView tvSchedulePurposeCalories;
    private TextView tvSchedulePurposeDistance;
    private SportScheduleSeekbar sportScheduleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_sport_schedule_premier, container,false);
        // The host must be PremierMainActivity, or the cast throws ClassCastException; with no
        // host yet, no view is returned.
        final PremierMainActivity mainActivity = (PremierMainActivity)getActivity();
        if (mainActivity==null) {
            return null;
        }

        ((ImageView)view.findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mainActivity.showTab(0);
            }
        });

        tvSchedulePurpose = (TextView)view.findViewById(R.id.tvSchedulePurpose);
        tvSchedulePurposeCalories = (TextView)view.findViewById(R.id.tvSchedulePurposeCalories);
        tvSchedulePurposeDistance = (TextView)view.findViewById(R.id.tvSchedulePurposeDistance);
        sportScheduleView = (SportScheduleSeekbar)view.findViewById(R.id.sport_schedule_seekbar);

        // The first display always shows 2000, whatever goal is stored.
        tvSchedulePurpose.setText(String.valueOf(2000));
        DecimalFormat df = new DecimalFormat("0.00");
        tvSchedulePurposeCalories.setText(String.valueOf(PremierMainActivity.calcCalorie(2000)));
        // The distance from calcDistance is divided by 1000.0 and shown with two decimals.
        tvSchedulePurposeDistance.setText(df.format(PremierMainActivity.calcDistance(2000)/1000.0));
        sportScheduleView.setOnProgressChangedListener(new SportScheduleSeekbar.IProgressChanged() {

            @Override
            public void onProgressChanged(int progress) {
                // each quarter of the bar adds steps at a different rate
                int schedule = 2000;
                // The bands are peeled from the top. Progress 80: 5 × 500 = 2500, then 25 × 300 =
                // 7500, 25 × 200 = 5000 and 25 × 100 = 2500, for a goal of 19500. Progress 0 keeps
                // the goal at 2000.
                if(progress>75){
                    progress -= 75;
                    schedule+=progress*500;
                    progress = 75;
                }
                if(progress>50){
                    progress-=50;
                    schedule+=progress*300;
                    progress=50;
                }
                if(progress>25){
                    progress -= 25;
                    schedule+=progress*200;
                    progress = 25;
                }
                if(progress>0){
                    schedule+=progress*100;
                }

                tvSchedulePurpose.setText(String.valueOf(schedule));
                // Saved on every progress change, not only when the drag ends.
                IBraceletplusSQLiteHelper.addRunningData(PremierMainActivity.iBraceletplusHelper, "goal_step", String.valueOf(schedule));
                DecimalFormat df = new DecimalFormat("0.00");
                tvSchedulePurposeCalories.setText(String.valueOf(PremierMainActivity.calcCalorie(schedule)));
                tvSchedulePurposeDistance.setText(df.format(PremierMainActivity.calcDistance(schedule)/1000.0));
            }
        });
        return view;
    }
}
