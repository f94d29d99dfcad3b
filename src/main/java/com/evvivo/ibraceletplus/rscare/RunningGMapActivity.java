/*
 * Supplies a Google map for the base class's recording. initMap adds a MapFragment to flMap and
 * waits for it asynchronously. Until the map arrives, drawTrack returns without drawing, while the
 * base class keeps appending fixes to track. When the map is ready, the fixes collected so far are
 * drawn in one go. Each later fix redraws the whole line, moves the marker and re-centres the
 * camera.
 */
package com.evvivo.ibraceletplus.rscare;

import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/** GPS recording on a Google map; fixes before the map is ready are drawn once it is. */
public class RunningGMapActivity extends RunningBaseActivity {

	private GoogleMap mGoogleMap;

	@Override
	protected void initMap() {
		MapFragment mapFragment = new MapFragment();
		// The fragment is added by a transaction, so the map only becomes usable in the onMapReady
		// callback.
		getFragmentManager().beginTransaction().add(R.id.flMap, mapFragment).commit();
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mGoogleMap = googleMap;
				mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
				// Fixes that arrived before the map was ready were skipped by drawTrack. They are
				// drawn here from the stored track.
				if (!track.isEmpty()) {
					drawTrack(track);
				}
			}
		});
	}

	@Override
	protected void drawTrack(ArrayList<RunningHistoryDetailInfoItem> track) {
		// mGoogleMap stays null until onMapReady sets it.
		if (mGoogleMap == null) {
			return;
		}
		ArrayList<LatLng> pts = new ArrayList<LatLng>();
		for (RunningHistoryDetailInfoItem item : track) {
			pts.add(new LatLng(item.latitude, item.longitude));
		}
		LatLng last = pts.get(pts.size() - 1);
		mGoogleMap.clear();
		mGoogleMap.addPolyline(new PolylineOptions().addAll(pts).color(getResources().getColor(R.color.map_route_color)).width(pathWidth));
		mGoogleMap.addMarker(new MarkerOptions().position(last).icon(BitmapDescriptorFactory.fromResource(R.drawable.running_geo)));
		// Every fix re-centres the camera on the newest point at zoom level 16.
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(last, 16));
	}
}
