package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Fragment;

import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.utils.HealthHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SleepHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SportHistoryItem;
import com.evvivo.ibraceletplus.rscare.widget.newChartEntity;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Record screen fragment. refreshChartYear reads the readings, averages, last-data times and
 * chartHeight held in these fields but never sets them.
 */
public class PremierRecordFragment extends Fragment {

    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    private PremierMainActivity mainActivity;
    private String uid = "";
    private String macid = "";
    private String curDate;
    private Map<String, String> indexMonthSport;
    private Map<String, String> indexMonthSleep;
    private String heartRate;
    private String temperature;
    private String bloodoxygen;
    private String bloodPressure;
    private String lastDataTime_heartRate;
    private String lastDataTime_temperature;
    private String lastDataTime_bloodoxygen;
    private String lastDataTime_bloodpressure;
    private int chartHeight;
    private int Total_year_averageData;
    private int Chart_Total_year;
    private int Deep_year_averageData;
    private int Chart_Deep_day;
    private int Cal_year_averageData;
    private int Chart_Cal_year;
    private int Steps_year_averageData;
    private int Chart_Step_year;
    private int Dis_year_averageData;
    private int Chart_Dis_year;

    /**
     * Fills a 14-column yearly chart. hList gets the axis entries and list the column keys.
     * sportItemMap gets the sport columns for every chart type; sleepItemMap or healthItemMap is
     * filled only for types 4, 9, 10, 12 and 13. It then sets the entity's ceiling, latest value
     * and average by chart type. curDate must begin with "yyyy-MM". The caller's lists and maps
     * are only appended to, never cleared.
     */
    private void refreshChartYear(newChartEntity newChartViewEntity, List<String> hList, List<String> list, HashMap<String, SportHistoryItem> sportItemMap, HashMap<String, HealthHistoryItem> healthItemMap, HashMap<String, SleepHistoryItem> sleepItemMap) {
        int chartType = newChartViewEntity.chartActivityType;//图表类型

        newChartViewEntity.scale = 3;
        newChartViewEntity.scale2 = 1;
        newChartViewEntity.row_height = chartHeight;
        newChartViewEntity.row_weight = 13;
        newChartViewEntity.padding_weight = 8;

        // tMM is the current month plus one with no wrap, so a December current month gives 13. It
        // labels the 14th column, which carries no data.
        int tMM = Integer.parseInt(getMonthTime(0)) + 1;
        // Each entry is "month,label,flag". The 14 entries run from twelve months back to the
        // month after the current one, with flag 1 on five of them. Columns line up with the
        // result arrays by position.
        hList.add((Integer.parseInt(getMonthTime(12))) + "," + getMonthTime2(12) + ",0");
        hList.add((Integer.parseInt(getMonthTime(11))) + "," + getMonthTime2(11) + ",1");
        hList.add((Integer.parseInt(getMonthTime(10))) + "," + getMonthTime2(10) + ",0");
        hList.add((Integer.parseInt(getMonthTime(9))) + "," + getMonthTime2(9) + ",1");
        hList.add((Integer.parseInt(getMonthTime(8))) + "," + getMonthTime2(8) + ",0");
        hList.add((Integer.parseInt(getMonthTime(7))) + "," + getMonthTime2(7) + ",0");
        hList.add((Integer.parseInt(getMonthTime(6))) + "," + getMonthTime2(6) + ",1");
        hList.add((Integer.parseInt(getMonthTime(5))) + "," + getMonthTime2(5) + ",0");
        hList.add((Integer.parseInt(getMonthTime(4))) + "," + getMonthTime2(4) + ",0");
        hList.add((Integer.parseInt(getMonthTime(3))) + "," + getMonthTime2(3) + ",1");
        hList.add((Integer.parseInt(getMonthTime(2))) + "," + getMonthTime2(2) + ",0");
        hList.add((Integer.parseInt(getMonthTime(1))) + "," + getMonthTime2(1) + ",0");
        hList.add((Integer.parseInt(getMonthTime(0))) + "," + getMonthTime2(0) + ",1");
        hList.add(tMM + "," + tMM + ",0");
        newChartViewEntity.hList = hList;


        String startMonth = "";
        String endMonth = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = format.parse(curDate, pos);
        startMonth = format.format(strtodate);
        startMonth = startMonth + "-01";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(strtodate);
        endMonth = format.format(calendar.getTime());
        endMonth = endMonth + "-12";

        calendar = Calendar.getInstance();
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM");
        try {
            // curDate must start with "yyyy-MM"; a shorter string throws from substring. On
            // ParseException the calendar keeps the current time, so the range falls back to the
            // present month.
            calendar.setTime(format2.parse(curDate.substring(0, 7)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endMonth = format2.format(calendar.getTime());
        // Calendar is lenient here, so a negative month rolls back into the previous year: for a
        // March current month, 2 - 11 = -9 gives April of the year before. startMonth to endMonth
        // therefore spans exactly 12 months, each month number occurring once. That is what lets
        // the loops below match rows by month number alone and ignore the year.
        calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) - 11));
        startMonth = format2.format(calendar.getTime());

        HashMap<String, SportHistoryItem> sportItems = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_month", uid, macid, 1, startMonth, endMonth).getAlHistoryItem();
        Iterator<Map.Entry<String, SportHistoryItem>> iterSport = sportItems.entrySet().iterator();

        //获取运动目标数据
        String goal_step = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(10000));
        String goal_distance = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(10000));
        String goal_calorie = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(500));
        // Stored goals are per day, and times 30 scales them to a month, e.g. the default 10000
        // steps becomes 300000. The stored strings must parse as integers or valueOf throws
        // NumberFormatException.
        int stepGoal = Integer.valueOf(goal_step) * 30;
        int distanceGoal = Integer.valueOf(goal_distance) * 30;
        int calorieGoal = Integer.valueOf(goal_calorie) * 30;
        // Maxima start at 1, not 0, so the bar divisions below never divide by zero, even when the
        // month query returns no rows.
        int maxStep = 1;
        int maxDis = 1;
        int maxCal = 1;
        while (iterSport.hasNext()) {
            Map.Entry<String, SportHistoryItem> entrySport = iterSport.next();
            int step = entrySport.getValue().getStep();
            if (step > maxStep) {
                maxStep = step;
            }
            int distance = BleFragmentActivity.calcDistance(step);
            int calorie = BleFragmentActivity.calcCalorie(step);
            if (distance > maxDis) {
                maxDis = distance;
            }
            if (calorie > maxCal) {
                maxCal = calorie;
            }
        }

        //中间做一个转数据处理---负责处理换算时间
        iterSport = sportItems.entrySet().iterator();
        int[] resultStep = new int[14];
        int[] resultDis = new int[14];
        int[] resultCal = new int[14];
        int[] stepGoalRate = new int[14];
        int[] disGoalRate = new int[14];
        int[] calGoalRate = new int[14];
        int[] resultStepBar = new int[14];
        int[] resultDisBar = new int[14];
        int[] resultCalBar = new int[14];
        while (iterSport.hasNext()) {
            Map.Entry<String, SportHistoryItem> entrySport = iterSport.next();
            String key = entrySport.getKey();
            SportHistoryItem value = entrySport.getValue();
            int tResultStep = value.getStep();
            int tResultDis = PremierMainActivity.calcDistance(tResultStep);
            int tResultCal = PremierMainActivity.calcCalorie(tResultStep);

            // Keys are expected as "yyyy-MM...", so the second dash field is the month.
            // Integer.valueOf accepts a leading zero, so "03" becomes 3. A key without a dash
            // throws ArrayIndexOutOfBoundsException.
            int tStamp = Integer.valueOf(key.split("-")[1]);
            int index = 0;
            // The current month goes to slot 12 and eleven months back to slot 1. A row whose
            // month matches none of these lands in slot 0, which is also the hList column for the
            // month twelve back. Slot 13 is never filled by data and stays zero.
            if (tStamp == (Integer.parseInt(getMonthTime(0)))) {
                index = 12;
                // indexMonthSport must hold a numeric string under every key "1" to "12" that a
                // matching row reaches. A missing key gives null, parseInt throws, and the whole
                // refresh aborts.
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));
            } else if (tStamp == (Integer.parseInt(getMonthTime(1)))) {
                index = 11;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));
            } else if (tStamp == (Integer.parseInt(getMonthTime(2)))) {
                index = 10;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));
            } else if (tStamp == (Integer.parseInt(getMonthTime(3)))) {
                index = 9;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));

            } else if (tStamp == (Integer.parseInt(getMonthTime(4)))) {
                index = 8;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));

            } else if (tStamp == (Integer.parseInt(getMonthTime(5)))) {
                index = 7;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));

            } else if (tStamp == (Integer.parseInt(getMonthTime(6)))) {
                index = 6;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));

            } else if (tStamp == (Integer.parseInt(getMonthTime(7)))) {
                index = 5;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));

            } else if (tStamp == (Integer.parseInt(getMonthTime(8)))) {
                index = 4;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));

            } else if (tStamp == (Integer.parseInt(getMonthTime(9)))) {
                index = 3;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));

            } else if (tStamp == (Integer.parseInt(getMonthTime(10)))) {
                index = 2;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));

            } else if (tStamp == (Integer.parseInt(getMonthTime(11)))) {
                index = 1;
                int szIndex = Integer.parseInt(indexMonthSport.get(String.valueOf(index)));

            }

            // If two rows reach the same slot, which can only happen in slot 0, the one iterated
            // later wins. HashMap gives no order.
            resultStep[index] = tResultStep;
            resultDis[index] = tResultDis;
            resultCal[index] = tResultCal;
            // Goal rate is a whole percent of the monthly goal, e.g. 150000 steps against 300000
            // gives 50. A stored step or calorie goal of 0 throws ArithmeticException here; only
            // the distance rate below falls back to 0.
            stepGoalRate[index] = tResultStep * 100 / stepGoal;
            int disRate = 0;
            try {
                disRate = tResultDis * 100 / distanceGoal;
            } catch (Exception e) {
                disRate = 0;
            }
            disGoalRate[index] = disRate;
            calGoalRate[index] = tResultCal * 100 / calorieGoal;
            // Bars are a percent of the busiest month in the range, which is always 100. For
            // example, 5000 steps against a maximum of 20000 gives 25.
            resultStepBar[index] = tResultStep * 100 / maxStep;
            resultDisBar[index] = tResultDis * 100 / maxDis;
            resultCalBar[index] = tResultCal * 100 / maxCal;
        }
        // All 14 slots are written out, with empty ones as zero items. Keys are "j,true" or
        // "j,false" with j from 1 to 14, true on every fifth column (5 and 10). The same strings
        // go into list, so list and sportItemMap share keys.
        for (int i = 0; i < 14; i++) {
            String format3 = "";
            int j = i + 1;
            if (j % 5 == 0) {
                format3 = "" + j + "," + "true";
            } else {
                format3 = "" + j + "," + "false";
            }
            list.add(format3);

            int tResultStep = resultStep[i];
            // Values are clamped at 0 so a negative stored count or rate never reaches the chart.
            if (tResultStep < 0) {
                tResultStep = 0;
            }
            int tResultDis = resultDis[i];
            if (tResultDis < 0) {
                tResultDis = 0;
            }
            int tResultCal = resultCal[i];
            if (tResultCal < 0) {
                tResultCal = 0;
            }
            int tGoalRateStep = stepGoalRate[i];
            if (tGoalRateStep < 0) {
                tGoalRateStep = 0;
            }
            int tGoalRateDis = disGoalRate[i];
            if (tGoalRateDis < 0) {
                tGoalRateDis = 0;
            }
            int tGoalRateCal = calGoalRate[i];
            if (tGoalRateCal < 0) {
                tGoalRateCal = 0;
            }

            int resultSportBarStep = resultStepBar[i];
            if (resultSportBarStep < 0) {
                resultSportBarStep = 0;
            }
            int resultSportBarDis = resultDisBar[i];
            if (resultSportBarDis < 0) {
                resultSportBarDis = 0;
            }
            int resultSportBarCal = resultCalBar[i];
            if (resultSportBarCal < 0) {
                resultSportBarCal = 0;
            }
            SportHistoryItem sportHistoryItem = new SportHistoryItem(tResultStep, tResultDis, tResultCal, "");
            sportHistoryItem.setStepGoalRate(tGoalRateStep);
            sportHistoryItem.setDistanceGoalRate(tGoalRateDis);
            sportHistoryItem.setCalorieGoalRate(tGoalRateCal);
            sportHistoryItem.setStepRate(resultSportBarStep);
            sportHistoryItem.setDistanceRate(resultSportBarDis);
            sportHistoryItem.setCalorieRate(resultSportBarCal);
            sportItemMap.put(format3, sportHistoryItem);
        }

        // The sleep ceiling starts at 3600 and only rises, to the largest monthly sum of extremely
        // light, light and deep minutes; awake time is not counted. Type 5 reads it too, but since
        // sleep data is loaded only for type 4, it always sees 3600.
        int maxMinute = 3600;//图表的最大值

        if (chartType == 4) {
            //最大值计算
            HashMap<String, SleepHistoryItem> sleepItems = IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper, "sleep_history_statistic_month", uid, macid, startMonth, endMonth).getAlHistoryItem();
            Iterator<Map.Entry<String, SleepHistoryItem>> iterSleep = sleepItems.entrySet().iterator();
            // Starting the sleep maxima at 1 keeps the rate divisions defined. Each rate is a
            // percent of the largest month for that stage, e.g. 300 deep minutes against a maximum
            // of 1200 gives 25.
            int imaxAwake = 1;
            int imaxExtremelyLight = 1;
            int imaxLight = 1;
            int imaxDeep = 1;
            while (iterSleep.hasNext()) {
                Map.Entry<String, SleepHistoryItem> entrySport = iterSleep.next();
                SleepHistoryItem value = entrySport.getValue();

                if (value.getmAwake() > imaxAwake) {
                    imaxAwake = value.getmAwake();
                }
                if (value.getmExtremelyLight() > imaxExtremelyLight) {
                    imaxExtremelyLight = value.getmExtremelyLight();
                }
                if (value.getmLight() > imaxLight) {
                    imaxLight = value.getmLight();
                }
                if (value.getmDeep() > imaxDeep) {
                    imaxDeep = value.getmDeep();
                }
            }
            SleepHistoryItem[] sleepResult = new SleepHistoryItem[14];
            iterSleep = sleepItems.entrySet().iterator();
            while (iterSleep.hasNext()) {
                Map.Entry<String, SleepHistoryItem> entrySleep = iterSleep.next();
                String key = entrySleep.getKey();
                SleepHistoryItem value = entrySleep.getValue();
                if ((value.getmExtremelyLight() + value.getmLight() + value.getmDeep()) > maxMinute) {
                    maxMinute = (value.getmExtremelyLight() + value.getmLight() + value.getmDeep());
                }
                int tStamp = Integer.valueOf(key.split("-")[1]);
                int index = 0;
                if (tStamp == (Integer.parseInt(getMonthTime(0)))) {
                    index = 12;
                    // Same rule for indexMonthSleep: each reached key "1" to "12" must map to a
                    // numeric string, or parseInt throws.
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(1)))) {
                    index = 11;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(2)))) {
                    index = 10;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(3)))) {
                    index = 9;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(4)))) {
                    index = 8;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(5)))) {
                    index = 7;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(6)))) {
                    index = 6;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(7)))) {
                    index = 5;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(8)))) {
                    index = 4;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(9)))) {
                    index = 3;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(10)))) {
                    index = 2;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                } else if (tStamp == (Integer.parseInt(getMonthTime(11)))) {
                    index = 1;
                    int szIndex = Integer.parseInt(indexMonthSleep.get(String.valueOf(index)));
                }
                if (imaxAwake <= 0) {
                    value.setmAwakeRate(0);
                } else {
                    // Rates are written into the queried items themselves, which are then stored
                    // in sleepItemMap.
                    value.setmAwakeRate((value.getmAwake() * 100) / imaxAwake);
                }
                if (imaxExtremelyLight <= 0) {
                    value.setmExtremelyLightRate(0);
                } else {
                    value.setmExtremelyLightRate((value.getmExtremelyLight() * 100) / imaxExtremelyLight);
                }
                if (imaxLight <= 0) {
                    value.setmLightRate(0);
                } else {
                    value.setmLightRate((value.getmLight() * 100) / imaxLight);
                }
                if (imaxDeep <= 0) {
                    value.setmDeepRate(0);
                } else {
                    value.setmDeepRate((value.getmDeep() * 100) / imaxDeep);
                }
                //各阶段占该阶段最大值的百分比
                sleepResult[index] = value;
            }
            for (int i = 0; i < 14; i++) {
                String format3 = "";
                int j = i + 1;
                if (j % 5 == 0) {
                    format3 = "" + j + "," + "true";
                } else {
                    format3 = "" + j + "," + "false";
                }
                // A slot with no sleep row puts null under its key, so readers of sleepItemMap
                // must handle null values.
                sleepItemMap.put(format3, sleepResult[i]);
            }
        }

        if (chartType == 9) {
            // Health types 9, 13, 10 and 12 follow one pattern. They differ only in the numeric
            // argument to the query and in which lastDataTime field they show. Their month
            // matching has no index map lookup, so it cannot throw on a missing entry.
            HealthHistoryItem[] healthResult = new HealthHistoryItem[14];
            Calendar dd = Calendar.getInstance();//定义日期实例
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");//设置日期格式
            try {
                dd.setTime(df2.parse(curDate.substring(0, 7)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dd.add(Calendar.MONTH, 1);//进行当前日期月份加1
            // The end bound is the month after curDate's month, rolling into the next year for
            // December. The start is the shared startMonth, eleven months back.
            String endDd = df2.format(dd.getTime());
            // Rows are grouped with "%Y-%m", so getTime() must yield a "yyyy-MM" string for the
            // month split below.
            ArrayList<HealthHistoryItem> tList = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 1, startMonth, endDd,"%Y-%m");
            for (int i = 0; i < tList.size(); i++) {
                HealthHistoryItem healthHistoryItem = tList.get(i);
                String tDate = healthHistoryItem.getTime();
                int tStamp = Integer.valueOf(tDate.split("-")[1]);
                int index = 0;
                if (tStamp == (Integer.parseInt(getMonthTime(0)))) {
                    index = 12;
                } else if (tStamp == (Integer.parseInt(getMonthTime(1)))) {
                    index = 11;
                } else if (tStamp == (Integer.parseInt(getMonthTime(2)))) {
                    index = 10;
                } else if (tStamp == (Integer.parseInt(getMonthTime(3)))) {
                    index = 9;
                } else if (tStamp == (Integer.parseInt(getMonthTime(4)))) {
                    index = 8;
                } else if (tStamp == (Integer.parseInt(getMonthTime(5)))) {
                    index = 7;
                } else if (tStamp == (Integer.parseInt(getMonthTime(6)))) {
                    index = 6;
                } else if (tStamp == (Integer.parseInt(getMonthTime(7)))) {
                    index = 5;
                } else if (tStamp == (Integer.parseInt(getMonthTime(8)))) {
                    index = 4;
                } else if (tStamp == (Integer.parseInt(getMonthTime(9)))) {
                    index = 3;
                } else if (tStamp == (Integer.parseInt(getMonthTime(10)))) {
                    index = 2;
                } else if (tStamp == (Integer.parseInt(getMonthTime(11)))) {
                    index = 1;
                }
                healthResult[index] = healthHistoryItem;
            }
            for (int i = 0; i < 14; i++) {
                String format3 = "";
                int j = i + 1;
                if (j % 5 == 0) {
                    format3 = "" + j + "," + "true";
                } else {
                    format3 = "" + j + "," + "false";
                }
                // Months without a row store null in healthItemMap.
                healthItemMap.put(format3, healthResult[i]);
            }
            newChartViewEntity.lastDataTime = lastDataTime_heartRate;
        }
        if (chartType == 13) {
            HealthHistoryItem[] healthResult = new HealthHistoryItem[14];
            Calendar dd = Calendar.getInstance();//定义日期实例
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");//设置日期格式
            try {
                dd.setTime(df2.parse(curDate.substring(0, 7)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dd.add(Calendar.MONTH, 1);//进行当前日期月份加1
            String endDd = df2.format(dd.getTime());
            ArrayList<HealthHistoryItem> tList = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 18, startMonth, endDd,"%Y-%m");
            for (int i = 0; i < tList.size(); i++) {
                HealthHistoryItem healthHistoryItem = tList.get(i);
                String tDate = healthHistoryItem.getTime();
                int tStamp = Integer.valueOf(tDate.split("-")[1]);
                int index = 0;
                if (tStamp == (Integer.parseInt(getMonthTime(0)))) {
                    index = 12;
                } else if (tStamp == (Integer.parseInt(getMonthTime(1)))) {
                    index = 11;
                } else if (tStamp == (Integer.parseInt(getMonthTime(2)))) {
                    index = 10;
                } else if (tStamp == (Integer.parseInt(getMonthTime(3)))) {
                    index = 9;
                } else if (tStamp == (Integer.parseInt(getMonthTime(4)))) {
                    index = 8;
                } else if (tStamp == (Integer.parseInt(getMonthTime(5)))) {
                    index = 7;
                } else if (tStamp == (Integer.parseInt(getMonthTime(6)))) {
                    index = 6;
                } else if (tStamp == (Integer.parseInt(getMonthTime(7)))) {
                    index = 5;
                } else if (tStamp == (Integer.parseInt(getMonthTime(8)))) {
                    index = 4;
                } else if (tStamp == (Integer.parseInt(getMonthTime(9)))) {
                    index = 3;
                } else if (tStamp == (Integer.parseInt(getMonthTime(10)))) {
                    index = 2;
                } else if (tStamp == (Integer.parseInt(getMonthTime(11)))) {
                    index = 1;
                }
                healthResult[index] = healthHistoryItem;
            }
            for (int i = 0; i < 14; i++) {
                String format3 = "";
                int j = i + 1;
                if (j % 5 == 0) {
                    format3 = "" + j + "," + "true";
                } else {
                    format3 = "" + j + "," + "false";
                }
                healthItemMap.put(format3, healthResult[i]);
            }
            newChartViewEntity.lastDataTime = lastDataTime_bloodoxygen;
        }
        if (chartType == 10) {
            HealthHistoryItem[] healthResult = new HealthHistoryItem[14];
            Calendar dd = Calendar.getInstance();//定义日期实例
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");//设置日期格式
            try {
                dd.setTime(df2.parse(curDate.substring(0, 7)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dd.add(Calendar.MONTH, 1);//进行当前日期月份加1
            String endDd = df2.format(dd.getTime());
            ArrayList<HealthHistoryItem> tList = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 14, startMonth, endDd,"%Y-%m");
            for (int i = 0; i < tList.size(); i++) {
                HealthHistoryItem healthHistoryItem = tList.get(i);
                String tDate = healthHistoryItem.getTime();
                int tStamp = Integer.valueOf(tDate.split("-")[1]);
                int index = 0;
                if (tStamp == (Integer.parseInt(getMonthTime(0)))) {
                    index = 12;
                } else if (tStamp == (Integer.parseInt(getMonthTime(1)))) {
                    index = 11;
                } else if (tStamp == (Integer.parseInt(getMonthTime(2)))) {
                    index = 10;
                } else if (tStamp == (Integer.parseInt(getMonthTime(3)))) {
                    index = 9;
                } else if (tStamp == (Integer.parseInt(getMonthTime(4)))) {
                    index = 8;
                } else if (tStamp == (Integer.parseInt(getMonthTime(5)))) {
                    index = 7;
                } else if (tStamp == (Integer.parseInt(getMonthTime(6)))) {
                    index = 6;
                } else if (tStamp == (Integer.parseInt(getMonthTime(7)))) {
                    index = 5;
                } else if (tStamp == (Integer.parseInt(getMonthTime(8)))) {
                    index = 4;
                } else if (tStamp == (Integer.parseInt(getMonthTime(9)))) {
                    index = 3;
                } else if (tStamp == (Integer.parseInt(getMonthTime(10)))) {
                    index = 2;
                } else if (tStamp == (Integer.parseInt(getMonthTime(11)))) {
                    index = 1;
                }
                healthResult[index] = healthHistoryItem;
            }
            for (int i = 0; i < 14; i++) {
                String format3 = "";
                int j = i + 1;
                if (j % 5 == 0) {
                    format3 = "" + j + "," + "true";
                } else {
                    format3 = "" + j + "," + "false";
                }
                healthItemMap.put(format3, healthResult[i]);
            }
            newChartViewEntity.lastDataTime = lastDataTime_temperature;
        }
        if (chartType == 12) {
            HealthHistoryItem[] healthResult2 = new HealthHistoryItem[14];
            Calendar dd = Calendar.getInstance();//定义日期实例
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");//设置日期格式
            try {
                dd.setTime(df2.parse(curDate.substring(0, 7)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dd.add(Calendar.MONTH, 1);//进行当前日期月份加1
            String endDd = df2.format(dd.getTime());
            ArrayList<HealthHistoryItem> tList = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 17, startMonth, endDd,"%Y-%m");
            for (int i = 0; i < tList.size(); i++) {
                HealthHistoryItem data = tList.get(i);
                String tDate = data.getTime();
                int tStamp = Integer.valueOf(tDate.split("-")[1]);
                int index = 0;
                if (tStamp == (Integer.parseInt(getMonthTime(0)))) {
                    index = 12;
                } else if (tStamp == (Integer.parseInt(getMonthTime(1)))) {
                    index = 11;
                } else if (tStamp == (Integer.parseInt(getMonthTime(2)))) {
                    index = 10;
                } else if (tStamp == (Integer.parseInt(getMonthTime(3)))) {
                    index = 9;
                } else if (tStamp == (Integer.parseInt(getMonthTime(4)))) {
                    index = 8;
                } else if (tStamp == (Integer.parseInt(getMonthTime(5)))) {
                    index = 7;
                } else if (tStamp == (Integer.parseInt(getMonthTime(6)))) {
                    index = 6;
                } else if (tStamp == (Integer.parseInt(getMonthTime(7)))) {
                    index = 5;
                } else if (tStamp == (Integer.parseInt(getMonthTime(8)))) {
                    index = 4;
                } else if (tStamp == (Integer.parseInt(getMonthTime(9)))) {
                    index = 3;
                } else if (tStamp == (Integer.parseInt(getMonthTime(10)))) {
                    index = 2;
                } else if (tStamp == (Integer.parseInt(getMonthTime(11)))) {
                    index = 1;
                }
                healthResult2[index] = data;
            }
            for (int i = 0; i < 14; i++) {
                String format3 = "";
                int j = i + 1;
                if (j % 5 == 0) {
                    format3 = "" + j + "," + "true";
                } else {
                    format3 = "" + j + "," + "false";
                }
                healthItemMap.put(format3, healthResult2[i]);
            }
            newChartViewEntity.lastDataTime = lastDataTime_bloodpressure;
        }

        switch (newChartViewEntity.chartActivityType) {
            case 1:
                int stepMax = 0;
                // The step ceiling has a floor of 100 and otherwise 30% headroom over the largest
                // month, e.g. a maximum of 20000 gives 26000.
                if (maxStep < 100) {
                    stepMax = 100;
                } else {
                    stepMax = (int) (maxStep * 1.3);
                }
                newChartViewEntity.chartGoal = stepMax + "";
                newChartViewEntity.lastDataValue = Chart_Step_year + "";
                newChartViewEntity.averageData = Steps_year_averageData + "";
                break;
            case 3:
                // Integer division: a maximum of 800 uses the floor, 1000 / 1000 = 1; a maximum of
                // 4500 gives 9000 / 1000 = 9.
                newChartViewEntity.chartGoal = "" + (maxDis < 1000 ? 1000 : maxDis*2)/1000;
                newChartViewEntity.lastDataValue = Chart_Dis_year + "";
                newChartViewEntity.averageData = Dis_year_averageData + "";
                break;
            case 2:
                int calMax = 0;
                // The calorie ceiling has a floor of 10, otherwise 30% headroom, e.g. 400 gives
                // 520.
                if (maxCal < 10) {
                    calMax = 10;
                } else {
                    calMax = (int) (maxCal * 1.3);
                }
                newChartViewEntity.chartGoal = calMax + "";
                newChartViewEntity.lastDataValue = Chart_Cal_year + "";
                newChartViewEntity.averageData = Cal_year_averageData + "";
                break;
            case 4:
                newChartViewEntity.chartGoal = "" + maxMinute;
                newChartViewEntity.lastDataValue = Chart_Total_year + "";
                newChartViewEntity.averageData = Total_year_averageData + "";
                break;
            case 5:
                newChartViewEntity.chartGoal = "" + maxMinute;
                newChartViewEntity.lastDataValue = Chart_Deep_day + "";
                newChartViewEntity.averageData = Deep_year_averageData + "";
                break;
            // Health charts use fixed ceilings and show the latest reading with a blank average.
            case 9:
                newChartViewEntity.chartGoal = "220";
                newChartViewEntity.lastDataValue = heartRate;
                newChartViewEntity.averageData = "";
                break;
            case 13:
                newChartViewEntity.chartGoal = "100";
                newChartViewEntity.lastDataValue = bloodoxygen;
                newChartViewEntity.averageData = "";
                break;
            case 10:
                newChartViewEntity.chartGoal = "40";
                newChartViewEntity.lastDataValue = temperature;
                newChartViewEntity.averageData = "";
                break;
            // Type 11 loads no data above, so its ceiling and values are fixed.
            case 11:
                newChartViewEntity.chartGoal = "60";
                newChartViewEntity.lastDataValue = "0";
                newChartViewEntity.averageData = "0";
                break;
            case 12:
                newChartViewEntity.chartGoal = "220";
                newChartViewEntity.lastDataValue = bloodPressure;
                newChartViewEntity.averageData = "";
                break;
        }
    }
}
