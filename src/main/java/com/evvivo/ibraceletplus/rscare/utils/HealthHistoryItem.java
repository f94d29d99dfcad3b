package com.evvivo.ibraceletplus.rscare.utils;

/** A health reading, or the average of the readings in one minute, day or month (value2: diastolic pressure). */
public class HealthHistoryItem {

	private String time;
	private int value;
	private int value2;

	public HealthHistoryItem(String time, int value, int value2) {
		this.time = time;
		this.value = value;
		this.value2 = value2;
	}

	public String getTime() {
		return time;
	}

	public int getValue() {
		return value;
	}

	public int getValue2() {
		return value2;
	}
}
