package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;

/** Placeholder so the settings tab compiles; the firmware issue writes this screen. */
public class OtaActivity extends Activity {
}
