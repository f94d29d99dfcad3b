package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;

/** The band's firmware update screen, which the dashboard opens; the firmware issue writes it. */
public class OtaActivity extends Activity {
}
