package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evvivo.ibraceletplus.rscare.BleDeviceItem;
import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;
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
import java.util.Locale;
import java.util.Map;

/**
 * This fragment builds the record charts. The getChartData method resets and refills the day,
 * week, month and year totals and averages from the database.
 */
public class PremierRecordFragment extends Fragment{
	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	private PremierMainActivity mainActivity;
	private View mRootView;
	private int chartHeight;
	ScrollView scrollView;
	private float startX = 0.0F;
	private float startY = 0.0F;
	
	/** 图表类型 */
	private int chart_activity_type = 0;

	private int Chart_Step;
	private int Chart_Dis;
	private int Chart_Cal;
	
	private int Chart_Total_day;
	private int Chart_Deep_day;
	
	private int Chart_Total_week;
	private int Chart_Deep_week;
	
	private int Chart_Total_month;
	private int Chart_Deep_month;
	
	private int Chart_Total_year;
	private int Chart_Deep_year;
	
	private int Chart_Step_week;
	private int Chart_Step_month;
	private int Chart_Step_year;
	
	private int Chart_Cal_week;
	private int Chart_Cal_month;
	private int Chart_Cal_year;
	
	private int Chart_Dis_week;
	private int Chart_Dis_month;
	private int Chart_Dis_year;
	
	/** 平均数据设置 */
	private int Steps_day_averageData;
	private int Dis_day_averageData;
	private int Cal_day_averageData;
	
	private int step_week_total;
	private int dis_week_total;
	private int cal_week_total;
	
	private int step_month_total;
	private int dis_month_total;
	private int cal_month_total;
	
	private int step_year_total;
	private int dis_year_total;
	private int cal_year_total;
	
	private int Steps_week_averageData;//本周平均值
	private int Dis_week_averageData;
	private int Cal_week_averageData;
	private int Steps_month_averageData;//本月平均值
	private int Dis_month_averageData;
	private int Cal_month_averageData;
	private int Steps_year_averageData;//本年平均值
	private int Dis_year_averageData;
	private int Cal_year_averageData;
	
	private int Total_day_averageData;
	private int Deep_day_averageData;
	private int Total_week_averageData;
	private int Deep_week_averageData;
	private int Total_month_averageData;
	private int Deep_month_averageData;
	private int Total_year_averageData;
	private int Deep_year_averageData;
	
	
	private LinearLayout layout_chart;
	/** 当前日期 */
	private String curDate;
	/** 最后同步数据时间 */
	private String lastReadTime;
	private String uid = "";
	private String macid = "";
	private LinearLayout new_bloodoxygen,new_bloodpressure,new_temperature;
	
	/**
	 * 刷新新的底部图表信息
	 * @param chartPeriodType 图表周期类型 1-天 2-周 3-月 4-年
	 * @param theDay 当前日期
	 * @param flag 
	 * 		0-活动
	 * 		1-步数
	 * 		2-卡路里
	 * 		3-距离
	 * 		4-睡眠总时长
	 * 		5-深睡
	 * 		9-心跳
	 * 		10-体温
	 * 		11-血压
	 * 		12-血氧
	 */
	@SuppressLint("SimpleDateFormat")
	private void new_refreshChartData(int chartPeriodType, int chartActivityType, String theDay,
			int flag, String title) {
		// uid and macid are read again on every refresh so that the chart follows the currently
		// stored user and device.
		uid = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,"userid", "");
		BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
		macid = "";
		// Colons are stripped so that a 17-character address becomes the 12-character id used in
		// the database keys.
		if (bleDeviceItem.getBleDeviceAddress() != null) {
			macid = bleDeviceItem.getBleDeviceAddress().replaceAll(":", "");
		}
		GradientDrawable gd = null;
		
