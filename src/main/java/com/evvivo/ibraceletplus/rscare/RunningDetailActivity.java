/*
 * Shows one recorded workout: it reads the summary values passed in the launching intent, fills
 * the text views in the chosen distance unit and draws the stored GPS track on a Baidu map.
 * onCreate reads the extras, initialises the map SDK before inflating the layout, loads the track
 * points by running_id and then calls init. init does the unit-dependent formatting and registers
 * a map-loaded callback. That callback places the start marker and then hands off to
 * loadRunningHistoryDetailData, which filters, converts and draws the track. Two SQLite helpers
 * are in play: the static one on BleFragmentActivity and a local one created in onCreate.
 */
package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evvivo.ibraceletplus.rscare.utils.DateUtil;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoItem;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoList;
import com.evvivo.ibraceletplus.rscare.utils.ScreenShot;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Also acts as the click listener for the four tab views, which onClick routes to showView.
 */
public class RunningDetailActivity extends Activity implements View.OnClickListener {

	private RadioButton llShare;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Screen density, used to turn the path width constant into pixels.
	 */
	private float density;
	private String TAG = "RunningHistoryActivity";
	/**
	 * Points that pass the distance filter in loadRunningHistoryDetailData; rebuilt on each call
	 * and drawn as the polyline.
	 */
	ArrayList<LatLng> pts;
	private int pathWidth;
	/**
	 * Stored track points for running_id. They are read by the map-loaded callback and by
	 * loadRunningHistoryDetailData, so they must be set before the map finishes loading.
	 */
	private RunningHistoryDetailInfoList detailInfos;
	private TextView tvDate, tvTotalDistanceUnit, tvPace, tvTotalTime, tvRunningCalories, tvTotalCount, tvPaceUnit,
			tvTotalCountUnit, tvTotalCalories, tvTotalCaloriesUnit;
	private TextView detail_date_tx, detail_distance_tx, detail_distanceUnit_tx, history_time_tv, history_pace_tv,
			history_cal_tv, history_heart_tv, history_stepstride_tv, history_step_tv, history_speed_tv, tvTotalDistance;

	private String running_id, uid, macid, starttime;
	private long totaltime, pace;
	/**
	 * Total distance in metres: the display divides it by 1000 to get kilometres.
	 */
	private long totaldistance;
	private int satellite_number;
	private int totalstep, type;
	/**
	 * 0 selects metric display and 1 selects imperial; any other value leaves the distance, pace
	 * and stride views unset.
	 */
	private Integer distanceUnit;
	private Float weight;

