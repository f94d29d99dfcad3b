/*
 * Renders a battery icon of fixed size into a new bitmap on each call. The size comes from screen
 * density once, in the constructor. Each drawRect outlines the body, fills the cap, then fills the
 * inside in proportion to the charge: red at 20 percent or less, green above. The one Paint is
 * restyled before each shape, so the calls share it but not its settings.
 */
package com.evvivo.ibraceletplus.rscare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evvivo.ibraceletplus.rscare.R;

/** Draws the dashboard's battery: an outlined body with a cap, filled from the left to the charge. */
public class DrawCG {

	private final int width;
	private final int height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Context context;

	public DrawCG(Context context) {
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		// 30 by 14 dp in pixels; at density 2 this gives 60 by 28.
		width = Math.round(30 * density);
		height = Math.round(14 * density);
	}

	/** The battery filled to progress (0 to 1; values outside are clamped). */
	public Bitmap drawRect(double progress) {
		progress = Math.max(0, Math.min(1, progress));
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// At 60 by 28, cap is 5, stroke is 2 and body is 55.
		int cap = Math.max(2, width / 12);
		int stroke = Math.max(1, height / 10);
		int body = width - cap;

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// A stroke is centred on the rectangle's edge, so the half-stroke inset keeps the whole
		// outline inside the bitmap.
		canvas.drawRect(stroke / 2f, stroke / 2f, body - stroke / 2f, height - stroke / 2f, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(body, height / 3f, width, height * 2 / 3f, paint);

		float inner = body - 2 * stroke;
		paint.setColor(context.getResources().getColor(progress <= 0.2 ? R.color.red : R.color.main_text_green));
		// At 60 by 28, inner is 55 − 4 = 51; at progress 0.5 the fill ends at 2 + 25.5 = 27.5.
		canvas.drawRect(stroke, stroke, stroke + (float) (inner * progress), height - stroke, paint);
		return bmp;
	}
}
