/*
 * Runs the premier theme's home screen for a paired wristband. It shows today's steps, distance
 * and calories, last night's sleep, and the latest heart-rate, temperature, blood-pressure and
 * blood-oxygen readings, and it starts or stops sensor tests on the band. Stored values come from
 * IBraceletplusSQLiteHelper running data and history. Fresh values arrive as broadcasts that the
 * three receivers route to OnNotifyRunningData, onNotifyBleState, onNotifyBatteryData and
 * calcDataHandler. Test commands go to BluetoothLeService as intents, and a background HTTP
 * request compares the band's firmware with the server's and can offer OtaActivity. onCreateView
 * registers the receivers that onDetach unregisters.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivo.ibraceletplus.rscare.BleDeviceItem;
import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.BluetoothLeService;
import com.evvivo.ibraceletplus.rscare.CommonAttributes;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.OtaActivity;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.LoadingDialog;
import com.evvivo.ibraceletplus.rscare.utils.SleepItem;
import com.evvivo.ibraceletplus.rscare.utils.SportHistoryItem;
import com.evvivo.ibraceletplus.rscare.widget.DrawCG;
import com.evvivo.ibraceletplus.rscare.widget.SportAttr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import me.imid.view.StepRoundView;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own click listener for the nine tab layouts and the sport/sleep switch. Each
 * instance owns its views, test flags, handlers and receivers. sensor_type and the bitmap and
 * paint fields are static, so they are shared by every instance and by any class that uses the
 * static accessors.
 */
public class PremierMainFragment extends Fragment implements View.OnClickListener {

    public static final String ARG_ITEM_ID = "item_id";
    protected static final String TAG = "PremierMainFragment";
    /**
     * These static drawing resources start as null and are read and written only through the
     * static accessors below. Being static, one value outlives each fragment instance and is seen
     * by all of them.
     */
    private static Paint mRingBmpPaint = null;
    private static Bitmap ring_base_bmp = null;
    private static Bitmap ring_sleep_base_bmp = null;
    private static Bitmap small_ring_base_bmp = null;
    private static Bitmap main_item_normal_bmp = null;
    private static Bitmap main_item_selected_bmp = null;
    private static Bitmap main_item_running_bmp = null;
    private static Bitmap main_item_sleep_bmp = null;
    private static Bitmap main_item_health_bmp = null;
    private static Bitmap main_item_friend_bmp = null;
    private static Bitmap ring_sleep_action_bmp = null;
    private static Bitmap ring_sleep_action_sleeping_bmp = null;
    private static Bitmap ring_sleep_mode_bmp = null;
    private static Bitmap ring_edit_goal_bmp = null;
    /**
     * This holds the code of the sensor test last chosen or reported. The click listeners and
     * calcDataHandler use 1 for heart rate, 14 for temperature, 4 for blood pressure and 18 for
     * blood oxygen. The value is static, so it survives recreating the fragment, and the next
     * success or error broadcast is interpreted against it.
     */
    private static int sensor_type = 1;
    LayoutInflater mInflater;
    private PremierMainActivity mainActivity;
    /**
     * This is the day the screen shows, as yyyy-MM-dd, and onCreateView sets it to today.
     * OnNotifyRunningData uses isToday on it to choose between live and stored steps, and
     * initSleepChart builds its window from it.
     */
    private String curDate;
    private View mRootView;
    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    /**
     * initUI fills these once from the stored step count. OnNotifyRunningData works with its own
     * locals and does not update these fields.
     */
    private int nTodayStepCount;
    private int nTodayDistanceCount;
    private int nTodayCalorieCount;
    private ImageView ivBattery;
    private TextView tvConnectState;
    /**
     * mBatteryDrawCG turns a 0..1 fraction into the battery bitmap. dCurBatteryProgress keeps the
     * last fraction so that onNotifyBleState can redraw the icon without a new battery value.
     */
    private DrawCG mBatteryDrawCG;
    private double dCurBatteryProgress;
    protected boolean isSleep = false;
    protected int curType = 1;
    /**
     * This stays null until onCreateView creates it. onResume, onPause and syncCurDataRunnable
     * check it for null, so no poll is scheduled before a view exists.
     */
    private Handler syncCurDataHandler = null;
    /**
     * A plain Handler is bound to the looper of the thread that constructs the fragment. Here it
     * runs autoSyncRunnableSetTimeSuccess when the set-time broadcast arrives.
     */
    private Handler autoSyncHandler = new Handler();
    /**
     * This is a repeating poll. Each run sends cmd syncCurData to BluetoothLeService and then
     * queues itself again 4 * 1000 ms later on syncCurDataHandler. onResume starts the chain and
     * onPause stops it.
     */
    Runnable syncCurDataRunnable = new Runnable() {
        @Override
        public void run() {
            Intent synCurDatalIntent = new Intent(mainActivity, BluetoothLeService.class);
            Bundle bundle = new Bundle();
            bundle.putString("cmd", "syncCurData");

            synCurDatalIntent.putExtras(bundle);
            synCurDatalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mainActivity.startService(synCurDatalIntent);
            // Only the single pending post keeps the chain alive, so removing callbacks in onPause
            // ends polling until the next onResume posts it again.
            if (syncCurDataHandler != null) {
                syncCurDataHandler.postDelayed(syncCurDataRunnable, 4 * 1000);
            }
        }
    };
    private ImageView iv_main_step;
    private ImageView iv_main_distance;
    private ImageView iv_main_cal;
    private ImageView iv_main_cal2;
    private ImageView iv_main_sleep;
    private ImageView iv_main_heartrate;
    private ImageView iv_main_temperature;
    private ImageView iv_main_bloodpressure;
    private ImageView iv_main_bloodoxygen;
    private TextView tv_main_step;
    private TextView tv_main_distance;
    private TextView tv_main_cal;
    private TextView tv_main_cal2;
    private TextView tv_main_sleep;
    private TextView tv_main_heartrate;
    private TextView tv_main_temperature;
    private TextView tv_main_bloodpressure;
    private TextView tv_main_bloodoxygen;
    private TextView tv_main_step_unit;
    private TextView tv_main_distance_unit;
    private TextView tv_main_cal_unit;
    private TextView tv_main_cal_unit2;
    private TextView tv_main_heartrate_unit;
    private TextView tv_main_temperature_unit;
    private TextView tv_main_bloodpressure_unit;
    private TextView tv_main_bloodoxygen_unit;
    private TextView tv_main_step_title;
    private TextView tv_main_distance_title;
    private TextView tv_main_cal_title;
    private TextView tv_main_cal2_title;
    private TextView tv_main_sleep_title;
    private TextView tv_main_heartrate_title;
    private TextView tv_main_temperature_title;
    private TextView tv_main_bloodpressure_title;
    private TextView tv_main_bloodoxygen_title;
    private LinearLayout ll_main_tab_step;
    private LinearLayout ll_main_tab_distance;
    private LinearLayout ll_main_tab_cal;
    private LinearLayout ll_main_tab_cal2;
    private LinearLayout ll_main_tab_sleep;
    private LinearLayout ll_main_tab_heartrate;
    private LinearLayout ll_main_tab_temperature;
    private LinearLayout ll_main_tab_bloodpressure;
    private LinearLayout ll_main_tab_bloodoxygen;
    private LinearLayout main_sport_ll;
    private LinearLayout main_sleep_ll;
    private LinearLayout change_sport_ll;
    private LinearLayout change_sleep_ll;
    private LinearLayout sleep_type_ll;
    private LinearLayout change_type_ll;

    private RelativeLayout ll_bg;
    /**
     * initUI finds this view, so it is null before that. onResume redraws the sleep chart only
     * once it is set.
     */
    private DupSleepTasksView mSleepTasksView;
    private RelativeLayout sleep_layout;
    private ImageView change_sport_iv;
    private ImageView change_sleep_iv;
    private TextView change_sport_tx;
    private TextView change_sleep_tx;
    private TextView sleep_deep_tv;
    private TextView sleep_light_tv;
    private TextView sleep_awake_tv;
    /**
     * stepRoundView draws steps, distance or calories according to curSportFlag. Each of the other
     * four rings belongs to one sensor test, and the tabs toggle their visibility.
     */
    private StepRoundView stepRoundView;
    private StepRoundView heartRoundView;
    private StepRoundView temperatureRoundView;
    private StepRoundView bloodpressureRoundView;
    private StepRoundView bloodoxygenRoundView;
    /**
     * These buttons start or stop their sensor test. Their labels change between heart_start_bt
     * and heart_stop_bt as the matching flag flips.
     */
    private Button getheartdata, getTemperaturedata, getBloodpressure, getBloodoxygen;
    protected String hwVer;
    protected String fwProjectCode;
    protected String newServerFwVer;
    /**
     * This holds the last state given to onNotifyBleState. It uses the same codes as the
     * cur_ble_state running value that the test buttons read.
     */
    private int bleConnectState = 0;
    /**
     * This selects what stepRoundView shows. The step, distance and calorie tabs set it and then
     * call OnNotifyRunningData, which branches on it.
     */
    protected Integer curSportFlag = SportAttr.SPORT_FLAG_STEP;
    /**
     * This counts scan restarts made after scan timeouts. mUpdateReceiver restarts only while the
     * count is below 10, so at most ten restarts happen.
     */
    protected int otaTryTimes = 0;

