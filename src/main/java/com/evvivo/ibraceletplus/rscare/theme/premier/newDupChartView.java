/*
 * Draws everything in onDraw from the entity's fields: a grid and slot labels from hList, then one
 * of four plots chosen by chartActivityType (sport bars, a day's sleep strip, stacked sleep bars
 * or health dots), then the header texts and the touched slot's value. Slot geometry comes from
 * xAt and slotWidth, and heights come from y against the scale top fixed at construction.
 * setTouchPos and setGoal only store values for the next draw.
 */
package com.evvivo.ibraceletplus.rscare.theme.premier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evvivo.ibraceletplus.rscare.CommonAttributes;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.HealthHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SleepHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SportHistoryItem;
import com.evvivo.ibraceletplus.rscare.widget.newChartEntity;

import java.util.Locale;
import java.util.Map;

/**
 * A records chart: the entity's values over the hour, day or month slots of its hList, scaled to
 * its chartGoal, with the goal line; above them the title, the latest value, the average and the
 * time of the latest data, and the value of the slot under the touched point.
 */
public class newDupChartView extends View {

    /** Sleep stage colours, awake to deep. */
    private static final int[] SLEEP_COLORS = { R.color.chart_AWAKE, R.color.chart_SLEEP_EXTREMELY_LIGHT, R.color.chart_LIGHT, R.color.chart_DEEP };

    private final newChartEntity entity;
    /**
     * Entity lengths are in dp and are multiplied by this density everywhere.
     */
    private final float dp;
    /** The top of the scale in the unit of the drawn values. */
    private final float top;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchPos = -1;
    private int goal;

    public newDupChartView(Context context, newChartEntity entity) {
        super(context);
        this.entity = entity;
        dp = context.getResources().getDisplayMetrics().density;
        top = top(entity);
    }

    /** The touched x, or a negative value for none. */
    public void setTouchPos(float x) {
        touchPos = x;
    }

    /** The goal drawn as a line, in the unit of the chart's values (steps, kcal, metres); 0 for none. */
    public void setGoal(int goal) {
        this.goal = goal;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the header (startY plus 16), the plot (row_height) and 20 for the slot
        // labels, all in dp; the width is whatever the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) ((entity.startY + 16 + entity.row_height + 20) * dp));
    }

    private float plotBottom() {
        return (entity.startY + 16 + entity.row_height) * dp;
    }

    private float slotWidth() {
        // The drawable width between the side paddings, split into one slot per hList entry.
        return (getWidth() - 2 * entity.padding_weight * dp) / entity.hList.size();
    }

    /** The x of a position in slots: slot i spans i to i + 1, its centre is i + 0.5. */
    private float xAt(float pos) {
        return entity.padding_weight * dp + pos * slotWidth();
    }

    /**
     * An unparsable goal gives 0, and any top of 0 or less becomes 1, so y never divides by zero.
     * Type 3 goals are in km and type 10 goals in whole degrees, e.g. a "10" km goal becomes
     * 10000.
     */
    private static float top(newChartEntity entity) {
        float top;
        try {
            top = Float.parseFloat(entity.chartGoal);
        } catch (NumberFormatException e) {
            top = 0;
        }
        if (entity.chartActivityType == 3) {
            top *= 1000; // km to metres
        } else if (entity.chartActivityType == 10) {
            top *= 10; // degrees to tenths
        }
        return top > 0 ? top : 1;
    }

    private float y(float value) {
        // Values at or above top stop at the plot's top edge: with top 10000, 5000 steps reach
        // half of row_height and 15000 the full height.
        return plotBottom() - Math.min(value / top, 1f) * entity.row_height * dp;
    }

    private int sportValue(SportHistoryItem item) {
        if (item == null) {
            return 0;
        }
        // Type 1 is steps, 2 is calories, and any other sport type is distance; a missing hour or
        // day counts as 0.
        return entity.chartActivityType == 1 ? item.getStep() : entity.chartActivityType == 2 ? item.getCalorie() : item.getDistance();
    }

