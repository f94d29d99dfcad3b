// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves: the map's controls.
package com.google.android.gms.maps;

/** Which controls the map shows; the stand-in draws none, it only keeps the choice. */
public class UiSettings {

	boolean zoomControlsEnabled = true;
	boolean myLocationButtonEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
