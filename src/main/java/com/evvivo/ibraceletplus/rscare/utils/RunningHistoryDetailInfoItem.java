package com.evvivo.ibraceletplus.rscare.utils;

/** One point of a record's track, in degrees. */
public class RunningHistoryDetailInfoItem {

	public double latitude;
	public double longitude;

	public RunningHistoryDetailInfoItem(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
