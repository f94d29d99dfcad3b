package com.evvivo.ibraceletplus.rscare.utils;

/**
 * One GPS record: type 0 walking, 1 running, 2 cycling, 3 climbing; start time as
 * yyyy-MM-dd HH:mm:ss; total time in seconds, distance in metres, pace in seconds per km. In the
 * history list, a month's first record also carries the month's total distance.
 */
public class RunningHistoryKeyInfoItem {

	public String running_id;
	public String starttime;
	public long totaltime;
	public long totaldistance;
	public int totalstep;
	public long pace;
	public int type;
	private boolean bHasHead;
	private int headDistance;

	public RunningHistoryKeyInfoItem(String running_id, String starttime, long totaltime, long totaldistance, int totalstep, long pace, int type) {
		this.running_id = running_id;
		this.starttime = starttime;
		this.totaltime = totaltime;
		this.totaldistance = totaldistance;
		this.totalstep = totalstep;
		this.pace = pace;
		this.type = type;
	}

	public boolean getbHasHead() {
		return bHasHead;
	}

	public void setbHasHead(boolean bHasHead) {
		this.bHasHead = bHasHead;
	}

	public int getHeadDistance() {
		return headDistance;
	}

	public void setHeadDistance(int headDistance) {
		this.headDistance = headDistance;
	}
}
