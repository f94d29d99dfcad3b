/*
 * Checks the dashboard's sensor tests and its connection display against the Band from setUp,
 * advancing main-looper time so the screen's polling and test timers run. start builds
 * PremierMainActivity and waits; measure picks a tile, presses its button and waits 2 s; saved
 * reads back the distinct health_data rows for BandLinkTest.MAC. One test runs all four sensor
 * tests and changes the band version to reach temperature. The others cover a second test pressed
 * while one runs, a dashboard with no bound band, and a band bound from the settings screen while
 * the dashboard is paused.
 */
package com.evvivo.ibraceletplus.rscare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.host.Band;
import com.evvivo.ibraceletplus.rscare.host.ServiceStarter;
import com.evvivo.ibraceletplus.rscare.theme.premier.DashboardTest;
import com.evvivo.ibraceletplus.rscare.theme.premier.PremierMainActivity;
import com.evvivo.ibraceletplus.rscare.theme.premier.PremierSettingDeviceInfoActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** J7 on the dashboard with the band stand-in, and a band bound in the settings shown on the dashboard (J8, J9). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardBandTest {

	private IBraceletplusSQLiteHelper db;
	private Band band;
	/**
	 * Kept so the last test can pause and resume the same dashboard around the settings screen.
	 */
	private ActivityController<PremierMainActivity> controller;
	private Activity main;

	@Before
	public void setUp() {
		ServiceStarter.install();
		band = Band.install(BandLinkTest.ADDRESS, "RS Band");
		db = new IBraceletplusSQLiteHelper(RuntimeEnvironment.getApplication(), "ibraceletplus.db", null, 1);
	}

	/** Starts the main screen and lets its 4 s polling connect the bound band. */
	private void start() {
		// setup runs create, start and resume; the 5 s wait covers one whole poll interval plus
		// the settle.
		controller = Robolectric.buildActivity(PremierMainActivity.class).setup();
		main = controller.get();
		wait(5);
	}

	/**
	 * settle first, then advance the main-looper clock by the given seconds, which runs any timers
	 * that fall due.
	 */
	private static void wait(int seconds) {
		BandLinkTest.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		// Checks visibility first, so a click on a hidden view fails the test instead of doing
		// nothing.
		assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		main.findViewById(id).performClick();
	}

	/** Picks a tile (which stops a test running on another), runs its test for two seconds; returns the tile's and the ring's texts and the button. */
	private String measure(int tile, int button, int value, int ring) {
		click(tile);
		wait(1);
		click(button);
		wait(2);
		// The result is tile value, ring value and button label; after 2 s blood pressure's button
		// reads Start while the other tests read Stop.
		return text(value) + " " + ring(ring) + " " + text(button);
	}

	private String ring(int id) {
		// Reads the second TextView of the ring view's first child, so it depends on that child
		// layout.
		ViewGroup texts = (ViewGroup) ((ViewGroup) main.findViewById(id)).getChildAt(0);
		return ((TextView) texts.getChildAt(1)).getText().toString();
	}

	private String saved() {
		StringBuilder sb = new StringBuilder();
		// DISTINCT collapses repeated identical readings, ORDER BY id keeps the order they were
		// saved in, and each row prints as type:value/value2.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT DISTINCT type, value, value2 FROM health_data WHERE macid = ? ORDER BY id",
				new String[] { BandLinkTest.MAC });
		while (c.moveToNext()) {
			sb.append(c.getInt(0)).append(':').append(c.getInt(1)).append('/').append(c.getInt(2)).append(' ');
		}
		c.close();
		// trim drops the trailing space; with no rows the result is "".
		return sb.toString().trim();
	}

	private static String dialog() {
		// Message of the most recent AlertDialog; throws a NullPointerException if no dialog was
		// shown.
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void eachSensorTestShowsTheBandsReadingsAndSavesThem() {
		IBraceletplusSQLiteHelper.bindBleDevice(db, BandLinkTest.ADDRESS, "RS Band");
		start();
		assertEquals("72 72 Stop", measure(R.id.ll_main_tab_heartrate, R.id.getheartdata, R.id.tv_main_heartrate, R.id.heaertRoundView));
		assertEquals("98% 98% Stop", measure(R.id.ll_main_tab_bloodoxygen, R.id.getBloodoxygen, R.id.tv_main_bloodoxygen, R.id.bloodoxygenRoundView));
		assertEquals("120/80 120/80 Start", measure(R.id.ll_main_tab_bloodpressure, R.id.getBloodpressure, R.id.tv_main_bloodpressure, R.id.bloodpressureRoundView));

		// a band of another model, with the temperature sensor
		IBraceletplusSQLiteHelper.unbindBleDevice(db);
		// Leaves 4 s for a poll between unbinding and rebinding.
		wait(4);
		// The version is set before the rebind so that the next connection reads it.
		band.setVersion("RSCAW4S_0107");
		IBraceletplusSQLiteHelper.bindBleDevice(db, BandLinkTest.ADDRESS, "RS Band");
		wait(4);
		assertEquals("36.5 36.5 Stop", measure(R.id.ll_main_tab_temperature, R.id.getTemperaturedata, R.id.tv_main_temperature, R.id.temperatureRoundView));
		// The 36.5 temperature is saved as 365 in value, i.e. tenths; the other readings keep 0 in
		// value2, except blood pressure, which keeps 120 and 80.
		assertEquals("1:72/0 18:98/0 17:120/80 14:365/0", saved());
	}

	@Test
	public void aSecondTestWhileOneRunsShowsItsGuard() {
		IBraceletplusSQLiteHelper.bindBleDevice(db, BandLinkTest.ADDRESS, "RS Band");
		start();
		click(R.id.ll_main_tab_heartrate);
		// After 2 s the heart-rate test is still running, so pressing blood pressure shows the
		// guard dialog instead of starting a test.
		click(R.id.getheartdata);
		wait(2);
		click(R.id.ll_main_tab_bloodpressure);
		click(R.id.getBloodpressure);
		assertEquals("A heart rate test is running", dialog());
		wait(1);
		// One more second lets the heart-rate test end: the value stays 72 and the button is back
		// to Start.
		assertEquals("72 Start", text(R.id.tv_main_heartrate) + " " + text(R.id.getheartdata));
	}

	@Test
	public void withNoBandTheTestsAreNotAvailable() {
		// No band is bound, so pressing a test shows app_device_error_not_available and nothing is
		// saved.
		start();
		click(R.id.ll_main_tab_heartrate);
		click(R.id.getheartdata);
		assertEquals(main.getString(R.string.app_device_error_not_available), dialog());
		assertEquals("", saved());
	}

	@Test
	public void aBandBoundInTheSettingsShowsOnTheDashboardAndFillsTodaysHistory() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Sets the band's step count before the dashboard ever connects.
		band.walk(2345);
		start();
		// Nothing is bound yet, so the screen shows Disconnected and 0 steps.
		assertEquals("Disconnected 0", text(R.id.tvConnectState) + " " + text(R.id.tv_main_step));
		// The dashboard is paused while the settings screen scans and binds, then resumed; the 5 s
		// wait lets its poll connect the new binding.
		controller.pause();
		Activity settings = Robolectric.buildActivity(PremierSettingDeviceInfoActivity.class).setup().get();
		settings.findViewById(R.id.llScan).performClick();
		BandLinkTest.settle();
		shadowOf((ListView) settings.findViewById(R.id.lvDevices)).performItemClick(0);
		settings.finish();
		controller.resume();
		wait(5);
		assertEquals("Ready 2345", text(R.id.tvConnectState) + " " + text(R.id.tv_main_step));
		// A charge of about 0.8 matches the band's 80% battery, within 0.1.
		assertEquals(0.8, DashboardTest.charge(main), 0.1);
		// Today's sport-history row for the band's MAC holds the 2345 walked steps.
		assertEquals(2345, IBraceletplusSQLiteHelper.getSportHistoryByDate(db, "", BandLinkTest.MAC, today, 1).getStep());
	}
}
