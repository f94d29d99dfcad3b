/*
 * Keeps seven notification flags in step with seven switches: each switch is loaded from the
 * running-data store under its key and writes that key back on every toggle, so there is no save
 * step. A separate row only hands off to the system's notification-listener settings screen.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;

/**
 * The messengers whose notifications go to the band (the Enable_New_* switches that
 * BluetoothLeService reads), and the way to the system's notification-access setting that
 * NLService needs.
 */
public class AppShowNotificationActivity extends Activity {

    /**
     * KEYS and SWITCH_IDS are parallel: index i pairs a stored key with its switch, so both arrays
     * must keep the same order and length.
     */
    private static final String[] KEYS = { "Enable_New_MobileQQ", "Enable_New_WeChat", "Enable_New_Facebook", "Enable_New_Twitter",
            "Enable_New_Skype", "Enable_New_Line", "Enable_New_Whatsapp" };
    private static final int[] SWITCH_IDS = { R.id.swMobileQQ, R.id.swWeChat, R.id.swFacebook, R.id.swTwitter, R.id.swSkype, R.id.swLine,
            R.id.swWhatsapp };

    private IBraceletplusSQLiteHelper iBraceletplusHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_show_notification);
        iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);

        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            Switch sw = (Switch) findViewById(SWITCH_IDS[i]);
            // Boolean.valueOf gives true only for "true" in any letter case, so a missing or odd
            // value shows as off; the state is set before the listener is attached, so loading
            // never writes back.
            sw.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, key, String.valueOf(false))));
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, key, String.valueOf(isChecked));
                }
            });
        }
        findViewById(R.id.llNotificationAccess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
    }
}
