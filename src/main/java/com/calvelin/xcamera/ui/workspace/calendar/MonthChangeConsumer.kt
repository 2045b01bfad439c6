package com.calvelin.xcamera.ui.workspace.calendar

/**
 * Told the month VipCalendarView moved to; month is 1-based.
 */
interface MonthChangeConsumer {
    fun onMonthChanged(year: Int, month: Int)
}
