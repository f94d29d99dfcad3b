package com.evvivo.ibraceletplus.rscare;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The link to the bound band, started with startService and a "cmd" extra: connect_test,
 * syncCurData, startTestSensor (mode, bStart), setparams, scan_start, scan_stop, syncHistoryData,
 * auth_device, ota (image: a firmware image, sent once the band is connected).
 *
 * The band offers one GATT service (SERVICE_UUID) with one characteristic the app writes
 * (WRITE_UUID) and one it notifies (NOTIFY_UUID). Both carry frames of at most 20 bytes:
 *
 *   0xA5, command, n, n payload bytes (n <= 16), checksum (sum of command, n and payload, low byte)
 *
 * Numbers are big-endian; a time is 5 bytes: year - 2000, month, day, hour, minute. The band
 * answers each command with a frame of the same command:
 *
 *   0x01 version      -> 12 ASCII characters, the model at 4-8 and the firmware at 8-12
 *   0x02 battery      -> percent (1 byte)
 *   0x03 steps        -> today's step count (4 bytes)
 *   0x04 auth         -> status (0 accepted)
 *   0x05 set time     time, second -> status
 *   0x06 parameters   stride cm, weight kg, step goal (4 bytes), distance unit -> status
 *   0x10 sensor       mode (1 heart rate, 14 temperature, 4 blood pressure, 18 SpO2), on (1/0)
 *                     -> mode, status (0 switched, else refused)
 *   0x11 reading      (band only, while a sensor is on) mode, value (2 bytes), second value
 *                     (2 bytes: the diastolic pressure, else 0)
 *   0x20 history      since (a time; all zero for everything) -> one 0x21 frame per record:
 *                     type (2 bytes: 1 steps, 1024 sleep activity), time of the 10-minute slot,
 *                     value (2 bytes); then 0x22 with the number of records sent (2 bytes)
 *   0x30 message      app, part, parts, up to 13 bytes: the parts together are the UTF-8 user
 *                     name, a 0 byte and the text (no answer). Apps: 1 QQ, 2 WeChat, 3 Facebook,
 *                     4 Twitter, 5 Skype, 6 LINE, 7 WhatsApp.
 *   0x40 image start  size (4 bytes) -> status (0 ready to take the image)
 *   0x41 image data   the image's next bytes (up to 16) -> the number of bytes taken so far (4 bytes)
 *   0x42 image end    -> status (0: the band runs the new image; asked 0x01, it reports its new version)
 *
 * The connection state (cur_ble_state, INTEXFITRIST.BLESTATECHANGED_BROADCAST) is 0
 * disconnected, 1 connecting, 2 connected (notifications on; version, battery and
 * authentication asked), 3 completed (time set; parameters sent), 4 connect failed, 5 send failed.
 * While the band takes an image, otaState is 1 and rscare.ACTION_OTA_PROGRESS gives its "progress" in
 * percent; a refusal is rscare.ACTION_OTA_FAILURE.
 */
public class BluetoothLeService extends Service {

	private static final String TAG = "BluetoothLeService";

	private static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
	private static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
	private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static final int FRAME_START = 0xA5;
	private static final int CMD_VERSION = 0x01;
	private static final int CMD_BATTERY = 0x02;
	private static final int CMD_STEPS = 0x03;
	private static final int CMD_AUTH = 0x04;
	private static final int CMD_TIME = 0x05;
	private static final int CMD_PARAMS = 0x06;
	private static final int CMD_SENSOR = 0x10;
	private static final int CMD_SENSOR_DATA = 0x11;
	private static final int CMD_HISTORY = 0x20;
	private static final int CMD_HISTORY_RECORD = 0x21;
	private static final int CMD_HISTORY_END = 0x22;
	private static final int CMD_MESSAGE = 0x30;
	private static final int MESSAGE_PART = 13;
	private static final int CMD_IMAGE_START = 0x40;
	private static final int CMD_IMAGE_DATA = 0x41;
	private static final int CMD_IMAGE_END = 0x42;

