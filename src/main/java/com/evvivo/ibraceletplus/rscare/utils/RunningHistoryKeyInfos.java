package com.evvivo.ibraceletplus.rscare.utils;

import java.util.HashMap;

/** GPS records by running_id (the start time's digits, so the ids sort as the records began). */
public class RunningHistoryKeyInfos {

	private HashMap<String, RunningHistoryKeyInfoItem> allItem = new HashMap<String, RunningHistoryKeyInfoItem>();

	public HashMap<String, RunningHistoryKeyInfoItem> getAllItem() {
		return allItem;
	}
}
