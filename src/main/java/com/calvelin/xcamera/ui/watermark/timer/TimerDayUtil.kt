package com.calvelin.xcamera.ui.watermark.timer

/**
 * Whole days between two instants at day precision (both as "yyyy-MM-dd" millis).
 */
object TimerDayUtil {
    private const val DAY_MILLIS = 24L * 60 * 60 * 1000

    /**
     * Compares the day of start (now) with the day of end (the timer's date). The result holds
     * whether the date has passed (or is today), the number of whole days between them, and the
     * label's prefix: "已经" (already) for a past date counted from, "还有" (still) for a date to
     * come counted down to.
     */
    fun calculate(start: Long, end: Long): Triple<Boolean, Long, String> {
        val passed = end <= start
        val days = if (passed) (start - end) / DAY_MILLIS else (end - start) / DAY_MILLIS
        return Triple(passed, days, if (passed) "已经" else "还有")
    }
}
