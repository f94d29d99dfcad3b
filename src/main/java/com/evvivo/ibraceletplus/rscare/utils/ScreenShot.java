package com.evvivo.ibraceletplus.rscare.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shares a picture of the screen through the system's share chooser. */
public class ScreenShot {

	/** Saves the activity's screen and offers it, with the text, to the share chooser (served by ScreenShotProvider). */
	public static void share(Activity activity, String text) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), ScreenShotProvider.FILE));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + activity.getPackageName() + ".screenshot/" + ScreenShotProvider.FILE));
		send.putExtra(Intent.EXTRA_TEXT, text);
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
