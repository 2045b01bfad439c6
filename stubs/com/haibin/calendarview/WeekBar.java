// Stand-in for CalendarView (com.haibin.calendarview), not served by a registry: the row of
// weekday names above the month; subclasses inflate their own labels.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {
    public WeekBar(Context context) {
        super(context);
    }

    /** Told of the selected day, to mark its weekday. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** Told of the first day of the week (1 Sunday, 2 Monday, 7 Saturday). */
    protected void onWeekStartChange(int weekStart) {
    }

    /** The label index of a day's weekday for the given week start. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return ((calendar.getWeek() + 1) - weekStart + 7) % 7;
    }
}