	private ImageView iv_type;
	private LinearLayout llNavBar;
	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	private ImageView history_sport_index_iv1, history_sport_index_iv2, history_sport_index_iv3, history_sport_index1,
			history_sport_index2, history_sport_index3, history_sport_index4;
	// 4项选择
	private LinearLayout detail_data_ll, chart_data_ll, speed_data_ll, trajectory_ll;
	/**
	 * 底部栏目
	 */
	private LinearLayout detail_ll, chart_ll, speed_ll, ll_running_data;
	private RelativeLayout iv_type_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		density = this.getResources().getDisplayMetrics().density;
		// Path width constant scaled by density, e.g. a width of 4 at density 2.0 gives 8 pixels.
		pathWidth = (int) (CommonAttributes.RUNNING_PATH_WIDTH * density);
		// getExtras is not null-checked, so launching without extras fails here. Missing numeric
		// keys read as 0.
		Bundle bundle = getIntent().getExtras();
		running_id = bundle.getString("running_id");
		starttime = bundle.getString("starttime");
		totaltime = bundle.getLong("totaltime");
		totaldistance = bundle.getLong("totaldistance");
		totalstep = bundle.getInt("totalstep");
		pace = bundle.getLong("pace");
		type = bundle.getInt("type");
		satellite_number = bundle.getInt("satellite_number");
		Logi("跳转数据" + pathWidth + "---" + running_id + "---" + starttime + "---" + totaltime + "---" + totaldistance
				+ pace + "\n");
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_running_detail);
		llNavBar = (LinearLayout) findViewById(R.id.llBack);
		llNavBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		history_sport_index_iv1 = (ImageView) findViewById(R.id.history_sport_index_iv1);
		history_sport_index_iv2 = (ImageView) findViewById(R.id.history_sport_index_iv2);
		history_sport_index_iv3 = (ImageView) findViewById(R.id.history_sport_index_iv3);
		history_sport_index1 = (ImageView) findViewById(R.id.history_sport_index1);
		history_sport_index2 = (ImageView) findViewById(R.id.history_sport_index2);
		history_sport_index3 = (ImageView) findViewById(R.id.history_sport_index3);
		history_sport_index4 = (ImageView) findViewById(R.id.history_sport_index4);

		detail_data_ll = (LinearLayout) findViewById(R.id.detail_data_ll);
		chart_data_ll = (LinearLayout) findViewById(R.id.chart_data_ll);
		speed_data_ll = (LinearLayout) findViewById(R.id.speed_data_ll);
		trajectory_ll = (LinearLayout) findViewById(R.id.trajectory_ll);

		detail_ll = (LinearLayout) findViewById(R.id.detail_ll);
		chart_ll = (LinearLayout) findViewById(R.id.chart_ll);
		speed_ll = (LinearLayout) findViewById(R.id.speed_ll);
		detail_date_tx = (TextView) findViewById(R.id.detail_date_tx);
		detail_distance_tx = (TextView) findViewById(R.id.detail_distance_tx);
		detail_distanceUnit_tx = (TextView) findViewById(R.id.detail_distanceUnit_tx);

		history_time_tv = (TextView) findViewById(R.id.history_time_tv);
		history_pace_tv = (TextView) findViewById(R.id.history_pace_tv);
		history_cal_tv = (TextView) findViewById(R.id.history_cal_tv);
		history_speed_tv = (TextView) findViewById(R.id.history_speed_tv);
		history_heart_tv = (TextView) findViewById(R.id.history_heart_tv);
		history_stepstride_tv = (TextView) findViewById(R.id.history_stepstride_tv);
		history_step_tv = (TextView) findViewById(R.id.history_step_tv);

		trajectory_ll.setOnClickListener(this);
		detail_ll.setOnClickListener(this);
		chart_ll.setOnClickListener(this);
		speed_ll.setOnClickListener(this);

		// Types 0 to 3 are the four sport icons handled in init; for these the detail, chart and
		// speed tabs and the first three tab images are hidden, leaving only the map view.
		if (type == 0 || type == 1 || type == 2 || type == 3) {
			history_sport_index_iv1.setVisibility(View.GONE);
			history_sport_index_iv2.setVisibility(View.GONE);
			history_sport_index_iv3.setVisibility(View.GONE);
			detail_ll.setVisibility(View.GONE);
			chart_ll.setVisibility(View.GONE);
			speed_ll.setVisibility(View.GONE);
		}
		// Reads through the shared helper on BleFragmentActivity, which must already exist. The
		// local helper created next is the one used for Weight and StepStride.
		detailInfos = IBraceletplusSQLiteHelper.getRunningHistoryDetailinfo(BleFragmentActivity.iBraceletplusHelper,
				running_id);
		iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);
		// init needs detailInfos and both helpers, so it has to run last.
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trajectory_ll:
			showView(R.id.trajectory_ll);
			break;
		case R.id.detail_ll:
			showView(R.id.detail_ll);
			break;
		case R.id.chart_ll:
			showView(R.id.chart_ll);
			break;
		case R.id.speed_ll:
			showView(R.id.speed_ll);
			break;
		}
	}

	/**
	 * Every panel and indicator is hidden first, then only the pair for the chosen tab is shown.
	 * The trajectory tab shows only its indicator and leaves all three data panels hidden.
	 */
	private void showView(int viewId) {
		detail_data_ll.setVisibility(View.GONE);
		chart_data_ll.setVisibility(View.GONE);
		speed_data_ll.setVisibility(View.GONE);
		history_sport_index1.setVisibility(View.GONE);
		history_sport_index2.setVisibility(View.GONE);
		history_sport_index3.setVisibility(View.GONE);
		history_sport_index4.setVisibility(View.GONE);
		switch (viewId) {
		case R.id.trajectory_ll:
			history_sport_index1.setVisibility(View.VISIBLE);
			break;
		case R.id.detail_ll:
			detail_data_ll.setVisibility(View.VISIBLE);
			history_sport_index2.setVisibility(View.VISIBLE);
			break;
		case R.id.chart_ll:
			chart_data_ll.setVisibility(View.VISIBLE);
			history_sport_index3.setVisibility(View.VISIBLE);
			break;
		case R.id.speed_ll:
			speed_data_ll.setVisibility(View.VISIBLE);
			history_sport_index4.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void init() {
		// Integer.valueOf throws if the stored value is not numeric. The default "0" gives metric.
		distanceUnit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
				"DistanceUnit", "0"));
		// The weight falls back to 65 when nothing is stored; it feeds the calorie estimate below.
		weight = Float.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "Weight",
				"65"));

		llShare = (RadioButton) findViewById(R.id.radio_share);

		llShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing starts from a map snapshot, so mapSnapshotCallback receives the image
				// and passes it on.
				mBaiduMap.snapshot(mapSnapshotCallback);
			}
		});

		tvDate = (TextView) findViewById(R.id.tv_record_time);
		tvTotalDistanceUnit = (TextView) findViewById(R.id.tvDistanceUnit);
		tvTotalDistance = (TextView) findViewById(R.id.tv_running_distance);
		tvPace = (TextView) findViewById(R.id.tv_speed);
		tvPaceUnit = (TextView) findViewById(R.id.tvPaceUnit);
		tvTotalTime = (TextView) findViewById(R.id.tv_time);
		tvRunningCalories = (TextView) findViewById(R.id.tv_cal);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		// Types outside 0 to 3 leave the layout's default icon in place.
		switch (type) {
		case 0:
			iv_type.setImageResource(R.drawable.walking_xh);
			break;
		case 1:
			iv_type.setImageResource(R.drawable.running_xh);
			break;
		case 2:
			iv_type.setImageResource(R.drawable.bycicle_xh);
			break;
		case 3:
			iv_type.setImageResource(R.drawable.climbing_xh);
			break;
		}
		tvDate.setText(starttime);
		detail_date_tx.setText(starttime);

		// Stride is stored in centimetres as text with a default of "70"; the imperial branch
		// converts it to inches.
		String stepStride = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "StepStride",
				"70");

		switch (distanceUnit) {
		case 0:// 公制
			String cm = getResources().getString(R.string.stride_unit_cm);
			history_stepstride_tv.setText(String.format(Locale.ENGLISH, "%1$s %2$s", stepStride, cm));
			tvTotalDistance.setText(distanceFmt.format(totaldistance * 1.0 / 1000));
			tvTotalDistanceUnit.setText(R.string.running_distance_km);
			tvPaceUnit.setText(R.string.running_pace_km);
			detail_distance_tx.setText(distanceFmt.format(totaldistance * 1.0 / 1000));
			detail_distanceUnit_tx.setText(R.string.running_distance_km);
			if (totaldistance == 0) {
				tvPace.setText("00'00\"");
				history_pace_tv.setText("00'00\"" + getResources().getString(R.string.running_pace_km));
				history_speed_tv.setText("0.00" + getResources().getString(R.string.history_sport_speed_unitkm));
			} else {
				// The division is between longs, so the seconds per km are truncated before the
				// cast, e.g. 1500 s over 5000 m gives 1500000/5000 = 300, shown as 05'00".
				double totalPace = (double) ((totaltime * 1000) / (totaldistance));
				// Speed in km/h is metres divided by milliseconds-per-hour units, e.g. 5000 /
				// (1500*1000/3600) = 5000/416.67 = 12.00.
				double totalSpeed = totaldistance / (totaltime * 1000 /
						3600d);
				history_speed_tv.setText(distanceFmt.format(totalSpeed) + getResources().getString(R.string.history_sport_speed_unitkm));
				// Paces of an hour or more per unit also show hours, e.g. 4000 s gives 4000/3600 =
				// 1 h, (4000%3600)/60 = 6 min and 4000%60 = 40 s, shown as 01H 06'40".
				if (totalPace < 3600) {
					tvPace.setText(String.format("%1$02d'%2$02d\"",
							(int)(totalPace / 60), (int)(totalPace % 60)));
					history_pace_tv.setText(
							String.format("%1$02d'%2$02d\"", (int)(totalPace / 60), (int)(totalPace % 60))
									+ getResources().getString(R.string.running_pace_km));
				} else {
					tvPace.setText(String.format("%1$02dH %2$02d'%3$02d\"",
							(int)(totalPace / 3600), (int)((totalPace % 3600) / 60), (int)(totalPace % 60)));
					history_pace_tv.setText(String.format("%1$02dH %2$02d'%3$02d\"",
							(int)(totalPace / 3600), (int)((totalPace % 3600) / 60), (int)(totalPace % 60))
							+ getResources().getString(R.string.running_pace_km));
				}
			}

			break;

		case 1:// 英制
			String inch = getResources().getString(R.string.stride_unit_inch);
			// Stays "0.0" when the stored stride cannot be parsed, because the exception is caught
			// and only printed.
			String inStepStride = "0.0";
			try {
				// Centimetres times CM2INCH, rounded half-up to one decimal place.
				inStepStride = new BigDecimal((Float.valueOf(stepStride)) * CommonAttributes.CM2INCH)
						.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()
						+ "";
			} catch (Exception e) {
				e.printStackTrace();
			}
			history_stepstride_tv.setText(String.format(Locale.ENGLISH, "%1$s %2$s", inStepStride, inch));
			tvTotalDistance
					.setText(distanceFmt.format(totaldistance * CommonAttributes.KM2MILE * 1.0 / 1000));
			tvTotalDistanceUnit.setText(R.string.running_distance_mi);
			tvPaceUnit.setText(R.string.running_pace_mi);
			detail_distance_tx
					.setText(distanceFmt.format(totaldistance * CommonAttributes.KM2MILE * 1.0 / 1000));
			detail_distanceUnit_tx.setText(R.string.running_distance_mi);
			if (totaldistance == 0) {
				tvPace.setText("00'00\"");
				history_pace_tv.setText("00'00\"" + getResources().getString(R.string.running_pace_mi));
				history_speed_tv.setText("0.00" + getResources().getString(R.string.history_sport_speed_unitmile));
			} else {
				double totalPace;// 配速(秒)
				// Unlike the metric branch, this uses floating-point division, so the seconds per
				// mile keep their fraction until the int casts below.
				totalPace = (totaltime * 1000) / (totaldistance * CommonAttributes.KM2MILE);
				double totalSpeed = totaldistance * CommonAttributes.KM2MILE / (totaltime * 1000 /
						3600d);
				history_speed_tv.setText(distanceFmt.format(totalSpeed) + getResources().getString(R.string.history_sport_speed_unitmile));
				if (totalPace < 3600) {
					tvPace.setText(String.format("%1$02d'%2$02d\"",
							(int)(totalPace / 60), (int)(totalPace % 60)));
					history_pace_tv.setText(
							String.format("%1$02d'%2$02d\"", (int)(totalPace / 60), (int)(totalPace % 60))
									+ getResources().getString(R.string.running_pace_mi));
				} else {
					tvPace.setText(String.format("%1$02dH %2$02d'%3$02d\"",
							(int)(totalPace / 3600), (int)((totalPace % 3600) / 60), (int)(totalPace % 60)));
					history_pace_tv.setText(String.format("%1$02dH %2$02d'%3$02d\"",
							(int)(totalPace / 3600), (int)((totalPace % 3600) / 60), (int)(totalPace % 60))
							+ getResources().getString(R.string.running_pace_mi));
				}
			}
			break;
		}

		// Calories are kilometres × weight × RUNNINGCALORIEQUOTE, so they are zero for a zero
		// distance whatever the time.
		double runningCalories = ((double) totaldistance) / 1000 * weight * CommonAttributes.RUNNINGCALORIEQUOTE;
		tvRunningCalories.setText(caloriesFmt.format(runningCalories));
		// The same DateUtil text is shown in both the summary and the detail panel.
		tvTotalTime.setText(DateUtil.getTime(totaltime));

		history_time_tv.setText(DateUtil.getTime(totaltime));
		history_step_tv.setText(totalstep + "");
		history_cal_tv.setText(caloriesFmt.format(runningCalories));
		history_heart_tv.setText(satellite_number + "bpm");
		mMapView = (MapView) findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();
		// Track drawing waits for this callback, so map calls made here act on a loaded map.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				ArrayList<RunningHistoryDetailInfoItem> list = detailInfos.getAllItem();
				if (list.size() > 0) {
					// The first stored point is used as-is. It is neither converted nor checked
					// for zero coordinates, unlike the points drawn later.
					RunningHistoryDetailInfoItem item = list.get(0);
					LatLng startPoint = new LatLng(item.latitude, item.longitude);
					MapStatusUpdate mapstatus = MapStatusUpdateFactory.newLatLng(startPoint);
					mBaiduMap.animateMapStatus(mapstatus);
					BitmapDescriptor stop_bit = BitmapDescriptorFactory.fromResource(R.drawable.running_geo);
					OverlayOptions options = new MarkerOptions().position(startPoint).icon(stop_bit);
					mBaiduMap.addOverlay(options);
				}
				// With no stored points the map is cleared and zoomed out to level 1 on a fixed
				// coordinate. Otherwise loadRunningHistoryDetailData clears the map again, so the
				// start marker added above is replaced by its end marker.
				if (list.size() == 0) {
					MapStatusUpdate mapstatus = MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.902597, 116.414898), 1);
					mBaiduMap.clear();
					mBaiduMap.animateMapStatus(mapstatus);
				} else {
					loadRunningHistoryDetailData();
				}
			}
		});
		// The empty handler leaves touches without any extra action.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				// 暂时屏蔽地图的touch事件
			}
		});
		mMapView.showZoomControls(false);
	}

	/**
	 * 加载跑步轨迹数据
	 */
	private void loadRunningHistoryDetailData() {
		// A fresh list on each call, so repeated loads do not append to the previous track.
		pts = new ArrayList<LatLng>();

		// Removes the marker placed by the map-loaded callback before the track is drawn.
		mBaiduMap.clear();
		ArrayList<RunningHistoryDetailInfoItem> list = detailInfos.getAllItem();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLng endPoint = null;
		LatLng lastPoint = null;
		for (int i = 0; i < list.size(); i++) {
			RunningHistoryDetailInfoItem item = list.get(i);
			// Both coordinates exactly zero marks a point without a fix; such points are dropped
			// entirely and do not move lastPoint or endPoint.
			if (item.latitude != 0 || item.longitude != 0) {
				LatLng point = new LatLng(item.latitude, item.longitude);
				// Each point is converted from the COMMON coordinate type into the map's
				// coordinates before any distance is measured, so the 5 m and 50 m limits apply to
				// converted positions.
				CoordinateConverter converter = new CoordinateConverter();
				converter.from(CoordinateConverter.CoordType.COMMON);
				converter.coord(point);
				point = converter.convert();
				// endPoint follows every converted point, including ones filtered out below, so the end
				// marker sits on the last point with a fix even when that point is not part of the
				// drawn line.
				endPoint = point;
				if (lastPoint != null) {
					double distance = DistanceUtil.getDistance(point, lastPoint);
					// Steps under 5 m or over 50 m are left out of the line, but lastPoint still
					// advances, so the next point is measured against the skipped one rather than
					// the last drawn one.
					if (distance < 5 || (distance > 50)) {
						lastPoint = point;
						continue;
					}
					lastPoint = point;
					builder.include(point);
					//过滤相近的重复点
					pts.add(point);
				} else {
					// The first point with a fix is always drawn and always starts the bounds,
					// with no distance check.
					lastPoint = point;
					builder.include(point);
					pts.add(point);
				}
			}
		}
		

		// The polyline needs at least two points; tracks longer than 20000 filtered points are not
		// drawn at all, though the end marker and bounds still apply.
		if ((pts.size() >= 2) && (pts.size() <= 20000)) {
			OverlayOptions polylineOption = new PolylineOptions().points(pts)
					.color(getResources().getColor(R.color.map_route_color)).width(pathWidth);
			// 在地图上画出直线
			mBaiduMap.addOverlay(polylineOption);
		}
		if (endPoint != null) {
			MapStatusUpdate mapstatus = MapStatusUpdateFactory.newLatLng(endPoint);

			mBaiduMap.animateMapStatus(mapstatus);
			// Reuses the same marker image as the start marker in the map-loaded callback.
			BitmapDescriptor stop_bit = BitmapDescriptorFactory.fromResource(R.drawable.running_geo);
			OverlayOptions options = new MarkerOptions().position(endPoint).icon(stop_bit);

			mBaiduMap.addOverlay(options);
		}
		// The bounds cover only the points that were added to the line, so this final animation
		// overrides the centering on endPoint above.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}

	private void Logi(String str) {
		Log.i(TAG, str);
	}

	/**
	 * Grouped with two fixed decimals, e.g. 1234.5 formats as "1,234.50" and 0 as "0.00".
	 */
	DecimalFormat distanceFmt = new DecimalFormat(",##0.00");

	/**
	 * Same pattern as distanceFmt, used for the calorie value in both the summary and the detail
	 * panel.
	 */
	DecimalFormat caloriesFmt = new DecimalFormat(",##0.00");

	// shareWithBitmap2分享截图画面
	BaiduMap.SnapshotReadyCallback mapSnapshotCallback = new BaiduMap.SnapshotReadyCallback(){
		@Override
		public void onSnapshotReady(Bitmap bitmap) {
			// The visible window frame is read into a Rect; the bitmap passed on is the map
			// snapshot itself.
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// Hands the snapshot to ScreenShot.shareWithBitmap2 with this activity as context.
			ScreenShot.shareWithBitmap2(RunningDetailActivity.this,bitmap,"",0);
		}
	};
}
