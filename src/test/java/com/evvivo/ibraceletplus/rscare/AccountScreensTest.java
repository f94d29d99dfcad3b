/*
 * Robolectric tests drive the account screens by filling their text fields and clicking their
 * buttons. Each test then checks the toast shown, the error set on a field, the values saved in
 * the local database, or the next activity started. Requests go to MemberServer, which is started
 * before each test; some tests then add an account whose password is hashed by
 * SysUtils.calcPasswordMd5. Because the screens answer off the main thread, awaitToast polls the
 * main looper until the expected toast appears.
 */
package com.evvivo.ibraceletplus.rscare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.evvivo.ibraceletplus.rscare.host.MemberServer;
import com.evvivo.ibraceletplus.rscare.theme.premier.PremierMainActivity;
import com.evvivo.ibraceletplus.rscare.utils.SysUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J1–J4: splash, login, register and password recovery against the member server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Before
	public void startServer() throws Exception {
		MemberServer.start();
	}

	@Test
	public void splashOpensLoginOnFirstRunAndMainAfterwards() {
		// setup() takes the activity through create, start and resume; no activity has started
		// yet, so the splash waits before it moves on.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Advances the main looper's clock by one second, so that the splash's delayed step runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// A second splash in the same test must open the main screen, so the first pass must leave
		// state behind that the second one reads.
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(PremierMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registeredAccountLogsInAndOpensMain() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(register, R.id.etName, "walker@example.com");
		fill(register, R.id.etPassword, "secret1");
		register.findViewById(R.id.llRegister).performClick();
		// Registration must succeed and return to login before the same account is used to log in.
		awaitToast(register.getString(R.string.app_register_success));
		assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

		LoginActivity login = login("walker@example.com", "secret1");
		awaitToast(login.getString(R.string.app_login_success));
		IBraceletplusSQLiteHelper db = new IBraceletplusSQLiteHelper(login, "ibraceletplus.db", null, 1);
		assertEquals("walker@example.com", IBraceletplusSQLiteHelper.getRunningData(db, "username", ""));
		assertEquals(36, IBraceletplusSQLiteHelper.getRunningData(db, "passport", "").length());
		assertEquals(PremierMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginAnswersShowTheirToasts() throws Exception {
		// The account is stored with the MD5 hash that calcPasswordMd5 gives for right12, so
		// logging in with wrong12 must be refused.
		MemberServer.start().addAccount("known@example.com", SysUtils.calcPasswordMd5("right12"));
		LoginActivity login = login("known@example.com", "wrong12");
		awaitToast(login.getString(R.string.app_login_error_password_error));
		assertNull(shadowOf(login).getNextStartedActivity());

		// For an unknown account, login shows the same string the password recovery screen uses.
		login = login("nobody@example.com", "right12");
		awaitToast(login.getString(R.string.app_getback_pwd_error_account_is_not_exists));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginChecksTheEmailField() {
		LoginActivity login = login("", "secret1");
		assertEquals(login.getString(R.string.app_login_username_missed), ((EditText) login.findViewById(R.id.etName)).getError().toString());
		login = login("not-an-address", "secret1");
		assertEquals(login.getString(R.string.app_login_username_format_invalid), ((EditText) login.findViewById(R.id.etName)).getError().toString());
		// Neither bad address starts a request: the field check stops the login before loginThread
		// is ever set.
		assertNull(login.loginThread);
	}

	@Test
	public void tryOpensMainWithoutAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.llTry).performClick();
		assertEquals(PremierMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordRecoveryAnswersForKnownAndUnknownAccounts() throws Exception {
		MemberServer.start().addAccount("lost@example.com", SysUtils.calcPasswordMd5("secret1"));
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		fill(forget, R.id.etName, "lost@example.com");
		forget.findViewById(R.id.llGetbackPwd).performClick();
		awaitToast(forget.getString(R.string.app_getback_pwd_success));

		forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		fill(forget, R.id.etName, "stranger@example.com");
		forget.findViewById(R.id.llGetbackPwd).performClick();
		awaitToast(forget.getString(R.string.app_getback_pwd_error_account_is_not_exists));
	}

	/**
	 * Builds a fresh LoginActivity for each attempt, so fields and state from an earlier attempt
	 * don't carry over.
	 */
	private static LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, R.id.etName, name);
		fill(login, R.id.etPassword, password);
		login.findViewById(R.id.llLogin).performClick();
		return login;
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the main looper until the toast shows, while the request runs on its own thread. */
	static void awaitToast(String text) {
		// Gives up after ten seconds; the 20 ms sleep between rounds lets the request thread make
		// progress.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Only the most recent toast is compared, so any later toast with other text hides the
			// one expected.
			if (text.equals(ShadowToast.getTextOfLatestToast())) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Once time runs out, this fails and reports the expected text next to the latest toast's
		// text.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
