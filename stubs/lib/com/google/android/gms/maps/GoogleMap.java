// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves: the map's content.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and lines that the app adds and the camera, and draws them on a plain
 * background (no tiles): a box to fit, or a centre at a zoom level (256 * 2^zoom pixels around the world).
 */
public class GoogleMap {

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap bitmap);
	}

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraUpdate camera;

	GoogleMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		view.invalidate();
	}

	/**
	 * The camera jumps at once here, whereas the Google Maps SDK animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Nothing is returned here, unlike the Google Maps SDK, whose addMarker gives back a Marker
	 * and addPolyline a Polyline for later changes.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
		view.invalidate();
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		view.invalidate();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		view.invalidate();
	}

	/** Draws the map as it is into a bitmap and hands it over. */
	public void snapshot(SnapshotReadyCallback callback) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		callback.onSnapshotReady(bitmap);
	}

	void draw(Canvas canvas) {
		// Only a flat colour is drawn, with no tiles, and latitude maps linearly to pixels, unlike
		// the Google Maps SDK, which draws tiles in the Web Mercator projection.
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		if (camera == null) {
			return;
		}
		int w = view.getWidth(), h = view.getHeight();
		double centerLat, centerLng, scale;
		if (camera.bounds != null) {
			LatLng ne = camera.bounds.northeast, sw = camera.bounds.southwest;
			centerLat = (ne.latitude + sw.latitude) / 2;
			centerLng = (ne.longitude + sw.longitude) / 2;
			scale = Math.min((w - 2 * camera.padding) / Math.max(ne.longitude - sw.longitude, 1e-6),
					(h - 2 * camera.padding) / Math.max(ne.latitude - sw.latitude, 1e-6));
		} else {
			centerLat = camera.target.latitude;
			centerLng = camera.target.longitude;
			scale = 256 * Math.pow(2, camera.zoom) / 360;
		}
		for (PolylineOptions line : polylines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			List<LatLng> pts = line.getPoints();
			for (int i = 1; i < pts.size(); i++) {
				canvas.drawLine((float) (w / 2 + (pts.get(i - 1).longitude - centerLng) * scale), (float) (h / 2 - (pts.get(i - 1).latitude - centerLat) * scale),
						(float) (w / 2 + (pts.get(i).longitude - centerLng) * scale), (float) (h / 2 - (pts.get(i).latitude - centerLat) * scale), paint);
			}
		}
		for (MarkerOptions marker : markers) {
			Bitmap icon = BitmapFactory.decodeResource(view.getResources(), marker.getIcon().resourceId);
			canvas.drawBitmap(icon, (float) (w / 2 + (marker.getPosition().longitude - centerLng) * scale) - icon.getWidth() / 2,
					(float) (h / 2 - (marker.getPosition().latitude - centerLat) * scale) - icon.getHeight() / 2, null);
		}
	}
}
