// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which no registry here serves: a bounding box.
package com.google.android.gms.maps.model;

/** The smallest box around the included positions; like the SDK's, build() refuses a box around none. */
public class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static class Builder {
		private double north = -90, south = 90, east = -180, west = 180;
		private boolean empty = true;

		public Builder include(LatLng point) {
			north = Math.max(north, point.latitude);
			south = Math.min(south, point.latitude);
			east = Math.max(east, point.longitude);
			west = Math.min(west, point.longitude);
			empty = false;
			return this;
		}

		public LatLngBounds build() {
			if (empty) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
