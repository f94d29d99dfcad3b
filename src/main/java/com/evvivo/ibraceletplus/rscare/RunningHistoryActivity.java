/*
 * Lists the user's stored activity records newest-first, grouped by month, and opens a detail
 * screen for the tapped record. onCreate fills the header from intent extras, opens the database
 * with initDb, then calls init. init reads weight, distance unit, user id and device address,
 * loads records of types 0 to 3, orders them, and marks the first record of each month as a group
 * head that carries that month's total distance. historyAdapter draws each row from historyData in
 * the chosen unit, and the click listener passes the record's fields to one of two detail
 * activities. historyData, distanceUnit and weight are shared by init, the adapter and the
 * listener.
 */
package com.evvivo.ibraceletplus.rscare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.utils.DateUtil;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryKeyInfoItem;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryKeyInfos;
import com.evvivo.ibraceletplus.rscare.utils.SysUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RunningHistoryActivity extends Activity {

    private ListView lv_historty_data;
    private IBraceletplusSQLiteHelper iBraceletplusHelper;

    private RunningHistoryKeyInfos keyInfos;
    /**
     * Records in display order once init has run; positions in this list are the ListView
     * positions used by both the adapter and the click listener.
     */
    private List<RunningHistoryKeyInfoItem> historyData;
    private TextView tv_distance;
    private TextView distance_unit;

    /**
     * User weight read from the database, 65 when none is stored; it is used only for the calorie
     * figure.
     */
    private Float weight;
    private int headNum = 1;
    private List<Integer> monthDistanceData = new ArrayList<Integer>();
    /**
     * Position of the head record of the month currently being summed in init; it moves to the
     * first record of each new month.
     */
    private int index = 0;
    /**
     * Read as 0 for kilometres and 1 for miles; the adapter switches on exactly these two values.
     */
    public int distanceUnit;
    private String uid;
    private String macid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_history);
        ((LinearLayout) findViewById(R.id.llBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        distance_unit = (TextView) findViewById(R.id.distance_unit);
        Intent intent = getIntent();
        if (intent != null) {
            tv_distance.setText(intent.getStringExtra("tv_distance"));
            distance_unit.setText(intent.getStringExtra("distance_unit"));
        }
        // initDb must run before init, which reads weight, the device and the records through
        // iBraceletplusHelper.
        initDb();
        init();
    }

    private void init() {
        weight = Float.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper,
                "Weight", "65"));

        lv_historty_data = (ListView) findViewById(R.id.lv_historty_data);
        // The unit and user id come from the helper held by BleFragmentActivity, not the one
        // opened in initDb; the defaults are metric and an empty id.
        distanceUnit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
                "DistanceUnit", "0"));
        uid = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
                "userid", "");// 直接从SqliteDataBase获取uid
        // macid stays empty when the stored device has no address, and it is passed as-is to the
        // record query.
        macid = "";
        BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
        if (bleDeviceItem.getBleDeviceAddress() != null) {
            macid = bleDeviceItem.getBleDeviceAddress();
        }
        // Activity types to load; the adapter maps 0 to walk, 1 to run, 2 to cycling and 3 to
        // climb icons.
        ArrayList<Integer> types = new ArrayList<Integer>();
        types.add(Integer.valueOf(1));
        types.add(Integer.valueOf(2));
        types.add(Integer.valueOf(0));
        types.add(Integer.valueOf(3));

        keyInfos = IBraceletplusSQLiteHelper.getRunningHistoryKeyinfos2(iBraceletplusHelper, types, macid, uid);
        historyData = new ArrayList<RunningHistoryKeyInfoItem>();

        HashMap<String, RunningHistoryKeyInfoItem> allItems = keyInfos.getAllItem();

        // Keys are sorted ascending by natural order and each record is inserted at the front, so
        // historyData ends up in descending key order: keys a, b, c give records c, b, a.
        Object[] keys = allItems.keySet().toArray();
        Arrays.sort(keys);

        for (Object key : keys) {
            historyData.add(0, allItems.get(key));
            int distanceUnit = this.distanceUnit;// 0公制单位 、1代表英制
        }

        // With no records the adapter and click listener are never attached, so the list stays
        // empty.
        if (historyData.size() == 0)
            return;

        // The first record always opens a group; later heads are set only where the month changes.
        historyData.get(0).setbHasHead(true);
        int headDistance = 0;
        // Sums distances month by month. For months M1, M1, M2 with distances 500, 700, 300: at
        // i=1 the sum is 1200 and the next month differs, so record 2 becomes a head, record 0
        // gets 1200 and the sum restarts. At the last record, record 2 gets 300. This relies on
        // the records of one month being adjacent in historyData.
        for (int i = 0; i < historyData.size(); i++) {
            // starttime is read by position: characters 0-6 are the year and month, 8-9 the day
            // and 10-15 the time part. It must therefore be at least 16 characters long.
            String month = historyData.get(i).starttime.substring(0, 7);
            String month_next = null;

            headDistance += historyData.get(i).totaldistance;

            if (i < historyData.size() - 1) {
                month_next = historyData.get(i + 1).starttime.substring(0, 7);
            }

            if (month_next != null) {
                if (!month.equals(month_next)) {
                    historyData.get(i + 1).setbHasHead((month.equals(month_next)) ? false : true);
                    headNum++;
                    historyData.get(this.index).setHeadDistance(headDistance);
                    this.index = i + 1;
                    headDistance = 0;
                }
            } else {
                // The last record closes the final group, storing its sum on that group's head.
                historyData.get(this.index).setHeadDistance(headDistance);
            }

        }

        lv_historty_data.setAdapter(new historyAdapter());

        lv_historty_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // The Google Maps detail screen is used only when Play services report SUCCESS and
                // the locale country is not CN; otherwise the plain detail screen opens.
                if ((GooglePlayServicesUtil.isGooglePlayServicesAvailable(RunningHistoryActivity.this) == ConnectionResult.SUCCESS)
                        &&
                        !getResources().getConfiguration().locale.getCountry().equals("CN")) {
                    intent = new Intent(RunningHistoryActivity.this, RunningGMapDetailActivity.class);
                } else {
                    intent = new Intent(RunningHistoryActivity.this, RunningDetailActivity.class);
                }

                // position indexes historyData directly because the adapter adds no header rows.
                RunningHistoryKeyInfoItem runningHistoryKeyInfoItem = historyData.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("running_id", runningHistoryKeyInfoItem.running_id);
                bundle.putString("starttime", runningHistoryKeyInfoItem.starttime);
                bundle.putLong("totaltime", runningHistoryKeyInfoItem.totaltime);
                bundle.putLong("totaldistance", runningHistoryKeyInfoItem.totaldistance);
                bundle.putInt("totalstep", runningHistoryKeyInfoItem.totalstep);
                // The detail screen receives a satellite count of 0 for every record.
                bundle.putInt("satellite_number", 0);
                bundle.putLong("pace", runningHistoryKeyInfoItem.pace);
                bundle.putInt("type", runningHistoryKeyInfoItem.type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Caches a row's views in its tag so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        LinearLayout ll_head;
        TextView tv_item_month;
        TextView tv_item_distance;

        TextView tv_date;
        TextView tv_speed;
        TextView tv_speed_unit;
        TextView tv_cal;
        TextView tv_total_time;
        ImageView ivType;
    }

    class historyAdapter extends BaseAdapter {

        public historyAdapter() {
        }

        @Override
        public int getCount() {
            return historyData.size();
        }

        @Override
        public Object getItem(int position) {
            return historyData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; the list keeps no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Placeholder unit labels are set only when a row is inflated. Recycled rows keep the
            // text they last showed unless it is overwritten below.
            if (convertView == null) {

                holder = new ViewHolder();
                // Inflated with no parent, so the root layout params from the XML are not applied.
                convertView = getLayoutInflater().inflate(R.layout.item_history_month, null);
                holder.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);
                holder.tv_item_month = (TextView) convertView.findViewById(R.id.tv_item_month);
                holder.tv_item_distance = (TextView) convertView.findViewById(R.id.tv_item_distance);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_history_speed);
                holder.tv_cal = (TextView) convertView.findViewById(R.id.tv_history_cal);
                holder.tv_total_time = (TextView) convertView.findViewById(R.id.tv_total_time);
                holder.tv_speed_unit = (TextView) convertView.findViewById(R.id.tv_speed_unit);
                holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);

                switch (distanceUnit) {
                    case 0:
                        holder.tv_speed_unit.setText(getResources().getString(R.string.item_history_speed));
                        holder.tv_item_distance.setText("0.00" + getResources().getString(R.string.item_history_distanceUnit));
                        break;
                    case 1:
                        holder.tv_speed_unit.setText(getResources().getString(R.string.item_history_speed_mail));
                        holder.tv_item_distance.setText("0.00" + getResources().getString(R.string.distance_unit_mile));
                        break;
                    default:
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RunningHistoryKeyInfoItem item = historyData.get(position);
            // a record without distance has no pace, and a recycled row loses the last one
            holder.tv_speed.setText("00'00\"");

            if (item.getbHasHead()) {
                holder.ll_head.setVisibility(View.VISIBLE);
                // Month header text: the year from characters 0-3 and a month name from
                // SysUtils.getMonthDes, whose index is the two-digit month minus 1.
                holder.tv_item_month.setText(String.format(
                        getResources().getString(R.string.item_history_head),
                        item.starttime.substring(0, 4),
                        getResources().getString(
                                SysUtils.getMonthDes(Integer
                                        .valueOf(item.starttime.substring(5, 7))
                                        .intValue() - 1))));
                // Date line: the day from characters 8-9, the date label, then characters 10-15.
                holder.tv_date.setText(item.starttime.substring(8, 10) + getString(R.string.item_history_date)
                        + item.starttime.substring(10, 16));

                switch (distanceUnit) {
                    case 0:

                        // A head row shows the month total, so 12340 gives 12.34 km, while the
                        // pace, calories and time below are that record's own.
                        holder.tv_item_distance.setText(distanceFmt.format(1.0 * item.getHeadDistance() / 1000) +
                                getString(R.string.item_history_distanceUnit));
                        if (item.totaldistance != 0) {
                            // Pace is totaltime per 1000 distance units. A totaltime of 1500 over
                            // a totaldistance of 5000 gives 300, shown as 05'00". A pace of 3600
                            // or more also shows hours, so 3725 shows as 01H 02'05".
                            double speed = 1000 * item.totaltime / item.totaldistance;
                            if (speed < 3600)
                                holder.tv_speed.setText(String.format("%1$02d'%2$02d\"", (int) (speed / 60), ((int) (speed % 60))));
                            else
                                holder.tv_speed.setText(String.format("%1$02dH %2$02d'%3$02d\"", (int) (speed / 3600), (int) (speed % 3600 / 60), (int) (speed % 60)));

                            holder.tv_speed_unit.setText(R.string.item_history_speed);
                        }
                        break;
                    case 1:
                        holder.tv_item_distance.setText(distanceFmt.format(1.0 * item.getHeadDistance() * CommonAttributes.KM2MILE / 1000) +
                                getString(R.string.distance_unit_mile));
                        if (item.totaldistance != 0) {// 此处计算配速应根据英文单位：mile，可由数据库获取当前单位
                            // The miles pace divides by the distance scaled by KM2MILE, giving the
                            // same time per mile instead of per kilometre.
                            double speed = 1000 * item.totaltime / (item.totaldistance * CommonAttributes.KM2MILE);
                            if (speed < 3600)
                                holder.tv_speed.setText(String.format("%1$02d'%2$02d\"", (int) (speed / 60), ((int) (speed % 60))));
                            else
                                holder.tv_speed.setText(String.format("%1$02dH %2$02d'%3$02d\"", (int) (speed / 3600), (int) (speed % 3600 / 60), (int) (speed % 60)));

                            holder.tv_speed_unit.setText(R.string.item_history_speed_mail);
                        }
                        break;
                    default:
                        break;
                }
                // Calories are distance in thousands times weight times RUNNINGCALORIEQUOTE; the
                // division by 1.00 does not change the value.
                holder.tv_cal.setText(caloriesFmt.format(item.totaldistance / 1000.0 * weight * CommonAttributes.RUNNINGCALORIEQUOTE / 1.00));// 获取权重计算走路热量
                holder.tv_total_time.setText(DateUtil.getTime(item.totaltime));
            } else {
                holder.ll_head.setVisibility(View.GONE);
                // Non-head rows show the record's own distance; any unit other than 1 falls back
                // to kilometres here.
                holder.tv_item_distance.setText(distanceUnit == 1 ? distanceFmt.format(1.0 * item.totaldistance * CommonAttributes.KM2MILE / 1000) + getString(R.string.distance_unit_mile)
                        : distanceFmt.format(1.0 * item.totaldistance / 1000) + getString(R.string.item_history_distanceUnit));
                holder.tv_date.setText(item.starttime.substring(8, 10) + getString(R.string.item_history_date)
                        + item.starttime.substring(10, 16));

                // A zero distance skips the pace division and keeps the reset 00'00" pace.
                if (item.totaldistance != 0) {
                    switch (distanceUnit) {
                        case 0:
                            double speed = 1000 * item.totaltime / item.totaldistance;
                            if (speed < 3600)
                                holder.tv_speed.setText(String.format("%1$02d'%2$02d\"", (int) (speed / 60), ((int) (speed % 60))));
                            else
                                holder.tv_speed.setText(String.format("%1$02dH %2$02d'%3$02d\"", (int) (speed / 3600), (int) (speed % 3600 / 60), (int) (speed % 60)));

                            holder.tv_speed_unit.setText(R.string.item_history_speed);
                            break;
                        case 1:
                            double speed_mail = 1000 * item.totaltime / (item.totaldistance * CommonAttributes.KM2MILE);
                            if (speed_mail < 3600)
                                holder.tv_speed.setText(String.format("%1$02d'%2$02d\"", (int) (speed_mail / 60), ((int) (speed_mail % 60))));
                            else
                                holder.tv_speed.setText(String.format("%1$02dH %2$02d'%3$02d\"", (int) (speed_mail / 3600), (int) (speed_mail % 3600 / 60), (int) (speed_mail % 60)));

                            holder.tv_speed_unit.setText(R.string.item_history_speed_mail);
                            break;
                    }
                }
                holder.tv_cal.setText(caloriesFmt.format(item.totaldistance / 1000.0 * weight * CommonAttributes.RUNNINGCALORIEQUOTE / 1.00));
                holder.tv_total_time.setText(DateUtil.getTime(item.totaltime));
            }

            // The icons cover types 0 to 3, the same types init loads.
            switch (item.type) {
                case 0:
                    holder.ivType.setImageResource(R.drawable.walk_blue);
                    break;
                case 1:
                    holder.ivType.setImageResource(R.drawable.run_blue);
                    break;
                case 2:
                    holder.ivType.setImageResource(R.drawable.cycling_blue);
                    break;
                case 3:
                    holder.ivType.setImageResource(R.drawable.climb_blue);
                    break;
                default:
                    break;
            }

            return convertView;
        }
    }

    /**
     * Two decimals with a thousands separator, so 1234.5 becomes 1,234.50. These fields are set
     * when the activity is constructed, before onCreate runs.
     */
    DecimalFormat distanceFmt = new DecimalFormat(",##0.00");
    DecimalFormat caloriesFmt = new DecimalFormat(",##0.00");

    protected void initDb() {
        // Opens the app database file at schema version 1 with the default cursor factory.
        iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);
    }
}
