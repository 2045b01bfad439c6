package com.calvelin.xcamera.calendar

import android.location.Location
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import java.util.SortedMap

/**
 * What the photo calendar shows of the album: one day's shots and one month's days.
 */
object CalendarStats {

    /**
     * The shots of one day: how many, the first and last shot time (ms), the places they were
     * taken at, and the day's weather and city where they are known.
     */
    class DayStats(
        val day: Int,
        val photoCount: Int,
        val startTime: Long,
        val endTime: Long,
        val points: List<Location>?,
        val weather: WeatherInfo?,
        val city: String,
    ) {
        /** The time from the first to the last shot, as [hours, minutes]. */
        val duration: IntArray
            get() {
                val minutes = ((endTime - startTime).coerceAtLeast(0) / 60_000).toInt()
                return intArrayOf(minutes / 60, minutes % 60)
            }
    }

    /** The days of one month with shots, by day of month in order. */
    class MonthStats(val year: Int, val month: Int, val dayStats: SortedMap<Int, DayStats>) {
        val photoDays: Int get() = dayStats.values.count { it.photoCount > 0 }
        val photoCount: Int get() = dayStats.values.sumOf { it.photoCount }
    }
}
