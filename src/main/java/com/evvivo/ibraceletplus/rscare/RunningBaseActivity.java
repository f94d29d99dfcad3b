package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.utils.DateUtil;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoItem;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryKeyInfoItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The GPS recording of RunningActivity (Baidu map) and RunningGMapActivity (Google map), started
 * with "mode" 0 walking, 1 running, 2 cycling or 3 climbing: records the track from the phone's
 * GPS (a fix a second, at least 5 m from the last one, as the detail screens draw no shorter
 * step), shows time, distance and pace as it goes, and on stop saves the record (type = mode) and
 * its track for the history and detail screens. The subclasses only show the map.
 */
public abstract class RunningBaseActivity extends Activity implements LocationListener {

	protected int mode;
	/** The track's line width in pixels. */
	protected int pathWidth;
	/** The points so far, in the order of their fixes. */
	protected ArrayList<RunningHistoryDetailInfoItem> track = new ArrayList<RunningHistoryDetailInfoItem>();

	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	private LocationManager locationManager;
	private Location lastLocation;
	/** Metres so far. */
	private float distance;
	private Date startDate;
	private long startElapsed;
	private int startSteps;
	private int distanceUnit;
	private TextView tv_time, tv_running_distance, tv_speed;
	private Handler handler = new Handler();
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			showValues();
			handler.postDelayed(this, 1000);
		}
	};
	DecimalFormat distanceFmt = new DecimalFormat(",##0.00");

	/** Puts the map into R.id.flMap. */
	protected abstract void initMap();

	/** Shows the track so far (never empty) on the map. */
	protected abstract void drawTrack(ArrayList<RunningHistoryDetailInfoItem> track);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_running);
		mode = getIntent().getIntExtra("mode", 1);
		pathWidth = (int) (CommonAttributes.RUNNING_PATH_WIDTH * getResources().getDisplayMetrics().density);
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);
		distanceUnit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DistanceUnit", "0"));

		int[] icons = { R.drawable.icon_walking, R.drawable.icon_running, R.drawable.icon_bycicle, R.drawable.icon_climbing };
		int[] names = { R.string.running_type_walking, R.string.running_type_running, R.string.running_type_bycicle, R.string.running_type_climbing };
		((ImageView) findViewById(R.id.iv_type)).setImageResource(icons[mode]);
		((TextView) findViewById(R.id.tv_type)).setText(names[mode]);
		((TextView) findViewById(R.id.tvDistanceUnit)).setText(distanceUnit == 1 ? R.string.running_distance_mi : R.string.running_distance_km);
		((TextView) findViewById(R.id.tvPaceUnit)).setText(distanceUnit == 1 ? R.string.running_pace_mi : R.string.running_pace_km);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_running_distance = (TextView) findViewById(R.id.tv_running_distance);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		findViewById(R.id.tvStop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording();
			}
		});
		initMap();

		startDate = new Date();
		startElapsed = SystemClock.elapsedRealtime();
		startSteps = getBandSteps();
		handler.post(tick);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1);
		} else {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (lastLocation != null) {
			distance += lastLocation.distanceTo(location);
		}
		lastLocation = location;
		track.add(new RunningHistoryDetailInfoItem(location.getLatitude(), location.getLongitude()));
		drawTrack(track);
		showValues();
	}

	// older systems call these too
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private long elapsedSeconds() {
		return (SystemClock.elapsedRealtime() - startElapsed) / 1000;
	}

	/** Today's steps as the band last reported them (0 without a band). */
	private int getBandSteps() {
		return Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "temp_running_data_step", "0"));
	}

	/** Time, distance (km or miles) and pace (per km or per mile) so far. */
	private void showValues() {
		long seconds = elapsedSeconds();
		double units = distance / 1000.0 * (distanceUnit == 1 ? CommonAttributes.KM2MILE : 1);
		tv_time.setText(DateUtil.getTime(seconds));
		tv_running_distance.setText(distanceFmt.format(units));
		if (units == 0) {
			tv_speed.setText("00'00\"");
		} else {
			long pace = (long) (seconds / units);
			if (pace < 3600) {
				tv_speed.setText(String.format(Locale.ENGLISH, "%1$02d'%2$02d\"", pace / 60, pace % 60));
			} else {
				tv_speed.setText(String.format(Locale.ENGLISH, "%1$02dH %2$02d'%3$02d\"", pace / 3600, pace % 3600 / 60, pace % 60));
			}
		}
	}

	/** Ends the recording and saves it with its track for the user and the bound band. */
	private void stopRecording() {
		locationManager.removeUpdates(this);
		handler.removeCallbacks(tick);
		long totaltime = elapsedSeconds();
		long totaldistance = Math.round(distance);
		int totalstep = Math.max(0, getBandSteps() - startSteps);
		long pace = totaldistance == 0 ? 0 : totaltime * 1000 / totaldistance;
		String starttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(startDate);
		String uid = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "userid", "");
		String address = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper).getBleDeviceAddress();
		IBraceletplusSQLiteHelper.addRunningHistory(iBraceletplusHelper, uid, address != null ? address : "",
				new RunningHistoryKeyInfoItem(null, starttime, totaltime, totaldistance, totalstep, pace, mode), track);
		finish();
	}

	@Override
	protected void onDestroy() {
		locationManager.removeUpdates(this);
		handler.removeCallbacks(tick);
		super.onDestroy();
	}
}
