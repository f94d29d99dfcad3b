package com.evvivo.ibraceletplus.rscare;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The link to the bound band, started with startService and a "cmd" extra: connect_test,
 * syncCurData, startTestSensor (mode, bStart), setparams, scan_start, scan_stop, syncHistoryData,
 * auth_device.
 */
public class BluetoothLeService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
