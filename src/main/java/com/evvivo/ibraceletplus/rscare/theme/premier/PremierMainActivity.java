package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/** The main screen: the dashboard, sport, records and settings tabs, switched by the bottom bar. */
public class PremierMainActivity extends BleFragmentActivity {

    private static final String[] TAB_FRAGMENTS = { "PremierMainFragment", "PremierSportFragment",
            "PremierRecordFragment", "PremierSettingFragment" };
    private static final int[] TAB_IDS = { R.id.tvTabMain, R.id.tvTabSport, R.id.tvTabRecord, R.id.tvTabSetting };

    private String mCurFragmentName = "";

    /** Whether the user has switched Google Fit on (the settings tab's switch). */
    public static boolean google_fit_enable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_premier);

        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    /** Shows the tab's fragment, created by its class name in this package. */
    public void showTab(int index) {
        mCurFragmentName = TAB_FRAGMENTS[index];
        Fragment fragment = Fragment.instantiate(this, getClass().getPackage().getName() + "." + mCurFragmentName);
        getFragmentManager().beginTransaction().replace(R.id.flContent, fragment, mCurFragmentName).commit();
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(i == index ? R.color.theme_blue : R.color.text_grey));
        }
    }

    /** The simple class name of the fragment on show. */
    public String getmCurFragmentName() {
        return mCurFragmentName;
    }

    /**
     * Google Fit is a sign-in service of Google Play services. Only the check is made here: it
     * needs the services' package, and without it the user is told so.
     */
    public void OpenGoogleFit() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            Toast.makeText(this, R.string.google_fit_unavailable, Toast.LENGTH_LONG).show();
        }
    }
}
