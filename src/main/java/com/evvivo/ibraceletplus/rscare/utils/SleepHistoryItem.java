package com.evvivo.ibraceletplus.rscare.utils;

import java.util.HashMap;

/**
 * Seconds of awake, extremely light, light and deep sleep in one hour, night or month, with each
 * stage's share of the largest in the charted period; as a query result, the rows it found by time.
 */
public class SleepHistoryItem {

	private int mAwake, mExtremelyLight, mLight, mDeep;
	private int mAwakeRate, mExtremelyLightRate, mLightRate, mDeepRate;
	private HashMap<String, SleepHistoryItem> alHistoryItem = new HashMap<String, SleepHistoryItem>();

	public SleepHistoryItem(int awake, int extremelyLight, int light, int deep) {
		mAwake = awake;
		mExtremelyLight = extremelyLight;
		mLight = light;
		mDeep = deep;
	}

	public int getmAwake() {
		return mAwake;
	}

	public int getmExtremelyLight() {
		return mExtremelyLight;
	}

	public int getmLight() {
		return mLight;
	}

	public int getmDeep() {
		return mDeep;
	}

	public void setmAwakeRate(int rate) {
		mAwakeRate = rate;
	}

	public void setmExtremelyLightRate(int rate) {
		mExtremelyLightRate = rate;
	}

	public void setmLightRate(int rate) {
		mLightRate = rate;
	}

	public void setmDeepRate(int rate) {
		mDeepRate = rate;
	}

	/** The rows by their time. */
	public HashMap<String, SleepHistoryItem> getAlHistoryItem() {
		return alHistoryItem;
	}
}
