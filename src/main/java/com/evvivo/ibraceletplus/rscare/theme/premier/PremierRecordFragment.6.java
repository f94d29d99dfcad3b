package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Fragment;

import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.utils.HealthHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SleepHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SportHistoryItem;
import com.evvivo.ibraceletplus.rscare.widget.newChartEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds cached weekly summary values and latest health readings, and turns stored history into
 * week chart data.
 */
public class PremierRecordFragment extends Fragment{
    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    private PremierMainActivity mainActivity;
    private int Cal_week_averageData;
    private int Dis_week_averageData;
    private int Steps_week_averageData;
    private int Total_week_averageData;
    private int Deep_week_averageData;
    private int Chart_Cal_week;
    private int Chart_Dis_week;
    private int Chart_Step_week;
    private int Chart_Total_week;
    private int Chart_Deep_day;
    private int chartHeight;
    private String uid = "";
    private String macid = "";
    private String heartRate;
    private String bloodPressure;
    private String temperature;
    private String bloodoxygen;
    private String lastDataTime_heartRate;
    private String lastDataTime_bloodpressure;
    private String lastDataTime_temperature;
    private String lastDataTime_bloodoxygen;
    /**
     * Parsed with yyyy-MM-dd in the health branches, so it must keep that format.
     */
    private String endTime;
    private String startPastTime;

