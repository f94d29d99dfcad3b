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
 * This fragment holds the state used to build the month report chart. refreshChartMonth only reads
 * these fields; its output goes into the newChartEntity and the lists and maps passed to it.
 */
public class PremierRecordFragment extends Fragment {

    private int Cal_month_averageData;
    private int Chart_Cal_month;
    private int Chart_Deep_day;
    private int Chart_Dis_month;
    private int Chart_Step_month;
    private int Chart_Total_month;
    private int Deep_month_averageData;
    private int Dis_month_averageData;
    private int Steps_month_averageData;
    private int Total_month_averageData;
    private String lastDataTime_heartRate;
    private String lastDataTime_bloodoxygen;
    private String lastDataTime_temperature;
    private String lastDataTime_bloodpressure;
    private String heartRate;
    private String bloodPressure;
    private String bloodoxygen;
    private String temperature;
    private int chartHeight;
    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    private PremierMainActivity mainActivity;
    private String uid = "";
    private String macid = "";
    /**
     * endTime is parsed as yyyy-MM-dd by the health blocks and passed unchanged to the sport and
     * sleep queries. startPastTime goes unchanged to every query.
     */
    private String endTime;
    private String startPastTime;

    /**
     * 更新月报图表
     */
    private void refreshChartMonth(newChartEntity newchart, List<String> xList, List<String> yList, HashMap<String, SportHistoryItem> mapData, HashMap<String, HealthHistoryItem> mapData_health, HashMap<String, SleepHistoryItem> mapData_sleep) {
        // This fills 33 slots (0 to 32) in the lists and maps passed in. The sport map is filled
        // for every chart type, the sleep map only for type 4, and the health map only for types
        // 9, 13, 10 and 12. uid, macid, startPastTime and endTime must be set first, because every
        // query below uses them.
        int chartActivityType = newchart.chartActivityType;
        newchart.scale = 7;  //纵向分为几等分
        newchart.scale2 = 1;//横向每根柱子间间的间隔
        newchart.row_height = chartHeight;//纵向图像的最大高度
        newchart.row_weight = 13; //柱状图的宽度
        newchart.padding_weight = 8;//内边距的宽度
        // a is one more than the getDayTime(0) number, computed by integer addition and not by
        // calendar arithmetic. It labels slot 32, the only slot after offset 0.
        int a = Integer.parseInt(getDayTime(0)) + 1;

        // xList must arrive empty, because these 33 appends assume that index i labels slot i. The
        // third field is 1 only at offsets 30, 21, 14, 7 and 0, which are indices 1, 10, 17, 24
        // and 31. getDayTime must return a numeric string, or parseInt throws
        // NumberFormatException.
        xList.add((Integer.parseInt(getDayTime(31)) + "," + Integer.parseInt(getDayTime(31)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(30)) + "," + Integer.parseInt(getDayTime(30)) + "," + 1));
        xList.add((Integer.parseInt(getDayTime(29)) + "," + Integer.parseInt(getDayTime(29)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(28)) + "," + Integer.parseInt(getDayTime(28)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(27)) + "," + Integer.parseInt(getDayTime(27)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(26)) + "," + Integer.parseInt(getDayTime(26)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(25)) + "," + Integer.parseInt(getDayTime(25)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(24)) + "," + Integer.parseInt(getDayTime(24)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(23)) + "," + Integer.parseInt(getDayTime(23)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(22)) + "," + Integer.parseInt(getDayTime(22)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(21)) + "," + Integer.parseInt(getDayTime(21)) + "," + 1));
        xList.add((Integer.parseInt(getDayTime(20)) + "," + Integer.parseInt(getDayTime(20)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(19)) + "," + Integer.parseInt(getDayTime(19)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(18)) + "," + Integer.parseInt(getDayTime(18)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(17)) + "," + Integer.parseInt(getDayTime(17)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(16)) + "," + Integer.parseInt(getDayTime(16)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(15)) + "," + Integer.parseInt(getDayTime(15)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(14)) + "," + Integer.parseInt(getDayTime(14)) + "," + 1));
        xList.add((Integer.parseInt(getDayTime(13)) + "," + Integer.parseInt(getDayTime(13)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(12)) + "," + Integer.parseInt(getDayTime(12)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(11)) + "," + Integer.parseInt(getDayTime(11)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(10)) + "," + Integer.parseInt(getDayTime(10)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(9)) + "," + Integer.parseInt(getDayTime(9)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(8)) + "," + Integer.parseInt(getDayTime(8)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(7)) + "," + Integer.parseInt(getDayTime(7)) + "," + 1));
        xList.add((Integer.parseInt(getDayTime(6)) + "," + Integer.parseInt(getDayTime(6)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(5)) + "," + Integer.parseInt(getDayTime(5)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(4)) + "," + Integer.parseInt(getDayTime(4)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(3)) + "," + Integer.parseInt(getDayTime(3)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(2)) + "," + Integer.parseInt(getDayTime(2)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(1)) + "," + Integer.parseInt(getDayTime(1)) + "," + 0));
        xList.add((Integer.parseInt(getDayTime(0)) + "," + Integer.parseInt(getDayTime(0)) + "," + 1));
        xList.add((a + "," + a + "," + 0));
        // hList keeps a reference to the caller's list, so later changes to xList are visible
        // through newchart.
        newchart.hList = xList;
        SportHistoryItem sportHistoryItem;
        sportHistoryItem = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_day", uid, macid, 1, startPastTime, endTime);
        // An empty map leaves every sport slot at zero and all three maxima at 1.
        HashMap<String, SportHistoryItem> alHistoryItem = sportHistoryItem.getAlHistoryItem();

        Iterator sportiterator = alHistoryItem.entrySet().iterator();

        String sportDay;
        int sportStep;
        int sportDistance;
        int sportCalorie;
        // The maxima start at 1, not 0, so the scaling divisions below can never divide by zero. A
        // month with no sport rows keeps all three at 1.
        int maxStep = 1;
        int maxDistance = 1;
        int maxCalorie = 1;
        // The stored goals are parsed with Integer.valueOf, so a non-numeric stored value throws
        // NumberFormatException out of this method. The defaults are 10000 steps, 10000 distance
        // and 500 calories. The step and calorie goals are used as divisors below and must be
        // non-zero.
        int goal_step = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(10000)));
        int goal_distance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(10000)));
        int goal_cal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(500)));
        //求出月的最大步数，距离，消耗
        while (sportiterator.hasNext()) {
            Map.Entry<String, SportHistoryItem> sportEntry = (Map.Entry) sportiterator.next();
            sportStep = sportEntry.getValue().getStep();

            if (sportStep > maxStep) {
                maxStep = sportStep;
            }
            sportDistance = BleFragmentActivity.calcDistance(sportStep);
            sportCalorie = BleFragmentActivity.calcCalorie(sportStep);

            if (sportDistance > maxDistance) {
                maxDistance = sportDistance;
            }
            if (sportCalorie > maxCalorie) {
                maxCalorie = sportCalorie;
            }
        }

        Iterator sportIterator2 = alHistoryItem.entrySet().iterator();

        int[] Chart_Step = new int[33];
        int[] Chart_Dis = new int[33];
        int[] Chart_Cal = new int[33];

        int[] Chart_step_goal_progress = new int[33]; //月报活动量当前的进度值
        int[] Chart_dis_goal_progress = new int[33]; //月报活动量当前的进度值
        int[] Chart_cal_goal_progress = new int[33]; //月报活动量当前的进度值


        int[] Sport_step = new int[33];
        int[] Sport_dis = new int[33];
        int[] Sport_cal = new int[33];


        String monthDay;
        String[] timesten;

        // A second pass is needed because every per-day rate divides by the month maxima, which
        // are known only after the first pass.
        while (sportIterator2.hasNext()) {
            Map.Entry<String, SportHistoryItem> sportIteratorentry2 = (Map.Entry) sportIterator2.next();
            sportDay = sportIteratorentry2.getKey();
            sportStep = sportIteratorentry2.getValue().getStep();
            sportDistance = PremierMainActivity.calcDistance(sportStep);
            sportCalorie = PremierMainActivity.calcCalorie(sportStep);
            timesten = sportDay.split("-");
            // Keys are expected in yyyy-MM-dd form, and substring(5) keeps the MM-dd part compared
            // with getMonthDayTime. A key shorter than five characters throws
            // StringIndexOutOfBoundsException.
            monthDay = sportDay.substring(5, sportDay.length());
            Integer.valueOf(timesten[2]).intValue();

            //按日期（MM-dd）找到对应的柱子位置，找不到时放在第 0 根
            int that_day = 0;

            // Offset n maps to slot 31 - n, so offset 0 goes to slot 31 and offset 30 to slot 1,
            // the same xList index that carries getDayTime(n). Slot 32 is never chosen here. When
            // several keys fall into slot 0, the last one in HashMap iteration order wins.
            if (monthDay.equals(getMonthDayTime(0))) {
                that_day = 31;
            } else if (monthDay.equals(getMonthDayTime(1))) {
                that_day = 30;
            } else if (monthDay.equals(getMonthDayTime(2))) {
                that_day = 29;
            } else if (monthDay.equals(getMonthDayTime(3))) {
                that_day = 28;
            } else if (monthDay.equals(getMonthDayTime(4))) {
                that_day = 27;
            } else if (monthDay.equals(getMonthDayTime(5))) {
                that_day = 26;
            } else if (monthDay.equals(getMonthDayTime(6))) {
                that_day = 25;
            } else if (monthDay.equals(getMonthDayTime(7))) {
                that_day = 24;
            } else if (monthDay.equals(getMonthDayTime(8))) {
                that_day = 23;
            } else if (monthDay.equals(getMonthDayTime(9))) {
                that_day = 22;
            } else if (monthDay.equals(getMonthDayTime(10))) {
                that_day = 21;
            } else if (monthDay.equals(getMonthDayTime(11))) {
                that_day = 20;
            } else if (monthDay.equals(getMonthDayTime(12))) {
                that_day = 19;
            } else if (monthDay.equals(getMonthDayTime(13))) {
                that_day = 18;
            } else if (monthDay.equals(getMonthDayTime(14))) {
                that_day = 17;
            } else if (monthDay.equals(getMonthDayTime(15))) {
                that_day = 16;
            } else if (monthDay.equals(getMonthDayTime(16))) {
                that_day = 15;
            } else if (monthDay.equals(getMonthDayTime(17))) {
                that_day = 14;
            } else if (monthDay.equals(getMonthDayTime(18))) {
                that_day = 13;
            } else if (monthDay.equals(getMonthDayTime(19))) {
                that_day = 12;
            } else if (monthDay.equals(getMonthDayTime(20))) {
                that_day = 11;
            } else if (monthDay.equals(getMonthDayTime(21))) {
                that_day = 10;
            } else if (monthDay.equals(getMonthDayTime(22))) {
                that_day = 9;
            } else if (monthDay.equals(getMonthDayTime(23))) {
                that_day = 8;
            } else if (monthDay.equals(getMonthDayTime(24))) {
                that_day = 7;
            } else if (monthDay.equals(getMonthDayTime(25))) {
                that_day = 6;
            } else if (monthDay.equals(getMonthDayTime(26))) {
                that_day = 5;
            } else if (monthDay.equals(getMonthDayTime(27))) {
                that_day = 4;
            } else if (monthDay.equals(getMonthDayTime(28))) {
                that_day = 3;
            } else if (monthDay.equals(getMonthDayTime(29))) {
                that_day = 2;
            } else if (monthDay.equals(getMonthDayTime(30))) {
                that_day = 1;
            }
            Sport_cal[that_day] = sportCalorie;
            Sport_dis[that_day] = sportDistance;
            Sport_step[that_day] = sportStep;
            // This is the percent of the goal, truncated and not capped at 100. 7500 steps against
            // a 10000 goal gives 75, and 12000 steps gives 120. A value above Integer.MAX_VALUE /
            // 100, about 21.4 million, overflows int in the multiplication.
            Chart_step_goal_progress[that_day] = sportStep * 100 / goal_step;
            // Only the distance ratio is wrapped, so a zero distance goal yields 0 progress for
            // that day instead of an ArithmeticException.
            try {
                Chart_dis_goal_progress[that_day] = sportDistance * 100 / goal_distance;

            } catch (Exception e) {
                Chart_dis_goal_progress[that_day] = 0;
            }
            Chart_cal_goal_progress[that_day] = sportCalorie * 100 / goal_cal;
            // This is the percent of the month's best day, so the best day reads 100. 7500 steps
            // with maxStep 15000 gives 50.
            Chart_Step[that_day] = sportStep * 100 / maxStep;
            Chart_Dis[that_day] = sportDistance * 100 / maxDistance;
            Chart_Cal[that_day] = sportCalorie * 100 / maxCalorie;
        }


        // This builds 33 keys from "1,false" to "33,false", and every fifth one is flagged
        // instead: "5,true", "10,true" up to "30,true". The same key set is used for mapData,
        // mapData_sleep and mapData_health, so slot i is always stored under key i + 1. yList must
        // arrive empty for its index to match the slot.
        for (int i = 0; i < 33; i++) {
            String a_string = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
            yList.add(a_string);
            int step = Sport_step[i];
            int dis = Sport_dis[i];
            int cal = Sport_cal[i];
            int goal_step_progress = Chart_step_goal_progress[i];
            int goal_distance_progress = Chart_dis_goal_progress[i];
            int goal_cal_progress = Chart_cal_goal_progress[i];
            int step_progress = Chart_Step[i];
            int dis_progress = Chart_Dis[i];
            int cal_progress = Chart_Cal[i];
            // Clamping changes only negative input. It keeps values and rates at 0 or above but
            // does not bound them from above.
            step = step < 0 ? 0 : step;
            dis = dis < 0 ? 0 : dis;
            cal = cal < 0 ? 0 : cal;
            goal_step_progress = goal_step_progress < 0 ? 0 : goal_step_progress;
            goal_distance_progress = goal_distance_progress < 0 ? 0 : goal_distance_progress;
            goal_cal_progress = goal_cal_progress < 0 ? 0 : goal_cal_progress;
            step_progress = step_progress < 0 ? 0 : step_progress;
            dis_progress = dis_progress < 0 ? 0 : dis_progress;
            cal_progress = cal_progress < 0 ? 0 : cal_progress;

            // Every slot gets an item, including days without data, which carry zeros. This block
            // runs for every chart type, sleep and health included.
            SportHistoryItem shi = new SportHistoryItem(step, dis, cal, "");
            shi.setStepGoalRate(goal_step_progress);
            shi.setDistanceGoalRate(goal_distance_progress);
            shi.setCalorieGoalRate(goal_cal_progress);
            shi.setStepRate(step_progress);
            shi.setDistanceRate(dis_progress);
            shi.setCalorieRate(cal_progress);
            // mapData is keyed by the label string, so repeated calls overwrite the same 33 keys
            // instead of adding new ones.
            mapData.put(a_string, shi);
        }


        // The goal starts at 3600 (60 * 60) and is raised only inside the type 4 block. Chart type
        // 5 also reads goal in the switch below, but that block runs only for type 4, so type 5
        // always gets 3600.
        int goal = 60 * 60;
        if (chartActivityType == 4) {

            HashMap<String, SleepHistoryItem> alBed_sleepHistoryItem = null;
            alBed_sleepHistoryItem = IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper, "sleep_history_statistic_day", uid, macid, startPastTime, endTime).getAlHistoryItem();

            Iterator iterator_bed = alBed_sleepHistoryItem.entrySet().iterator();
            Map.Entry entry_bed;
            // These maxima also start at 1, so each rate below divides by at least 1.
            int deep = 1;
            int dis_light = 1;
            int light = 1;
            int awake = 1;
            while (iterator_bed.hasNext()) {
                entry_bed = (Map.Entry) iterator_bed.next();
                SleepHistoryItem sleepHistoryItem = (SleepHistoryItem) entry_bed.getValue();
                if (sleepHistoryItem.getmAwake() > awake) {
                    awake = sleepHistoryItem.getmAwake();
                }
                if (sleepHistoryItem.getmExtremelyLight() > dis_light) {
                    dis_light = sleepHistoryItem.getmExtremelyLight();
                }
                if (sleepHistoryItem.getmLight() > light) {
                    light = sleepHistoryItem.getmLight();
                }
                if (sleepHistoryItem.getmDeep() > deep) {
                    deep = sleepHistoryItem.getmDeep();
                }
            }
            // A sleep record is needed for a slot to hold anything; every other slot remains null.
            SleepHistoryItem[] BedSleepHistoryItem = new SleepHistoryItem[33];

            Iterator iterator_bed2 = alBed_sleepHistoryItem.entrySet().iterator();
            while (iterator_bed2.hasNext()) {
                Map.Entry<String, SleepHistoryItem> entry_bed2 = (Map.Entry) iterator_bed2.next();
                String sleep_day2 = (String) entry_bed2.getKey();
                SleepHistoryItem sleepHistoryItem = entry_bed2.getValue();
                //目标取一小时与单日最长睡眠时间中的较大者
                int a_aaa = sleepHistoryItem.getmDeep() + sleepHistoryItem.getmExtremelyLight() + sleepHistoryItem.getmLight();
                if (a_aaa > goal) {
                    goal = a_aaa;
                }

                String[] timesten_bed = sleep_day2.split("-");
                monthDay = sleep_day2.substring(5, sleep_day2.length());
                Integer.valueOf(timesten_bed[2]).intValue();

                int that_day_bed = 0;
                if (monthDay.equals(getMonthDayTime(0))) {
                    that_day_bed = 31;
                } else if (monthDay.equals(getMonthDayTime(1))) {
                    that_day_bed = 30;
                } else if (monthDay.equals(getMonthDayTime(2))) {
                    that_day_bed = 29;
                } else if (monthDay.equals(getMonthDayTime(3))) {
                    that_day_bed = 28;
                } else if (monthDay.equals(getMonthDayTime(4))) {
                    that_day_bed = 27;
                } else if (monthDay.equals(getMonthDayTime(5))) {
                    that_day_bed = 26;
                } else if (monthDay.equals(getMonthDayTime(6))) {
                    that_day_bed = 25;
                } else if (monthDay.equals(getMonthDayTime(7))) {
                    that_day_bed = 24;
                } else if (monthDay.equals(getMonthDayTime(8))) {
                    that_day_bed = 23;
                } else if (monthDay.equals(getMonthDayTime(9))) {
                    that_day_bed = 22;
                } else if (monthDay.equals(getMonthDayTime(10))) {
                    that_day_bed = 21;
                } else if (monthDay.equals(getMonthDayTime(11))) {
                    that_day_bed = 20;
                } else if (monthDay.equals(getMonthDayTime(12))) {
                    that_day_bed = 19;
                } else if (monthDay.equals(getMonthDayTime(13))) {
                    that_day_bed = 18;
                } else if (monthDay.equals(getMonthDayTime(14))) {
                    that_day_bed = 17;
                } else if (monthDay.equals(getMonthDayTime(15))) {
                    that_day_bed = 16;
                } else if (monthDay.equals(getMonthDayTime(16))) {
                    that_day_bed = 15;
                } else if (monthDay.equals(getMonthDayTime(17))) {
                    that_day_bed = 14;
                } else if (monthDay.equals(getMonthDayTime(18))) {
                    that_day_bed = 13;
                } else if (monthDay.equals(getMonthDayTime(19))) {
                    that_day_bed = 12;
                } else if (monthDay.equals(getMonthDayTime(20))) {
                    that_day_bed = 11;
                } else if (monthDay.equals(getMonthDayTime(21))) {
                    that_day_bed = 10;
                } else if (monthDay.equals(getMonthDayTime(22))) {
                    that_day_bed = 9;
                } else if (monthDay.equals(getMonthDayTime(23))) {
                    that_day_bed = 8;
                } else if (monthDay.equals(getMonthDayTime(24))) {
                    that_day_bed = 7;
                } else if (monthDay.equals(getMonthDayTime(25))) {
                    that_day_bed = 6;
                } else if (monthDay.equals(getMonthDayTime(26))) {
                    that_day_bed = 5;
                } else if (monthDay.equals(getMonthDayTime(27))) {
                    that_day_bed = 4;
                } else if (monthDay.equals(getMonthDayTime(28))) {
                    that_day_bed = 3;
                } else if (monthDay.equals(getMonthDayTime(29))) {
                    that_day_bed = 2;
                } else if (monthDay.equals(getMonthDayTime(30))) {
                    that_day_bed = 1;
                }

                // The rates are written into the SleepHistoryItem objects returned by
                // getSleepHistory, so those objects leave this method modified. For example, awake
                // 600 against a month maximum of 1200 stores 50.
                if (awake <= 0) {
                    sleepHistoryItem.setmAwakeRate(0);
                } else {
                    sleepHistoryItem.setmAwakeRate(sleepHistoryItem.getmAwake() * 100 / awake);
                }

                if (dis_light <= 0) {
                    sleepHistoryItem.setmExtremelyLightRate(0);
                } else {
                    sleepHistoryItem.setmExtremelyLightRate(sleepHistoryItem.getmExtremelyLight() * 100 / dis_light);
                }

                if (light <= 0) {
                    sleepHistoryItem.setmLightRate(0);
                } else {
                    sleepHistoryItem.setmLightRate(sleepHistoryItem.getmLight() * 100 / light);
                }

                if (deep <= 0) {
                    sleepHistoryItem.setmDeepRate(0);
                } else {
                    sleepHistoryItem.setmDeepRate(sleepHistoryItem.getmDeep() * 100 / deep);
                }
                // Slots without a sleep record stay null. mapData_sleep receives those nulls under
                // their keys, so readers of the map must handle null values.
                BedSleepHistoryItem[that_day_bed] = sleepHistoryItem;
            }

            for (int i = 0; i < 33; i++) {
                String a_string = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_sleep.put(a_string, BedSleepHistoryItem[i]);
            }
        } else {
            goal = 60 * 60;
        }

        if (chartActivityType == 9) {
            HealthHistoryItem[] heartRateHistoryItem = new HealthHistoryItem[33];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(sdf.parse(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The query end is moved one day past endTime. If endTime does not parse as
            // yyyy-MM-dd, the error is only printed and cal keeps the current time, so newEnd
            // becomes the day after today.
            cal.add(Calendar.DAY_OF_YEAR, 1);
            String newEnd = sdf.format(cal.getTime());
            ArrayList<HealthHistoryItem> healthHistoryItemList;
            healthHistoryItemList = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 1, startPastTime, newEnd, "%Y-%m-%d");
            // An empty result leaves all 33 health slots null while still putting all 33 keys into
            // mapData_health.
            for (int i = 0; i < healthHistoryItemList.size(); i++) {
                HealthHistoryItem heartRateHistoryItem1 = healthHistoryItemList.get(i);
                String time = heartRateHistoryItem1.getTime();
                // The time string must be at least five characters long. The query is given
                // "%Y-%m-%d", so substring(5) leaves the MM-dd part used for matching.
                String sleep_day2 = time.substring(5, time.length());
                int that_day_bed = 0;
                if (sleep_day2.equals(getMonthDayTime(0))) {
                    that_day_bed = 31;
                } else if (sleep_day2.equals(getMonthDayTime(1))) {
                    that_day_bed = 30;
                } else if (sleep_day2.equals(getMonthDayTime(2))) {
                    that_day_bed = 29;
                } else if (sleep_day2.equals(getMonthDayTime(3))) {
                    that_day_bed = 28;
                } else if (sleep_day2.equals(getMonthDayTime(4))) {
                    that_day_bed = 27;
                } else if (sleep_day2.equals(getMonthDayTime(5))) {
                    that_day_bed = 26;
                } else if (sleep_day2.equals(getMonthDayTime(6))) {
                    that_day_bed = 25;
                } else if (sleep_day2.equals(getMonthDayTime(7))) {
                    that_day_bed = 24;
                } else if (sleep_day2.equals(getMonthDayTime(8))) {
                    that_day_bed = 23;
                } else if (sleep_day2.equals(getMonthDayTime(9))) {
                    that_day_bed = 22;
                } else if (sleep_day2.equals(getMonthDayTime(10))) {
                    that_day_bed = 21;
                } else if (sleep_day2.equals(getMonthDayTime(11))) {
                    that_day_bed = 20;
                } else if (sleep_day2.equals(getMonthDayTime(12))) {
                    that_day_bed = 19;
                } else if (sleep_day2.equals(getMonthDayTime(13))) {
                    that_day_bed = 18;
                } else if (sleep_day2.equals(getMonthDayTime(14))) {
                    that_day_bed = 17;
                } else if (sleep_day2.equals(getMonthDayTime(15))) {
                    that_day_bed = 16;
                } else if (sleep_day2.equals(getMonthDayTime(16))) {
                    that_day_bed = 15;
                } else if (sleep_day2.equals(getMonthDayTime(17))) {
                    that_day_bed = 14;
                } else if (sleep_day2.equals(getMonthDayTime(18))) {
                    that_day_bed = 13;
                } else if (sleep_day2.equals(getMonthDayTime(19))) {
                    that_day_bed = 12;
                } else if (sleep_day2.equals(getMonthDayTime(20))) {
                    that_day_bed = 11;
                } else if (sleep_day2.equals(getMonthDayTime(21))) {
                    that_day_bed = 10;
                } else if (sleep_day2.equals(getMonthDayTime(22))) {
                    that_day_bed = 9;
                } else if (sleep_day2.equals(getMonthDayTime(23))) {
                    that_day_bed = 8;
                } else if (sleep_day2.equals(getMonthDayTime(24))) {
                    that_day_bed = 7;
                } else if (sleep_day2.equals(getMonthDayTime(25))) {
                    that_day_bed = 6;
                } else if (sleep_day2.equals(getMonthDayTime(26))) {
                    that_day_bed = 5;
                } else if (sleep_day2.equals(getMonthDayTime(27))) {
                    that_day_bed = 4;
                } else if (sleep_day2.equals(getMonthDayTime(28))) {
                    that_day_bed = 3;
                } else if (sleep_day2.equals(getMonthDayTime(29))) {
                    that_day_bed = 2;
                } else if (sleep_day2.equals(getMonthDayTime(30))) {
                    that_day_bed = 1;
                }
                // A day with several records keeps the last one in list order. Records whose date
                // matches no offset go to slot 0. Slots without a record stay null and are put
                // into mapData_health as null.
                heartRateHistoryItem[that_day_bed] = heartRateHistoryItem1;
            }

            for (int i = 0; i < 33; i++) {
                String a_string = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_health.put(a_string, heartRateHistoryItem[i]);
            }
            // lastDataTime is set only for the health chart types. Other types keep whatever
            // newchart already held.
            newchart.lastDataTime = lastDataTime_heartRate;
        }


        if (chartActivityType == 13) {
            HealthHistoryItem[] bloodoxygenHistoryItem = new HealthHistoryItem[33];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(sdf.parse(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.add(Calendar.DAY_OF_YEAR, 1);
            String newEnd = sdf.format(cal.getTime());
            ArrayList<HealthHistoryItem> healthHistoryItemList;
            healthHistoryItemList = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 18, startPastTime, newEnd, "%Y-%m-%d");
            for (int i = 0; i < healthHistoryItemList.size(); i++) {
                HealthHistoryItem bloodOxygenHistoryItem1 = healthHistoryItemList.get(i);
                String time = bloodOxygenHistoryItem1.getTime();
                String sleep_day2 = time.substring(5, time.length());
                int that_day_bed = 0;
                if (sleep_day2.equals(getMonthDayTime(0))) {
                    that_day_bed = 31;
                } else if (sleep_day2.equals(getMonthDayTime(1))) {
                    that_day_bed = 30;
                } else if (sleep_day2.equals(getMonthDayTime(2))) {
                    that_day_bed = 29;
                } else if (sleep_day2.equals(getMonthDayTime(3))) {
                    that_day_bed = 28;
                } else if (sleep_day2.equals(getMonthDayTime(4))) {
                    that_day_bed = 27;
                } else if (sleep_day2.equals(getMonthDayTime(5))) {
                    that_day_bed = 26;
                } else if (sleep_day2.equals(getMonthDayTime(6))) {
                    that_day_bed = 25;
                } else if (sleep_day2.equals(getMonthDayTime(7))) {
                    that_day_bed = 24;
                } else if (sleep_day2.equals(getMonthDayTime(8))) {
                    that_day_bed = 23;
                } else if (sleep_day2.equals(getMonthDayTime(9))) {
                    that_day_bed = 22;
                } else if (sleep_day2.equals(getMonthDayTime(10))) {
                    that_day_bed = 21;
                } else if (sleep_day2.equals(getMonthDayTime(11))) {
                    that_day_bed = 20;
                } else if (sleep_day2.equals(getMonthDayTime(12))) {
                    that_day_bed = 19;
                } else if (sleep_day2.equals(getMonthDayTime(13))) {
                    that_day_bed = 18;
                } else if (sleep_day2.equals(getMonthDayTime(14))) {
                    that_day_bed = 17;
                } else if (sleep_day2.equals(getMonthDayTime(15))) {
                    that_day_bed = 16;
                } else if (sleep_day2.equals(getMonthDayTime(16))) {
                    that_day_bed = 15;
                } else if (sleep_day2.equals(getMonthDayTime(17))) {
                    that_day_bed = 14;
                } else if (sleep_day2.equals(getMonthDayTime(18))) {
                    that_day_bed = 13;
                } else if (sleep_day2.equals(getMonthDayTime(19))) {
                    that_day_bed = 12;
                } else if (sleep_day2.equals(getMonthDayTime(20))) {
                    that_day_bed = 11;
                } else if (sleep_day2.equals(getMonthDayTime(21))) {
                    that_day_bed = 10;
                } else if (sleep_day2.equals(getMonthDayTime(22))) {
                    that_day_bed = 9;
                } else if (sleep_day2.equals(getMonthDayTime(23))) {
                    that_day_bed = 8;
                } else if (sleep_day2.equals(getMonthDayTime(24))) {
                    that_day_bed = 7;
                } else if (sleep_day2.equals(getMonthDayTime(25))) {
                    that_day_bed = 6;
                } else if (sleep_day2.equals(getMonthDayTime(26))) {
                    that_day_bed = 5;
                } else if (sleep_day2.equals(getMonthDayTime(27))) {
                    that_day_bed = 4;
                } else if (sleep_day2.equals(getMonthDayTime(28))) {
                    that_day_bed = 3;
                } else if (sleep_day2.equals(getMonthDayTime(29))) {
                    that_day_bed = 2;
                } else if (sleep_day2.equals(getMonthDayTime(30))) {
                    that_day_bed = 1;
                }
                bloodoxygenHistoryItem[that_day_bed] = bloodOxygenHistoryItem1;
            }

            for (int i = 0; i < 33; i++) {
                String a_string = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_health.put(a_string, bloodoxygenHistoryItem[i]);
            }
            newchart.lastDataTime = lastDataTime_bloodoxygen;
        }

        if (chartActivityType == 10) {
            HealthHistoryItem[] temperatureHistoryItem = new HealthHistoryItem[33];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(sdf.parse(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.add(Calendar.DAY_OF_YEAR, 1);
            String newEnd = sdf.format(cal.getTime());
            ArrayList<HealthHistoryItem> healthHistoryItemList;
            healthHistoryItemList = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 14, startPastTime, newEnd, "%Y-%m-%d");
            for (int i = 0; i < healthHistoryItemList.size(); i++) {
                HealthHistoryItem temperatureHistoryItem1 = healthHistoryItemList.get(i);
                String time = temperatureHistoryItem1.getTime();
                String sleep_day2 = time.substring(5, time.length());


                int that_day_bed = 0;
                if (sleep_day2.equals(getMonthDayTime(0))) {
                    that_day_bed = 31;
                } else if (sleep_day2.equals(getMonthDayTime(1))) {
                    that_day_bed = 30;
                } else if (sleep_day2.equals(getMonthDayTime(2))) {
                    that_day_bed = 29;
                } else if (sleep_day2.equals(getMonthDayTime(3))) {
                    that_day_bed = 28;
                } else if (sleep_day2.equals(getMonthDayTime(4))) {
                    that_day_bed = 27;
                } else if (sleep_day2.equals(getMonthDayTime(5))) {
                    that_day_bed = 26;
                } else if (sleep_day2.equals(getMonthDayTime(6))) {
                    that_day_bed = 25;
                } else if (sleep_day2.equals(getMonthDayTime(7))) {
                    that_day_bed = 24;
                } else if (sleep_day2.equals(getMonthDayTime(8))) {
                    that_day_bed = 23;
                } else if (sleep_day2.equals(getMonthDayTime(9))) {
                    that_day_bed = 22;
                } else if (sleep_day2.equals(getMonthDayTime(10))) {
                    that_day_bed = 21;
                } else if (sleep_day2.equals(getMonthDayTime(11))) {
                    that_day_bed = 20;
                } else if (sleep_day2.equals(getMonthDayTime(12))) {
                    that_day_bed = 19;
                } else if (sleep_day2.equals(getMonthDayTime(13))) {
                    that_day_bed = 18;
                } else if (sleep_day2.equals(getMonthDayTime(14))) {
                    that_day_bed = 17;
                } else if (sleep_day2.equals(getMonthDayTime(15))) {
                    that_day_bed = 16;
                } else if (sleep_day2.equals(getMonthDayTime(16))) {
                    that_day_bed = 15;
                } else if (sleep_day2.equals(getMonthDayTime(17))) {
                    that_day_bed = 14;
                } else if (sleep_day2.equals(getMonthDayTime(18))) {
                    that_day_bed = 13;
                } else if (sleep_day2.equals(getMonthDayTime(19))) {
                    that_day_bed = 12;
                } else if (sleep_day2.equals(getMonthDayTime(20))) {
                    that_day_bed = 11;
                } else if (sleep_day2.equals(getMonthDayTime(21))) {
                    that_day_bed = 10;
                } else if (sleep_day2.equals(getMonthDayTime(22))) {
                    that_day_bed = 9;
                } else if (sleep_day2.equals(getMonthDayTime(23))) {
                    that_day_bed = 8;
                } else if (sleep_day2.equals(getMonthDayTime(24))) {
                    that_day_bed = 7;
                } else if (sleep_day2.equals(getMonthDayTime(25))) {
                    that_day_bed = 6;
                } else if (sleep_day2.equals(getMonthDayTime(26))) {
                    that_day_bed = 5;
                } else if (sleep_day2.equals(getMonthDayTime(27))) {
                    that_day_bed = 4;
                } else if (sleep_day2.equals(getMonthDayTime(28))) {
                    that_day_bed = 3;
                } else if (sleep_day2.equals(getMonthDayTime(29))) {
                    that_day_bed = 2;
                } else if (sleep_day2.equals(getMonthDayTime(30))) {
                    that_day_bed = 1;
                }
                temperatureHistoryItem[that_day_bed] = temperatureHistoryItem1;
            }

            for (int i = 0; i < 33; i++) {
                String a_string = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_health.put(a_string, temperatureHistoryItem[i]);
            }
            newchart.lastDataTime = lastDataTime_temperature;
        }

        if (chartActivityType == 12) {
            HealthHistoryItem[] bloodpressureHistoryItem = new HealthHistoryItem[33];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(sdf.parse(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.add(Calendar.DAY_OF_YEAR, 1);
            String newEnd = sdf.format(cal.getTime());
            ArrayList<HealthHistoryItem> healthHistoryItemList;
            healthHistoryItemList = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 17, startPastTime, newEnd, "%Y-%m-%d");
            for (int i = 0; i < healthHistoryItemList.size(); i++) {
                HealthHistoryItem bloodpressureHistoryItem1 = healthHistoryItemList.get(i);
                String time = bloodpressureHistoryItem1.getTime();
                String sleep_day2 = time.substring(5, time.length());
                int that_day_bed = 0;
                if (sleep_day2.equals(getMonthDayTime(0))) {
                    that_day_bed = 31;
                } else if (sleep_day2.equals(getMonthDayTime(1))) {
                    that_day_bed = 30;
                } else if (sleep_day2.equals(getMonthDayTime(2))) {
                    that_day_bed = 29;
                } else if (sleep_day2.equals(getMonthDayTime(3))) {
                    that_day_bed = 28;
                } else if (sleep_day2.equals(getMonthDayTime(4))) {
                    that_day_bed = 27;
                } else if (sleep_day2.equals(getMonthDayTime(5))) {
                    that_day_bed = 26;
                } else if (sleep_day2.equals(getMonthDayTime(6))) {
                    that_day_bed = 25;
                } else if (sleep_day2.equals(getMonthDayTime(7))) {
                    that_day_bed = 24;
                } else if (sleep_day2.equals(getMonthDayTime(8))) {
                    that_day_bed = 23;
                } else if (sleep_day2.equals(getMonthDayTime(9))) {
                    that_day_bed = 22;
                } else if (sleep_day2.equals(getMonthDayTime(10))) {
                    that_day_bed = 21;
                } else if (sleep_day2.equals(getMonthDayTime(11))) {
                    that_day_bed = 20;
                } else if (sleep_day2.equals(getMonthDayTime(12))) {
                    that_day_bed = 19;
                } else if (sleep_day2.equals(getMonthDayTime(13))) {
                    that_day_bed = 18;
                } else if (sleep_day2.equals(getMonthDayTime(14))) {
                    that_day_bed = 17;
                } else if (sleep_day2.equals(getMonthDayTime(15))) {
                    that_day_bed = 16;
                } else if (sleep_day2.equals(getMonthDayTime(16))) {
                    that_day_bed = 15;
                } else if (sleep_day2.equals(getMonthDayTime(17))) {
                    that_day_bed = 14;
                } else if (sleep_day2.equals(getMonthDayTime(18))) {
                    that_day_bed = 13;
                } else if (sleep_day2.equals(getMonthDayTime(19))) {
                    that_day_bed = 12;
                } else if (sleep_day2.equals(getMonthDayTime(20))) {
                    that_day_bed = 11;
                } else if (sleep_day2.equals(getMonthDayTime(21))) {
                    that_day_bed = 10;
                } else if (sleep_day2.equals(getMonthDayTime(22))) {
                    that_day_bed = 9;
                } else if (sleep_day2.equals(getMonthDayTime(23))) {
                    that_day_bed = 8;
                } else if (sleep_day2.equals(getMonthDayTime(24))) {
                    that_day_bed = 7;
                } else if (sleep_day2.equals(getMonthDayTime(25))) {
                    that_day_bed = 6;
                } else if (sleep_day2.equals(getMonthDayTime(26))) {
                    that_day_bed = 5;
                } else if (sleep_day2.equals(getMonthDayTime(27))) {
                    that_day_bed = 4;
                } else if (sleep_day2.equals(getMonthDayTime(28))) {
                    that_day_bed = 3;
                } else if (sleep_day2.equals(getMonthDayTime(29))) {
                    that_day_bed = 2;
                } else if (sleep_day2.equals(getMonthDayTime(30))) {
                    that_day_bed = 1;
                }
                bloodpressureHistoryItem[that_day_bed] = bloodpressureHistoryItem1;
            }

            for (int i = 0; i < 33; i++) {
                String a_string = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_health.put(a_string, bloodpressureHistoryItem[i]);
            }
            newchart.lastDataTime = lastDataTime_bloodpressure;
        }

        // This switch reads newchart.chartActivityType directly. A type not listed here leaves
        // chartGoal, lastDataValue and averageData unchanged.
        switch (newchart.chartActivityType) {
            case 1:
                // The axis top is 30% above the month's best day, truncated, with a floor of 100.
                // maxStep 15000 gives 19500, and a month with no data (maxStep 1) gives 100.
                int thestep = maxStep < 100 ? 100 : (int) (maxStep * 1.3);
                newchart.chartGoal = thestep + "";
                // The month values and averages are instance fields set outside this method; they
                // are only read here.
                newchart.lastDataValue = Chart_Step_month + "";
                newchart.averageData = Steps_month_averageData + "";
                break;
            case 2:
                // Calories follow the same rule with a floor of 10. maxCalorie 800 gives 1040, and
                // anything below 10 gives 10.
                int thecal = maxCalorie < 10 ? 10 : (int) (maxCalorie * 1.3);
                newchart.chartGoal = thecal + "";
                newchart.lastDataValue = Chart_Cal_month + "";
                newchart.averageData = Cal_month_averageData + "";
                break;
            case 3:
                // The distance top doubles the maximum with a floor of 1000, then integer-divides
                // by 1000. maxDistance 4300 gives 8600 and the goal "8". Any maximum up to 999,
                // including a month with no data, gives "1".
                int thedis = maxDistance < 1000 ? 1000 : (int) (maxDistance * 2);
                newchart.chartGoal = (thedis / 1000) + "";
                newchart.lastDataValue = Chart_Dis_month + "";
                newchart.averageData = Dis_month_averageData + "";
                break;
            case 4:
                newchart.chartGoal = goal + "";
                newchart.lastDataValue = Chart_Total_month + "";
                newchart.averageData = Total_month_averageData + "";
                break;
            case 5:
                newchart.chartGoal = goal + "";
                newchart.lastDataValue = Chart_Deep_day + "";
                newchart.averageData = Deep_month_averageData + "";
                break;
            case 11:
                // Type 11 gets a fixed top of 60 and zero values, and it fills no sleep or health
                // map above.
                newchart.chartGoal = 60 + "";
                newchart.lastDataValue = "0";
                newchart.averageData = "0";
                break;
            case 9:
                // Health chart tops are fixed and do not depend on the month's data. averageData
                // is set to an empty string for these types.
                newchart.chartGoal = "220";
                newchart.lastDataValue = heartRate;
                newchart.averageData = "";
                break;
            case 13:
                newchart.chartGoal = "100";
                newchart.lastDataValue = bloodoxygen;
                newchart.averageData = "";
                break;
            case 10:
                newchart.chartGoal = "40";
                newchart.lastDataValue = temperature;
                newchart.averageData = "";
                break;
            case 12:
                newchart.chartGoal = "220";
                newchart.lastDataValue = bloodPressure;
                newchart.averageData = "";
                break;
            default:
                break;
        }
    }
}
