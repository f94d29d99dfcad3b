package com.evvivo.ibraceletplus.rscare.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evvivo.ibraceletplus.rscare.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Phone and app facts that go with the member server's requests. */
public class SysUtils {

	private static final String API_VERSION = "1.0";
	private static final String VID = "rscare";

	public static String getApiVersion() {
		return API_VERSION;
	}

	public static String getVID() {
		return VID;
	}

	/** The password as lower-case hex MD5, as the member server keeps it. */
	public static String calcPasswordMd5(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getPhoneId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	public static String getPhoneName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getPhoneOS(Context context) {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The SIM's mobile country code, or "" without a SIM. */
	public static String get_nation_code(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm != null ? tm.getSimOperator() : null;
		return op != null && op.length() >= 3 ? op.substring(0, 3) : "";
	}

	/**
	 * The band's battery level as shown, in percent: the stored level as is. The version
	 * string (null when unknown) names the model; every model reports percent, so it changes nothing.
	 */
	public static int getBatteryPower(int battery, String deviceVersion) {
		return battery;
	}

	private static final int[] MONTH_NAMES = { R.string.Jan, R.string.Feb, R.string.Mar, R.string.Apr, R.string.May, R.string.Jun,
			R.string.Jul, R.string.Aug, R.string.Sep, R.string.Oct, R.string.Nov, R.string.Dec };

	/** The string resource of a month's short name, counted from 0 (January) as in Calendar. */
	public static int getMonthDes(int month) {
		return MONTH_NAMES[month];
	}
}
