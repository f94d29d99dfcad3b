/*
 * Shows one recorded workout. onCreate takes the session's id, start time, totals and type from
 * the launching intent and loads its stored track points, then init fills the summary and detail
 * text views in metric or imperial units read from saved settings. The Google map fills in
 * asynchronously: once ready it centres on the first track point with a marker, and
 * loadRunningHistoryDetailData filters the points, draws the route and fits the camera to it. Tab
 * clicks go through showView, and the share button snapshots the map. mGoogleMap and pts are set
 * only on the map-ready path, so route drawing and sharing wait for that callback.
 */
package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evvivo.ibraceletplus.rscare.utils.DateUtil;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoItem;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoList;
import com.evvivo.ibraceletplus.rscare.utils.ScreenShot;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RunningGMapDetailActivity extends Activity implements View.OnClickListener, OnMapReadyCallback {
    private LinearLayout detail_data_ll, chart_data_ll, speed_data_ll;
    private ImageView history_sport_index_iv1, history_sport_index_iv2, history_sport_index_iv3;
    private ImageView history_sport_index1, history_sport_index2, history_sport_index3, history_sport_index4;
    private String TAG = "RunningHistoryActivity";
    private float density;

    private RunningHistoryDetailInfoList detailInfos;
    private TextView detail_distance_tx, detail_distanceUnit_tx, detail_date_tx;
    private LinearLayout trajectory_ll, detail_ll, chart_ll, speed_ll;
    private TextView history_step_tv;
    private TextView history_pace_tv;
    private TextView history_speed_tv;
    private TextView history_time_tv;
    private TextView history_cal_tv;
    private TextView history_heart_tv;
    private TextView history_stepstride_tv;
    private String running_id;
    private String starttime;
    private long totaltime;
    private long totaldistance;
    private int totalstep;
    private int type;

    private Integer distanceUnit;//0是公制 1是美制
    private Float weight;
    private long pace;

    private LinearLayout ll_running_data;
    private int pathWidth;

    private String uid;
    private String macid;//设备唯一标示

    private RadioButton llShare;

    private RelativeLayout iv_type_rl;
    private ImageView iv_type;
    private LinearLayout llNavBar;

    private TextView tvRunningCalories;
    private TextView tvTotalCalories;
    private TextView tvTotalDistance;
    private TextView tvTotalTime;
    private TextView tvDate;
    private TextView tvPace;
    private TextView tvPaceUnit;

    private TextView tvTotalDistanceUnit;
    private TextView tvTotalCaloriesUnit;
    private TextView tvTotalCount;
    private TextView tvTotalCountUnit;

    private IBraceletplusSQLiteHelper iBraceletplusHelper;

    /**
     * The pattern groups thousands and always shows two decimals, so 12345.678 becomes
     * "12,345.68". Separators follow the default locale.
     */
    DecimalFormat distanceFmt = new DecimalFormat(",##0.00");
    DecimalFormat caloriesFmt = new DecimalFormat(",##0.00");

    private MapFragment gmapView;
    private int satellite_number;

    /**
     * Receives the bitmap requested by the share button. The top of the window's visible frame is
     * passed with it so ScreenShot.shareWithBitmap2 can account for the status bar.
     */
    GoogleMap.SnapshotReadyCallback mapSnapshotCallback = new GoogleMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap bitmap) {
            // 占整个显示屏的比例
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // 状态栏的高度
            int top = rect.top;
            // 截图
            ScreenShot.shareWithBitmap2(RunningGMapDetailActivity.this, bitmap, "", top);
        }
    };

    /**
     * 轨迹路线
     */
    private GoogleMap mGoogleMap;

    /**
     * Step order matters here. detailInfos must be loaded before init registers the map callback
     * that reads it, and initDb must run before init, because init reads weight and stride through
     * iBraceletplusHelper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        // Converts the route width constant from dp to pixels. With density 2.0, a width of 4
        // gives 8 px.
        pathWidth = (int) (CommonAttributes.RUNNING_PATH_WIDTH * density);
        Bundle b = getIntent().getExtras();
        running_id = b.getString("running_id");
        starttime = b.getString("starttime");
        totaltime = b.getLong("totaltime");
        totaldistance = b.getLong("totaldistance");
        totalstep = b.getInt("totalstep");
        type = b.getInt("type");
        satellite_number = b.getInt("satellite_number");
        pace = b.getLong("pace");
        // The Baidu SDK is initialised before the layout is inflated and ahead of the DistanceUtil
        // calls made when the route loads.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_gmaprunning_detail);

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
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

        //内容区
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
        // For these four activity types only the trajectory tab is offered. The other three tabs
        // and their separators are hidden, so showView is reached only with trajectory_ll.
        if (type == 0 || type == 1 || type == 2 || type == 3) {
            history_sport_index_iv1.setVisibility(View.GONE);
            history_sport_index_iv2.setVisibility(View.GONE);
            history_sport_index_iv3.setVisibility(View.GONE);
            detail_ll.setVisibility(View.GONE);
            chart_ll.setVisibility(View.GONE);
            speed_ll.setVisibility(View.GONE);
        }

        // Track points come from the shared static helper, not the instance that initDb creates
        // afterwards.
        detailInfos = IBraceletplusSQLiteHelper.getRunningHistoryDetailinfo(BleFragmentActivity.iBraceletplusHelper, running_id);

        initDb();
        init();
    }

    /**
     * Resets every data panel and all four tab indicators to GONE, then reveals the pair for the
     * chosen tab. The trajectory tab has no panel of its own, so only its indicator is shown. An
     * unknown id leaves everything hidden.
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
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trajectory_ll:
            case R.id.detail_ll:
            case R.id.chart_ll:
            case R.id.speed_ll:
                showView(view.getId());
                break;

            default:
                break;
        }
    }

    private void init() {
        // Integer.valueOf throws if the stored value is not numeric. The switch below unboxes this
        // value, and any value other than 0 or 1 leaves the distance, pace and stride views unset.
        distanceUnit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "DistanceUnit", "0"));
        weight = Float.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "Weight", "65"));

        llShare = (RadioButton) findViewById(R.id.radio_share);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // snapshot is asynchronous; the bitmap arrives in mapSnapshotCallback. Before the
                // map is ready there is nothing to share.
                if (mGoogleMap != null) {
                    mGoogleMap.snapshot(mapSnapshotCallback);
                }
            }
        });
        tvDate = (TextView) findViewById(R.id.tv_record_time);
        tvTotalDistance = (TextView) findViewById(R.id.tv_running_distance);
        tvTotalDistanceUnit = (TextView) findViewById(R.id.tvDistanceUnit);
        tvPace = (TextView) findViewById(R.id.tv_speed);
        tvPaceUnit = (TextView) findViewById(R.id.tvPaceUnit);
        tvTotalTime = (TextView) findViewById(R.id.tv_time);
        tvRunningCalories = (TextView) findViewById(R.id.tv_cal);

        iv_type = (ImageView) findViewById(R.id.iv_type);

        // Types outside 0–3 keep whatever image the layout gives iv_type.
        if (type == 0) {
            iv_type.setImageResource(R.drawable.walking_xh);
        } else if (type == 1) {
            iv_type.setImageResource(R.drawable.running_xh);
        } else if (type == 2) {
            iv_type.setImageResource(R.drawable.bycicle_xh);
        } else if (type == 3) {
            iv_type.setImageResource(R.drawable.climbing_xh);
        }

        tvDate.setText(starttime);
        detail_date_tx.setText(starttime);

        // Stride is stored in centimetres with a default of "70". The metric branch shows it as
        // is, and the imperial branch converts it to inches.
        String stepStride = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "StepStride", "70");


        switch (distanceUnit) {
            case 0: {
                final String unit_cm = getResources().getString(R.string.stride_unit_cm);
                history_stepstride_tv.setText(String.format(Locale.ENGLISH, "%1$s %2$s", stepStride, unit_cm));
                // totaldistance is in metres, so 5000 shows as "5.00" km.
                tvTotalDistance.setText(distanceFmt.format(totaldistance * 1.0 / 1000.0));
                tvTotalDistanceUnit.setText(R.string.running_distance_km);
                tvPaceUnit.setText(R.string.running_pace_km);

                detail_distance_tx.setText(distanceFmt.format(totaldistance * 1.0 / 1000.0));
                detail_distanceUnit_tx.setText(R.string.running_distance_km);
                // A zero distance would make the pace division below fail, so fixed zero pace and
                // speed strings are shown instead.
                if (totaldistance == 0) {
                    tvPace.setText("00\'00\"");
                    history_pace_tv.setText("00\'00\"" + getResources().getString(R.string.running_pace_km));
                    history_speed_tv.setText("0.00" + getResources().getString(R.string.history_sport_speed_unitkm));
                } else {
                    // Long division runs before the conversion to double, so pace is whole seconds
                    // per km. With totaltime 1800 and distance 5000: 1800000/5000 = 360 s, shown
                    // as 06'00". Speed is 5000/(1800000/3600.0) = 5000/500 = "10.00".
                    double second = totaltime * 1000l / totaldistance;
                    history_speed_tv.setText(distanceFmt.format(totaldistance / (totaltime * 1000l / 3600.0)) + getResources().getString(R.string.history_sport_speed_unitkm));
                    // Paces under an hour print as mm'ss". Longer ones add hours, so 3900 s prints
                    // as 01H 05'00".
                    if (second < 60 * 60) {
                        tvPace.setText(String.format("%1$02d\'%2$02d\"", (int) (second / 60), (int) (second % 60)));
                        history_pace_tv.setText(String.format("%1$02d\'%2$02d\"", (int) (second / 60), (int) (second % 60)) + getResources().getString(R.string.running_pace_km));
                    } else {
                        tvPace.setText(String.format("%1$02dH %2$02d\'%3$02d\"", (int) (second / 3600), (int) ((second % 3600) / 60), (int) (second % 60)));
                        history_pace_tv.setText(String.format("%1$02dH %2$02d\'%3$02d\"", (int) (second / 3600), (int) ((second % 3600) / 60), (int) (second % 60)) + getResources().getString(R.string.running_pace_km));
                    }
                }
            }
            break;
            case 1: {
                final String unit_inch = getResources().getString(R.string.stride_unit_inch);
                float floatInch = 0;
                try {
                    // If the stored stride does not parse, the exception is only printed and
                    // floatInch stays 0, which shows "0.0".
                    floatInch = Float.valueOf(stepStride) * CommonAttributes.CM2INCH;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rounds half-up to one decimal through BigDecimal, so 27.56 becomes "27.6".
                String inch = String.valueOf(new BigDecimal(floatInch).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
                history_stepstride_tv.setText(String.format(Locale.ENGLISH, "%1$s %2$s", inch, unit_inch));
                tvTotalDistance.setText(distanceFmt.format((totaldistance * CommonAttributes.KM2MILE) * 1.0 / 1000.0));
                tvTotalDistanceUnit.setText(R.string.running_distance_mi);
                tvPaceUnit.setText(R.string.running_pace_mi);
                detail_distance_tx.setText(distanceFmt.format((totaldistance * CommonAttributes.KM2MILE) * 1.0 / 1000.0));
                detail_distanceUnit_tx.setText(R.string.running_distance_mi);

                if (totaldistance == 0) {
                    tvPace.setText("00\'00\"");
                    history_pace_tv.setText("00\'00\"" + getResources().getString(R.string.running_pace_mi));
                    history_speed_tv.setText("0.00" + getResources().getString(R.string.history_sport_speed_unitmile));
                } else {
                    // Same pace and speed logic as the metric branch, but per mile. The distance
                    // is first scaled by KM2MILE.
                    double second = totaltime * 1000l / (totaldistance * CommonAttributes.KM2MILE);
                    history_speed_tv.setText(distanceFmt.format((totaldistance * CommonAttributes.KM2MILE) / (totaltime * 1000l / 3600.0)) + getResources().getString(R.string.history_sport_speed_unitmile));
                    if (second < 60 * 60) {
                        tvPace.setText(String.format("%1$02d\'%2$02d\"", (int) (second / 60), (int) (second % 60)));
                        history_pace_tv.setText(String.format("%1$02d\'%2$02d\"", (int) (second / 60), (int) (second % 60)) + getResources().getString(R.string.running_pace_mi));
                    } else {
                        tvPace.setText(String.format("%1$02dH %2$02d\'%3$02d\"", (int) (second / 3600), (int) ((second % 3600) / 60), (int) (second % 60)));
                        history_pace_tv.setText(String.format("%1$02dH %2$02d\'%3$02d\"", (int) (second / 3600), (int) ((second % 3600) / 60), (int) (second % 60)) + getResources().getString(R.string.running_pace_mi));
                    }
                }

            }
            break;
        }
        // Calories are always worked out from kilometres, whatever unit is displayed: km × stored
        // weight (default 65) × RUNNINGCALORIEQUOTE.
        double runningCalories = totaldistance * 1.0 / 1000.0 * weight * CommonAttributes.RUNNINGCALORIEQUOTE;

        tvRunningCalories.setText(caloriesFmt.format(runningCalories));

        tvTotalTime.setText(DateUtil.getTime(totaltime));

        history_time_tv.setText(DateUtil.getTime(totaltime));


        history_step_tv.setText("" + totalstep);
        history_cal_tv.setText(caloriesFmt.format(runningCalories));
        history_heart_tv.setText(satellite_number + "bpm");

        // The map fragment is declared in the layout, so it is found by id rather than created
        // here.
        gmapView = (MapFragment) getFragmentManager().findFragmentById(R.id.gmapView);
        gmapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                // Clearing first removes any marker or route left on the map before the first
                // point and the polyline are added.
                mGoogleMap.clear();
                // 设置google地图缩放空间按钮
                mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                ArrayList<RunningHistoryDetailInfoItem> all = detailInfos.getAllItem();
                // The camera opens at street-level zoom 16 on the first stored point, even one at
                // 0,0, which loadRunningHistoryDetailData later skips.
                if (all.size() > 0) {
                    RunningHistoryDetailInfoItem trajectoryInfoItem = all.get(0);
                    LatLng geoPoint = new LatLng(trajectoryInfoItem.latitude, trajectoryInfoItem.longitude);
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(geoPoint, 16);
                    mGoogleMap.moveCamera(center);

                    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.running_geo);
                    MarkerOptions markerOption = new MarkerOptions()
                            .position(geoPoint)
                            .icon(markerIcon);

                    mGoogleMap.addMarker(markerOption);
                }
                // With no stored points there is no route, so the camera moves to a fixed point at
                // world zoom 1 and route loading is skipped.
                if (all.size() == 0) {
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(39.902597, 116.414898), 1);
                    mGoogleMap.moveCamera(center);

                    return;
                }
                // Called only from here, after mGoogleMap is assigned, which addPolyline and
                // animateCamera below depend on.
                loadRunningHistoryDetailData();
            }
        });

        gmapView.getMapAsync(this);
    }

    /**
     * Builds pts and a bounds box from the stored points, draws them as one polyline, then
     * animates the camera to fit them.
     */
    private void loadRunningHistoryDetailData() {
        LatLng old = null;
        pts = new ArrayList<LatLng>();
        ArrayList<RunningHistoryDetailInfoItem> all = detailInfos.getAllItem();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < all.size(); i++) {
            RunningHistoryDetailInfoItem item = all.get(i);


            // Points at exactly 0,0 are treated as having no fix. They are dropped and do not
            // become the reference for the next distance check.
            if (item.latitude == 0.0D && item.longitude == 0.0D) {
                continue;
            }

            LatLng point = new LatLng(item.latitude, item.longitude);
            com.baidu.mapapi.model.LatLng geoPoint = new com.baidu.mapapi.model.LatLng(item.latitude, item.longitude);

            // The first valid point is always kept. It anchors the route and the bounds.
            if (old == null) {
                builder.include(point);
                pts.add(point);
            } else {
                // DistanceUtil gives metres between this point and the previous valid one. With
                // steps of 3, 20 and 60 m, only the 20 m point is kept, since 5 and 50 are
                // inclusive bounds.
                double distance = DistanceUtil.getDistance(geoPoint, new com.baidu.mapapi.model.LatLng(old.latitude, old.longitude));

                // 只保留与上一点相距 5~50 米的点
                if (!(distance < 5 || distance > 50)) {
                    builder.include(point);
                    pts.add(point);
                }
            }
            // old advances for every valid point, including dropped ones. Each step is therefore
            // measured from the previous sample, not from the last kept point.
            old = point;
        }

        // A polyline needs at least two points. Routes above 20000 kept points are not drawn,
        // though the camera still fits them.
        if (pts.size() >= 2 && pts.size() <= 20000) {
            PolylineOptions polylineOption = new PolylineOptions().addAll(pts).color(getResources().getColor(R.color.map_route_color)).width(pathWidth);
            mGoogleMap.addPolyline(polylineOption);// 添加路线(轨迹)
        }

        // The 50 is padding in pixels around the bounds of the kept points. With none kept (every
        // point at 0,0) there are no bounds, and the camera stays on the first point.
        if (pts.size() > 0) {
            CameraUpdate center = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
            mGoogleMap.animateCamera(center);
        }
    }

    /**
     * Rebuilt on each call to loadRunningHistoryDetailData. It holds only the points that passed
     * the 0,0 and distance filters.
     */
    ArrayList<LatLng> pts;

    private void Logi(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Opens the app's "ibraceletplus.db" at schema version 1 through this activity's context.
     */
    protected void initDb() {
        iBraceletplusHelper = new IBraceletplusSQLiteHelper(
                this, "ibraceletplus.db", null, 1);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }
}
