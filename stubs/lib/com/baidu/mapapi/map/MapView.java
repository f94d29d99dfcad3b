// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Shows the map's lines and markers on a plain background (no tiles), seen from the last camera
 * update: a box to fit, or a centre at a zoom level (256 * 2^zoom pixels around the world).
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				map.onLoaded();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches only reach the listener here, and the map neither pans nor zooms, unlike the
		// Baidu SDK's MapView, which moves the map under gestures.
		if (map.touchListener != null) {
			map.touchListener.onTouch(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only a flat colour is drawn here, with no map tiles, unlike the Baidu SDK, whose MapView
		// renders the map itself.
		canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
		MapStatusUpdate status = map.status;
		if (status == null) {
			return;
		}
		double centerLat, centerLng, scale;
		if (status.bounds != null) {
			LatLng ne = status.bounds.northeast, sw = status.bounds.southwest;
			centerLat = (ne.latitude + sw.latitude) / 2;
			centerLng = (ne.longitude + sw.longitude) / 2;
			scale = 0.8 * Math.min(getWidth() / Math.max(ne.longitude - sw.longitude, 1e-6), getHeight() / Math.max(ne.latitude - sw.latitude, 1e-6));
		} else {
			centerLat = status.target.latitude;
			centerLng = status.target.longitude;
			scale = 256 * Math.pow(2, map.zoom) / 360;
		}
		for (OverlayOptions o : map.overlays) {
			if (o instanceof PolylineOptions) {
				PolylineOptions line = (PolylineOptions) o;
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				for (int i = 1; i < line.points.size(); i++) {
					LatLng a = line.points.get(i - 1), b = line.points.get(i);
					canvas.drawLine(x(a, centerLng, scale), y(a, centerLat, scale), x(b, centerLng, scale), y(b, centerLat, scale), paint);
				}
			} else {
				MarkerOptions marker = (MarkerOptions) o;
				Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.icon.resourceId);
				canvas.drawBitmap(icon, x(marker.position, centerLng, scale) - icon.getWidth() / 2,
						y(marker.position, centerLat, scale) - icon.getHeight() / 2, null);
			}
		}
	}

	private float x(LatLng p, double centerLng, double scale) {
		return (float) (getWidth() / 2 + (p.longitude - centerLng) * scale);
	}

	private float y(LatLng p, double centerLat, double scale) {
		return (float) (getHeight() / 2 - (p.latitude - centerLat) * scale);
	}
}
