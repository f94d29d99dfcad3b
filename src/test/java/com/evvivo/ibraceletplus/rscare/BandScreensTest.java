/*
 * Drives the device-settings screen and the notification path against the Band that setUp
 * installs, then checks both what the screens show and what IBraceletplusSQLiteHelper has stored.
 * setUp registers ServiceStarter and the band before any activity is built. It then opens
 * ibraceletplus.db by name, so the assertions read the rows the screens wrote. The first test
 * scans, binds through the result list and unbinds through the confirmation dialog. The second
 * test turns a notification switch on and off, posts through NLService and counts what the band
 * received.
 */
package com.evvivo.ibraceletplus.rscare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.host.Band;
import com.evvivo.ibraceletplus.rscare.host.ServiceStarter;
import com.evvivo.ibraceletplus.rscare.theme.premier.AppShowNotificationActivity;
import com.evvivo.ibraceletplus.rscare.theme.premier.PremierSettingDeviceInfoActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** J9 binding a band in PremierSettingDeviceInfoActivity, J10 notifications to the band. */
@RunWith(RobolectricTestRunner.class)
public class BandScreensTest {

	/**
	 * Version-1 helper used only as the handle passed to the static getters and setters.
	 */
	private IBraceletplusSQLiteHelper db;
	/**
	 * Kept so the notification test can read the messages the band received.
	 */
	private Band band;

	@Before
	public void setUp() {
		ServiceStarter.install();
		// The address and name given here are what the scan list, the stored binding and the
		// device fields must show later.
		band = Band.install(BandLinkTest.ADDRESS, "RS Band");
		db = new IBraceletplusSQLiteHelper(RuntimeEnvironment.getApplication(), "ibraceletplus.db", null, 1);
	}

	/**
	 * Casts without a check, so id must name a TextView in that activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void scanBindShowAndUnbindTheBand() {
		// Nothing is bound yet, so the name shows the placeholder and the unbind row is hidden.
		Activity screen = Robolectric.buildActivity(PremierSettingDeviceInfoActivity.class).setup().get();
		assertEquals("----", text(screen, R.id.tvDeviceName));
		assertEquals(View.GONE, screen.findViewById(R.id.llUnbind).getVisibility());

		screen.findViewById(R.id.llScan).performClick();
		// settle lets the scan result reach the list before it is counted.
		BandLinkTest.settle();
		ListView found = (ListView) screen.findViewById(R.id.lvDevices);
		assertEquals(1, found.getCount());
		// Each list entry is the band's name and address joined by a newline.
		assertEquals("RS Band\n" + BandLinkTest.ADDRESS, found.getItemAtPosition(0));
		// The scan row stays disabled while a scan runs; 10 s of main-looper time lets the scan
		// end and enables the row again.
		assertFalse(screen.findViewById(R.id.llScan).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(screen.findViewById(R.id.llScan).isEnabled());

		// Clicking the only row binds that band; after settle, the stored address and
		// cur_ble_state and the firmware and battery fields all come from the band.
		shadowOf(found).performItemClick(0);
		BandLinkTest.settle();
		assertEquals(BandLinkTest.ADDRESS, IBraceletplusSQLiteHelper.getBleDeviceInfo(db).getBleDeviceAddress());
		assertEquals("3", IBraceletplusSQLiteHelper.getRunningData(db, "cur_ble_state", ""));
		assertEquals("RS Band", text(screen, R.id.tvDeviceName));
		assertEquals(BandLinkTest.ADDRESS, text(screen, R.id.tvDeviceAddress));
		assertEquals("0107", text(screen, R.id.tvDeviceFirmware));
		assertEquals("80%", text(screen, R.id.tvDeviceBattery));
		assertEquals(View.GONE, screen.findViewById(R.id.llScan).getVisibility());

		screen.findViewById(R.id.llUnbind).performClick();
		// Unbinding goes through a confirmation dialog, and its positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BandLinkTest.settle();
		// After unbinding, the stored address reads back null and the screen returns to its
		// unbound layout.
		assertEquals(null, IBraceletplusSQLiteHelper.getBleDeviceInfo(db).getBleDeviceAddress());
		assertEquals("0", IBraceletplusSQLiteHelper.getRunningData(db, "cur_ble_state", ""));
		assertEquals("----", text(screen, R.id.tvDeviceName));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llScan).getVisibility());
	}

	/**
	 * Only the package and the ticker text are set, with id 1, uid 10001, the current user and the
	 * current time; the assertions show that the ticker is what gets forwarded.
	 */
	private static StatusBarNotification posted(String pkg, String ticker) {
		Notification n = new Notification();
		n.tickerText = ticker;
		return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
	}

	@Test
	public void aWeChatNotificationReachesTheBandOnlyWithItsSwitchOn() {
		// Binds directly in the database and skips the scan, so the notification path has a band
		// to send to.
		IBraceletplusSQLiteHelper.bindBleDevice(db, BandLinkTest.ADDRESS, "RS Band");
		Activity screen = Robolectric.buildActivity(AppShowNotificationActivity.class).setup().get();
		// One click turns the switch on and stores Enable_New_WeChat as "true"; the second click
		// further down turns it off.
		screen.findViewById(R.id.swWeChat).performClick();
		assertEquals("true", IBraceletplusSQLiteHelper.getRunningData(db, "Enable_New_WeChat", ""));

		// settle after creating the service lets its startup work run before the posts arrive.
		NLService nls = Robolectric.buildService(NLService.class).create().get();
		BandLinkTest.settle();
		nls.onNotificationPosted(posted("com.tencent.mm", "Alice: 晚饭七点见, ok?"));
		// Only the first post's package matches the enabled switch, so of these two posts exactly
		// one message reaches the band.
		nls.onNotificationPosted(posted("com.skype.raider", "Bob: hi"));
		BandLinkTest.settle();
		assertEquals(1, band.messages().size());
		// Each message is an array: a code, then the ticker split at its colon into the sender and
		// the text, with the space after the colon dropped.
		assertEquals("2", band.messages().get(0)[0]);
		assertEquals("Alice", band.messages().get(0)[1]);
		assertEquals("晚饭七点见, ok?", band.messages().get(0)[2]);
		// No log line may contain the sender or any of the message text.
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg, log.msg.contains("Alice") || log.msg.contains("晚饭"));
		}

		// Turning the switch off stops forwarding, so the count stays at 1.
		screen.findViewById(R.id.swWeChat).performClick();
		nls.onNotificationPosted(posted("com.tencent.mm", "Alice: still there?"));
		BandLinkTest.settle();
		assertEquals(1, band.messages().size());

		// The access row opens the system notification-listener settings.
		screen.findViewById(R.id.llNotificationAccess).performClick();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
	}
}
