package com.evvivo.ibraceletplus.rscare.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.evvivo.ibraceletplus.rscare.R;

/** Shares pictures of the screens through the phone's share chooser. */
public class ScreenShot {

	/** Shares a picture of the activity's window as it is on screen. */
	public static void share(Activity activity, String content) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		shareWithBitmap2(activity, bitmap, content, 0);
	}

	/**
	 * Shares the bitmap, less its first top rows (the status bar where it shows the whole screen),
	 * with content as its text. The picture goes to the phone's pictures so that the app chosen can read it.
	 */
	public static void shareWithBitmap2(Activity activity, Bitmap bitmap, String content, int top) {
		Bitmap image = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top);
		String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image,
				activity.getString(R.string.app_name), content);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
	}
}
