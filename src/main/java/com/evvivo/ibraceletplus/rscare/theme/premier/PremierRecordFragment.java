package com.evvivo.ibraceletplus.rscare.theme.premier;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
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
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.ScreenShot;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Record screen with a collapsible date picker, day, week, month and year chart tabs, and the
 * latest health readings for the current user and band.
 */
public class PremierRecordFragment extends Fragment {
    protected static final String TAG = "PremierRecordFragment";
    LayoutInflater mInflater;
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    private String uid = "";
    private String macid = "";
    private View mRootView;
    private int dis_week_total, dis_month_total, dis_year_total;
    private String endTime;
    private String startPastTime;
    private String lastReadTime;
    ScrollView scrollView;
    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    private PremierMainActivity mainActivity;
    private TextView date_text, Triangle_text;

    private MaterialCalendarView widget;
    private View day_index, week_index, month_index, year_index;
    private TextView day_text, week_text, month_text, year_text;
    private LinearLayout ll_history_day, ll_history_week, ll_history_month, ll_history_year;

    private ImageView ivHistoryPrePage, ivHistoryNextPage;
    private ImageView ivChangeRecordType;
    private ImageView ivZoomIn, ivZoomOut;
    private String curDate;
    private Map<String, String> indexMonthSleep;
    private Map<String, String> indexMonthSport;

    private LinearLayout layout_chart;
    private RelativeLayout rl_date;

    private TextView tvTotalSleep, tvTotalSleepDeep, tvTotalSleepExtremelyLight, tvTotalSleepLight;

    private TextView tvTotalCalories, tvTotalDistance;

    private DupChartView chartView;
    private LinearLayout llSyncBandData;
    private int Chart_Dis_week, Chart_Dis_month, Chart_Dis_year;
    private int Chart_Total_day, Chart_Total_week, Chart_Total_month, Chart_Total_year;
    private int Chart_Deep_day, Chart_Deep_week, Chart_Deep_month, Chart_Deep_year;
    private int Chart_Step, Chart_Step_week, Chart_Step_month, Chart_Step_year;
    private int Chart_Cal, Chart_Cal_week, Chart_Cal_month, Chart_Cal_year;
    private int Chart_Dis;
    private String chart_day, chart_month, chart_year;

    private int Steps_day_averageData, Steps_week_averageData, Steps_month_averageData, Steps_year_averageData;
    private int Dis_day_averageData, Dis_week_averageData, Dis_month_averageData, Dis_year_averageData;
    private int Cal_day_averageData, Cal_week_averageData, Cal_month_averageData, Cal_year_averageData;
    private int Total_day_averageData, Total_week_averageData, Total_month_averageData, Total_year_averageData;
    private int Deep_day_averageData, Deep_week_averageData, Deep_month_averageData, Deep_year_averageData;

    private String temperature;
    private String heartRate;
    private String bloodoxygen;
    private String bloodPressure;
    private String lastDataTime_temperature;
    private String lastDataTime_heartRate;
    private String lastDataTime_bloodoxygen;
    private String lastDataTime_bloodpressure;

    private float startX = 0.0F;
    private float startY = 0.0F;

    @Override
    public void onDestroy() {
        // The receiver is unregistered through the same activity held in mainActivity.
        mainActivity.unregisterReceiver(receiver_record);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (PremierMainActivity) getActivity();
        // No view is created when the fragment is not attached to an activity.
        if (mainActivity == null) {
            return null;
        }
        mRootView = inflater.inflate(R.layout.fragment_record_premier, container, false);

        IBraceletplusSQLiteHelper iBraceletplusSQLiteHelper = iBraceletplusHelper;
        String sql = "userid";
        String type = "";

        String userid = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusSQLiteHelper, sql, type);

        BleDeviceItem bleDeviceInfo = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
        String macaddress = "";
        if (bleDeviceInfo.getBleDeviceAddress() != null) {
            // Colons are stripped from the address, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
            // The address stays empty when the device has none.
            macaddress = bleDeviceInfo.getBleDeviceAddress().replaceAll(":", "");
        }

