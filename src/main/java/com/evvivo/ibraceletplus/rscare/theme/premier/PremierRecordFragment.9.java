package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.utils.SleepHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SportHistoryItem;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PremierRecordFragment extends Fragment {
	// Total Week
	private int Total_week_averageData;// 周日均总睡眠
	/**
	 * This holds the period's accumulated sum, which is divided by the day count to give the
	 * matching averageData field.
	 */
	private int Chart_Total_week;// 计算日均值使用
	private int Chart_Deep_week;// 计算日均值使用
	private int Deep_week_averageData;// 周日均深睡
	// Total month
	private int Total_month_averageData;// 月日均总睡眠
	private int Chart_Total_month;// 计算日均值使用
	private int Chart_Deep_month;// 计算日均值使用
	private int Deep_month_averageData;// 月深睡
	// Total year
	private int Total_year_averageData;// 年日均总睡眠
	private int Chart_Total_year;// 计算日均值使用
	private int Chart_Deep_year;// 计算日均值使用
	private int Deep_year_averageData;// 年深睡
 
	// Steps Week
	private int Steps_week_averageData;// 周日均步数
	private int Chart_Step_week;// 计算日均值使用
	private int Cal_week_averageData;// 周日均卡路里
	private int Chart_Cal_week;// 计算日均值使用
	private int Dis_week_averageData;// 周日均里程
	private int Chart_Dis_week;// 计算日均值使用
	// Steps month
	private int Steps_month_averageData;// 月日均步数
	private int Chart_Step_month;// 计算日均值使用
	private int Cal_month_averageData;// 月日均卡路里
	private int Chart_Cal_month;// 计算日均值使用
	private int Dis_month_averageData;// 月日均里程
	private int Chart_Dis_month;// 计算日均值使用
	// Steps year
	private int Steps_year_averageData;// 年日均步数
	private int Chart_Step_year;// 计算日均值使用
	private int Cal_year_averageData;// 年日均卡路里
	private int Chart_Cal_year;// 计算日均值使用
	private int Dis_year_averageData;// 年日均里程
	private int Chart_Dis_year;// 计算日均值使用

	private String curDate;
	
	private String endTime;
	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	
	// Steps month
	private Map<String, String> indexMonthSport;// 每月运动天数
	// Total month
	private Map<String, String> indexMonthSleep;// 每月睡眠天数
	

	@SuppressWarnings("static-access")
	private void getTotalweek(String begin, String end) {
		int index_Total0 = 0, index_Steps0 = 0;
		Map<String, SleepHistoryItem> ahi = iBraceletplusHelper
				.getSleepHistory(iBraceletplusHelper,
						"sleep_history_statistic_day", begin, end,
						getStartTime(1), endTime)
				.getAlHistoryItem();
	
		for (Map.Entry<String, SleepHistoryItem> entry : ahi.entrySet()) {
			SleepHistoryItem item = entry.getValue();
			
			int stepsTemp = item.getmExtremelyLight() + item.getmLight()
					+ item.getmDeep();
			if (item != null) {
				Chart_Total_week += stepsTemp;
			}
			int tempDeep= item.getmDeep();
			if (tempDeep != 0) {
				Chart_Deep_week += tempDeep;
			}
			++index_Total0;
		
		}
		// Totals are divided by 60 before the per-day division, so integer division truncates
		// twice. For example, 1000 summed over 3 days becomes 16, then 5.
		Chart_Total_week=Chart_Total_week / 60;
		Chart_Deep_week=Chart_Deep_week / 60;
		// Every sleep entry counts as a day, even an all-zero one. An empty result gives 0 rather
		// than dividing by zero.
		if (index_Total0 == 0) {
			Total_week_averageData=0;
			Deep_week_averageData=0;
		} else {
			Total_week_averageData = Chart_Total_week / index_Total0;
			Deep_week_averageData = Chart_Deep_week / index_Total0;
		}
		
		Map<String, SportHistoryItem> shi = iBraceletplusHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_day", begin, end, 1,
						getStartTime(1), endTime)
				.getAlHistoryItem();
		
		for (Map.Entry<String, SportHistoryItem> entry : shi.entrySet()) {
			String key = entry.getKey();
			SportHistoryItem item = entry.getValue();
			int bet_step=item.getStep();
			Chart_Step_week+=bet_step;
			// Only days with a nonzero step count enter the divisor, unlike the sleep loop.
			// Zero-step days add nothing to the total and do not lower the average.
			if (bet_step != 0) {
				++index_Steps0;
			}
		}

		// Calories and distance come from the period's total steps and are then divided by the
		// active-day count. The same day count applies to steps, calories and distance.
		Chart_Cal_week =  BleFragmentActivity.calcCalorie(Chart_Step_week);
		Chart_Dis_week =  BleFragmentActivity.calcDistance(Chart_Step_week);
		if (index_Steps0 == 0) {
			Steps_week_averageData = 0;
			Cal_week_averageData = 0;
			Dis_week_averageData = 0;
		} else {
			Steps_week_averageData = Chart_Step_week / index_Steps0;
			Cal_week_averageData = Chart_Cal_week / index_Steps0;
			Dis_week_averageData = Chart_Dis_week / index_Steps0;
		}
	}