	/** Scans end after this long with LAFIT.ACTION_NOTIFY_SCAN_DEVICE_TIMEOUT. */
	private static final long SCAN_PERIOD = 10 * 1000;

	/** The Enable_New_* switch and the band's app number of each messenger's package. */
	private static final String[][] MESSENGERS = {
		{ "com.tencent.mobileqq", "Enable_New_MobileQQ", "1" },
		{ "com.tencent.mm", "Enable_New_WeChat", "2" },
		{ "com.facebook.katana", "Enable_New_Facebook", "3" },
		{ "com.twitter.android", "Enable_New_Twitter", "4" },
		{ "com.skype.raider", "Enable_New_Skype", "5" },
		{ CommonAttributes.NOTIFICATION_PACKAGE_LINE, "Enable_New_Line", "6" },
		{ "com.whatsapp", "Enable_New_Whatsapp", "7" },
	};

	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	private Handler mHandler;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mWriteCharacteristic;
	private int mState = 0;
	private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();
	private boolean mWriting = false;
	private boolean mSyncRequested = false;
	private int mHistoryCount = 0;
	private boolean mScanning = false;
	/** The firmware image to send, kept until the band has taken it. */
	private byte[] mImage;

	@Override
	public void onCreate() {
		super.onCreate();
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);
		mHandler = new Handler();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		setState(0);

		IntentFilter filter = new IntentFilter("INTEXFITRIST.ACTION_NOTIFY_NLS");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(nlsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(nlsReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(nlsReceiver);
		scan(false);
		closeLink();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || mBluetoothAdapter == null) {
			return START_STICKY;
		}
		String cmd = intent.getStringExtra("cmd");
		Log.i(TAG, "cmd " + cmd + " in state " + mState);
		if ("scan_start".equals(cmd) || "scan_stop".equals(cmd)) {
			scan("scan_start".equals(cmd));
			return START_STICKY;
		}
		connectBoundBand();
		if ("startTestSensor".equals(cmd)) {
			int mode = intent.getIntExtra("mode", 1);
			if (mState == 3) {
				send(CMD_SENSOR, new byte[] { (byte) mode, (byte) (intent.getBooleanExtra("bStart", false) ? 1 : 0) });
			} else {
				Intent error = new Intent("rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_ERROR");
				error.putExtra("sensorType", mode);
				sendBroadcast(error);
			}
		} else if ("ota".equals(cmd)) {
			mImage = intent.getByteArrayExtra("image");
			if (mState == 3) {
				startImage();
			}
		} else if (mState == 3) {
			// until then the connection's handshake authenticates and sends the parameters itself
			if ("syncCurData".equals(cmd)) {
				send(CMD_STEPS, new byte[0]);
			} else if ("setparams".equals(cmd)) {
				sendParams();
			} else if ("auth_device".equals(cmd)) {
				send(CMD_AUTH, new byte[0]);
			} else if ("syncHistoryData".equals(cmd)) {
				syncHistory();
			}
		} else if ("syncHistoryData".equals(cmd)) {
			mSyncRequested = true;
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Connects the bound band unless it is connected; drops a link to a band no longer bound. */
	private void connectBoundBand() {
		String address = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper).getBleDeviceAddress();
		if (mBluetoothGatt != null && !mBluetoothGatt.getDevice().getAddress().equals(address)) {
			closeLink();
			setState(0);
		}
		if (address == null || mBluetoothGatt != null) {
			return;
		}
		setState(1);
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		if (mBluetoothGatt == null) {
			setState(4);
		}
	}

	private void closeLink() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mWriteCharacteristic = null;
		mWriteQueue.clear();
		mWriting = false;
	}

