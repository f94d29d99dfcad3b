package com.evvivo.ibraceletplus.rscare.utils;

import java.util.HashMap;

/**
 * Steps with their distance and calories at one time (a 10-minute row, an hour, a day or a
 * month); as a query result, the rows it found by time.
 */
public class SportHistoryItem {

	private int step;
	private int distance;
	private int calorie;
	private String addDate;
	private int stepRate, distanceRate, calorieRate;
	private int stepGoalRate, distanceGoalRate, calorieGoalRate;
	private HashMap<String, SportHistoryItem> alHistoryItem = new HashMap<String, SportHistoryItem>();

	public SportHistoryItem(int step, int distance, int calorie, String addDate) {
		this.step = step;
		this.distance = distance;
		this.calorie = calorie;
		this.addDate = addDate;
	}

	public int getStep() {
		return step;
	}

	public int getDistance() {
		return distance;
	}

	public int getCalorie() {
		return calorie;
	}

	public String getAddDate() {
		return addDate;
	}

	/** The rows by their time. */
	public HashMap<String, SportHistoryItem> getAlHistoryItem() {
		return alHistoryItem;
	}

	public void setStepRate(int stepRate) {
		this.stepRate = stepRate;
	}

	public void setDistanceRate(int distanceRate) {
		this.distanceRate = distanceRate;
	}

	public void setCalorieRate(int calorieRate) {
		this.calorieRate = calorieRate;
	}

	public void setStepGoalRate(int stepGoalRate) {
		this.stepGoalRate = stepGoalRate;
	}

	public void setDistanceGoalRate(int distanceGoalRate) {
		this.distanceGoalRate = distanceGoalRate;
	}

	public void setCalorieGoalRate(int calorieGoalRate) {
		this.calorieGoalRate = calorieGoalRate;
	}
}
