/*
 * Shows a sport summary screen built from the running history stored through
 * IBraceletplusSQLiteHelper. On view creation and on each resume, getRunningTimes loads the
 * records for the saved device address and user id, totals their distance, fills the two history
 * rows through setHistory and returns the record count. Taps start a tracking activity, open the
 * history list, or open the detail of one of the two shown records. A mode dialog writes
 * currentMode, which refreshSelect_view mirrors into the dialog and the main type label, and which
 * is sent as the "mode" extra when tracking starts.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.BleDeviceItem;
import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.CommonAttributes;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.RunningActivity;
import com.evvivo.ibraceletplus.rscare.RunningDetailActivity;
import com.evvivo.ibraceletplus.rscare.RunningGMapActivity;
import com.evvivo.ibraceletplus.rscare.RunningGMapDetailActivity;
import com.evvivo.ibraceletplus.rscare.RunningHistoryActivity;
import com.evvivo.ibraceletplus.rscare.utils.DateUtil;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryKeyInfoItem;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryKeyInfos;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PremierSportFragment extends Fragment implements View.OnClickListener {
    private TextView tvStartRunning;
    private LinearLayout ll_history_record;
    private LinearLayout ll_running_type;
    private ImageView iv_main_running_type;
    private TextView tv_main_running_type;
    private TextView tv_running_times;
    private TextView tv_distance;
    private TextView sport_title;
    private ImageView iv_select_running;
    private TextView tv_select_running;
    private LinearLayout ll_type_running;
    private ImageView iv_select_climbing;
    private TextView tv_select_climbing;
    private LinearLayout ll_type_climbing;
    private ImageView iv_select_walking;
    private TextView tv_select_walking;
    private LinearLayout ll_type_walking;
    private Dialog dialog;
    private View running_select_view;
    /**
     * Activity mode chosen in the dialog, mapped by refreshSelect_view as 0 walking, 1 running, 2
     * bicycle, 3 climbing; it starts as running.
     */
    private int                  currentMode      = 1;
    private TextView             distance_unit;
    private LinearLayout         ll_type_bycicle;
    private ImageView            iv_select_bycicle;
    private TextView             tv_select_bycicle;
    private ImageView            ivType;
    private TextView             tv_date;
    private TextView tv_speed;
    private TextView tv_cal;
    private TextView tv_total_time;
    private TextView tv_date2;
    private TextView tv_speed2;
    private TextView tv_cal2;
    private TextView tv_total_time2;
    private TextView tv_speed_unit;
    private TextView tv_speed_unit2;
    private ImageView ivType2;
    private LinearLayout history_1_ll;
    private LinearLayout history_2_ll;
    /**
     * The records shown in the first and second history rows, kept so that a tap on a row can open
     * that record's detail; they stay null until getRunningTimes finds enough records.
     */
    private RunningHistoryKeyInfoItem item1;
    private RunningHistoryKeyInfoItem item2;
    /**
     * Distance unit read from the stored "DistanceUnit" setting: 0 shows kilometres and 1 shows
     * miles; any other value leaves the titles and unit labels as the layout sets them.
     */
    private int unit = 0;
    /**
     * Body weight read from the stored "Weight" setting, defaulting to "65"; setHistory multiplies
     * it into each record's calories.
     */
    private float weight;

    /**
     * Grouped with two decimals, so 12345.678 prints as "12,345.68".
     */
    DecimalFormat distanceFmt = new DecimalFormat(",##0.00");

    DecimalFormat caloriesFmt = new DecimalFormat(",##0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sport_premier, container, false);
        // Unit and weight must be read before getRunningTimes runs below, because it formats
        // distance, pace and calories with them; a stored value that is not numeric makes valueOf
        // throw NumberFormatException.
        unit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "DistanceUnit","0"));
        weight = Float.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
                "Weight","65"));
        tvStartRunning = (TextView) view.findViewById(R.id.tvStartRunning);
        ll_history_record = (LinearLayout) view.findViewById(R.id.ll_history_record);
        ll_running_type = (LinearLayout) view.findViewById(R.id.ll_running_type);
        iv_main_running_type = (ImageView) view.findViewById(R.id.iv_main_running_type);
        tv_main_running_type = (TextView) view.findViewById(R.id.tv_main_running_type);
        tv_running_times = (TextView) view.findViewById(R.id.tv_running_times);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        sport_title = (TextView) view.findViewById(R.id.sport_title);
        distance_unit = (TextView) view.findViewById(R.id.distance_unit);

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date2 = (TextView) view.findViewById(R.id.tv_date2);
        tv_speed = (TextView) view.findViewById(R.id.tv_speed);
        tv_speed2 = (TextView) view.findViewById(R.id.tv_speed2);
        tv_speed_unit = (TextView) view.findViewById(R.id.tv_speed_unit);
        tv_speed_unit2 = (TextView) view.findViewById(R.id.tv_speed_unit2);
        tv_cal = (TextView) view.findViewById(R.id.tv_cal);
        tv_cal2 = (TextView) view.findViewById(R.id.tv_cal2);
        tv_total_time = (TextView) view.findViewById(R.id.tv_total_time);
        tv_total_time2 = (TextView) view.findViewById(R.id.tv_total_time2);
        ivType = (ImageView) view.findViewById(R.id.ivType);
        ivType2 = (ImageView) view.findViewById(R.id.ivType2);

        history_1_ll = (LinearLayout) view.findViewById(R.id.history_1_ll);
        history_2_ll = (LinearLayout) view.findViewById(R.id.history_2_ll);

        ll_running_type = (LinearLayout) view.findViewById(R.id.ll_running_type);

        tvStartRunning.setOnClickListener(this);
        ll_history_record.setOnClickListener(this);
        ll_running_type.setOnClickListener(this);
        history_1_ll.setOnClickListener(this);
        history_2_ll.setOnClickListener(this);

        // Besides returning the count, this call fills the total distance, its unit label and the
        // history rows, so every view it touches must already be bound above.
        tv_running_times.setText(" "+getRunningTimes()+" ");
        switch (unit) {
            case 0:
                sport_title.setText(getResources().getString(R.string.sport_sum_distance) + " (" + getResources().getString(R.string.distance_unit_km) + ")");
                break;
            case 1:
                sport_title.setText(getResources().getString(R.string.sport_sum_distance) + " (" + getResources().getString(R.string.distance_unit_mile) + ")");
                break;

        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null item means that row was never filled (item1 with no records, item2 with fewer than
     * two), so tapping it does nothing.
     */
    private void startActivityRunningHistoryDetail(RunningHistoryKeyInfoItem item) {
        if (item == null) {
            return;
        }
        Intent intent;
        // The map-based detail screen is used only when Google Play services reports SUCCESS and
        // the locale's country is not "CN"; otherwise the plain detail screen opens.
        if((GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())==ConnectionResult.SUCCESS)
                &&(!getResources().getConfiguration().locale.getCountry().equals("CN"))){
            intent = new Intent(getActivity(), RunningGMapDetailActivity.class);
        }else{
            intent = new Intent(getActivity(), RunningDetailActivity.class);
        }
        // Passes the record's id, start time, total time, total distance, pace and type to the
        // detail screen under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("running_id", item.running_id);
        bundle.putString("starttime", item.starttime);
        bundle.putLong("totaltime", item.totaltime);
        bundle.putLong("totaldistance", item.totaldistance);
        bundle.putLong("pace", item.pace);
        bundle.putInt("type", item.type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvStartRunning:
                // Same test as for the detail screen: the map-based tracker only with Google Play
                // services present and a country other than "CN", with the selected mode passed
                // along.
                if((GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())==ConnectionResult.SUCCESS)
                        &&(!getResources().getConfiguration().locale.getCountry().equals("CN"))){
                    intent = new Intent(getActivity(), RunningGMapActivity.class);
                }else{
                    intent = new Intent(getActivity(), RunningActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("mode", currentMode);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_history_record:
                intent = new Intent(getActivity(), RunningHistoryActivity.class);
                // Forwards the total distance and unit label as the strings currently on screen,
                // so the history screen shows what this screen last computed.
                intent.putExtra("tv_distance", tv_distance.getText().toString());
                intent.putExtra("distance_unit", distance_unit.getText().toString());
                startActivity(intent);
                break;
            case R.id.ll_running_type:
                // A fresh selector view is inflated on every open, and the option fields are
                // rebound to it, so refreshSelect_view always paints the dialog that is about to
                // be shown.
                running_select_view = getActivity().getLayoutInflater().inflate(
                        R.layout.running_type_select, null);
                ll_type_running = (LinearLayout) running_select_view.findViewById(R.id.ll_type_running);
                ll_type_bycicle = (LinearLayout) running_select_view.findViewById(R.id.ll_type_bycicle);
                ll_type_climbing = (LinearLayout) running_select_view.findViewById(R.id.ll_type_climbing);
                ll_type_walking = (LinearLayout) running_select_view.findViewById(R.id.ll_type_walking);
                tv_select_running = (TextView) running_select_view.findViewById(R.id.tv_select_running);
                iv_select_running = (ImageView) running_select_view.findViewById(R.id.iv_select_running);
                tv_select_bycicle = (TextView) running_select_view.findViewById(R.id.tv_select_bycicle);
                iv_select_bycicle = (ImageView) running_select_view.findViewById(R.id.iv_select_bycicle);
                tv_select_climbing = (TextView) running_select_view.findViewById(R.id.tv_select_climbing);
                iv_select_climbing = (ImageView) running_select_view.findViewById(R.id.iv_select_climbing);
                tv_select_walking = (TextView) running_select_view.findViewById(R.id.tv_select_walking);
                iv_select_walking = (ImageView) running_select_view.findViewById(R.id.iv_select_walking);
                // Paints the current mode before showing; at this point the dismiss at the end of
                // refreshSelect_view acts on the previous dialog, if there was one.
                refreshSelect_view();

                // Each option sets its mode and then refreshes, and the refresh dismisses the
                // dialog, so one tap both selects and closes.
                ll_type_running.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentMode = 1;
                        refreshSelect_view();

                    }
                });
                ll_type_bycicle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        currentMode = 2;
                        refreshSelect_view();
                    }
                });
                ll_type_climbing.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        currentMode = 3;
                        refreshSelect_view();
                    }
                });
                ll_type_walking.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        currentMode = 0;
                        refreshSelect_view();
                    }
                });

                dialog = new Dialog(getActivity());
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);// 获取显示区域宽高

                // The title feature has to be requested before setContentView, or the Dialog
                // throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(running_select_view);
                dialog.show();
                break;
            case R.id.history_1_ll:
                startActivityRunningHistoryDetail(item1);
                break;
            case R.id.history_2_ll:
                startActivityRunningHistoryDetail(item2);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the option matching currentMode with a blue icon and orange text and greys the
     * other three; only the matching branch updates the main type icon and label, so a mode
     * outside 0–3 greys everything and leaves the main label as it was. The selector views must
     * have been bound by opening the dialog before this runs.
     */
    private void refreshSelect_view() {
        if (currentMode == 1) {
            iv_select_running.setImageResource(R.drawable.gps_running_blue);
            tv_select_running.setTextColor(getResources().getColor(R.color.main_text_orange));
            iv_main_running_type.setImageResource(R.drawable.icon_running);
            tv_main_running_type.setText(getResources().getString(R.string.running_type_running));
        } else {
            iv_select_running.setImageResource(R.drawable.gps_running_grey);
            tv_select_running.setTextColor(getResources().getColor(R.color.text_grey_9));
        }
        if (currentMode == 2) {
            iv_select_bycicle.setImageResource(R.drawable.gps_bycicle_blue);
            tv_select_bycicle.setTextColor(getResources().getColor(R.color.main_text_orange));
            iv_main_running_type.setImageResource(R.drawable.icon_bycicle);
            tv_main_running_type.setText(getResources().getString(R.string.running_type_bycicle));
        } else {
            iv_select_bycicle.setImageResource(R.drawable.gps_bycicle_grey);
            tv_select_bycicle.setTextColor(getResources().getColor(R.color.text_grey_9));
        }
        if (currentMode == 3) {
            iv_select_climbing.setImageResource(R.drawable.gps_climbing_blue);
            tv_select_climbing.setTextColor(getResources().getColor(R.color.main_text_orange));
            iv_main_running_type.setImageResource(R.drawable.icon_climbing);
            tv_main_running_type.setText(getResources().getString(R.string.running_type_climbing));
        } else {
            iv_select_climbing.setImageResource(R.drawable.gps_climbing_grey);
            tv_select_climbing.setTextColor(getResources().getColor(R.color.text_grey_9));
        }
        if (currentMode == 0) {
            iv_select_walking.setImageResource(R.drawable.gps_walking_blue);
            tv_select_walking.setTextColor(getResources().getColor(R.color.main_text_orange));
            iv_main_running_type.setImageResource(R.drawable.icon_walking);
            tv_main_running_type.setText(getResources().getString(R.string.running_type_walking));
        } else {
            iv_select_walking.setImageResource(R.drawable.gps_walking_grey);
            tv_select_walking.setTextColor(getResources().getColor(R.color.text_grey_9));
        }
        // Null until the dialog has been opened once.
        if (dialog !=null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on first display as well, so the history query happens twice
        // then; later resumes pick up records saved while another screen was open.
        if (tv_distance != null && tv_running_times != null) {
            tv_running_times.setText(" " + getRunningTimes() + " ");
        }
    }

    /**
     * Loads all records of types 0–3 for the stored user id and device address, orders them, fills
     * the history rows and the total distance, and returns the record count as text.
     */
    private String getRunningTimes() {
        String userId = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "userid", "");
        BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(BleFragmentActivity.iBraceletplusHelper);
        String address = "";
        // A device with no stored address is queried with an empty string rather than null.
        if (bleDeviceItem.getBleDeviceAddress() != null) {
            address = bleDeviceItem.getBleDeviceAddress();
        }
        ArrayList<Integer> typeKeys = new ArrayList<Integer>();
        typeKeys.add(0);
        typeKeys.add(1);
        typeKeys.add(2);
        typeKeys.add(3);

        RunningHistoryKeyInfos runninginfos = IBraceletplusSQLiteHelper.getRunningHistoryKeyinfos2(BleFragmentActivity.iBraceletplusHelper,typeKeys,address,userId);
        List<RunningHistoryKeyInfoItem> runningitems = new ArrayList<RunningHistoryKeyInfoItem>();
        float distance = 0;
        HashMap<String, RunningHistoryKeyInfoItem> runninginfosmap = runninginfos.getAllItem();
        Object[] keyarr = runninginfosmap.keySet().toArray();
        // Keys sort ascending as strings, and each record is inserted at index 0, so the list ends
        // in descending key order.
        Arrays.sort(keyarr);
        for(Object key:keyarr){
            String idkey = (String)key;
            RunningHistoryKeyInfoItem runningInfoItem = runninginfosmap.get(idkey);
            // newest record first
            runningitems.add(0,runningInfoItem);
            distance = distance+runningInfoItem.totaldistance;
        }
        // With no records the rows keep their layout contents and item1/item2 keep their old
        // values; with one record only the first row is filled.
        if (runningitems.size()==0) {

        } else if (runningitems.size() == 1) {
            RunningHistoryKeyInfoItem runningItem = runningitems.get(0);
            setHistory(runningItem, ivType, tv_date, tv_speed, tv_speed_unit, tv_cal, tv_total_time);
            item1 = runningItem;
        } else {
            RunningHistoryKeyInfoItem runningItem = runningitems.get(0);
            setHistory(runningItem, ivType, tv_date, tv_speed, tv_speed_unit, tv_cal, tv_total_time);
            item1 = runningItem;
            RunningHistoryKeyInfoItem runningItem2 = runningitems.get(1);
            setHistory(runningItem2, ivType2, tv_date2, tv_speed2, tv_speed_unit2, tv_cal2, tv_total_time2);
            item2 = runningItem2;
        }
        // Fallback for unit values other than 0 and 1; the switch below overwrites it for both
        // known units. For example, records of 3200 and 4850 sum to 8050, shown as "8.05".
        tv_distance.setText(distanceFmt.format(((double)distance)*1.0/1000));


        switch (unit) {
            case 0:
                tv_distance.setText(distanceFmt.format(((double)distance)*1.0/1000));
                distance_unit.setText(getResources().getString(R.string.item_history_distanceUnit));
                break;
            case 1:
                // Miles: the summed distance is scaled by KM2MILE before the same division by
                // 1000.
                tv_distance.setText(distanceFmt.format(((double)distance)*1.0*CommonAttributes.KM2MILE/1000));
                distance_unit.setText(getResources().getString(R.string.distance_unit_mile));
                break;
        }

        // Counts every loaded record across all four types, not only the rows shown.
        return runningitems.size()+"";
    }

    /**
     * Fills one history row from a record, using whichever set of row views is passed in: a white
     * type icon (types other than 0–3 keep the previous background), the start time, the pace in
     * the current unit, the calories and the duration.
     */
    private void setHistory(RunningHistoryKeyInfoItem runningInfoItem,ImageView ivType,TextView tv_date,TextView tv_speed,TextView tv_speed_unit,TextView tv_cal,TextView tv_total_time){
        switch (runningInfoItem.type) {
            case 0:
                ivType.setBackground(getResources().getDrawable(R.drawable.icon_walking_w));
                break;
            case 1:
                ivType.setBackground(getResources().getDrawable(R.drawable.icon_running_w));
                break;
            case 2:
                ivType.setBackground(getResources().getDrawable(R.drawable.icon_bycicle_w));
                break;
            case 3:
                ivType.setBackground(getResources().getDrawable(R.drawable.icon_climbing_w));
                break;
            default:
                break;
        }
        ivType.setVisibility(View.VISIBLE);
        // Builds the date from characters 8–10 and 10–16 of starttime around a localized label; a
        // start time shorter than 16 characters throws StringIndexOutOfBoundsException.
        tv_date.setText(""+ runningInfoItem.starttime.substring(8, 10)+this.getString(R.string.item_history_date)+runningInfoItem.starttime.substring(10, 16));
        switch (unit) {
            case 0:
                double paceKm;
                if (runningInfoItem.totaldistance != 0) {
                    // The division runs on the record's long fields, so the fraction is dropped
                    // before the double assignment. Example: totaltime 1500 and totaldistance 5000
                    // give 1500000/5000 = 300, shown as "05'00\""; a pace of 4000 falls in the
                    // hour branch and shows "01H 06'40\"".
                    paceKm = runningInfoItem.totaltime * 1000 / runningInfoItem.totaldistance;
                    if(paceKm < 60 * 60)
                        tv_speed.setText(String.format(
                                "%1$02d'%2$02d\"",
                                (int) (paceKm / 60), (int) (paceKm % 60)));
                    else
                        tv_speed.setText(String.format(
                                "%1$02dH %2$02d'%3$02d\"",
                                (int) (paceKm / 3600), (int) (paceKm % 3600 / 60), (int) (paceKm % 60)));
                    tv_speed_unit.setText(R.string.item_history_speed);
                } else {
                    // With zero distance, a placeholder replaces the pace, which avoids division
                    // by zero, and the speed unit label is left as it was.
                    tv_speed.setText("00'00\"");
                }
                break;
            case 1:
                double paceMile;
                if (runningInfoItem.totaldistance != 0) {
                    // Same pace layout as for kilometres, but the distance is first scaled by
                    // KM2MILE.
                    paceMile = runningInfoItem.totaltime * 1000 / (runningInfoItem.totaldistance*CommonAttributes.KM2MILE);
                    if(paceMile < 60 * 60)
                        tv_speed.setText(String.format(
                                "%1$02d'%2$02d\"",
                                (int) (paceMile / 60), (int) (paceMile % 60)));
                    else
                        tv_speed.setText(String.format(
                                "%1$02dH %2$02d'%3$02d\"",
                                (int) (paceMile / 3600), (int) (paceMile % 3600 / 60), (int) (paceMile % 60)));
                    tv_speed_unit.setText(R.string.item_history_speed_mail);
                } else {
                    tv_speed.setText("00'00\"");
                }
                break;
        }

        // The cast makes the division by 1000 floating point; for 5000 and a weight of 65 this
        // gives 5 × 65 = 325, times RUNNINGCALORIEQUOTE.
        tv_cal.setText(caloriesFmt.format((double) runningInfoItem.totaldistance/1000*weight * CommonAttributes.RUNNINGCALORIEQUOTE / 1));
        // The duration text is produced by DateUtil.getTime from the record's totaltime.
        tv_total_time.setText(""+DateUtil.getTime(Long.valueOf(runningInfoItem.totaltime)));
    }


}
