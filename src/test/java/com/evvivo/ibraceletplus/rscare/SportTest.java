/*
 * Covers the sport tab of PremierMainActivity: recording a track from simulated GPS fixes, the
 * saved records, and the history and detail screens, for both the Baidu and the Google Maps
 * screens. openSportTab grants fine location, builds the dashboard and opens the sport tab before
 * every test. Records come either from a recording screen fed by record or directly from save, and
 * are read back through getRunningHistoryKeyinfos2. host.pause().resume() runs before the tab is
 * read or clicked. Whether the Google screens open depends on the com.google.android.gms package
 * being installed.
 */
package com.evvivo.ibraceletplus.rscare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.utils.CoordinateConverter;
import com.evvivo.ibraceletplus.rscare.theme.premier.PremierMainActivity;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoItem;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryKeyInfoItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J12–J15: sport tab, GPS recording, record history and record detail. */
@RunWith(RobolectricTestRunner.class)
public class SportTest {

	/** A track north along a meridian: steps of about 2 m, 22 m, 111 m and 22 m. */
	private static final double[] TRACK = { 31.0, 31.00002, 31.00022, 31.00122, 31.00142 };

	/**
	 * The dashboard controller; pause and resume run the tab's resume path again before it is
	 * read.
	 */
	private ActivityController<PremierMainActivity> host;

	@Before
	public void openSportTab() {
		// The permission is granted before the dashboard is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		host = Robolectric.buildActivity(PremierMainActivity.class).setup();
		host.get().findViewById(R.id.tvTabSport).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void walkingRecordingSavesTheRecordAndTheDetailDrawsItsTrack() {
		host.get().findViewById(R.id.ll_running_type).performClick();
		// Walking is picked in the type dialog, and the saved record's type is 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_type_walking).performClick();
		host.get().findViewById(R.id.tvStartRunning).performClick();
		Intent start = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(RunningActivity.class.getName(), start.getComponent().getClassName());

		double[] walk = new double[41]; // a fix a second, about 1.4 m apart
		for (int i = 0; i < walk.length; i++) {
			// 0.0000126° of latitude is about 1.4 m at about 111 km per degree; 40 steps give
			// about 56 m.
			walk[i] = 31.0 + i * 0.0000126;
		}
		// Feeds 41 fixes, each followed by 1 s of main-looper time.
		Activity running = record(RunningActivity.class, start, walk, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// 41 s of fixes plus this extra second show as 00:00:42; the 56 m show as 0.06 km.
		assertEquals("00:00:42", text(running, R.id.tv_time));
		assertEquals("0.06", text(running, R.id.tv_running_distance));
		running.findViewById(R.id.tvStop).performClick();

		List<RunningHistoryKeyInfoItem> records = records("");
		assertEquals(1, records.size());
		RunningHistoryKeyInfoItem item = records.get(0);
		assertEquals(0, item.type);
		assertEquals(42, item.totaltime);
		assertEquals(56, item.totaldistance);
		// Pace is totaltime·1000/totaldistance with integer division: 42000 / 56 = 750.
		assertEquals(item.totaltime * 1000 / item.totaldistance, item.pace);
		host.pause().resume();
		// The count is shown with a space on each side.
		assertEquals(" 1 ", text(host.get(), R.id.tv_running_times));
		assertEquals("0.06", text(host.get(), R.id.tv_distance));
		// every fourth fix is kept (5.6 m apart), and the detail's line holds each of them
		List<Double> kept = new ArrayList<Double>();
		// Steps of 4 keep fixes 0, 4, …, 40, which is 11 latitudes.
		for (int i = 0; i < walk.length; i += 4) {
			kept.add(walk[i]);
		}
		assertEquals(kept, latitudes(openNewestDetail(RunningDetailActivity.class).pts, walk));
	}

	@Test
	public void sportTabShowsCountTotalAndTheLastTwoRecords() {
		saveThreeRecords();
		host.pause().resume();
		// Totals 3000 + 2000 + 4000 m = 9.00 km; the first row is the 2 April record with pace
		// 1500·1000/4000 = 375 s, shown as 06'15".
		assertEquals(" 3 ", text(host.get(), R.id.tv_running_times));
		assertEquals("9.00", text(host.get(), R.id.tv_distance));
		assertEquals("02 · 06:15", text(host.get(), R.id.tv_date));
		assertEquals("06'15\"", text(host.get(), R.id.tv_speed));
		assertEquals("20 · 18:00", text(host.get(), R.id.tv_date2));
		host.get().findViewById(R.id.history_2_ll).performClick();
		Intent detail = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(RunningDetailActivity.class.getName(), detail.getComponent().getClassName());
		// running_id is the start time with separators removed: 2024-03-20 18:00:00 becomes
		// 20240320180000.
		assertEquals("20240320180000", detail.getStringExtra("running_id"));
	}

	@Test
	public void historyGroupsRecordsByMonthWithTheMonthTotal() {
		saveThreeRecords();
		host.pause().resume();
		host.get().findViewById(R.id.ll_history_record).performClick();
		Intent open = shadowOf(host.get()).getNextStartedActivity();
		RunningHistoryActivity history = Robolectric.buildActivity(RunningHistoryActivity.class, open).setup().get();
		assertEquals("9.00", text(history, R.id.tv_distance));
		ListView list = (ListView) history.findViewById(R.id.lv_historty_data);
		// Only the first row of each month carries a header, newest month first: April 4000 m,
		// March 3000 + 2000 m; row 2, the 5 March record, has none.
		assertEquals("Apr 2024 4.00km", head(list, 0));
		assertEquals("Mar 2024 5.00km", head(list, 1));
		assertEquals(null, head(list, 2));
		shadowOf(list).performItemClick(2);
		assertEquals("20240305073000", shadowOf(history).getNextStartedActivity().getStringExtra("running_id"));

		// DistanceUnit "1" switches to miles: 4 km / 1.609344 ≈ 2.4855, shown as 2.49.
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, "DistanceUnit", "1");
		history = Robolectric.buildActivity(RunningHistoryActivity.class, open).setup().get();
		list = (ListView) history.findViewById(R.id.lv_historty_data);
		assertEquals("Apr 2024 2.49mi", head(list, 0));
	}

	@Test
	public void detailShowsValuesInKmAndMilesDrawsTheTrackWithoutOddStepsAndShares() {
		saveThreeRecords();
		RunningDetailActivity km = openNewestDetail(RunningDetailActivity.class);
		// 4000 m in 1500 s gives a pace of 375 s (06'15" /km), a time of 00:25:00 and 4 km /
		// (25/60 h) = 9.60 km/h.
		assertEquals("4.00 km 06'15\" /km 00:25:00 269.36", values(km));
		assertEquals("9.60 km/h", text(km, R.id.history_speed_tv));
		// Points 1 and 3 end the 2 m and 111 m steps and are not drawn; points 2 and 4 end 22 m
		// steps and are.
		assertEquals(Arrays.asList(TRACK[0], TRACK[2], TRACK[4]), latitudes(km.pts, TRACK));
		km.findViewById(R.id.radio_share).performClick();
		Intent chooser = shadowOf(km).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, "DistanceUnit", "1");
		// In miles the pace is 375 × 1.609344 ≈ 603.5 s, shown as 10'03" /mi.
		assertEquals("2.49 mi 10'03\" /mi 00:25:00 269.36", values(openNewestDetail(RunningDetailActivity.class)));
	}