		// On the first call, flag must be one of the listed cases. Any other value leaves
		// layout_chart as it was set by an earlier call, and it is dereferenced below.
		switch (flag) {
			case 0:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_activity);
				break;
			case 1:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_step0);
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { getResources().getColor(R.color.record_step),
								getResources().getColor(R.color.record_step), });
				break;
			case 2:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_calorie);
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { getResources().getColor(R.color.record_cal),
								getResources().getColor(R.color.record_cal), });
				break;
			case 3:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_distance);
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { getResources().getColor(R.color.record_distance),
								getResources().getColor(R.color.record_distance), });
				break;
			case 4:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_total);
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { getResources().getColor(R.color.record_sleep),
								getResources().getColor(R.color.record_sleep), });
				break;
			case 5:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_deep);
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { getResources().getColor(R.color.himove_record_top_gradient),
								getResources().getColor(R.color.himove_record_buttom_gradient), });
				break;
			case 9:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_heart);
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { getResources().getColor(R.color.record_heart),
								getResources().getColor(R.color.record_heart), });
				break;
			case 10:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_temperature);
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { getResources().getColor(R.color.record_temperature),
								getResources().getColor(R.color.record_temperature), });
				break;
			case 11:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_bloodpressure);
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { getResources().getColor(R.color.record_bloodpressure),
								getResources().getColor(R.color.record_bloodpressure), });
				break;
			case 12:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_bloodoxygen);
				gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] { getResources().getColor(R.color.record_bloodoxygen),
								getResources().getColor(R.color.record_bloodoxygen), });
				break;
			default:
				break;
		}
		// Case 0 creates no drawable, so the activity chart keeps the background it already has.
		if (gd != null) {
			layout_chart.setBackgroundDrawable(gd);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		newChartEntity mChartEntity = new newChartEntity(title);
		mChartEntity.title = title;
		ArrayList<String> wList = new ArrayList<String>();
		/** 底部日期列表 */
		ArrayList<String> hList = new ArrayList<String>();
		/** 活动、心跳、血氧、体温、血压数据 */
		HashMap<String, SportHistoryItem> map = new HashMap<String, SportHistoryItem>();
		/** 睡眠数据(图表类型为一天时除外) */
		HashMap<String, SleepHistoryItem> map2 = new HashMap<String, SleepHistoryItem>();
		/** 血压、心跳、血氧数据 */
		HashMap<String, HealthHistoryItem> map3 = new HashMap<String, HealthHistoryItem>();
		/** 睡眠数据(图表类型为一天时使用) */
		HashMap<String, SportHistoryItem> map4 = new HashMap<String, SportHistoryItem>();
		mChartEntity.chartPeriodType = chartPeriodType;
		mChartEntity.chartActivityType= chartActivityType;
		mChartEntity.startX = 20;
		mChartEntity.startY = 35;
		mChartEntity.theDay =theDay;
		// getHeight() is 0 until the layout has been measured, so the first refresh before layout
		// passes a zero height.
		mChartEntity.C_height=layout_chart.getHeight();
		// This check comes after the entity is filled in, but it still happens before any query
		// runs or any view is added.
		if (mainActivity == null) {
			return;
		}
		
		mChartEntity.lastDataTime = this.lastReadTime;
		// The stored DistanceUnit string must be numeric. It defaults to "0" when it is not set.
		mChartEntity.measureUnite = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,"DistanceUnit","0"));
		// Any period type other than 1 to 4 leaves every list and map empty, but the chart is
		// still built.
		switch (chartPeriodType ) {
			case 1:
				refreshChartDay(mChartEntity, wList, hList, map, map3,map4);
				break;
			case 2:
				refreshChartWeek(mChartEntity, wList, hList, map, map3, map2);
				break;
			case 3:
				refreshChartMonth(mChartEntity, wList, hList, map, map3, map2);
				break;
			case 4:
				refreshChartYear(mChartEntity, wList, hList, map, map3, map2);
				break;
			default:
				break;
		}
		/** 设置底部日期列表 */
		mChartEntity.wList = hList;
		/** 设置步数数据信息 */
		mChartEntity.map = map;
		/** 设置睡眠数据信息 */
		mChartEntity.mapSleep = map2;
		/** 设置血压、心跳、血氧数据信息 */
		mChartEntity.mapHealth = map3;
		/** 设置当前天睡眠数据(图表类型为一天时使用) */
		mChartEntity.mapSleepDay = map4;
		final newDupChartView chartView;
		chartView = new newDupChartView(mainActivity, mChartEntity);
		// The touch marker is only attached to these activity types. Type 4 only gets it when the
		// period is not a single day.
		if (mChartEntity.chartActivityType ==9||
			mChartEntity.chartActivityType ==13||
			mChartEntity.chartActivityType ==10||
			mChartEntity.chartActivityType ==12||
			mChartEntity.chartActivityType ==1||
			mChartEntity.chartActivityType ==2||
			mChartEntity.chartActivityType ==3||
			(mChartEntity.chartActivityType ==4 && mChartEntity.chartPeriodType !=1)||
			mChartEntity.chartActivityType ==5){
			chartView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float x = event.getX();
					float y = event.getY();
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							
							// The old marker is cleared and redrawn before the new position is
							// set, so a fresh press never keeps the previous mark.
							chartView.setTouchPos(-1);
							chartView.invalidate();
							startX = event.getX();
							startY = event.getY();
							
							chartView.setTouchPos(x);
							chartView.invalidate();
							break;
						case MotionEvent.ACTION_MOVE:
							chartView.setTouchPos(x);
							chartView.invalidate();
							
							// A horizontal drag of more than 150 px stops the ScrollView from
							// taking the gesture. A later vertical drag of more than chartHeight
							// gives it back, and ACTION_UP always gives it back.
							if (( Math.abs(event.getX() - startX)) > 150) {
								scrollView.requestDisallowInterceptTouchEvent(true);
							}
							if ((Math.abs(event.getY() - startY)) > chartHeight) {
								scrollView.requestDisallowInterceptTouchEvent(false);
							}
							break;
						case MotionEvent.ACTION_UP:
							 scrollView.requestDisallowInterceptTouchEvent(false);
							chartView.setTouchPos(-1);
							chartView.invalidate();
							break;
						default:
							break;
					}
					// Returning true consumes every event, so the chart receives the whole
					// gesture, including the MOVE and UP events.
					return true;
				}
			});
		}
		
		// Old chart views are removed first so that repeated refreshes do not stack charts in the
		// same container.
		layout_chart.removeAllViews();
		int goal = 0;
		// The goal is chosen by the field chart_activity_type, not by the chartActivityType
		// parameter. Any value other than 1, 2 or 3 leaves the goal at 0. A stored value that is
		// not numeric makes Integer.valueOf throw NumberFormatException.
		switch (this.chart_activity_type ) {
			case 1:
				goal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
						"goal_step", "10000"));
				break;
			case 2:
				goal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
						"goal_calorie", "500"));
				break;
			case 3:
				goal = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
						"goal_distance", "10000"));
				break;
			default:
				break;
		}
		chartView.setGoal(goal);
		layout_chart.addView(chartView, layoutParams);
	}
	
	/**
	 * 获取当前时间的前几天时间,用于按周按月年显示
	 * @param day 1-周 2-月 3-年
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String getStartTime(int day){
		  //定义日期格式化方式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Only the year case uses this yyyy-MM format. The week and month cases return yyyy-MM-dd.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
		
		String endtime = null;
		
		Calendar ca = Calendar.getInstance();  
		// If curDate fails to parse, ca keeps the current time, so the start is counted back from
		// now.
		try {
			ca.setTime(sdf.parse(curDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		switch (day) {
			case 1:
				// Going back 6 days gives a 7-day span that includes curDate. Calendar is lenient,
				// so a negative day rolls back into the previous month.
				ca.set(Calendar.DATE, ca.get(Calendar.DATE) - 6);  
				endtime = sdf.format(ca.getTime());  // 获取当前时间前7天时间
				break;
			case 2:
				// Going back 30 days gives a 31-day span that includes curDate.
				ca.set(Calendar.DATE, ca.get(Calendar.DATE) - 30);  
				endtime = sdf.format(ca.getTime());  // 获取当前时间前前30天时间
				break;
			case 3:
				// For the year case, the start is the same month one year earlier, in yyyy-MM
				// form.
				ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) - 12);
				endtime = sdf1.format(ca.getTime());  // 获取当前时间前1年时间
				break;
			default:
				break;
		}
		// Any day value other than 1 to 3 returns null.
		return endtime;
	}
	/**
	 * 获取当前时间的前几天号数
	 * @param i
	 * 图表按天循环显示
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") private String getDayTime(int i) {

		Calendar calendar = Calendar.getInstance(); // 创建Calendar实例
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(dateFormat.parse(curDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - i);  
		// Only the two-digit day of month is returned. For example, i = 1 on the first of a month
		// gives the last day of the previous month.
		String day = dateFormat.format(calendar.getTime()).split("-")[2];
		return day;
	}

	/**
	 * 获取当前日期的前几天(月-日)
	 * @param i
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") private String getMonthDayTime(int i) {
		String month = "";
		Calendar calendar = Calendar.getInstance(); // 创建Calendar实例
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(dateFormat.parse(curDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - i);
		month = dateFormat.format(calendar.getTime());
		// substring(5) drops "yyyy-" and keeps "MM-dd".
		return month.substring(5, month.length());
	}
	
	/**
	 * 获取当前月份的前几个月份
	 * @return
	 */
	private String getMonthTime(int i) {

		Calendar calendar = Calendar.getInstance(); // 创建Calendar实例
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
		try {
			// Only the yyyy-MM prefix is parsed, so the day of month never makes the month
			// arithmetic overflow.
			calendar.setTime(dateFormat.parse(curDate.substring(0, 7)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - i);
		// Returns the two-digit month, for example "03", with the year dropped.
		String month = dateFormat.format(calendar.getTime()).split("-")[1];

		return month;
	}
	
	/**
	 * 获取当前月份的前几个月份(带字母)
	 * @return
	 */
	private String getMonthTime2(int i) {

		Calendar calendar = Calendar.getInstance(); // 创建Calendar实例
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
		try {
			calendar.setTime(dateFormat.parse(curDate.substring(0, 7)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - i);
		String month = dateFormat.format(calendar.getTime()).split("-")[1];
		// Month strings "01" to "12" map to localized short names. Any other text would be
		// returned unchanged.
		if (month.equals("01")) {
			month = getResources().getString(R.string.Jan);
		}else if (month.equals("02")) {
			month = getResources().getString(R.string.Feb);
		}else if (month.equals("03")) {
			month = getResources().getString(R.string.Mar);
		}else if (month.equals("04")) {
			month = getResources().getString(R.string.Apr);
		}else if (month.equals("05")) {
			month = getResources().getString(R.string.May);
		}else if (month.equals("06")) {
			month = getResources().getString(R.string.Jun);
		}else if (month.equals("07")) {
			month = getResources().getString(R.string.Jul);
		}else if (month.equals("08")) {
			month = getResources().getString(R.string.Aug);
		}else if (month.equals("09")) {
			month = getResources().getString(R.string.Sep);
		}else if (month.equals("10")) {
			month = getResources().getString(R.string.Oct);
		}else if (month.equals("11")) {
			month = getResources().getString(R.string.Nov);
		}else if (month.equals("12")) {
			month = getResources().getString(R.string.Dec);
		}
		return month;
	}
	/**
	 * 获取图表统计数据
	 */
	private void getChartData() {
		/** 步数、距离、卡路里 */
		Chart_Step = 0;
		Chart_Dis = 0;
		Chart_Cal = 0;
		/** 按天显示模式下睡眠总时长、深睡时长*/
		Chart_Total_day = 0;
		Chart_Deep_day = 0;
		/** 按周显示模式下睡眠总时长、深睡时长*/
		Chart_Total_week = 0;
		Chart_Deep_week = 0;
		/** 按月显示模式下睡眠总时长、深睡时长*/
		Chart_Total_month = 0;
		Chart_Deep_month = 0;
		/** 按年显示模式下睡眠总时长、深睡时长*/
		Chart_Total_year = 0;
		Chart_Deep_year = 0;
		/** 按周、月、年显示模式下步数、距离、卡路里 */
		Chart_Step_week = 0;
		Chart_Step_month = 0;
		Chart_Step_year = 0;
		Chart_Cal_week = 0;
		Chart_Cal_month = 0;
		Chart_Cal_year = 0;
		Chart_Dis_week = 0;
		Chart_Dis_month = 0;
		Chart_Dis_year = 0;
		/** 按天显示模式下步数、距离、卡路里平均值*/
		Steps_day_averageData = 0;
		Dis_day_averageData = 0;
		Cal_day_averageData = 0;
		/** 按周显示模式下步数、距离、卡路里总值*/
		step_week_total = 0;
		dis_week_total = 0;
		cal_week_total = 0;
		/** 按月显示模式下步数、距离、卡路里总值*/
		step_month_total = 0;
		dis_month_total = 0;
		cal_month_total = 0;
		/** 按年显示模式下步数、距离、卡路里总值*/
		step_year_total = 0;
		dis_year_total = 0;
		cal_year_total = 0;
		/** 按周显示模式下步数、距离、卡路里平均值 */
		Steps_week_averageData = 0;
		Dis_week_averageData = 0;
		Cal_week_averageData = 0;
		/** 按月显示模式下步数、距离、卡路里平均值 */
		Steps_month_averageData = 0;
		Dis_month_averageData = 0;
		Cal_month_averageData = 0;
		/** 按年显示模式下步数、距离、卡路里平均值 */
		Steps_year_averageData = 0;
		Dis_year_averageData = 0;
		Cal_year_averageData = 0;
		/** 按天显示模式下睡眠时长平均值 */
		Total_day_averageData = 0;
		Deep_day_averageData = 0;
		/** 按周显示模式下睡眠时长平均值 */
		Total_week_averageData = 0;
		Deep_week_averageData = 0;
		/** 按月显示模式下睡眠时长平均值 */
		Total_month_averageData = 0;
		Deep_month_averageData = 0;
		/** 按年显示模式下睡眠时长平均值 */
		Total_year_averageData = 0;
		Deep_year_averageData = 0;
		
		int i = 0;
		/** 用户id*/
		String uid = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,"userid", "");
		/** 设备mac地址(去掉冒号) */
		String data_id = "";
		IBraceletplusSQLiteHelper.getBindedDevices(iBraceletplusHelper).getAllItems();
		BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
		if (bleDeviceItem.getBleDeviceAddress() != null) {
			data_id = bleDeviceItem.getBleDeviceAddress().replaceAll(":", "");
		}
		// The key is built from the current user id and the colon-free device address, so each
		// pair keeps its own last-read time.
		long lastReadBandDataTime = Long.valueOf(IBraceletplusSQLiteHelper.getRunningData(
				iBraceletplusHelper,String.format("User_%1$s_Mac_%2$s_Last_Read_Band_Data_Time", uid,data_id),String.valueOf(0)));
		// A stored 0 means no band data has been read for this user and device pair. In that case
		// lastReadTime shows "--".
		if (lastReadBandDataTime == 0) {
			lastReadBandDataTime = Long.valueOf(IBraceletplusSQLiteHelper.getRunningData(
					iBraceletplusHelper,
					"User_%1$s_Mac_%2$s_Last_Read_Band_Data_Time",String.valueOf(0)));
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.time_sort),
				Locale.getDefault());
		// When nothing has been read, this still formats time 0, so the day lookup below uses the
		// epoch date in the local time zone.
		String dateTime = dateFormat.format(lastReadBandDataTime);
		if (lastReadBandDataTime == 0) {
			lastReadTime = "--";
		} else {
			lastReadTime = sdf.format(lastReadBandDataTime);
		}
		SportHistoryItem item = IBraceletplusSQLiteHelper.getSportHistoryByDate(
				iBraceletplusHelper, uid, data_id, dateTime,
				1);
		Chart_Step = item.getStep();
		// Distance and calorie are derived from the step count of that one day, not read
		// separately.
		Chart_Dis = BleFragmentActivity.calcDistance(Chart_Step);
		Chart_Cal =BleFragmentActivity.calcCalorie(Chart_Step);
		/** 获取当前时间 */
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		String dateString = curDate;
		calendar.setTime(formatter.parse(dateString, pos));
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		// The sleep window for curDate D runs from 11:59:00 on D-1 to 11:59:00 on D, because
		// HOUR_OF_DAY 11 means late morning. A night that crosses midnight therefore falls under
		// the day it ends on.
		calendar.set(Calendar.HOUR_OF_DAY, 11);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date date = calendar.getTime();
		String startTime = formatter1.format(date);

		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date date2 = calendar.getTime();
		String endTime = formatter1.format(date2);
		HashMap<String, SleepHistoryItem> hashMap = IBraceletplusSQLiteHelper.getSleepHistory(
				iBraceletplusHelper, "sleep_history_statistic_hour", uid, data_id, startTime,endTime).getAlHistoryItem();
		for (Iterator<Map.Entry<String, SleepHistoryItem>> iterator = hashMap
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, SleepHistoryItem> entry = iterator
					.next();
			String key = entry.getKey();
			SleepHistoryItem SleepHistoryItem = entry.getValue();
			int lightStep = SleepHistoryItem.getmLight()
					+ SleepHistoryItem.getmDeep()
					+ SleepHistoryItem.getmExtremelyLight();
			Chart_Total_day = Chart_Total_day + lightStep;
			int deepStep = SleepHistoryItem.getmDeep();
			Chart_Deep_day = Chart_Deep_day + deepStep;
			i++;
		}
		// Integer division by 60 drops the remainder, so 150 becomes 2. The averages below then
		// divide these rounded values by the count of hour rows i.
		Chart_Deep_day = Chart_Deep_day / 60;
		Chart_Total_day = Chart_Total_day / 60;
		if (i == 0) {
			Total_day_averageData = 0;
			Deep_day_averageData = 0;
		}else {
			// i counts every row returned for the window, including rows whose sleep values are
			// all zero.
			Total_day_averageData = Chart_Total_day/i;
			Deep_day_averageData = Chart_Deep_day/i;
		}
		int j = 0, val = 0;
		ParsePosition pos1 = new ParsePosition(0);
		// This parse overload returns null rather than throwing when curDate does not match
		// yyyy-MM-dd. curDate must be in that form before getChartData runs.
		Date CurrentTime_2 = formatter.parse(curDate, pos1);
		// Adding a fixed 86,400,000 ms gives the next calendar date as the exclusive end of the
		// hourly step query.
		Date tomorrow = new Date(CurrentTime_2.getTime() + 24 * 60 * 60 * 1000);
		String _tomorrow = (new SimpleDateFormat("yyyy-MM-dd")).format(tomorrow);
		HashMap<String, SportHistoryItem> hashMap_s = IBraceletplusSQLiteHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_hour", uid, data_id,
						1, curDate, _tomorrow).getAlHistoryItem();
		for (Iterator<Map.Entry<String, SportHistoryItem>> iterator = hashMap_s.entrySet().iterator();iterator.hasNext();) {
			Map.Entry<String, SportHistoryItem> entry = iterator.next();
			String key = entry.getKey();
			int val2 = entry.getValue().getStep();
			// Only hours with a nonzero step count add to j, so the average is per active hour.
			// For example, hours of 600, 0 and 300 steps give val 900, j 2 and an average of 450,
			// not 300.
			if (val2 != 0) {
				j = j + 1;
			}
			val = val + val2;
		}
		if (j == 0) {
			Steps_day_averageData = 0;
			Dis_day_averageData = 0;
			Cal_day_averageData = 0;
		}else {
			Steps_day_averageData= val/j;
			Dis_day_averageData=BleFragmentActivity.calcDistance(val)/j;
			Cal_day_averageData=BleFragmentActivity.calcCalorie(val)/j;
		}
		// All the week, month and year fields are reset to 0 at the top of this method. That reset
		// must stay ahead of these calls.
		getMonthItemIndex(uid, data_id);
		getTotalweek(uid, data_id);
		getTotalmonth(uid, data_id);
		getTotalyear(uid, data_id);
	}
}
