package com.evvivo.ibraceletplus.rscare.utils;

import java.util.ArrayList;

/** A record's track, its points in the order they were recorded. */
public class RunningHistoryDetailInfoList {

	private ArrayList<RunningHistoryDetailInfoItem> allItem = new ArrayList<RunningHistoryDetailInfoItem>();

	public ArrayList<RunningHistoryDetailInfoItem> getAllItem() {
		return allItem;
	}
}
