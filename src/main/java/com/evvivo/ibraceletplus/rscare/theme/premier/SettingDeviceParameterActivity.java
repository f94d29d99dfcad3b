/*
 * Loads DistanceUnit into a two-button group. On save it stores the picked unit, starts
 * BluetoothLeService with cmd setparams, and closes.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.evvivo.ibraceletplus.rscare.BluetoothLeService;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;

/**
 * The band's parameters: DistanceUnit, 0 for km and 1 for miles. Saving stores them and has
 * BluetoothLeService send them to the band (setparams).
 */
public class SettingDeviceParameterActivity extends Activity {

    private IBraceletplusSQLiteHelper iBraceletplusHelper;
    private RadioGroup rgDistanceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_device_parameter);
        iBraceletplusHelper = new IBraceletplusSQLiteHelper(this, "ibraceletplus.db", null, 1);

        rgDistanceUnit = (RadioGroup) findViewById(R.id.rgDistanceUnit);
        String unit = IBraceletplusSQLiteHelper.getRunningData(iBraceletplusHelper, "DistanceUnit", "0");
        // Any stored value other than "1", including the default "0", checks the km button.
        rgDistanceUnit.check(unit.equals("1") ? R.id.rbMile : R.id.rbKm);

        findViewById(R.id.llSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mile button gives "1", so no selection saves "0".
                String unit = rgDistanceUnit.getCheckedRadioButtonId() == R.id.rbMile ? "1" : "0";
                // The store is written before the service is started with the command.
                IBraceletplusSQLiteHelper.addRunningData(iBraceletplusHelper, "DistanceUnit", unit);

                Intent intent = new Intent(SettingDeviceParameterActivity.this, BluetoothLeService.class);
                Bundle bundle = new Bundle();
                // The command travels as the "cmd" string extra, the same key the device screen's
                // startBleService uses.
                bundle.putString("cmd", "setparams");
                intent.putExtras(bundle);
                startService(intent);
                finish();
            }
        });
    }
}
