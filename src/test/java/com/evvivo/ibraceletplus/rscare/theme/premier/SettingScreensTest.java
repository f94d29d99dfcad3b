package com.evvivo.ibraceletplus.rscare.theme.premier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.OtaActivity;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.host.Band;
import com.evvivo.ibraceletplus.rscare.host.ServiceStarter;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

import me.imid.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J17–J22: the settings tab of the main screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	private static final String MAC = "AA:BB:CC:DD:EE:01";

	private ActivityController<PremierMainActivity> controller;
	private PremierMainActivity main;
	private View tab;

	@Test
	public void withoutBandRowsShowDashesInRedAndGatedRowsRefuse() {
		openSettingsTab();
		assertEquals(main.getResources().getColor(R.color.red), text(R.id.setting_device_tx).getCurrentTextColor());
		assertEquals("Firmware: ----", text(R.id.firmware_tv).getText().toString());
		assertEquals("Last sync: ----", text(R.id.last_sync_time_tv).getText().toString());
		assertEquals("Battery: ----", text(R.id.battery_power_tv).getText().toString());
		assertEquals("App version: V1.0.0", text(R.id.app_tv).getText().toString());
		for (int id : new int[] { R.id.setdevice_layout, R.id.push_layout, R.id.ota_layout, R.id.user_manual_layout }) {
			assertRefused(id);
		}
		// bound but not yet connected (state 1) is refused the same way
		bindBand("1");
		assertRefused(R.id.setdevice_layout);
		assertRefused(R.id.user_manual_layout);
	}

	@Test
	public void connectedBandShowsItsRowsAndOpensGatedScreens() {
		bindBand("2");
		String mac = MAC.replace(":", "");
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, "device_fw_" + mac, "0001W6SB0102");
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, "DEVICE_POWER_MAC_" + mac, "80");
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper,
				"User__Mac_" + mac + "_Last_Read_Band_Data_Time", String.valueOf(new java.util.GregorianCalendar(2024, 2, 5, 7, 9).getTimeInMillis()));
		openSettingsTab();
		assertEquals(main.getResources().getColor(R.color.text_grey), text(R.id.setting_device_tx).getCurrentTextColor());
		assertEquals("W6SB", text(R.id.devcie_name_tv).getText().toString());
		assertEquals("Firmware: 0102", text(R.id.firmware_tv).getText().toString());
		assertEquals("Last sync: 2024-03-05 07:09", text(R.id.last_sync_time_tv).getText().toString());
		assertEquals("Battery: 80%", text(R.id.battery_power_tv).getText().toString());

		main.sendBroadcast(new Intent("INTEXFITRIST.BATTERYDATA_BROADCAST").putExtra("battery", 55));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Battery: 55%", text(R.id.battery_power_tv).getText().toString());

		assertOpens(R.id.setdevice_layout, SettingDeviceParameterActivity.class);
		assertOpens(R.id.push_layout, AppShowNotificationActivity.class);
		assertOpens(R.id.ota_layout, OtaActivity.class);
		assertOpens(R.id.user_manual_layout, HtmlContentActivity.class);
		assertOpens(R.id.mydevice_layout, PremierSettingDeviceInfoActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void bandModelsNameTheRowAndW4SHidesBattery() {
		bindBand("2");
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, "device_fw_" + MAC.replace(":", ""), "0001W4S_0102");
		openSettingsTab();
		assertEquals("W4S", text(R.id.devcie_name_tv).getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.battery_power_tv).getVisibility());
		assertEquals("Up to date", text(R.id.newFw_text).getText().toString());

		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, "device_fw_" + MAC.replace(":", ""), "0001wave0102");
		main.showTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		tab = main.getFragmentManager().findFragmentByTag("PremierSettingFragment").getView();
		assertEquals("Wave", text(R.id.devcie_name_tv).getText().toString());
	}

	@Test
	public void googleFitSwitchKeepsItsStateAndSaysWhenPlayServicesAreMissing() {
		openSettingsTab();
		SwitchButton fit = (SwitchButton) tab.findViewById(R.id.google_fit_switch);
		assertFalse(fit.isChecked());
		fit.performClick();
		assertTrue(PremierMainActivity.google_fit_enable);
		assertEquals(main.getString(R.string.google_fit_unavailable), ShadowToast.getTextOfLatestToast());

		main.showTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		tab = main.getFragmentManager().findFragmentByTag("PremierSettingFragment").getView();
		assertTrue(((SwitchButton) tab.findViewById(R.id.google_fit_switch)).isChecked());
	}

	@Test
	public void userInfoSetsWeightAndStrideOfTheEstimatesAndTheBand() {
		Band band = connectBand();
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, "temp_running_data_step", "1000");
		assertEquals("0.7 km 47", dashboard());
		openSettingsTab();
		Activity info = open(R.id.userinfo_layout, PremierSettingUserInfoActivity.class);
		assertEquals("65", field(info, R.id.etWeight).getText().toString());

		field(info, R.id.etWeight).setText("0");
		info.findViewById(R.id.llSave).performClick();
		assertEquals(main.getString(R.string.setting_input_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());

		field(info, R.id.etWeight).setText("58");
		field(info, R.id.etStepStride).setText("64");
		info.findViewById(R.id.llSave).performClick();
		assertTrue(info.isFinishing());
		comeBack();
		assertArrayEquals(new int[] { 64, 58, 10000, 0 }, band.params());
		assertEquals("0.64 km 38", dashboard());
	}

	@Test
	public void goalsAreStoredInTheUnitsTheirReadersTakeAndTheStepGoalReachesTheBand() {
		Band band = connectBand();
		openSettingsTab();
		Activity goal = open(R.id.goal_layout, PremierGoalActivity.class);
		assertEquals("10", field(goal, R.id.etGoalDistance).getText().toString());
		field(goal, R.id.etGoalStep).setText("8000");
		field(goal, R.id.etGoalDistance).setText("5.5");
		field(goal, R.id.etGoalCalorie).setText("");
		goal.findViewById(R.id.llSave).performClick();
		assertFalse(goal.isFinishing());
		assertEquals("10000", stored("goal_step", "10000"));

		field(goal, R.id.etGoalCalorie).setText("300");
		field(goal, R.id.etGoalSleep).setText("8");
		goal.findViewById(R.id.llSave).performClick();
		assertTrue(goal.isFinishing());
		assertEquals("8000", stored("goal_step", ""));
		assertEquals("5500", stored("goal_distance", ""));
		assertEquals("300", stored("goal_calorie", ""));
		assertEquals("8", stored("goal_sleep", ""));
		comeBack();
		assertEquals(8000, band.params()[2]);
	}

	@Test
	public void bandParametersStoreTheDistanceUnitAndSendThem() {
		Band band = connectBand();
		openSettingsTab();
		Activity params = open(R.id.setdevice_layout, SettingDeviceParameterActivity.class);
		params.findViewById(R.id.rbMile).performClick();
		params.findViewById(R.id.llSave).performClick();
		assertEquals("1", stored("DistanceUnit", "0"));
		assertTrue(params.isFinishing());
		run(0);
		assertArrayEquals(new int[] { 70, 65, 10000, 1 }, band.params());
	}

	@Test
	public void manualShowsItsTitleAndTheAssetPage() throws Exception {
		bindBand("2");
		openSettingsTab();
		Activity manual = open(R.id.user_manual_layout, HtmlContentActivity.class);
		assertEquals("User manual", ((TextView) manual.findViewById(R.id.tvTitle)).getText().toString());
		String url = shadowOf((android.webkit.WebView) manual.findViewById(R.id.webView)).getLastLoadedUrl();
		InputStream page = manual.getAssets().open(url.substring("file:///android_asset/".length()));
		assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("Goals"));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		openSettingsTab();
		Activity about = open(R.id.about_layout, PremierAboutActivity.class);
		assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
		ArrayList<View> name = new ArrayList<View>();
		about.getWindow().getDecorView().findViewsWithText(name, "RS Care", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, name.size());
	}

	/** Starts the main screen as the app does and switches to the settings tab. */
	private void openSettingsTab() {
		if (main == null) {
			controller = Robolectric.buildActivity(PremierMainActivity.class).setup();
			main = controller.get();
		}
		main.findViewById(R.id.tvTabSetting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("PremierSettingFragment", main.getmCurFragmentName());
		tab = main.getFragmentManager().findFragmentByTag("PremierSettingFragment").getView();
	}

	/** Shows the dashboard tab; returns its distance with unit and its calories. */
	private String dashboard() {
		main.findViewById(R.id.tvTabMain).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.<TextView>findViewById(R.id.tv_main_distance).getText() + " " + main.<TextView>findViewById(R.id.tv_main_distance_unit).getText()
				+ " " + main.<TextView>findViewById(R.id.tv_main_cal).getText();
	}

	/** Runs the main looper for the seconds given; the posted no-op lets the service starter see new starts. */
	private static void run(int seconds) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Binds the band stand-in and lets the dashboard's polling start the band service, which connects it and sends it the parameters. */
	private Band connectBand() {
		ServiceStarter.install();
		Band band = Band.install(MAC, "W6SB");
		bindBand("0");
		dashboard();
		run(5);
		assertEquals("3", stored("cur_ble_state", ""));
		return band;
	}

	/** The main screen comes back to the front from a screen it opened, and the band service gets what it was sent. */
	private void comeBack() {
		controller.pause().resume();
		run(0);
	}

	/** Binds a band and stores the connection state that the band service writes. */
	private void bindBand(String state) {
		if (main == null) {
			openSettingsTab();
		}
		IBraceletplusSQLiteHelper.bindBleDevice(BleFragmentActivity.iBraceletplusHelper, MAC, "W6SB");
		IBraceletplusSQLiteHelper.addRunningData(BleFragmentActivity.iBraceletplusHelper, "cur_ble_state", state);
	}

	private void assertRefused(int row) {
		tab.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.app_device_error_not_available), shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
		ShadowAlertDialog.reset();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private void assertOpens(int row, Class<?> screen) {
		tab.findViewById(row).performClick();
		assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Clicks the row and starts the screen with the intent that the row sent. */
	private Activity open(int row, Class<? extends Activity> screen) {
		tab.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private TextView text(int id) {
		return (TextView) tab.findViewById(id);
	}

	private static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	private static String stored(String name, String defaultValue) {
		return IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper, name, defaultValue);
	}
}
