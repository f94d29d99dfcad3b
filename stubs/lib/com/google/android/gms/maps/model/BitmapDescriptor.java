// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves: a marker image.
package com.google.android.gms.maps.model;

/** A marker image: a drawable resource. */
public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
