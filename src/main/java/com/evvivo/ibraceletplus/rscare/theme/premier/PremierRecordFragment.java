/*
 * Shows the record screen's history charts for steps, calories, distance, sleep and four health
 * readings, each drawn for a day, a week, a month or a twelve-month span that ends at curDate.
 * onCreateView reads the newest health values first. init then sets curDate and endTime,
 * getChartData fills the summary fields (totals and averages), initUI binds the controls and
 * registers a broadcast receiver, and refreshData rebuilds every chart through
 * new_refreshChartData. new_refreshChartData picks refreshChartDay, refreshChartWeek,
 * refreshChartMonth or refreshChartYear by chart_period. Each builder queries the database helper,
 * drops rows into fixed slots keyed "n,true" or "n,false", and fills a newChartEntity that a
 * newDupChartView draws. Paging, zoom, tab and calendar handlers change curDate or chart_period,
 * and most then lead back to refreshData, so curDate, endTime, startPastTime and chart_period are
 * the shared state every builder reads.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.BleDeviceItem;
import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.HealthHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.ScreenShot;
import com.evvivo.ibraceletplus.rscare.utils.SleepHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SportHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SysUtils;
import com.evvivo.ibraceletplus.rscare.widget.newChartEntity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PremierRecordFragment extends Fragment {
    protected static final String TAG = "PremierRecordFragment";
    LayoutInflater mInflater;
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * Set from the "userid" running-data entry at the start of each new_refreshChartData call and
     * read by the four refreshChart builders as the user key of their queries. getChartData does
     * not use this field; it reads the same entry into a local variable of its own.
     */
    private String uid = "";
    /**
     * The bound device address with every colon removed, refreshed alongside uid at the start of
     * each new_refreshChartData call. When the device item has no address it stays at the empty
     * default, and that value is passed on as the device argument of each history query.
     */
    private String macid = "";
    /**
     * Root of the inflated layout. Every findViewById in the class goes through it, so nothing
     * that looks up views, including the chart builders and resetchatview, may run before
     * onCreateView assigns it.
     */
    private View mRootView;
    private int dis_week_total, dis_month_total, dis_year_total;
    /**
     * Looked up in initUI. refreshData installs a touch listener on it, and the touch handler of
     * each tracked chart asks it to stop or resume intercepting, so that a sideways drag on a
     * chart is not taken over as a page scroll.
     */
    ScrollView scrollView;
    /**
     * Copied from PremierMainActivity's static field by initDb. Most queries pass it as their
     * first argument, while the goal lookups and the raw night query in refreshChartDay go through
     * BleFragmentActivity's static field instead.
     */
    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    /**
     * Assigned in onCreateView by casting getActivity(). The receiver is registered on it in
     * initUI and unregistered from it in onDestroy, so both calls go through this same object.
     */
    private PremierMainActivity mainActivity;
    private TextView date_text, Triangle_text;

    /**
     * Month calendar shown below rl_date. It starts hidden, and its selection listener is the only
     * place besides init that sets both curDate and endTime.
     */
    private MaterialCalendarView widget;
    /**
     * Day, week, month and year tab views. The selected tab gets text_blue on its text and on its
     * index bar, and the other three get text_grey text and a transparent bar; the tab handlers
     * and the calendar listener each repaint all four.
     */
    private View day_index, week_index, month_index, year_index;
    private TextView day_text, week_text, month_text, year_text;
    private LinearLayout ll_history_day, ll_history_week, ll_history_month, ll_history_year;

    /**
     * Page arrows that move curDate by one period. updateMainActionUI hides the next-page arrow
     * when the page already contains today.
     */
    private ImageView ivHistoryPrePage, ivHistoryNextPage;
    private ImageView ivChangeRecordType;
    /**
     * Zoom buttons that step chart_period down (zoom in) or up (zoom out). changePeriodType swaps
     * their images so that the direction that can no longer move is shown as disabled.
     */
    private ImageView ivZoomIn, ivZoomOut;

    /**
     * Container chosen by the most recent new_refreshChartData call. It is reassigned on every
     * call, so outside that method it refers to whichever chart was built last, which is the sleep
     * card after a full refreshData.
     */
    private LinearLayout layout_chart;
    private RelativeLayout rl_date;

    private TextView tvTotalSleep, tvTotalSleepDeep, tvTotalSleepExtremelyLight, tvTotalSleepLight;

    private DupChartView chartView;
    /**
     * onNotifyBleState decides whether this view accepts clicks. Each use checks it for null
     * first, so a state can be applied even when no view is held here.
     */
    private LinearLayout llSyncBandData;
    /**
     * Today's date in three formats, set in initUI from the system clock rather than from curDate,
     * so these stay on today even after the calendar or the page arrows move.
     */
    private String chart_day, chart_month, chart_year;
    /**
     * Day summaries filled by getChartData. Dis and Cal are per active hour of curDate; Total and
     * Deep are the night's figures divided by the number of hourly sleep rows. refreshChartDay
     * shows them as the chart averages.
     */
    private int Dis_day_averageData;
    private int Cal_day_averageData;
    private int Total_day_averageData;
    private int Deep_day_averageData;
    /**
     * bloodPressure and the four lastDataTime_ strings are read once in onCreateView from the
     * newest health record of each type. The chart builders copy them into lastDataValue and
     * lastDataTime, and neither paging nor a calendar selection reads them again.
     */
    private String bloodPressure;
    private String lastDataTime_temperature;
    private String lastDataTime_heartRate;
    private String lastDataTime_bloodoxygen;
    private String lastDataTime_bloodpressure;

    /**
     * Position of the ACTION_DOWN that began the current chart drag, shared by every tracked
     * chart's touch listener. ACTION_MOVE measures the horizontal and vertical distance from here
     * to decide who owns the gesture.
     */
    private float startX = 0.0F;
    private float startY = 0.0F;

    @Override
    public void onDestroy() {
        // Undoes the registerReceiver call made in initUI on the same activity. Without it the
        // activity would go on delivering BLE-state and device-version broadcasts to a fragment
        // whose views are gone.
        mainActivity.unregisterReceiver(receiver_record);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No options menu is requested, so onCreateOptionsMenu at the end of the class is not
        // consulted for this fragment.
        setHasOptionsMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything below depends on the host being PremierMainActivity: the cast throws
        // ClassCastException under any other activity, and a fragment with no activity returns no
        // view at all.
        mainActivity = (PremierMainActivity) getActivity();
        if (mainActivity == null) {
            return null;
        }
        // Inflated without attaching to container; the fragment framework adds the returned root
        // to the container itself.
        mRootView = inflater.inflate(R.layout.fragment_record_premier, container, false);
        // initDb must come before the running-data and health lookups below, because all of them
        // pass iBraceletplusHelper.
        initDb();

        // userid and macaddress here are locals used only for the newest-value lookups.
        // new_refreshChartData later derives the same two values again into the uid and macid
        // fields for the chart queries.
        String userid = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "userid", "");

        BleDeviceItem bleDeviceInfo = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
        String macaddress = "";
        if (bleDeviceInfo.getBleDeviceAddress() != null) {
            // Stripping the colons gives the same key shape that new_refreshChartData and
            // getChartData build for their own queries. Without an address the empty default is
            // passed on unchanged.
            macaddress = bleDeviceInfo.getBleDeviceAddress().replaceAll(":", "");
        }

        // The four lookups differ only in the type code. The chart builders pass the same codes to
        // getHealthDataHistoryInfo: 14 for the temperature chart, 1 for heart rate, 18 for blood
        // oxygen and 17 for blood pressure.
        temperature = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 14, userid, macaddress);//查询最近的体温数据
        heartRate = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 1, userid, macaddress);//查询最近的心率数据
        bloodoxygen = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 18, userid, macaddress);//查询最近的血氧数据
        bloodPressure = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 17, userid, macaddress);//查询最近的血压数据

        // These time strings are copied into newChartEntity.lastDataTime by the builders of the
        // health charts. The activity and sleep charts keep lastReadTime, which getChartData
        // formats instead.
        lastDataTime_temperature = IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(iBraceletplusHelper, mainActivity, 14, userid, macaddress);
        lastDataTime_heartRate = IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(iBraceletplusHelper, mainActivity, 1, userid, macaddress);
        lastDataTime_bloodoxygen = IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(iBraceletplusHelper, mainActivity, 18, userid, macaddress);
        lastDataTime_bloodpressure = IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(iBraceletplusHelper, mainActivity, 17, userid, macaddress);

        // init must come after the health reads above. It ends in refreshData, and the health
        // charts read heartRate, temperature, bloodoxygen, bloodPressure and the lastDataTime_
        // fields while they are being built.
        init();
        share_image = (ImageView) mRootView.findViewById(R.id.share_image);

        // Sharing is handed to ScreenShot.share with the host activity and an empty second
        // argument.
        share_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenShot.share(mainActivity, "");
            }
        });


        rl_date = (RelativeLayout) mRootView.findViewById(R.id.rl_date);

        // Tapping the date row toggles the calendar. The decision is read from widget's own
        // visibility; isShowCalendar and the triangle glyph are only kept in step with it.
        // setLlDateVisible hides for flag 1 and shows for any other flag.
        rl_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (widget.getVisibility() == View.VISIBLE) {
                    isShowCalendar = false;
                    Triangle_text.setText("△");
                    setLlDateVisible(1);
                } else {
                    isShowCalendar = true;
                    Triangle_text.setText("▽");
                    setLlDateVisible(2);
                }
            }
        });

        date_text = (TextView) mRootView.findViewById(R.id.date_text);
        Triangle_text = (TextView) mRootView.findViewById(R.id.Triangle_text);
        // date_text can be filled only here, after init has set curDate.
        date_text.setText(curDate);
        Triangle_text.setText("△");
        // initCalendar leaves the calendar GONE, which matches the upward triangle set just above.
        initCalendar();
        // These three containers are held for initShowView. new_refreshChartData finds the same
        // views again by id when it draws a chart into them.
        new_temperature = (LinearLayout) mRootView.findViewById(R.id.new_temperature);
        new_bloodpressure = (LinearLayout) mRootView.findViewById(R.id.new_bloodpressure);
        new_bloodoxygen = (LinearLayout) mRootView.findViewById(R.id.new_bloodoxygen);

        // Applied now and again whenever the device-version broadcast arrives, so until a version
        // of the expected shape is known the three optional health cards stay hidden.
        initShowView();


        return mRootView;
    }

    /**
     * @Description 根据不同手环，显示不用的view
     */
    private void initShowView() {
        // All three optional health cards start GONE, and only a matched device family turns some
        // of them back on. The heart-rate, activity and sleep cards are not touched here and keep
        // the visibility the layout gives them.
        new_temperature.setVisibility(View.GONE);
        new_bloodpressure.setVisibility(View.GONE);
        new_bloodoxygen.setVisibility(View.GONE);

        String deviceVersion = mainActivity.getdeviceVersion();
        // Only a 12-character version string is examined; a null, shorter or longer value leaves
        // the three cards hidden. substring(4, 8) takes the four characters at zero-based
        // positions 4 to 7.
        if (deviceVersion != null && deviceVersion.length() == 12) {
            String substring = deviceVersion.substring(4, 8);
            // The first test compares all four characters ignoring case, while the later tests are
            // case-sensitive prefixes. The W6SB test sits inside the W6S branch because every W6SB
            // value also starts with W6S, so it adds blood oxygen on top of blood pressure.
            if (substring.equalsIgnoreCase("W4S_")) {
                new_temperature.setVisibility(View.VISIBLE);
            } else if (substring.startsWith("W6_")) {
                // TODO 传统二代手环没有温度
            } else if (substring.startsWith("W6S")) {
                new_bloodpressure.setVisibility(View.VISIBLE);
                if (substring.startsWith("W6SB")) {
                    new_bloodoxygen.setVisibility(View.VISIBLE);
                }
            } else if (substring.startsWith("W7S")) {
                new_bloodpressure.setVisibility(View.VISIBLE);
                new_bloodoxygen.setVisibility(View.VISIBLE);
            } else if (substring.startsWith("WAVE")) {
                new_bloodpressure.setVisibility(View.VISIBLE);
                new_bloodoxygen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the animation last started by setLlDateVisible; each call replaces it with a freshly
     * loaded instance.
     */
    private Animation loadImageAnimation;

    private void initCalendar() {
        // Configures the calendar once per view: single selection, today preselected, month
        // display, and hidden until rl_date is tapped.
        widget = (MaterialCalendarView) mRootView.findViewById(R.id.calendarView);
        widget.setBackgroundColor(getResources().getColor(R.color.white));
        widget.setArrowColor(getResources().getColor(R.color.text_grey));
        widget.setHeaderLinearColor(getResources().getColor(R.color.white));
        widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        widget.setSelectionColor(getResources().getColor(R.color.text_blue));
        widget.setTileHeight(90);
        // Preselecting today matches the curDate that init has already set, so the highlighted day
        // and the charts agree at start.
        widget.setSelectedDate(Calendar.getInstance().getTime());
        CalendarMode mode = CalendarMode.MONTHS;
        // Display-mode changes go through the state editor and take effect only on commit.
        widget.state().edit().setCalendarDisplayMode(mode).commit();
        widget.setVisibility(View.GONE);

        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The listener is also called when a date is deselected; only a selection moves
                // the charts.
                if (selected) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                    // curDate and endTime both become the chosen day. This is the only place
                    // besides init that moves endTime, which the week and month builders use as
                    // the end of their sport and sleep queries.
                    curDate = format.format(date.getDate());
                    endTime = format.format(date.getDate());
                    // getChartData must run before refreshData, so that the totals and averages
                    // shown belong to the new date. initUI then runs again, which rebinds the
                    // controls, resets chart_period to 1 and writes tv_history_date from the
                    // system date.
                    getChartData();
                    initUI();
                    // chart_period is set to 1 and the day tab is highlighted, so any chosen date
                    // opens on the day chart.
                    chart_period = 1;
                    day_text.setTextColor(PremierRecordFragment.this.getResources().getColor(R.color.text_blue));
                    week_text.setTextColor(PremierRecordFragment.this.getResources().getColor(R.color.text_grey));
                    month_text.setTextColor(PremierRecordFragment.this.getResources().getColor(R.color.text_grey));
                    year_text.setTextColor(PremierRecordFragment.this.getResources().getColor(R.color.text_grey));
                    year_index.setBackgroundColor(PremierRecordFragment.this.getResources().getColor(R.color.transparent));
                    month_index.setBackgroundColor(PremierRecordFragment.this.getResources().getColor(R.color.transparent));
                    week_index.setBackgroundColor(PremierRecordFragment.this.getResources().getColor(R.color.transparent));
                    day_index.setBackgroundColor(PremierRecordFragment.this.getResources().getColor(R.color.text_blue));
                    // Rebuilds all eight charts for the new curDate with the summaries computed
                    // just above.
                    refreshData();

                    // The calendar is closed only if it is showing; setLlDateVisible(1) animates
                    // it away and sets GONE when the animation ends.
                    if (widget.getVisibility() == View.VISIBLE) {
                        isShowCalendar = false;
                        Triangle_text.setText("△");
                        setLlDateVisible(1);
                    }
                    date_text.setText(curDate);
                }
            }
        });
    }

    /**
     * @param flag :   1隐藏日历 - 其他显示日历
     * @Description: 设置日期展示
     */
    public void setLlDateVisible(int flag) {
        // Hiding plays btn_up and leaves the view visible until onAnimationEnd sets GONE, so the
        // animation stays on screen while it runs. Showing sets VISIBLE at once, right after the
        // animation starts.
        if (flag == 1) {
            loadImageAnimation = AnimationUtils.loadAnimation(
                mainActivity, R.anim.btn_up);
            widget.startAnimation(loadImageAnimation);
            // onAnimationEnd is the only callback that does anything; it hides the calendar once
            // the upward animation finishes.
            loadImageAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        widget.setVisibility(View.GONE);
                    }
                });
        } else {
            loadImageAnimation = AnimationUtils.loadAnimation(
                mainActivity, R.anim.btn_down);
            // loadAnimation returns a new Animation on each call, so this flips the fill-after
            // setting defined by the btn_down resource rather than a value left over from an
            // earlier tap.
            loadImageAnimation.setFillAfter(!loadImageAnimation.getFillAfter());
            widget.startAnimation(loadImageAnimation);
            widget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets today's date state and builds the first screen. getChartData needs curDate and endTime,
     * initUI needs mRootView, and refreshData needs the views from initUI and the summaries from
     * getChartData, which fixes this order.
     */
    private void init() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // curDate and endTime both start as today in yyyy-MM-dd form.
        curDate = format.format(new Date());

        endTime = format.format(Calendar.getInstance().getTime());
        getChartData();

        // initDb has already run in onCreateView; this repeats the copy of the static helper
        // reference.
        initDb();
        initUI();
        refreshData();
    }

    private void initDb() {
        // Only a reference copy. The helper belongs to PremierMainActivity and must already be set
        // there before the fragment builds its view, because every query passes it.
        iBraceletplusHelper = PremierMainActivity.iBraceletplusHelper;

    }

    /**
     * Handles the two actions registered in initUI. A BLE state change passes its int "state"
     * extra, 0 when absent, to onNotifyBleState; a device-version notice re-runs initShowView to
     * show or hide the health cards.
     */
    BroadcastReceiver receiver_record = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("INTEXFITRIST.BLESTATECHANGED_BROADCAST")) {
                int state = intent.getIntExtra("state", 0);
                onNotifyBleState(state);

            } else if (action.equals("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION")) {
                initShowView();
            }
        }
    };
    /**
     * chartHeight is computed in initUI from the screen height and density and given to every
     * chart as row_height. The chart touch handler also uses it as the vertical travel that hands
     * scrolling back to the ScrollView.
     */
    private int chartHeight, screenHeight, screenWidth;
    private int step_week_total, step_month_total, step_year_total;
    private int cal_week_total, cal_month_total, cal_year_total;
    /**
     * Mirrors whether the calendar was last opened or closed from the date row; the toggle itself
     * decides from widget's visibility.
     */
    private boolean isShowCalendar = false;

    /**
     * Optional health containers, shown or hidden by initShowView.
     */
    private LinearLayout new_temperature;
    private LinearLayout new_bloodpressure;
    private LinearLayout new_bloodoxygen;

    /**
     * Header label for the current page: a day, a night, a month or a year. It is written by
     * initUI and updateMainActionUI.
     */
    private TextView tv_history_date;

    private ImageView share_image;

	// 返回日总步数、总卡路里、总距离总数
	private TextView tvTotalSteps, tvTotalCalories, tvTotalDistance;

	/**
	 * Looks up the summary and chart controls, installs every click listener, then applies the
	 * stored BLE state and registers the broadcast receiver. It runs from init and again from the
	 * calendar listener; each run replaces the listeners and puts chart_period back to 1.
	 */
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

		// Screen size in pixels comes from the default display of the host activity's window.
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Log.i("Main", "Width = " + screenWidth);
		Log.i("Main", "Height = " + screenHeight);
		final float scale = getResources().getDisplayMetrics().density;
		// chartHeight is 35% of the screen height divided by density. For example, a
		// 1920-pixel-high screen at density 3.0 gives 1920 × 0.35 / 3 = 224.
		chartHeight = (int) (screenHeight * 0.35 / scale);

		// Both command panels are hidden whenever the record type toggles below.
		final LinearLayout llDailyCmdPanel = (LinearLayout) mRootView.findViewById(R.id.llDailyCmdPanel);
		final LinearLayout llSleepCmdPanel = (LinearLayout) mRootView.findViewById(R.id.llSleepCmdPanel);

		// These four containers are recoloured on a record-type switch: one palette for activity
		// and another for sleep.
		final LinearLayout new_activity = (LinearLayout) mRootView.findViewById(R.id.new_activity);
		final LinearLayout new_step0 = (LinearLayout) mRootView.findViewById(R.id.new_step0);
		final LinearLayout new_calorie = (LinearLayout) mRootView.findViewById(R.id.new_calorie);
		final LinearLayout new_distance = (LinearLayout) mRootView.findViewById(R.id.new_distance);

		ivChangeRecordType = (ImageView) mRootView.findViewById(R.id.ivChangeRecordType);

		ivChangeRecordType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles chart_activity between 0 (activity) and 1 (sleep). Either way the page
				// returns to the day period, chart_activity_type becomes the first type of the new
				// group (4 or 0), and updateMainActionUI refreshes the zoom icons, header and
				// charts before the panels and colours change.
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
				// Zoom in shortens the period by one step, down to 1 (day). The activity and sleep
				// cases are identical.
				switch (chart_activity) {
					case 0: // 活动图标放大
						// changePeriodType is called here and again inside updateMainActionUI, and
						// it rebuilds the charts only for periods 1, 3 and 4.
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
				// Zoom out lengthens the period. Activity may reach 4 (year) but sleep stops at 3
				// (month), which matches the disabled zoom-out icon that changePeriodType gives
				// sleep at period 3.
				switch (chart_activity) {
					case 0: // 活动图标缩小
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

		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

		// chart_day, chart_month, chart_year and the header below are all taken from the system
		// clock, not from curDate.
		Date date1 = new Date();
		chart_day = dayFormat.format(date1);
		chart_month = monthFormat.format(date1);
		chart_year = yearFormat.format(date1);

		// Splitting "yyyy-MM-dd" on '-' gives year, month and day at indexes 0, 1 and 2.
		String strDates[] = chart_day.split("-");

		// 历史界面日期控件、两页切换控件
		tv_history_date = (TextView) mRootView.findViewById(R.id.tv_history_date);
		String strMonthChart;
		// The day pattern receives the day, the month name and the year, in that order.
		// getMonthDes takes a zero-based month, hence the minus one ("03" becomes 2), and its
		// result is passed to getString as a string resource id.
		strMonthChart = String.format(getResources().getString(R.string.chart_nav_day_format), strDates[2],
				getResources().getString(SysUtils.getMonthDes(
						Integer.valueOf(strDates[1]) - 1)),
				strDates[0]);
		tv_history_date.setText(strMonthChart);
		// Every initUI run puts the page back on the day period.
		chart_period = 1;


		ivHistoryPrePage = (ImageView) mRootView.findViewById(R.id.ivHistoryPrePage);
		ivHistoryNextPage = (ImageView) mRootView.findViewById(R.id.ivHistoryNextPage);

		ivHistoryPrePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moves curDate one period back, then rebuilds the charts and header. A parse
				// failure is only logged: the exception leaves the switch before curDate is
				// assigned, so curDate, the charts and the header all stay as they were.
				try {
					// Each period moves curDate back by its own length: a day, a week, a month or a
					// year.
					switch (chart_period) {
						case 1:
							// Calendar.add rolls over month and year boundaries, so the day before
							// the 1st is the last day of the previous month.
							Date dateBefore = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateBeforeBefore = Calendar.getInstance();
							dateBeforeBefore.setTime(dateBefore);
							dateBeforeBefore.add(Calendar.DAY_OF_MONTH, -1);// day减一天
							SimpleDateFormat dateFormatBefore = new SimpleDateFormat("yyyy-MM-dd");
							curDate = dateFormatBefore.format(dateBeforeBefore.getTime());
							break;
						case 2:
							Calendar dateWeekBefore = Calendar.getInstance();
							dateWeekBefore.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(curDate));
							dateWeekBefore.add(Calendar.DAY_OF_MONTH, -7);// 减一周
							curDate = new SimpleDateFormat("yyyy-MM-dd").format(dateWeekBefore.getTime());
							break;
						// Adding -1 month clamps the day to the length of the target month, so
						// stepping back from the 31st into a 30-day month lands on the 30th, and a
						// later step forward keeps the 30th.
						case 3:
							Date dateMonth = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateMothBefore = Calendar.getInstance();
							dateMothBefore.setTime(dateMonth);
							dateMothBefore.add(Calendar.MONTH, -1);// 月份减一
							SimpleDateFormat dateFormatMonthBefore = new SimpleDateFormat("yyyy-MM-dd");
							curDate = dateFormatMonthBefore.format(dateMothBefore.getTime());
							break;
						// Stepping back a year from February 29 clamps to February 28 when the
						// target year is not a leap year.
						case 4:
							Date dateYear = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateYearBefore = Calendar.getInstance();
							dateYearBefore.setTime(dateYear);
							dateYearBefore.add(Calendar.YEAR, -1);// 年份减一
							SimpleDateFormat dateFormatYearBefore = new SimpleDateFormat("yyyy-MM-dd");
							curDate = dateFormatYearBefore.format(dateYearBefore.getTime());
							break;
					}
					// refreshData runs first, and updateMainActionUI (through changePeriodType)
					// runs it again for periods 1, 3 and 4.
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
				// Moves curDate one period forward. The week, month and year steps are capped at
				// today by comparing the current instant with midnight of the candidate date. The
				// day step has no cap here; updateMainActionUI hides this arrow once the day page
				// shows today.
				try {
					// calendarNew holds the current instant and is the cap for all three capped
					// steps; dataFormatNew is used by the week step.
					SimpleDateFormat dataFormatNew = new SimpleDateFormat("yyyy-MM-dd");
					Date dateNew = new Date();
					Calendar calendarNew = Calendar.getInstance();
					calendarNew.setTime(dateNew);
					switch (chart_period) {
						case 1:
							Date dateAfter = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateAfterAfter = Calendar.getInstance();
							dateAfterAfter.setTime(dateAfter);
							dateAfterAfter.add(Calendar.DAY_OF_MONTH, 1);// day加一天
							SimpleDateFormat dateFormatAfter = new SimpleDateFormat("yyyy-MM-dd");
							curDate = dateFormatAfter.format(dateAfterAfter.getTime());
							break;
						case 2:
							Calendar dateWeekAfter = Calendar.getInstance();
							dateWeekAfter.setTime(dataFormatNew.parse(curDate));
							dateWeekAfter.add(Calendar.DAY_OF_MONTH, 7);// 加一周, not past today
							// Example: with curDate four days ago, adding seven days gives a
							// midnight three days ahead, which is later than now, so curDate
							// becomes today. With curDate ten days ago the result is three days
							// ago and is kept.
							curDate = dataFormatNew.format(calendarNew.getTimeInMillis() < dateWeekAfter.getTimeInMillis() ? calendarNew.getTime() : dateWeekAfter.getTime());
							break;
						case 3:
							Date dateMonth = new SimpleDateFormat("yyyy-MM-dd").parse(curDate);
							Calendar dateMothBefore = Calendar.getInstance();
							dateMothBefore.setTime(dateMonth);
							dateMothBefore.add(Calendar.MONTH, 1);// 月份加一
							// A month ahead that is still in the past is kept; otherwise the page
							// snaps to today, so the last month page ends on today's date.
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
							// Same cap for the year step: a year ahead that would pass today
							// becomes today.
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

		ll_history_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each period tab sets chart_period, colours its own text and index bar, and calls
				// refreshData. Unlike the zoom buttons, these taps do not call updateMainActionUI,
				// so the header, the next-page arrow and the zoom icons keep their previous state.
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
				// Period 2 is reached only from this tab and from zooming. refreshData sets
				// startPastTime for it to six days before curDate.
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
				// Period 3 makes refreshData set startPastTime to thirty days before curDate.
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
				// Period 4 makes refreshData set startPastTime to curDate's month one year
				// earlier, in yyyy-MM form.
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

		ll_history_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The four activity tabs set chart_activity_type 0 to 3, mark their own background
				// selected and the other three normal, and rebuild the charts.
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
				// The sleep tabs set chart_activity_type by view name: total 4, deep 5, light 6,
				// extremely_light 7 and awake 8. Each marks its own background selected, resets
				// the other four and rebuilds.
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

		// Applies the last stored connection state right away, since the receiver registered below
		// reports only later changes. The value is stored as text, and a non-numeric entry makes
		// Integer.valueOf throw NumberFormatException.
		String ble_state_str = IBraceletplusSQLiteHelper.getRunningData(PremierMainActivity.iBraceletplusHelper, "cur_ble_state", String.valueOf(0));
		Integer ble_state_int = Integer.valueOf(ble_state_str);
		onNotifyBleState(ble_state_int);

		// 注册广播
		IntentFilter filter = new IntentFilter();
		// These two action strings must match the ones tested in receiver_record.onReceive; an
		// action added here without a branch there is delivered and then ignored.
		filter.addAction("INTEXFITRIST.BLESTATECHANGED_BROADCAST");
		filter.addAction("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION");
		// Android 14 (the target) refuses an app receiver registered without an export flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			mainActivity.registerReceiver(receiver_record, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			mainActivity.registerReceiver(receiver_record, filter);
	}

    /** 当前日期 */
    private String curDate,  startPastTime;  //当前时间
    /**
     * 0 selects the activity controls and 1 the sleep controls. It sets the zoom limits, the zoom
     * icons and the header format that updateMainActionUI writes.
     */
    private int chart_activity = 0; //活动类型
    /**
     * Period types 1, 3 and 4 are handled throughout; 2 is handled in refreshData and paging.
     */
    private int chart_period = 1;

    /**
     * Maps a connection state code to the sync control: 0 and 1 make it unclickable, 2 to 5 make
     * it clickable, and any other code leaves it as it was. With no attached activity the call
     * returns without doing anything.
     */
    public void onNotifyBleState(int state) {
        PremierMainActivity activity = (PremierMainActivity) getActivity();
        if (activity == null) return;
        Resources res = activity.getResources();
        String state_desc = res.getString(R.string.state_disconnected);
        switch (state) {
            case 0: // disconnected
                state_desc = res.getString(R.string.state_disconnected);
                if(llSyncBandData != null) {
                    llSyncBandData.setClickable(false);
                }
                break;
            case 1: // connecting
                state_desc = res.getString(R.string.state_connecting);
                if(llSyncBandData != null) {
                    llSyncBandData.setClickable(false);
                }
                break;
            case 2: // connected
                state_desc = res.getString(R.string.state_connected);
                if(llSyncBandData != null) {
                    llSyncBandData.setClickable(true);
                }
                break;
            case 3: // connection completed
                state_desc = res.getString(R.string.state_connected_completed);
                if(llSyncBandData != null) {
                    llSyncBandData.setClickable(true);
                }
                break;
            case 4: // connection failed
                state_desc = res.getString(R.string.state_connected_failed);
                if(llSyncBandData != null) {
                    llSyncBandData.setClickable(true);
                }
                break;
            case 5: // sending data failed
                state_desc = res.getString(R.string.state_send_data_failed);
                if(llSyncBandData != null) {
                    llSyncBandData.setClickable(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新数据
     */
    public synchronized void refreshData() {
        // Sets the first date of the week or month span, or the first month of the year span, then
        // rebuilds every chart. The day period leaves startPastTime at its previous value, because
        // refreshChartDay queries by curDate and the next day only.
        switch (chart_period) {
            case 1:
                break;
            case 2:
                // getStartTime(1) is six days before curDate, so together with endTime the week
                // covers seven days inclusive.
                startPastTime = getStartTime(1);
                break;
            case 3:
                // getStartTime(2) is thirty days before curDate, matching the 31 daily slots of
                // the month chart.
                startPastTime = getStartTime(2);
                break;
            case 4:
                // getStartTime(3) is the same month a year earlier, in yyyy-MM form;
                // refreshChartYear builds its own month range from curDate.
                startPastTime = getStartTime(3);
                break;
            default:
                break;
        }
        Log.i("startPastTime =", startPastTime + "");
        //new-刷新数据 心率、体温、血压、血氧
        new_refreshChartData(chart_period, 9, curDate, 9, getResources().getString(R.string.record_heart));
        // All eight charts are rebuilt on every refresh, in this fixed order, whether or not their
        // container is visible. Each new_refreshChartData call removes the container's old chart
        // before adding the new one, unless the activity is gone.
        new_refreshChartData(chart_period, 10, curDate, 10, getResources().getString(R.string.body_temperature));
        // Each call is (period, chart type, date, container flag, title). For blood pressure the
        // type is 12 but the container flag is 11, and for blood oxygen the type is 13 with flag
        // 12; heart rate and temperature use the same number for both.
        new_refreshChartData(chart_period, 12, curDate, 11, getResources().getString(R.string.bloodpressure));
        new_refreshChartData(chart_period, 13, curDate, 12, getResources().getString(R.string.bloodoxygen));
        //new-刷新数据 运动区
        new_refreshChartData(chart_period, 1, curDate, 1, getResources().getString(R.string.daily_step));
        //new-刷新数据 卡路里
        new_refreshChartData(chart_period, 2, curDate, 2, getResources().getString(R.string.daily_calorie));
        //new-刷新数据 距离
        new_refreshChartData(chart_period, 3, curDate, 3, getResources().getString(R.string.distance));
        //new-刷新数据 睡眠
        new_refreshChartData(chart_period, 4, curDate, 4, getResources().getString(R.string.sleep_total));

        //滑动数据点
        scrollView.setOnTouchListener(new ScrollView.OnTouchListener() {
            // Replaced on every refresh. A move or a lift seen by the ScrollView clears the touch
            // position of all eight charts; returning false leaves the ScrollView's own scrolling
            // untouched.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        resetchatview(R.id.new_heart);
                        resetchatview(R.id.new_temperature);
                        resetchatview(R.id.new_bloodpressure);
                        resetchatview(R.id.new_bloodoxygen);
                        resetchatview(R.id.new_step0);
                        resetchatview(R.id.new_calorie);
                        resetchatview(R.id.new_distance);
                        resetchatview(R.id.new_total);
                        break;
                    case MotionEvent.ACTION_UP:
                        resetchatview(R.id.new_heart);
                        resetchatview(R.id.new_temperature);
                        resetchatview(R.id.new_bloodpressure);
                        resetchatview(R.id.new_bloodoxygen);
                        resetchatview(R.id.new_step0);
                        resetchatview(R.id.new_calorie);
                        resetchatview(R.id.new_distance);
                        resetchatview(R.id.new_total);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 刷新图标弹框
     * @param id
     */
    private void resetchatview(int id) {
        // Relies on new_refreshChartData leaving exactly one view, the chart, as child 0 of each
        // container. A touch position of -1 is the same value the chart listener sets on
        // ACTION_UP, and invalidate redraws the chart with that cleared position.
        newDupChartView view = (newDupChartView) ((LinearLayout) mRootView.findViewById(id)).getChildAt(0);
        view.setTouchPos(-1.0F);
        view.invalidate();
    }

    /**
     * Refreshes the zoom icons and charts through changePeriodType, then writes the header for the
     * record type and period and shows the next-page arrow unless the page already contains today.
     * The curDate parameter shadows the field, and callers pass the field. Period 2 and record
     * types other than 0 and 1 leave the header and arrow untouched.
     */
    private void updateMainActionUI(int activity, int periodType, String curDate) {
        String[] date = curDate.split("-");
        changePeriodType(periodType);
        switch (activity) {
            case 1: // sleep: the daily label spans the previous day and the chosen day
                switch (periodType) {
                    case 1:
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                        ParsePosition pos = new ParsePosition(0);
                        // parse with a ParsePosition returns null instead of throwing; curDate is
                        // always written in yyyy-MM-dd form by the handlers above.
                        Date strtodate = format1.parse(curDate, pos);

                        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
                        calendar1.setTime(strtodate);
                        // Calendar months are zero-based, which is the index getMonthDes expects.
                        // The label runs from the day before curDate to curDate, so a curDate on
                        // the 1st starts at the last day of the previous month.
                        calendar1.add(java.util.Calendar.DAY_OF_YEAR, - 1);
                        int startMonth = calendar1.get(java.util.Calendar.MONTH);
                        int startDay = calendar1.get(java.util.Calendar.DATE);
                        // Adding the day back restores curDate, so the end month and day come from
                        // the same calendar.
                        calendar1.add(java.util.Calendar.DAY_OF_YEAR, + 1);

                        int endMonth = calendar1.get(java.util.Calendar.MONTH);
                        int endDay = calendar1.get(java.util.Calendar.DATE);
                        String sleepday = String.format(getResources().getString(R.string.chart_nav_day_sleep_format), getResources().getString(SysUtils.getMonthDes(startMonth)), startDay, getResources().getString(SysUtils.getMonthDes(endMonth)), endDay);
                        tv_history_date.setText(sleepday);
                        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
                        String curTime3 = format3.format(new Date());
                        // The arrow is hidden when the day page is today and shown for any earlier
                        // day.
                        if (!curTime3.equalsIgnoreCase(curDate)) {
                            ivHistoryNextPage.setVisibility(View.VISIBLE);
                        } else {
                            ivHistoryNextPage.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 3:
                        String month4 = String.format(getResources().getString(R.string.chart_nav_month_format),getResources().getString(SysUtils.getMonthDes(Integer.valueOf(date[1])  - 1)),date[0]);
                        tv_history_date.setText(month4);
                        SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM");
                        String curTime4 = format4.format(new Date());
                        // curDate is ten characters long, so length minus 3 keeps "yyyy-MM" and
                        // length minus 6, used for the year, keeps "yyyy".
                        if (!curTime4.equalsIgnoreCase(curDate.substring(0,curDate.length()-3))) {
                            ivHistoryNextPage.setVisibility(View.VISIBLE);
                        } else {
                            ivHistoryNextPage.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 4:
                        String year5 = String.format(getResources().getString(R.string.chart_nav_year_format),date[0]);
                        tv_history_date.setText(year5);
                        SimpleDateFormat format5 = new SimpleDateFormat("yyyy");
                        String curTime5 = format5.format(new Date());
                        if (!curTime5.equalsIgnoreCase(curDate.substring(0,curDate.length()-6))) {
                            ivHistoryNextPage.setVisibility(View.VISIBLE);
                        } else {
                            ivHistoryNextPage.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
            case 0:
                switch (periodType) {
                    case 1:
                        // Same day label and arrow rule as initUI uses, but built from curDate
                        // instead of the system date.
                        String day0 = String.format(getResources().getString(R.string.chart_nav_day_format),date[2],getResources().getString(SysUtils.getMonthDes(Integer.valueOf(date[1])  - 1)),date[0]);
                        tv_history_date.setText(day0);
                        SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd");
                        String curTime0 = format0.format(new Date());
                        if (!curTime0.equalsIgnoreCase(curDate)) {
                            ivHistoryNextPage.setVisibility(View.VISIBLE);
                        } else {
                            ivHistoryNextPage.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 3:
                        String month1 = String.format(getResources().getString(R.string.chart_nav_month_format),getResources().getString(SysUtils.getMonthDes(Integer.valueOf(date[1])  - 1)),date[0]);
                        tv_history_date.setText(month1);
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
                        String curTime1 = format1.format(new Date());
                        if (!curTime1.equalsIgnoreCase(curDate.substring(0,curDate.length()-3))) {
                            ivHistoryNextPage.setVisibility(View.VISIBLE);
                        } else {
                            ivHistoryNextPage.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 4:
                        String year2 = String.format(getResources().getString(R.string.chart_nav_year_format),date[0]);
                        tv_history_date.setText(year2);
                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy");
                        String curTime2 = format2.format(new Date());
                        if (!curTime2.equalsIgnoreCase(curDate.substring(0,curDate.length()-6))) {
                            ivHistoryNextPage.setVisibility(View.VISIBLE);
                        } else {
                            ivHistoryNextPage.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Sets which zoom direction looks available for the new period, then rebuilds the charts.
     * Activity: day disables zoom-in and year disables zoom-out. Sleep: day disables zoom-in,
     * while month and year disable zoom-out. Period 2 matches no case, so neither the icons nor
     * the charts change.
     */
    public void changePeriodType(int periodType) {
        switch (periodType) {
            case 1:
                switch (chart_activity) {
                    case 0:
                        ivZoomIn.setImageResource(R.drawable.zoomin_disable);
                        ivZoomOut.setImageResource(R.drawable.zoomout_selector);
                        break;
                    case 1:
                        ivZoomIn.setImageResource(R.drawable.zoomin_disable);
                        ivZoomOut.setImageResource(R.drawable.zoomout_selector);
                        break;
                    default:
                        break;
                }
                // This refreshData call is what rebuilds the charts when updateMainActionUI runs.
                refreshData();
                break;
            case 3:
                switch (chart_activity) {
                    case 0:
                        ivZoomIn.setImageResource(R.drawable.zoomin_selector);
                        ivZoomOut.setImageResource(R.drawable.zoomout_selector);
                        break;
                    case 1:
                        ivZoomIn.setImageResource(R.drawable.zoomin_selector);
                        ivZoomOut.setImageResource(R.drawable.zoomout_disable);
                        break;
                    default:
                        break;
                }
                refreshData();
                break;
            case 4:
                switch (chart_activity) {
                    case 0:
                        ivZoomIn.setImageResource(R.drawable.zoomin_selector);
                        ivZoomOut.setImageResource(R.drawable.zoomout_disable);
                        break;
                    case 1:
                        ivZoomIn.setImageResource(R.drawable.zoomin_selector);
                        ivZoomOut.setImageResource(R.drawable.zoomout_disable);
                        break;
                    default:
                        break;
                }
                refreshData();
                break;
            default:
                break;
        }
    }

    /**
     * Fills a 14-column year chart. Column 0 labels the month twelve back and also collects rows
     * whose month matches no other column; columns 1 to 12 hold the eleven months before curDate's
     * month and that month; column 13 labels the following month. Sport data is always filled,
     * sleep or one health series is added by chartActivityType, and the final switch sets the axis
     * maximum and summary values.
     */
    private void refreshChartYear(newChartEntity newChartViewEntity, List<String> hList, List<String> list, HashMap<String, SportHistoryItem> sportItemMap, HashMap<String, HealthHistoryItem> healthItemMap, HashMap<String, SleepHistoryItem> sleepItemMap) {
        int chartType = newChartViewEntity.chartActivityType;//图表类型

        // scale, scale2, row_height, row_weight and padding_weight are layout settings read by the
        // chart view; the year chart uses scale 3, the week and month charts 7, and the day chart
        // 6.
        newChartViewEntity.scale = 3;
        newChartViewEntity.scale2 = 1;
        newChartViewEntity.row_height = chartHeight;
        newChartViewEntity.row_weight = 13;
        newChartViewEntity.padding_weight = 8;

        // nextMonth is the month after the current one, so a December current month gives 1. It
        // labels the 14th column, which carries no data.
        int nextMonth = Integer.parseInt(getMonthTime(-1));
        // Each entry is "month number,label,flag". parseInt drops the leading zero of the number,
        // the label is the localized name from getMonthTime2, and the flag is 1 on five of the
        // fourteen columns (zero-based 1, 3, 6, 9 and 12) and 0 elsewhere.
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
        // The extra column reuses the month number as its label instead of a name.
        hList.add(nextMonth + "," + nextMonth + ",0");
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

        // startMonth and endMonth are reassigned here, so the queries cover curDate's month and
        // the eleven before it. The calendar is parsed from "yyyy-MM", so its day is the 1st and
        // moving the month cannot spill into the next one; a negative month rolls into the
        // previous year, so curDate in March gives April of the previous year.
        calendar = Calendar.getInstance();
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM");
        try {
            // A parse failure is only logged; the calendar then keeps the current time, and the
            // range becomes the twelve months ending now.
            calendar.setTime(format2.parse(curDate.substring(0, 7)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endMonth = format2.format(calendar.getTime());
        calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) - 11));
        startMonth = format2.format(calendar.getTime());

        // Monthly sport rows. Each key is split on '-', and its second part is read below as the
        // month number that places the row.
        HashMap<String, SportHistoryItem> sportItems = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_month", uid, macid, 1, startMonth, endMonth).getAlHistoryItem();
        Iterator<Map.Entry<String, SportHistoryItem>> iterSport = sportItems.entrySet().iterator();

        //获取运动目标数据
        String goal_step = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(10000));
        // Goals are stored as text with defaults 10000, 10000 and 500, and each is multiplied by
        // 30 to make a monthly goal; 10000 steps a day gives 300000.
        String goal_distance = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(10000));
        String goal_calorie = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(500));
        int stepGoal = Integer.valueOf(goal_step) * 30;
        int distanceGoal = Integer.valueOf(goal_distance) * 30;
        int calorieGoal = Integer.valueOf(goal_calorie) * 30;
        // The maxima start at 1 and only grow, so the bar-rate divisions below never divide by
        // zero, even when every month is empty.
        int maxStep = 1;
        int maxDis = 1;
        int maxCal = 1;
        while (iterSport.hasNext()) {
            Map.Entry<String, SportHistoryItem> entrySport = iterSport.next();
            int step = entrySport.getValue().getStep();
            if (step > maxStep) {
                maxStep = step;
            }
            // These maxima use BleFragmentActivity's converters, while the placement loop below
            // uses PremierMainActivity's; both derive distance and calories from the step count
            // alone.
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
        // Fourteen slots match the fourteen hList columns. Slots that no row reaches stay 0 and
        // become zero-valued items.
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

            // Only the month number is compared, not the year. That places rows correctly because
            // the query spans twelve consecutive months, in which each number occurs once. A row
            // that matches none of them falls into slot 0, and if two rows share a slot the later
            // one in HashMap order wins.
            int tStamp = Integer.valueOf(key.split("-")[1]);
            int index = 0;
            if (tStamp == (Integer.parseInt(getMonthTime(0)))) {
                index = 12;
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

            // The goal rate is a percentage of the monthly goal and the bar rate a percentage of
            // the largest month, both truncated: 150000 steps against a 300000 goal gives 50, and
            // against a 200000 maximum gives 75.
            resultStep[index] = tResultStep;
            resultDis[index] = tResultDis;
            resultCal[index] = tResultCal;
            stepGoalRate[index] = tResultStep * 100 / stepGoal;
            int disRate = 0;
            // The try turns the ArithmeticException from a stored distance goal of 0 into a rate
            // of 0.
            try {
                disRate = tResultDis * 100 / distanceGoal;
            } catch (Exception e) {
                disRate = 0;
            }
            disGoalRate[index] = disRate;
            calGoalRate[index] = tResultCal * 100 / calorieGoal;
            resultStepBar[index] = tResultStep * 100 / maxStep;
            resultDisBar[index] = tResultDis * 100 / maxDis;
            resultCalBar[index] = tResultCal * 100 / maxCal;
        }
        // Keys run "1,false" to "14,false", with "5,true" and "10,true". The same scheme keys the
        // sleep and health maps, so each column can be looked up in any of them.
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
            // Each value and rate is floored at 0 before it is stored.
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
            // Each slot gets a new item holding the three values and six rates, so the entity
            // never shares these objects with the query result.
            SportHistoryItem sportHistoryItem = new SportHistoryItem(tResultStep, tResultDis, tResultCal, "");
            sportHistoryItem.setStepGoalRate(tGoalRateStep);
            sportHistoryItem.setDistanceGoalRate(tGoalRateDis);
            sportHistoryItem.setCalorieGoalRate(tGoalRateCal);
            sportHistoryItem.setStepRate(resultSportBarStep);
            sportHistoryItem.setDistanceRate(resultSportBarDis);
            sportHistoryItem.setCalorieRate(resultSportBarCal);
            sportItemMap.put(format3, sportHistoryItem);
        }

        // The sleep axis maximum starts at 3600 and only grows. The totals below count extremely
        // light, light and deep time, not awake time.
        int maxMinute = 3600;//图表的最大值

        if (chartType == 4) {
            //最大值计算
            HashMap<String, SleepHistoryItem> sleepItems = IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper, "sleep_history_statistic_month", uid, macid, startMonth, endMonth).getAlHistoryItem();
            Iterator<Map.Entry<String, SleepHistoryItem>> iterSleep = sleepItems.entrySet().iterator();
            // Each phase is scaled against its own largest month; starting at 1 keeps the
            // divisions below defined.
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
            // Slots with no matching month stay null, and the map below stores those nulls under
            // their keys.
            SleepHistoryItem[] sleepResult = new SleepHistoryItem[14];
            iterSleep = sleepItems.entrySet().iterator();
            while (iterSleep.hasNext()) {
                Map.Entry<String, SleepHistoryItem> entrySleep = iterSleep.next();
                String key = entrySleep.getKey();
                SleepHistoryItem value = entrySleep.getValue();
                // Example: a month with 2000 extremely light, 1500 light and 900 deep gives 4400,
                // which raises the axis maximum from 3600 to 4400.
                if ((value.getmExtremelyLight() + value.getmLight() + value.getmDeep()) > maxMinute) {
                    maxMinute = (value.getmExtremelyLight() + value.getmLight() + value.getmDeep());
                }
                // Same month-number placement as for the sport rows.
                int tStamp = Integer.valueOf(key.split("-")[1]);
                int index = 0;
                if (tStamp == (Integer.parseInt(getMonthTime(0)))) {
                    index = 12;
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
                // The rates are written into the items of the query result itself, so the map
                // returned by getSleepHistory is changed in place.
                if (imaxAwake <= 0) {
                    value.setmAwakeRate(0);
                } else {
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
                sleepItemMap.put(format3, sleepResult[i]);
            }
        }

        if (chartType == 9) {
            // The four health blocks differ only in the chart type, the code passed to
            // getHealthDataHistoryInfo (1 for type 9, 18 for 13, 14 for 10, 17 for 12) and the
            // lastDataTime_ field copied at the end.
            HealthHistoryItem[] healthResult = new HealthHistoryItem[14];
            Calendar dd = Calendar.getInstance();//定义日期实例
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM");//设置日期格式
            try {
                dd.setTime(df2.parse(curDate.substring(0, 7)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The query end is the month after curDate's month; one month after December rolls
            // into January of the next year.
            dd.add(Calendar.MONTH, 1);//进行当前日期月份加1
            String endDd = df2.format(dd.getTime());
            // "%Y-%m" is a strftime-style pattern, grouping readings by month; each item's time is
            // then read with the month as its second '-'-separated field.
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
                // A later item for the same slot replaces an earlier one.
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
            // Health charts show the time of their own newest reading instead of the lastReadTime
            // set in new_refreshChartData.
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
            // Steps: below 100 the axis is 100, otherwise 1.3 times the largest month, truncated,
            // so 200000 gives 260000.
            case 1:
                int stepMax = 0;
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
                // Distance: below 1000 the value is 1000, otherwise double the largest month, and
                // the result is divided by 1000, so 25000 gives 50 and anything under 1000 gives
                // 1.
                newChartViewEntity.chartGoal = "" + (maxDis < 1000 ? 1000 : maxDis*2)/1000;
                newChartViewEntity.lastDataValue = Chart_Dis_year + "";
                newChartViewEntity.averageData = Dis_year_averageData + "";
                break;
            case 2:
                int calMax = 0;
                // Calories follow the step rule with a floor of 10: 400 gives 520.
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
                // The sleep types use maxMinute, which is at least 3600.
                newChartViewEntity.chartGoal = "" + maxMinute;
                newChartViewEntity.lastDataValue = Chart_Total_year + "";
                newChartViewEntity.averageData = Total_year_averageData + "";
                break;
            case 5:
                newChartViewEntity.chartGoal = "" + maxMinute;
                // The deep-sleep type shows the day figure Chart_Deep_day beside the yearly
                // average.
                newChartViewEntity.lastDataValue = Chart_Deep_day + "";
                newChartViewEntity.averageData = Deep_year_averageData + "";
                break;
            // The health types use fixed axis ceilings (220, 100, 40 and 220) and show the newest
            // reading read in onCreateView, with no average.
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

    /**
     * End date of the week and month queries, as yyyy-MM-dd. It is assigned in init and in the
     * calendar listener, while the page arrows move curDate only; refreshChartDay declares a local
     * endTime of its own.
     */
    private String endTime;

    /**
     * 更新月报图表
     */
    private void refreshChartMonth(newChartEntity newchart, List<String> xList, List<String> yList, HashMap<String, SportHistoryItem> mapData, HashMap<String, HealthHistoryItem> mapData_health, HashMap<String, SleepHistoryItem> mapData_sleep) {
        // Builds a 33-column month chart. Column 0 labels the day 31 before curDate and also
        // collects unmatched rows; columns 1 to 31 hold the thirty days before curDate and curDate
        // itself; column 32 labels nextDay. Sport rows cover startPastTime to endTime, and sleep
        // or one health series is added by type.
        int chartActivityType = newchart.chartActivityType;
        newchart.scale = 7;  //纵向分为几等分
        newchart.scale2 = 1;//横向每根柱子间间的间隔
        newchart.row_height = chartHeight;//纵向图像的最大高度
        newchart.row_weight = 13; //柱状图的宽度
        newchart.padding_weight = 8;//内边距的宽度
        // nextDay is one more than the getDayTime(0) number, computed by integer addition and not
        // by calendar arithmetic. It labels slot 32, the only slot after offset 0.
        int nextDay = Integer.parseInt(getDayTime(0)) + 1;

        // Labels hold only the day-of-month number, parsed to drop the leading zero. The flag is 1
        // at zero-based columns 1, 10, 17, 24 and 31, which are 30, 21, 14, 7 and 0 days before
        // curDate.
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
        xList.add((nextDay + "," + nextDay + "," + 0));
        newchart.hList = xList;
        SportHistoryItem sportHistoryItem;
        // Daily sport rows; for period 3, startPastTime is thirty days before curDate.
        sportHistoryItem = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_day", uid, macid, 1, startPastTime, endTime);
        HashMap<String, SportHistoryItem> alHistoryItem = sportHistoryItem.getAlHistoryItem();

        Iterator sportiterator = alHistoryItem.entrySet().iterator();

        String sportDay;
        int sportStep;
        int sportDistance;
        int sportCalorie;
        int maxStep = 1;
        int maxDistance = 1;
        int maxCalorie = 1;
        // The daily goals are used as stored, not multiplied as in the year chart.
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
        String[] dateParts;

        while (sportIterator2.hasNext()) {
            Map.Entry<String, SportHistoryItem> sportIteratorentry2 = (Map.Entry) sportIterator2.next();
            sportDay = sportIteratorentry2.getKey();
            sportStep = sportIteratorentry2.getValue().getStep();
            sportDistance = PremierMainActivity.calcDistance(sportStep);
            sportCalorie = PremierMainActivity.calcCalorie(sportStep);
            dateParts = sportDay.split("-");
            // Keys take the form "yyyy-MM-dd"; substring(5) keeps "MM-dd", which is compared with
            // getMonthDayTime so that equal day numbers in different months cannot collide.
            monthDay = sportDay.substring(5, sportDay.length());
            Integer.valueOf(dateParts[2]).intValue();

            //按日期（MM-dd）找到对应的柱子位置，找不到时放在第 0 根
            int that_day = 0;

            // curDate maps to slot 31 and thirty days back to slot 1. A row 31 or more days back,
            // or after curDate, goes to slot 0, where the last such row in HashMap order wins.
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
            // Example: 6000 steps against a 10000 goal gives a goal rate of 60, and against a
            // monthly maximum of 12000 a bar rate of 50.
            Chart_step_goal_progress[that_day] = sportStep * 100 / goal_step;
            // As in the year chart, a stored distance goal of 0 gives a rate of 0 here instead of
            // an exception.
            try {
                Chart_dis_goal_progress[that_day] = sportDistance * 100 / goal_distance;

            } catch (Exception e) {
                Chart_dis_goal_progress[that_day] = 0;
            }
            Chart_cal_goal_progress[that_day] = sportCalorie * 100 / goal_cal;
            Chart_Step[that_day] = sportStep * 100 / maxStep;
            Chart_Dis[that_day] = sportDistance * 100 / maxDistance;
            Chart_Cal[that_day] = sportCalorie * 100 / maxCalorie;
        }


        for (int i = 0; i < 33; i++) {
            // Keys "1,false" to "33,false", with true on multiples of five, shared by the sport,
            // sleep and health maps.
            String slotKey = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
            yList.add(slotKey);
            int step = Sport_step[i];
            int dis = Sport_dis[i];
            int cal = Sport_cal[i];
            int goal_step_progress = Chart_step_goal_progress[i];
            int goal_distance_progress = Chart_dis_goal_progress[i];
            int goal_cal_progress = Chart_cal_goal_progress[i];
            int step_progress = Chart_Step[i];
            int dis_progress = Chart_Dis[i];
            int cal_progress = Chart_Cal[i];
            step = step < 0 ? 0 : step;
            dis = dis < 0 ? 0 : dis;
            cal = cal < 0 ? 0 : cal;
            goal_step_progress = goal_step_progress < 0 ? 0 : goal_step_progress;
            goal_distance_progress = goal_distance_progress < 0 ? 0 : goal_distance_progress;
            goal_cal_progress = goal_cal_progress < 0 ? 0 : goal_cal_progress;
            step_progress = step_progress < 0 ? 0 : step_progress;
            dis_progress = dis_progress < 0 ? 0 : dis_progress;
            cal_progress = cal_progress < 0 ? 0 : cal_progress;

            SportHistoryItem shi = new SportHistoryItem(step, dis, cal, "");
            shi.setStepGoalRate(goal_step_progress);
            shi.setDistanceGoalRate(goal_distance_progress);
            shi.setCalorieGoalRate(goal_cal_progress);
            shi.setStepRate(step_progress);
            shi.setDistanceRate(dis_progress);
            shi.setCalorieRate(cal_progress);
            mapData.put(slotKey, shi);
        }


        // Sleep axis ceiling: 3600, raised to the largest daily total of extremely light, light
        // and deep time.
        int goal = 60 * 60;
        if (chartActivityType == 4) {

            HashMap<String, SleepHistoryItem> alBed_sleepHistoryItem = null;
            // Daily sleep rows over the same startPastTime to endTime span as the sport query.
            alBed_sleepHistoryItem = IBraceletplusSQLiteHelper.getSleepHistory(iBraceletplusHelper, "sleep_history_statistic_day", uid, macid, startPastTime, endTime).getAlHistoryItem();

            Iterator iterator_bed = alBed_sleepHistoryItem.entrySet().iterator();
            Map.Entry entry_bed;
            // The per-phase maxima start at 1, so every rate below divides by at least 1.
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
            SleepHistoryItem[] BedSleepHistoryItem = new SleepHistoryItem[33];

            Iterator iterator_bed2 = alBed_sleepHistoryItem.entrySet().iterator();
            while (iterator_bed2.hasNext()) {
                Map.Entry<String, SleepHistoryItem> entry_bed2 = (Map.Entry) iterator_bed2.next();
                String sleep_day2 = entry_bed2.getKey();
                SleepHistoryItem sleepHistoryItem = entry_bed2.getValue();
                //目标取一小时与单日最长睡眠时间中的较大者
                int sleepMinutes = sleepHistoryItem.getmDeep() + sleepHistoryItem.getmExtremelyLight() + sleepHistoryItem.getmLight();
                // A day totalling 4200 raises goal from 3600 to 4200.
                if (sleepMinutes > goal) {
                    goal = sleepMinutes;
                }

                String[] timesten_bed = sleep_day2.split("-");
                // Days are placed by "MM-dd" with the same slot rule as the sport rows.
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

                // The rates are written into the items of the query result, changing that map in
                // place.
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
                // Days without a sleep row leave their slot null, and mapData_sleep stores that
                // null under the slot key.
                BedSleepHistoryItem[that_day_bed] = sleepHistoryItem;
            }

            for (int i = 0; i < 33; i++) {
                String slotKey = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_sleep.put(slotKey, BedSleepHistoryItem[i]);
            }
        } else {
            goal = 60 * 60;
        }

        if (chartActivityType == 9) {
            // Heart-rate series for the month. The end passed is endTime plus one calendar day, so
            // the 30th of a 30-day month becomes the 1st of the next, and readings are grouped by
            // "%Y-%m-%d".
            HealthHistoryItem[] heartRateHistoryItem = new HealthHistoryItem[33];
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
            healthHistoryItemList = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid, macid, 1, startPastTime, newEnd, "%Y-%m-%d");
            for (int i = 0; i < healthHistoryItemList.size(); i++) {
                HealthHistoryItem heartRateHistoryItem1 = healthHistoryItemList.get(i);
                String time = heartRateHistoryItem1.getTime();
                // Only "MM-dd" of the reading time is matched, with the same slot rule as the
                // sport rows.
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
                heartRateHistoryItem[that_day_bed] = heartRateHistoryItem1;
            }

            for (int i = 0; i < 33; i++) {
                String slotKey = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_health.put(slotKey, heartRateHistoryItem[i]);
            }
            newchart.lastDataTime = lastDataTime_heartRate;
        }


        // Blood oxygen repeats the heart-rate block with type code 18.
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
                String slotKey = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_health.put(slotKey, bloodoxygenHistoryItem[i]);
            }
            newchart.lastDataTime = lastDataTime_bloodoxygen;
        }

        // Temperature repeats the heart-rate block with type code 14.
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
                String slotKey = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_health.put(slotKey, temperatureHistoryItem[i]);
            }
            newchart.lastDataTime = lastDataTime_temperature;
        }

        // Blood pressure repeats the heart-rate block with type code 17.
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
                String slotKey = (i + 1) % 5 == 0 ? ((i + 1) + ",true") : ((i + 1) + ",false");
                mapData_health.put(slotKey, bloodpressureHistoryItem[i]);
            }
            newchart.lastDataTime = lastDataTime_bloodpressure;
        }

        switch (newchart.chartActivityType) {
            case 1:
                // Step axis: 1.3 times the busiest day, at least 100, so 8000 gives 10400.
                int thestep = maxStep < 100 ? 100 : (int) (maxStep * 1.3);
                newchart.chartGoal = thestep + "";
                newchart.lastDataValue = Chart_Step_month + "";
                newchart.averageData = Steps_month_averageData + "";
                break;
            case 2:
                int thecal = maxCalorie < 10 ? 10 : (int) (maxCalorie * 1.3);
                newchart.chartGoal = thecal + "";
                newchart.lastDataValue = Chart_Cal_month + "";
                newchart.averageData = Cal_month_averageData + "";
                break;
            case 3:
                // Distance: 5000 is doubled to 10000 and divided by 1000, giving 10; anything
                // below 1000 gives 1.
                int thedis = maxDistance < 1000 ? 1000 : maxDistance * 2;
                newchart.chartGoal = (thedis / 1000) + "";
                newchart.lastDataValue = Chart_Dis_month + "";
                newchart.averageData = Dis_month_averageData + "";
                break;
            case 4:
                // Total sleep uses goal, at least 3600; deep sleep shows the day figure
                // Chart_Deep_day beside the monthly average.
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
                newchart.chartGoal = 60 + "";
                newchart.lastDataValue = "0";
                newchart.averageData = "0";
                break;
            case 9:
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

    /**
     * Builds a 9-column week chart. Column 0 labels the day seven before curDate and also collects
     * unmatched rows, columns 1 to 7 hold the six days before curDate and curDate, and column 8
     * labels the next day number. Rows are placed by day-of-month number alone, which is unique
     * within the seven-day query span.
     */
    private void refreshChartWeek(newChartEntity chartEntity, List<String> hList, List<String> vList, HashMap<String, SportHistoryItem> data_sport, HashMap<String, HealthHistoryItem> data_health, HashMap<String, SleepHistoryItem> data_sleep) {
        int activityType = chartEntity.chartActivityType;
        chartEntity.scale = 7;
        chartEntity.scale2 = 1;
        chartEntity.row_height = chartHeight;
        chartEntity.row_weight = 13;
        chartEntity.padding_weight = 8;
        // day is plain integer addition, so the label after the 31st reads 32.
        int day = Integer.parseInt(getDayTime(0)) + 1;
        // The flag is 0 on the two edge columns and 1 on the seven data days.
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

        // Daily sport rows from startPastTime, six days before curDate for period 2, to endTime.
        HashMap<String, SportHistoryItem> temHashMap = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_day", uid, macid, 1, startPastTime, endTime).getAlHistoryItem();
        Iterator<Map.Entry<String, SportHistoryItem>> entries = temHashMap.entrySet().iterator();
        int maxStep = 1;
        int maxDistance = 1;
        int maxCalories = 1;
        // The same three goal entries and defaults as the other builders, used as daily goals.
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
            // split("-")[2] is the day part of a "yyyy-MM-dd" key; comparing it as a number with
            // getDayTime makes "05" and "5" equal.
            int day_week = Integer.valueOf(dateTime.split("-")[2]);
            int flag;
            // curDate maps to slot 7 and six days back to slot 1; any other day goes to slot 0.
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
            stepsRateGoalTemp[flag] = step * 100 / stepGoal;
            int distanceGoalRate = 0;
            // The empty catch leaves distanceGoalRate at 0 when the distance goal is stored as 0.
            try {
                distanceGoalRate = distance * 100 / distanceGoal;
            } catch (Exception e) {

            }
            distanceRateGoalTemp[flag] = distanceGoalRate;
            caloriesRateGoalTemp[flag] = calories * 100 / caloriesGoal;
            // Example: 9000 steps against a week maximum of 12000 gives a bar rate of 75.
            stepsRateTemp[flag] = step * 100 / maxStep;
            distanceRateTemp[flag] = distance * 100 / maxDistance;
            caloriesRateTemp[flag] = calories * 100 / maxCalories;
        }
        // Keys "1,false" to "9,false", with only "5,true", shared by the sport, sleep and health
        // maps.
        for (int i = 0; i < 9; i++) {
            String key;
            if ((i + 1) % 5 == 0) {
                key = (i + 1) + ",true";
            } else {
                key = (i + 1) + ",false";
            }
            vList.add(key);
            int step = stepsTemp[i];
            if (step < 0)
                step = 0;
            int dis = distanceTemp[i];
            if (dis < 0)
                dis = 0;
            int cal = caloriesTemp[i];
            if (cal < 0)
                cal = 0;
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
            SportHistoryItem tempItem = new SportHistoryItem(step, dis, cal, "");
            tempItem.setStepGoalRate(stepGoalRate);
            tempItem.setDistanceGoalRate(distanceGoalRate);
            tempItem.setCalorieGoalRate(caloriesGoalRate);
            tempItem.setStepRate(stepRate);
            tempItem.setDistanceRate(distanceRate);
            tempItem.setCalorieRate(caloriesRate);
            data_sport.put(key, tempItem);
        }

        // Sleep axis ceiling, starting at 3600 and raised to the largest daily total.
        int maxSleepTime = 3600;
        if (activityType == 4) {
            // Daily sleep rows over the same span as the sport query.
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
            SleepHistoryItem[] sleepHistoryTemp = new SleepHistoryItem[9];
            for (Map.Entry<String, SleepHistoryItem> entry : data.entrySet()) {
                String dateTime = entry.getKey();
                SleepHistoryItem item = entry.getValue();
                // The total leaves out awake time, as in the month and year charts.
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
                // The rates are written into the items of the query result, changing that map in
                // place.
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
        // Readings from startPastTime to the day after endTime, grouped by day and placed by
        // day-of-month like the sport rows.
        if (activityType == 9) {//heartRate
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
        // Blood oxygen repeats the heart-rate block with type code 18.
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
        // Temperature repeats the heart-rate block with type code 14.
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
        // Blood pressure repeats the heart-rate block with type code 17.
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
                // Steps: 1.3 times the week's busiest day, at least 100. Distance: double the
                // maximum divided by 1000, at least 1. Calories: 1.3 times the maximum, at least
                // 10.
                chartEntity.chartGoal = "" + (maxStep < 100 ? 100 : (int) (maxStep * 1.3));
                chartEntity.lastDataValue = "" + Chart_Step_week;
                chartEntity.averageData = "" + Steps_week_averageData;
                break;
            case 3://distance
                chartEntity.chartGoal = "" + (maxDistance < 1000 ? 1000 : maxDistance * 2) / 1000;
                chartEntity.lastDataValue = "" + Chart_Dis_week;
                chartEntity.averageData = "" + Dis_week_averageData;
                break;
            case 2://calories
                chartEntity.chartGoal = "" + (maxCalories < 10 ? 10 : (int) (maxCalories * 1.3));
                chartEntity.lastDataValue = "" + Chart_Cal_week;
                chartEntity.averageData = "" + Cal_week_averageData;
                break;
            case 4://Sleep
                // Total sleep uses maxSleepTime; deep sleep shows the day figure Chart_Deep_day
                // beside the weekly average.
                chartEntity.chartGoal = "" + maxSleepTime;
                chartEntity.lastDataValue = "" + Chart_Total_week;
                chartEntity.averageData = "" + Total_week_averageData;
                break;
            case 5://DeepSleep
                chartEntity.chartGoal = "" + maxSleepTime;
                chartEntity.lastDataValue = "" + Chart_Deep_day;
                chartEntity.averageData = "" + Deep_week_averageData;
                break;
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
            default:
                break;
        }
    }

	/** 当前图标显示参考指标-步数 */
	private int Chart_Step;
	/** 当前图标显示参考指标-卡路里 */
	private int Chart_Cal;
	/** 当前图标显示参考指标-里程 */
	private int Chart_Dis;
	/** 当前图标显示参考指标-睡眠时间  */
	private int Chart_Total_day;
	/**当前图标显示参考指标-深度睡眠时间 */
	private int Chart_Deep_day;
	/** 当前图标显示参考指标-心率  */
	private String heartRate;
	/** 当前图标显示参考指标-体温*/
	private String temperature;
	/** 当前图标显示参考指标-血氧*/
	private String bloodoxygen;

	/**
	 * Builds the 27-column day chart for curDate. The column labels depend on the chart type
	 * (midnight to midnight for activity and health, noon to noon for sleep) and on measureUnite.
	 * Hourly sport values fill slot hour+1, the sleep types add the raw records of the night, and
	 * the health types fill a separate 1440-slot map with one slot per minute.
	 */
	private void refreshChartDay(newChartEntity lChartEntity, List<String> hList, List<String> lxList,
			HashMap<String, SportHistoryItem> alChartItem, HashMap<String, HealthHistoryItem> alHealthHistoryItem,
								 HashMap<String, SportHistoryItem> alSleepItem){
		int chart_type_int=lChartEntity.chartActivityType;
		// The day chart uses scale 6 and a row_weight of 15, against 13 for the other periods.
		lChartEntity.scale=6;//分为多少块
		//图表Y显示个数
		lChartEntity.scale2=1;
		//图表宽高
		lChartEntity.row_height=chartHeight;
		lChartEntity.row_weight=15;//两个列表显示之间的空白，预留值
		lChartEntity.padding_weight=8;//绘制图形左右边距
		// lNowAllDays is set again from curDate in the sleep branch before it is read.
		Calendar lNowAllDays = Calendar.getInstance();
		lNowAllDays.set(Calendar.HOUR_OF_DAY, 0);
		lNowAllDays.set(Calendar.MINUTE, 0);
		// hourSuffix stays empty, so the 24-hour labels are bare numbers.
		String hourSuffix = "";
//		0表示24小时制，1表示12小时制
		int measureUnite=lChartEntity.measureUnite;
		// measureUnite comes from the "DistanceUnit" running-data entry read in
		// new_refreshChartData; a value other than 0 or 1 adds no labels at all.
		if(measureUnite==0) {
			switch(lChartEntity.chartActivityType)
			{
				// Activity and health types: columns -1, 0 to 24 and 25, 27 entries in all, with
				// the flag 1 on 0, 12 and 24.
				case 0:
				case 1:
				case 2:
				case 3:
				case 9:
				case 10:
				case 12:
				case 13:{
					hList.add((-1)+","+(-1)+hourSuffix+","+0);
					hList.add((0)+","+0+hourSuffix+","+1);
					hList.add((1)+","+1+hourSuffix+","+0);
					hList.add((2)+","+2+hourSuffix+","+0);
					hList.add((3)+","+3+hourSuffix+","+0);
					hList.add((4)+","+4+hourSuffix+","+0);
					hList.add((5)+","+5+hourSuffix+","+0);
					hList.add((6)+","+6+hourSuffix+","+0);
					hList.add((7)+","+7+hourSuffix+","+0);
					hList.add((8)+","+8+hourSuffix+","+0);
					hList.add((9)+","+9+hourSuffix+","+0);
					hList.add((10)+","+10+hourSuffix+","+0);
					hList.add((11)+","+11+hourSuffix+","+0);
					hList.add((12)+","+12+hourSuffix+","+1);
					hList.add((13)+","+13+hourSuffix+","+0);
					hList.add((14)+","+14+hourSuffix+","+0);
					hList.add((15)+","+15+hourSuffix+","+0);
					hList.add((16)+","+16+hourSuffix+","+0);
					hList.add((17)+","+17+hourSuffix+","+0);
					hList.add((18)+","+18+hourSuffix+","+0);
					hList.add((19)+","+19+hourSuffix+","+0);
					hList.add((20)+","+20+hourSuffix+","+0);
					hList.add((21)+","+21+hourSuffix+","+0);
					hList.add((22)+","+22+hourSuffix+","+0);
					hList.add((23)+","+23+hourSuffix+","+0);
					hList.add((24)+","+24+hourSuffix+","+1);
					hList.add((25)+","+25+hourSuffix+","+0);
					break;
				}
				// Sleep types start at noon: columns -1, 12 to 23, 0 to 12 and 25, again 27
				// entries, with the flag 1 on the opening noon, on midnight and on the closing
				// noon.
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 11: {
					hList.add((-1)+","+(-1)+hourSuffix+","+0);
					hList.add((12)+","+12+hourSuffix+","+1);
					hList.add((13)+","+13+hourSuffix+","+0);
					hList.add((14)+","+14+hourSuffix+","+0);
					hList.add((15)+","+15+hourSuffix+","+0);
					hList.add((16)+","+16+hourSuffix+","+0);
					hList.add((17)+","+17+hourSuffix+","+0);
					hList.add((18)+","+18+hourSuffix+","+0);
					hList.add((19)+","+19+hourSuffix+","+0);
					hList.add((20)+","+20+hourSuffix+","+0);
					hList.add((21)+","+21+hourSuffix+","+0);
					hList.add((22)+","+22+hourSuffix+","+0);
					hList.add((23)+","+23+hourSuffix+","+0);
					hList.add((0)+","+0+hourSuffix+","+1);
					hList.add((1)+","+1+hourSuffix+","+0);
					hList.add((2)+","+2+hourSuffix+","+0);
					hList.add((3)+","+3+hourSuffix+","+0);
					hList.add((4)+","+4+hourSuffix+","+0);
					hList.add((5)+","+5+hourSuffix+","+0);
					hList.add((6)+","+6+hourSuffix+","+0);
					hList.add((7)+","+7+hourSuffix+","+0);
					hList.add((8)+","+8+hourSuffix+","+0);
					hList.add((9)+","+9+hourSuffix+","+0);
					hList.add((10)+","+10+hourSuffix+","+0);
					hList.add((11)+","+11+hourSuffix+","+0);
					hList.add((12)+","+12+hourSuffix+","+1);
					hList.add((25)+","+25+hourSuffix+","+0);
					break;
				}
			}
		}else if(measureUnite==1) {
			// The 12-hour labels keep the 24-hour number as the first field and change only the
			// shown text, so first field 13 shows 1 followed by the pm string.
			String am=this.getResources().getString(R.string.time_duration_am);
			String pm=this.getResources().getString(R.string.time_duration_pm);
			switch(lChartEntity.chartActivityType)
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 9:
				case 10:
				case 12:
				case 13:{
					hList.add((-1)+","+(-1)+am+","+0);
					// Hour 0 is labelled 12 am, and the closing column 24 shows 12 am again.
					hList.add((0)+","+12+am+","+1);
					hList.add((1)+","+1+am+","+0);
					hList.add((2)+","+2+am+","+0);
					hList.add((3)+","+3+am+","+0);
					hList.add((4)+","+4+am+","+0);
					hList.add((5)+","+5+am+","+0);
					hList.add((6)+","+6+am+","+0);
					hList.add((7)+","+7+am+","+0);
					hList.add((8)+","+8+am+","+0);
					hList.add((9)+","+9+am+","+0);
					hList.add((10)+","+10+am+","+0);
					hList.add((11)+","+11+am+","+0);
					hList.add((12)+","+12+pm+","+1);
					hList.add((13)+","+1+pm+","+0);
					hList.add((14)+","+2+pm+","+0);
					hList.add((15)+","+3+pm+","+0);
					hList.add((16)+","+4+pm+","+0);
					hList.add((17)+","+5+pm+","+0);
					hList.add((18)+","+6+pm+","+0);
					hList.add((19)+","+7+pm+","+0);
					hList.add((20)+","+8+pm+","+0);
					hList.add((21)+","+9+pm+","+0);
					hList.add((22)+","+10+pm+","+0);
					hList.add((23)+","+11+pm+","+0);
					hList.add((24)+","+12+am+","+1);
					hList.add((25)+","+25+pm+","+0);
					break;
				}
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 11: {
					hList.add((-1)+","+(-1)+pm+","+0);
					hList.add((12)+","+12+pm+","+1);
					hList.add((13)+","+1+pm+","+0);
					hList.add((14)+","+2+pm+","+0);
					hList.add((15)+","+3+pm+","+0);
					hList.add((16)+","+4+pm+","+0);
					hList.add((17)+","+5+pm+","+0);
					hList.add((18)+","+6+pm+","+0);
					hList.add((19)+","+7+pm+","+0);
					hList.add((20)+","+8+pm+","+0);
					hList.add((21)+","+9+pm+","+0);
					hList.add((22)+","+10+pm+","+0);
					hList.add((23)+","+11+pm+","+0);
					hList.add((0)+","+12+am+","+1);
					hList.add((1)+","+1+am+","+0);
					hList.add((2)+","+2+am+","+0);
					hList.add((3)+","+3+am+","+0);
					hList.add((4)+","+4+am+","+0);
					hList.add((5)+","+5+am+","+0);
					hList.add((6)+","+6+am+","+0);
					hList.add((7)+","+7+am+","+0);
					hList.add((8)+","+8+am+","+0);
					hList.add((9)+","+9+am+","+0);
					hList.add((10)+","+10+am+","+0);
					hList.add((11)+","+11+am+","+0);
					hList.add((12)+","+12+pm+","+1);
					hList.add((25)+","+25+pm+","+0);
					break;
				}
			}
		}

		lChartEntity.hList=hList;
//		显示数据
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		// endDate is curDate at midnight; adding one calendar day gives the upper date of the
		// queries.
		Date endDate = sdf.parse(curDate, pos);
		//第二天
		Calendar oneMoreDay = Calendar.getInstance();
		oneMoreDay.setTime(endDate);
		oneMoreDay.add(Calendar.DAY_OF_MONTH, 1);// a calendar day, also when it has 23 or 25 hours
		Date oneMoreDate = oneMoreDay.getTime();
		String oneMorecurDate= new SimpleDateFormat("yyyy-MM-dd").format(oneMoreDate);
		// Hourly sport rows for curDate; each key carries the hour after a space.
		HashMap<String,SportHistoryItem>lListHashMap = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_hour",uid,macid,1, curDate, oneMorecurDate).getAlHistoryItem();
		Iterator<Map.Entry<String, SportHistoryItem>> hourIterator = lListHashMap.entrySet().iterator();
		int goal_step = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
				"goal_step", String.valueOf(10000)));
		int goal_distance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
				"goal_distance", String.valueOf(10000)));
		int goal_calorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
				"goal_calorie", String.valueOf(500)));
		// The maxima start at 1, so the bar rates below divide by at least 1.
		int maxStep = 1;
		int maxDistance = 1;
		int maxCalorie = 1;
		while (hourIterator.hasNext()) {
			SportHistoryItem next = hourIterator.next().getValue();
			int step = next.getStep();
			if(step > maxStep) maxStep = step;
			int distance = BleFragmentActivity.calcDistance(step);
			int calorie = BleFragmentActivity.calcCalorie(step);
			if (distance > maxDistance) maxDistance = distance;
			if (calorie > maxCalorie) maxCalorie = calorie;
		}
		hourIterator = lListHashMap.entrySet().iterator();
		int[] steps = new int[27];
		int[] distances = new int[27];
		int[] calories = new int[27];
		int[] stepGoalRates = new int[27];
		int[] distanceGoalRates = new int[27];
		int[] calorieGoalRates = new int[27];
		int[] stepRates = new int[27];
		int[] distanceRates = new int[27];
		int[] calorieRates = new int[27];
		while(hourIterator.hasNext()) {
			Map. Entry<String, SportHistoryItem > entry = hourIterator.next() ;
			String time = entry.getKey();
			SportHistoryItem sportHistoryItem = entry.getValue();
			int step = sportHistoryItem.getStep();
			int distance = PremierMainActivity.calcDistance(step);
			int calorie = PremierMainActivity.calcCalorie(step);

			// The hour is the part of the key after the space, so "08" gives 8 and is stored in
			// slot 9. Slot 0 belongs to the -1 column, and slots 25 and 26 stay empty.
			int hour = Integer.valueOf(time.split(" ")[1]);
			steps[hour+1] = step;
			distances[hour+1] = distance;
			calories[hour+1] = calorie;

			// Goal rates use the daily goals directly: 500 steps against 10000 gives 5.
			int stepGoalRate = step * 100 / goal_step;
			int distanceGoalRate = 0;
			// A stored distance goal of 0 leaves the rate at 0.
			try {
				distanceGoalRate = distance * 100 / goal_distance;
			} catch(Exception e) {
				
			}
			int calorieGoalRate = calorie * 100 / goal_calorie;
			stepGoalRates[hour+1] = stepGoalRate;
			distanceGoalRates[hour+1] = distanceGoalRate;
			calorieGoalRates[hour+1] = calorieGoalRate;

			// Bar rates compare with the busiest hour: 500 against a maximum of 2000 gives 25.
			int stepRate = step * 100 / maxStep;
			int distanceRate = distance * 100 / maxDistance;
			int calorieRate = calorie * 100 / maxCalorie;
			stepRates[hour+1] = stepRate;
			distanceRates[hour+1] = distanceRate;
			calorieRates[hour+1] = calorieRate;
		}
		for (int i = 0; i < 27; i++) {
			int index = i + 1;
			// Keys "1,false" to "27,false", with true on multiples of five.
			String key = index % 5 == 0 ? index + ",true" : index + ",false";
			lxList.add(key);
			int step = steps[i];
			step = step < 0 ? 0 : step;
			
			int distance = distances[i];
			distance = distance < 0 ? 0 : distance;
			
			int calorie = calories[i];
			calorie = calorie < 0 ? 0 : calorie;
			
			int stepGoalRate = stepGoalRates[i];
			stepGoalRate = stepGoalRate < 0 ? 0 : stepGoalRate;
			
			int distanceGoalRate = distanceGoalRates[i];
			distanceGoalRate = distanceGoalRate < 0 ? 0 : distanceGoalRate;
			
			int calorieGoalRate = calorieGoalRates[i];
			calorieGoalRate = calorieGoalRate < 0 ? 0 : calorieGoalRate;
			
			int stepRate = stepRates[i];
			stepRate = stepRate < 0 ? 0 : stepRate;
			
			int distanceRate = distanceRates[i];
			distanceRate = distanceRate < 0 ? 0 : distanceRate;
			
			int calorieRate = calorieRates[i];
			calorieRate = calorieRate < 0 ? 0 : calorieRate;
			
			SportHistoryItem item = new SportHistoryItem(step, distance, calorie, "");
			item.setStepGoalRate(stepGoalRate);
			item.setDistanceGoalRate(distanceGoalRate);
			item.setCalorieGoalRate(calorieGoalRate);
			item.setStepRate(stepRate);
			item.setDistanceRate(distanceRate);
			item.setCalorieRate(calorieRate);
			alChartItem.put(key, item);
		}
		switch (chart_type_int){
			// For every sleep type the raw records of the night go into alSleepItem, which
			// new_refreshChartData passes as map4 and stores as mapSleepDay.
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:{
				//前一天11:59至当天11:59
				SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				ParsePosition tptime = new ParsePosition(0);
				lNowAllDays.setTime(sdf.parse(curDate, tptime));
				lNowAllDays.add(Calendar.DATE, -1);
				// The same night window that getChartData uses for the day sleep totals.
				lNowAllDays.set(Calendar.HOUR_OF_DAY, 11);
				lNowAllDays.set(Calendar.MINUTE, 59);
				lNowAllDays.set(Calendar.SECOND, 0);
				lNowAllDays.set(Calendar.MILLISECOND, 0);
				String startime=ft.format(lNowAllDays.getTime());
				lNowAllDays.add(Calendar.DATE,1);

				// This local endTime shadows the field, so building a day sleep chart leaves the
				// field unchanged.
				String endTime = ft.format(lNowAllDays.getTime());

				// The records are merged into the caller's map with putAll, using
				// BleFragmentActivity's helper reference and the 0x400 argument as given.
				alSleepItem.putAll(IBraceletplusSQLiteHelper.getSportHistory(BleFragmentActivity.iBraceletplusHelper, "sport_history",uid,macid,0x400,startime,endTime).getAlHistoryItem());

				break;
			}

		}
		if(chart_type_int==9) {
			//显示数据（心率）
			HealthHistoryItem [] alhealthHistory = new HealthHistoryItem[24*60];
			// Readings grouped to the minute with "%Y-%m-%d %H:%M" land at hour × 60 + minute, so
			// "08:30" goes to 510. Readings in the same minute overwrite, and the later one in
			// list order stays.
			ArrayList<HealthHistoryItem>tempAlHealthHistory = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid,macid,1,curDate,oneMorecurDate, "%Y-%m-%d %H:%M");
			for(int i=0;i<tempAlHealthHistory.size();i++){
				HealthHistoryItem healthHistoryItem = tempAlHealthHistory.get(i);
				String alTime = healthHistoryItem.getTime();
				String freeGapTime = alTime.split(" ")[1];
				String hour  = freeGapTime.split(":")[0];
				String minute = freeGapTime.split(":")[1];
				int index = Integer.valueOf(hour)*60+Integer.valueOf(minute);
				alhealthHistory[index] = healthHistoryItem;
			}
			// All 1440 minutes get a key "i,true", holding null where there was no reading. These
			// keys start at 0, unlike the sport keys, which start at 1.
			for(int i =0;i<alhealthHistory.length;i++){
				alHealthHistoryItem.put(i+",true",alhealthHistory[i]);
			}
			lChartEntity.lastDataTime = lastDataTime_heartRate;
		}
		// Blood oxygen repeats the heart-rate block with type code 18.
		if(chart_type_int==13) {
			//显示数据（血氧）
			HealthHistoryItem [] alhealthHistory = new HealthHistoryItem[24*60];
			ArrayList<HealthHistoryItem>tempAlHealthHistory = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid,macid, 18,curDate,oneMorecurDate, "%Y-%m-%d %H:%M");
			for(int i=0;i<tempAlHealthHistory.size();i++){
				HealthHistoryItem healthHistoryItem = tempAlHealthHistory.get(i);
				String alTime = healthHistoryItem.getTime();
				String freeGapTime = alTime.split(" ")[1];
				String hour  = freeGapTime.split(":")[0];
				String minute = freeGapTime.split(":")[1];
				int index = Integer.valueOf(hour)*60+Integer.valueOf(minute);
				alhealthHistory[index] = healthHistoryItem;
			}
			for(int i =0;i<alhealthHistory.length;i++){
				alHealthHistoryItem.put(i+",true",alhealthHistory[i]);
			}
			lChartEntity.lastDataTime = lastDataTime_bloodoxygen;
		}
		// Temperature repeats the heart-rate block with type code 14.
		if(chart_type_int==10) {
			//显示数据（体温）
			HealthHistoryItem [] alhealthHistory = new HealthHistoryItem[24*60];
			ArrayList<HealthHistoryItem>tempAlHealthHistory = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid,macid,14,curDate,oneMorecurDate, "%Y-%m-%d %H:%M");
			for(int i=0;i<tempAlHealthHistory.size();i++){
				HealthHistoryItem healthHistoryItem = tempAlHealthHistory.get(i);
				String alTime = healthHistoryItem.getTime();
				String freeGapTime = alTime.split(" ")[1];
				String hour  = freeGapTime.split(":")[0];
				String minute = freeGapTime.split(":")[1];
				int index = Integer.valueOf(hour)*60+Integer.valueOf(minute);
				alhealthHistory[index] = healthHistoryItem;
			}
			for(int i =0;i<alhealthHistory.length;i++){
				alHealthHistoryItem.put(i+",true",alhealthHistory[i]);
			}
			lChartEntity.lastDataTime = lastDataTime_temperature;
		}
		// Blood pressure repeats the heart-rate block with type code 17.
		if(chart_type_int==12) {
			//显示数据（血压）
			HealthHistoryItem [] alhealthHistory = new HealthHistoryItem[24*60];
			ArrayList<HealthHistoryItem>tempAlHealthHistory = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid,macid,17,curDate,oneMorecurDate, "%Y-%m-%d %H:%M");
			for(int i=0;i<tempAlHealthHistory.size();i++){
				HealthHistoryItem healthHistoryItem = tempAlHealthHistory.get(i);
				String alTime = healthHistoryItem.getTime();
				String freeGapTime = alTime.split(" ")[1];
				String hour  = freeGapTime.split(":")[0];
				String minute = freeGapTime.split(":")[1];
				int index = Integer.valueOf(hour)*60+Integer.valueOf(minute);
				alhealthHistory[index] = healthHistoryItem;
			}
			for(int i =0;i<alhealthHistory.length;i++){
				alHealthHistoryItem.put(i+",true",alhealthHistory[i]);
			}
			lChartEntity.lastDataTime = lastDataTime_bloodpressure;
		}
		switch(lChartEntity.chartActivityType)
		{
			case 2: //卡路里

				// Calories: at least 10, otherwise 1.3 times the busiest hour, so 300 gives 390.
				int calMax=10;
				if(maxCalorie>=calMax){
					calMax = (int)(maxCalorie*1.3);
				}
				lChartEntity.chartGoal = calMax + "";
				lChartEntity.lastDataValue = Chart_Cal + "";
				lChartEntity.averageData = Cal_day_averageData + "";
				break;
			case 1: //步数
				// Steps: at least 100, otherwise 1.3 times the busiest hour, so 2000 gives 2600.
				int stepMax = 100;
				if(maxStep>=100){
					stepMax = (int) (maxStep*1.3);
				}
				lChartEntity.chartGoal = stepMax + "";
				lChartEntity.lastDataValue = Chart_Step + "";
				lChartEntity.averageData = Steps_day_averageData + "";
				break;
			case 3: //里程

				int disMax=1000;
				if(maxDistance>=1000){
					disMax = (int) (maxDistance*1.3);
				}
				// Distance: 1.3 times the busiest hour when that reaches 1000, then divided by
				// 1000, so 2500 gives 3250 and an axis value of 3.
				lChartEntity.chartGoal = (disMax/1000 )+ "";
				lChartEntity.lastDataValue = Chart_Dis + "";
				lChartEntity.averageData = Dis_day_averageData + "";
				break;

			// The health types use fixed ceilings and show the newest reading, with no average.
			case 9: //心率
				int heartRateMax=220;
				lChartEntity.chartGoal = heartRateMax + "";
				lChartEntity.lastDataValue = heartRate;
				lChartEntity.averageData =  "";
				break;
			case 12: //血压
				int bloodPressureMax=220;
				lChartEntity.chartGoal = bloodPressureMax + "";
				lChartEntity.lastDataValue = bloodPressure;
				lChartEntity.averageData =  "";
				break;
			case 10: //体温
				int temperatureMax=40;
				lChartEntity.chartGoal = temperatureMax + "";
				lChartEntity.lastDataValue = temperature;
				lChartEntity.averageData =  "";
				break;
			case 13: //血氧
				int bloodoxygenMax=100;
				lChartEntity.chartGoal = bloodoxygenMax + "";
				lChartEntity.lastDataValue = bloodoxygen;
				lChartEntity.averageData =  "";
				break;

			case 4: //睡眠时间
				// Total sleep gets an empty chartGoal, while deep sleep and type 11 use 60.
				lChartEntity.chartGoal = "";
				lChartEntity.lastDataValue = Chart_Total_day + "";
				lChartEntity.averageData = Total_day_averageData + "";
				break;
			case 5: //深度睡眠时间
				lChartEntity.chartGoal = 60 + "";
				lChartEntity.lastDataValue = Chart_Deep_day + "";
				lChartEntity.averageData = Deep_day_averageData + "";
				break;
			case 11:
				lChartEntity.chartGoal = 60 + "";
				lChartEntity.lastDataValue = 0 + "";
				lChartEntity.averageData = 0 + "";
				break;
		}
	}
	
	/** 图表类型 */
	private int chart_activity_type = 0;
	
	/** 平均数据设置 */
	private int Steps_day_averageData;
	/** 最后同步数据时间 */
	private String lastReadTime;
	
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
		// Builds one chart and places it in its container. uid and macid are refreshed first
		// because the four builders query with them. flag chooses the container and its
		// background, chartActivityType chooses the data, and chartPeriodType chooses the builder.
		uid = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,"userid", "");
		BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
		macid = "";
		// Same colon stripping as in onCreateView and getChartData.
		if (bleDeviceItem.getBleDeviceAddress() != null) {
			macid = bleDeviceItem.getBleDeviceAddress().replaceAll(":", "");
		}
		GradientDrawable gd = null;
		
		switch (flag) {
			case 0:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_activity);
				break;
			case 1:
				layout_chart = (LinearLayout) mRootView.findViewById(R.id.new_step0);
				// Both gradient stops are the same colour, so the card is painted flat; only flag
				// 5 uses two colours. Flag 0 keeps its layout background, because gd stays null.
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
		if (gd != null) {
			layout_chart.setBackgroundDrawable(gd);
		}
		// Wrap-content and centred horizontally.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		// The title is passed to the constructor and then assigned to the field again.
		newChartEntity mChartEntity = new newChartEntity(title);
		mChartEntity.title = title;
		// Naming swap: wList collects the column labels, which the builders store as the entity's
		// hList, while the local hList collects the slot keys and is stored as the entity's wList
		// further down.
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
		// getHeight() is 0 until the container has been laid out, so the first build after
		// onCreateView stores 0 here.
		mChartEntity.C_height=layout_chart.getHeight();
		// The null check comes after the entity setup; returning here leaves the container with
		// its previous chart.
		if (mainActivity == null) {
			return;
		}
		
		// lastReadTime is the last band-read time formatted by getChartData, or "--"; the health
		// builders replace it with the time of their own newest reading.
		mChartEntity.lastDataTime = this.lastReadTime;
		// A non-numeric "DistanceUnit" entry makes Integer.valueOf throw. refreshChartDay reads
		// the value to choose 24-hour (0) or 12-hour (1) labels.
		mChartEntity.measureUnite = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,"DistanceUnit","0"));
		switch (chartPeriodType ) {
			case 1:
				// The day builder receives map4, a map of SportHistoryItem, for the night records,
				// while the others receive map2 of SleepHistoryItem.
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
		// Touch tracking is attached for the health types, steps, calories, distance and deep
		// sleep, and for total sleep on every period except the day.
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
							
							// The position is first cleared and redrawn, then set from the same
							// event, so a new press never starts from an old position.
							chartView.setTouchPos(-1);
							chartView.invalidate();
							// startX and startY are fields shared by all charts, written only at
							// the start of a press.
							startX = event.getX();
							startY = event.getY();
							
							chartView.setTouchPos(x);
							chartView.invalidate();
							break;
						case MotionEvent.ACTION_MOVE:
							chartView.setTouchPos(x);
							chartView.invalidate();
							
							// After 150 pixels of sideways travel the ScrollView is told not to
							// intercept, so the drag stays with the chart. After more vertical
							// travel than chartHeight, interception is allowed again and the page
							// can scroll.
							if (( Math.abs(event.getX() - startX)) > 150) {
								scrollView.requestDisallowInterceptTouchEvent(true);
							}
							if ((Math.abs(event.getY() - startY)) > chartHeight) {
								scrollView.requestDisallowInterceptTouchEvent(false);
							}
							break;
						case MotionEvent.ACTION_UP:
							 // Lifting restores normal interception and clears the touch position.
							 scrollView.requestDisallowInterceptTouchEvent(false);
							chartView.setTouchPos(-1);
							chartView.invalidate();
							break;
						default:
							break;
					}
					// Returning true consumes every event, so the chart view's own onTouchEvent
					// does not receive them.
					return true;
				}
			});
		}
		
		// The old views are removed before the new chart is added, which keeps the chart as child
		// 0 for resetchatview.
		layout_chart.removeAllViews();
		int goal = 0;
		// The goal is chosen by the chart's own type. Any value other than 1, 2 or 3 leaves the
		// goal at 0. A stored value that is not numeric makes Integer.valueOf throw
		// NumberFormatException.
		switch (chartActivityType) {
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
		// Start of the span ending at curDate. Week: six days back, so the 3rd after a 30-day
		// month gives the 27th, seven days inclusive. Month: thirty days back. Year: the same
		// month a year earlier, in "yyyy-MM" form rather than "yyyy-MM-dd". Any other argument
		// returns null.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
		
		String startTime = null;
		
		Calendar ca = Calendar.getInstance();  
		try {
			// If curDate fails to parse, the calendar keeps the current time and the span is
			// measured from now.
			ca.setTime(sdf.parse(curDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		switch (day) {
			case 1:
				// Setting a day below 1 relies on the lenient calendar to roll back into the
				// previous month.
				ca.set(Calendar.DATE, ca.get(Calendar.DATE) - 6);  
				startTime = sdf.format(ca.getTime());  // 获取当前时间前7天时间
				break;
			case 2:
				ca.set(Calendar.DATE, ca.get(Calendar.DATE) - 30);  
				startTime = sdf.format(ca.getTime());  // 获取当前时间前前30天时间
				break;
			case 3:
				ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) - 12);
				startTime = sdf1.format(ca.getTime());  // 获取当前时间前1年时间
				break;
			default:
				break;
		}
		return startTime;
	}
	/**
	 * 获取当前时间的前几天号数
	 * @param i
	 * 图表按天循环显示
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") private String getDayTime(int i) {

		// Day of month, as two digits, of the date i days before curDate; a negative i moves
		// forward. Callers parse it to an int, so "07" becomes 7. If curDate fails to parse, the
		// result is relative to today.
		Calendar calendar = Calendar.getInstance(); // 创建Calendar实例
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(dateFormat.parse(curDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - i);  
		String day = dateFormat.format(calendar.getTime()).split("-")[2];
		return day;
	}

	/**
	 * 获取当前日期的前几天(月-日)
	 * @param i
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") private String getMonthDayTime(int i) {
		// Same offset rule, but returns "MM-dd"; used where rows from different months must not
		// share a slot.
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
		// substring(5) drops the "yyyy-" prefix.
		return month.substring(5, month.length());
	}
	
	/**
	 * 获取当前月份的前几个月份
	 * @return
	 */
	private String getMonthTime(int i) {

		// Two-digit month number i months before curDate's month: -1 gives the next month, and 12
		// gives the same number as 0. The calendar is parsed from "yyyy-MM", so its day is the 1st
		// and a short month cannot push the result forward.
		Calendar calendar = Calendar.getInstance(); // 创建Calendar实例
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
		try {
			calendar.setTime(dateFormat.parse(curDate.substring(0, 7)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - i);
		String month = dateFormat.format(calendar.getTime()).split("-")[1];

		return month;
	}
	
	/**
	 * 获取当前月份的前几个月份(带字母)
	 * @return
	 */
	private String getMonthTime2(int i) {

		// Same month as getMonthTime(i), mapped to a localized name from the Jan to Dec string
		// resources. The month text from "MM" formatting is always 01 to 12, so one of the
		// branches below matches.
		Calendar calendar = Calendar.getInstance(); // 创建Calendar实例
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
		try {
			calendar.setTime(dateFormat.parse(curDate.substring(0, 7)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - i);
		String month = dateFormat.format(calendar.getTime()).split("-")[1];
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
		// Recomputes every summary shown beside the charts. Everything is zeroed first because
		// getTotalweek, getTotalmonth and getTotalyear add onto their fields with +=, so without
		// the reset a second call would double them. Then come the last-read time and that day's
		// steps, the night and hourly figures for curDate, the monthly day counts, and the week,
		// month and year figures.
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
		
		// i counts the hourly sleep rows and divides the day sleep figures below.
		int i = 0;
		/** 用户id*/
		String uid = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,"userid", "");
		/** 设备mac地址(去掉冒号) */
		String data_id = "";
		IBraceletplusSQLiteHelper.getBindedDevices(iBraceletplusHelper).getAllItems();
		// data_id takes the same form as macid: the address without colons, empty by default.
		BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
		if (bleDeviceItem.getBleDeviceAddress() != null) {
			data_id = bleDeviceItem.getBleDeviceAddress().replaceAll(":", "");
		}
		// The last-read instant is stored as text under a key built from uid and data_id; a
		// missing entry gives 0, and a zero result leads to one more lookup.
		long lastReadBandDataTime = Long.valueOf(IBraceletplusSQLiteHelper.getRunningData(
				iBraceletplusHelper,String.format("User_%1$s_Mac_%2$s_Last_Read_Band_Data_Time", uid,data_id),String.valueOf(0)));
		if (lastReadBandDataTime == 0) {
			lastReadBandDataTime = Long.valueOf(IBraceletplusSQLiteHelper.getRunningData(
					iBraceletplusHelper,
					"User_%1$s_Mac_%2$s_Last_Read_Band_Data_Time",String.valueOf(0)));
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// time_sort is a date pattern kept as a string resource and applied in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.time_sort),
				Locale.getDefault());
		// DateFormat.format accepts the long as epoch milliseconds.
		String dateTime = dateFormat.format(lastReadBandDataTime);
		// A stored 0 means no read is recorded and is shown as "--".
		if (lastReadBandDataTime == 0) {
			lastReadTime = "--";
		} else {
			lastReadTime = sdf.format(lastReadBandDataTime);
		}
		// Chart_Step is the step total for dateTime, the day of the last band read; distance and
		// calories are derived from it.
		SportHistoryItem item = IBraceletplusSQLiteHelper.getSportHistoryByDate(
				iBraceletplusHelper, uid, data_id, dateTime,
				1);
		Chart_Step = item.getStep();
		Chart_Dis = BleFragmentActivity.calcDistance(Chart_Step);
		Chart_Cal =BleFragmentActivity.calcCalorie(Chart_Step);
		/** 获取当前时间 */
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		// The night window for curDate runs from 11:59:00 on the previous day to 11:59:00 on
		// curDate; it is computed by moving back a day and then forward a day.
		calendar.setTime(formatter.parse(curDate, pos));
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		calendar.set(Calendar.HOUR_OF_DAY, 11);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Date date = calendar.getTime();
		String startTime = formatter1.format(date);

		calendar.add(Calendar.DAY_OF_YEAR, 1);
		Date date2 = calendar.getTime();
		String endTime = formatter1.format(date2);
		// Hourly sleep rows in that window.
		HashMap<String, SleepHistoryItem> hashMap = IBraceletplusSQLiteHelper.getSleepHistory(
				iBraceletplusHelper, "sleep_history_statistic_hour", uid, data_id, startTime,endTime).getAlHistoryItem();
		for (Iterator<Map.Entry<String, SleepHistoryItem>> iterator = hashMap
				.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, SleepHistoryItem> entry = iterator
					.next();
			SleepHistoryItem sleepItem = entry.getValue();
			// Awake time is left out of the total, as in the chart builders.
			int sleepMinutes = sleepItem.getmLight()
					+ sleepItem.getmDeep()
					+ sleepItem.getmExtremelyLight();
			Chart_Total_day = Chart_Total_day + sleepMinutes;
			int deepMinutes = sleepItem.getmDeep();
			Chart_Deep_day = Chart_Deep_day + deepMinutes;
			i++;
		}
		// The sums are divided by 60 with integer truncation, so 450 becomes 7, and the averages
		// divide those results by the row count, so 8 over 8 rows gives 1.
		Chart_Deep_day = Chart_Deep_day / 60;
		Chart_Total_day = Chart_Total_day / 60;
		if (i == 0) {
			Total_day_averageData = 0;
			Deep_day_averageData = 0;
		}else {
			Total_day_averageData = Chart_Total_day/i;
			Deep_day_averageData = Chart_Deep_day/i;
		}
		int activeHours = 0, totalSteps = 0;
		ParsePosition pos1 = new ParsePosition(0);
		// CurrentTime_2 is curDate at midnight.
		Date CurrentTime_2 = formatter.parse(curDate, pos1);
		// One calendar day on (23 or 25 hours where the clocks change) gives the next date as the
		// exclusive end of the hourly step query.
		Calendar tomorrowDay = Calendar.getInstance();
		tomorrowDay.setTime(CurrentTime_2);
		tomorrowDay.add(Calendar.DAY_OF_MONTH, 1);
		Date tomorrow = tomorrowDay.getTime();
		String _tomorrow = (new SimpleDateFormat("yyyy-MM-dd")).format(tomorrow);
		HashMap<String, SportHistoryItem> hashMap_s = IBraceletplusSQLiteHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_hour", uid, data_id,
						1, curDate, _tomorrow).getAlHistoryItem();
		for (Iterator<Map.Entry<String, SportHistoryItem>> iterator = hashMap_s.entrySet().iterator();iterator.hasNext();) {
			Map.Entry<String, SportHistoryItem> entry = iterator.next();
			int step = entry.getValue().getStep();
			// Only hours with a nonzero step count add to activeHours, so the average is per active
			// hour. For example, hours of 600, 0 and 300 steps give totalSteps 900, activeHours 2
			// and an average of 450, not 300.
			if (step != 0) {
				activeHours = activeHours + 1;
			}
			totalSteps = totalSteps + step;
		}
		if (activeHours == 0) {
			Steps_day_averageData = 0;
			Dis_day_averageData = 0;
			Cal_day_averageData = 0;
		}else {
			// Distance and calories are converted from the step total first and only then divided
			// by activeHours.
			Steps_day_averageData= totalSteps/activeHours;
			Dis_day_averageData=BleFragmentActivity.calcDistance(totalSteps)/activeHours;
			Cal_day_averageData=BleFragmentActivity.calcCalorie(totalSteps)/activeHours;
		}
		// getMonthItemIndex must run before getTotalyear, which reads both month maps it builds.
		getMonthItemIndex(uid, data_id);
		getTotalweek(uid, data_id);
		getTotalmonth(uid, data_id);
		getTotalyear(uid, data_id);
	}

	// Total Week
	private int Total_week_averageData;// 周日均总睡眠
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
	//本周平均值
	private int Steps_week_averageData;// 周日均步数
	private int Chart_Step_week;// 计算日均值使用
	private int Cal_week_averageData;// 周日均卡路里
	private int Chart_Cal_week;// 计算日均值使用
	private int Dis_week_averageData;// 周日均里程
	private int Chart_Dis_week;// 计算日均值使用
	// Steps month
	//本月平均值
	private int Steps_month_averageData;// 月日均步数
	private int Chart_Step_month;// 计算日均值使用
	private int Cal_month_averageData;// 月日均卡路里
	private int Chart_Cal_month;// 计算日均值使用
	private int Dis_month_averageData;// 月日均里程
	private int Chart_Dis_month;// 计算日均值使用
	// Steps year
	//本年平均值
	private int Steps_year_averageData;// 年日均步数
	private int Chart_Step_year;// 计算日均值使用
	private int Cal_year_averageData;// 年日均卡路里
	private int Chart_Cal_year;// 计算日均值使用
	private int Dis_year_averageData;// 年日均里程
	private int Chart_Dis_year;// 计算日均值使用
	
	// Steps month
	private Map<String, String> indexMonthSport;// 每月运动天数
	// Total month
	private Map<String, String> indexMonthSleep;// 每月睡眠天数
	

	/**
	 * Week figures from getStartTime(1) to endTime. Each daily sleep row counts as a sleep day,
	 * even one with zero minutes. Steps are summed over all days, and only nonzero days count as
	 * active: 8000, 0 and 4000 give 12000 and an average of 6000. Everything is added to fields
	 * that getChartData zeroes first.
	 */
	@SuppressWarnings("static-access")
	private void getTotalweek(String userId, String macId) {
		int sleepDays = 0, activeDays = 0;
		Map<String, SleepHistoryItem> ahi = iBraceletplusHelper
				.getSleepHistory(iBraceletplusHelper,
						"sleep_history_statistic_day", userId, macId,
						getStartTime(1), endTime)
				.getAlHistoryItem();
	
		for (Map.Entry<String, SleepHistoryItem> entry : ahi.entrySet()) {
			SleepHistoryItem item = entry.getValue();
			
			int sleepMinutes = item.getmExtremelyLight() + item.getmLight()
					+ item.getmDeep();
			if (item != null) {
				Chart_Total_week += sleepMinutes;
			}
			int tempDeep= item.getmDeep();
			if (tempDeep != 0) {
				Chart_Deep_week += tempDeep;
			}
			++sleepDays;
		
		}
		// Division by 60 truncates before the averages are taken.
		Chart_Total_week=Chart_Total_week / 60;
		Chart_Deep_week=Chart_Deep_week / 60;
		if (sleepDays == 0) {
			Total_week_averageData=0;
			Deep_week_averageData=0;
		} else {
			Total_week_averageData = Chart_Total_week / sleepDays;
			Deep_week_averageData = Chart_Deep_week / sleepDays;
		}
		
		Map<String, SportHistoryItem> shi = iBraceletplusHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_day", userId, macId, 1,
						getStartTime(1), endTime)
				.getAlHistoryItem();
		
		for (Map.Entry<String, SportHistoryItem> entry : shi.entrySet()) {
			SportHistoryItem item = entry.getValue();
			int bet_step=item.getStep();
			Chart_Step_week+=bet_step;
			if (bet_step != 0) {
				++activeDays;
			}
		}

		// Converted from the week's step total, so each average is calcCalorie(total) / activeDays
		// rather than an average of daily conversions.
		Chart_Cal_week =  BleFragmentActivity.calcCalorie(Chart_Step_week);
		Chart_Dis_week =  BleFragmentActivity.calcDistance(Chart_Step_week);
		if (activeDays == 0) {
			Steps_week_averageData = 0;
			Cal_week_averageData = 0;
			Dis_week_averageData = 0;
		} else {
			Steps_week_averageData = Chart_Step_week / activeDays;
			Cal_week_averageData = Chart_Cal_week / activeDays;
			Dis_week_averageData = Chart_Dis_week / activeDays;
		}
	}

/*
1、统计所选时间段内每天的总睡眠与深睡时长，换算后求日均值；
2、根据行走的步数，计算 日均 步数、卡路里、里程；
*/	
	@SuppressWarnings("static-access")
	private void getTotalmonth(String userId, String macId) {
		// Month figures from getStartTime(2) to endTime, thirty-one days inclusive, with the same
		// rules as getTotalweek. Zero-minute days add nothing to the sums but still count in
		// sleepDays.
		int sleepDays = 0, activeDays = 0;
		Map<String, SleepHistoryItem> ahi = iBraceletplusHelper
				.getSleepHistory(iBraceletplusHelper,
						"sleep_history_statistic_day", userId, macId,
						getStartTime(2), endTime)
				.getAlHistoryItem();
		for (Map.Entry<String, SleepHistoryItem> entry : ahi.entrySet()) {
			SleepHistoryItem item = entry.getValue();
			int sleepMinutes = item.getmExtremelyLight() + item.getmLight()
					+ item.getmDeep();
			if (sleepMinutes != 0) {
				Chart_Total_month += sleepMinutes;
			}
			int tempDeep= item.getmDeep();
			if (tempDeep != 0) {
				Chart_Deep_month += tempDeep;
			}
			++sleepDays;
		}
		
		Chart_Deep_month = Chart_Deep_month / 60;
		Chart_Total_month = Chart_Total_month / 60;
		if (sleepDays == 0) {
			Total_month_averageData=0;
			Deep_month_averageData=0;
		} else {
			Total_month_averageData = Chart_Total_month / sleepDays;
			Deep_month_averageData = Chart_Deep_month / sleepDays;
		}
		
		
		Map<String, SportHistoryItem> shi = iBraceletplusHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_day", userId, macId, 1,
						getStartTime(2), endTime)
				.getAlHistoryItem();
		for (Map.Entry<String, SportHistoryItem> entry : shi.entrySet()) {
			SportHistoryItem item = entry.getValue();
			int bet_step=item.getStep();
			Chart_Step_month+=bet_step;
			if (bet_step != 0) {
				++activeDays;
			}
		}
		// Converted from the month's step total, as in the week figures.
		Chart_Cal_month = BleFragmentActivity.calcCalorie(Chart_Step_month);
		Chart_Dis_month = BleFragmentActivity.calcDistance(Chart_Step_month);
		if (activeDays == 0) {
			Steps_month_averageData=0;
			Cal_month_averageData=0;
			Dis_month_averageData=0;
		} else {
			Steps_month_averageData = Chart_Step_month / activeDays;
			Cal_month_averageData = Chart_Cal_month / activeDays;
			Dis_month_averageData = Chart_Dis_month / activeDays;
		}
	}

	// 近12个月的睡眠与运动统计，日均值按每月有记录的天数之和计算
	private void getTotalyear(String userId, String macId) {
		// Year figures over the twelve calendar months ending with the current month. begin and
		// end come from the system clock, not from curDate, so they cover the same months that
		// getMonthItemIndex counts.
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
		// Day 1 first, so that a current day of 31 cannot roll into the following month.
		calender.set(Calendar.DAY_OF_MONTH, 1);
		calender.set(Calendar.MONTH, calender.get(calender.MONTH) - 11);
		String begin = dft.format(calender.getTime());

		// end is the current month in "yyyy-MM" form.
		String end = dft.format(Calendar.getInstance().getTime());
		
		int sleepDays = 0, activeDays = 0;
 
		// Monthly sleep rows: each month's total is added to Chart_Total_year and its deep time to
		// Chart_Deep_year.
		Map<String, SleepHistoryItem> ahi = iBraceletplusHelper
				.getSleepHistory(iBraceletplusHelper,
						"sleep_history_statistic_month", userId,
						macId, begin, end)
				.getAlHistoryItem();
		
		for (Map.Entry<String, SleepHistoryItem> entry : ahi.entrySet()) {
			SleepHistoryItem item = entry.getValue();
			int sleepMinutes = item.getmExtremelyLight() + item.getmLight()
					+ item.getmDeep();
			if (item != null) {
				Chart_Total_year += sleepMinutes;
			}
			int tempDeep= item.getmDeep();
			if (tempDeep != 0) {
				Chart_Deep_year += tempDeep;
			}
		}
		// Truncating division by 60, as in the week and month figures.
		Chart_Total_year=Chart_Total_year / 60;
		Chart_Deep_year=Chart_Deep_year / 60;
 		
		// Keys "1" to "12" must all be present as numeric strings, so getMonthItemIndex has to run
		// before this method. A missing key reaches Integer.parseInt as null and throws
		// NumberFormatException.
		// The divisor is the sum of daily-record counts over the twelve months, not the number of
		// monthly rows. The average is per recorded day, e.g. 3000 summed over 20 days gives 150.
		sleepDays = Integer.parseInt(indexMonthSleep.get("1")) + Integer.parseInt(indexMonthSleep.get("2"))
				+ Integer.parseInt(indexMonthSleep.get("3")) + Integer.parseInt(indexMonthSleep.get("4"))
				+ Integer.parseInt(indexMonthSleep.get("5")) + Integer.parseInt(indexMonthSleep.get("6"))
				+ Integer.parseInt(indexMonthSleep.get("7")) + Integer.parseInt(indexMonthSleep.get("8"))
				+ Integer.parseInt(indexMonthSleep.get("9")) + Integer.parseInt(indexMonthSleep.get("10"))
				+ Integer.parseInt(indexMonthSleep.get("11")) + Integer.parseInt(indexMonthSleep.get("12"));
		if (sleepDays == 0) {
			Total_year_averageData=0;
			Deep_year_averageData=0;
		} else {
			Total_year_averageData = Chart_Total_year / sleepDays; 
			Deep_year_averageData = Chart_Deep_year / sleepDays;
			
		}
		// Monthly sport rows, summed into Chart_Step_year.
		Map<String, SportHistoryItem> shi = iBraceletplusHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_month", userId,
						macId, 1, begin, end)
				.getAlHistoryItem();
		for (Map.Entry<String, SportHistoryItem> entry : shi.entrySet()) {
			SportHistoryItem item = entry.getValue();
			int bet_step=item.getStep();
			Chart_Step_year+=bet_step;
		}
		
		// activeDays adds up indexMonthSport, the per-month counts of days with nonzero steps, so
		// the averages are per active day.
		activeDays = Integer.parseInt(indexMonthSport.get("1")) + Integer.parseInt(indexMonthSport.get("2"))
				+ Integer.parseInt(indexMonthSport.get("3")) + Integer.parseInt(indexMonthSport.get("4"))
				+ Integer.parseInt(indexMonthSport.get("5")) + Integer.parseInt(indexMonthSport.get("6"))
				+ Integer.parseInt(indexMonthSport.get("7")) + Integer.parseInt(indexMonthSport.get("8"))
				+ Integer.parseInt(indexMonthSport.get("9")) + Integer.parseInt(indexMonthSport.get("10"))
				+ Integer.parseInt(indexMonthSport.get("11")) + Integer.parseInt(indexMonthSport.get("12"));

		// Converted from the year's step total before being divided.
		Chart_Cal_year = BleFragmentActivity.calcCalorie(Chart_Step_year);
		Chart_Dis_year = BleFragmentActivity.calcDistance(Chart_Step_year);

		if (activeDays == 0) {
			Steps_year_averageData=0;
			Dis_year_averageData=0;
			Cal_year_averageData=0;
		} else {
			Steps_year_averageData = Chart_Step_year / activeDays;
			Dis_year_averageData = Chart_Dis_year / activeDays;
			Cal_year_averageData = Chart_Cal_year / activeDays;
		}

	}
	
	// 近12个月每月的运动天数与睡眠天数，"1" 为最早的月份，"12" 为当前月
	private void getMonthItemIndex(String userId, String macId) {
		// Builds two maps of day counts keyed "1" (eleven months ago) to "12" (the current month):
		// indexMonthSport counts days with nonzero steps, and indexMonthSleep counts days with any
		// sleep row. The months come from the system clock. Both maps are replaced on each call.
		indexMonthSport = new HashMap<String, String>();// 当月运动天数
		indexMonthSleep = new HashMap<String, String>();// 当月睡眠天数
 
		// Key k covers the first to the last day of the month 12 − k months back:
		// getStartMonthDay(11) and getEndMonthDay(10) both fall in the month eleven back.
		indexMonthSport.put("1", getMonthIndex(userId, macId,
				getStartMonthDay(11), getEndMonthDay(10)));
		indexMonthSport.put("2", getMonthIndex(userId, macId,
				getStartMonthDay(10), getEndMonthDay(9)));
		indexMonthSport.put("3", getMonthIndex(userId, macId,
				getStartMonthDay(9), getEndMonthDay(8)));
		indexMonthSport.put("4", getMonthIndex(userId, macId,
				getStartMonthDay(8), getEndMonthDay(7)));
		indexMonthSport.put("5", getMonthIndex(userId, macId,
				getStartMonthDay(7), getEndMonthDay(6)));
		indexMonthSport.put("6", getMonthIndex(userId, macId,
				getStartMonthDay(6), getEndMonthDay(5)));
		indexMonthSport.put("7", getMonthIndex(userId, macId,
				getStartMonthDay(5), getEndMonthDay(4)));
		indexMonthSport.put("8", getMonthIndex(userId, macId,
				getStartMonthDay(4), getEndMonthDay(3)));
		indexMonthSport.put("9", getMonthIndex(userId, macId,
				getStartMonthDay(3), getEndMonthDay(2)));
		indexMonthSport.put("10", getMonthIndex(userId, macId,
				getStartMonthDay(2), getEndMonthDay(1)));
		indexMonthSport.put("11", getMonthIndex(userId, macId,
				getStartMonthDay(1), getEndMonthDay(0)));
		// getEndMonthDay(-1) moves one month ahead and then back one day, giving the last day of
		// the current month.
		indexMonthSport.put("12", getMonthIndex(userId, macId,
				getStartMonthDay(0), getEndMonthDay(-1)));
		
		// The sleep counts use the same twelve ranges as the sport counts.
		indexMonthSleep.put("1",
				getMonthindexSleep(userId, macId, getStartMonthDay(11),
						getEndMonthDay(10)));
		indexMonthSleep.put("2",
				getMonthindexSleep(userId, macId, getStartMonthDay(10),
						getEndMonthDay(9)));
		indexMonthSleep.put("3",
				getMonthindexSleep(userId, macId, getStartMonthDay(9),
						getEndMonthDay(8)));
		indexMonthSleep.put("4",
				getMonthindexSleep(userId, macId, getStartMonthDay(8),
						getEndMonthDay(7)));
		indexMonthSleep.put("5",
				getMonthindexSleep(userId, macId, getStartMonthDay(7),
						getEndMonthDay(6)));
		indexMonthSleep.put("6",
				getMonthindexSleep(userId, macId, getStartMonthDay(6),
						getEndMonthDay(5)));
		indexMonthSleep.put("7",
				getMonthindexSleep(userId, macId, getStartMonthDay(5),
						getEndMonthDay(4)));
		indexMonthSleep.put("8",
				getMonthindexSleep(userId, macId, getStartMonthDay(4),
						getEndMonthDay(3)));
		indexMonthSleep.put("9",
				getMonthindexSleep(userId, macId, getStartMonthDay(3),
						getEndMonthDay(2)));
		indexMonthSleep.put("10",
				getMonthindexSleep(userId, macId, getStartMonthDay(2),
						getEndMonthDay(1)));
		indexMonthSleep.put("11",
				getMonthindexSleep(userId, macId, getStartMonthDay(1),
						getEndMonthDay(0)));
		indexMonthSleep.put("12",
				getMonthindexSleep(userId, macId, getStartMonthDay(0),
						getEndMonthDay(-1)));
	}

	// / 获取一个月开始时间
	@SuppressLint("SimpleDateFormat")
	private String getStartMonthDay(int i) {
		// First day of the month i months before now, as yyyy-MM-dd. The month is changed while
		// the day is still today's, and then the day is set to 1.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		c.set(Calendar.MONTH, c.get(c.MONTH) - i);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return sdf.format(c.getTime());
	}

	// /获取一个月的结束时间
	@SuppressLint("SimpleDateFormat")
	private String getEndMonthDay(int i) {
		// Last day of the month i + 1 months before now: the month moves back i, the day is set to
		// 1 and then to 0, which the lenient calendar turns into the previous month's last day.
		// With i = 0 this is the last day of last month, and with i = -1 the last day of this
		// month.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		c.set(Calendar.MONTH, c.get(c.MONTH) - i);// 往前推 i 个月
		c.set(Calendar.DAY_OF_MONTH, 1);// 设为该月第一天，再减一天，得到上个月的最后一天
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
		return sdf.format(c.getTime());
	}

	// ///月运动索引
	private String getMonthIndex(String userId, String macId,
			String startTime, String endTime) {

		// Counts the daily sport rows in the range that have a nonzero step count and returns the
		// count as text, so 20 walking days in a month gives "20".
		Map<String, SportHistoryItem> ahi = iBraceletplusHelper
				.getSportHistory(iBraceletplusHelper,
						"sport_history_statistic_day", userId, macId, 1,
						startTime, endTime)
				.getAlHistoryItem();
		int index_day = 0;
		for (Map.Entry<String, SportHistoryItem> entry : ahi.entrySet()) {
			SportHistoryItem item = entry.getValue();

			int stepsTemp = item.getStep();
			if (stepsTemp != 0) {
				index_day++;
			}
		}
 
		return String.valueOf(index_day);
	}

	// / 月睡眠索引
	private String getMonthindexSleep(String userId, String macId,
			String startTime, String endTime) {

		// Counts every daily sleep row in the range, whatever its minutes, and returns the count
		// as text.
		Map<String, SleepHistoryItem> ahi = iBraceletplusHelper
				.getSleepHistory(iBraceletplusHelper,
						"sleep_history_statistic_day", userId, macId,
						startTime, endTime)
				.getAlHistoryItem();
		int index_sleep = 0;
		for (Map.Entry<String, SleepHistoryItem> entry : ahi.entrySet()) {
			SleepHistoryItem item = entry.getValue();
			index_sleep++;
		}
		return String.valueOf(index_sleep);
	}

	
	/**
	 * Adds nothing; onCreate asks for no options menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

}
