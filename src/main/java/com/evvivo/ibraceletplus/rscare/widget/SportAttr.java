package com.evvivo.ibraceletplus.rscare.widget;

/** What the dashboard's ring shows. */
public class SportAttr {

	public static final int SPORT_FLAG_STEP = 0x01;
	public static final int SPORT_FLAG_DISTANCE = 0x02;
	public static final int SPORT_FLAG_CALORIE = 0x04;
}
