/*
 * Shows the settings page for a bound band: its name, firmware version, last sync time, battery
 * level and the app version, plus rows that open other settings screens. Some rows open only when
 * a band is bound and connected. onCreateView and onResume both read the bound device through
 * IBraceletplusSQLiteHelper and fill the views from stored running data. onResume also pushes
 * parameters to the band and reruns the firmware check. A broadcast receiver, registered in
 * onCreateView and unregistered in onDestroy, handles firmware-version and battery broadcasts; the
 * firmware one starts a background HTTP POST whose reply reaches firmwareUpgradeHandler, which
 * stores the server version, reruns showNewFwVersion and rebroadcasts the version and URL.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.BleDeviceItem;
import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.BluetoothLeService;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.OtaActivity;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.SysUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.imid.view.SwitchButton;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the row layouts, and onClick dispatches on the id of the
 * clicked view.
 */
public class PremierSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Cast from getActivity() in onCreateView and null until then; the receiver, the handler and
     * setparamToDevice all dereference it.
     */
    private PremierMainActivity mainActivity;
    private LinearLayout mydevice_layout, setdevice_layout, ota_layout, userinfo_layout, goal_layout, push_layout, user_manual_layout,
            about_layout, feedback_layout, google_fit;
    private TextView app_tv, setting_device_tx, firmware_tv, last_sync_time_tv, devcie_name_tv, battery_power_tv;
    private TextView newFw_text;
    /**
     * iv_red_circle is the update marker that showNewFwVersion shows or hides.
     */
    private ImageView device_iv, iv_red_circle;
    private SwitchButton google_fit_switch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A host that is not a PremierMainActivity makes this cast throw ClassCastException; with
        // no host, no view is returned and every view field stays null.
        mainActivity = (PremierMainActivity) this.getActivity();
        if (mainActivity == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_setting_premier, container, false);

        ota_layout = (LinearLayout) view.findViewById(R.id.ota_layout);
        userinfo_layout = (LinearLayout) view.findViewById(R.id.userinfo_layout);
        goal_layout = (LinearLayout) view.findViewById(R.id.goal_layout);
        mydevice_layout = (LinearLayout) view.findViewById(R.id.mydevice_layout);
        setdevice_layout = (LinearLayout) view.findViewById(R.id.setdevice_layout);
        push_layout = (LinearLayout) view.findViewById(R.id.push_layout);
        user_manual_layout = (LinearLayout) view.findViewById(R.id.user_manual_layout);
        about_layout = (LinearLayout) view.findViewById(R.id.about_layout);
        feedback_layout = (LinearLayout) view.findViewById(R.id.feedback_layout);
        google_fit = (LinearLayout) view.findViewById(R.id.google_fit);
        google_fit_switch = (SwitchButton) view.findViewById(R.id.google_fit_switch);
        iv_red_circle = (ImageView) view.findViewById(R.id.iv_red_circle);

        device_iv = (ImageView) view.findViewById(R.id.device_iv);
        setting_device_tx = (TextView) view.findViewById(R.id.setting_device_tx);
        devcie_name_tv = (TextView) view.findViewById(R.id.devcie_name_tv);
        last_sync_time_tv = (TextView) view.findViewById(R.id.last_sync_time_tv);
        firmware_tv = (TextView) view.findViewById(R.id.firmware_tv);
        app_tv = (TextView) view.findViewById(R.id.app_tv);
        battery_power_tv = (TextView) view.findViewById(R.id.battery_power_tv);
        ota_layout.setOnClickListener(this);
        userinfo_layout.setOnClickListener(this);
        goal_layout.setOnClickListener(this);
        mydevice_layout.setOnClickListener(this);
        setdevice_layout.setOnClickListener(this);
        push_layout.setOnClickListener(this);
        user_manual_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        newFw_text = (TextView) view.findViewById(R.id.newFw_text);
        //是否启用google_fit
        google_fit_switch.setChecked(Boolean.valueOf(IBraceletplusSQLiteHelper.getRunningData(mainActivity.iBraceletplusHelper, "Enable_google_fit", "false")));
        // The initial state comes from the stored "Enable_google_fit" value, and Boolean.valueOf
        // reads only "true", in any letter case, as on. setChecked runs before this listener is
        // attached, so restoring the state neither writes it back nor opens Google Fit.
        google_fit_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists the choice and mirrors it in the static
                // PremierMainActivity.google_fit_enable. Only switching on calls OpenGoogleFit;
                // switching off just records false.
                IBraceletplusSQLiteHelper.addRunningData(mainActivity.iBraceletplusHelper, "Enable_google_fit", String.valueOf(isChecked));
                PremierMainActivity.google_fit_enable = isChecked;
                if (isChecked)
                    mainActivity.OpenGoogleFit();
            }
        });


        // Listens for firmware-version and battery broadcasts while the fragment lives; the
        // matching unregisterReceiver call is in onDestroy.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("INTEXFITRIST.ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION");
        iFilter.addAction("INTEXFITRIST.BATTERYDATA_BROADCAST");
        // Android 14 (the target) refuses an app receiver registered without an export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.getActivity().registerReceiver(receiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            this.getActivity().registerReceiver(receiver, iFilter);
        // Same refresh as in onResume, run once when the view is built, and skipped if
        // setting_device_tx is not in the layout. The name starts as "????" and changes only when
        // a 12-character firmware string is available.
        if (setting_device_tx != null) {
            devcie_name_tv.setText("????");
            //获取手环设备
            BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(BleFragmentActivity.iBraceletplusHelper);
            // No bound device: the label and the arrow turn red, and firmware, sync time and
            // battery all show "----".
            if (bleDeviceItem.getBleDeviceAddress() == null) {
                setting_device_tx.setTextColor(this.getResources().getColor(R.color.red));
                firmware_tv.setText(getResources().getString(R.string.firmware_version) + "----");
                last_sync_time_tv.setText(getResources().getString(R.string.settings_sync_time) + "----");
                battery_power_tv.setText(getResources().getString(R.string.settings_battery_power) + "----");
                device_iv.setBackground(this.getResources().getDrawable(R.drawable.setting_right_red));
            } else {
                device_iv.setBackground(this.getResources().getDrawable(R.drawable.setting_right));
                setting_device_tx.setTextColor(getResources().getColor(R.color.text_grey));
                String device_fw = mainActivity.getdeviceVersion();
                // The firmware string is read by position: characters 4 to 7 are the model and 8
                // to 11 the version shown. For the model part "W4S_" the name shows "W4S" once
                // underscores are removed, and the battery row is hidden. Any other length leaves
                // the name as "????" and the firmware text as laid out.
                if (device_fw != null && device_fw.length() == 12) {
                    String mymodel = device_fw.substring(4, 8);
                    firmware_tv.setText(getResources().getString(R.string.firmware_version)
                            + device_fw.substring(8, 12));
                    if (mymodel.equalsIgnoreCase("WAVE"))
                        devcie_name_tv.setText("Wave");
                    else
                        devcie_name_tv.setText(mymodel.replace("_", ""));
                    if (mymodel.equalsIgnoreCase("W4S_")) {
                        battery_power_tv.setVisibility(View.GONE);
                    }
                }
                String uid = IBraceletplusSQLiteHelper.getRunningData(mainActivity.iBraceletplusHelper, "userid", "");
                String mac = "";
                // Colons are stripped so the address fits into the per-device keys;
                // "12:34:56:78:9A:BC" becomes "123456789ABC".
                if (bleDeviceItem.getBleDeviceAddress() != null)
                    mac = bleDeviceItem.getBleDeviceAddress().replaceAll(":", "");
                // The last-sync key combines the stored user id and the stripped address. The
                // default "0" means never synced and shows "----". Any other value is formatted by
                // DateFormat as epoch milliseconds in the time_sort pattern. A stored value that
                // is not a long makes Long.valueOf throw NumberFormatException.
                long synctime = Long.valueOf(IBraceletplusSQLiteHelper.
                        getRunningData(mainActivity.iBraceletplusHelper, String.format("User_%1$s_Mac_%2$s_Last_Read_Band_Data_Time", uid, mac), String.valueOf(0)));
                SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.time_sort), Locale.getDefault());
                String timeSync = "----";
                if (synctime != 0)
                    timeSync = df.format(synctime);
                last_sync_time_tv.setText(getResources().getString(R.string.settings_sync_time) + timeSync);
                // Battery is read per address under DEVICE_POWER_MAC_<mac>, with 0 as the default.
                // SysUtils.getBatteryPower then returns it as stored.
                int battery = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(mainActivity.iBraceletplusHelper, String.format("DEVICE_POWER_MAC_%1$s", mac), String.valueOf(0)));
                battery = SysUtils.getBatteryPower(battery, device_fw);
                battery_power_tv.setText(getResources().getString(R.string.settings_battery_power) + battery + "%");
            }
        }


        // The app version label is "V" followed by versionName from the package manager. A
        // NameNotFoundException is only logged and leaves the label as laid out.
        try {
            PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            app_tv.setText(getResources().getString(R.string.settings_app) + "V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the onCreateView refresh each time the page returns to the foreground, so
        // changes made in the screens opened from onClick show up here.
        if (setting_device_tx != null) {
            devcie_name_tv.setText("????");
            //获取手环设备
            BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(BleFragmentActivity.iBraceletplusHelper);
            if (bleDeviceItem.getBleDeviceAddress() == null) {
                setting_device_tx.setTextColor(this.getResources().getColor(R.color.red));
                firmware_tv.setText(getResources().getString(R.string.firmware_version) + "----");
                last_sync_time_tv.setText(getResources().getString(R.string.settings_sync_time) + "----");
                battery_power_tv.setText(getResources().getString(R.string.settings_battery_power) + "----");
                device_iv.setBackground(this.getResources().getDrawable(R.drawable.setting_right_red));
            } else {
                device_iv.setBackground(this.getResources().getDrawable(R.drawable.setting_right));
                setting_device_tx.setTextColor(getResources().getColor(R.color.text_grey));
                String device_fw = mainActivity.getdeviceVersion();
                if (device_fw != null && device_fw.length() == 12) {
                    String mymodel = device_fw.substring(4, 8);
                    firmware_tv.setText(getResources().getString(R.string.firmware_version)
                            + device_fw.substring(8, 12));
                    if (mymodel.equalsIgnoreCase("WAVE"))
                        devcie_name_tv.setText("Wave");
                    else
                        devcie_name_tv.setText(mymodel.replace("_", ""));
                    if (mymodel.equalsIgnoreCase("W4S_")) {
                        battery_power_tv.setVisibility(View.GONE);
                    }
                }
                String uid = IBraceletplusSQLiteHelper.getRunningData(mainActivity.iBraceletplusHelper, "userid", "");
                String mac = "";
                if (bleDeviceItem.getBleDeviceAddress() != null)
                    mac = bleDeviceItem.getBleDeviceAddress().replaceAll(":", "");
                long synctime = Long.valueOf(IBraceletplusSQLiteHelper.
                        getRunningData(mainActivity.iBraceletplusHelper, String.format("User_%1$s_Mac_%2$s_Last_Read_Band_Data_Time", uid, mac), String.valueOf(0)));
                SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.time_sort), Locale.getDefault());
                String timeSync = "----";
                if (synctime != 0)
                    timeSync = df.format(synctime);
                last_sync_time_tv.setText(getResources().getString(R.string.settings_sync_time) + timeSync);
                int battery = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(mainActivity.iBraceletplusHelper, String.format("DEVICE_POWER_MAC_%1$s", mac), String.valueOf(0)));
                battery = SysUtils.getBatteryPower(battery, device_fw);
                battery_power_tv.setText(getResources().getString(R.string.settings_battery_power) + battery + "%");
                // what User info and Goals saved while away goes to the bound band
                setparamToDevice();
            }
        }
        // Runs whether or not a device is bound. With no address, the keys end in an empty mac.
        showNewFwVersion();
    }

    /**
     * Compares the server firmware version stored by firmwareUpgradeHandler with the band's stored
     * version, then shows or hides the red dot and the update text. Both sides go through the same
     * char-code encoding from index 9, so only the last three characters of the 12-character
     * device string count.
     */
    private void showNewFwVersion() {
        BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(BleFragmentActivity.iBraceletplusHelper);
        String mac = "";
        if (bleDeviceItem.getBleDeviceAddress() != null)
            mac = bleDeviceItem.getBleDeviceAddress().replaceAll(":", "");
        //比较固件版本
        String serverVer = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, String.format("P_ServiceFwVersion_%1$s", mac), "");
        char[] ver_s = serverVer.toCharArray();
        String tmp = "";
        // Builds a comparable number by joining the char codes of the characters from index 9
        // onward, not their digit values. For a tail of "123" the codes 49, 50 and 51 give
        // "495051", so 495051. An empty value, or one of nine characters or fewer, yields "", which
        // fails parsing below and counts as 0.
        for (int i = 9; i < ver_s.length; i++) {
            tmp = tmp + String.valueOf(((int) ver_s[i]));
        }
        String serverCode = tmp;
        // The band's version is read under device_fw_<mac>. Anything other than exactly 12
        // characters returns early and leaves the notice as it was.
        String deviceVersionString = IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "device_fw_" + mac, "");
        if (deviceVersionString == null || deviceVersionString.length() != 12)
            return;
        String model = deviceVersionString.substring(4, 8);
        if (model.equalsIgnoreCase("W4S_"))
            if (deviceVersionString.equals("null0000"))
                return;
        // Encodes device characters 9 to 11 the same way; a tail of "105" becomes "494853".
        ver_s = deviceVersionString.toCharArray();
        tmp = "";
        for (int i = 9; i < ver_s.length; i++) {
            tmp = tmp + String.valueOf(((int) ver_s[i]));
        }
        deviceVersionString = tmp;

        // A parse failure, including an empty string or a number beyond the int range, leaves the
        // value at 0. With both values at 0, the no-update text is shown.
        int serverInt = 0;
        try {
            serverInt = Integer.valueOf(serverCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int deviceInt = 0;
        try {
            deviceInt = Integer.valueOf(deviceVersionString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only a strictly larger server number shows the red dot and the formatted message with
        // the raw server string; an equal or lower one shows the no-update text. The isAdded check
        // keeps getResources from running on a detached fragment.
        if (serverInt > deviceInt) {
            if (newFw_text != null && isAdded()) {
                iv_red_circle.setVisibility(View.VISIBLE);
                newFw_text
                        .setText(String.format(getResources().getString(R.string.action_new_firmware_message_fmt), serverVer));
            }

        }
        else {
            if (newFw_text != null && isAdded()) {
                iv_red_circle.setVisibility(View.GONE);
                newFw_text.setText("");
                newFw_text.setText(getResources().getString(R.string.autoupdate_no_update));
            }
        }

    }


    /**
     * Registered without a scheduler handler, so onReceive runs on the main thread and can update
     * views directly.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            final String action = data.getAction();

            if (action.equals("INTEXFITRIST.ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION")) {

                String device_fw = mainActivity.getdeviceVersion();
                if (device_fw.length() == 12) {
                    firmware_tv.setText(getResources().getString(R.string.firmware_version)
                            + device_fw.substring(8, 12).replace("_", ""));

                }

                // The local comparison runs first, using the stored server version. The server
                // query then runs on a worker thread, because Android forbids network access on
                // the main thread. Its reply comes back through firmwareUpgradeHandler under the
                // "result" key.
                showNewFwVersion();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.getData().putString("result", firmwareUpgrade(mainActivity.getdeviceVersion()));
                        firmwareUpgradeHandler.sendMessage(msg);
                    }
                }).start();

            } else if (action.equals("INTEXFITRIST.BATTERYDATA_BROADCAST")) {
                // The level defaults to 0 when the extra is missing. It is saved under
                // temp_battery_value and shown as received, without the SysUtils conversion used
                // by the page refresh.
                int battery_level = data.getIntExtra("battery", 0);
                IBraceletplusSQLiteHelper.addRunningData(mainActivity.iBraceletplusHelper, "temp_battery_value", String.valueOf(battery_level));
                if (battery_power_tv != null) {
                    battery_power_tv.setText(getResources().getString(R.string.settings_battery_power) + battery_level + "%");
                }
            }
        }
    };


    /**
     * Expects the message Bundle to carry "result" as JSON with updateInfo.versionCode and
     * updateInfo.fwUrl as strings, keeps the version under P_ServiceFwVersion_<mac>, shows the
     * notice and rebroadcasts them with errorCode 0. An empty result is ignored. Parse errors,
     * non-string values and a detached fragment end in the catch blocks and send nothing.
     */
    Handler firmwareUpgradeHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Built without a Looper argument, so the handler delivers on the looper of the thread
            // that constructs the fragment, not on the worker thread that sends the message.
            String result = msg.getData().getString("result");
            JSONObject jsonObject;
            try {
                if (TextUtils.isEmpty(result))
                    return true;
                jsonObject = new JSONObject(result);
                JSONObject upinfo = jsonObject.getJSONObject("updateInfo");
                String serverVersionString = (String) upinfo.get("versionCode");
                String serverUrl = (String) upinfo.get("fwUrl");
                // The version is stored before showNewFwVersion runs so the comparison sees it.
                // The key strips colons from the bound address, matching the key read in
                // showNewFwVersion; a null address throws and lands in the generic catch.
                IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, "P_ServiceFwVersion_"
                        + IBraceletplusSQLiteHelper.getBleDeviceInfo(BleFragmentActivity.iBraceletplusHelper).getBleDeviceAddress().replaceAll(":", ""), serverVersionString);
                showNewFwVersion();
                // The rebroadcast uses an action that this fragment's receiver does not listen
                // for, so it does not come back here.
                Intent intent = new Intent("LAFIT.ACTION_NOTIFY_SERVER_FIRMWARE_VERSION_CurrentPage");
                intent.putExtra("errorCode", 0);
                intent.putExtra("firmwareVer", serverVersionString);
                intent.putExtra("url", serverUrl);
                getActivity().sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so the receiver does not outlive the
        // fragment.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Runs on the worker thread started by the receiver. The URL is the fw_upgrade_xml string with
     * the firmware version formatted into it, and the form body carries
     * method=bracelet.firmwareupgrade. The method returns the raw response body, or "" if the
     * fragment is detached or any exception occurs first; the handler ignores "".
     */
    private String firmwareUpgrade(String firmwareVer) {
        String result = "";
        if(!isAdded())
            return  result;

        try {

            HttpPost httpPost = new HttpPost(String.format(getString(R.string.fw_upgrade_xml), firmwareVer));
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("method", "bracelet.firmwareupgrade"));
            httpPost.setEntity(new UrlEncodedFormEntity(pairs));

            DefaultHttpClient client = new DefaultHttpClient();

            HttpResponse httpResponse = client.execute(httpPost);
            result = EntityUtils.toString(httpResponse.getEntity());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows an info dialog with the given string resource and a single OK button; the empty
     * listener means OK only dismisses it.
     */
    private void ShowAlertDialog(int stringid) {
        new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.app_info)
                .setMessage(getResources().getString(stringid))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();

    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // One Intent is reused by the branches that only set its class, while the OTA and
        // user-manual branches build their own.
        Intent intent = new Intent();

        // cur_ble_state is read with a default of 0, so a state that was never stored counts as
        // not connected.
        int cur_state = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, "cur_ble_state", String.valueOf(0)));
        //获取手环设备
        BleDeviceItem deviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(BleFragmentActivity.iBraceletplusHelper);
        // A gate that runs before dispatch: for the listed ids, a missing device or an unconnected
        // state shows the alert and returns. The cases fall through and the switch ends after the
        // check, so every other id passes untouched. Of these six ids, only setdevice_layout and
        // push_layout get listeners in this fragment.
        switch (v.getId()) {
            case R.id.alarm_sit_long_layout:
            case R.id.alarm_set_layout:
            case R.id.drink_water_layout:
            case R.id.aaronli_mode_layout:
            case R.id.setdevice_layout:
            case R.id.push_layout:
                if (deviceItem.getBleDeviceAddress() == null) {
                    ShowAlertDialog(R.string.app_device_error_not_available);
                    return;
                }
                // states 0 and 1: device not connected yet
                if (cur_state == 0
                        || cur_state == 1)
                {
                    ShowAlertDialog(R.string.app_device_error_not_available);
                    return;
                }
        }

        // Opens the screen for the clicked row. feedback_layout has a listener but no case here,
        // so clicking it does nothing.
        switch (v.getId()) {
            // OTA is not in the gate above, so it runs its own device and connection check with
            // the same alert.
            case R.id.ota_layout:
                if (deviceItem.getBleDeviceAddress() != null) {
                    if (!(cur_state == 0
                            || cur_state == 1)) {

                        intent = new Intent();
                        intent.setClass(getActivity(), OtaActivity.class);
                        startActivity(intent);
                    } else
                        ShowAlertDialog(R.string.app_device_error_not_available);
                } else {
                    ShowAlertDialog(R.string.app_device_error_not_available);
                }
                break;
            case R.id.userinfo_layout:
                intent.setClass(mainActivity, PremierSettingUserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.goal_layout:
                intent.setClass(mainActivity, PremierGoalActivity.class);
                startActivity(intent);
                break;
            case R.id.mydevice_layout:
                intent.setClass(mainActivity, PremierSettingDeviceInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.setdevice_layout:
                intent.setClass(mainActivity, SettingDeviceParameterActivity.class);
                startActivity(intent);
                break;
            case R.id.push_layout:
                intent.setClass(mainActivity, AppShowNotificationActivity.class);
                startActivity(intent);
                break;
            // The user manual also needs a bound, connected band, and its title goes in the extras
            // as "title_name".
            case R.id.user_manual_layout:
                if (deviceItem.getBleDeviceAddress() != null) {
                    if (!(cur_state == 0
                            || cur_state == 1)) {
                        intent = new Intent(getActivity(), HtmlContentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title_name", getResources().getString(R.string.user_manual));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else
                        ShowAlertDialog(R.string.app_device_error_not_available);
                } else {
                    ShowAlertDialog(R.string.app_device_error_not_available);
                }
                break;
            case R.id.about_layout:
                intent.setClass(mainActivity, PremierAboutActivity.class);
                startActivity(intent);
                break;


        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Asks BluetoothLeService to push parameters by starting it with cmd "setparams" in the
     * extras. onResume calls this only when a device is bound.
     */
    protected void setparamToDevice() {
        Intent intent = new Intent(mainActivity, BluetoothLeService.class);
        Bundle bundle = new Bundle();
        bundle.putString("cmd", "setparams");
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startService(intent);

    }
}
