package com.evvivo.ibraceletplus.rscare.utils;

/** One 10-minute slot of the night: its sleep status (1 awake, 3 light, 4 deep) and its arc in degrees. */
public class SleepItem {

	private int status;
	private float sweepAngle;

	public SleepItem(int status, float sweepAngle) {
		this.status = status;
		this.sweepAngle = sweepAngle;
	}

	public int getStatus() {
		return status;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}
}
