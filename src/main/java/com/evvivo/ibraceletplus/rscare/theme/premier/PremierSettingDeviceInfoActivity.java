/*
 * Shows one of two layouts chosen by showDevice: the bound band's rows with an unbind button, or a
 * scan button and a list of found bands. Scanning, binding and unbinding each send a command to
 * BluetoothLeService through startBleService. Results come back as broadcasts to the receiver,
 * which adds found bands, re-enables the scan on timeout, or re-reads the store. The receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.BleDeviceItem;
import com.evvivo.ibraceletplus.rscare.BluetoothLeService;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;

import java.util.ArrayList;

/** The bound band (name, address, firmware, battery); scans for bands to bind one, and unbinds it. */
public class PremierSettingDeviceInfoActivity extends Activity {

    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    private TextView tvDeviceName, tvDeviceAddress, tvDeviceFirmware, tvDeviceBattery, tvScan;
    private LinearLayout llScan, llUnbind;
    private ListView lvDevices;
    private ArrayAdapter<String> devicesAdapter;
    /**
     * foundAddresses and foundNames run in step with the adapter's rows, so a list position
     * indexes all three; they must be cleared together.
     */
    private final ArrayList<String> foundAddresses = new ArrayList<String>();
    private final ArrayList<String> foundNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_device_info);
        iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);

        tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
        tvDeviceAddress = (TextView) findViewById(R.id.tvDeviceAddress);
        tvDeviceFirmware = (TextView) findViewById(R.id.tvDeviceFirmware);
        tvDeviceBattery = (TextView) findViewById(R.id.tvDeviceBattery);
        tvScan = (TextView) findViewById(R.id.tvScan);
        llScan = (LinearLayout) findViewById(R.id.llScan);
        llUnbind = (LinearLayout) findViewById(R.id.llUnbind);
        lvDevices = (ListView) findViewById(R.id.lvDevices);
        // The adapter gets its own list, so clearing it does not touch the two found lists.
        devicesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvDevices.setAdapter(devicesAdapter);

        llScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foundAddresses.clear();
                foundNames.clear();
                devicesAdapter.clear();
                // The button stays disabled until the scan-timeout broadcast or a pick re-enables
                // it, which blocks a second scan_start in the middle of a scan.
                llScan.setEnabled(false);
                tvScan.setText(R.string.band_scanning);
                startBleService("scan_start");
            }
        });
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position picks the address and name saved as the bound band.
                IBraceletplusSQLiteHelper.bindBleDevice(iBraceletplusHelper, foundAddresses.get(position), foundNames.get(position));
                // The scan is stopped before connect_test is sent, then the list is emptied and
                // the scan button reset for a later scan.
                startBleService("scan_stop");
                startBleService("connect_test");
                foundAddresses.clear();
                foundNames.clear();
                devicesAdapter.clear();
                llScan.setEnabled(true);
                tvScan.setText(R.string.band_scan);
                // Re-reading the store swaps to the bound layout, which hides the scan row and the
                // list.
                showDevice();
            }
        });
        llUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PremierSettingDeviceInfoActivity.this)
                        .setMessage(R.string.band_unbind_confirm)
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IBraceletplusSQLiteHelper.unbindBleDevice(iBraceletplusHelper);
                                // the service drops its link to a band no longer bound
                                startBleService("connect_test");
                                // With the band unbound, showDevice shows "----" and brings the
                                // scan row back.
                                showDevice();
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, null)
                        .show();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("INTEXFITRIST.SCANDEVICEDATA_BROADCAST");
        filter.addAction("LAFIT.ACTION_NOTIFY_SCAN_DEVICE_TIMEOUT");
        filter.addAction("INTEXFITRIST.ACTION_NOTIFY_GET_DEVICEVERSION");
        filter.addAction("INTEXFITRIST.BATTERYDATA_BROADCAST");
        // RECEIVER_NOT_EXPORTED exists from API 33, so older systems use the two-argument call;
        // the flag keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        showDevice();
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate; the receiver touches this screen's views, so it must
        // not outlive them.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void startBleService(String cmd) {
        Intent intent = new Intent(this, BluetoothLeService.class);
        intent.putExtra("cmd", cmd);
        startService(intent);
    }

    /** The bound band's rows, or "----" and the scan while none is bound. */
    private void showDevice() {
        BleDeviceItem bleDeviceItem = IBraceletplusSQLiteHelper.getBleDeviceInfo(iBraceletplusHelper);
        // A null address is the test used for "no band bound".
        boolean bound = bleDeviceItem.getBleDeviceAddress() != null;
        if (bound) {
            // Keys are built from the address without colons, e.g. AA:BB:CC:DD:EE:FF gives
            // device_fw_AABBCCDDEEFF.
            String mac = bleDeviceItem.getBleDeviceAddress().replaceAll(":", "");
            String fw = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "device_fw_" + mac, "");
            tvDeviceName.setText(bleDeviceItem.getBleDeviceName());
            tvDeviceAddress.setText(bleDeviceItem.getBleDeviceAddress());
            // Only a firmware value of exactly 12 characters is shown, as its last four
            // (characters 8 to 11); an empty or other-length value shows "----".
            tvDeviceFirmware.setText(fw.length() == 12 ? fw.substring(8, 12) : "----");
            // A battery level that was never stored shows as 0%.
            tvDeviceBattery.setText(IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DEVICE_POWER_MAC_" + mac, "0") + "%");
        } else {
            tvDeviceName.setText("----");
            tvDeviceAddress.setText("----");
            tvDeviceFirmware.setText("----");
            tvDeviceBattery.setText("----");
        }
        llUnbind.setVisibility(bound ? View.VISIBLE : View.GONE);
        llScan.setVisibility(bound ? View.GONE : View.VISIBLE);
        lvDevices.setVisibility(bound ? View.GONE : View.VISIBLE);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("INTEXFITRIST.SCANDEVICEDATA_BROADCAST")) {
                String address = intent.getStringExtra("device_address");
                // A found band is added only while the scan row is shown, that is while no band is
                // bound, and an address already listed is skipped.
                if (llScan.getVisibility() == View.VISIBLE && !foundAddresses.contains(address)) {
                    String name = intent.getStringExtra("device_name");
                    foundAddresses.add(address);
                    foundNames.add(name);
                    // Each row is the name, or nothing when the broadcast carries none, above the
                    // address.
                    devicesAdapter.add((name != null ? name : "") + "\n" + address);
                }
            } else if (action.equals("LAFIT.ACTION_NOTIFY_SCAN_DEVICE_TIMEOUT")) {
                llScan.setEnabled(true);
                tvScan.setText(R.string.band_scan);
            } else {
                // The firmware and battery broadcasts only trigger a re-read of the store into the
                // rows.
                showDevice();
            }
        }
    };
}
