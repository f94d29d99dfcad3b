// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves: a marker.
package com.google.android.gms.maps.model;

public class MarkerOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
