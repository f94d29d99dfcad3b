/*
 * Runs the app from its launcher activity and follows each activity the current screen starts, for
 * at most five screens, writing a PNG and a flat text dump for each. main runs the single test
 * through JUnitCore outside Maven and exits 0 on success and 1 on failure. launch brings up
 * MemberServer, ServiceStarter and a Band before resolving the launcher. show lays out the decor
 * view at display size when it has not been measured yet.
 */
package com.evvivo.ibraceletplus.rscare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivo.ibraceletplus.rscare.host.Band;
import com.evvivo.ibraceletplus.rscare.host.MemberServer;
import com.evvivo.ibraceletplus.rscare.host.ServiceStarter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric: the server stand-in, the band stand-in in Bluetooth range and
 * the start of the app's services, then the manifest's LAUNCHER activity.
 * It lets each screen's timers run and follows the screens it opens; for each it prints the
 * activity's name and visible texts and writes target/screenshots/NAME.png. Not matched by
 * surefire's default includes: run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	public static void main(String[] args) {
		// Set only when absent, so a value passed with -D wins.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result r = JUnitCore.runClasses(LaunchApp.class);
		for (Failure f : r.getFailures()) {
			// Traces go to stderr, and the exit status is the only result a calling script sees.
			System.err.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		MemberServer.start();
		ServiceStarter.install();
		Band.install("C0:FF:EE:00:00:01", "RS Band");
		// setPackage limits the query to this app's own activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new AssertionError("no LAUNCHER activity in manifest");
		}
		// The first match is used if the manifest declares more than one launcher activity.
		Intent next = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		// Stops after five screens or as soon as a screen starts nothing, so two screens that
		// start each other cannot loop forever.
		for (int screens = 0; next != null && screens < 5; screens++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			// idle runs posted work before the snapshot; the 2 s afterwards lets timers fire that
			// may start the next screen.
			shadowOf(Looper.getMainLooper()).idle();
			show(activity);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// null when nothing was started, which ends the walk.
			next = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth(), h = root.getHeight();
		// An unmeasured decor view gets the display size; with w360dp-h640dp at xhdpi (2 px per
		// dp) that is 720 × 1280 px.
		if (w == 0 || h == 0) {
			android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The file is named by the simple class name, so a screen visited twice overwrites its
		// earlier image.
		File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
		out.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			fos.close();
		}
		System.out.println("Screen " + activity.getClass().getName() + " -> " + out);
		texts(root, "  ");
	}

	private static void texts(View v, String indent) {
		// Views that are INVISIBLE or GONE are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts print nothing, and children get the same indent, so the output is flat.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + "\"" + ((TextView) v).getText() + "\"");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), indent);
			}
		}
	}
}
