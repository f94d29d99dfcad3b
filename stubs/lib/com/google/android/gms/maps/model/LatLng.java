// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves: a position.
package com.google.android.gms.maps.model;

/** A position in degrees. */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
