package com.evvivo.ibraceletplus.rscare.utils;

import java.util.Locale;

/** Time texts of the record screens. */
public class DateUtil {

	/** A duration in seconds as HH:mm:ss, e.g. 3725 as 01:02:05. */
	public static String getTime(long seconds) {
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