    /**
     * Removing the pending poll stops syncCurData commands from reaching the service while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        if (syncCurDataHandler != null) {
            syncCurDataHandler.removeCallbacks(syncCurDataRunnable);
        }
        super.onPause();
    }

    /**
     * Restarts the data poll, checks the notification-listener setting when any forwarding switch
     * is on, and redraws the sleep chart. It removes the callback before posting, so that an extra
     * resume cannot leave two polling chains running at once.
     */
    @Override
    public void onResume() {
        if (syncCurDataHandler != null) {
            syncCurDataHandler.removeCallbacks(syncCurDataRunnable);
            syncCurDataHandler.postDelayed(syncCurDataRunnable, 4 * 1000);
        }
        // Each Enable_New_* value is stored as text. Boolean.valueOf returns true only for "true",
        // ignoring case, so a missing key that falls back to "false", or any other text, counts as
        // off.
        final Boolean enabled_new_mobileqq = Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "Enable_New_MobileQQ", String.valueOf(false)));
        final Boolean enabled_new_wechat = Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "Enable_New_WeChat", String.valueOf(false)));
        final Boolean enabled_new_facebook = Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "Enable_New_Facebook", String.valueOf(false)));
        final Boolean enabled_new_twitter = Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "Enable_New_Twitter", String.valueOf(false)));
        final Boolean enabled_new_skype = Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "Enable_New_Skype", String.valueOf(false)));
        final Boolean enabled_new_line = Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "Enable_New_Line", String.valueOf(false)));
        final Boolean enabled_new_whatsapp = Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "Enable_New_Whatsapp", String.valueOf(false)));

        // The system's listener list is read only when at least one of the seven app notification
        // switches is on.
        if (enabled_new_mobileqq || enabled_new_wechat || enabled_new_facebook || enabled_new_twitter || enabled_new_skype || enabled_new_line || enabled_new_whatsapp) {
            isEnabledNotificationListener();
        }
        // Redrawing here shows sleep records that were synced while the fragment was not visible.
        if (mSleepTasksView != null) {
            initSleepChart(curDate);
        }
        super.onResume();
    }

    /**
     * These static getters and setters expose the shared drawing resources declared at the top of
     * the class. A setter changes the value for every instance at once.
     */
    public static Paint getRingBmpPaint() {
        return mRingBmpPaint;
    }

    public static Bitmap getRingBmp() {
        return ring_base_bmp;
    }

    public static Bitmap getRingSleepBmp() {
        return ring_sleep_base_bmp;
    }

    public static Bitmap getSmallRingBmp() {
        return small_ring_base_bmp;
    }

    public static Bitmap getMainItemNormalBmp() {
        return main_item_normal_bmp;
    }

    public static Bitmap getMainItemSelectedBmp() {
        return main_item_selected_bmp;
    }

    public static Bitmap getMain_item_running_bmp() {
        return main_item_running_bmp;
    }

    public static void setMain_item_running_bmp(Bitmap main_item_running_bmp) {
        PremierMainFragment.main_item_running_bmp = main_item_running_bmp;
    }

    public static Bitmap getMain_item_sleep_bmp() {
        return main_item_sleep_bmp;
    }

    public static void setMain_item_sleep_bmp(Bitmap main_item_sleep_bmp) {
        PremierMainFragment.main_item_sleep_bmp = main_item_sleep_bmp;
    }

    public static Bitmap getMain_item_friend_bmp() {
        return main_item_friend_bmp;
    }

    public static void setMain_item_friend_bmp(Bitmap main_item_friend_bmp) {
        PremierMainFragment.main_item_friend_bmp = main_item_friend_bmp;
    }

    public static Bitmap getMain_item_health_bmp() {
        return main_item_health_bmp;
    }

    public static void setMain_item_health_bmp(Bitmap main_item_health_bmp) {
        PremierMainFragment.main_item_health_bmp = main_item_health_bmp;
    }

    public static Bitmap getRing_sleep_action_bmp() {
        return ring_sleep_action_bmp;
    }

    public static void setRing_sleep_action_bmp(Bitmap ring_sleep_action_bmp) {
        PremierMainFragment.ring_sleep_action_bmp = ring_sleep_action_bmp;
    }

    public static Bitmap getRing_sleep_mode_bmp() {
        return ring_sleep_mode_bmp;
    }

    public static void setRing_sleep_mode_bmp(Bitmap ring_sleep_mode_bmp) {
        PremierMainFragment.ring_sleep_mode_bmp = ring_sleep_mode_bmp;
    }

    public static Bitmap getRing_edit_goal_bmp() {
        return ring_edit_goal_bmp;
    }

    public static void setRing_edit_goal_bmp(Bitmap ring_edit_goal_bmp) {
        PremierMainFragment.ring_edit_goal_bmp = ring_edit_goal_bmp;
    }

    public static Bitmap getRing_sleep_action_sleeping_bmp() {
        return ring_sleep_action_sleeping_bmp;
    }

    public static void setRing_sleep_action_sleeping_bmp(Bitmap ring_sleep_action_sleeping_bmp) {
        PremierMainFragment.ring_sleep_action_sleeping_bmp = ring_sleep_action_sleeping_bmp;
    }

    /**
     * The menu is switched off, which matches the empty onCreateOptionsMenu below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

    /**
     * Builds the screen. The order of steps matters because of what each step needs. The handler
     * and database helper come first. Then the layout and battery drawer are created before the
     * stored battery and connection state are shown, and the receivers are registered. The round
     * views are found before initUI draws on them, and initUI runs before OnNotifyRunningData
     * fills its text views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment without an activity returns no view, so none of the fields below are set and
        // no receivers are registered.
        mainActivity = (PremierMainActivity) this.getActivity();
        if (mainActivity == null) {
            return null;
        }
        // The poll handler is created here on the UI thread, and onResume later posts
        // syncCurDataRunnable to it.
        syncCurDataHandler = new Handler();
        iBraceletplusHelper = BleFragmentActivity.iBraceletplusHelper;

        // Sleeping_Mode is stored as boolean text. When it is true, the only effect is a toast
        // from enterSleepingMode.
        String sleepMode = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "Sleeping_Mode", String.valueOf(false));
        if (Boolean.valueOf(sleepMode)) {
            enterSleepingMode();
        }
        mRootView = inflater.inflate(R.layout.fragment_main_premier, container, false);
        ivBattery = (ImageView) mRootView.findViewById(R.id.ivBattery);
        tvConnectState = (TextView) mRootView.findViewById(R.id.tvConnectState);
        mBatteryDrawCG = new DrawCG(mainActivity);
        // This formats today with the default locale, in the same yyyy-MM-dd form that isToday
        // produces, so the two compare equal on the same day.
        curDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());

        IntentFilter filterIntent_getdeviceVersion = new IntentFilter();
        filterIntent_getdeviceVersion.addAction("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION");
        filterIntent_getdeviceVersion.addAction("INTEXFITRIST.ACTION_SPORT_GET_SUCCESS");
        filterIntent_getdeviceVersion.addAction("INTEXFITRIST.ACTION_SPORT_GET_FAILURE");
        // ACTION_NOTIFY_GET_DEVICEVERSION is also in the main receiver's filter, so one broadcast
        // reaches both receivers. This receiver starts the firmware check, and the other re-runs
        // initShowView.
        registerAppReceiver(receiver_getdeviceVersion, filterIntent_getdeviceVersion);

        // The stored battery value must be integer text, because Integer.valueOf throws on
        // anything else. The default "0" draws an empty battery.
        int battery = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "temp_battery_value",
                String.valueOf(0)));
        onNotifyBatteryData(battery);
        // This runs before the round views and test buttons are looked up. In the disconnected
        // case, the null checks in onNotifyBleState therefore skip stopping the tests. A stored
        // state of 2 starts device authentication from here.
        onNotifyBleState(Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "cur_ble_state", String.valueOf(0))));

        IntentFilter filterIntent = new IntentFilter();
        filterIntent.addAction("INTEXFITRIST.RUNNINGDATA_BROADCAST");
        filterIntent.addAction("INTEXFITRIST.BATTERYDATA_BROADCAST");
        filterIntent.addAction("INTEXFITRIST.BLESTATECHANGED_BROADCAST");
        filterIntent.addAction("INTEXFITRIST.WEATHER_DATA_3");
        filterIntent.addAction("INTEXFITRIST.RSSIDATA_BROADCAST");
        filterIntent.addAction("INTEXFITRIST.ACTION_NOTIFY_AUTH_DEVICE");
        filterIntent.addAction("pulzz.autoSyncAfterSetdeviceTime");
        filterIntent.addAction("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION");
        filterIntent.addAction("LAFIT.ACTION_NOTIFY_SERVER_FIRMWARE_VERSION_CurrentPage");
        registerAppReceiver(receiver, filterIntent);

        IntentFilter filterIntent_sensor = new IntentFilter();
        filterIntent_sensor.addAction("rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_SUCCESS");
        filterIntent_sensor.addAction("rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_ERROR");
        filterIntent_sensor.addAction("rscare.ACTION_NOTIFY_SENSOR_DATA");
        filterIntent_sensor.addAction("DevcieControlAppHeartSwitch");
        registerAppReceiver(receiver_sensor, filterIntent_sensor);

        // The rings must be found before initUI, which calls setProgcess on the four health rings,
        // and before OnNotifyRunningData, which draws on stepRoundView.
        stepRoundView = (StepRoundView) mRootView.findViewById(R.id.stepRoundView);
        stepRoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the step ring swaps the content area to PremierSportScheduleFragment
                // with replace and commit, without adding to the back stack.
                mainActivity.getFragmentManager().beginTransaction().replace(R.id.flContent, new PremierSportScheduleFragment()).commit();
            }
        });
        heartRoundView = (StepRoundView) mRootView.findViewById(R.id.heaertRoundView);
        temperatureRoundView = (StepRoundView) mRootView.findViewById(R.id.temperatureRoundView);
        bloodpressureRoundView = (StepRoundView) mRootView.findViewById(R.id.bloodpressureRoundView);
        bloodoxygenRoundView = (StepRoundView) mRootView.findViewById(R.id.bloodoxygenRoundView);
        // initShowView needs the tab layouts that initUI finds. initOtaTest comes last because it
        // may start a device scan.
        initUI(mRootView);
        OnNotifyRunningData();
        initShowView();
        initOtaTest();
        return mRootView;
    }

    /**
     * Finds every view, shows the latest stored health readings in the tabs and rings, shows the
     * stored step, distance and calorie values, and wires the four test buttons. Each test button
     * checks for a bound, connected band. It also refuses to start while a competing test is
     * running, and otherwise sends a start or stop command.
     */
    private void initUI(View view) {
        // The second pattern replaces the first, leaving one decimal place with grouping. A
        // temperature of 365 tenths gives 36.5 and shows as "36.5", and 12345 tenths gives
        // "1,234.5".
        decimalFormat = new DecimalFormat(",##0");
        decimalFormat.applyPattern(",##0.0");
        tv_main_step = (TextView) view.findViewById(R.id.tv_main_step);
        tv_main_distance = (TextView) view.findViewById(R.id.tv_main_distance);
        tv_main_cal = (TextView) view.findViewById(R.id.tv_main_cal);
        tv_main_cal2 = (TextView) view.findViewById(R.id.tv_main_cal2);
        tv_main_sleep = (TextView) view.findViewById(R.id.tv_main_sleep);
        tv_main_heartrate = (TextView) view.findViewById(R.id.tv_main_heartrate);
        tv_main_temperature = (TextView) view.findViewById(R.id.tv_main_temperature);
        tv_main_bloodpressure = (TextView) view.findViewById(R.id.tv_main_bloodpressure);
        tv_main_bloodoxygen = (TextView) view.findViewById(R.id.tv_main_bloodoxygen);

        change_sport_tx = (TextView) view.findViewById(R.id.change_sport_tx);
        change_sleep_tx = (TextView) view.findViewById(R.id.change_sleep_tx);


        sleep_deep_tv = (TextView) view.findViewById(R.id.sleep_deep_tv);
        sleep_light_tv = (TextView) view.findViewById(R.id.sleep_light_tv);
        sleep_awake_tv = (TextView) view.findViewById(R.id.sleep_awake_tv);


        tv_main_step_unit = (TextView) view.findViewById(R.id.tv_main_step_unit);
        tv_main_distance_unit = (TextView) view.findViewById(R.id.tv_main_distance_unit);
        tv_main_cal_unit = (TextView) view.findViewById(R.id.tv_main_cal_unit);
        tv_main_cal_unit2 = (TextView) view.findViewById(R.id.tv_main_cal_unit2);
        tv_main_heartrate_unit = (TextView) view.findViewById(R.id.tv_main_heartrate_unit);
        tv_main_temperature_unit = (TextView) view.findViewById(R.id.tv_main_temperature_unit);
        tv_main_bloodpressure_unit = (TextView) view.findViewById(R.id.tv_main_bloodpressure_unit);
        tv_main_bloodoxygen_unit = (TextView) view.findViewById(R.id.tv_main_bloodoxygen_unit);


        tv_main_step_title = (TextView) view.findViewById(R.id.tv_main_step_title);
        tv_main_distance_title = (TextView) view.findViewById(R.id.tv_main_distance_title);
        tv_main_cal_title = (TextView) view.findViewById(R.id.tv_main_cal_title);
        tv_main_cal2_title = (TextView) view.findViewById(R.id.tv_main_cal2_title);
        tv_main_sleep_title = (TextView) view.findViewById(R.id.tv_main_sleep_title);
        tv_main_heartrate_title = (TextView) view.findViewById(R.id.tv_main_heartrate_title);
        tv_main_temperature_title = (TextView) view.findViewById(R.id.tv_main_temperature_title);
        tv_main_bloodpressure_title = (TextView) view.findViewById(R.id.tv_main_bloodpressure_title);
        tv_main_bloodoxygen_title = (TextView) view.findViewById(R.id.tv_main_bloodoxygen_title);
        // The user id and the band address with its colons removed key every history lookup in
        // this class. With no bound device the address is the empty string.
        String userID = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "userid", "");
        BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
        String bleAddress;
        if (bdi.getBleDeviceAddress() != null)
            bleAddress = bdi.getBleDeviceAddress().replaceAll(":", "");
        else
            bleAddress = "";

        // The type codes match the test buttons: 14 temperature, 1 heart rate, 18 oxygen, and 4
        // with 17 for pressure. The pressure text is tested for "0/0" below, so it is expected in
        // systolic/diastolic form.
        String Blood_Temperature_Data = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 14, userID, bleAddress);
        String Blood_Heart_Data = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 1, userID, bleAddress);
        String Blood_Pressure_Data = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo2(iBraceletplusHelper, 4, 17, userID, bleAddress);
        String Blood_Oxygen_Data = IBraceletplusSQLiteHelper.GetHealthDataRecentInfo(iBraceletplusHelper, 18, userID, bleAddress);

        // Temperature is kept in tenths of a degree, so 365 becomes 36.5. Integer.parseInt needs
        // numeric text here and for the heart value.
        tv_main_temperature.setText(decimalFormat.format(Integer.parseInt(Blood_Temperature_Data) * 0.1));
        tv_main_temperature_unit.setText("℃");
        tv_main_heartrate.setText("" + Integer.parseInt(Blood_Heart_Data));
        tv_main_heartrate_unit.setText("BPM");
        // Because indexOf is used, any text containing 0/0, including the empty reading "0/0", is
        // shown as the placeholder -/-.
        if (Blood_Pressure_Data.indexOf("0/0") != -1) {
            Blood_Pressure_Data = "-/-";
        }
        tv_main_bloodpressure.setText(Blood_Pressure_Data);
        tv_main_bloodpressure_unit.setText("mmHg");
        // An oxygen value of 0% (no reading) is shown as --%.
        if (Blood_Oxygen_Data.equals("0%")) {
            Blood_Oxygen_Data = "--%";
        }
        tv_main_bloodoxygen.setText(Blood_Oxygen_Data);
        // The heart ring starts with the stored value out of 220 and the temperature ring with its
        // raw tenths out of 100. The pressure and oxygen rings take the text shown in their tabs.
        temperatureRoundView.setProgcess(14, Integer.parseInt(Blood_Temperature_Data), 100, R.string.temperature_rate_history, "", "", R.color.white);
        heartRoundView.setProgcess(1, Integer.parseInt(Blood_Heart_Data), 220, R.string.heart_rate_history, "BPM", "", R.color.white);
        bloodpressureRoundView.setBloodPressureProgcess(4, Blood_Pressure_Data, 100, R.string.bloodpressure, "", "", R.color.white);
        bloodoxygenRoundView.setBloodPressureProgcess(18, Blood_Oxygen_Data, 100, R.string.bloodoxygen, "SpO2", "", R.color.white);
        iv_main_step = (ImageView) view.findViewById(R.id.iv_main_step);
        iv_main_distance = (ImageView) view.findViewById(R.id.iv_main_distance);
        iv_main_cal = (ImageView) view.findViewById(R.id.iv_main_cal);
        iv_main_cal2 = (ImageView) view.findViewById(R.id.iv_main_cal2);
        iv_main_sleep = (ImageView) view.findViewById(R.id.iv_main_sleep);
        iv_main_heartrate = (ImageView) view.findViewById(R.id.iv_main_heartrate);
        iv_main_temperature = (ImageView) view.findViewById(R.id.iv_main_temperature);
        iv_main_bloodpressure = (ImageView) view.findViewById(R.id.iv_main_bloodpressure);
        iv_main_bloodoxygen = (ImageView) view.findViewById(R.id.iv_main_bloodoxygen);


        change_sport_iv = (ImageView) view.findViewById(R.id.change_sport_iv);
        change_sleep_iv = (ImageView) view.findViewById(R.id.change_sleep_iv);


        //背景
        ll_bg = (RelativeLayout) view.findViewById(R.id.ll_bg);
        ll_main_tab_step = (LinearLayout) view.findViewById(R.id.ll_main_tab_step);
        ll_main_tab_distance = (LinearLayout) view.findViewById(R.id.ll_main_tab_distance);
        ll_main_tab_cal = (LinearLayout) view.findViewById(R.id.ll_main_tab_cal);
        ll_main_tab_cal2 = (LinearLayout) view.findViewById(R.id.ll_main_tab_cal2);
        ll_main_tab_sleep = (LinearLayout) view.findViewById(R.id.ll_main_tab_sleep);
        ll_main_tab_heartrate = (LinearLayout) view.findViewById(R.id.ll_main_tab_heartrate);
        ll_main_tab_temperature = (LinearLayout) view.findViewById(R.id.ll_main_tab_temperature);
        ll_main_tab_bloodpressure = (LinearLayout) view.findViewById(R.id.ll_main_tab_bloodpressure);
        ll_main_tab_bloodoxygen = (LinearLayout) view.findViewById(R.id.ll_main_tab_bloodoxygen);
        change_type_ll = (LinearLayout) view.findViewById(R.id.change_type_ll);

        change_sport_ll = (LinearLayout) view.findViewById(R.id.change_sport_ll);
        change_sleep_ll = (LinearLayout) view.findViewById(R.id.change_sleep_ll);


        main_sport_ll = (LinearLayout) view.findViewById(R.id.main_sport_ll);
        main_sleep_ll = (LinearLayout) view.findViewById(R.id.main_sleep_ll);

        sleep_type_ll = (LinearLayout) view.findViewById(R.id.sleep_type_ll);


        mSleepTasksView = (DupSleepTasksView) view.findViewById(R.id.sleep_tasks_view);
        sleep_layout = (RelativeLayout) view.findViewById(R.id.sleep_layout);
        // Every tab and the sport/sleep switch go through this class's onClick, which resets all
        // highlights before marking the one tapped.
        ll_main_tab_step.setOnClickListener(this);
        ll_main_tab_distance.setOnClickListener(this);
        ll_main_tab_cal.setOnClickListener(this);
        ll_main_tab_cal2.setOnClickListener(this);
        ll_main_tab_sleep.setOnClickListener(this);
        ll_main_tab_heartrate.setOnClickListener(this);
        ll_main_tab_temperature.setOnClickListener(this);
        ll_main_tab_bloodpressure.setOnClickListener(this);
        ll_main_tab_bloodoxygen.setOnClickListener(this);

        change_sport_ll.setOnClickListener(this);
        change_sleep_ll.setOnClickListener(this);


        // The stored step count is integer text. Distance and calorie are derived from it with the
        // activity's calcDistance and calcCalorie.
        String steps = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "temp_running_data_step",
                String.valueOf(0));

        nTodayStepCount = Integer.valueOf(steps);

        nTodayDistanceCount = BleFragmentActivity.calcDistance(nTodayStepCount);
        nTodayCalorieCount = BleFragmentActivity.calcCalorie(nTodayStepCount);

        tv_main_step.setText("" + nTodayStepCount);
        tv_main_distance.setText("" + nTodayDistanceCount);
        tv_main_cal.setText("" + nTodayCalorieCount);
        tv_main_cal2.setText("" + nTodayCalorieCount);

        getheartdata = view.findViewById(R.id.getheartdata);
        getTemperaturedata = view.findViewById(R.id.getTemperaturedata);
        getBloodpressure = view.findViewById(R.id.getBloodpressure);
        getBloodoxygen = view.findViewById(R.id.getBloodoxygen);

        getheartdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否存在设备
                int ble_connect_state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "cur_ble_state", String.valueOf(0)));
                BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
                // A test starts only with a bound address and a state other than 0 or 1. Those two
                // codes are shown by onNotifyBleState as disconnected and connecting.
                if (bdi.getBleDeviceAddress() == null || ble_connect_state == 0 || ble_connect_state == 1) {
                    ShowAlertDialog(R.string.app_device_error_not_available);
                    return;
                }
                //判断是否测试温度
                if (b_body_temperature_Start) {
                    ShowAlertDialog(R.string.testting_body_temperature);
                    return;
                }
                //判断是否测试血压
                if (bBloodPressure) {
                    ShowAlertDialog(R.string.bloodpressure_testing);
                    return;
                }
                // sensor_type is set before the command so that the SWITCH_SENSOR_TYPE_SUCCESS or
                // ERROR broadcast is applied to this test.
                sensor_type = 1;


                // bHeartStart does not change here. receiver_sensor flips it when the band
                // confirms the switch. On start the ring is reset to 0 out of 200, and on stop its
                // animation is ended at once.
                if (!bHeartStart) {
                    startExcercise(sensor_type, true);
                    heartRoundView.setProgcess(1, 0, 200, R.string.heart_rate_history, "BPM", "", R.color.white);
                } else {
                    startExcercise(sensor_type, false);
                    heartRoundView.endTest();
                }
            }
        });


        getTemperaturedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否存在设备
                int ble_connect_state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "cur_ble_state", String.valueOf(0)));
                BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
                if (bdi.getBleDeviceAddress() == null || ble_connect_state == 0 || ble_connect_state == 1) {
                    ShowAlertDialog(R.string.app_device_error_not_available);
                    return;
                }
                //判断是否测试心率
                if (bHeartStart) {
                    ShowAlertDialog(R.string.testting_body_heart);
                    return;
                }
                //判断是否测试血压
                if (bBloodPressure) {
                    ShowAlertDialog(R.string.bloodpressure_testing);
                    return;
                }
                sensor_type = 14;


                if (!b_body_temperature_Start) {
                    startExcercise(sensor_type, true);
                    // On start the temperature ring is reset to 0 with a maximum of 47, and its
                    // flag flips later in receiver_sensor.
                    temperatureRoundView.setProgcess(14, 0, 47, R.string.temperature_rate_history, "", "", R.color.white);
                } else {
                    startExcercise(sensor_type, false);
                    temperatureRoundView.endTest();
                }
            }
        });

        getBloodpressure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否存在设备
                int ble_connect_state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "cur_ble_state", String.valueOf(0)));
                BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
                if (bdi.getBleDeviceAddress() == null || ble_connect_state == 0 || ble_connect_state == 1) {
                    ShowAlertDialog(R.string.app_device_error_not_available);
                    return;
                }
                //判断是否测试心率
                if (bHeartStart) {
                    ShowAlertDialog(R.string.testting_body_heart);
                    return;
                }
                //判断是否测试温度
                if (b_body_temperature_Start) {
                    ShowAlertDialog(R.string.testting_body_temperature);
                    return;
                }

                sensor_type = 4;
                if (!bBloodPressure) {
                    startExcercise(sensor_type, true);
                    // The pressure ring shows -/- until calcDataHandler receives a reading.
                    bloodpressureRoundView.setBloodPressureProgcess(4, "-/-", 100, R.string.bloodpressure, "", "", R.color.white);
                } else {
                    startExcercise(sensor_type, false);
                    bloodpressureRoundView.endTest();
                }
            }
        });

        getBloodoxygen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否存在设备
                int ble_connect_state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "cur_ble_state", String.valueOf(0)));
                BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
                if (bdi.getBleDeviceAddress() == null || ble_connect_state == 0 || ble_connect_state == 1) {
                    ShowAlertDialog(R.string.app_device_error_not_available);
                    return;
                }
                //判断是否测试心率
                if (bHeartStart) {
                    ShowAlertDialog(R.string.testting_body_heart);
                    return;
                }
                //判断是否测试温度
                if (b_body_temperature_Start) {
                    ShowAlertDialog(R.string.testting_body_temperature);
                    return;
                }
                //判断是否测试血压
                if (bBloodPressure) {
                    ShowAlertDialog(R.string.bloodpressure_testing);
                    return;
                }
                // Oxygen refuses to start while any of the other three tests runs. Its ring shows
                // "--" until a value arrives.
                sensor_type = 18;
                if (!bBloodOxygen) {
                    startExcercise(sensor_type, true);
                    bloodoxygenRoundView.setBloodPressureProgcess(18, "--", 100, R.string.bloodoxygen, "SpO2", "", R.color.white);
                } else {
                    startExcercise(sensor_type, false);
                    bloodoxygenRoundView.endTest();
                }
            }
        });
    }

    /**
     * Shows a single-button information dialog. Its OK button only closes it.
     */
    private void ShowAlertDialog(int message) {
        new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.app_info)
                .setMessage(getResources().getString(message))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * The result is ignored apart from the activity check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BleFragmentActivity activity = (BleFragmentActivity) getActivity();
        if (activity == null) {
            return;
        }
    }

    /** Whether initOtaTest registered mUpdateReceiver, which onDetach then unregisters. */
    private boolean otaScanRegistered = false;

    /**
     * Receives scan results while a firmware update is pending, after initOtaTest has registered
     * it. A device whose name matches the stored OTA name leads to an offer to open OtaActivity.
     * On a scan timeout it restarts the scan, up to ten times.
     */
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("INTEXFITRIST.SCANDEVICEDATA_BROADCAST")) {
                String device_name = intent.getStringExtra("device_name");
                if (device_name == null) {
                    return;
                }
                // The name comparison ignores case. The stored otaName falls back to
                // CommonAttributes.NORDIC_OTA_NAME when it is unset. Cancel does nothing, and OK
                // starts OtaActivity.
                if (device_name.equalsIgnoreCase(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "otaName", String.valueOf(CommonAttributes.NORDIC_OTA_NAME)))) {
                    new android.app.AlertDialog.Builder(mainActivity)
                            .setTitle(R.string.app_info)
                            .setMessage(getResources().getString(R.string.ota_update))
                            .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }).setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(mainActivity, OtaActivity.class);
                            startActivity(intent);
                        }
                    }).show();

                }
            } else if (action.equals("LAFIT.ACTION_NOTIFY_SCAN_DEVICE_TIMEOUT") && otaTryTimes < 10) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("PremierMainFragment", "ACTION_NOTIFY_SCAN_DEVICE_TIMEOUT and continue");
                        otaTryTimes++;
                        mainActivity.scanLeDevice(false);
                        mainActivity.scanLeDevice(true);
                    }
                });
            }
        }
    };

    /**
     * Compares the day text with today in the same yyyy-MM-dd form, so any date in another format
     * counts as not today.
     */
    private boolean isToday(String date) {
        String today = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        if (today.equalsIgnoreCase(date)) {
            return true;
        }

        return false;
    }


    /**
     * Sets which tabs are visible from the device version. The default state hides sleep_type_ll
     * and shows change_type_ll. When the version is unknown or not 12 characters, only that
     * default is applied and the tabs keep their layout visibility.
     */
    private void initShowView() {
        sleep_type_ll.setVisibility(View.GONE);
        change_type_ll.setVisibility(View.VISIBLE);
        String devicever = mainActivity.getdeviceVersion();

        // Characters 4 to 7, taken by substring(4, 8), name the model. For example, a 12-character
        // version whose middle four are "W6SB" shows the pressure and oxygen tabs.
        if (devicever == null || devicever.length() != 12) {
            return;
        }
        ll_main_tab_cal.setVisibility(View.VISIBLE);
        ll_main_tab_cal2.setVisibility(View.GONE);
        // W4S_ must match exactly, ignoring case, and the other branches test prefixes. Only the
        // W4S_ branch swaps to the sleep-type bar and shows the temperature tab.
        if (devicever.substring(4, 8).equalsIgnoreCase("W4S_")) {
            ll_main_tab_temperature.setVisibility(View.VISIBLE);
            ll_main_tab_bloodpressure.setVisibility(View.GONE);
            ll_main_tab_bloodoxygen.setVisibility(View.GONE);
            ll_main_tab_sleep.setVisibility(View.VISIBLE);
            sleep_type_ll.setVisibility(View.VISIBLE);
            change_type_ll.setVisibility(View.GONE);
        } else if (devicever.substring(4, 8).startsWith("W6_")) {
            // INVISIBLE keeps a tab's space in the row, while GONE removes it. This branch shows
            // the second calorie tab in place of the first and hides the health tabs.
            ll_main_tab_cal.setVisibility(View.INVISIBLE);
            ll_main_tab_cal2.setVisibility(View.VISIBLE);
            ll_main_tab_sleep.setVisibility(View.INVISIBLE);
            ll_main_tab_temperature.setVisibility(View.GONE);
            ll_main_tab_bloodpressure.setVisibility(View.GONE);
            ll_main_tab_bloodoxygen.setVisibility(View.GONE);
        } else if (devicever.substring(4, 8).startsWith("W6S")) {
            ll_main_tab_bloodpressure.setVisibility(View.VISIBLE);
            ll_main_tab_sleep.setVisibility(View.GONE);
            ll_main_tab_temperature.setVisibility(View.GONE);
            // Within the W6S family, only W6SB, ignoring case, shows the oxygen tab. Other W6S
            // models keep the oxygen tab's space empty.
            if (devicever.substring(4, 8).equalsIgnoreCase("W6SB")) {
                ll_main_tab_bloodoxygen.setVisibility(View.VISIBLE);
            } else {
                ll_main_tab_bloodoxygen.setVisibility(View.INVISIBLE);
            }
        } else if (devicever.substring(4, 8).startsWith("W7S")) {
            ll_main_tab_bloodpressure.setVisibility(View.VISIBLE);
            ll_main_tab_sleep.setVisibility(View.GONE);
            ll_main_tab_temperature.setVisibility(View.GONE);
            ll_main_tab_bloodoxygen.setVisibility(View.VISIBLE);

        } else if (devicever.substring(4, 8).startsWith("WAVE")) {
            ll_main_tab_bloodpressure.setVisibility(View.VISIBLE);
            ll_main_tab_sleep.setVisibility(View.GONE);
            ll_main_tab_temperature.setVisibility(View.GONE);
            ll_main_tab_bloodoxygen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the HTTP request on a new thread. firmwareUpgradeRunnable passes the response text to
     * firmwareUpgradeHandler.
     */
    protected void startGetFirmwareUpgradeInfoThread(String fw) {
        new Thread(new firmwareUpgradeRunnable(fw)).start();
    }

    /**
     * Runs on the looper of the thread that constructs the fragment. It expects
     * {"updateInfo":{"versionCode":...,"fwUrl":...}} with string values; an empty or malformed
     * result is caught, and nothing is broadcast or kept. The server's version is kept under
     * P_ServiceFwVersion_<mac> for the settings tab.
     */
    Handler firmwareUpgradeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            try {
                JSONObject jo = new JSONObject(result);
                JSONObject data = jo.getJSONObject("updateInfo");

                String newFwVer = (String) data.get("versionCode");
                String url = (String) data.get("fwUrl");

                Intent intent = new Intent("LAFIT.ACTION_NOTIFY_SERVER_FIRMWARE_VERSION_CurrentPage");
                intent.putExtra("errorCode", 0);
                intent.putExtra("firmwareVer", newFwVer);
                intent.putExtra("url", url);
                mainActivity.sendBroadcast(intent);
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "P_ServiceFwVersion_"
                        + IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper).getBleDeviceAddress().replaceAll(":", ""), newFwVer);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    /**
     * Carries the firmware version into the background thread, and the handler receives the reply
     * text under the key "result".
     */
    class firmwareUpgradeRunnable implements Runnable {
        String fw;

        firmwareUpgradeRunnable(String fw) {
            this.fw = fw;
        }

        @Override
        public void run() {
            // firmwareUpgrade returns an empty string on any failure. The handler's JSONObject
            // then throws and the exception is caught, so nothing is broadcast.
            String result = PremierMainFragment.this.firmwareUpgrade(fw);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("result", result);
            msg.setData(data);
            firmwareUpgradeHandler.sendMessage(msg);
        }
    }

    /**
     * These two flags decide which comes first, the set-time broadcast or autoSyncRunnable.
     * Whichever runs first sets its flag, and that stops the other from acting.
     */
    private boolean isSetDeviceTimeout = false;
    private boolean isSetDevicetimesuccess = false;
    /**
     * Does nothing once set-time success is recorded. Otherwise it marks the timeout, which makes
     * the later set-time broadcast ignored, and asks the activity for a manual history sync.
     */
    Runnable autoSyncRunnable = new Runnable() {
        public void run() {
            if (isSetDevicetimesuccess) {
                return;
            }
            isSetDeviceTimeout = true;

            mainActivity.syncHistoryDataManual(true);
        }
    };

    /**
     * Posted when the band reports its time was set. It has no body, so its only effect is the
     * ordering on autoSyncHandler.
     */
    Runnable autoSyncRunnableSetTimeSuccess = new Runnable() {
        public void run() {
        }
    };

    protected String fwVer = null;
    /**
     * Starts the firmware check once the band's version is known, and only when the activity
     * reports this fragment as current. fwVer stored here is the version that receiver later
     * compares with the server's.
     */
    BroadcastReceiver receiver_getdeviceVersion = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION")) {
                // Checks that this fragment is current before acting: the band's version is now known,
                // so the firmware server is asked for its newest one.
                if (mainActivity != null && mainActivity.getmCurFragmentName().equalsIgnoreCase("PremierMainFragment")) {
                    Log.i("BroadcastReceiver=", "get receiver_getdeviceVersion isPremierMainFragment");
                    fwVer = mainActivity.getdeviceVersion();
                    startGetFirmwareUpgradeInfoThread(fwVer);
                }
            } else if (action.equals("INTEXFITRIST.ACTION_SPORT_GET_SUCCESS")) {
                if (mainActivity != null && mainActivity.getmCurFragmentName().equalsIgnoreCase("PremierMainFragment")) {
                }
            }
        }
    };


    /**
     * Routes running data, connection state, RSSI, battery, authentication, the set-time notice,
     * the device version and the server firmware version to the matching handlers. The battery
     * value is saved before drawing, so onCreateView shows it again after recreation.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("INTEXFITRIST.RUNNINGDATA_BROADCAST")) {
                OnNotifyRunningData();
            } else if (action.equals("INTEXFITRIST.BLESTATECHANGED_BROADCAST")) {
                int state = intent.getIntExtra("state", 0);
                onNotifyBleState(state);
            } else if (action.equals("INTEXFITRIST.WEATHER_DATA_3")) {
            } else if (action.equals("INTEXFITRIST.RSSIDATA_BROADCAST")) {
                int rssi = intent.getIntExtra("rssi", 0);
                onNotifyBleRssi(rssi);
            } else if (action.equals("INTEXFITRIST.BATTERYDATA_BROADCAST")) {
                int battery = intent.getIntExtra("battery", 0);
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "temp_battery_value", String.valueOf(battery));
                onNotifyBatteryData(battery);
            } else if (action.equals("INTEXFITRIST.ACTION_NOTIFY_AUTH_DEVICE")) {
                // A broadcast without error_code passes 200 on to onNotifyAuthDevice.
                int errorCode = intent.getIntExtra("error_code", 200);

                onNotifyAuthDevice(errorCode);
            } else if (action.equals("pulzz.autoSyncAfterSetdeviceTime")) {
                // The set-time notice counts only if autoSyncRunnable has not already timed out.
                if (!isSetDeviceTimeout) {
                    autoSyncHandler.post(autoSyncRunnableSetTimeSuccess);
                    isSetDevicetimesuccess = true;
                }
            } else if (action.equals("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION")) {
                initShowView();
            } else if (action.equals("LAFIT.ACTION_NOTIFY_SERVER_FIRMWARE_VERSION_CurrentPage")) {
                int errorCode = intent.getIntExtra("errorCode", 0);
                newServerFwVer = intent.getStringExtra("firmwareVer");
                // The version comparison works on every character from index 9 onward. Each
                // character's code is appended as decimal text, so a tail of "12" becomes "4950"
                // and "13" becomes "4951". A version of nine characters or fewer gives empty text,
                // the parse fails, and the value stays 0.
                char[] newv = newServerFwVer.toCharArray();
                String newvversion = "";
                for (int i = 9; i < newv.length; i++) {
                    newvversion += String.valueOf((int) newv[i]);
                }
                intent.getStringExtra("url");

                // fwVer is the device version that receiver_getdeviceVersion stored before
                // starting the fetch that produced this broadcast.
                char[] cur = fwVer.toCharArray();
                String curversion = "";
                for (int i = 9; i < cur.length; i++) {
                    curversion += String.valueOf((int) cur[i]);
                }
                int newversionint = 0;
                try {
                    newversionint = Integer.valueOf(newvversion).intValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                int curversionint = 0;
                try {
                    curversionint = Integer.valueOf(curversion).intValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The upgrade dialog appears only when the fetch succeeded (errorCode 0) and the
                // server's number is strictly greater than the band's. Upgrade opens OtaActivity,
                // and Cancel just closes.
                if (errorCode == 0 && newversionint > curversionint) {//网络请求成功
                    new AlertDialog.Builder(mainActivity)
                            .setTitle(R.string.app_info)
                            .setMessage(String.format(getResources().getString(R.string.action_new_firmware_message_fmt), newServerFwVer))
                            .setPositiveButton(R.string.action_upgrade, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setClass(mainActivity, OtaActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.action_cancel, null)
                            .show();
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Formats the fw_upgrade_xml URL with the firmware version and POSTs
     * method=bracelet.firmwareupgrade as a form. It returns the response body as text, or an empty
     * string after any exception.
     */
    private String firmwareUpgrade(String fwVersion) {
        try {
            String uri = String.format(getString(R.string.fw_upgrade_xml), fwVersion);
            HttpPost httpRequest = new HttpPost(uri);
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("method", "bracelet.firmwareupgrade"));
            httpRequest.setEntity(new UrlEncodedFormEntity(params));
            DefaultHttpClient httpClient = new DefaultHttpClient();

            return EntityUtils.toString(httpClient.execute(httpRequest).getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unregisters what onCreateView and initOtaTest registered on the activity. mUpdateReceiver is
     * unregistered only when otaScanRegistered is true, because unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        BleFragmentActivity activity = (BleFragmentActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.unregisterReceiver(receiver);
        activity.unregisterReceiver(receiver_sensor);
        activity.unregisterReceiver(receiver_getdeviceVersion);
        if (otaScanRegistered) {
            activity.unregisterReceiver(mUpdateReceiver);
        }
    }

    /**
     * Recomputes steps, distance and calories for curDate and compares them with the stored goals.
     * It redraws stepRoundView for the quantity chosen by curSportFlag and refreshes the tab
     * texts. Both the running-data broadcast and the step, distance and calorie tabs call it.
     */
    @SuppressLint("StringFormatMatches")
    public void OnNotifyRunningData() {
        BleFragmentActivity activity = (BleFragmentActivity) getActivity();
        if (activity == null) {
            return;
        }

        String userID = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "userid", "");
        IBraceletplusSQLiteHelper.getBindedDevices(iBraceletplusHelper).getAllItems().entrySet().iterator();

        BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
        String bleAddress;
        if (bdi.getBleDeviceAddress() != null)
            bleAddress = bdi.getBleDeviceAddress().replaceAll(":", "");
        else
            bleAddress = "";
        int steps = 0;
        // Live steps from running data are used only when curDate is today and a device is bound.
        // Otherwise the day's stored history record for type 1 supplies the count.
        if (isToday(curDate) && !bleAddress.isEmpty()) {
            String todayStepStr = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "temp_running_data_step", String.valueOf(0));
            steps = Integer.valueOf(todayStepStr);
        } else {
            SportHistoryItem item = IBraceletplusSQLiteHelper.getSportHistoryByDate(iBraceletplusHelper, userID, bleAddress, curDate, 1);
            steps = item.getStep();
        }

        // Goals are stored as integer text, with defaults of 10000 steps, 10000 distance units and
        // 500 calories. Because they are divisors below, a stored goal of 0 would make the
        // percentage division throw.
        String stepGoalStr = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_step", String.valueOf(10000));
        String distanceGoalStr = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_distance", String.valueOf(10000));
        String calorieGoalStr = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_calorie", String.valueOf(500));
        int nStepGoal = Integer.valueOf(stepGoalStr);
        int nDistanceGoal = Integer.valueOf(distanceGoalStr);
        int nCalorieGoal = Integer.valueOf(calorieGoalStr);

        int distance = BleFragmentActivity.calcDistance(steps);
        int calorie = BleFragmentActivity.calcCalorie(steps);

        int nStepRemaining = nStepGoal - steps;
        // Remaining distance is floored at 0, so beating the goal shows 0 rather than a negative
        // number.
        int nDistanceRemaining = nDistanceGoal - distance;
        if (nDistanceRemaining < 0) {
            nDistanceRemaining = 0;
        }
        int nCalorieRemaining = nCalorieGoal - calorie;


        String strDistanceUnit = "";
        String strDistance = "";
        String strDistanceRemaining = "";
        String strDistanceGoal = "";
        int distance_unit = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DistanceUnit", "0"));
        // Both unit settings scale the integer distance by 1/1000 (and miles by KM2MILE) and round
        // half-up to three places. For example, 1234 becomes 1.234, and 1500 becomes 1.5 because
        // doubleValue drops trailing zeros. Any other DistanceUnit value leaves all distance
        // strings empty.
        switch (distance_unit) {
            case 1: {//Mi
                strDistanceUnit = getResources().getString(R.string.distance_unit_mile);
                strDistance = String.valueOf(new BigDecimal((double) distance / 1000 * CommonAttributes.KM2MILE).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                strDistanceRemaining = String.valueOf(new BigDecimal((double) nDistanceRemaining / 1000 * CommonAttributes.KM2MILE).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                strDistanceGoal = String.valueOf(new BigDecimal((double) nDistanceGoal / 1000 * CommonAttributes.KM2MILE).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());

            }break;

            case 0: {//KM
                strDistanceUnit = getResources().getString(R.string.distance_unit_km);
                strDistance = String.valueOf(new BigDecimal((double) distance / 1000).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                strDistanceRemaining = String.valueOf(new BigDecimal((double) nDistanceRemaining / 1000).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                strDistanceGoal = String.valueOf(new BigDecimal((double) nDistanceGoal / 1000).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());

            }break;

            default:
                break;
        }
        // Integer arithmetic truncates the percentage. For example, 7500 steps against 10000 gives
        // 75, and 9999 gives 99.
        if (curSportFlag == SportAttr.SPORT_FLAG_STEP) {
            int percent = steps * 100 / nStepGoal;
            stepRoundView.setProgcess(0, steps, nStepGoal, R.string.step, String.format(getResources().getString(R.string.main_completed_desc), percent + "%"), String.format(getResources().getString(R.string.main_goal_desc), nStepGoal), R.color.white);
        } else if (curSportFlag == SportAttr.SPORT_FLAG_DISTANCE) {
            int distance_unit_distance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DistanceUnit", "0"));

            // DistanceUnit 0 chooses the kilometre title and any other value the mile title, while
            // the distance text comes from the switch above. A distance of 2500 against a goal of
            // 10000 shows 25%.
            if (distance_unit_distance == 0) {
                stepRoundView.setDistanceProgcess(0, curSportFlag, distance, strDistance, nDistanceGoal, R.string.running_distance_km, String.format(getResources().getString(R.string.main_completed_desc), distance * 100 / nDistanceGoal + "%"), String.format(getResources().getString(R.string.main_goal_desc), strDistanceGoal), R.color.white);
            } else {
                stepRoundView.setDistanceProgcess(0, curSportFlag, distance, strDistance, nDistanceGoal, R.string.running_distance_mi, String.format(getResources().getString(R.string.main_completed_desc), distance * 100 / nDistanceGoal + "%"), String.format(getResources().getString(R.string.main_goal_desc), strDistanceGoal), R.color.white);
            }

        } else if (curSportFlag == SportAttr.SPORT_FLAG_CALORIE) {
            int percent = calorie * 100 / nCalorieGoal;
            stepRoundView.setProgcess(0, calorie, nCalorieGoal, R.string.main_calorie, String.format(getResources().getString(R.string.main_completed_desc), percent + "%"), String.format(getResources().getString(R.string.main_goal_desc), nCalorieGoal), R.color.white);
        }
        // The tab texts are refreshed whatever the current tab is, so the step, distance and
        // calorie tabs stay current under the health rings.
        tv_main_step.setText("" + steps);
        tv_main_step_unit.setText(getResources().getString(R.string.step_unit));
        tv_main_distance.setText(strDistance);
        tv_main_distance_unit.setText(strDistanceUnit);
        tv_main_cal.setText("" + calorie);
        tv_main_cal2.setText("" + calorie);
        tv_main_cal_unit.setText(getResources().getString(R.string.calorie));
    }

    /**
     * Shows the connection state text and redraws the battery icon. Disconnecting (0) zeroes the
     * stored battery value and ends any running test locally. State 2 starts device
     * authentication, and codes without a case keep the disconnected text.
     */
    public void onNotifyBleState(int state) {
        this.bleConnectState = state;
        Resources resources = mainActivity.getResources();
        String msg = resources.getString(R.string.state_disconnected);
        switch (state) {
            case 0: {
                msg = resources.getString(R.string.state_disconnected);
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "temp_battery_value", String.valueOf(0));
                onNotifyBatteryData(0);


                // The band is gone, so no success broadcast will arrive to flip the flags. Each
                // running test is therefore stopped here by clearing its flag, resetting its
                // button and ending its ring. The null checks cover the call made from
                // onCreateView before these views exist.
                if (bHeartStart && heartRoundView != null && getheartdata != null) {
                    bHeartStart = !bHeartStart;
                    getheartdata.setText(R.string.heart_start_bt);
                    heartRoundView.endTest();
                }
                if (b_body_temperature_Start && getTemperaturedata != null && temperatureRoundView != null) {
                    b_body_temperature_Start = !b_body_temperature_Start;
                    getTemperaturedata.setText(R.string.heart_start_bt);
                    temperatureRoundView.endTest();
                }
                if (bBloodPressure && getBloodpressure != null && bloodpressureRoundView != null) {
                    bBloodPressure = !bBloodPressure;
                    getBloodpressure.setText(R.string.heart_start_bt);
                    bloodpressureRoundView.endTest();
                }
                if (bBloodOxygen && getBloodoxygen != null && bloodoxygenRoundView != null) {
                    bBloodOxygen = !bBloodOxygen;
                    getBloodoxygen.setText(R.string.heart_start_bt);
                    bloodoxygenRoundView.endTest();
                }
            }
            break;
            case 1: {
                msg = resources.getString(R.string.state_connecting);
            }
            break;
            // Reaching state 2 immediately starts the activity's authentication thread.
            case 2: {
                msg = resources.getString(R.string.state_connected);
                Log.i("mytest", "mainActivity :" + String.valueOf(mainActivity == null));
                mainActivity.startAuthDeviceThread();
            }
            break;
            case 5:
                msg = resources.getString(R.string.state_send_data_failed);
                break;
            case 3:
                msg = resources.getString(R.string.state_connected_completed);
                break;
            case 4:
                msg = resources.getString(R.string.state_connected_failed);
                break;
            default: {
            }
            break;
        }
        // The redraw uses dCurBatteryProgress, so after state 0 the icon shows the empty battery
        // that was set above.
        tvConnectState.setText(msg);
        if (ivBattery != null) {
            ivBattery.setImageBitmap(mBatteryDrawCG.drawRect(dCurBatteryProgress));
        }
    }

    /**
     * Builds a key from today's date, the user id, the band address without colons and 1, joined
     * by underscores. The result has the form today_userid_address_1.
     */
    private String getCurAutoSyncState() {
        String runningDate = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        String userID = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "userid", "");
        BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
        String bleAddress;
        if (bdi.getBleDeviceAddress() != null)
            bleAddress = bdi.getBleDeviceAddress().replaceAll(":", "");
        else
            bleAddress = "";
        int sportData = 1;
        String autoSyncState = String.format("%1$s_%2$s_%3$s_%4$d", runningDate, userID, bleAddress, sportData);

        return autoSyncState;
    }

    /**
     * Auto sync is needed unless the stored auto_sync_state equals today's key, ignoring case. A
     * new day, user or band therefore calls for a sync again.
     */
    private boolean isNeedAutoSync() {
        boolean bRet = true;
        String autoSyncState = getCurAutoSyncState();
        String preAutoSyncState = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "auto_sync_state", "");
        if (autoSyncState.equalsIgnoreCase(preAutoSyncState)) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Shows a short toast that sleeping mode is not supported, and only when an activity is
     * attached.
     */
    private void enterSleepingMode() {
        BleFragmentActivity activity = (BleFragmentActivity) getActivity();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, R.string.sleep_not_support_tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * This empty hook receives the auth broadcast's error code, which is 200 when the extra is
     * missing.
     */
    protected void onNotifyAuthDevice(int errorCode) {
    }

    /**
     * battery is a percentage scaled to 0..1 for drawing, so 75 becomes 0.75, and kept for
     * onNotifyBleState's redraw. Draws nothing while ivBattery is null.
     */
    public void onNotifyBatteryData(int battery) {
        // The value is kept even while ivBattery is null, so a later onNotifyBleState can draw it.
        dCurBatteryProgress = (double) battery / 100;
        if (ivBattery != null) {
            ivBattery.setImageBitmap(mBatteryDrawCG.drawRect((double) battery / 100));
        }
    }

    private void onNotifyBleRssi(int rssi) {
    }

    /**
     * Reports whether this app's package is among the enabled notification listeners. The secure
     * setting holds colon-separated flattened component names, and the check stops at the first
     * entry whose package matches.
     */
    private boolean isEnabledNotificationListener() {
        boolean enabled = false;
        String packageName = mainActivity.getPackageName();
        Log.w(TAG, "PremierMainFragment" + "check listener : " + packageName);
        String enabledListeners = Settings.Secure.getString(mainActivity.getContentResolver(), "enabled_notification_listeners");
        Log.w(TAG, "PremierMainFragment" + "check local listener : " + enabledListeners);
        // A null or empty setting leaves names null, and the method returns false.
        String[] names =  (((enabledListeners != null) && (enabledListeners.length() > 0)) ? enabledListeners.split(":") : null);
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                Log.w(TAG, "PremierMainFragment" + "check local listener items : " + names[i]);
                // unflattenFromString returns null for an entry it cannot parse, and such entries
                // are skipped.
                final ComponentName cnName = ComponentName.unflattenFromString(names[i]);
                if (cnName != null) {
                    if (TextUtils.equals(packageName, cnName.getPackageName())) {
                        enabled = true;
                        break;
                    }
                }
            }
        }
        return enabled;
    }

    /**
     * Handles the band's answers to startExcercise and incoming sensor values. Success flips the
     * flag of the test named by sensor_type. An error offers a retry. Data is handed to
     * calcDataHandler, and band-side switches flip flags and labels.
     */
    BroadcastReceiver receiver_sensor = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_SUCCESS")) {
                // The answer is applied only if startExcercise has created a loading dialog. The
                // dialog is hidden and dismissed before the flag changes.
                if (operatingDialog != null) {
                    operatingDialog.hide();
                    operatingDialog.dismiss();
                    // On start, the label turns to stop and the ring animation starts only when
                    // getThreadState is false, so a running animation is not started twice. For
                    // heart rate and temperature, a stop only changes the label here, because the
                    // tap already ended the ring.
                    switch (sensor_type) {
                        case 1:
                            if (bHeartStart) {
                                getheartdata.setText(R.string.heart_start_bt);
                            } else {
                                getheartdata.setText(R.string.heart_stop_bt);
                                if (!heartRoundView.getThreadState()) {
                                    heartRoundView.startTest();
                                }
                            }
                            bHeartStart = !bHeartStart;
                            break;
                        case 14:
                            if (b_body_temperature_Start) {
                                getTemperaturedata.setText(R.string.heart_start_bt);
                            } else {
                                getTemperaturedata.setText(R.string.heart_stop_bt);
                                if (!temperatureRoundView.getThreadState()) {
                                    temperatureRoundView.startTest();
                                }

                            }
                            b_body_temperature_Start = !b_body_temperature_Start;
                            break;
                        case 4:
                            if (bBloodPressure) {
                                getBloodpressure.setText(R.string.heart_start_bt);
                                bloodpressureRoundView.endTest();
                            } else {
                                getBloodpressure.setText(R.string.heart_stop_bt);
                                if (!bloodpressureRoundView.getThreadState()) {
                                    bloodpressureRoundView.startTest();
                                }
                            }
                            bBloodPressure = !bBloodPressure;
                            break;
                        case 18:
                            if (bBloodOxygen) {
                                getBloodoxygen.setText(R.string.heart_start_bt);
                                bloodoxygenRoundView.endTest();
                            } else {
                                getBloodoxygen.setText(R.string.heart_stop_bt);
                                if (!bloodoxygenRoundView.getThreadState()) {
                                    bloodoxygenRoundView.startTest();
                                }
                            }
                            bBloodOxygen = !bBloodOxygen;
                            break;

                    }
                }
            } else if (action.equals("rscare.ACTION_NOTIFY_SWITCH_SENSOR_TYPE_ERROR")) {
                if (operatingDialog != null) {
                    operatingDialog.hide();
                    operatingDialog.dismiss();

                    // Pressing OK resends a start for the same sensor_type, whatever the failed
                    // command was.
                    new AlertDialog.Builder(mainActivity)
                            .setTitle(R.string.app_info)
                            .setMessage(getResources().getString(R.string.action_switch_sensor_heart_mode_error))
                            .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startExcercise(sensor_type, true);
                                }
                            })
                            .show();

                }
            } else if (action.equals("rscare.ACTION_NOTIFY_SENSOR_DATA")) {
                // sensor_type takes the reported mode before the zero check. A zero reading
                // therefore still changes which test later answers are applied to.
                int mode = intent.getIntExtra("sensorType", 1);
                int value = intent.getIntExtra("sensorData", 0);
                int valueMin = intent.getIntExtra("sensorDataMin", 0);

                sensor_type = mode;

                if (value == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("sensorData", value);
                bundle.putInt("sensorDataMin", valueMin);

                // The mode travels boxed in obj and is unboxed by the handler's (int) cast. The
                // values travel in the Bundle under the same key names.
                Message msg = Message.obtain();
                msg.obj = mode;
                msg.what = 2;
                msg.setData(bundle);
                calcDataHandler.sendMessage(msg);
            } else if (action.equals("DevcieControlAppHeartSwitch")) {
                int value = intent.getIntExtra("sensorData", 0);
                int mode = intent.getIntExtra("sensorType", 1);
                if (mainActivity != null && mainActivity.getmCurFragmentName().equalsIgnoreCase("PremierMainFragment")) {
                    return;
                }
                if (value == 0) {
                    switch (mode) {
                        case 1:
                            if (bHeartStart) {
                                heartRoundView.endTest();
                                getheartdata.setText(R.string.heart_start_bt);
                            } else {
                                getheartdata.setText(R.string.heart_stop_bt);
                            }
                            bHeartStart = !bHeartStart;
                            break;
                        case 14:
                            if (b_body_temperature_Start) {
                                temperatureRoundView.endTest();
                                getTemperaturedata.setText(R.string.heart_start_bt);
                            } else {
                                getTemperaturedata.setText(R.string.heart_stop_bt);
                            }
                            b_body_temperature_Start = !b_body_temperature_Start;
                            break;
                        case 4:
                            if (bBloodPressure) {
                                bloodpressureRoundView.endTest();
                                getBloodpressure.setText(R.string.heart_start_bt);
                            } else {
                                getBloodpressure.setText(R.string.heart_stop_bt);
                            }
                            bBloodPressure = !bBloodPressure;
                            break;
                        case 18:
                            if (bBloodOxygen) {
                                bloodoxygenRoundView.endTest();
                                getBloodoxygen.setText(R.string.heart_start_bt);
                            } else {
                                getBloodoxygen.setText(R.string.heart_stop_bt);
                            }
                            bBloodOxygen = !bBloodOxygen;
                            break;
                    }
                } else {
                    switch (mode) {
                        case 1:
                            if (bHeartStart) {
                                getheartdata.setText(R.string.heart_start_bt);
                            } else {
                                getheartdata.setText(R.string.heart_stop_bt);
                            }
                            bHeartStart = !bHeartStart;
                            break;
                        case 14:
                            if (b_body_temperature_Start) {
                                temperatureRoundView.endTest();
                                getTemperaturedata.setText(R.string.heart_start_bt);
                            } else {
                                getTemperaturedata.setText(R.string.heart_stop_bt);
                            }
                            b_body_temperature_Start = !b_body_temperature_Start;
                            break;
                        case 4:
                            if (bBloodPressure) {
                                bloodpressureRoundView.endTest();
                                getBloodpressure.setText(R.string.heart_start_bt);
                            } else {
                                getBloodpressure.setText(R.string.heart_stop_bt);
                            }
                            bBloodPressure = !bBloodPressure;
                            break;
                        case 18:
                            if (bBloodOxygen) {
                                bloodoxygenRoundView.endTest();
                                getBloodoxygen.setText(R.string.heart_start_bt);
                            } else {
                                getBloodoxygen.setText(R.string.heart_stop_bt);
                            }
                            bBloodOxygen = !bBloodOxygen;
                            break;
                    }
                }
            }
        }
    };

    /**
     * The temperature, pressure, oxygen and heart tabs set this to 14, 4, 18 or 1, matching the
     * sensor codes.
     */
    @SuppressLint("SimpleDateFormat")
    private int curTestType = 1;
    /**
     * These flags are true while a test runs. They mostly flip in receiver_sensor and follow the
     * band's confirmations rather than the taps. They decide the start or stop direction, the
     * mutual exclusion between tests and the stop commands in onClick and onDestroy.
     */
    private boolean bHeartStart = false;
    private boolean b_body_temperature_Start = false;
    private boolean bBloodPressure = false;
    private boolean bBloodOxygen = false;

    /**
     * startExcercise creates a new dialog for each command, and receiver_sensor uses its presence
     * to accept an answer.
     */
    private LoadingDialog operatingDialog;

    /**
     * Sends startTestSensor with the sensor mode and bStart to BluetoothLeService. It then shows a
     * loading dialog that stays until receiver_sensor dismisses it, because outside touches do not
     * cancel it.
     */
    protected void startExcercise(int type, boolean bStart) {
        Intent syncIntent = new Intent(mainActivity, BluetoothLeService.class);
        Bundle bundle = new Bundle();
        bundle.putString("cmd", "startTestSensor");
        bundle.putInt("mode", type);
        bundle.putBoolean("bStart", bStart);

        syncIntent.putExtras(bundle);
        syncIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mainActivity.startService(syncIntent);

        // The command is sent in every case, but the dialog needs getResources, which requires the
        // fragment to be attached. While detached, no dialog is made, and receiver_sensor then
        // ignores the answer.
        if (this.isAdded()) {
            operatingDialog = new LoadingDialog(mainActivity);
            operatingDialog.setTips(getResources().getString(R.string.action_switch_sensor_heart_mode_prepaire));
            operatingDialog.setCanceledOnTouchOutside(false);
            operatingDialog.show();
        }
    }

    /**
     * initUI sets this to one decimal place, and both the initial and the live temperature texts
     * use it.
     */
    private DecimalFormat decimalFormat;
    /**
     * Created without an explicit looper, so the Handler binds to the looper of the thread that
     * constructs the fragment. It applies a sensor value to its ring and tab, and non-zero values
     * are stored through saveToDb.
     */
    @SuppressLint("HandlerLeak")
    private Handler calcDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            String userID = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "userid", "");
            BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
            String bleAddress;
            if (bdi.getBleDeviceAddress() != null)
                bleAddress = bdi.getBleDeviceAddress().replaceAll(":", "");
            else
                bleAddress = "";

            if (msg.what == 2) {
                int mode = (int) msg.obj;
                int value = msg.getData().getInt("sensorData");
                int valueMin = msg.getData().getInt("sensorDataMin");
                // ignore data that belongs to a different sensor than the one being tested
                if (sensor_type != mode) {
                    return;
                }
                // Heart rate and temperature only update while their test flag is set. Their tab
                // text and the stored history are updated either way.
                switch (sensor_type) {
                    case 1:
                        Data_Heart = String.valueOf(value);
                        if (bHeartStart) {
                            heartRoundView.setProgcess(1, value, 220, R.string.heart_rate_history, "BPM", "", R.color.white);
                        }
                        tv_main_heartrate.setText(Data_Heart);
                        tv_main_heartrate_unit.setText("BPM");
                        saveToDb(1, Data_Heart, "0");
                        break;
                    case 14:
                        Data_Temperature = String.valueOf(value);
                        if (b_body_temperature_Start) {
                            temperatureRoundView.setProgcess(14, value, 220, R.string.temperature_rate_history, "", "", R.color.white);
                        }
                        // The value is in tenths, so 372 is shown as "37.2".
                        tv_main_temperature.setText(decimalFormat.format(Integer.parseInt(Data_Temperature) * 0.1));
                        tv_main_temperature_unit.setText("℃");
                        saveToDb(14, Data_Temperature, "0");
                        break;
                    case 4:
                        // One pressure reading ends the test. The ring shows value/valueMin, for
                        // example 120 and 80 as "120/80". The animation stops and the flag is
                        // cleared here directly, not through a success broadcast.
                        if (bBloodPressure) {
                            bloodpressureRoundView.setBloodPressureProgcess(4, value + "/" + valueMin, 220, R.string.bloodpressure, "", "", R.color.white);
                            bloodpressureRoundView.endTest();
                            getBloodpressure.setText(R.string.heart_start_bt);
                            bBloodPressure = false;
                        }
                        tv_main_bloodpressure.setText(value + "/" + valueMin);
                        tv_main_bloodpressure_unit.setText("mmHg");
                        // Pressure is stored under type 17 with both numbers. initUI reads it back
                        // through types 4 and 17.
                        saveToDb(17, String.valueOf(value), String.valueOf(valueMin));
                        break;
                    case 18:
                        if (bBloodOxygen) {
                            bloodoxygenRoundView.setBloodPressureProgcess(18, value + "%", 100, R.string.bloodoxygen, "SpO2", "", R.color.white);
                        }
                        // Oxygen is shown as a percentage, so 97 becomes "97%". Its ring updates
                        // only while bBloodOxygen is set.
                        tv_main_bloodoxygen.setText(value + "%");
                        saveToDb(18, String.valueOf(value), "0");
                        break;
                }
            }
        }
    };

    /**
     * calcDataHandler sets these just before saveToDb, which resets them to "0".
     */
    private String Data_Heart = "0";
    private String Data_Temperature = "0";

    /**
     * Inserts a health history row for the current user and band. It skips null and "0" first
     * values, so an empty reading is never stored. Both values must be integer text, because
     * parseInt throws otherwise.
     */
    private void saveToDb(int sensorType, String value1, String value2) {
        if (value1 != null && !value1.equals("0")) {

            int data1 = Integer.parseInt(value1);
            int data2 = Integer.parseInt(value2);

            String userID = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "userid", "");
            BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
            String bleAddress;
            if (bdi.getBleDeviceAddress() != null)
                bleAddress = bdi.getBleDeviceAddress().replaceAll(":", "");
            else
                bleAddress = "";

            IBraceletplusSQLiteHelper.insertHealthDataHistoryInfo(iBraceletplusHelper, data1, data2, 1, sensorType, userID, bleAddress);
            //提交完成后 初始化
            Data_Heart = "0";
            Data_Temperature = "0";

        }
    }

    /**
     * A temperature, heart-rate or blood-pressure test that is still running is told to stop
     * before the fragment goes away.
     */
    @Override
    public void onDestroy() {

        if ((b_body_temperature_Start || bHeartStart || bBloodPressure)) {
            startExcercise(sensor_type, false);
        }

        super.onDestroy();
    }

    /**
     * Switches the highlighted tab and the panel below it. A running test is first stopped on the
     * band when the tap leads to a different panel. Every tab's colours and icon are then reset
     * before the chosen one is marked.
     */
    @Override
    public void onClick(View view) {

        // Any running test is stopped when the user moves to a sport, sleep or switch view. The
        // flags themselves change only when the band's answer is broadcast.
        if (bHeartStart || b_body_temperature_Start || bBloodOxygen || bBloodPressure) {
            switch (view.getId()) {
                case R.id.ll_main_tab_cal:
                case R.id.ll_main_tab_cal2:
                case R.id.ll_main_tab_distance:
                case R.id.ll_main_tab_sleep:
                case R.id.ll_main_tab_step:
                case R.id.change_sport_ll:
                case R.id.change_sleep_ll:
                    startExcercise(sensor_type, false);
                    break;
            }

        }


        // For each running test, tapping a different health tab sends a stop. Its ring animation
        // ends on any tap, even on its own tab.
        if (b_body_temperature_Start) {
            switch (view.getId()) {
                case R.id.ll_main_tab_heartrate:
                case R.id.ll_main_tab_bloodpressure:
                case R.id.ll_main_tab_bloodoxygen:
                    startExcercise(sensor_type, false);
                    break;
            }
            temperatureRoundView.endTest();
        }
        if (bHeartStart) {
            switch (view.getId()) {
                case R.id.ll_main_tab_temperature:
                case R.id.ll_main_tab_bloodpressure:
                case R.id.ll_main_tab_bloodoxygen:
                    startExcercise(sensor_type, false);
                    break;
            }
            heartRoundView.endTest();
        }
        if (bBloodPressure) {
            switch (view.getId()) {
                case R.id.ll_main_tab_temperature:
                case R.id.ll_main_tab_heartrate:
                case R.id.ll_main_tab_bloodoxygen:
                    startExcercise(sensor_type, false);
                    break;
            }
            bloodpressureRoundView.endTest();
        }
        if (bBloodOxygen) {
            switch (view.getId()) {
                case R.id.ll_main_tab_temperature:
                case R.id.ll_main_tab_heartrate:
                case R.id.ll_main_tab_bloodpressure:
                    startExcercise(sensor_type, false);
                    break;
            }
            bloodoxygenRoundView.endTest();
        }
        // All titles go grey first, and then the switch colours only the tapped tab. This keeps
        // exactly one tab highlighted after each tap.
        tv_main_step_title.setTextColor(getResources().getColor(R.color.main_text_gray1));
        tv_main_distance_title.setTextColor(getResources().getColor(R.color.main_text_gray1));
        tv_main_cal_title.setTextColor(getResources().getColor(R.color.main_text_gray1));
        tv_main_cal2_title.setTextColor(getResources().getColor(R.color.main_text_gray1));
        tv_main_sleep_title.setTextColor(getResources().getColor(R.color.main_text_gray1));
        tv_main_heartrate_title.setTextColor(getResources().getColor(R.color.main_text_gray1));
        tv_main_temperature_title.setTextColor(getResources().getColor(R.color.main_text_gray1));
        tv_main_bloodpressure_title.setTextColor(getResources().getColor(R.color.main_text_gray1));
        tv_main_bloodoxygen_title.setTextColor(getResources().getColor(R.color.main_text_gray1));

        tv_main_step.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_distance.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_cal.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_cal2.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_sleep.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_heartrate.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_temperature.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_bloodpressure.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_bloodoxygen.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_step_unit.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_distance_unit.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_cal_unit.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_cal_unit2.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_heartrate_unit.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_temperature_unit.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_bloodpressure_unit.setTextColor(getResources().getColor(R.color.main_text_gray2));
        tv_main_bloodoxygen_unit.setTextColor(getResources().getColor(R.color.main_text_gray2));
        switch (view.getId()) {
            case R.id.ll_main_tab_step: {
                tv_main_step_title.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_step.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_step_unit.setTextColor(getResources().getColor(R.color.main_text_orange));
                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_step_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step_press));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure));
                iv_main_bloodoxygen.setBackground(getResources().getDrawable(R.drawable.main_bloodoxygen));
                // The flag must be set before OnNotifyRunningData, which reads it to choose what
                // the ring draws.
                curSportFlag = SportAttr.SPORT_FLAG_STEP;
                OnNotifyRunningData();

                stepRoundView.setVisibility(View.VISIBLE);
                sleep_layout.setVisibility(View.GONE);
                getheartdata.setVisibility(View.GONE);
                getTemperaturedata.setVisibility(View.GONE);
                getBloodpressure.setVisibility(View.GONE);
                getBloodoxygen.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.GONE);
                temperatureRoundView.setVisibility(View.GONE);
                bloodpressureRoundView.setVisibility(View.GONE);
                bloodoxygenRoundView.setVisibility(View.GONE);

            }
            break;

            case R.id.ll_main_tab_distance: {
                tv_main_distance_title.setTextColor(getResources().getColor(R.color.main_text_blue));
                tv_main_distance.setTextColor(getResources().getColor(R.color.main_text_blue));
                tv_main_distance_unit.setTextColor(getResources().getColor(R.color.main_text_blue));
                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_distance_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance_press));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure));
                iv_main_bloodoxygen.setBackground(getResources().getDrawable(R.drawable.main_bloodoxygen));

                curSportFlag = SportAttr.SPORT_FLAG_DISTANCE;
                OnNotifyRunningData();
                stepRoundView.setVisibility(View.VISIBLE);
                sleep_layout.setVisibility(View.GONE);
                getheartdata.setVisibility(View.GONE);
                getTemperaturedata.setVisibility(View.GONE);
                getBloodpressure.setVisibility(View.GONE);
                getBloodoxygen.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.GONE);
                temperatureRoundView.setVisibility(View.GONE);
                bloodpressureRoundView.setVisibility(View.GONE);
                bloodoxygenRoundView.setVisibility(View.GONE);
            }
            break;
            case R.id.ll_main_tab_cal:
            case R.id.ll_main_tab_cal2: {
                tv_main_cal_title.setTextColor(getResources().getColor(R.color.main_text_green));
                tv_main_cal.setTextColor(getResources().getColor(R.color.main_text_green));
                tv_main_cal_unit.setTextColor(getResources().getColor(R.color.main_text_green));

                tv_main_cal2_title.setTextColor(getResources().getColor(R.color.main_text_green));
                tv_main_cal2.setTextColor(getResources().getColor(R.color.main_text_green));
                tv_main_cal_unit2.setTextColor(getResources().getColor(R.color.main_text_green));

                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_cal_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal_press));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal_press));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure));
                iv_main_bloodoxygen.setBackground(getResources().getDrawable(R.drawable.main_bloodoxygen));
                curSportFlag = SportAttr.SPORT_FLAG_CALORIE;
                OnNotifyRunningData();
                stepRoundView.setVisibility(View.VISIBLE);
                sleep_layout.setVisibility(View.GONE);
                getheartdata.setVisibility(View.GONE);
                getTemperaturedata.setVisibility(View.GONE);
                getBloodpressure.setVisibility(View.GONE);
                getBloodoxygen.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.GONE);
                temperatureRoundView.setVisibility(View.GONE);
                bloodpressureRoundView.setVisibility(View.GONE);
                bloodoxygenRoundView.setVisibility(View.GONE);
            }
            break;

            case R.id.ll_main_tab_temperature:
            {
                tv_main_temperature_title.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_temperature.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_temperature_unit.setTextColor(getResources().getColor(R.color.main_text_orange));

                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_temperature_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature_press));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure));
                iv_main_bloodoxygen.setBackground(getResources().getDrawable(R.drawable.main_bloodoxygen));
                sleep_layout.setVisibility(View.GONE);
                stepRoundView.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.GONE);
                temperatureRoundView.setVisibility(View.VISIBLE);
                bloodpressureRoundView.setVisibility(View.GONE);
                bloodoxygenRoundView.setVisibility(View.GONE);
                // Health tabs show only their own ring and test button. They do not call
                // OnNotifyRunningData, because the ring keeps its last reading.
                curTestType = 14;

                getheartdata.setVisibility(View.GONE);
                getBloodpressure.setVisibility(View.GONE);
                getBloodoxygen.setVisibility(View.GONE);
                getTemperaturedata.setVisibility(View.VISIBLE);
            }
            break;

            case R.id.ll_main_tab_bloodpressure:
            {
                tv_main_bloodpressure_title.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_bloodpressure.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_bloodpressure_unit.setTextColor(getResources().getColor(R.color.main_text_orange));
                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure_press));
                iv_main_bloodoxygen.setBackground(getResources().getDrawable(R.drawable.main_bloodoxygen));
                sleep_layout.setVisibility(View.GONE);
                stepRoundView.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.GONE);
                temperatureRoundView.setVisibility(View.GONE);
                bloodpressureRoundView.setVisibility(View.VISIBLE);
                bloodoxygenRoundView.setVisibility(View.GONE);
                curTestType = 4;
                getheartdata.setVisibility(View.GONE);
                getBloodpressure.setVisibility(View.VISIBLE);
                getBloodoxygen.setVisibility(View.GONE);
                getTemperaturedata.setVisibility(View.GONE);
            }
            break;

            case R.id.ll_main_tab_bloodoxygen:
            {
                tv_main_bloodoxygen_title.setTextColor(getResources().getColor(R.color.main_text_green));
                tv_main_bloodoxygen.setTextColor(getResources().getColor(R.color.main_text_green));
                tv_main_bloodoxygen_unit.setTextColor(getResources().getColor(R.color.main_text_green));

                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_bloodoxygen_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure));
                iv_main_bloodoxygen.setBackground(getResources().getDrawable(R.drawable.main_bloodoxygen_press));
                sleep_layout.setVisibility(View.GONE);
                stepRoundView.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.GONE);
                temperatureRoundView.setVisibility(View.GONE);
                bloodpressureRoundView.setVisibility(View.GONE);
                bloodoxygenRoundView.setVisibility(View.VISIBLE);
                curTestType = 18;
                getheartdata.setVisibility(View.GONE);
                getBloodpressure.setVisibility(View.GONE);
                getBloodoxygen.setVisibility(View.VISIBLE);
                getTemperaturedata.setVisibility(View.GONE);
            }
            break;
            case R.id.ll_main_tab_sleep:
            {
                tv_main_sleep_title.setTextColor(getResources().getColor(R.color.main_text_blue));
                tv_main_sleep.setTextColor(getResources().getColor(R.color.main_text_blue));
                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_sleep_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep_press));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure));
                iv_main_bloodoxygen.setBackground(getResources().getDrawable(R.drawable.main_bloodoxygen));
                sleep_layout.setVisibility(View.VISIBLE);
                stepRoundView.setVisibility(View.GONE);
                getheartdata.setVisibility(View.GONE);
                getTemperaturedata.setVisibility(View.GONE);
                getBloodpressure.setVisibility(View.GONE);
                getBloodoxygen.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.GONE);
                temperatureRoundView.setVisibility(View.GONE);
                bloodpressureRoundView.setVisibility(View.GONE);
                bloodoxygenRoundView.setVisibility(View.GONE);
                // Opening the sleep tab rebuilds the chart for curDate from the stored history.
                initSleepChart(curDate);
            }

            break;
            case R.id.ll_main_tab_heartrate:
            {
                tv_main_heartrate_title.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_heartrate.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_heartrate_unit.setTextColor(getResources().getColor(R.color.main_text_orange));
                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_heart_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart_press));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure));
                iv_main_bloodoxygen.setBackground(getResources().getDrawable(R.drawable.main_bloodoxygen));
                sleep_layout.setVisibility(View.GONE);
                stepRoundView.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.VISIBLE);
                temperatureRoundView.setVisibility(View.GONE);
                bloodpressureRoundView.setVisibility(View.GONE);
                bloodoxygenRoundView.setVisibility(View.GONE);
                getheartdata.setVisibility(View.VISIBLE);
                getBloodpressure.setVisibility(View.GONE);
                getBloodoxygen.setVisibility(View.GONE);
                getTemperaturedata.setVisibility(View.GONE);
                curTestType = 1;
            }

            break;

            // The sport switch shows the sport panel, marks the step tab as in ll_main_tab_step,
            // and redraws the step ring.
            case R.id.change_sport_ll: //运动
            {
                isShowSport = true;
                change_sport_tx.setTextColor(getResources().getColor(R.color.white));
                change_sleep_tx.setTextColor(getResources().getColor(R.color.white_50));
                change_sport_iv.setVisibility(View.VISIBLE);
                change_sleep_iv.setVisibility(View.INVISIBLE);


                main_sleep_ll.setVisibility(View.GONE);
                main_sport_ll.setVisibility(View.VISIBLE);

                tv_main_step_title.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_step.setTextColor(getResources().getColor(R.color.main_text_orange));
                tv_main_step_unit.setTextColor(getResources().getColor(R.color.main_text_orange));
                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_step_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step_press));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure));
                curSportFlag = SportAttr.SPORT_FLAG_STEP;
                OnNotifyRunningData();

                stepRoundView.setVisibility(View.VISIBLE);
                sleep_layout.setVisibility(View.GONE);
                getheartdata.setVisibility(View.GONE);
                getTemperaturedata.setVisibility(View.GONE);
                getBloodpressure.setVisibility(View.GONE);
                getBloodoxygen.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.GONE);
                temperatureRoundView.setVisibility(View.GONE);
                bloodpressureRoundView.setVisibility(View.GONE);
                bloodoxygenRoundView.setVisibility(View.GONE);
            }

            break;

            case R.id.change_sleep_ll: //睡眠
            {

                // The sleep switch shows the sleep panel and draws the chart. The sleep tab
                // colours stay grey from the reset above.
                isShowSport = false;
                change_sport_tx.setTextColor(getResources().getColor(R.color.white_50));
                change_sleep_tx.setTextColor(getResources().getColor(R.color.white));
                change_sport_iv.setVisibility(View.INVISIBLE);
                change_sleep_iv.setVisibility(View.VISIBLE);

                main_sleep_ll.setVisibility(View.VISIBLE);
                main_sport_ll.setVisibility(View.GONE);

                ll_bg.setBackground(getResources().getDrawable(R.drawable.main_sleep_bg));
                iv_main_step.setBackground(getResources().getDrawable(R.drawable.main_step));
                iv_main_distance.setBackground(getResources().getDrawable(R.drawable.main_distance));
                iv_main_cal.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_cal2.setBackground(getResources().getDrawable(R.drawable.main_cal));
                iv_main_heartrate.setBackground(getResources().getDrawable(R.drawable.main_heart));
                iv_main_sleep.setBackground(getResources().getDrawable(R.drawable.main_sleep_press));
                iv_main_temperature.setBackground(getResources().getDrawable(R.drawable.main_temperature));
                iv_main_bloodpressure.setBackground(getResources().getDrawable(R.drawable.main_bloodpressure));

                sleep_layout.setVisibility(View.VISIBLE);
                stepRoundView.setVisibility(View.GONE);
                getheartdata.setVisibility(View.GONE);
                getTemperaturedata.setVisibility(View.GONE);
                getBloodpressure.setVisibility(View.GONE);
                getBloodoxygen.setVisibility(View.GONE);
                heartRoundView.setVisibility(View.GONE);
                temperatureRoundView.setVisibility(View.GONE);
                bloodpressureRoundView.setVisibility(View.GONE);
                bloodoxygenRoundView.setVisibility(View.GONE);
                initSleepChart(curDate);

            }
            break;
        }
    }

    /**
     * Builds the sleep chart for the night before curTime. It takes the history records from
     * 11:59:00 on the day before that date up to 11:59:00 on the date itself. Each record falls
     * into a 10-minute slot counted from 21:00 and is graded by its value as high (awake), mid,
     * low or deep. The chart, the sleep total against the goal and the deep, light and awake times
     * are derived from these counts.
     */
    private void initSleepChart(String curTime) {
        SimpleDateFormat dayFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date curDay = new Date();
        try {
            // An unparseable date leaves curDay at the current time, so the window then ends
            // today.
            curDay = dayFormat.parse(curTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The window starts at 11:59:00 on the day before curDay.
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTime(curDay);
        dayCalendar.add(Calendar.DATE, -1);

        String agoTime = dayFormat.format(dayCalendar.getTime()) + " 11:59:00";

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date agoDate = formatter.parse(agoTime, new ParsePosition(0));

        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int, so the window end is exactly
        // one day later.
        Date nextDate = new Date(agoDate.getTime() + 24 * 3600 * 1000);
        String nextTime = formatter.format(nextDate);
        String userID = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "userid", "");
        BleDeviceItem bdi = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
        String bleAddress;
        if (bdi.getBleDeviceAddress() != null)
            bleAddress = bdi.getBleDeviceAddress().replaceAll(":", "");
        else
            bleAddress = "";

        HashMap<String, SportHistoryItem> alHistoryItems = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history", userID, bleAddress, 1024, agoTime, nextTime).getAlHistoryItem();

        SleepItem[] mSleepItems;
        int nIndex = 0;
        mSleepItems = new SleepItem[144];// Day24hour,24*60/10;
        int nSleepiness = 0;
        int highSleepiness = 0;
        int midSleepiness = 0;
        int lowSleepiness = 0;
        int deepSleepiness = 0;
        int nRecordCount = 0;

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat simpleTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String startLabel = getResources().getString(R.string.sleep_starttime);
        String endLabel = getResources().getString(R.string.sleep_endtime);

        // Arrays.sort orders the keys as strings, and the first and last records below are chosen
        // by that order.
        Object[] sortedKeys = alHistoryItems.keySet().toArray();
        Arrays.sort(sortedKeys);
        Calendar startCalendar = null;
        Calendar endCalendar = null;

        for (Object key : sortedKeys) {
            String[] addTimes = key.toString().split(" ");
            String[] hourMin = addTimes[1].split(":");
            int idx = 0;

            // Slot 0 starts at 21:00. For example, 22:35 gives (22 - 21) * 6 + 35 / 10 = 9, and
            // 02:15 gives (2 + 3) * 6 + 1 = 31. The last slot, 20:50 to 20:59, is 143, which still
            // fits the array.
            int hour = Integer.valueOf(hourMin[0]);
            int min = Integer.valueOf(hourMin[1]);

            if (hour >= 21) {
                idx = ((hour - 21) * 6) + (min / 10);
            } else if (hour > 21) {
                idx = 0;
            } else {
                idx = ((hour + 3) * 6) + (min / 10);
            }

            nSleepiness = alHistoryItems.get(key).getStep();
            int nSleepStatus = 0;
            nIndex++;
            // Values above 30 count as awake (status 1), 21 to 30 as mid, 11 to 20 as low and 10
            // or less as deep (status 4). For example, 40, 25, 15 and 8 fall in that order. Mid
            // and low share status 3 in the chart.
            if (nSleepiness > 30) {
                nSleepStatus = 1;
                highSleepiness++;
            } else if (nSleepiness > 20) {
                nSleepStatus = 3;
                midSleepiness++;
            } else if (nSleepiness <= 10) {
                nSleepStatus = 4;
                deepSleepiness++;
            } else {
                nSleepStatus = 3;
                lowSleepiness++;
            }
            // Two records in the same 10-minute slot leave only the later one in the chart, but
            // both are counted.
            mSleepItems[idx] = new SleepItem(nSleepStatus, 2.5f);
            nRecordCount++;

            int lastElement = sortedKeys.length - 1;
            if (nIndex == 1) {//首条记录
                // substring(10) drops the first ten characters of the record date, which are the
                // yyyy-MM-dd part in the format parsed below, so the label gets the time.
                startLabel += alHistoryItems.get(key).getAddDate().substring(10);
                Date d;
                try {
                    d = simpleDate.parse(alHistoryItems.get(key).getAddDate());
                    startCalendar = Calendar.getInstance();

                    startCalendar.setTime(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (nIndex == lastElement + 1) {//尾条记录
                Date d;
                try {
                    d = simpleDate.parse(alHistoryItems.get(key).getAddDate());
                    endCalendar = Calendar.getInstance();
                    endCalendar.setTime(d);
                    // Ten minutes are added so the end covers the last record's whole slot.
                    endCalendar.add(Calendar.MINUTE, 10);
                    endLabel += simpleDate.format(endCalendar.getTime()).substring(10);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // awake slots: the span between first and last record minus the slots spent asleep
        int nAwakeSlots = 0;
        // For example, a first record at 23:00 and a last at 06:50 give an end of 07:00. That span
        // is 48 slots, and if 40 records are mid, low or deep, 8 slots count as awake.
        if (startCalendar != null) {
            Long start = startCalendar.getTimeInMillis();
            Long end = endCalendar.getTimeInMillis();
            long span = end - start;
            nAwakeSlots = (int) (span / (10 * 60 * 1000) - lowSleepiness - midSleepiness - deepSleepiness);
        } else {
            // With no records, startCalendar stays null and highSleepiness is 0, so no awake time
            // is shown.
            nAwakeSlots = highSleepiness;
        }
        // The sleep goal is stored in hours, with a default of 12.
        int nGoalSleepHour = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "goal_sleep", String.valueOf(12)));
        // For example, 44 records with 8 awake slots give (44 - 8) * 10 = 360 minutes. That is 6 h
        // 0 min, and 360 * 100 / 720 = 50 percent of a 12-hour goal.
        int nMin = (nRecordCount - nAwakeSlots) * 10;
        int percent = nMin * 100 / (nGoalSleepHour * 60);
        int nHour = nMin / 60;
        int nResMin = nMin % 60;
        String result = String.format(mainActivity.getResources().getString(R.string.chart_sleep_period_fmt), nHour, nResMin);

        int nDeepMin = ((deepSleepiness) * 10);
        int nDeepHour = nDeepMin / 60;
        int nDeepResMin = nDeepMin % 60;
        String deepResult = String.format(mainActivity.getResources().getString(R.string.chart_sleep_period_fmt), nDeepHour, nDeepResMin);

        mSleepTasksView.setProgress(
                percent,
                startLabel,
                endLabel,
                result,

                getString(R.string.daily_sleep),
                getResources().getString(R.string.chart_sleep_deep) + deepResult,
                (float) -135.0,
                mSleepItems);

        // The deep time is shown as zero-padded hours and minutes, so 9 deep slots (90 minutes)
        // show as "01:30".
        sleep_deep_tv.setText(String.format("%1$02d:%2$02d", nDeepHour, nDeepResMin));

        // Light sleep adds the low and mid slots, so 20 slots show as "03:20".
        int nLightHour = (lowSleepiness + midSleepiness) * 10 / 60;
        int nLightResMin = (lowSleepiness + midSleepiness) * 10 % 60;
        sleep_light_tv.setText(String.format("%1$02d:%2$02d", nLightHour, nLightResMin));

        int nAwakeHour = nAwakeSlots * 10 / 60;
        int nAwakeResMin = nAwakeSlots * 10 % 60;
        sleep_awake_tv.setText(String.format("%1$02d:%2$02d", nAwakeHour, nAwakeResMin));
        tv_main_sleep.setText(result);
    }

    /**
     * Clears a pending OTA state while the band is connected. Otherwise, when otaState is 1, it
     * registers mUpdateReceiver and starts a scan so the band can be found under its update name.
     * States 0 and 1 are the disconnected and connecting codes.
     */
    private void initOtaTest() {
        int ble_connect_state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "cur_ble_state", String.valueOf(0)));
        if (ble_connect_state != 0 && ble_connect_state != 1) {
            IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "otaState", String.valueOf(0));
        } else if (Integer.parseInt(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "otaState", String.valueOf(0))) == 1) {
            IntentFilter filterIntent = new IntentFilter();
            filterIntent.addAction("LAFIT.ACTION_NOTIFY_SCAN_DEVICE_TIMEOUT");
            filterIntent.addAction("INTEXFITRIST.SCANDEVICEDATA_BROADCAST");
            registerAppReceiver(mUpdateReceiver, filterIntent);
            otaScanRegistered = true;
            mainActivity.scanLeDevice(true);
        }
    }

    /**
     * From API 33 (TIRAMISU), a receiver registered at runtime must declare whether it is
     * exported. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it. Every
     * receiver is registered on mainActivity, which is also where onDetach unregisters them.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mainActivity.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mainActivity.registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * The sport and sleep switch set this: true while the sport panel is shown, false for sleep.
     */
    private boolean isShowSport = true;

}
