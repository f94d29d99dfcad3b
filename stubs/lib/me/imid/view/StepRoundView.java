/*
 * Stand-in for me.imid.view.StepRoundView, a ring view of a library that no registry serves: a ring
 * filled to a value against its max, with the title, the value and two lines of text in its middle,
 * and a sweeping arc while a test runs (startTest/endTest).
 */
package me.imid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StepRoundView extends FrameLayout {

	/** Type of a temperature reading, which comes in tenths of a degree. */
	private static final int TYPE_TEMPERATURE = 14;
	private static final long TEST_FRAME_MS = 50;

	private final TextView tvTitle;
	private final TextView tvValue;
	private final TextView tvDesc1;
	private final TextView tvDesc2;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float fraction;
	private int ringColor = Color.WHITE;
	private boolean testing;
	private float testAngle;

	private final Runnable testFrame = new Runnable() {
		@Override
		public void run() {
			testAngle = (testAngle + 12) % 360;
			invalidate();
			postDelayed(this, TEST_FRAME_MS);
		}
	};

	public StepRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		tvTitle = addText(texts, 14);
		tvValue = addText(texts, 32);
		tvDesc1 = addText(texts, 13);
		tvDesc2 = addText(texts, 13);
		addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	private TextView addText(LinearLayout parent, int sp) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(sp);
		tv.setGravity(Gravity.CENTER);
		parent.addView(tv);
		return tv;
	}

	/** Shows progress against max; a temperature (type 14) is shown in degrees from its tenths. */
	public void setProgcess(int type, int progress, int max, int titleId, String desc1, String desc2, int colorId) {
		String value = type == TYPE_TEMPERATURE ? String.format("%.1f", progress / 10.0) : String.valueOf(progress);
		show(progress, max, value, titleId, desc1, desc2, colorId);
	}

	/** Fills the ring by progress against max and shows the text of the value (a distance in its unit). */
	public void setDistanceProgcess(int type, int flag, int progress, String progressText, int max, int titleId, String desc1, String desc2, int colorId) {
		show(progress, max, progressText, titleId, desc1, desc2, colorId);
	}

	/** Shows a text value such as "120/80" or "98%"; the ring is filled by its first number against max. */
	public void setBloodPressureProgcess(int type, String valueText, int max, int titleId, String desc1, String desc2, int colorId) {
		int first = 0;
		for (int i = 0; i < valueText.length() && Character.isDigit(valueText.charAt(i)); i++) {
			first = first * 10 + (valueText.charAt(i) - '0');
		}
		show(first, max, valueText, titleId, desc1, desc2, colorId);
	}

	private void show(int progress, int max, String value, int titleId, String desc1, String desc2, int colorId) {
		fraction = max <= 0 ? 0 : Math.max(0, Math.min(1, (float) progress / max));
		ringColor = getResources().getColor(colorId);
		tvTitle.setText(titleId);
		tvValue.setText(value);
		tvDesc1.setText(desc1);
		tvDesc2.setText(desc2);
		for (TextView tv : new TextView[] { tvTitle, tvValue, tvDesc1, tvDesc2 }) {
			tv.setTextColor(ringColor);
		}
		invalidate();
	}

	/** Starts the test's sweeping arc. */
	public void startTest() {
		if (!testing) {
			testing = true;
			post(testFrame);
		}
	}

	/** Stops the test's sweeping arc. */
	public void endTest() {
		testing = false;
		removeCallbacks(testFrame);
		invalidate();
	}

	/** Whether the test animation runs. */
	public boolean getThreadState() {
		return testing;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 16f;
		float size = Math.min(getWidth(), getHeight()) - stroke;
		oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(ringColor);
		paint.setAlpha(60);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setAlpha(255);
		canvas.drawArc(oval, -90, 360 * fraction, false, paint);
		if (testing) {
			paint.setAlpha(160);
			canvas.drawArc(oval, testAngle - 90, 40, false, paint);
		}
	}
}
