/*
 * Shows the bound band's firmware version next to the newest one the firmware server offers, and
 * upgrades the band on request. onCreate reads the band's version from the local database,
 * registers a receiver for progress, failure and version broadcasts, and asks the server on a
 * worker thread for the newest version and its download URL. The upgrade button is enabled only
 * after that answer has set fwUrl. A click downloads the image on another worker thread and passes
 * the bytes to BluetoothLeService with cmd "ota". The receiver then shows the progress, re-enables
 * the button on failure and re-reads the band's version when the band reports it.
 */
package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The band's firmware update, opened from the dashboard's offers and the settings tab: shows the
 * band's version and the newest one the firmware server has, downloads that image and sends it to
 * the band through BluetoothLeService with its progress; the band then reports its new version.
 */
public class OtaActivity extends Activity {

	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	private TextView tvBandVersion, tvServerVersion, tvProgress;
	private ProgressBar pbProgress;
	private LinearLayout llUpgrade;
	private String fwUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ota);
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);
		tvBandVersion = (TextView) findViewById(R.id.tvBandVersion);
		tvServerVersion = (TextView) findViewById(R.id.tvServerVersion);
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
		llUpgrade = (LinearLayout) findViewById(R.id.llUpgrade);
		// The button stays disabled until the server's answer has set fwUrl, so a click cannot
		// download before a URL is known.
		llUpgrade.setEnabled(false);
		llUpgrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops a second tap from starting another download. After a
				// successful hand-off only fail() enables it again.
				llUpgrade.setEnabled(false);
				tvProgress.setText("");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The whole image is read into memory, because it is passed to the
							// service as a single byte-array extra.
							final byte[] image = EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(fwUrl)).getEntity());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(OtaActivity.this, BluetoothLeService.class);
									intent.putExtra("cmd", "ota");
									intent.putExtra("image", image);
									startService(intent);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							// fail() posts its work to the UI thread itself, so it can be called
							// here on the worker thread.
							fail();
						}
					}
				}).start();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("rscare.ACTION_OTA_PROGRESS");
		filter.addAction("rscare.ACTION_OTA_FAILURE");
		filter.addAction("INTEXFITRIST.ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION");
		// From Android 13 on, a receiver registered at runtime must declare whether other apps may
		// reach it. This one is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		final String bandVersion = getBandVersion();
		tvBandVersion.setText(bandVersion);
		// asks the firmware server as the dashboard and the settings tab do
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The band's current version is formatted into the URL resource, and the
					// method name is sent as a form field.
					HttpPost request = new HttpPost(String.format(getString(R.string.fw_upgrade_xml), bandVersion));
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("method", "bracelet.firmwareupgrade"));
					request.setEntity(new UrlEncodedFormEntity(params));
					// A missing updateInfo, versionCode or fwUrl throws here and is caught below.
					// In that case the server version stays blank and the button stays disabled.
					JSONObject info = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity()))
							.getJSONObject("updateInfo");
					final String serverVersion = info.getString("versionCode");
					// fwUrl is written on this worker thread before the enabling runnable is
					// posted, so the click handler reads it only after it is set.
					fwUrl = info.getString("fwUrl");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvServerVersion.setText(serverVersion);
							llUpgrade.setEnabled(true);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** The bound band's version as it last reported it (device_fw_<mac>), or "----". */
	private String getBandVersion() {
		// The database key drops the colons, so the address AA:BB:CC:DD:EE:FF is read under
		// device_fw_AABBCCDDEEFF.
		String address = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper).getBleDeviceAddress();
		return address == null ? "----"
				: IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "device_fw_" + address.replaceAll(":", ""), "----");
	}

	private void fail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvProgress.setText(R.string.ota_failed);
				llUpgrade.setEnabled(true);
			}
		});
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("rscare.ACTION_OTA_PROGRESS")) {
				int progress = intent.getIntExtra("progress", 0);
				pbProgress.setProgress(progress);
				tvProgress.setText(progress + "%");
			} else if (action.equals("rscare.ACTION_OTA_FAILURE")) {
				fail();
			} else {
				// The only remaining action is the firmware-version notification. The new version
				// is re-read from the database, not taken from the intent.
				tvBandVersion.setText(getBandVersion());
			}
		}
	};
}
