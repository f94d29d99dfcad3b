// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves: the map's controls.
package com.google.android.gms.maps;

/** Which controls the map shows; the stand-in draws none, so the choices are dropped. */
public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
