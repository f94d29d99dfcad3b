// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map's content.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** Keeps the markers and lines that the app adds and where the map looks; its MapView draws them. */
public class BaiduMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap bitmap);
	}

	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	MapStatusUpdate status;
	float zoom = 16;
	OnMapTouchListener touchListener;
	private final MapView view;
	private OnMapLoadedCallback loadedCallback;
	private boolean loaded;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	/** Called by the view once it is on screen: the map is loaded then. */
	void onLoaded() {
		if (!loaded && loadedCallback != null) {
			loaded = true;
			loadedCallback.onMapLoaded();
		}
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	/** Moves the camera; an update to a box around no points leaves it where it is. */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.bounds != null && update.bounds.northeast == null) {
			return;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		status = update;
		view.invalidate();
	}

	/** Draws the map as it is into a bitmap and hands it over. */
	public void snapshot(SnapshotReadyCallback callback) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		callback.onSnapshotReady(bitmap);
	}
}