	@Test
	public void withPlayServicesTheGoogleMapScreensRecordAndShowTheTrack() {
		// With the package present, start opens RunningGMapActivity instead of RunningActivity.
		installPlayServices();
		// The bound band's address without colons, AABBCCDDEEFF, is the macid the record is stored
		// and read under.
		IBraceletplusSQLiteHelper.bindBleDevice(BleFragmentActivity.iBraceletplusHelper, "AA:BB:CC:DD:EE:FF", "band");
		host.get().findViewById(R.id.tvStartRunning).performClick();
		Intent start = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(RunningGMapActivity.class.getName(), start.getComponent().getClassName());
		record(RunningGMapActivity.class, start, TRACK, 10).findViewById(R.id.tvStop).performClick();
		// No type was picked here, and the stored record has type 1.
		assertEquals(1, records("AABBCCDDEEFF").get(0).type);

		RunningGMapDetailActivity detail = openNewestDetail(RunningGMapDetailActivity.class);
		// gLatitudes reads the points directly, without conversion; the same points 0, 2 and 4 are
		// drawn as on the Baidu detail.
		assertEquals(Arrays.asList(TRACK[0], TRACK[2], TRACK[4]), gLatitudes(detail.pts));
	}

	@Test
	public void theGoogleMapDetailShowsTheSpeedAndCopesWithATrackWithoutFixesAndAShareBeforeTheMap() {
		installPlayServices();
		ArrayList<RunningHistoryDetailInfoItem> noFix = new ArrayList<RunningHistoryDetailInfoItem>();
		// Both points are 0,0, and the detail draws neither of them (pts ends up empty).
		noFix.add(new RunningHistoryDetailInfoItem(0, 0));
		noFix.add(new RunningHistoryDetailInfoItem(0, 0));
		IBraceletplusSQLiteHelper.addRunningHistory(BleFragmentActivity.iBraceletplusHelper, "", "",
				new RunningHistoryKeyInfoItem(null, "2024-04-02 06:15:00", 1500, 4000, 0, 375, 2), noFix);
		host.pause().resume();
		host.get().findViewById(R.id.history_1_ll).performClick();
		Intent open = shadowOf(host.get()).getNextStartedActivity();

		// the map is not ready before the screen shows: there is nothing to share yet
		RunningGMapDetailActivity early = Robolectric.buildActivity(RunningGMapDetailActivity.class, open).create().get();
		early.findViewById(R.id.radio_share).performClick();
		assertNull(shadowOf(early).getNextStartedActivity());

		RunningGMapDetailActivity detail = Robolectric.buildActivity(RunningGMapDetailActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, detail.pts.size());
		// The speed still comes from the stored totals even though no point is drawn.
		assertEquals("9.60 km/h", text(detail, R.id.history_speed_tv));
	}