	private void setState(int state) {
		mState = state;
		IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "cur_ble_state", String.valueOf(state));
		Intent intent = new Intent("INTEXFITRIST.BLESTATECHANGED_BROADCAST");
		intent.putExtra("state", state);
		sendBroadcast(intent);
	}

	/** The bound band's address without colons, as the running-data keys and tables hold it. */
	private String getMac() {
		String address = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper).getBleDeviceAddress();
		return address == null ? "" : address.replaceAll(":", "");
	}

	private String getUid() {
		return IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "userid", "");
	}

	@SuppressLint("NewApi")
	private void scan(boolean enable) {
		BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
		mHandler.removeCallbacks(scanTimeout);
		if (mScanning && scanner != null) {
			scanner.stopScan(mScanCallback);
		}
		mScanning = false;
		if (enable) {
			mHandler.postDelayed(scanTimeout, SCAN_PERIOD);
		}
		if (enable && scanner != null) {
			mScanning = true;
			scanner.startScan(mScanCallback);
		}
	}

	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			scan(false);
			sendBroadcast(new Intent("LAFIT.ACTION_NOTIFY_SCAN_DEVICE_TIMEOUT"));
		}
	};

	@SuppressLint("NewApi")
	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			Intent intent = new Intent("INTEXFITRIST.SCANDEVICEDATA_BROADCAST");
			intent.putExtra("device_name", result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null);
			intent.putExtra("device_address", result.getDevice().getAddress());
			sendBroadcast(intent);
		}
	};

	/** GATT calls come on a binder thread; each is handled on the main thread, in order. */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mBluetoothGatt) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
						gatt.discoverServices();
					} else {
						boolean failed = mState == 1;
						closeLink();
						setState(failed ? 4 : 0);
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mBluetoothGatt) {
						return;
					}
					BluetoothGattService service = gatt.getService(SERVICE_UUID);
					if (service == null) {
						closeLink();
						setState(4);
						return;
					}
					mWriteCharacteristic = service.getCharacteristic(WRITE_UUID);
					BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
					gatt.setCharacteristicNotification(notify, true);
					BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD_UUID);
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					gatt.writeDescriptor(descriptor);
				}
			});
		}

		@Override
		public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mBluetoothGatt) {
						return;
					}
					setState(2);
					send(CMD_VERSION, new byte[0]);
					send(CMD_BATTERY, new byte[0]);
					send(CMD_AUTH, new byte[0]);
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt != mBluetoothGatt) {
						return;
					}
					mWriting = false;
					writeNext();
				}
			});
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final byte[] frame = characteristic.getValue().clone();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt == mBluetoothGatt) {
						onFrame(frame);
					}
				}
			});
		}
	};

	private void send(int cmd, byte[] payload) {
		byte[] frame = new byte[payload.length + 4];
		frame[0] = (byte) FRAME_START;
		frame[1] = (byte) cmd;
		frame[2] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 3, payload.length);
		frame[frame.length - 1] = checksum(frame);
		mWriteQueue.add(frame);
		writeNext();
	}

	/** Writes the next queued frame once the band has taken the one before. */
	@SuppressWarnings("deprecation")
	private void writeNext() {
		if (mWriting || mWriteQueue.isEmpty() || mWriteCharacteristic == null) {
			return;
		}
		mWriteCharacteristic.setValue(mWriteQueue.poll());
		mWriting = true;
		if (!mBluetoothGatt.writeCharacteristic(mWriteCharacteristic)) {
			mWriteQueue.clear();
			mWriting = false;
			setState(5);
		}
	}

	private static byte checksum(byte[] frame) {
		int sum = 0;
		for (int i = 1; i < frame.length - 1; i++) {
			sum += frame[i] & 0xff;
		}
		return (byte) sum;
	}

	private static int number(byte[] p, int offset, int length) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			value = (value << 8) | (p[offset + i] & 0xff);
		}
		return value;
	}

	private void onFrame(byte[] frame) {
		if (frame.length < 4 || (frame[0] & 0xff) != FRAME_START || (frame[2] & 0xff) != frame.length - 4
				|| checksum(frame) != frame[frame.length - 1]) {
			Log.w(TAG, "bad frame from the band");
			return;
		}
		byte[] p = new byte[frame.length - 4];
		System.arraycopy(frame, 3, p, 0, p.length);
		String mac = getMac();
		switch (frame[1] & 0xff) {
			case CMD_VERSION: {
				IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "device_fw_" + mac, new String(p));
				sendBroadcast(new Intent("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION"));
				sendBroadcast(new Intent("INTEXFITRIST.ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION"));
			}
			break;
			case CMD_BATTERY: {
				int battery = p[0] & 0xff;
				IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "temp_battery_value", String.valueOf(battery));
				IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "DEVICE_POWER_MAC_" + mac, String.valueOf(battery));
				Intent intent = new Intent("INTEXFITRIST.BATTERYDATA_BROADCAST");
				intent.putExtra("battery", battery);
				sendBroadcast(intent);
			}
			break;
			case CMD_STEPS:
				IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "temp_running_data_step", String.valueOf(number(p, 0, 4)));
				sendBroadcast(new Intent("INTEXFITRIST.RUNNINGDATA_BROADCAST"));
				break;
			case CMD_AUTH: {
				Intent intent = new Intent("INTEXFITRIST.ACTION_NOTIFY_AUTH_DEVICE");
				intent.putExtra("error_code", p[0] == 0 ? 200 : 403);
				sendBroadcast(intent);
				if (p[0] == 0 && mState == 2) {
					Calendar now = Calendar.getInstance();
					byte[] time = Arrays.copyOf(timeBytes(now), 6);
					time[5] = (byte) now.get(Calendar.SECOND);
					send(CMD_TIME, time);
				}
			}
			break;
			case CMD_TIME:
				sendBroadcast(new Intent("pulzz.autoSyncAfterSetdeviceTime"));
				setState(3);
				sendParams();
				if (mSyncRequested || !getAutoSyncState().equalsIgnoreCase(
						IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "auto_sync_state", ""))) {
					syncHistory();
				}
				if (mImage != null) {
					startImage();
				}
				break;
			case CMD_SENSOR: {
				Intent intent = new Intent(p[1] == 0 ? "rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_SUCCESS" : "rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_ERROR");
				intent.putExtra("sensorType", p[0] & 0xff);
				sendBroadcast(intent);
			}
			break;
			case CMD_SENSOR_DATA: {
				Intent intent = new Intent("rscare.ACTION_NOTIFY_SENSOR_DATA");
				intent.putExtra("sensorType", p[0] & 0xff);
				intent.putExtra("sensorData", number(p, 1, 2));
				intent.putExtra("sensorDataMin", number(p, 3, 2));
				sendBroadcast(intent);
			}
			break;
			case CMD_HISTORY_RECORD: {
				String time = String.format("%04d-%02d-%02d %02d:%02d", 2000 + p[2], p[3], p[4], p[5], p[6]);
				IBraceletplusSQLiteHelper.insertSportHistory(iBraceletplusHelper, getUid(), mac, number(p, 0, 2), time, number(p, 7, 2));
				mHistoryCount++;
			}
			break;
			case CMD_HISTORY_END:
				mSyncRequested = false;
				if (number(p, 0, 2) == mHistoryCount) {
					IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, String.format("User_%1$s_Mac_%2$s_Last_Read_Band_Data_Time", getUid(), mac),
							String.valueOf(System.currentTimeMillis()));
					IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "auto_sync_state", getAutoSyncState());
					sendBroadcast(new Intent("INTEXFITRIST.ACTION_SPORT_GET_SUCCESS"));
				} else {
					sendBroadcast(new Intent("INTEXFITRIST.ACTION_SPORT_GET_FAILURE"));
				}
				break;
			case CMD_IMAGE_START:
				if (p[0] != 0) {
					mImage = null;
					sendBroadcast(new Intent("rscare.ACTION_OTA_FAILURE"));
					break;
				}
				IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "otaState", String.valueOf(1));
				for (int i = 0; i < mImage.length; i += 16) {
					send(CMD_IMAGE_DATA, Arrays.copyOfRange(mImage, i, Math.min(mImage.length, i + 16)));
				}
				break;
			case CMD_IMAGE_DATA: {
				Intent intent = new Intent("rscare.ACTION_OTA_PROGRESS");
				intent.putExtra("progress", (int) (number(p, 0, 4) * 100L / mImage.length));
				sendBroadcast(intent);
				if (number(p, 0, 4) == mImage.length) {
					send(CMD_IMAGE_END, new byte[0]);
				}
			}
			break;
			case CMD_IMAGE_END:
				mImage = null;
				if (p[0] == 0) {
					IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "otaState", String.valueOf(0));
					send(CMD_VERSION, new byte[0]);
				} else {
					sendBroadcast(new Intent("rscare.ACTION_OTA_FAILURE"));
				}
				break;
			default:
				break;
		}
	}

	/** Announces the image's size to the band, which then waits for the whole image (otaState 1). */
	private void startImage() {
		int size = mImage.length;
		send(CMD_IMAGE_START, new byte[] { (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size });
	}

	private static byte[] timeBytes(Calendar c) {
		return new byte[] { (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE) };
	}

	/** Today's auto-sync key for this user and band, as PremierMainFragment builds it. */
	private String getAutoSyncState() {
		return String.format("%1$s_%2$s_%3$s_%4$d", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), getUid(), getMac(), 1);
	}

	/** Asks for the records since the 10-minute slot of the last read, which may have grown since. */
	private void syncHistory() {
		long lastRead = Long.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
				String.format("User_%1$s_Mac_%2$s_Last_Read_Band_Data_Time", getUid(), getMac()), String.valueOf(0)));
		byte[] since = new byte[5];
		if (lastRead != 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(lastRead);
			c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 10 * 10);
			since = timeBytes(c);
		}
		mHistoryCount = 0;
		send(CMD_HISTORY, since);
	}

	/** The stored StepStride (cm), Weight (kg), goal_step and DistanceUnit. */
	private void sendParams() {
		int stride = Math.round(Float.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "StepStride", "70")));
		int weight = Math.round(Float.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "Weight", "65")));
		int goal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "goal_step", "10000"));
		int unit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DistanceUnit", "0"));
		send(CMD_PARAMS, new byte[] { (byte) stride, (byte) weight, (byte) (goal >> 24), (byte) (goal >> 16), (byte) (goal >> 8), (byte) goal, (byte) unit });
	}

	/** Pushes a messenger's notification to the band when that app's Enable_New_* switch is on. */
	private final BroadcastReceiver nlsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getStringExtra("notification_package");
			for (String[] messenger : MESSENGERS) {
				if (messenger[0].equals(pkg) && mState == 3
						&& Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, messenger[1], String.valueOf(false)))) {
					pushMessage(Integer.valueOf(messenger[2]), intent.getStringExtra("notification_user"), intent.getStringExtra("notification_text"));
				}
			}
		}
	};

	private void pushMessage(int app, String user, String text) {
		byte[] data;
		try {
			data = (user + "\0" + text).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		int parts = Math.min(255, (data.length + MESSAGE_PART - 1) / MESSAGE_PART);
		for (int i = 0; i < parts; i++) {
			int length = Math.min(MESSAGE_PART, data.length - i * MESSAGE_PART);
			byte[] payload = new byte[3 + length];
			payload[0] = (byte) app;
			payload[1] = (byte) i;
			payload[2] = (byte) parts;
			System.arraycopy(data, i * MESSAGE_PART, payload, 3, length);
			send(CMD_MESSAGE, payload);
		}
	}
}
