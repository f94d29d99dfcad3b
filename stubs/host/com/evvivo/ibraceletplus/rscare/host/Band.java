/*
 * Stands in for the wrist band, through Robolectric's Bluetooth shadows: it shows up in LE scans
 * under its name, takes GATT connections to its address and answers the app's frames (see
 * BluetoothLeService's top comment) from its own state: version, battery, step count, 10-minute
 * history, sensor readings and the notifications pushed to it. One sensor measures at a time; a
 * blood-pressure measurement ends by itself after its reading. It takes a firmware image whose
 * first 12 bytes are the version it brings, and runs that version once the image is whole.
 */
package com.evvivo.ibraceletplus.rscare.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class Band {

	private static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
	private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String version = "RSCAW6SB0107";
	private int battery = 80;
	private int steps = 0;
	private long clockOffset = 0;
	private final int[] params = new int[4];
	/** Records by type (1 steps, 1024 sleep), each by 'yyyy-MM-dd HH:mm'. */
	private final Map<Integer, TreeMap<String, Integer>> history = new HashMap<Integer, TreeMap<String, Integer>>();
	private final Map<Integer, int[]> readings = new HashMap<Integer, int[]>();
	private int measuring = 0;
	private Runnable measurement;
	private final List<String[]> messages = new ArrayList<String[]>();
	private byte[] messageParts = new byte[0];
	private ByteArrayOutputStream image;
	private int imageSize;

	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private boolean notifying = false;

	/** Turns the phone's Bluetooth on and puts a band with this address and name in range. */
	public static Band install(String address, String name) {
		final Band band = new Band();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
		byte[] advertised = new byte[nameBytes.length + 2];
		advertised[0] = (byte) (nameBytes.length + 1);
		advertised[1] = 0x09; // complete local name
		System.arraycopy(nameBytes, 0, advertised, 2, nameBytes.length);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertised), -60, 0));
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt newGatt) {
				band.accept(newGatt);
			}
		});
		band.readings.put(1, new int[] { 72, 0 });
		band.readings.put(14, new int[] { 365, 0 });
		band.readings.put(4, new int[] { 120, 80 });
		band.readings.put(18, new int[] { 98, 0 });
		return band;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** The band counts the steps, in its running count and in the current 10-minute record. */
	public void walk(int count) {
		steps += count;
		String slot = slot(System.currentTimeMillis() + clockOffset);
		record(1, slot, count + (history.containsKey(1) && history.get(1).containsKey(slot) ? history.get(1).get(slot) : 0));
	}

	public void record(int type, String time, int value) {
		if (!history.containsKey(type)) {
			history.put(type, new TreeMap<String, Integer>());
		}
		history.get(type).put(time, value);
	}

	/** The parameters the band last took: stride in cm, weight in kg, step goal and distance unit. */
	public int[] params() {
		return params;
	}

	/** The notifications the band has shown: app number, user and text. */
	public List<String[]> messages() {
		return messages;
	}

	private static String slot(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 10 * 10);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	private void accept(final BluetoothGatt newGatt) {
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		gatt = newGatt;
		app = shadow.getGattCallback();
		notifying = false;
		// the band sits between the app and the link, so it sees what the app writes
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				if (newState != BluetoothProfile.STATE_CONNECTED) {
					notifying = false;
					measuring = 0;
				}
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				app.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
				app.onCharacteristicWrite(g, characteristic, status);
				if (characteristic.getUuid().equals(WRITE)) {
					onFrame(characteristic.getValue().clone());
				}
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				newGatt.connect();
			}
		});
	}

	private static byte checksum(byte[] frame) {
		int sum = 0;
		for (int i = 1; i < frame.length - 1; i++) {
			sum += frame[i] & 0xff;
		}
		return (byte) sum;
	}

	private void answer(int cmd, byte... payload) {
		final byte[] frame = new byte[payload.length + 4];
		frame[0] = (byte) 0xA5;
		frame[1] = (byte) cmd;
		frame[2] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 3, payload.length);
		frame[frame.length - 1] = checksum(frame);
		final BluetoothGatt link = gatt;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (notifying && link == gatt) {
					notify.setValue(frame);
					app.onCharacteristicChanged(link, notify, frame);
				}
			}
		});
	}

	private void onFrame(byte[] f) {
		if (f.length < 4 || (f[0] & 0xff) != 0xA5 || (f[2] & 0xff) != f.length - 4 || checksum(f) != f[f.length - 1]) {
			return;
		}
		byte[] p = Arrays.copyOfRange(f, 3, f.length - 1);
		switch (f[1]) {
			case 0x01:
				answer(0x01, version.getBytes(StandardCharsets.US_ASCII));
				break;
			case 0x02:
				answer(0x02, (byte) battery);
				break;
			case 0x03:
				answer(0x03, (byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps);
				break;
			case 0x04:
				answer(0x04, (byte) 0);
				break;
			case 0x05: {
				Calendar c = Calendar.getInstance();
				c.set(2000 + p[0], p[1] - 1, p[2], p[3], p[4], p[5]);
				clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
				answer(0x05, (byte) 0);
			}
			break;
			case 0x06:
				params[0] = p[0] & 0xff;
				params[1] = p[1] & 0xff;
				params[2] = ((p[2] & 0xff) << 24) | ((p[3] & 0xff) << 16) | ((p[4] & 0xff) << 8) | (p[5] & 0xff);
				params[3] = p[6];
				answer(0x06, (byte) 0);
				break;
			case 0x10:
				switchSensor(p[0] & 0xff, p[1] == 1);
				break;
			case 0x20:
				sendHistory(p);
				break;
			case 0x30:
				takeMessagePart(p);
				break;
			case 0x40:
				image = new ByteArrayOutputStream();
				imageSize = ((p[0] & 0xff) << 24) | ((p[1] & 0xff) << 16) | ((p[2] & 0xff) << 8) | (p[3] & 0xff);
				answer(0x40, (byte) 0);
				break;
			case 0x41: {
				image.write(p, 0, p.length);
				int taken = image.size();
				answer(0x41, (byte) (taken >> 24), (byte) (taken >> 16), (byte) (taken >> 8), (byte) taken);
			}
			break;
			case 0x42:
				if (image == null || image.size() != imageSize || imageSize < 12) {
					answer(0x42, (byte) 1);
				} else {
					version = new String(image.toByteArray(), 0, 12, StandardCharsets.US_ASCII);
					image = null;
					answer(0x42, (byte) 0);
				}
				break;
			default:
				break;
		}
	}

	private void switchSensor(int mode, boolean on) {
		if (on && (!readings.containsKey(mode) || (measuring != 0 && measuring != mode))) {
			answer(0x10, (byte) mode, (byte) 1);
			return;
		}
		if (on) {
			measuring = mode;
			handler.removeCallbacks(measurement);
			measurement = new Measurement(mode);
			handler.postDelayed(measurement, 1000);
		} else if (measuring == mode) {
			measuring = 0;
		}
		answer(0x10, (byte) mode, (byte) 0);
	}

	/** Sends a reading each second while its sensor is on. */
	private class Measurement implements Runnable {
		private final int mode;

		Measurement(int mode) {
			this.mode = mode;
		}

		@Override
		public void run() {
			if (measuring != mode) {
				return;
			}
			int[] r = readings.get(mode);
			answer(0x11, (byte) mode, (byte) (r[0] >> 8), (byte) r[0], (byte) (r[1] >> 8), (byte) r[1]);
			if (mode == 4) {
				measuring = 0;
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	}

	private void sendHistory(byte[] since) {
		String from = since[0] == 0 ? "" : String.format("%04d-%02d-%02d %02d:%02d", 2000 + since[0], since[1], since[2], since[3], since[4]);
		int count = 0;
		for (Map.Entry<Integer, TreeMap<String, Integer>> type : history.entrySet()) {
			for (Map.Entry<String, Integer> record : type.getValue().tailMap(from).entrySet()) {
				String t = record.getKey();
				int value = record.getValue();
				answer(0x21, (byte) (type.getKey() >> 8), (byte) (int) type.getKey(), (byte) (Integer.parseInt(t.substring(0, 4)) - 2000),
						(byte) Integer.parseInt(t.substring(5, 7)), (byte) Integer.parseInt(t.substring(8, 10)),
						(byte) Integer.parseInt(t.substring(11, 13)), (byte) Integer.parseInt(t.substring(14, 16)), (byte) (value >> 8), (byte) value);
				count++;
			}
		}
		answer(0x22, (byte) (count >> 8), (byte) count);
	}

	private void takeMessagePart(byte[] p) {
		byte[] joined = Arrays.copyOf(messageParts, messageParts.length + p.length - 3);
		System.arraycopy(p, 3, joined, messageParts.length, p.length - 3);
		messageParts = p[1] == 0 ? Arrays.copyOfRange(p, 3, p.length) : joined;
		if ((p[1] & 0xff) == (p[2] & 0xff) - 1) {
			String data = new String(messageParts, StandardCharsets.UTF_8);
			int split = data.indexOf('\0');
			messages.add(new String[] { String.valueOf(p[0]), data.substring(0, split), data.substring(split + 1) });
			messageParts = new byte[0];
		}
	}
}