	private void installPlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// Registers only the package name with the shadow package manager.
		shadowOf(host.get().getPackageManager()).installPackage(gms);
	}

	/** Starts the recording screen and feeds it fixes at the latitudes given, the seconds given apart. */
	private Activity record(Class<? extends Activity> screen, Intent start, double[] latitudes, int seconds) {
		Activity running = Robolectric.buildActivity(screen, start).setup().get();
		LocationManager lm = (LocationManager) running.getSystemService(Activity.LOCATION_SERVICE);
		for (double lat : latitudes) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(121.0);
			// Time and elapsed realtime are taken at each fix, so every fix carries the current
			// clock.
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(fix);
			// Advances the main looper by the given seconds between fixes, which also moves the
			// recording's clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		}
		return running;
	}

	/** 3000 m and 2000 m in March, 4000 m in April, each with the track. */
	private static void saveThreeRecords() {
		// The dates give two March records and one April record; the types are 0, 1 and 2.
		save("2024-03-05 07:30:00", 1200, 3000, 0);
		save("2024-03-20 18:00:00", 900, 2000, 1);
		save("2024-04-02 06:15:00", 1500, 4000, 2);
	}

	private static void save(String starttime, long totaltime, long totaldistance, int type) {
		ArrayList<RunningHistoryDetailInfoItem> track = new ArrayList<RunningHistoryDetailInfoItem>();
		for (double lat : TRACK) {
			track.add(new RunningHistoryDetailInfoItem(lat, 121.0));
		}
		IBraceletplusSQLiteHelper.addRunningHistory(BleFragmentActivity.iBraceletplusHelper, "", "",
				new RunningHistoryKeyInfoItem(null, starttime, totaltime, totaldistance, 0, totaltime * 1000 / totaldistance, type), track);
	}

	/** Opens the newest record from the sport tab's first row. */
	private <T extends Activity> T openNewestDetail(Class<T> screen) {
		host.pause().resume();
		host.get().findViewById(R.id.history_1_ll).performClick();
		Intent open = shadowOf(host.get()).getNextStartedActivity();
		// Fails if the first row opens a different screen than the one requested, such as the
		// Baidu detail instead of the Google one.
		assertEquals(screen.getName(), open.getComponent().getClassName());
		T detail = Robolectric.buildActivity(screen, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	private static String values(Activity detail) {
		return text(detail, R.id.tv_running_distance) + " " + text(detail, R.id.tvDistanceUnit) + " " + text(detail, R.id.tv_speed) + " "
				+ text(detail, R.id.tvPaceUnit) + " " + text(detail, R.id.tv_time) + " " + text(detail, R.id.tv_cal);
	}

	/** The drawn points as latitudes of the track (the Baidu map's are converted from it). */
	private static List<Double> latitudes(List<com.baidu.mapapi.model.LatLng> pts, double[] track) {
		// Compares each drawn point against every track latitude after the Baidu conversion, using
		// exact equality; points that match nothing are left out.
		List<Double> result = new ArrayList<Double>();
		for (com.baidu.mapapi.model.LatLng p : pts) {
			for (double lat : track) {
				com.baidu.mapapi.model.LatLng c = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
						.coord(new com.baidu.mapapi.model.LatLng(lat, 121.0)).convert();
				if (c.latitude == p.latitude && c.longitude == p.longitude) {
					result.add(lat);
				}
			}
		}
		return result;
	}

	private static List<Double> gLatitudes(List<com.google.android.gms.maps.model.LatLng> pts) {
		List<Double> result = new ArrayList<Double>();
		for (com.google.android.gms.maps.model.LatLng p : pts) {
			result.add(p.latitude);
		}
		return result;
	}

	/** The month header of a history row ("month total"), null when the row has none. */
	private static String head(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row.
		View row = list.getAdapter().getView(position, null, list);
		if (row.findViewById(R.id.ll_head).getVisibility() != View.VISIBLE) {
			return null;
		}
		return ((TextView) row.findViewById(R.id.tv_item_month)).getText() + " " + ((TextView) row.findViewById(R.id.tv_item_distance)).getText();
	}

	/** The records of the band (its address without colons; "" without a band). */
	private static List<RunningHistoryKeyInfoItem> records(String macid) {
		// Asks for types 0 to 3 and copies the values of the map returned by getAllItem into a
		// list; callers read get(0) only when one record is stored.
		return new ArrayList<RunningHistoryKeyInfoItem>(IBraceletplusSQLiteHelper.getRunningHistoryKeyinfos2(BleFragmentActivity.iBraceletplusHelper,
				new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3)), macid, "").getAllItem().values());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
