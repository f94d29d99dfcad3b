// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves: the map fragment.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A fragment showing a GoogleMap; getMapAsync hands the map over once the fragment's view exists. */
public class MapFragment extends Fragment {

	private GoogleMap map;
	private View mapView;
	private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapCanvas(inflater.getContext());
		map = new GoogleMap(mapView);
		mapView.post(new Runnable() {
			@Override
			public void run() {
				for (OnMapReadyCallback callback : waiting) {
					callback.onMapReady(map);
				}
				waiting.clear();
			}
		});
		return mapView;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		if (map == null) {
			waiting.add(callback);
			return;
		}
		mapView.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	private class MapCanvas extends View {
		MapCanvas(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			map.draw(canvas);
		}
	}
}
