/*
 * Stand-in for com.prolificinteractive.materialcalendarview.CalendarMode (the material-calendarview
 * library): the calendar shows a whole month.
 */
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
	MONTHS
}
