/*
 * Builds the ring as a FrameLayout: the constructor adds a centred column of four labels and a
 * bottom row of two, and onDraw paints the arcs behind them. setProgress is the only way in; it
 * replaces all texts, the start angle and the slot array, then requests a redraw.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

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

import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.SleepItem;

/**
 * The dashboard's sleep ring: the night's 144 ten-minute slots drawn round the ring from the start
 * angle, coloured by status (1 awake, 3 light, 4 deep), with the title, the percent of the goal,
 * the sleep time and the deep-sleep text in the middle and the start and end labels below.
 */
public class DupSleepTasksView extends FrameLayout {

    private final TextView tvTitle;
    private final TextView tvPercent;
    private final TextView tvResult;
    private final TextView tvDeep;
    private final TextView tvStart;
    private final TextView tvEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Starts empty so a draw before setProgress paints just the faint track.
     */
    private SleepItem[] items = new SleepItem[0];
    private float startAngle;

    public DupSleepTasksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the arcs never appear.
        setWillNotDraw(false);
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setGravity(Gravity.CENTER_HORIZONTAL);
        tvTitle = addText(middle, 14);
        tvPercent = addText(middle, 30);
        tvResult = addText(middle, 14);
        tvDeep = addText(middle, 12);
        addView(middle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout bottom = new LinearLayout(context);
        tvStart = addText(bottom, 12);
        tvEnd = addText(bottom, 12);
        // Zero width with weight 1 each splits the bottom row in half, and the START and END
        // gravity pin the two labels to the outer edges.
        tvStart.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvEnd.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvStart.setGravity(Gravity.START);
        tvEnd.setGravity(Gravity.END);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView addText(LinearLayout parent, int sp) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        parent.addView(tv);
        return tv;
    }

    public void setProgress(int percent, String startText, String endText, String result, String title, String deepText,
            float startAngle, SleepItem[] items) {
        tvPercent.setText(percent + "%");
        tvStart.setText(startText);
        tvEnd.setText(endText);
        tvResult.setText(result);
        tvTitle.setText(title);
        tvDeep.setText(deepText);
        this.startAngle = startAngle;
        this.items = items;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a fourteenth of the shorter side and the oval is inset by half a stroke,
        // so the band just touches the edges: a 280-pixel view gives a 20-pixel stroke on a
        // 260-pixel oval.
        float stroke = Math.min(getWidth(), getHeight()) / 14f;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawArc(oval, 0, 360, false, paint);
        float angle = startAngle;
        for (SleepItem item : items) {
            // A null slot keeps the even share as a gap, e.g. 2.5 degrees when there are 144
            // slots; a real slot uses its own sweep.
            float sweep = 360f / items.length;
            if (item != null) {
                sweep = item.getSweepAngle();
                // Status 4 is deep, 3 is light, and any other status takes the awake colour.
                paint.setColor(getResources().getColor(item.getStatus() == 4 ? R.color.chart_DEEP
                        : item.getStatus() == 3 ? R.color.chart_LIGHT : R.color.chart_AWAKE));
                canvas.drawArc(oval, angle, sweep, false, paint);
            }
            // Angles accumulate, so each arc starts where the previous slot ended, whether that
            // slot was drawn or not.
            angle += sweep;
        }
    }
}
