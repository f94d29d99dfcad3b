/*
 * Stand-in for com.prolificinteractive.materialcalendarview.OnDateSelectedListener (the
 * material-calendarview library): told of the day the user picks.
 */
package com.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;

public interface OnDateSelectedListener {
	void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
