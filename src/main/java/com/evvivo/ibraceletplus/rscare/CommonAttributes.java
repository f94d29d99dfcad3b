package com.evvivo.ibraceletplus.rscare;

/** Constants shared by the screens and the band link. */
public class CommonAttributes {

	/** Kilometres to miles. */
	public static final double KM2MILE = 0.621371;
	/** Centimetres to inches. */
	public static final float CM2INCH = 0.393701f;
	/** Calories per kilometre and kilogram of body weight. */
	public static final double RUNNINGCALORIEQUOTE = 1.036;
	/** Width of a drawn track, in dp. */
	public static final int RUNNING_PATH_WIDTH = 4;
	/** The name a band advertises under while it waits for a firmware image. */
	public static final String NORDIC_OTA_NAME = "DfuTarg";
	/** The LINE messenger's package. */
	public static final String NOTIFICATION_PACKAGE_LINE = "jp.naver.line.android";
}
