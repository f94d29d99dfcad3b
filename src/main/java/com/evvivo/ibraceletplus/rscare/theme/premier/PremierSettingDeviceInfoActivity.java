package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Activity;

/** Placeholder so the settings tab compiles; the band issue writes this screen. */
public class PremierSettingDeviceInfoActivity extends Activity {
}
