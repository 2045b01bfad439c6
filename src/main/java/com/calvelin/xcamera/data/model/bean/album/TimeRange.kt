/*
 * Holds a date range as two formatted date-time strings, where an empty string means that side has
 * no edge. Gson serializes start and end, while maxEnd is transient. Setters format a Date through
 * DateUtils2, and getters parse it back, using fixed far-past and far-future dates for empty
 * sides. The display helpers pick month-day, full date or the no-edge label depending on whether
 * the sides fall in the current year.
 */
package com.calvelin.xcamera.data.model.bean.album

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import xhey.com.common.utils.CommonUtils.DateUtils2
import java.util.Calendar
import java.util.Date

class TimeRange {
    @SerializedName("start")
    var start = ""
    @SerializedName("end")
    var end: String = DateUtils2.formatDateTime(TODAY.time)
    @Transient
    var maxEnd: Date = END_TIME_NO_EDGE

    fun copyFrom(timeRange: TimeRange) {
        start = timeRange.start
        end = timeRange.end
        maxEnd = timeRange.maxEnd
    }

    /**
     * Any index other than INDEX_START or INDEX_END is silently ignored.
     */
    fun setDate(index: Int, date: Date) {
        if (index == INDEX_START) {
            startDate(date)
        } else if (index == INDEX_END) {
            endDate(date)
        }
    }

    fun getDateString(index: Int): String {
        if (index == INDEX_START) {
            return start
        } else if (index == INDEX_END) {
            return end
        }
        return ""
    }

    /**
     * Every index except INDEX_START, unknown ones included, goes to endDate(index) and so reads
     * the stored end.
     */
    fun getDate(index: Int): Date {

        if (index == INDEX_START) {
            return startDate()
        } else if (index == INDEX_END) {
            return endDate(index)
        }
        return endDate(index)
    }

    /**
     * A null date clears the side to an empty string, which the getters treat as no edge.
     */
    fun startDate(date: Date?) {
        if (date != null) {
            start = DateUtils2.formatDateTime(date.time)
        } else {
            start = ""
        }
    }

    fun endDate(date: Date?) {
        if (date != null) {
            end = DateUtils2.formatDateTime(date.time)
        } else {
            end = ""
        }
    }

    fun startDate(): Date {
        return if (start.isEmpty()) {
            START_TIME_NO_EDGE
        } else {
            Date(DateUtils2.parseDate(start))
        }
    }

    // For INDEX_START the current moment is returned instead of the stored end
    fun endDate(index: Int): Date {
        val date: Date

        date = if (index == INDEX_START) {
            Date(System.currentTimeMillis())
        } else {
            if (end.isEmpty()) {
                END_TIME_NO_EDGE
            } else {
                Date(DateUtils2.parseDate(end))
            }
        }

        return date
    }

    /**
     * Branch order matters. An open start with an end this year gives "no_edge-end M.d", and a
     * start this year with an open end gives the mirror. Both open gives the label alone. Anything
     * else goes through getStartForUI/getEndForUI, which still print no_edge for an empty side,
     * for example an open start with an end in a past year.
     */
    fun getRangeForUI(): String {
        return if (start.isEmpty() && isEndThisYear()) {
            UiUtils.getString(R.string.no_edge) + "-" + getEndtMd()
        } else if (isStartThisYear() && end.isEmpty()) {
            getStartMd() + "-" + UiUtils.getString(R.string.no_edge)
        } else if (start.isEmpty() && end.isEmpty()) {
            UiUtils.getString(R.string.no_edge)
        } else {
            getStartForUI() + "-" + getEndForUI()
        }
    }

    /**
     * Keeps only the text before the first space. A start whose time is 14:30:00 becomes that date
     * at 00:00:00, and an end becomes 23:59:59, so both days are fully covered.
     */
    fun trimParams() {
        if (!start.isBlank()) {
            start = "${start.split(" ")[0].trim()} 00:00:00"
        }
        if (!end.isBlank()) {
            end = "${end.split(" ")[0].trim()} 23:59:59"
        }
    }

    fun getStartForUI(): String {
        return if (start.isEmpty()) {
            UiUtils.getString(R.string.no_edge)
        } else {
            // Month-day is used only when both sides are set and share the current year; otherwise
            // the year stays visible.
            if (isRangeInThisYear()) {
                getStartMd()
            } else {
                DateUtils2.formatDate(DateUtils2.parseDate(start))
            }
        }
    }

    fun getEndForUI(): String {
        return if (end.isEmpty()) {
            UiUtils.getString(R.string.no_edge)
        } else {
            if (isRangeInThisYear()) {
                getEndtMd()
            } else {
                DateUtils2.formatDate(DateUtils2.parseDate(end))
            }
        }
    }

    fun getStartMd(): String {
        return if (start.isEmpty()) {
            UiUtils.getString(R.string.no_edge)
        } else {
            DateUtils2.formatMdDot(DateUtils2.parseDate(start))
        }
    }

    fun getEndtMd(): String {
        return if (end.isEmpty()) {
            UiUtils.getString(R.string.no_edge)
        } else {
            DateUtils2.formatMdDot(DateUtils2.parseDate(end))
        }
    }

    fun isRangeInThisYear(): Boolean {
        // The year is taken as the text before the first '-', so both strings must begin with the
        // year.
        return !TextUtils.isEmpty(start) && !TextUtils.isEmpty(end) && isStartThisYear() && start.split("-")[0] == end.split("-")[0]
    }

    fun endAfterToday(): Boolean {
        return if (end.isEmpty()) {
            true
        } else {
            // Compares formatted day strings, so an end earlier today still counts as not before
            // today.
            DateUtils2.formatDate(DateUtils2.parseDate(end)).compareTo(DateUtils2.formatDate(System.currentTimeMillis())) >= 0
        }
    }

    fun isEndThisYear(): Boolean {
        return if (end.isEmpty()) {
            false
        } else {
            end.split("-")[0] == thisYear().toString()
        }
    }

    fun isStartThisYear(): Boolean {
        return if (start.isEmpty()) {
            false
        } else {
            start.split("-")[0] == thisYear().toString()
        }
    }

    /**
     * Only start and end take part, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TimeRange

        if (start != other.start) return false
        return end == other.end
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }

    fun isStartOverEnd(): Boolean {
        // -1 takes endDate's stored-end path, so an empty end becomes END_TIME_NO_EDGE rather than
        // now. Because the comparison is by day, a start and end on the same day are never
        // reported as over.
        return DateUtils2.formatDate(startDate()).compareTo(DateUtils2.formatDate(endDate(-1))) > 0
    }

    companion object {
        val INDEX_START = 0
        val INDEX_END = 1
        /**
         * Both are computed once when the class loads, and END_TIME_NO_EDGE lies a hundred years
         * past that year.
         */
        val START_TIME_NO_EDGE = Date(DateUtils2.parseDateTime("2015-01-01 00:00:00"))
        val END_TIME_NO_EDGE = Date(DateUtils2.parseDateTime("${thisYear() + 100}-12-31 23:59:59"))
        // Recomputed on every read so it always reflects the current day
        var TODAY = Date(DateUtils2.parseDateTime("${DateUtils2.formatDateTime(today().time).split(" ")[0]} 23:59:59"))
            get() {
                // Keeps the date part of the current moment and fixes the time at 23:59:59.
                field = Date(DateUtils2.parseDateTime("${DateUtils2.formatDateTime(today().time).split(" ")[0]} 23:59:59"))
                return field;
            }

        private fun thisYear(): Int {
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            return calendar.get(Calendar.YEAR)
        }

        fun today(): Date {
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            return calendar.time
        }
    }

}