        temperature = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 14, userid, macaddress);//查询最近的体温数据
        heartRate = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 1, userid, macaddress);//查询最近的心率数据
        bloodoxygen = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 18, userid, macaddress);//查询最近的血氧数据
        bloodPressure = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 17, userid, macaddress);//查询最近的血压数据

        // The same type codes as above fetch the time of each latest reading, so both lists must
        // use matching codes.
        lastDataTime_temperature = IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(iBraceletplusHelper, mainActivity, 14, userid, macaddress);
        lastDataTime_heartRate = IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(iBraceletplusHelper, mainActivity, 1, userid, macaddress);
        lastDataTime_bloodoxygen = IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(iBraceletplusHelper, mainActivity, 18, userid, macaddress);
        lastDataTime_bloodpressure = IBraceletplusSQLiteHelper.GetHealthDataRecentInfoTime(iBraceletplusHelper, mainActivity, 17, userid, macaddress);

        // init() runs before the views below are looked up. date_text then shows the curDate it
        // set.
        init();
        share_image = (ImageView) mRootView.findViewById(R.id.share_image);

        share_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenShot.share(mainActivity, "");
            }
        });


        rl_date = (RelativeLayout) mRootView.findViewById(R.id.rl_date);

        rl_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The open or closed state is read from the calendar's visibility, not from
                // isShowCalendar. "△" marks it closed and "▽" marks it open.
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
        date_text.setText(curDate);
        Triangle_text.setText("△");
        initCalendar();
        new_temperature = (LinearLayout) mRootView.findViewById(R.id.new_temperature);
        new_bloodpressure = (LinearLayout) mRootView.findViewById(R.id.new_bloodpressure);
        new_bloodoxygen = (LinearLayout) mRootView.findViewById(R.id.new_bloodoxygen);

        // This runs after the three panel layouts are found, since it changes their visibility.
        initShowView();


        return mRootView;
    }

    /**
     * @Description 根据不同手环，显示不用的view
     */
    private void initShowView() {
        new_temperature.setVisibility(View.GONE);
        new_bloodpressure.setVisibility(View.GONE);
        new_bloodoxygen.setVisibility(View.GONE);

        String deviceVersion = mainActivity.getdeviceVersion();
        if (deviceVersion != null && deviceVersion.length() == 12) {
            // Takes the 4 characters at indexes 4 to 7 of the 12-character version. "W4S_" is
            // compared ignoring case, while every other prefix check is case-sensitive.
            String substring = deviceVersion.substring(4, 8);
            if (substring.equalsIgnoreCase("W4S_")) {
                new_temperature.setVisibility(View.VISIBLE);
            } else if (substring.startsWith("W6_")) {
                // TODO 传统二代手环没有温度
            } else if (substring.startsWith("W6S")) {
                new_bloodpressure.setVisibility(View.VISIBLE);
                // "W6SB" is a narrower form of "W6S", so it adds blood oxygen on top of blood
                // pressure.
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

    private Animation loadImageAnimation;

    private void initCalendar() {
        widget = (MaterialCalendarView) mRootView.findViewById(R.id.calendarView);
        widget.setBackgroundColor(getResources().getColor(R.color.white));
        widget.setArrowColor(getResources().getColor(R.color.text_grey));
        widget.setHeaderLinearColor(getResources().getColor(R.color.white));
        // Single selection with today preselected, in month mode. The calendar starts collapsed.
        widget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        widget.setSelectionColor(getResources().getColor(R.color.text_blue));
        widget.setTileHeight(90);
        widget.setSelectedDate(Calendar.getInstance().getTime());
        CalendarMode mode = CalendarMode.MONTHS;
        widget.state().edit().setCalendarDisplayMode(mode).commit();
        widget.setVisibility(View.GONE);

        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Only a selection is acted on; a deselection event changes nothing.
                if (selected) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                    // curDate and endTime both hold the picked day in yyyy-MM-dd form.
                    curDate = format.format(date.getDate());
                    endTime = format.format(date.getDate());
                    getChartData();
                    initUI();
                    // Picking a date always returns the view to the day period, and the tab
                    // colours below are set to match.
                    chart_period = 1;
                    day_text.setTextColor(PremierRecordFragment.this.getResources().getColor(R.color.text_blue));
                    week_text.setTextColor(PremierRecordFragment.this.getResources().getColor(R.color.text_grey));
                    month_text.setTextColor(PremierRecordFragment.this.getResources().getColor(R.color.text_grey));
                    year_text.setTextColor(PremierRecordFragment.this.getResources().getColor(R.color.text_grey));
                    year_index.setBackgroundColor(PremierRecordFragment.this.getResources().getColor(R.color.transparent));
                    month_index.setBackgroundColor(PremierRecordFragment.this.getResources().getColor(R.color.transparent));
                    week_index.setBackgroundColor(PremierRecordFragment.this.getResources().getColor(R.color.transparent));
                    day_index.setBackgroundColor(PremierRecordFragment.this.getResources().getColor(R.color.text_blue));
                    refreshData();

                    // The calendar is collapsed only if it is showing, so the triangle and the
                    // animation stay in step with it.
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
        if (flag == 1) {
            loadImageAnimation = AnimationUtils.loadAnimation(
                mainActivity, R.anim.btn_up);
            widget.startAnimation(loadImageAnimation);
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
            // The animation is loaded fresh on every call, so this flips the fill-after value from
            // the resource exactly once per show.
            loadImageAnimation.setFillAfter(!loadImageAnimation.getFillAfter());
            widget.startAnimation(loadImageAnimation);
            // The calendar becomes visible at once when showing. When hiding, it only goes GONE in
            // onAnimationEnd, so the slide-up stays on screen.
            widget.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        // curDate and endTime both start as today in yyyy-MM-dd form. The steps then run in this
        // order: chart data, database helper, UI, data refresh.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        curDate = format.format(new Date());

        endTime = format.format(Calendar.getInstance().getTime());
        getChartData();

        initDb();
        initUI();
        refreshData();
    }

    private void initDb() {
        iBraceletplusHelper = PremierMainActivity.iBraceletplusHelper;

    }

    /**
     * A band-state broadcast passes its "state" extra on, using 0 when the extra is absent. A
     * device-version broadcast re-runs the panel selection.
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
    private int chart_activity = 0, chart_period = 1;
    private int chartHeight, screenHeight, screenWidth;
    private int step_week_total, step_month_total, step_year_total;
    private int cal_week_total, cal_month_total, cal_year_total;
    private int chart_activity_type = 0;
    private boolean isShowCalendar = false;

    private LinearLayout new_temperature;
    private LinearLayout new_bloodpressure;
    private LinearLayout new_bloodoxygen;

    private TextView tv_history_date;

    private TextView tvTotalSteps;

    private ImageView share_image;

}
