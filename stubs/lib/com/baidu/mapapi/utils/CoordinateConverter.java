// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: coordinate conversion.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Converts a position into the map's own coordinates (BD-09) with the published GCJ-02 to BD-09 formula. */
public class CoordinateConverter {

	public enum CoordType {
		/** GCJ-02, the common coordinates of Chinese map services. */
		COMMON
	}

	private LatLng coord;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	public LatLng convert() {
		double x = coord.longitude, y = coord.latitude, xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
