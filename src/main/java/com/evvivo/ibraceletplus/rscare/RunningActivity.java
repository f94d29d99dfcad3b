/*
 * Supplies the Baidu map for the base class's recording. initMap initializes the Baidu SDK before
 * the MapView is built and added to flMap. drawTrack converts each recorded fix from COMMON
 * coordinates into Baidu's coordinate system, then redraws the whole track, marks the newest point
 * and pans to it.
 */
package com.evvivo.ibraceletplus.rscare;

import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoItem;

import java.util.ArrayList;

/** GPS recording on a Baidu map (the track converted as the detail screen does). */
public class RunningActivity extends RunningBaseActivity {

	private BaiduMap mBaiduMap;

	@Override
	protected void initMap() {
		// SDK initialization comes before the MapView is created.
		SDKInitializer.initialize(getApplicationContext());
		MapView mapView = new MapView(this);
		mapView.showZoomControls(false);
		((FrameLayout) findViewById(R.id.flMap)).addView(mapView);
		mBaiduMap = mapView.getMap();
	}

	@Override
	protected void drawTrack(ArrayList<RunningHistoryDetailInfoItem> track) {
		ArrayList<LatLng> pts = new ArrayList<LatLng>();
		for (RunningHistoryDetailInfoItem item : track) {
			pts.add(new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
					.coord(new LatLng(item.latitude, item.longitude)).convert());
		}
		// This relies on the base class never passing an empty track.
		LatLng last = pts.get(pts.size() - 1);
		// Clearing first makes each call redraw the full track instead of stacking overlays from
		// earlier fixes.
		mBaiduMap.clear();
		// A line needs at least two points, so after the first fix only the marker is drawn.
		if (pts.size() >= 2) {
			mBaiduMap.addOverlay(new PolylineOptions().points(pts).color(getResources().getColor(R.color.map_route_color)).width(pathWidth));
		}
		mBaiduMap.addOverlay(new MarkerOptions().position(last).icon(BitmapDescriptorFactory.fromResource(R.drawable.running_geo)));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(last));
	}
}
