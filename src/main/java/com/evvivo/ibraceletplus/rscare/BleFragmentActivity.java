package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the main screen: holds the database that the fragments read and the step-based
 * distance and calorie estimates.
 */
public class BleFragmentActivity extends Activity {

	public static IBraceletplusSQLiteHelper iBraceletplusHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);
	}

	/** Metres walked in the given steps, from the stored StepStride in cm (default 70). */
	public static int calcDistance(int steps) {
		float stride = Float.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "StepStride", "70"));
		return (int) (steps * stride / 100);
	}

	/** Kilocalories burnt in the given steps, from their distance and the stored Weight in kg (default 65). */
	public static int calcCalorie(int steps) {
		float weight = Float.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "Weight", "65"));
		return (int) (calcDistance(steps) / 1000.0 * weight * CommonAttributes.RUNNINGCALORIEQUOTE);
	}

	/** The bound band's version as the band last reported it (device_fw_<mac>), or "" when unknown. */
	public String getdeviceVersion() {
		String address = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper).getBleDeviceAddress();
		if (address == null) {
			return "";
		}
		return IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "device_fw_" + address.replaceAll(":", ""), "");
	}

	/** Starts or stops a scan for bands (results come as INTEXFITRIST.SCANDEVICEDATA_BROADCAST). */
	public void scanLeDevice(boolean enable) {
		startBleService(enable ? "scan_start" : "scan_stop");
	}

	/** Reads the band's recorded history into the database. */
	public void syncHistoryDataManual(boolean manual) {
		startBleService("syncHistoryData");
	}

	/** Authenticates the connected band (answered by INTEXFITRIST.ACTION_NOTIFY_AUTH_DEVICE). */
	public void startAuthDeviceThread() {
		startBleService("auth_device");
	}

	private void startBleService(String cmd) {
		Intent intent = new Intent(this, BluetoothLeService.class);
		intent.putExtra("cmd", cmd);
		startService(intent);
	}
}
