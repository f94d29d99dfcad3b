package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.SysUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Record screen fragment: switches between activity and sleep views, pages through dates, and
 * zooms between period lengths.
 */
public class PremierRecordFragment extends Fragment {

	private View mRootView;
	private PremierMainActivity mainActivity;

	// 返回日总步数、总卡路里、总距离总数
	private TextView tvTotalSteps, tvTotalCalories, tvTotalDistance;
	private TextView tvTotalSleep, tvTotalSleepDeep, tvTotalSleepLight, tvTotalSleepExtremelyLight;

	private TextView tv_history_date;
	private ImageView ivHistoryPrePage, ivHistoryNextPage;

	private int screenWidth, screenHeight;
	private int chartHeight;

	private IBraceletplusSQLiteHelper iBraceletplusHelper;

	private ImageView ivZoomIn, ivZoomOut, ivChangeRecordType;

	ScrollView scrollView;

	private LinearLayout ll_history_day, ll_history_week, ll_history_month,
			ll_history_year;
	private TextView day_text, week_text, month_text, year_text;
	private View year_index, month_index, week_index, day_index;
	/**
	 * chart_activity is 0 for activity and 1 for sleep. chart_period runs 1 day, 2 week, 3 month,
	 * 4 year. chart_activity_type is 0 to 3 for activity views and 4 to 8 for sleep views.
	 */
	private int chart_activity = 0, chart_period = 1, chart_activity_type = 0;
	private String curDate,chart_day,chart_month,chart_year;

