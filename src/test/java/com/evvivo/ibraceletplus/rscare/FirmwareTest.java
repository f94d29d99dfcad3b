/*
 * Exercises the firmware check and update across the band, the firmware server run by MemberServer
 * and the app's screens. setUp publishes NEW on the server and @After removes it, so other test
 * classes see no offer. startWithBand binds a band that reports a given version, connects it, and
 * confirms that device_fw_ plus MAC holds that version. await alternates sleeping with settle
 * until a condition holds, since server answers arrive asynchronously. The tests cover an offer
 * accepted into OtaActivity, binding from the settings tab, a band already on NEW, a stopped
 * server and the OTA-mode scan.
 */
package com.evvivo.ibraceletplus.rscare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.host.Band;
import com.evvivo.ibraceletplus.rscare.host.MemberServer;
import com.evvivo.ibraceletplus.rscare.host.ServiceStarter;
import com.evvivo.ibraceletplus.rscare.theme.premier.PremierMainActivity;
import com.evvivo.ibraceletplus.rscare.theme.premier.PremierSettingDeviceInfoActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J11: the firmware check against the firmware server stand-in, the update in OtaActivity, the OTA-mode scan. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

	/**
	 * The band reports OLD or NEW, and only NEW is published on the server.
	 */
	private static final String OLD = "RSCAW6SB0107";
	private static final String NEW = "RSCAW6SB0108";

	private IBraceletplusSQLiteHelper db;
	private PremierMainActivity main;

	@Before
	public void setUp() throws Exception {
		// The image is NEW followed by a short ASCII body; start is called again in @After and in
		// a finally block to reach the same server.
		MemberServer.start().addFirmware(NEW, (NEW + " the new code").getBytes("US-ASCII"));
		ServiceStarter.install();
		db = new IBraceletplusSQLiteHelper(RuntimeEnvironment.getApplication(), "ibraceletplus.db", null, 1);
	}

	@After
	public void offerNoFirmwareToOtherTests() throws Exception {
		// Removes the published version so a later class's check finds nothing to offer.
		MemberServer.start().removeFirmware(NEW);
	}

	/** Puts the bound band in range and opens the main screen, whose 4-second poll connects the band. */
	private void startWithBand(String version) {
		// The binding is written before the band and the activity exist, so the first poll finds a
		// bound band that is in range.
		IBraceletplusSQLiteHelper.bindBleDevice(db, BandLinkTest.ADDRESS, "RS Band");
		Band.install(BandLinkTest.ADDRESS, "RS Band").setVersion(version);
		main = Robolectric.buildActivity(PremierMainActivity.class).setup().get();
		// 4 s of main-looper time for the poll, then settle for the connection work it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		BandLinkTest.settle();
		assertEquals(version, stored("device_fw_" + BandLinkTest.MAC));
	}

	@Test
	public void anOlderBandIsOfferedTheServersVersionAndOtaActivityBringsItThere() {
		startWithBand(OLD);
		// The offer appears only after the server answers, so the test waits for it instead of
		// reading it at once.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New firmware " + NEW + " is available", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OtaActivity is built from the intent that accepting the offer started.
		OtaActivity ota = Robolectric.buildActivity(OtaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		// The settings tab shows the same offer text and its red marker.
		View settings = settingsTab();
		assertEquals("New firmware " + NEW + " is available", text(settings, R.id.newFw_text));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_red_circle).getVisibility());

		assertEquals(OLD, text(ota, R.id.tvBandVersion));
		// The server version fills in only after OtaActivity's own request completes.
		await(() -> NEW.equals(text(ota, R.id.tvServerVersion)));
		ota.findViewById(R.id.llUpgrade).performClick();
		// The upgrade is done when the band reports NEW; then progress reads 100%, device_fw holds
		// NEW and otaState is back to "0".
		await(() -> NEW.equals(text(ota, R.id.tvBandVersion)));
		assertEquals("100%", text(ota, R.id.tvProgress));
		assertEquals(100, ((ProgressBar) ota.findViewById(R.id.pbProgress)).getProgress());
		assertEquals(NEW, stored("device_fw_" + BandLinkTest.MAC));
		assertEquals("0", stored("otaState"));
		// The settings tab, fetched again, now reads Up to date and its marker is hidden.
		assertEquals("Up to date", text(settings, R.id.newFw_text));
		assertEquals(View.GONE, settings.findViewById(R.id.iv_red_circle).getVisibility());
	}

	@Test
	public void aBandBoundFromTheSettingsTabIsCheckedThere() {
		// No binding is made here; the band is only in range until the device screen binds it.
		Band.install(BandLinkTest.ADDRESS, "RS Band").setVersion(OLD);
		main = Robolectric.buildActivity(PremierMainActivity.class).setup().get();
		View settings = settingsTab();
		settings.findViewById(R.id.mydevice_layout).performClick();
		// The device screen is built from the intent that mydevice_layout started.
		Activity device = Robolectric.buildActivity(PremierSettingDeviceInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		device.findViewById(R.id.llScan).performClick();
		BandLinkTest.settle();
		shadowOf((ListView) device.findViewById(R.id.lvDevices)).performItemClick(0);
		BandLinkTest.settle();
		// Binding from the settings screen triggers the check, and the tab shows the offer.
		await(() -> text(settings, R.id.newFw_text).equals("New firmware " + NEW + " is available"));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_red_circle).getVisibility());
	}

	@Test
	public void aBandOnTheServersVersionIsOfferedNothing() {
		startWithBand(NEW);
		// P_ServiceFwVersion_ plus MAC holds the server's version once the check has finished;
		// only from then on does the missing dialog prove anything.
		await(() -> NEW.equals(stored("P_ServiceFwVersion_" + BandLinkTest.MAC)));
		BandLinkTest.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Up to date", text(settingsTab(), R.id.newFw_text));
	}

	@Test
	public void withTheFirmwareServerDownTheScreensStayAsTheyWere() throws Exception {
		// With the server stopped the request is refused; the finally block restarts the server
		// for later tests.
		MemberServer.stop();
		try {
			startWithBand(OLD);
			// the refused request has ended well within this half second
			for (int i = 0; i < 25; i++) {
				// 25 rounds of 20 ms, each followed by a settle.
				Thread.sleep(20);
				BandLinkTest.settle();
			}
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			// A failed check leaves the stored server version empty.
			assertEquals("", stored("P_ServiceFwVersion_" + BandLinkTest.MAC));
			assertEquals("Up to date", text(settingsTab(), R.id.newFw_text));
		} finally {
			MemberServer.start();
		}
	}

	@Test
	public void theOtaScanFindsABandWaitingForItsImageAndOffersOtaActivity() {
		IBraceletplusSQLiteHelper.bindBleDevice(db, BandLinkTest.ADDRESS, "RS Band");
		// The band advertises NORDIC_OTA_NAME and otaState "1" is stored before the screen starts,
		// so the OTA scan offers ota_update.
		Band.install(BandLinkTest.ADDRESS, CommonAttributes.NORDIC_OTA_NAME);
		IBraceletplusSQLiteHelper.addRunningData(db, "otaState", "1");
		main = Robolectric.buildActivity(PremierMainActivity.class).setup().get();
		BandLinkTest.settle();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.ota_update), shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BandLinkTest.settle();
		assertEquals(OtaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// a dashboard that was left listens no more
		main.findViewById(R.id.tvTabSport).performClick();
		BandLinkTest.settle();
		// Sends the scan broadcast with the OTA name; the latest dialog must still be the first
		// offer, proving no new offer was made.
		main.sendBroadcast(new Intent("INTEXFITRIST.SCANDEVICEDATA_BROADCAST").putExtra("device_name", CommonAttributes.NORDIC_OTA_NAME));
		BandLinkTest.settle();
		assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Clicks the settings tab on each call and returns the view of the fragment tagged
	 * PremierSettingFragment, which later assertions keep reading.
	 */
	private View settingsTab() {
		main.findViewById(R.id.tvTabSetting).performClick();
		BandLinkTest.settle();
		return main.getFragmentManager().findFragmentByTag("PremierSettingFragment").getView();
	}

	/** Runs the main looper until the check holds, while requests run on their own threads. */
	private static void await(BooleanSupplier done) {
		// The 10 s deadline is checked on every round, and the assertion fails the test once it
		// passes.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure.
				throw new AssertionError(e);
			}
			BandLinkTest.settle();
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String stored(String key) {
		// A missing key reads as "".
		return IBraceletplusSQLiteHelper.getRunningData(db, key, "");
	}
}
