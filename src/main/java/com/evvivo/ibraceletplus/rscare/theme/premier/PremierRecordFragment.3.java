package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Fragment;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.SysUtils;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PremierRecordFragment extends Fragment {
    private String bloodoxygen;
    private ImageView ivHistoryNextPage;
    private ImageView ivZoomIn;
    private ImageView ivZoomOut;
    private LinearLayout llSyncBandData;
    private View mRootView;
    private LinearLayout new_bloodoxygen;
    private LinearLayout new_bloodpressure;
    private LinearLayout new_temperature;
    ScrollView scrollView;
    private TextView tv_history_date;
    private String curDate,  startPastTime;  //当前时间
    /**
     * 0 and 1 are the activity types that updateMainActionUI and changePeriodType handle; 1 is
     * sleep.
     */
    private int chart_activity = 0; //活动类型
    /**
     * Period types 1, 3 and 4 are handled throughout; 2 is handled only in refreshData.
     */
    private int chart_period = 1;

    public void onNotifyBleState(int state) {
        PremierMainActivity activity = (PremierMainActivity) getActivity();
        // The fragment may be detached when a BLE state arrives, and getActivity then returns
        // null.
        if (activity == null) return;
        Resources res = activity.getResources();
        String state_desc = res.getString(R.string.state_disconnected);
        switch (state) {
            case 0: // disconnected
                state_desc = res.getString(R.string.state_disconnected);
                // The view may not be built yet. The sync button is clickable for states 2 to 5
                // and not clickable while disconnected or connecting.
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
        // Period 1 leaves startPastTime as it was, so the log shows the value from the last wider
        // period, or null. Each wider period passes getStartTime one less than its own number.
        switch (chart_period) {
            case 1:
                break;
            case 2:
                startPastTime = getStartTime(1);
                break;
            case 3:
                startPastTime = getStartTime(2);
                break;
            case 4:
                startPastTime = getStartTime(3);
                break;
            default:
                break;
        }
        Log.i("startPastTime =", startPastTime + "");
        //new-刷新数据 心率、体温、血压、血氧
        new_refreshChartData(chart_period, 9, curDate, 9, getResources().getString(R.string.record_heart));
        new_refreshChartData(chart_period, 10, curDate, 10, getResources().getString(R.string.body_temperature));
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
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // Any drag or release clears the touch position on all eight charts, so a
                    // selected point does not stay marked while the page moves.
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
                // Returning false leaves the event to the ScrollView, so it still scrolls.
                return false;
            }
        });
    }

    /**
     * 刷新图标弹框
     * @param id
     */
    private void resetchatview(int id) {
        // Each container must hold a newDupChartView as its first child, otherwise the cast
        // throws. mRootView must already be inflated.
        newDupChartView view = (newDupChartView) ((LinearLayout) mRootView.findViewById(id)).getChildAt(0);
        view.setTouchPos(-1.0F);
        view.invalidate();
    }

    private void updateMainActionUI(int activity, int periodType, String curDate) {
        // curDate must be "yyyy-MM-dd". split("-") puts the year, month and day at indexes 0, 1
        // and 2. A shorter value makes date[1] or date[2] throw.
        String[] date = curDate.split("-");
        // This runs refreshData through changePeriodType before the label is set. Period types
        // other than 1, 3 and 4 get neither a refresh nor a new label here.
        changePeriodType(periodType);
        switch (activity) {
            case 1: // sleep: the daily label spans the previous day and the chosen day
                switch (periodType) {
                    case 1:
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                        ParsePosition pos = new ParsePosition(0);
                        // A date that does not match the pattern leaves strtodate null, and
                        // setTime then throws.
                        Date strtodate = format1.parse(curDate, pos);

                        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
                        calendar1.setTime(strtodate);
                        // Calendar carries the one-day step back across month and year ends, so
                        // the 1st of a month starts on the last day of the previous month. The
                        // step forward then restores the chosen day.
                        calendar1.add(java.util.Calendar.DAY_OF_YEAR, - 1);
                        int startMonth = calendar1.get(java.util.Calendar.MONTH);
                        int startDay = calendar1.get(java.util.Calendar.DATE);
                        calendar1.add(java.util.Calendar.DAY_OF_YEAR, + 1);

                        int endMonth = calendar1.get(java.util.Calendar.MONTH);
                        int endDay = calendar1.get(java.util.Calendar.DATE);
                        String sleepday = String.format(getResources().getString(R.string.chart_nav_day_sleep_format), getResources().getString(SysUtils.getMonthDes(startMonth)), startDay, getResources().getString(SysUtils.getMonthDes(endMonth)), endDay);
                        tv_history_date.setText(sleepday);
                        SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
                        String curTime3 = format3.format(new Date());
                        // The next-page arrow shows only when the shown day is not today, so
                        // paging stops at the current period.
                        if (!curTime3.equalsIgnoreCase(curDate)) {
                            ivHistoryNextPage.setVisibility(View.VISIBLE);
                        } else {
                            ivHistoryNextPage.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 3:
                        // The month text is 1-based, but getMonthDes takes a 0-based index, the
                        // same form Calendar.MONTH yields above. So "05" is passed as 4.
                        String month4 = String.format(getResources().getString(R.string.chart_nav_month_format),getResources().getString(SysUtils.getMonthDes(Integer.valueOf(date[1])  - 1)),date[0]);
                        tv_history_date.setText(month4);
                        SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM");
                        String curTime4 = format4.format(new Date());
                        // Dropping the last 3 characters cuts "-dd". A 10-character date keeps its
                        // 7-character "yyyy-MM" part, which is compared with the current month.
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
                        // Dropping the last 6 characters cuts "-MM-dd", so only the year is
                        // compared.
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

    public void changePeriodType(int periodType) {
        // Period 1 is the narrowest, so zoom-in is disabled; period 4 is the widest, so zoom-out
        // is disabled. For chart_activity 1, period 3 already disables zoom-out. Other periods
        // change no icons and do not refresh.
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
                // refreshData reads the chart_period field, not periodType, so the charts follow
                // whatever value the field holds at this call.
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
}