	@SuppressLint("SimpleDateFormat")
	private void initUI() {
		// 1. 从Layout 中找到 指定的区域
		// 2. 将 第二步 得到的区域 赋值给 一个全局变量

		tvTotalSteps = (TextView) mRootView.findViewById(R.id.tvTotalSteps);
		tvTotalDistance = (TextView) mRootView.findViewById(R.id.tvTotalDistance);
		tvTotalCalories = (TextView) mRootView.findViewById(R.id.tvTotalCalories);
		tvTotalSleep = (TextView) mRootView.findViewById(R.id.tvTotalSleep);
		tvTotalSleepDeep = (TextView) mRootView.findViewById(R.id.tvTotalSleepDeep);
		tvTotalSleepLight = (TextView) mRootView.findViewById(R.id.tvTotalSleepLight);
		tvTotalSleepExtremelyLight = (TextView) mRootView.findViewById(R.id.tvTotalSleepExtremelyLight);

		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Log.i("Main", "Width = " + screenWidth);
		Log.i("Main", "Height = " + screenHeight);
		final float scale = getResources().getDisplayMetrics().density;
		// Chart height is 35% of the screen height, converted to dp and truncated. For example,
		// 1920 px at density 3.0 gives 1920 * 0.35 / 3 = 224.
		chartHeight = (int) (screenHeight * 0.35 / scale);

		final LinearLayout llDailyCmdPanel = (LinearLayout) mRootView.findViewById(R.id.llDailyCmdPanel);
		final LinearLayout llSleepCmdPanel = (LinearLayout) mRootView.findViewById(R.id.llSleepCmdPanel);

		final LinearLayout new_activity = (LinearLayout) mRootView.findViewById(R.id.new_activity);
		final LinearLayout new_step0 = (LinearLayout) mRootView.findViewById(R.id.new_step0);
		final LinearLayout new_calorie = (LinearLayout) mRootView.findViewById(R.id.new_calorie);
		final LinearLayout new_distance = (LinearLayout) mRootView.findViewById(R.id.new_distance);

		ivChangeRecordType = (ImageView) mRootView.findViewById(R.id.ivChangeRecordType);

		ivChangeRecordType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switching record type always resets to the day view (period 1) and to the first
				// type of the new mode: 4 (sleep total) for sleep, 0 for activity. Both command
				// panels are hidden, and the four legend swatches are recoloured to match the new
				// mode.
				switch (chart_activity) {
					case 0: // 活动切换到睡眠
						chart_activity = 1;
						chart_period = 1;
						chart_activity_type = 4;
						updateMainActionUI(chart_activity,chart_period, curDate);

						llDailyCmdPanel.setVisibility(View.GONE);
						llSleepCmdPanel.setVisibility(View.GONE);
						ivChangeRecordType.setImageResource(R.drawable.record_type_sleep);
						new_activity.setBackgroundResource(R.color.chart_TOTAL);
						new_step0.setBackgroundResource(R.color.chart_DEEP);
						new_calorie.setBackgroundResource(R.color.chart_LIGHT);
						new_distance.setBackgroundResource(R.color.chart_SLEEP_EXTREMELY_LIGHT);
						break;
					case 1: // 睡眠切换到活动
						chart_activity = 0;
						chart_period = 1;
						chart_activity_type = 0;
						updateMainActionUI(chart_activity,chart_period, curDate);

						llDailyCmdPanel.setVisibility(View.GONE);
						llSleepCmdPanel.setVisibility(View.GONE);
						ivChangeRecordType.setImageResource(R.drawable.record_type_activity);
						new_activity.setBackgroundResource(R.color.chart_ACTIVITY);
						new_step0.setBackgroundResource(R.color.chart_STEPS);
						new_calorie.setBackgroundResource(R.color.chart_CALORIES);
						new_distance.setBackgroundResource(R.color.chart_DISTANCE);
						break;
					default:
						break;
				}
			}

		});

		ivZoomIn = (ImageView) mRootView.findViewById(R.id.ivZoomIn);
		ivZoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (chart_activity) {
					case 0: // 活动图标放大
						// The bound is checked before decrementing, so chart_period never drops
						// below 1 (day) in either mode.
						if (chart_period > 1) {
							chart_period--;
							changePeriodType(chart_period);

							updateMainActionUI(chart_activity,chart_period, curDate);
						}
						break;
					case 1: // 睡眠图标放大
						if (chart_period > 1) {
							chart_period--;
							changePeriodType(chart_period);

							updateMainActionUI(chart_activity,chart_period, curDate);
						}
						break;
					default:
						break;
				}
			}
		});

		ivZoomOut = (ImageView) mRootView.findViewById(R.id.ivZoomOut);

		ivZoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (chart_activity) {
					case 0: // 活动图标缩小
						// Activity charts zoom out up to period 4 (year), while sleep charts stop
						// at 3 (month).
						if (chart_period < 4) {
							chart_period++;
							changePeriodType(chart_period);

							updateMainActionUI(chart_activity,chart_period, curDate);
						}
						break;
					case 1: // 睡眠图标缩小
						if (chart_period < 3) {
							chart_period++;
							changePeriodType(chart_period);

							updateMainActionUI(chart_activity,chart_period, curDate);
						}
						break;
					default:
						break;
				}
			}
		});

		// All three strings come from one Date, so day, month and year always agree.
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

		Date date1 = new Date();
		chart_day = dayFormat.format(date1);
		chart_month = monthFormat.format(date1);
		chart_year = yearFormat.format(date1);

		// Splitting the yyyy-MM-dd text gives year, month and day at indexes 0, 1 and 2.
		String strDates[] = chart_day.split("-");

		// 历史界面日期控件、两页切换控件
		tv_history_date = (TextView) mRootView.findViewById(R.id.tv_history_date);
		String strMonthChart;
		// The format takes day, month name and year in that order. The month text is 1-based, so 1
		// is subtracted before SysUtils.getMonthDes, whose result is used as a string resource id.
		strMonthChart = String.format(getResources().getString(R.string.chart_nav_day_format), strDates[2],
				getResources().getString(SysUtils.getMonthDes(
						Integer.valueOf(strDates[1]) - 1)),
				strDates[0]);
		tv_history_date.setText(strMonthChart);
		// The screen always starts on the day view.
		chart_period = 1;


		ivHistoryPrePage = (ImageView) mRootView.findViewById(R.id.ivHistoryPrePage);
		ivHistoryNextPage = (ImageView) mRootView.findViewById(R.id.ivHistoryNextPage);

		ivHistoryPrePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// curDate must hold a yyyy-MM-dd date before this runs. A ParseException is only
				// printed, and then neither refreshData nor updateMainActionUI is called, so the
				// screen keeps its previous date.
				try {
					// Only periods 1, 3 and 4 move curDate; with period 2 the date stays where it
					// is and the data is reloaded unchanged.
					switch (chart_period) {
						case 1:
							Date dateBefore = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateBeforeBefore = Calendar.getInstance();
							dateBeforeBefore.setTime(dateBefore);
							dateBeforeBefore.add(Calendar.DAY_OF_MONTH, -1);// day减一天
							SimpleDateFormat dateFormatBefore = new SimpleDateFormat("yyyy-MM-dd");
							curDate = dateFormatBefore.format(dateBeforeBefore.getTime());
							break;
						case 3:
							Date dateMonth = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateMothBefore = Calendar.getInstance();
							dateMothBefore.setTime(dateMonth);
							// Calendar clamps the day of month, so one month back from the 31st
							// lands on the last day of a shorter month, such as the 30th. Moving
							// forward again does not restore the 31st.
							dateMothBefore.add(Calendar.MONTH, -1);// 月份减一
							SimpleDateFormat dateFormatMonthBefore = new SimpleDateFormat("yyyy-MM-dd");
							curDate = dateFormatMonthBefore.format(dateMothBefore.getTime());
							break;
						case 4:
							Date dateYear = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateYearBefore = Calendar.getInstance();
							dateYearBefore.setTime(dateYear);
							// Stepping a year back from the 29th of February lands on the 28th.
							dateYearBefore.add(Calendar.YEAR, -1);// 年份减一
							SimpleDateFormat dateFormatYearBefore = new SimpleDateFormat("yyyy-MM-dd");
							curDate = dateFormatYearBefore.format(dateYearBefore.getTime());
							break;
					}
					refreshData();

					updateMainActionUI(chart_activity,chart_period, curDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

			}
		});

		ivHistoryNextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					SimpleDateFormat dataFormatNew = new SimpleDateFormat("yyyy-MM-dd");
					Date dateNew = new Date();
					Calendar calendarNew = Calendar.getInstance();
					calendarNew.setTime(dateNew);
					switch (chart_period) {
						// Day steps have no such limit, so this branch can move curDate past
						// today.
						case 1:
							Date dateAfter = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateAfterAfter = Calendar.getInstance();
							dateAfterAfter.setTime(dateAfter);
							dateAfterAfter.add(Calendar.DAY_OF_MONTH, 1);// day加一天
							SimpleDateFormat dateFormatAfter = new SimpleDateFormat("yyyy-MM-dd");
							curDate = dateFormatAfter.format(dateAfterAfter.getTime());
							break;
						case 3:
							Date dateMonth = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateMothBefore = Calendar.getInstance();
							dateMothBefore.setTime(dateMonth);
							dateMothBefore.add(Calendar.MONTH, 1);// 月份加一
							// Month and year steps never go past the present: if the stepped date
							// is later than now, curDate becomes today. For example, on the 10th
							// with curDate on the 20th of last month, one month ahead would land
							// on the 20th of this month, so today is used instead. calendarNew
							// keeps the current time of day while the parsed date is at midnight,
							// so a step landing exactly on today is kept as is.
							if (calendarNew.getTimeInMillis() < dateMothBefore.getTimeInMillis()) {
								SimpleDateFormat dateFormatMonthBefore = new SimpleDateFormat("yyyy-MM-dd");
								curDate = dateFormatMonthBefore.format(calendarNew.getTime());
							} else {
								SimpleDateFormat dateFormatMonthBefore = new SimpleDateFormat("yyyy-MM-dd");
								curDate = dateFormatMonthBefore.format(dateMothBefore.getTime());
							}

							break;
						case 4:
							Date dateYear = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateYearBefore = Calendar.getInstance();
							dateYearBefore.setTime(dateYear);
							dateYearBefore.add(Calendar.YEAR, 1);// 年份加一
							if (calendarNew.getTimeInMillis() < dateYearBefore.getTimeInMillis()) {
								SimpleDateFormat dateFormatYearBefore = new SimpleDateFormat("yyyy-MM-dd");
								curDate = dateFormatYearBefore.format(calendarNew.getTime());
							} else {
								SimpleDateFormat dateFormatYearBefore = new SimpleDateFormat("yyyy-MM-dd");
								curDate = dateFormatYearBefore.format(dateYearBefore.getTime());
							}
							break;
					}
					refreshData();
					updateMainActionUI(chart_activity,chart_period, curDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

			}
		});

		ll_history_day = (LinearLayout) mRootView.findViewById(R.id.ll_history_day);
		ll_history_week = (LinearLayout) mRootView.findViewById(R.id.ll_history_week);
		ll_history_month = (LinearLayout) mRootView.findViewById(R.id.ll_history_month);
		ll_history_year = (LinearLayout) mRootView.findViewById(R.id.ll_history_year);
		day_text = (TextView) mRootView.findViewById(R.id.day_text);
		week_text = (TextView) mRootView.findViewById(R.id.week_text);
		month_text = (TextView) mRootView.findViewById(R.id.month_text);
		year_text = (TextView) mRootView.findViewById(R.id.year_text);
		year_index = mRootView.findViewById(R.id.year_index);
		month_index = mRootView.findViewById(R.id.month_index);
		week_index = mRootView.findViewById(R.id.week_index);
		day_index = mRootView.findViewById(R.id.day_index);

		// The period tabs only set chart_period, recolour the labels and underline, and call
		// refreshData. Unlike the zoom buttons, they do not call changePeriodType or
		// updateMainActionUI.
		ll_history_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_period = 1;
				day_text.setTextColor(getResources().getColor(R.color.text_blue));
				week_text.setTextColor(getResources().getColor(R.color.text_grey));
				month_text.setTextColor(getResources().getColor(R.color.text_grey));
				year_text.setTextColor(getResources().getColor(R.color.text_grey));
				year_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				month_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				week_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				day_index.setBackgroundColor(getResources().getColor(R.color.text_blue));
				refreshData();
			}
		});
		ll_history_week.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_period = 2;
				day_text.setTextColor(getResources().getColor(R.color.text_grey));
				week_text.setTextColor(getResources().getColor(R.color.text_blue));
				month_text.setTextColor(getResources().getColor(R.color.text_grey));
				year_text.setTextColor(getResources().getColor(R.color.text_grey));
				year_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				month_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				week_index.setBackgroundColor(getResources().getColor(R.color.text_blue));
				day_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				refreshData();
			}
		});
		ll_history_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_period = 3;
				day_text.setTextColor(getResources().getColor(R.color.text_grey));
				week_text.setTextColor(getResources().getColor(R.color.text_grey));
				month_text.setTextColor(getResources().getColor(R.color.text_blue));
				year_text.setTextColor(getResources().getColor(R.color.text_grey));
				year_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				month_index.setBackgroundColor(getResources().getColor(R.color.text_blue));
				week_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				day_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				refreshData();
			}
		});
		ll_history_year.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_period = 4;
				day_text.setTextColor(getResources().getColor(R.color.text_grey));
				week_text.setTextColor(getResources().getColor(R.color.text_grey));
				month_text.setTextColor(getResources().getColor(R.color.text_grey));
				year_text.setTextColor(getResources().getColor(R.color.text_blue));
				year_index.setBackgroundColor(getResources().getColor(R.color.text_blue));
				month_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				week_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				day_index.setBackgroundColor(getResources().getColor(R.color.transparent));
				refreshData();
			}
		});
		// 显示运动运动、步数、距离对应的选项按钮代码
		final LinearLayout ll_history_activity = (LinearLayout) mRootView.findViewById(R.id.ll_history_activity);
		final LinearLayout ll_history_step = (LinearLayout) mRootView.findViewById(R.id.ll_history_step);
		final LinearLayout ll_history_calorie = (LinearLayout) mRootView.findViewById(R.id.ll_history_calorie);
		final LinearLayout ll_history_distance = (LinearLayout) mRootView.findViewById(R.id.ll_history_distance);

		// Each type button marks itself selected and resets the other buttons of its group to
		// normal before reloading.
		ll_history_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_activity_type = 0;
				ll_history_activity.setBackgroundResource(R.drawable.dup_sharp_chart_activity_selected);
				ll_history_step.setBackgroundResource(R.drawable.dup_sharp_chart_step_normal);
				ll_history_calorie.setBackgroundResource(R.drawable.dup_sharp_chart_calorie_normal);
				ll_history_distance.setBackgroundResource(R.drawable.dup_sharp_chart_distance_normal);
				refreshData();
			}
		});
		ll_history_step.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_activity_type = 1;
				ll_history_activity.setBackgroundResource(R.drawable.dup_sharp_chart_activity_normal);
				ll_history_step.setBackgroundResource(R.drawable.dup_sharp_chart_step_selected);
				ll_history_calorie.setBackgroundResource(R.drawable.dup_sharp_chart_calorie_normal);
				ll_history_distance.setBackgroundResource(R.drawable.dup_sharp_chart_distance_normal);
				refreshData();
			}
		});
		ll_history_calorie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_activity_type = 2;
				ll_history_activity.setBackgroundResource(R.drawable.dup_sharp_chart_activity_normal);
				ll_history_step.setBackgroundResource(R.drawable.dup_sharp_chart_step_normal);
				ll_history_calorie.setBackgroundResource(R.drawable.dup_sharp_chart_calorie_selected);
				ll_history_distance.setBackgroundResource(R.drawable.dup_sharp_chart_distance_normal);
				refreshData();
			}
		});
		ll_history_distance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_activity_type = 3;
				ll_history_activity.setBackgroundResource(R.drawable.dup_sharp_chart_activity_normal);
				ll_history_step.setBackgroundResource(R.drawable.dup_sharp_chart_step_normal);
				ll_history_calorie.setBackgroundResource(R.drawable.dup_sharp_chart_calorie_normal);
				ll_history_distance.setBackgroundResource(R.drawable.dup_sharp_chart_distance_selected);
				refreshData();

			}
		});

		// 显示睡眠总时间、浅睡时间、深睡时间对应的选项按钮代码
		final LinearLayout ll_history_sleep_total = (LinearLayout) mRootView.findViewById(R.id.ll_history_sleep_total);
		final LinearLayout ll_history_sleep_light = (LinearLayout) mRootView.findViewById(R.id.ll_history_sleep_light);
		final LinearLayout ll_history_sleep_deep = (LinearLayout) mRootView.findViewById(R.id.ll_history_sleep_deep);
		final LinearLayout ll_history_sleep_extremely_light = (LinearLayout) mRootView.findViewById(R.id.ll_history_sleep_extremely_light);
		final LinearLayout ll_history_sleep_awake = (LinearLayout) mRootView.findViewById(R.id.ll_history_sleep_awake);

		scrollView = (ScrollView) mRootView.findViewById(R.id.scrollView);

		ll_history_sleep_total.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_activity_type = 4;
				ll_history_sleep_total.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_total_selected);
				ll_history_sleep_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_light_normal);
				ll_history_sleep_deep.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_deep_normal);
				ll_history_sleep_extremely_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_extremelylight_normal);
				ll_history_sleep_awake.setBackgroundResource(R.drawable.dup_sharp_radius_10_normal);
				refreshData();
			}
		});
		ll_history_sleep_light.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Light sleep is type 6 and deep sleep is type 5, so the numbers do not follow the
				// order of the buttons.
				chart_activity_type = 6;
				ll_history_sleep_total.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_total_normal);
				ll_history_sleep_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_light_selected);
				ll_history_sleep_deep.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_deep_normal);
				ll_history_sleep_extremely_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_extremelylight_normal);
				ll_history_sleep_awake.setBackgroundResource(R.drawable.dup_sharp_radius_10_normal);
				refreshData();
			}
		});
		ll_history_sleep_deep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_activity_type = 5;
				ll_history_sleep_total.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_total_normal);
				ll_history_sleep_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_light_normal);
				ll_history_sleep_deep.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_deep_selected);
				ll_history_sleep_extremely_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_extremelylight_normal);
				ll_history_sleep_awake.setBackgroundResource(R.drawable.dup_sharp_radius_10_normal);
				refreshData();
			}
		});
		ll_history_sleep_extremely_light.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_activity_type = 7;
				ll_history_sleep_total.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_total_normal);
				ll_history_sleep_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_light_normal);
				ll_history_sleep_deep.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_deep_normal);
				ll_history_sleep_extremely_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_extremelylight_selected);
				ll_history_sleep_awake.setBackgroundResource(R.drawable.dup_sharp_radius_10_normal);
				refreshData();
			}
		});
		ll_history_sleep_awake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chart_activity_type = 8;
				ll_history_sleep_total.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_total_normal);
				ll_history_sleep_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_light_normal);
				ll_history_sleep_deep.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_deep_normal);
				ll_history_sleep_extremely_light.setBackgroundResource(R.drawable.dup_sharp_chart_sleep_extremelylight_normal);
				ll_history_sleep_awake.setBackgroundResource(R.drawable.dup_sharp_radius_10_selected);
				refreshData();
			}
		});

		// The stored BLE state is applied before the receiver is registered, so the current state
		// shows without waiting for a broadcast. It defaults to "0" when nothing is stored, and a
		// non-numeric value makes Integer.valueOf throw NumberFormatException.
		String ble_state_str = IBraceletplusSQLiteHelper.getRunningData(PremierMainActivity.iBraceletplusHelper, "cur_ble_state", String.valueOf(0));
		Integer ble_state_int = Integer.valueOf(ble_state_str);
		onNotifyBleState(ble_state_int);

		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("INTEXFITRIST.BLESTATECHANGED_BROADCAST");
		filter.addAction("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION");
		mainActivity.registerReceiver(receiver_record, filter);
	}

}
