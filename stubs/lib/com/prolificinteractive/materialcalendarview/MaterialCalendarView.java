/*
 * Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView (the
 * material-calendarview library, which no registry here serves): a month calendar with arrows to
 * the months before and after, single selection, and a listener told of the day the user picks.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

	public static final int SELECTION_MODE_SINGLE = 1;

	private final LinearLayout header;
	private final TextView prev, title, next;
	private final LinearLayout[] rows = new LinearLayout[6];
	private final TextView[] tiles = new TextView[42];
	/** The first day of the month on show. */
	private final Calendar shown = Calendar.getInstance();
	private CalendarDay selected;
	private int selectionColor = Color.BLUE;
	private OnDateSelectedListener listener;

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LinearLayout(context);
		prev = arrow("\u2039", -1);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		next = arrow("\u203A", 1);
		header.addView(prev);
		header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		header.addView(next);
		addView(header);

		LinearLayout weekdays = new LinearLayout(context);
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = shown.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setText(names[(first - 1 + i) % 7 + 1]);
			weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(weekdays);

		for (int r = 0; r < 6; r++) {
			rows[r] = new LinearLayout(context);
			for (int d = 0; d < 7; d++) {
				final TextView tile = new TextView(context);
				tile.setGravity(Gravity.CENTER);
				tile.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onTileClicked(Integer.parseInt(tile.getText().toString()));
					}
				});
				tiles[r * 7 + d] = tile;
				rows[r].addView(tile, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(rows[r]);
		}
		// Today starts selected here, whereas the library's calendar starts with no day selected.
		setSelectedDate(new Date());
	}

	private TextView arrow(String text, final int months) {
		TextView arrow = new TextView(getContext());
		arrow.setText(text);
		arrow.setTextSize(24);
		arrow.setPadding(32, 0, 32, 0);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Months change here only through the arrows, and at once; the library's calendar
				// also pages between months by swiping.
				shown.add(Calendar.MONTH, months);
				refresh();
			}
		});
		return arrow;
	}

	private void onTileClicked(int day) {
		selected = new CalendarDay(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), day);
		refresh();
		if (listener != null) {
			listener.onDateSelected(this, selected, true);
		}
	}

	/** Selects the day (without telling the listener) and shows its month. */
	public void setSelectedDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		selected = new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		shown.clear();
		shown.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		refresh();
	}

	private void refresh() {
		title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shown.getTime()));
		int offset = (shown.get(Calendar.DAY_OF_WEEK) - shown.getFirstDayOfWeek() + 7) % 7;
		int days = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int k = 0; k < 42; k++) {
			int day = k - offset + 1;
			boolean inMonth = day >= 1 && day <= days;
			boolean isSelected = inMonth && new CalendarDay(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), day).equals(selected);
			tiles[k].setText(inMonth ? String.valueOf(day) : "");
			tiles[k].setClickable(inMonth);
			tiles[k].setBackgroundColor(isSelected ? selectionColor : Color.TRANSPARENT);
			tiles[k].setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
		}
		for (int r = 0; r < 6; r++) {
			boolean used = r * 7 - offset + 1 <= days;
			rows[r].setVisibility(used ? VISIBLE : GONE);
		}
	}

	public void setOnDateChangedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	/** Single selection is the only mode. */
	public void setSelectionMode(int mode) {
	}

	public void setSelectionColor(int color) {
		selectionColor = color;
		refresh();
	}

	public void setArrowColor(int color) {
		prev.setTextColor(color);
		next.setTextColor(color);
	}

	public void setHeaderLinearColor(int color) {
		header.setBackgroundColor(color);
	}

	/** The height of a day's tile, in pixels. */
	public void setTileHeight(int height) {
		for (TextView tile : tiles) {
			tile.getLayoutParams().height = height;
		}
		requestLayout();
	}

	public State state() {
		return new State();
	}

	/** The calendar's display settings. */
	public class State {
		public StateBuilder edit() {
			return new StateBuilder();
		}
	}

	/** Changes to the display settings; the month is the only display mode. */
	public class StateBuilder {
		public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
			return this;
		}

		public void commit() {
		}
	}
}
