// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves: marker images.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