/*
1、统计所选时间段内每天的总睡眠与深睡时长，换算后求日均值；
2、根据行走的步数，计算 日均 步数、卡路里、里程；
*/	
	@SuppressWarnings("static-access")
	private void getTotalmonth(String begin, String end) {
		int index_Total0 = 0, index_Steps0 = 0;
		Map<String, SleepHistoryItem> ahi = iBraceletplusHelper
				.getSleepHistory(iBraceletplusHelper,
						"sleep_history_statistic_day", begin, end,
						getStartTime(2), endTime)
				.getAlHistoryItem();
		for (Map.Entry<String, SleepHistoryItem> entry : ahi.entrySet()) {
			SleepHistoryItem item = entry.getValue();
			int stepsTemp = item.getmExtremelyLight() + item.getmLight()
					+ item.getmDeep();
			if (stepsTemp != 0) {
				Chart_Total_month += stepsTemp;
			}
			int tempDeep= item.getmDeep();
			if (tempDeep != 0) {
				Chart_Deep_month += tempDeep;
			}
			++index_Total0;
		}
		
		// This follows the week rule: totals are divided by 60 first, then by the number of sleep
		// entries, which includes zero ones.
		Chart_Deep_month = Chart_Deep_month / 60;
		Chart_Total_month = Chart_Total_month / 60;
		if (index_Total0 == 0) {
			Total_month_averageData=0;
			Deep_month_averageData=0;
		} else {
			Total_month_averageData = Chart_Total_month / index_Total0;
			Deep_month_averageData = Chart_Deep_month / index_Total0;
		}
		
		
		Map<String, SportHistoryItem> shi = iBraceletplusHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_day", begin, end, 1,
						getStartTime(2), endTime)
				.getAlHistoryItem();
		for (Map.Entry<String, SportHistoryItem> entry : shi.entrySet()) {
			String key = entry.getKey();
			SportHistoryItem item = entry.getValue();
			int bet_step=item.getStep();
			Chart_Step_month+=bet_step;
			// As in the week, only nonzero-step days are counted as active.
			if (bet_step != 0) {
				++index_Steps0;
			}
		}
		Chart_Cal_month = BleFragmentActivity.calcCalorie(Chart_Step_month);
		Chart_Dis_month = BleFragmentActivity.calcDistance(Chart_Step_month);
		if (index_Steps0 == 0) {
			Steps_month_averageData=0;
			Cal_month_averageData=0;
			Dis_month_averageData=0;
		} else {
			Steps_month_averageData = Chart_Step_month / index_Steps0;
			Cal_month_averageData = Chart_Cal_month / index_Steps0;
			Dis_month_averageData = Chart_Dis_month / index_Steps0;
		}
	}

	// 近12个月的睡眠与运动统计，日均值按每月有记录的天数之和计算
	private void getTotalyear(String sleeptbaname, String sporttbaname) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = simpleDateFormat.parse(curDate, pos);
		String startyear = simpleDateFormat.format(strtodate);
		String startTime_year = startyear + "-01";

		Calendar c = Calendar.getInstance();
		c.setTime(strtodate);
		String endyear = simpleDateFormat.format(c.getTime());
		String endTime_year = endyear + "-12";

		Calendar calender = Calendar.getInstance();
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM");
		// The range starts eleven months back and ends at the current month, twelve months
		// inclusive. In May it runs from June of the previous year to May.
		calender.set(Calendar.MONTH, calender.get(calender.MONTH) - 11);
		String begin = dft.format(calender.getTime());

		String end = dft.format(Calendar.getInstance().getTime());
		
		int index_Total0 = 0, index_Steps0 = 0;
 
		Map<String, SleepHistoryItem> ahi = iBraceletplusHelper
				.getSleepHistory(iBraceletplusHelper,
						"sleep_history_statistic_month", sleeptbaname,
						sporttbaname, begin, end)
				.getAlHistoryItem();
		
		for (Map.Entry<String, SleepHistoryItem> entry : ahi.entrySet()) {
			SleepHistoryItem item = entry.getValue();
			int stepsTemp = item.getmExtremelyLight() + item.getmLight()
					+ item.getmDeep();
			if (item != null) {
				Chart_Total_year += stepsTemp;
			}
			int tempDeep= item.getmDeep();
			if (tempDeep != 0) {
				Chart_Deep_year += tempDeep;
			}
		}
		Chart_Total_year=Chart_Total_year / 60;
		Chart_Deep_year=Chart_Deep_year / 60;
 		
		// Keys "1" to "12" must all be present as numeric strings, so getMonthItemIndex has to run
		// before this method. A missing key reaches Integer.parseInt as null and throws
		// NumberFormatException.
		String s0= indexMonthSleep.get("1");
		String s1= indexMonthSleep.get("2");
		String s2= indexMonthSleep.get("3");
		String s3= indexMonthSleep.get("4");
		String s4= indexMonthSleep.get("5");
		String s5= indexMonthSleep.get("6");
		String s6= indexMonthSleep.get("7");
		String s7= indexMonthSleep.get("8");
		String s8= indexMonthSleep.get("9");
		String s9= indexMonthSleep.get("10");
		String s10= indexMonthSleep.get("11");
		String s11= indexMonthSleep.get("12");
		
		// The divisor is the sum of daily-record counts over the twelve months, not the number of
		// monthly rows. The average is per recorded day, e.g. 3000 summed over 20 days gives 150.
		int n0 = Integer.parseInt(s0) + Integer.parseInt(s1) + Integer.parseInt(s2) 
				+ Integer.parseInt(s3) + Integer.parseInt(s4) + Integer.parseInt(s5) 
				+ Integer.parseInt(s6) + Integer.parseInt(s7) + Integer.parseInt(s8) 
				+ Integer.parseInt(s9) + Integer.parseInt(s10) + Integer.parseInt(s11);
		
		index_Total0 = n0;
		if (index_Total0 == 0) {
			Total_year_averageData=0;
			Deep_year_averageData=0;
		} else {
			Total_year_averageData = Chart_Total_year / index_Total0; 
			Deep_year_averageData = Chart_Deep_year / index_Total0;
			
		}
		Map<String, SportHistoryItem> shi = iBraceletplusHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_month", sleeptbaname,
						sporttbaname, 1, begin, end)
				.getAlHistoryItem();
		// No day count is taken here. The divisor comes from indexMonthSport, which counts
		// nonzero-step days in the daily table.
		for (Map.Entry<String, SportHistoryItem> entry : shi.entrySet()) {
			String key = entry.getKey();
			SportHistoryItem item = entry.getValue();
			int bet_step=item.getStep();
			Chart_Step_year+=bet_step;
		}
		
		String s110= indexMonthSport.get("1");
		String s111= indexMonthSport.get("2");
		String s112= indexMonthSport.get("3");
		String s113= indexMonthSport.get("4");
		String s114= indexMonthSport.get("5");
		String s115= indexMonthSport.get("6");
		String s116= indexMonthSport.get("7");
		String s117= indexMonthSport.get("8");
		String s118= indexMonthSport.get("9");
		String s119= indexMonthSport.get("10");
		String s1110= indexMonthSport.get("11");
		String s1111= indexMonthSport.get("12");
		
		int av_index_Steps0 = Integer.parseInt(s110) + Integer.parseInt(s111) + Integer.parseInt(s112) 
						+ Integer.parseInt(s113) + Integer.parseInt(s114) + Integer.parseInt(s115) 
						+ Integer.parseInt(s116) + Integer.parseInt(s117) + Integer.parseInt(s118) 
						+ Integer.parseInt(s119) + Integer.parseInt(s1110) + Integer.parseInt(s1111);
		
		index_Steps0 = av_index_Steps0;

		Chart_Cal_year = BleFragmentActivity.calcCalorie(Chart_Step_year);
		Chart_Dis_year = BleFragmentActivity.calcDistance(Chart_Step_year);

		// A twelve-month span with no active days yields zeros instead of a division by zero.
		if (index_Steps0 == 0) {
			Steps_year_averageData=0;
			Dis_year_averageData=0;
			Cal_year_averageData=0;
		} else {
			Steps_year_averageData = Chart_Step_year / index_Steps0;
			Dis_year_averageData = Chart_Dis_year / index_Steps0;
			Cal_year_averageData = Chart_Cal_year / index_Steps0;
		}

	}
	
	// 近12个月每月的运动天数与睡眠天数，"1" 为最早的月份，"12" 为当前月
	private void getMonthItemIndex(String sport_tba, String sleep_tba) {
		// Both maps are replaced on every call. getTotalyear reads them afterwards.
		indexMonthSport = new HashMap<String, String>();// 当月运动天数
		indexMonthSleep = new HashMap<String, String>();// 当月睡眠天数
 
		// Each month is getStartMonthDay(k) to getEndMonthDay(k - 1), the first to the last day of
		// the month k months back. Key "1" is eleven months back and "12" is the current month.
		indexMonthSport.put("1", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(11), getEndMonthDay(10)));
		indexMonthSport.put("2", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(10), getEndMonthDay(9)));
		indexMonthSport.put("3", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(9), getEndMonthDay(8)));
		indexMonthSport.put("4", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(8), getEndMonthDay(7)));
		indexMonthSport.put("5", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(7), getEndMonthDay(6)));
		indexMonthSport.put("6", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(6), getEndMonthDay(5)));
		indexMonthSport.put("7", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(5), getEndMonthDay(4)));
		indexMonthSport.put("8", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(4), getEndMonthDay(3)));
		indexMonthSport.put("9", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(3), getEndMonthDay(2)));
		indexMonthSport.put("10", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(2), getEndMonthDay(1)));
		indexMonthSport.put("11", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(1), getEndMonthDay(0)));
		indexMonthSport.put("12", getMonthIndex(sport_tba, sleep_tba,
				getStartMonthDay(0), getEndMonthDay(-1)));
		
		indexMonthSleep.put("1",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(11),
						getEndMonthDay(10)));
		indexMonthSleep.put("2",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(10),
						getEndMonthDay(9)));
		indexMonthSleep.put("3",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(9),
						getEndMonthDay(8)));
		indexMonthSleep.put("4",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(8),
						getEndMonthDay(7)));
		indexMonthSleep.put("5",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(7),
						getEndMonthDay(6)));
		indexMonthSleep.put("6",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(6),
						getEndMonthDay(5)));
		indexMonthSleep.put("7",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(5),
						getEndMonthDay(4)));
		indexMonthSleep.put("8",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(4),
						getEndMonthDay(3)));
		indexMonthSleep.put("9",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(3),
						getEndMonthDay(2)));
		indexMonthSleep.put("10",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(2),
						getEndMonthDay(1)));
		indexMonthSleep.put("11",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(1),
						getEndMonthDay(0)));
		indexMonthSleep.put("12",
				getMonthindexSleep(sport_tba, sleep_tba, getStartMonthDay(0),
						getEndMonthDay(-1)));
	}

	// / 获取一个月开始时间
	@SuppressLint("SimpleDateFormat")
	private String getStartMonthDay(int i) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Day 1 is set before getTime is called, so a current day of 31 cannot roll into the
		// following month.
		c.set(Calendar.MONTH, c.get(c.MONTH) - i);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return sdf.format(c.getTime());
	}

	// /获取一个月的结束时间
	@SuppressLint("SimpleDateFormat")
	private String getEndMonthDay(int i) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		c.set(Calendar.MONTH, c.get(c.MONTH) - i);// 往前推 i 个月
		// Calendar is lenient, so a month below zero rolls into the previous year. Setting day 1
		// and then subtracting one day yields the last day of the month before the shifted one. In
		// May, i = 0 gives April's last day and i = -1 gives May's last day.
		c.set(Calendar.DAY_OF_MONTH, 1);// 设为该月第一天，再减一天，得到上个月的最后一天
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
		return sdf.format(c.getTime());
	}

	// ///月运动索引
	private String getMonthIndex(String sport_tba, String sleep_tba,
			String startTime, String endTime) {

		Map<String, SportHistoryItem> ahi = iBraceletplusHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_day", sport_tba, sleep_tba, 1,
						startTime, endTime)
				.getAlHistoryItem();
		int index_day = 0;
		for (Map.Entry<String, SportHistoryItem> entry : ahi.entrySet()) {
			String key = entry.getKey();
			SportHistoryItem item = entry.getValue();

			int stepsTemp = item.getStep();
			// A day counts as active only with a nonzero step count. The count is returned as a
			// decimal string and parsed back in getTotalyear.
			if (stepsTemp != 0) {
				index_day++;
			}
		}
 
		String string = String.valueOf(index_day);
		return string;
	}

	// / 月睡眠索引
	private String getMonthindexSleep(String sport_tba, String sleep_tba,
			String startTime, String endTime) {

		Map<String, SleepHistoryItem> ahi = iBraceletplusHelper
				.getSleepHistory(iBraceletplusHelper,
						"sleep_history_statistic_day", sport_tba, sleep_tba,
						startTime, endTime)
				.getAlHistoryItem();
		int index_sleep = 0;
		for (Map.Entry<String, SleepHistoryItem> entry : ahi.entrySet()) {
			SleepHistoryItem item = entry.getValue();
			// Every returned sleep entry counts as a day, whatever its values.
			index_sleep++;
		}
		String string = String.valueOf(index_sleep);
		return string;
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}


}
