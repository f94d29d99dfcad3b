package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.os.Bundle;

import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.R;

/** The main screen. */
public class PremierMainActivity extends BleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_premier);
	}
}
