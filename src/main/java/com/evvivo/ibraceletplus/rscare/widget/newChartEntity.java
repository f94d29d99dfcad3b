package com.evvivo.ibraceletplus.rscare.widget;

import com.evvivo.ibraceletplus.rscare.utils.HealthHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SleepHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SportHistoryItem;

import java.util.HashMap;
import java.util.List;

/** What one records chart shows, as PremierRecordFragment fills it for newDupChartView. */
public class newChartEntity {

	public String title;
	/** 1 day, 2 week, 3 month, 4 year. */
	public int chartPeriodType;
	/** 1 steps, 2 calories, 3 distance, 4 sleep, 5 deep sleep, 9 heart rate, 10 temperature, 12 blood pressure, 13 SpO2. */
	public int chartActivityType;
	public String theDay;
	/** Where the title is drawn, in dp; the plot starts below startY. */
	public int startX, startY;
	public int C_height;
	/** 0 for km and the 24-hour clock, 1 for miles and the 12-hour clock. */
	public int measureUnite;
	/** Horizontal grid lines (scale) and the bar gap (scale2). */
	public int scale, scale2;
	/** Plot height, bar width and side padding, in dp. */
	public int row_height, row_weight, padding_weight;
	/** The axis slots, each "slot,label,flag"; labels are drawn where flag is 1. */
	public List<String> hList;
	/** The data key of each slot. */
	public List<String> wList;
	public HashMap<String, SportHistoryItem> map;
	public HashMap<String, SleepHistoryItem> mapSleep;
	public HashMap<String, HealthHistoryItem> mapHealth;
	/** The day's 10-minute sleep rows by their time (day charts of sleep). */
	public HashMap<String, SportHistoryItem> mapSleepDay;
	/** The top of the scale: steps, kcal, km, seconds of sleep or the reading's unit. */
	public String chartGoal;
	public String lastDataValue;
	public String averageData;
	public String lastDataTime;

	public newChartEntity(String title) {
		this.title = title;
	}
}
