/*
 * Stand-in for com.prolificinteractive.materialcalendarview.CalendarDay (the material-calendarview
 * library, which no registry here serves): one day of the calendar.
 */
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDay {

	private final int year, month, day;

	/** month counted from 0 (January), as in Calendar. */
	CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** The day at midnight. */
	public Date getDate() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		return c.getTime();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month && ((CalendarDay) o).day == day;
	}

	@Override
	public int hashCode() {
		return (year * 12 + month) * 32 + day;
	}
}
