/*
 * Fills the bound band's history with a fixed week of steps and nights plus one heart reading,
 * opens the main screen on its records tab, and checks the charts. A chart is read by redrawing
 * its view onto a recording canvas, which logs texts, rectangle colours and horizontal line
 * colours instead of painting. Taps are placed by slot position across the chart width. The fixed
 * screen qualifier keeps chart sizes, and so those touch points, the same on every run. The last
 * tests call the helper's history queries directly, using hand-made rows on fixed dates that do
 * not depend on today's data.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.HealthHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SleepHistoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J16: the records tab's charts over a week of step, sleep and health records of the bound band. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordsTest {

	/**
	 * Colon-free form of the bound address; every row written by insert() carries it as macid.
	 */
	private static final String MAC = "AABBCCDDEEFF";
	private IBraceletplusSQLiteHelper db;
	private Activity activity;

	/**
	 * Each of the last 7 days: 1000 + 100 * daysAgo + 200 steps at 8 h and 300 at 18 h, and the
	 * night before it from 23:00 to 07:00 (1 h extremely light, 2 h deep, 4 h light, 1 h awake);
	 * 5000 steps 10 days ago and 3000 40 days ago; a heart rate of 72 today at 08:30; a goal of 2000 steps.
	 */
	@Before
	public void fillWeek() {
		db = new IBraceletplusSQLiteHelper(RuntimeEnvironment.getApplication(), "ibraceletplus.db", null, 1);
		IBraceletplusSQLiteHelper.bindBleDevice(db, "AA:BB:CC:DD:EE:FF", "W6SB");
		IBraceletplusSQLiteHelper.addRunningData(db, "device_fw_" + MAC, "0000W6SB0000");
		IBraceletplusSQLiteHelper.addRunningData(db, "goal_step", "2000");
		IBraceletplusSQLiteHelper.addRunningData(db, "User__Mac_" + MAC + "_Last_Read_Band_Data_Time", String.valueOf(System.currentTimeMillis()));
		for (int d = 0; d < 7; d++) {
			// Today (d = 0) totals 1000 + 200 + 300 = 1500 and each older day 100 more, so the
			// week sums to 7 × 1500 + 100 × 21 = 12600.
			insert("sport_history", 1, day(-d) + " 08:00", 1000 + 100 * d);
			insert("sport_history", 1, day(-d) + " 08:10", 200);
			insert("sport_history", 1, day(-d) + " 18:30", 300);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -d - 1);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 0);
			// 48 ten-minute slots run from 23:00 to 07:00. Slots 0–5 get 25, 6–17 get 5, 18–41 get
			// 15 and 42–47 get 40, that is 6, 12, 24 and 6 slots.
			for (int slot = 0; slot < 48; slot++, c.add(Calendar.MINUTE, 10)) {
				insert("sport_history", 1024, format("yyyy-MM-dd HH:mm", c), slot < 6 ? 25 : slot < 18 ? 5 : slot < 42 ? 15 : 40);
			}
		}
		insert("sport_history", 1, day(-10) + " 08:00", 5000);
		insert("sport_history", 1, day(-40) + " 08:00", 3000);
		insert("health_data", 1, day(0) + " 08:30:00", 72);
		activity = Robolectric.buildActivity(PremierMainActivity.class).setup().get();
		// Every test starts on the records tab; click() idles so the tab's charts are in place
		// before the test body runs.
		click(R.id.tvTabRecord);
	}

	@Test
	public void dayChartShowsHourlyStepsAndPeriodsTheirSumsAndAverages() {
		View steps = chart(R.id.new_step0);
		// 750 is today's 1500 split over the two hours that hold steps, 08 and 18.
		assertTrue(drawn(steps).contains("1500   Avg 750"));
		touch(steps, 9); // 8 h
		// The 08:00 and 08:10 rows add up to 1200 for the eighth hour.
		assertTrue(drawn(steps).contains("1200"));
		View heart = chart(R.id.new_heart);
		touch(heart, 9);
		assertTrue(drawn(heart).contains("72 bpm"));
		// the band is a W6SB: blood pressure and oxygen, no temperature
		assertEquals(View.VISIBLE, activity.findViewById(R.id.new_bloodoxygen).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.new_temperature).getVisibility());

		click(R.id.ll_history_week);
		// 12600 over 7 days is an average of 1800.
		assertTrue(drawn(chart(R.id.new_step0)).contains("12600   Avg 1800"));
		// The goal line is recognised only by its white colour.
		assertTrue(drawn(chart(R.id.new_step0)).contains("line " + Color.WHITE)); // the 2000-step goal
		click(R.id.ll_history_month);
		// Adds the 5000 from 10 days ago: 17600 over 8 days with steps is 2200.
		assertTrue(drawn(chart(R.id.new_step0)).contains("17600   Avg 2200"));
		click(R.id.ll_history_year);
		// Adds the 3000 from 40 days ago: 20600 over 9 days is 2288.9, shown as 2288.
		assertTrue(drawn(chart(R.id.new_step0)).contains("20600   Avg 2288"));
	}

	@Test
	public void pagingStopsAtThePresentAndZoomAtDayAndYear() {
		TextView date = (TextView) activity.findViewById(R.id.tv_history_date);
		View next = activity.findViewById(R.id.ivHistoryNextPage);
		// Paging forward is hidden on the current period and reappears once an earlier one is
		// shown.
		assertEquals(View.INVISIBLE, next.getVisibility());
		click(R.id.ivHistoryPrePage);
		assertEquals(dayLabel(-1), date.getText().toString());
		assertEquals(View.VISIBLE, next.getVisibility());
		touch(chart(R.id.new_step0), 9);
		// Yesterday's eighth hour holds 1100 + 200 = 1300.
		assertTrue(drawn(chart(R.id.new_step0)).contains("1300"));
		click(R.id.ivHistoryNextPage);
		assertEquals(dayLabel(0), date.getText().toString());
		assertEquals(View.INVISIBLE, next.getVisibility());

		for (int i = 0; i < 5; i++) {
			// Five zoom-outs go from day to year, where the disabled icon marks the limit. The
			// later five zoom-ins come back to the day label.
			click(R.id.ivZoomOut);
		}
		String year = day(0).substring(0, 4);
		assertEquals(year, date.getText().toString());
		assertEquals(R.drawable.zoomout_disable, drawableOf(R.id.ivZoomOut));
		// At year scale one page back moves the label to the previous year.
		click(R.id.ivHistoryPrePage);
		assertEquals(String.valueOf(Integer.parseInt(year) - 1), date.getText().toString());
		click(R.id.ivHistoryNextPage);
		assertEquals(year, date.getText().toString());
		assertEquals(View.INVISIBLE, next.getVisibility());

		for (int i = 0; i < 5; i++) {
			click(R.id.ivZoomIn);
		}
		assertEquals(dayLabel(0), date.getText().toString());
		assertEquals(R.drawable.zoomin_disable, drawableOf(R.id.ivZoomIn));
	}

	@Test
	public void sleepShowsTheNightFromNoonToNoonAndZoomStopsAtMonth() {
		// Switches the records to sleep. The label spans yesterday to today because a night counts
		// toward the day it ends.
		click(R.id.ivChangeRecordType);
		Calendar before = Calendar.getInstance();
		before.add(Calendar.DATE, -1);
		assertEquals(format("MMM d", before) + " – " + format("MMM d", Calendar.getInstance()),
				((TextView) activity.findViewById(R.id.tv_history_date)).getText().toString());
		View sleep = chart(R.id.new_total);
		// 7h 00m is the 8-hour night less its 1 awake hour.
		assertTrue(drawn(sleep).contains("7h 00m   Avg 0h 52m"));
		List<String> night = drawn(sleep);
		// The rectangle counts equal the slot counts: 12 deep, 24 light and 6 awake. The 6
		// extremely light slots are not among these colours.
		assertEquals(12, Collections.frequency(night, "rect " + activity.getResources().getColor(R.color.chart_DEEP)));
		assertEquals(24, Collections.frequency(night, "rect " + activity.getResources().getColor(R.color.chart_LIGHT)));
		assertEquals(6, Collections.frequency(night, "rect " + activity.getResources().getColor(R.color.chart_AWAKE)));

		for (int i = 0; i < 4; i++) {
			// Four zoom-outs reach the month label, where 7 nights of 7 h give 49h with a 7h 00m
			// average.
			click(R.id.ivZoomOut);
		}
		assertEquals(format("MMM yyyy", Calendar.getInstance()), ((TextView) activity.findViewById(R.id.tv_history_date)).getText().toString());
		assertTrue(drawn(chart(R.id.new_total)).contains("49h 00m   Avg 7h 00m"));
	}

	@Test
	public void calendarPickShowsThatDayAndShareOffersTheScreenshot() {
		click(R.id.rl_date);
		ViewGroup calendar = (ViewGroup) activity.findViewById(R.id.calendarView);
		assertEquals(View.VISIBLE, calendar.getVisibility());
		Calendar picked = Calendar.getInstance();
		picked.add(Calendar.DATE, -3);
		// Only when three days ago lies in an earlier month is the control with that label pressed
		// before looking for the day number.
		if (picked.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			find(calendar, "\u2039").performClick();
		}
		// find returns the first TextView whose text equals the day number, searching depth-first.
		find(calendar, String.valueOf(picked.get(Calendar.DAY_OF_MONTH))).performClick();
		idle();
		assertEquals(day(-3), ((TextView) activity.findViewById(R.id.date_text)).getText().toString());
		touch(chart(R.id.new_step0), 9);
		// Three days ago holds 1000 + 300 + 200 = 1500 in its eighth hour.
		assertTrue(drawn(chart(R.id.new_step0)).contains("1500"));

		click(R.id.share_image);
		// Sharing starts an ACTION_CHOOSER wrapping an image send with a stream extra, read back
		// from the shadow's list of started activities.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sleepStagesFollowTheThresholdsAndANightCountsToTheDayItEnds() {
		// Each 10-minute row counts as 600 s. A night runs from 12:00 to 11:50 the next day and is
		// keyed by the date it ends. The 03-09 11:50 row alone forms the 03-09 night, and the six
		// rows from 03-09 12:00 to 03-10 11:50 form the 03-10 night.
		String[][] rows = { { "2025-03-09 11:50", "10" }, { "2025-03-09 12:00", "31" }, { "2025-03-09 23:00", "30" },
				{ "2025-03-10 01:00", "21" }, { "2025-03-10 02:00", "20" }, { "2025-03-10 03:00", "11" }, { "2025-03-10 11:50", "10" } };
		for (String[] row : rows) {
			insert("sport_history", 1024, row[0], Integer.parseInt(row[1]));
		}
		Map<String, SleepHistoryItem> nights = IBraceletplusSQLiteHelper.getSleepHistory(db, "sleep_history_statistic_day", "", MAC, "2025-03-09", "2025-03-10").getAlHistoryItem();
		assertEquals(2, nights.size());
		assertStages(nights.get("2025-03-09"), 0, 0, 0, 600);
		// The values fall into bands: 31 is awake, 30 and 21 extremely light, 20 and 11 light, 10
		// deep.
		assertStages(nights.get("2025-03-10"), 600, 1200, 1200, 600);
		// The month adds the two nights: deep is 600 + 600 = 1200, and the other stages are as in
		// the 03-10 night.
		SleepHistoryItem month = IBraceletplusSQLiteHelper.getSleepHistory(db, "sleep_history_statistic_month", "", MAC, "2025-03", "2025-03").getAlHistoryItem().get("2025-03");
		assertStages(month, 600, 1200, 1200, 1200);
	}

	@Test
	public void healthReadingsAreAveragedPerGroupOfTheBandUpToTheEnd() {
		// Readings on 03-10 average to (120+130)/2 = 125 over (80+90)/2 = 85. The type 1 row and
		// the OTHER address row are left out.
		insert("health_data", 17, "2025-03-10 08:00:00", 120, 80);
		insert("health_data", 17, "2025-03-10 21:00:00", 130, 90);
		insert("health_data", 17, "2025-03-11 07:00:00", 110, 70);
		insert("health_data", 1, "2025-03-10 09:00:00", 70, 0);
		db.getWritableDatabase().execSQL("INSERT INTO health_data (uid, macid, type, time, value, value2) VALUES ('', 'OTHER', 17, '2025-03-10 10:00:00', 200, 150)");
		ArrayList<HealthHistoryItem> days = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo("", MAC, 17, "2025-03-10", "2025-03-12", "%Y-%m-%d");
		assertEquals(2, days.size());
		assertEquals("2025-03-10 125/85", days.get(0).getTime() + " " + days.get(0).getValue() + "/" + days.get(0).getValue2());
		assertEquals("2025-03-11 110/70", days.get(1).getTime() + " " + days.get(1).getValue() + "/" + days.get(1).getValue2());
		// Grouped by %Y-%m, all matching rows fall into the single 2025-03 group.
		assertEquals(1, IBraceletplusSQLiteHelper.getHealthDataHistoryInfo("", MAC, 17, "2025-03-10", "2025-03-11", "%Y-%m").size());
		// The latest type 17 time is cut to minutes, and a type with no rows gives --.
		assertEquals("2025-03-11 07:00", IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(db, activity, 17, "", MAC));
		assertEquals("--", IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(db, activity, 18, "", MAC));
	}

	private void insert(String table, int type, String time, int value, int... value2) {
		// Only value2[0] is used. It and the table name are spliced into the SQL text, while the
		// other values are bound; sport_history rows pass no value2.
		db.getWritableDatabase().execSQL("INSERT INTO " + table + " (uid, macid, type, time, value" + (value2.length > 0 ? ", value2" : "")
				+ ") VALUES ('', ?, ?, ?, ?" + (value2.length > 0 ? ", " + value2[0] : "") + ")", new Object[] { MAC, type, time, value });
	}

	private static void assertStages(SleepHistoryItem item, int awake, int extremelyLight, int light, int deep) {
		// The order is awake, extremely light, light, deep, joined into one string so a failure
		// shows all four values.
		assertEquals(awake + "/" + extremelyLight + "/" + light + "/" + deep,
				item.getmAwake() + "/" + item.getmExtremelyLight() + "/" + item.getmLight() + "/" + item.getmDeep());
	}

	private static String format(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return format("yyyy-MM-dd", c);
	}

	private static String dayLabel(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		// Day title pattern of the records screen: two-digit day, short month, year.
		return format("dd MMM yyyy", c);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private int drawableOf(int id) {
		// The resource id the drawable came from, so the enabled and disabled icons can be told
		// apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private View chart(int container) {
		// Each chart is the first child of its container view.
		return ((ViewGroup) activity.findViewById(container)).getChildAt(0);
	}

	/** Presses the chart over the given slot of its 27 hour slots. */
	private static void touch(View chart, int slot) {
		// 8 dp of padding on each side; at xhdpi density 2 this is 16 px.
		float pad = 8 * chart.getResources().getDisplayMetrics().density;
		// The inner width is split into 27 equal slots and the tap lands at a slot's centre, e.g.
		// slot 9 at pad + 9.5/27 of that width.
		float x = pad + (slot + 0.5f) * (chart.getWidth() - 2 * pad) / 27;
		// Only ACTION_DOWN is sent, at half the chart height, with no matching up event.
		chart.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
	}

	private static TextView find(View v, String text) {
		// Depth-first, so the first match wins; null means no TextView below has that text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What the view draws: its texts, "rect COLOR" for each rectangle and "line COLOR" for each horizontal line. */
	private static List<String> drawn(View v) {
		final List<String> drawn = new ArrayList<String>();
		// Needs a laid-out view, since createBitmap rejects a zero width or height. The overrides
		// never call super, so nothing is painted and only the calls are logged. Other drawText
		// overloads are not recorded.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}

			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				drawn.add("rect " + paint.getColor());
			}

			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				// Only horizontal lines are logged, such as the goal line.
				if (startY == stopY) {
					drawn.add("line " + paint.getColor());
				}
			}
		});
		return drawn;
	}
}
