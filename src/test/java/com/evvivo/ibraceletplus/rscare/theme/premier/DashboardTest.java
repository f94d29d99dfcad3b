/*
 * Drives the main screen's first tab under Robolectric. Each test seeds the app's SQLite store,
 * either through the helper or with raw inserts into sport_history, then starts
 * PremierMainActivity. It then checks view texts, visibilities, title colours or battery pixels.
 * Every click or broadcast is followed by draining the main looper, so receivers and posted work
 * finish before the assertions run. Two helpers flatten a view tree into a bar-separated string so
 * a whole ring can be compared in one assertion, and charge measures the battery icon from its
 * bitmap.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J5 dashboard, J6 sleep summary and the step-goal chooser of J19, on the main screen's first tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest {

	/**
	 * Colon-free form of the bound address. It is the macid in sport_history rows and in the
	 * device_fw_ key, while bindBleDevice is given the colon form.
	 */
	private static final String MAC = "AABBCCDDEEFF";
	private IBraceletplusSQLiteHelper db;
	private PremierMainActivity main;

	/**
	 * Runs before every test, so each one starts with a band bound; the no-band test unbinds it
	 * itself.
	 */
	@Before
	public void bindBand() {
		db = new IBraceletplusSQLiteHelper(RuntimeEnvironment.getApplication(), "ibraceletplus.db", null, 1);
		IBraceletplusSQLiteHelper.bindBleDevice(db, "AA:BB:CC:DD:EE:FF", "W6");
	}

	@Test
	public void showsTodayAgainstTheGoalsInKmAndMiles() {
		IBraceletplusSQLiteHelper.addRunningData(db, "temp_running_data_step", "3456");
		IBraceletplusSQLiteHelper.addRunningData(db, "goal_step", "8000");
		start();
		assertEquals("3456", text(R.id.tv_main_step));
		assertEquals("2.419 km", text(R.id.tv_main_distance) + " " + text(R.id.tv_main_distance_unit));
		assertEquals("162", text(R.id.tv_main_cal));
		// 3456 of the 8000 goal is 43.2%, shown on the ring as Completed 43%.
		assertEquals("|Steps|3456|Completed 43%|Goal 8000|", texts(view(R.id.stepRoundView)));

		// The new unit only shows after the running-data broadcast: 2.419 km / 1.609 km per mile ≈
		// 1.503 mi.
		IBraceletplusSQLiteHelper.addRunningData(db, "DistanceUnit", "1");
		broadcast(new Intent("INTEXFITRIST.RUNNINGDATA_BROADCAST"));
		assertEquals("1.503 mi", text(R.id.tv_main_distance) + " " + text(R.id.tv_main_distance_unit));
	}

	@Test
	public void withNoBandTheDayComesFromTheHistory() {
		IBraceletplusSQLiteHelper.unbindBleDevice(db);
		// Locale.US keeps the digits and separators fixed whatever the default locale, so the
		// stored time matches the yyyy-MM-dd layout.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
		// These two rows of the same day are written without a band address, and their steps add
		// up to the 3000 asserted below.
		history("", 1, today + " 08:00", 1000);
		history("", 1, today + " 08:10", 2000);
		start();
		assertEquals("3000", text(R.id.tv_main_step));
	}

	@Test
	public void eachTileRecoloursAndShowsItsRing() {
		IBraceletplusSQLiteHelper.addRunningData(db, "temp_running_data_step", "3456");
		start();
		// Each row holds the tile to click, its title, the colour that title takes when selected,
		// and the ring that must then be the only visible one. Distance and calories reuse the
		// step ring.
		int[][] tiles = { { R.id.ll_main_tab_distance, R.id.tv_main_distance_title, R.color.main_text_blue, R.id.stepRoundView },
				{ R.id.ll_main_tab_cal, R.id.tv_main_cal_title, R.color.main_text_green, R.id.stepRoundView },
				{ R.id.ll_main_tab_sleep, R.id.tv_main_sleep_title, R.color.main_text_blue, R.id.sleep_layout },
				{ R.id.ll_main_tab_heartrate, R.id.tv_main_heartrate_title, R.color.main_text_orange, R.id.heaertRoundView },
				{ R.id.ll_main_tab_temperature, R.id.tv_main_temperature_title, R.color.main_text_orange, R.id.temperatureRoundView },
				{ R.id.ll_main_tab_bloodpressure, R.id.tv_main_bloodpressure_title, R.color.main_text_orange, R.id.bloodpressureRoundView },
				{ R.id.ll_main_tab_bloodoxygen, R.id.tv_main_bloodoxygen_title, R.color.main_text_green, R.id.bloodoxygenRoundView },
				{ R.id.ll_main_tab_step, R.id.tv_main_step_title, R.color.main_text_orange, R.id.stepRoundView } };
		int[] rings = { R.id.stepRoundView, R.id.sleep_layout, R.id.heaertRoundView, R.id.temperatureRoundView,
				R.id.bloodpressureRoundView, R.id.bloodoxygenRoundView };
		for (int[] tile : tiles) {
			view(tile[0]).performClick();
			for (int[] other : tiles) {
				// Rows are compared by reference, which works because other and tile both come
				// from the same array.
				int colour = other == tile ? tile[2] : R.color.main_text_gray1;
				assertEquals(main.getResources().getColor(colour), ((TextView) view(other[1])).getCurrentTextColor());
			}
			for (int ring : rings) {
				// Hidden rings must be GONE rather than INVISIBLE; either way texts() skips them.
				assertEquals(ring == tile[3] ? View.VISIBLE : View.GONE, view(ring).getVisibility());
			}
			if (tile[0] == R.id.ll_main_tab_distance) {
				// 2.419 km of the 10.0 goal is 24.19%, shown as 24%.
				assertEquals("|km|2.419|Completed 24%|Goal 10.0|", texts(view(R.id.stepRoundView)));
			} else if (tile[0] == R.id.ll_main_tab_cal) {
				// 162 of the 500 goal is 32.4%, shown as 32%.
				assertEquals("|Calories|162|Completed 32%|Goal 500|", texts(view(R.id.stepRoundView)));
			}
		}
	}

	@Test
	public void sleepTabShowsLastNight() {
		Calendar night = Calendar.getInstance();
		night.add(Calendar.DATE, -1);
		night.set(Calendar.HOUR_OF_DAY, 11);
		night.set(Calendar.MINUTE, 50);
		history(MAC, 1024, slot(night), 5); // before the window that starts at 11:59
		night.set(Calendar.HOUR_OF_DAY, 23);
		night.set(Calendar.MINUTE, 0);
		// 23:00-00:50 deep, 01:00-02:50 light, 03:00-03:20 awake, 03:30-06:50 light: 48 slots
		int[][] spans = { { 12, 5 }, { 12, 15 }, { 3, 40 }, { 21, 25 } };
		for (int[] span : spans) {
			// The calendar advances after each insert, so the four spans follow each other without
			// gaps. The 48 ten-minute slots run from 23:00 to 07:00.
			for (int i = 0; i < span[0]; i++, night.add(Calendar.MINUTE, 10)) {
				history(MAC, 1024, slot(night), span[1]);
			}
		}
		start();
		view(R.id.change_sleep_ll).performClick();
		assertEquals(View.GONE, view(R.id.main_sport_ll).getVisibility());
		// Deep is 12 slots of 5 (2 h). Light is 12 slots of 15 plus 21 of 25 (2 h + 3.5 h = 5.5
		// h). Awake is 3 slots of 40 (30 min).
		assertEquals("02:00 05:30 00:30", text(R.id.sleep_deep_tv) + " " + text(R.id.sleep_light_tv) + " " + text(R.id.sleep_awake_tv));
		// 7h 30min is the 8 h from 23:00 to 07:00 less the 30 awake minutes.
		assertEquals("|Sleep|62%|7h 30min|Deep sleep 2h 00min|Fell asleep 23:00|Woke up 07:00|", texts(view(R.id.sleep_tasks_view)));
		assertEquals("7h 30min", text(R.id.tv_main_sleep));
	}

	@Test
	public void bandModelChoosesTheTilesWithTheirLatestReadings() {
		IBraceletplusSQLiteHelper.addRunningData(db, "device_fw_" + MAC, "V1.0W6SB0101");
		// The latest readings of types 17, 18 and 14 feed the pressure, oxygen and temperature
		// texts. The 365 of type 14 reads as 36.5 even while its tile is gone.
		IBraceletplusSQLiteHelper.insertHealthDataHistoryInfo(db, 120, 80, 1, 17, "", MAC);
		IBraceletplusSQLiteHelper.insertHealthDataHistoryInfo(db, 100, 0, 1, 18, "", MAC);
		IBraceletplusSQLiteHelper.insertHealthDataHistoryInfo(db, 365, 0, 1, 14, "", MAC);
		start();
		assertEquals(View.VISIBLE, view(R.id.ll_main_tab_bloodpressure).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.ll_main_tab_bloodoxygen).getVisibility());
		assertEquals(View.GONE, view(R.id.ll_main_tab_temperature).getVisibility());
		assertEquals("120/80 100% 36.5", text(R.id.tv_main_bloodpressure) + " " + text(R.id.tv_main_bloodoxygen) + " " + text(R.id.tv_main_temperature));

		IBraceletplusSQLiteHelper.addRunningData(db, "device_fw_" + MAC, "V1.0W4S_0101");
		// Only the firmware entry changed. The version broadcast makes the screen read it again
		// and swap which tiles are visible.
		broadcast(new Intent("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION"));
		assertEquals(View.VISIBLE, view(R.id.ll_main_tab_temperature).getVisibility());
		assertEquals(View.GONE, view(R.id.ll_main_tab_bloodpressure).getVisibility());
		assertEquals(View.GONE, view(R.id.ll_main_tab_bloodoxygen).getVisibility());
	}

	@Test
	public void bandBroadcastsShowBatteryAndConnectionState() {
		// The stored state 3 shows as Ready at start, before any broadcast arrives.
		IBraceletplusSQLiteHelper.addRunningData(db, "cur_ble_state", "3");
		start();
		assertEquals("Ready", text(R.id.tvConnectState));
		broadcast(new Intent("INTEXFITRIST.BATTERYDATA_BROADCAST").putExtra("battery", 75));
		assertEquals("75", IBraceletplusSQLiteHelper.getRunningData(db, "temp_battery_value", ""));
		// A 75% battery should fill about three quarters of the icon's inside; the 0.1 tolerance
		// absorbs pixel edges of the bar.
		double charge = charge(main);
		assertEquals(0.75, charge, 0.1);
		broadcast(new Intent("INTEXFITRIST.BLESTATECHANGED_BROADCAST").putExtra("state", 1));
		assertEquals("Connecting…", text(R.id.tvConnectState));
		// A connecting state leaves the drawn level exactly as it was, while state 0
		// (disconnected) empties it.
		assertEquals(charge, charge(main), 0);
		broadcast(new Intent("INTEXFITRIST.BLESTATECHANGED_BROADCAST").putExtra("state", 0));
		assertEquals("Disconnected", text(R.id.tvConnectState));
		assertEquals(0, charge(main), 0);
	}

	@Test
	public void stepGoalChooserSetsTheDashboardGoal() {
		start();
		// Clicking the step ring opens the goal chooser. Idling lets that screen be created before
		// its seek bar is looked up.
		view(R.id.stepRoundView).performClick();
		idle();
		((SeekBar) view(R.id.sport_schedule_seekbar)).setProgress(60);
		// Progress 60 gives a 12500-step goal together with its calorie and distance figures.
		assertEquals("12500 589 8.75", text(R.id.tvSchedulePurpose) + " " + text(R.id.tvSchedulePurposeCalories) + " " + text(R.id.tvSchedulePurposeDistance));
		view(R.id.ivBack).performClick();
		idle();
		// The chosen goal reaches the ring after going back, and the step count stays 0 because
		// nothing was seeded.
		assertEquals("|Steps|0|Completed 0%|Goal 12500|", texts(view(R.id.stepRoundView)));
	}

	@Test
	public void aDashboardLeftForTheChooserNoLongerSavesReadings() {
		start();
		view(R.id.stepRoundView).performClick();
		idle();
		view(R.id.ivBack).performClick();
		idle();
		// After a round trip through the chooser, one sensor broadcast must update the heart-rate
		// tile and add exactly one health_data row, not one for each dashboard that has been
		// shown.
		broadcast(new Intent("rscare.ACTION_NOTIFY_SENSOR_DATA").putExtra("sensorType", 1).putExtra("sensorData", 72));
		assertEquals("72", text(R.id.tv_main_heartrate));
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "health_data"));
	}

	private void start() {
		// setup() takes the activity through create, start, resume and visible; idling then runs
		// the work posted during startup.
		main = Robolectric.buildActivity(PremierMainActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		// Runs every task queued on the main looper, including broadcast deliveries and posted
		// view updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void broadcast(Intent intent) {
		// Receivers run on the main looper, so idling after sending lets them finish before the
		// test checks the screen.
		main.sendBroadcast(intent);
		idle();
	}

	private void history(String macid, int type, String time, int value) {
		// The values are bound as parameters, so time strings are stored exactly as formatted; uid
		// is always stored empty.
		db.getWritableDatabase().execSQL("INSERT INTO sport_history (uid, macid, type, time, value) VALUES ('', ?, ?, ?, ?)",
				new Object[] { macid, type, time, value });
	}

	private static String slot(Calendar c) {
		// Minute-precision timestamp in the sport_history layout, with Locale.US for fixed digits.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(c.getTime());
	}

	private View view(int id) {
		// Returns null when the id is not in the current content view, which callers turn into a
		// NullPointerException.
		return main.findViewById(id);
	}

	private String text(int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) view(id)).getText().toString();
	}

	/** The visible texts under a view, each between "|". */
	private static String texts(View v) {
		// Seeded with the leading bar so the result reads |a|b|; with no visible text it is just
		// |.
		StringBuilder sb = new StringBuilder("|");
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not VISIBLE ends the walk for its whole subtree, so hidden rings and
		// labels drop out of the string.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so blank labels do not add ||.
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			sb.append(((TextView) v).getText()).append('|');
		}
		// Children are visited in order, giving a depth-first listing of texts from top to bottom.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** The main screen's battery: the green share of the inside of its outline (green or clear) along the middle row. */
	public static double charge(Activity main) {
		// Needs the icon to be a BitmapDrawable with real pixels, which the class's native
		// graphics mode supplies.
		Bitmap bmp = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.ivBattery)).getDrawable()).getBitmap();
		int green = 0, clear = 0;
		for (int x = 0; x < bmp.getWidth(); x++) {
			// Only the middle row is sampled. Pixels that are neither green with low red nor fully
			// transparent, such as the outline, count for neither side.
			int p = bmp.getPixel(x, bmp.getHeight() / 2);
			green += Color.green(p) > 0x80 && Color.red(p) < 0x80 ? 1 : 0;
			clear += Color.alpha(p) == 0 ? 1 : 0;
		}
		// For example, 30 green and 10 clear pixels give 0.75; with no green or clear pixel at all
		// the result is NaN.
		return (double) green / (green + clear);
	}
}
