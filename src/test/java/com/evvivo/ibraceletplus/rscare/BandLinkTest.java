/*
 * Robolectric tests drive BluetoothLeService by starting it with a cmd extra. They then check what
 * it broadcast and what it saved in the local database. setUp installs ServiceStarter and a Band
 * under ADDRESS, opens the database, and stores the helper in BleFragmentActivity's static field.
 * After each command the main looper is run dry before the assertions. The helpers filter the
 * application's recorded broadcasts by action; these pile up within a test, so every count
 * includes the earlier commands.
 */
package com.evvivo.ibraceletplus.rscare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evvivo.ibraceletplus.rscare.host.Band;
import com.evvivo.ibraceletplus.rscare.host.ServiceStarter;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8 the band link, and a sensor switch the band refuses: BluetoothLeService with the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {

	static final String ADDRESS = "C0:FF:EE:00:00:01";
	/**
	 * ADDRESS without its colons; the database keys checked below are built with this form.
	 */
	static final String MAC = "C0FFEE000001";

	private Application app;
	private IBraceletplusSQLiteHelper db;
	private Band band;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ServiceStarter.install();
		band = Band.install(ADDRESS, "RS Band");
		db = new IBraceletplusSQLiteHelper(app, "ibraceletplus.db", null, 1);
		// Static field, so any code that reads BleFragmentActivity.iBraceletplusHelper uses this
		// test's database.
		BleFragmentActivity.iBraceletplusHelper = db;
	}

	private void command(String cmd) {
		// Each command is a new startService call; the service tells the commands apart by the cmd
		// extra.
		app.startService(new Intent(app, BluetoothLeService.class).putExtra("cmd", cmd));
		settle();
	}

	/** Runs the main looper dry; the posted no-op lets the service starter see a new start. */
	static void settle() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sensor(int mode, boolean start) {
		app.startService(new Intent(app, BluetoothLeService.class).putExtra("cmd", "startTestSensor").putExtra("mode", mode).putExtra("bStart", start));
		settle();
	}

	/** The readings of one sensor broadcast so far, as value/second value. */
	private List<String> readings(int mode) {
		List<String> found = new ArrayList<String>();
		for (Intent i : sent("rscare.ACTION_NOTIFY_SENSOR_DATA")) {
			if (i.getIntExtra("sensorType", 0) == mode) {
				// An absent extra reads as 0, so a reading without a second value shows as "n/0".
				found.add(i.getIntExtra("sensorData", 0) + "/" + i.getIntExtra("sensorDataMin", 0));
			}
		}
		return found;
	}

	private List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	private Intent last(String action) {
		List<Intent> found = sent(action);
		// Throws if no broadcast with this action was sent, which fails the test.
		return found.get(found.size() - 1);
	}

	private String data(String key) {
		return IBraceletplusSQLiteHelper.getRunningData(db, key, "");
	}

	@Test
	public void boundBandConnectsReportsItselfAndSyncs() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		band.setVersion("RSCAW7S_0203");
		band.walk(1234);
		band.record(1024, today + " 02:10", 6);
		IBraceletplusSQLiteHelper.bindBleDevice(db, ADDRESS, "RS Band");

		command("connect_test");

		List<Intent> states = sent("INTEXFITRIST.BLESTATECHANGED_BROADCAST");
		StringBuilder seen = new StringBuilder();
		for (Intent i : states) {
			seen.append(i.getIntExtra("state", -1));
		}
		// One connect must broadcast the states 0, 1, 2 and 3 in this order; 3 is then also the
		// saved cur_ble_state.
		assertEquals("0123", seen.toString());
		assertEquals("3", data("cur_ble_state"));
		assertEquals("RSCAW7S_0203", data("device_fw_" + MAC));
		assertEquals("80", data("DEVICE_POWER_MAC_" + MAC));
		assertEquals(80, sent("INTEXFITRIST.BATTERYDATA_BROADCAST").get(0).getIntExtra("battery", 0));
		assertEquals(200, sent("INTEXFITRIST.ACTION_NOTIFY_AUTH_DEVICE").get(0).getIntExtra("error_code", 0));
		assertEquals(1, sent("pulzz.autoSyncAfterSetdeviceTime").size());
		assertEquals(1, sent("INTEXFITRIST.ACTION_SPORT_GET_SUCCESS").size());
		// Queried with 1, the day gives the 1234 walked steps; queried with 1024, it gives the 6
		// steps recorded under 1024.
		assertEquals(1234, IBraceletplusSQLiteHelper.getSportHistoryByDate(db, "", MAC, today, 1).getStep());
		assertEquals(6, IBraceletplusSQLiteHelper.getSportHistoryByDate(db, "", MAC, today, 1024).getStep());
		assertEquals(today + "__" + MAC + "_1", data("auto_sync_state"));
		assertTrue(Long.valueOf(data("User__Mac_" + MAC + "_Last_Read_Band_Data_Time")) > 0);

		band.walk(66);
		command("syncCurData");
		// 1234 + 66 = 1300: syncCurData stores the band's new running total.
		assertEquals("1300", data("temp_running_data_step"));
		assertEquals(1, sent("INTEXFITRIST.RUNNINGDATA_BROADCAST").size());
	}

	@Test
	public void sameDayReconnectSkipsTheAutoSyncAndAManualSyncRereadsFromTheLastSlot() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		band.record(1, "2020-01-01 08:00", 10);
		band.walk(100);
		IBraceletplusSQLiteHelper.bindBleDevice(db, ADDRESS, "RS Band");
		command("connect_test");
		// After unbinding, a connect must leave the state at 0 rather than connected.
		IBraceletplusSQLiteHelper.unbindBleDevice(db);
		command("connect_test");
		assertEquals("0", data("cur_ble_state"));

		// The band's record is changed and 50 more steps are walked. Reconnecting on the same day
		// must skip the auto sync: the success count stays 1 and today stays at 100.
		band.record(1, "2020-01-01 08:00", 999);
		band.walk(50);
		IBraceletplusSQLiteHelper.bindBleDevice(db, ADDRESS, "RS Band");
		command("connect_test");
		assertEquals("3", data("cur_ble_state"));
		assertEquals(1, sent("INTEXFITRIST.ACTION_SPORT_GET_SUCCESS").size());
		assertEquals(100, IBraceletplusSQLiteHelper.getSportHistoryByDate(db, "", MAC, today, 1).getStep());

		// A manual sync gives today 100 + 50 = 150. The 2020 row keeps 10 rather than 999, so a
		// slot read earlier is not read again.
		command("syncHistoryData");
		assertEquals(2, sent("INTEXFITRIST.ACTION_SPORT_GET_SUCCESS").size());
		assertEquals(150, IBraceletplusSQLiteHelper.getSportHistoryByDate(db, "", MAC, today, 1).getStep());
		assertEquals(10, IBraceletplusSQLiteHelper.getSportHistoryByDate(db, "", MAC, "2020-01-01", 1).getStep());
	}

	@Test
	public void aSensorSwitchTheBandRefusesOrCannotTakeIsAnError() {
		// With no band bound or connected, switching sensor 1 on must broadcast an error for
		// sensor 1.
		sensor(1, true);
		assertEquals(1, last("rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_ERROR").getIntExtra("sensorType", 0));

		IBraceletplusSQLiteHelper.bindBleDevice(db, ADDRESS, "RS Band");
		command("connect_test");
		// Once connected, sensor 1 switches on and sends one success; sensor 14 is refused and
		// gets the error.
		sensor(1, true);
		sensor(14, true);
		assertEquals(14, last("rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_ERROR").getIntExtra("sensorType", 0));
		assertEquals(1, sent("rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_SUCCESS").size());
		// Two seconds of looper time must yield two readings from sensor 1 and none from sensor
		// 14.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, readings(1).size());
		assertEquals(0, readings(14).size());
	}
}