    /**
     * Fills the chart entity, hList, vList and the data maps for a nine-slot week view. Slots 1 to
     * 7 are the seven days ending at getDayTime(0), and slots 0 and 8 are padding. The sport map
     * is always filled. The sleep map is filled only for type 4, and the health map only for types
     * 9, 10, 12 and 13. Both lists are appended to, not cleared, so entries already in them stay
     * in front.
     */
    private void refreshChartWeek(newChartEntity chartEntity, List<String> hList, List<String> vList, HashMap<String, SportHistoryItem> data_sport, HashMap<String, HealthHistoryItem> data_health, HashMap<String, SleepHistoryItem> data_sleep) {
        int activityType = chartEntity.chartActivityType;
        chartEntity.scale = 7;
        chartEntity.scale2 = 1;
        chartEntity.row_height = chartHeight;
        chartEntity.row_weight = 13;
        chartEntity.padding_weight = 8;
        // The trailing padding label is the getDayTime(0) number plus one, so at a month end 31
        // becomes 32, not 1.
        int day = Integer.parseInt(getDayTime(0)) + 1;
        // Each label is day,day,flag. The two padding entries carry 0 and the seven real days
        // carry 1.
        hList.add(Integer.parseInt(getDayTime(7)) + "," + Integer.parseInt(getDayTime(7)) + "," + 0);
        hList.add(Integer.parseInt(getDayTime(6)) + "," + Integer.parseInt(getDayTime(6)) + "," + 1);
        hList.add(Integer.parseInt(getDayTime(5)) + "," + Integer.parseInt(getDayTime(5)) + "," + 1);
        hList.add(Integer.parseInt(getDayTime(4)) + "," + Integer.parseInt(getDayTime(4)) + "," + 1);
        hList.add(Integer.parseInt(getDayTime(3)) + "," + Integer.parseInt(getDayTime(3)) + "," + 1);
        hList.add(Integer.parseInt(getDayTime(2)) + "," + Integer.parseInt(getDayTime(2)) + "," + 1);
        hList.add(Integer.parseInt(getDayTime(1)) + "," + Integer.parseInt(getDayTime(1)) + "," + 1);
        hList.add(Integer.parseInt(getDayTime(0)) + "," + Integer.parseInt(getDayTime(0)) + "," + 1);
        hList.add(day + "," + day + "," + 0);
        chartEntity.hList = hList;

        HashMap<String, SportHistoryItem> temHashMap = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_day", uid, macid, 1, startPastTime, endTime).getAlHistoryItem();
        Iterator<Map.Entry<String, SportHistoryItem>> entries = temHashMap.entrySet().iterator();
        // The maxima start at 1, not 0, so the percentage divisions below never divide by zero,
        // even when no day has data. They cover every returned day, including days that land in
        // padding slot 0.
        int maxStep = 1;
        int maxDistance = 1;
        int maxCalories = 1;
        // Goals come from stored running data, with defaults of 10000, 10000 and 500. A stored
        // value that is not a number throws NumberFormatException here.
        int stepGoal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(10000)));
        int distanceGoal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(10000)));
        int caloriesGoal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(500)));
        int distance;
        int calories;
        while (entries.hasNext()) {
            int step = entries.next().getValue().getStep();
            if (step > maxStep) {
                maxStep = step;
            }
            distance = BleFragmentActivity.calcDistance(step);
            calories = BleFragmentActivity.calcCalorie(step);
            if (distance > maxDistance) {
                maxDistance = distance;
            }
            if (calories > maxCalories) {
                maxCalories = calories;
            }
        }
        entries = temHashMap.entrySet().iterator();
        int[] stepsTemp = new int[9];
        int[] distanceTemp = new int[9];
        int[] caloriesTemp = new int[9];
        int[] stepsRateTemp = new int[9];
        int[] distanceRateTemp = new int[9];
        int[] caloriesRateTemp = new int[9];
        int[] stepsRateGoalTemp = new int[9];
        int[] distanceRateGoalTemp = new int[9];
        int[] caloriesRateGoalTemp = new int[9];
        while (entries.hasNext()) {
            Map.Entry<String, SportHistoryItem> entry = entries.next();
            String dateTime = entry.getKey();
            int step = entry.getValue().getStep();
            distance = PremierMainActivity.calcDistance(step);
            calories = PremierMainActivity.calcCalorie(step);
            // Only the day-of-month field of the yyyy-MM-dd key is compared, so the month and year
            // play no part in choosing a slot.
            int day_week = Integer.valueOf(dateTime.split("-")[2]);
            int flag;
            // Day numbers from newest to oldest map to slots 7 down to 1. Any other day falls into
            // padding slot 0, where a later entry overwrites an earlier one. Slot 8 is never
            // written, so its arrays stay at zero.
            if (day_week == Integer.parseInt(getDayTime(0)))
                flag = 7;
            else if (day_week == Integer.parseInt(getDayTime(1)))
                flag = 6;
            else if (day_week == Integer.parseInt(getDayTime(2)))
                flag = 5;
            else if (day_week == Integer.parseInt(getDayTime(3)))
                flag = 4;
            else if (day_week == Integer.parseInt(getDayTime(4)))
                flag = 3;
            else if (day_week == Integer.parseInt(getDayTime(5)))
                flag = 2;
            else if (day_week == Integer.parseInt(getDayTime(6)))
                flag = 1;
            else flag = 0;
            stepsTemp[flag] = step;
            distanceTemp[flag] = distance;
            caloriesTemp[flag] = calories;
            // Worked example: 6000 steps against a goal of 10000 gives 60. With maxStep 8000, the
            // max-relative rate below gives 75.
            stepsRateGoalTemp[flag] = step * 100 / stepGoal;
            int _d = 0;
            // A stored distance goal of 0 makes this throw ArithmeticException, and the catch
            // leaves the rate at 0. The step and calorie goal divisions have no such catch.
            try {
                _d = distance * 100 / distanceGoal;
            } catch (Exception e) {

            }
            distanceRateGoalTemp[flag] = _d;
            caloriesRateGoalTemp[flag] = calories * 100 / caloriesGoal;
            stepsRateTemp[flag] = step * 100 / maxStep;
            distanceRateTemp[flag] = distance * 100 / maxDistance;
            caloriesRateTemp[flag] = calories * 100 / maxCalories;
        }
        // The key is the 1-based slot number plus a flag that is true only for slot 5 ("5,true").
        // The sleep and health maps use the same keys.
        for (int i = 0; i < 9; i++) {
            String key;
            if ((i + 1) % 5 == 0) {
                key = (i + 1) + ",true";
            } else {
                key = (i + 1) + ",false";
            }
            vList.add(key);
            int step = stepsTemp[i];
            // Negative values are clamped to 0 before they reach the chart.
            if (step < 0)
                step = 0;
            int _d = distanceTemp[i];
            if (_d < 0)
                _d = 0;
            int _c = caloriesTemp[i];
            if (_c < 0)
                _c = 0;
            int stepRate = stepsRateTemp[i];
            if (stepRate < 0)
                stepRate = 0;
            int distanceRate = distanceRateTemp[i];
            if (distanceRate < 0)
                distanceRate = 0;
            int caloriesRate = caloriesRateTemp[i];
            if (caloriesRate < 0)
                caloriesRate = 0;
            int stepGoalRate = stepsRateGoalTemp[i];
            if (stepGoalRate < 0)
                stepGoalRate = 0;
            int distanceGoalRate = distanceRateGoalTemp[i];
            if (distanceGoalRate < 0)
                distanceGoalRate = 0;
            int caloriesGoalRate = caloriesRateGoalTemp[i];
            if (caloriesGoalRate < 0)
                caloriesGoalRate = 0;
            // The date is left empty because the item is addressed only by its slot key.
            SportHistoryItem tempItem = new SportHistoryItem(step, _d, _c, "");
            tempItem.setStepGoalRate(stepGoalRate);
            tempItem.setDistanceGoalRate(distanceGoalRate);
            tempItem.setCalorieGoalRate(caloriesGoalRate);
            tempItem.setStepRate(stepRate);
            tempItem.setDistanceRate(distanceRate);
            tempItem.setCalorieRate(caloriesRate);
            data_sport.put(key, tempItem);
        }

        // 3600 is the floor for the sleep chart ceiling. It is raised only inside the type 4
        // branch, so type 5 always gets 3600. The total compared here adds extremely light, light
        // and deep sleep, leaving awake time out.
        int maxSleepTime = 3600;
        if (activityType == 4) {
            HashMap<String, SleepHistoryItem> data = IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper, "sleep_history_statistic_day", uid, macid, startPastTime, endTime).getAlHistoryItem();
            int maxAwake = 1, maxExtremelyLight = 1, maxLight = 1, maxDeep = 1;
            for (Map.Entry<String, SleepHistoryItem> entry : data.entrySet()) {
                SleepHistoryItem _item = entry.getValue();
                if (_item.getmAwake() > maxAwake)
                    maxAwake = _item.getmAwake();
                if (_item.getmExtremelyLight() > maxExtremelyLight)
                    maxExtremelyLight = _item.getmExtremelyLight();
                if (_item.getmLight() > maxLight)
                    maxLight = _item.getmLight();
                if (_item.getmDeep() > maxDeep)
                    maxDeep = _item.getmDeep();
            }
            // Slots without a sleep record stay null and are put into data_sleep as null values.
            SleepHistoryItem[] sleepHistoryTemp = new SleepHistoryItem[9];
            for (Map.Entry<String, SleepHistoryItem> entry : data.entrySet()) {
                String dateTime = entry.getKey();
                SleepHistoryItem item = entry.getValue();
                if ((item.getmExtremelyLight() + item.getmLight() + item.getmDeep()) > maxSleepTime) {
                    maxSleepTime = item.getmExtremelyLight() + item.getmLight() + item.getmDeep();
                }
                int day_week = Integer.valueOf(dateTime.split("-")[2]);
                int flag;
                if (day_week == Integer.parseInt(getDayTime(0)))
                    flag = 7;
                else if (day_week == Integer.parseInt(getDayTime(1)))
                    flag = 6;
                else if (day_week == Integer.parseInt(getDayTime(2)))
                    flag = 5;
                else if (day_week == Integer.parseInt(getDayTime(3)))
                    flag = 4;
                else if (day_week == Integer.parseInt(getDayTime(4)))
                    flag = 3;
                else if (day_week == Integer.parseInt(getDayTime(5)))
                    flag = 2;
                else if (day_week == Integer.parseInt(getDayTime(6)))
                    flag = 1;
                else flag = 0;
                if (maxAwake <= 0) {
                    item.setmAwakeRate(0);
                } else {
                    item.setmAwakeRate(item.getmAwake() * 100 / maxAwake);
                }
                if (maxExtremelyLight <= 0) {
                    item.setmExtremelyLightRate(0);
                } else {
                    item.setmExtremelyLightRate(item.getmExtremelyLight() * 100 / maxExtremelyLight);
                }
                if (maxLight <= 0) {
                    item.setmLightRate(0);
                } else {
                    item.setmLightRate(item.getmLight() * 100 / maxLight);
                }
                if (maxDeep <= 0) {
                    item.setmDeepRate(0);
                } else {
                    item.setmDeepRate(item.getmDeep() * 100 / maxDeep);
                }
                sleepHistoryTemp[flag] = item;
            }
            for (int i = 0; i < 9; i++) {
                String key;
                if ((i + 1) % 5 == 0) {
                    key = (i + 1) + ",true";
                } else {
                    key = (i + 1) + ",false";
                }
                data_sleep.put(key, sleepHistoryTemp[i]);
            }
        }
        if (activityType == 9) {//heartRate
            HealthHistoryItem[] healthHistoryItems = new HealthHistoryItem[9];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar current = Calendar.getInstance();
            // If endTime does not parse, the stack trace is printed and current keeps the present
            // time, so the upper bound becomes the day after now.
            try {
                current.setTime(sdf.parse(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The query is given the day after endTime as its end date. Adding to DAY_OF_YEAR
            // rolls over month and year ends.
            current.add(Calendar.DAY_OF_YEAR, 1);
            String realEndDate = sdf.format(current.getTime());
            // The four health branches differ only in the type code passed to this query and the
            // lastDataTime field they copy.
            ArrayList<HealthHistoryItem> temp = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 1, startPastTime, realEndDate, "%Y-%m-%d");
            for (int i = 0; i < temp.size(); i++) {
                HealthHistoryItem item = temp.get(i);
                int day_week = Integer.valueOf(item.getTime().split("-")[2]);
                int flag;
                if (day_week == Integer.parseInt(getDayTime(0)))
                    flag = 7;
                else if (day_week == Integer.parseInt(getDayTime(1)))
                    flag = 6;
                else if (day_week == Integer.parseInt(getDayTime(2)))
                    flag = 5;
                else if (day_week == Integer.parseInt(getDayTime(3)))
                    flag = 4;
                else if (day_week == Integer.parseInt(getDayTime(4)))
                    flag = 3;
                else if (day_week == Integer.parseInt(getDayTime(5)))
                    flag = 2;
                else if (day_week == Integer.parseInt(getDayTime(6)))
                    flag = 1;
                else flag = 0;
                // When several items share a day number, the last one in the list wins. Slots with
                // no item are put into data_health as null.
                healthHistoryItems[flag] = item;
            }
            for (int i = 0; i < 9; i++) {
                String key;
                if ((i + 1) % 5 == 0) {
                    key = (i + 1) + ",true";
                } else {
                    key = (i + 1) + ",false";
                }
                data_health.put(key, healthHistoryItems[i]);
            }
            chartEntity.lastDataTime = lastDataTime_heartRate;
        }
        if (activityType == 13) {//bloodOxygen
            HealthHistoryItem[] healthHistoryItems = new HealthHistoryItem[9];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar current = Calendar.getInstance();
            try {
                current.setTime(sdf.parse(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            current.add(Calendar.DAY_OF_YEAR, 1);
            String realEndDate = sdf.format(current.getTime());
            ArrayList<HealthHistoryItem> temp = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 18, startPastTime, realEndDate, "%Y-%m-%d");
            for (int i = 0; i < temp.size(); i++) {
                HealthHistoryItem item = temp.get(i);
                int day_week = Integer.valueOf(item.getTime().split("-")[2]);
                int flag;
                if (day_week == Integer.parseInt(getDayTime(0)))
                    flag = 7;
                else if (day_week == Integer.parseInt(getDayTime(1)))
                    flag = 6;
                else if (day_week == Integer.parseInt(getDayTime(2)))
                    flag = 5;
                else if (day_week == Integer.parseInt(getDayTime(3)))
                    flag = 4;
                else if (day_week == Integer.parseInt(getDayTime(4)))
                    flag = 3;
                else if (day_week == Integer.parseInt(getDayTime(5)))
                    flag = 2;
                else if (day_week == Integer.parseInt(getDayTime(6)))
                    flag = 1;
                else flag = 0;
                healthHistoryItems[flag] = item;
            }
            for (int i = 0; i < 9; i++) {
                String key;
                if ((i + 1) % 5 == 0) {
                    key = (i + 1) + ",true";
                } else {
                    key = (i + 1) + ",false";
                }
                data_health.put(key, healthHistoryItems[i]);
            }
            chartEntity.lastDataTime = lastDataTime_bloodoxygen;
        }
        if (activityType == 10) {//body temperature
            HealthHistoryItem[] healthHistoryItems = new HealthHistoryItem[9];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar current = Calendar.getInstance();
            try {
                current.setTime(sdf.parse(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            current.add(Calendar.DAY_OF_YEAR, 1);
            String realEndDate = sdf.format(current.getTime());
            ArrayList<HealthHistoryItem> temp = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 14, startPastTime, realEndDate, "%Y-%m-%d");
            for (int i = 0; i < temp.size(); i++) {
                HealthHistoryItem item = temp.get(i);
                int day_week = Integer.valueOf(item.getTime().split("-")[2]);
                int flag;
                if (day_week == Integer.parseInt(getDayTime(0)))
                    flag = 7;
                else if (day_week == Integer.parseInt(getDayTime(1)))
                    flag = 6;
                else if (day_week == Integer.parseInt(getDayTime(2)))
                    flag = 5;
                else if (day_week == Integer.parseInt(getDayTime(3)))
                    flag = 4;
                else if (day_week == Integer.parseInt(getDayTime(4)))
                    flag = 3;
                else if (day_week == Integer.parseInt(getDayTime(5)))
                    flag = 2;
                else if (day_week == Integer.parseInt(getDayTime(6)))
                    flag = 1;
                else flag = 0;
                healthHistoryItems[flag] = item;
            }
            for (int i = 0; i < 9; i++) {
                String key;
                if ((i + 1) % 5 == 0) {
                    key = (i + 1) + ",true";
                } else {
                    key = (i + 1) + ",false";
                }
                data_health.put(key, healthHistoryItems[i]);
            }
            chartEntity.lastDataTime = lastDataTime_temperature;
        }
        if (activityType == 12) {//Blood Pressure
            HealthHistoryItem[] healthHistoryItems = new HealthHistoryItem[9];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar current = Calendar.getInstance();
            try {
                current.setTime(sdf.parse(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            current.add(Calendar.DAY_OF_YEAR, 1);
            String realEndDate = sdf.format(current.getTime());
            ArrayList<HealthHistoryItem> temp = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 17, startPastTime, realEndDate, "%Y-%m-%d");
            for (int i = 0; i < temp.size(); i++) {
                HealthHistoryItem item = temp.get(i);
                int day_week = Integer.valueOf(item.getTime().split("-")[2]);
                int flag;
                if (day_week == Integer.parseInt(getDayTime(0)))
                    flag = 7;
                else if (day_week == Integer.parseInt(getDayTime(1)))
                    flag = 6;
                else if (day_week == Integer.parseInt(getDayTime(2)))
                    flag = 5;
                else if (day_week == Integer.parseInt(getDayTime(3)))
                    flag = 4;
                else if (day_week == Integer.parseInt(getDayTime(4)))
                    flag = 3;
                else if (day_week == Integer.parseInt(getDayTime(5)))
                    flag = 2;
                else if (day_week == Integer.parseInt(getDayTime(6)))
                    flag = 1;
                else flag = 0;
                healthHistoryItems[flag] = item;
            }
            for (int i = 0; i < 9; i++) {
                String key;
                if ((i + 1) % 5 == 0) {
                    key = (i + 1) + ",true";
                } else {
                    key = (i + 1) + ",false";
                }
                data_health.put(key, healthHistoryItems[i]);
            }
            chartEntity.lastDataTime = lastDataTime_bloodpressure;
        }
        switch (chartEntity.chartActivityType) {
            case 1://step
                // Ceiling is 1.3 times the largest day, truncated: 8000 gives 10400. Anything
                // below 100 gives 100.
                chartEntity.chartGoal = "" + (maxStep < 100 ? 100 : (int) (maxStep * 1.3));
                chartEntity.lastDataValue = "" + Chart_Step_week;
                chartEntity.averageData = "" + Steps_week_averageData;
                break;
            case 3://distance
                // The division applies to the whole bracketed value, and it is integer division. A
                // max of 3500 gives 7000 / 1000 = 7, and any max under 1000 gives 1.
                chartEntity.chartGoal = "" + (maxDistance < 1000 ? 1000 : maxDistance * 2) / 1000;
                chartEntity.lastDataValue = "" + Chart_Dis_week;
                chartEntity.averageData = "" + Dis_week_averageData;
                break;
            case 2://calories
                // A max of 420 gives 546, and anything below 10 gives 10.
                chartEntity.chartGoal = "" + (maxCalories < 10 ? 10 : (int) (maxCalories * 1.3));
                chartEntity.lastDataValue = "" + Chart_Cal_week;
                chartEntity.averageData = "" + Cal_week_averageData;
                break;
            case 4://Sleep
                chartEntity.chartGoal = "" + maxSleepTime;
                chartEntity.lastDataValue = "" + Chart_Total_week;
                chartEntity.averageData = "" + Total_week_averageData;
                break;
            case 5://DeepSleep
                chartEntity.chartGoal = "" + maxSleepTime;
                chartEntity.lastDataValue = "" + Chart_Deep_day;
                chartEntity.averageData = "" + Deep_week_averageData;
                break;
            // Health charts use fixed ceilings and leave the average empty.
            case 9://heartRate
                chartEntity.chartGoal = "220";
                chartEntity.lastDataValue = heartRate;
                chartEntity.averageData = "";
                break;
            case 10://body temperature
                chartEntity.chartGoal = "40";
                chartEntity.lastDataValue = temperature;
                chartEntity.averageData = "";
                break;
            case 13://bloodOxygen
                chartEntity.chartGoal = "100";
                chartEntity.lastDataValue = bloodoxygen;
                chartEntity.averageData = "";
                break;
            case 12://blood Pressure
                chartEntity.chartGoal = "220";
                chartEntity.lastDataValue = bloodPressure;
                chartEntity.averageData = "";
                break;
            case 11:
                chartEntity.chartGoal = "60";
                chartEntity.lastDataValue = "0";
                chartEntity.averageData = "0";
                break;
            // Other types leave chartGoal, lastDataValue and averageData as they were.
            default:
                break;
        }
    }

}
