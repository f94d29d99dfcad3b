// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a marker image.
package com.baidu.mapapi.map;

/** A marker image: a drawable resource. */
public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