    /** 0 awake (> 30), 1 extremely light (21-30), 2 light (11-20), 3 deep (<= 10). */
    private static int sleepLevel(int value) {
        return value > 30 ? 0 : value > 20 ? 1 : value > 10 ? 2 : 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = entity.chartActivityType;
        boolean day = entity.chartPeriodType == 1;
        int n = entity.hList.size();
        float bottom = plotBottom();
        float right = getWidth() - entity.padding_weight * dp;
        // Bars are row_weight dp wide but never over 70% of a slot, so neighbours keep a gap.
        float bar = Math.min(entity.row_weight * dp, slotWidth() * 0.7f);

        paint.setStrokeWidth(dp);
        paint.setColor(getResources().getColor(R.color.chart_grid));
        for (int k = 0; k <= entity.scale; k++) {
            // scale + 1 lines split the plot evenly; Math.max keeps a scale of 0 from dividing by
            // zero, leaving one line at the bottom.
            float gy = bottom - k * entity.row_height * dp / Math.max(entity.scale, 1);
            canvas.drawLine(xAt(0), gy, right, gy, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(11 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            // Each hList entry is comma-separated; field 1 is the label, and a field 2 equal to
            // "1" shows it.
            String[] slot = entity.hList.get(i).split(",");
            if ("1".equals(slot[2])) {
                canvas.drawText(slot[1], xAt(i + 0.5f), bottom + 15 * dp, paint);
            }
        }

        if (type >= 1 && type <= 3) {
            paint.setColor(getResources().getColor(R.color.chart_bar));
            for (int i = 0; i < n; i++) {
                // wList holds the map key for each slot, in the same order as hList.
                int v = sportValue(entity.map.get(entity.wList.get(i)));
                if (v > 0) {
                    canvas.drawRect(xAt(i + 0.5f) - bar / 2, y(v), xAt(i + 0.5f) + bar / 2, bottom, paint);
                }
            }
            // A goal above the scale top is skipped, since y would clamp it onto the plot's top
            // edge.
            if (goal > 0 && goal <= top) {
                paint.setColor(Color.WHITE);
                canvas.drawLine(xAt(0), y(goal), right, y(goal), paint);
            }
        } else if ((type == 4 || type == 5) && day) {
            // the night's 10-minute rows from noon (slot 1) to noon, as tall as they are deep
            for (Map.Entry<String, SportHistoryItem> e : entity.mapSleepDay.entrySet()) {
                // Keys end in "HH:mm"; adding 12 hours modulo 24 puts noon at 0, so 23:30 gives
                // 11.5 and its 10-minute block runs from slot position 12.5 to about 12.67.
                String[] hm = e.getKey().split(" ")[1].split(":");
                float hours = (Integer.parseInt(hm[0]) + 12) % 24 + Integer.parseInt(hm[1]) / 60f;
                // The step field carries the value that sleepLevel grades here.
                int level = sleepLevel(e.getValue().getStep());
                paint.setColor(getResources().getColor(SLEEP_COLORS[level]));
                // The height grows with the level: awake fills a quarter of row_height and deep
                // fills all of it.
                canvas.drawRect(xAt(1 + hours), bottom - (level + 1) / 4f * entity.row_height * dp, xAt(1 + hours + 1 / 6f), bottom, paint);
            }
        } else if (type == 4 || type == 5) {
            // deep, light and extremely light stacked (deep alone for type 5)
            for (int i = 0; i < n; i++) {
                SleepHistoryItem item = entity.mapSleep.get(entity.wList.get(i));
                if (item == null) {
                    continue;
                }
                int[] parts = type == 5 ? new int[] { item.getmDeep() } : new int[] { item.getmDeep(), item.getmLight(), item.getmExtremelyLight() };
                int sum = 0;
                for (int p = 0; p < parts.length; p++) {
                    // Part p takes colour 3 - p, so deep, light and extremely light each get their
                    // own stage colour; each rectangle runs from the running sum up to that sum
                    // plus its part.
                    paint.setColor(getResources().getColor(SLEEP_COLORS[3 - p]));
                    canvas.drawRect(xAt(i + 0.5f) - bar / 2, y(sum + parts[p]), xAt(i + 0.5f) + bar / 2, y(sum), paint);
                    sum += parts[p];
                }
            }
        } else {
            paint.setColor(Color.WHITE);
            for (int i = 0; i < (day ? 24 * 60 : n); i++) {
                // Day charts probe all 1440 minute keys "m,true"; other periods look up the slot's
                // wList key.
                HealthHistoryItem item = entity.mapHealth.get(day ? i + ",true" : entity.wList.get(i));
                if (item != null) {
                    // a day's readings by minute from hour 0 (slot 1), the others at their slot
                    float x = day ? xAt(1 + i / 60f) : xAt(i + 0.5f);
                    canvas.drawCircle(x, y(item.getValue()), 3 * dp, paint);
                    if (type == 12) {
                        canvas.drawCircle(x, y(item.getValue2()), 3 * dp, paint);
                    }
                }
            }
        }

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(13 * dp);
        canvas.drawText(entity.title, entity.startX * dp, 16 * dp, paint);
        String values = format(entity.lastDataValue);
        if (entity.averageData != null && entity.averageData.length() > 0) {
            values += "   " + getResources().getString(R.string.chart_value_average, format(entity.averageData));
        }
        canvas.drawText(values, entity.startX * dp, (entity.startY - 2) * dp, paint);
        if (entity.lastDataTime != null) {
            paint.setTextSize(10 * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(entity.lastDataTime, right, 16 * dp, paint);
        }

        if (touchPos >= 0) {
            // The touched slot is (x - left padding) / slot width, clamped to the first and last
            // slot: with the plot starting at 20 px and 10 px slots, x = 57 gives slot 3.
            int i = Math.max(0, Math.min(n - 1, (int) ((touchPos - xAt(0)) / slotWidth())));
            String text = slotText(i);
            if (text != null) {
                // A line from under the header to the plot bottom marks the slot's centre, and its
                // text sits just above.
                canvas.drawLine(xAt(i + 0.5f), (entity.startY + 16) * dp, xAt(i + 0.5f), bottom, paint);
                paint.setTextSize(12 * dp);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, xAt(i + 0.5f), (entity.startY + 13) * dp, paint);
            }
        }
    }

    /** The text of slot i, or null when it shows nothing. */
    private String slotText(int i) {
        int type = entity.chartActivityType;
        String key = entity.wList.get(i);
        if (type >= 1 && type <= 3) {
            return format(String.valueOf(sportValue(entity.map.get(key))));
        }
        if (type == 4 || type == 5) {
            // Day sleep charts have no per-slot totals, so touching them shows nothing.
            SleepHistoryItem item = entity.chartPeriodType == 1 ? null : entity.mapSleep.get(key);
            if (item == null) {
                return null;
            }
            int seconds = type == 5 ? item.getmDeep() : item.getmDeep() + item.getmLight() + item.getmExtremelyLight();
            // Seconds become minutes for format: 27000 gives 450, shown through chart_sleep_hm
            // with 7 and 30.
            return format(String.valueOf(seconds / 60));
        }
        HealthHistoryItem item = null;
        if (entity.chartPeriodType == 1) {
            // slot i is hour i - 1: its latest reading
            for (int m = (i - 1) * 60; m < i * 60; m++) {
                if (entity.mapHealth.get(m + ",true") != null) {
                    item = entity.mapHealth.get(m + ",true");
                }
            }
        } else {
            item = entity.mapHealth.get(key);
        }
        if (item == null) {
            return null;
        }
        return type == 12 ? item.getValue() + "/" + item.getValue2() + " mmHg" : format(String.valueOf(item.getValue()));
    }

    /** A value as the chart's type shows it: steps, kcal, km or mi from metres, hours and minutes from minutes, a reading. */
    private String format(String value) {
        float v;
        try {
            v = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            // Text that is not a number is shown unchanged.
            return value;
        }
        switch (entity.chartActivityType) {
            case 2:
                return (int) v + " kcal";
            case 3:
                // Distance values are metres: 5000 gives "5.00 km", or that km figure times
                // KM2MILE in miles when measureUnite is 1.
                return entity.measureUnite == 1 ? String.format(Locale.getDefault(), "%.2f mi", v / 1000 * CommonAttributes.KM2MILE)
                        : String.format(Locale.getDefault(), "%.2f km", v / 1000);
            case 4:
            case 5:
                // Minutes split into hours and the rest: 450 gives 7 and 30.
                return getResources().getString(R.string.chart_sleep_hm, (int) v / 60, (int) v % 60);
            case 9:
                return (int) v + " bpm";
            case 10:
                // Temperatures are kept in tenths: 365 gives 36.5.
                return String.format(Locale.getDefault(), "%.1f \u2103", v / 10);
            case 12:
                return (int) v + " mmHg";
            case 13:
                return (int) v + "%";
            default:
                // Steps and other types show the value truncated to an int.
                return String.valueOf((int) v);
        }
    }
}
