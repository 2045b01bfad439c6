package com.calvelin.xcamera.ui.workspace.calendar

import com.haibin.calendarview.Calendar

/**
 * Told which day VipCalendarView selected, and whether a tap selected it.
 */
interface CalendarSelectConsumer {
    fun onCalendarSelect(calendar: Calendar, isClick: Boolean)
}
