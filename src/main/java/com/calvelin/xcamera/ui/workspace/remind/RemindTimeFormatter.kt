/*
 * Turns reminder fields into display text and compares "HH:mm" time strings. Week flags are a
 * seven-slot array with Monday first, where 1 marks a selected day. formatWeekFlags and
 * joinNonEmpty build the labels for days and times. isRemindDataValid reuses those labels to
 * decide whether a reminder has days, times and tips. parseTimeUnit feeds both time comparisons.
 */
package com.calvelin.xcamera.ui.workspace.remind

import android.text.TextUtils
import com.calvelin.xcamera.data.model.bean.remind.TakePhotoRemindModel
import com.calvelin.xcamera.util.parseIntSafe
import kotlin.math.abs

object RemindTimeFormatter {

    /**
     * Index 0 is Monday, matching shortWeekdayNames, so this value marks Monday to Friday.
     */
    val weekFlags = arrayOf(1, 1, 1, 1, 1, 0, 0) //是否正在选中状态

    val weekdayLabels = arrayOf(
        "周一",
        "周二",
        "周三",
        "周四",
        "周五",
        "周六",
        "周日"
    )

    val shortWeekdayNames = arrayOf("一", "二", "三", "四", "五", "六", "日") // 周1~周7

    private val workdayNames = arrayOf("一", "二", "三", "四", "五")

    /**
     * Example: [1,0,1,0,0,0,1] gives "周一、三、日". The "周" prefix appears once, before the first
     * selected day, and later days are joined with "、". Any value other than 1 counts as
     * unselected.
     */
    fun formatWeekFlags(weekly: Array<Int>?): String {
        if (weekly.isNullOrEmpty()) return ""
        val stringBuilder = StringBuilder()
        var isFirst = true
        for ((index, item) in weekly.withIndex()) {
            if (item == 1) {
                if (isFirst) {
                    isFirst = false
                    stringBuilder.append("周")
                } else stringBuilder.append("、")
                stringBuilder.append(shortWeekdayNames[index])
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Valid only when at least one day is flagged, at least one time string is non-empty, and tips
     * is non-empty.
     */
    fun isRemindDataValid(data: TakePhotoRemindModel.TakePhotoRemindData?): Boolean {
        if (data == null) return false

        return !TextUtils.isEmpty(formatWeekFlags(data.weekly)) && !TextUtils.isEmpty(
            joinNonEmpty(data.times)
        ) && !TextUtils.isEmpty(data.tips)
    }

    /**
     * Null and empty entries are skipped without leaving a doubled separator, so
     * ["08:00","","12:30"] gives "08:00、12:30".
     */
    fun joinNonEmpty(array: Array<String>?, separator: String = "、"): String {
        if (array.isNullOrEmpty()) return ""
        val stringBuilder = StringBuilder()

        var isFirst = true
        array.forEach {
            if (!TextUtils.isEmpty(it)) {
                if (isFirst)
                    isFirst = false
                else stringBuilder.append(separator)
                stringBuilder.append(it)
            }
        }

        return stringBuilder.toString()
    }

    @Suppress("SameParameterValue")
    fun joinWithSeparator(array: Array<out Any?>?, flag: String): String {
        if (array.isNullOrEmpty()) return ""
        val stringBuilder = StringBuilder()
        array.forEachIndexed { index, any ->
            if (index != 0) stringBuilder.append(flag)
            stringBuilder.append(any)
        }
        return stringBuilder.toString()
    }

    // Drops the leading zero of two-digit values such as "08"
    fun parseTimeUnit(it: String): Int {
        return (if (it.length == 2 && it.startsWith("0")) it.substring(1) else it).parseIntSafe(0)
    }

    /**
     * Converts both times to minutes since midnight. "08:05" and "08:15" give 485 and 495, a gap
     * of 10, so the result is true. A time that does not split into exactly two parts returns
     * false.
     */
    fun isWithinTenMinutes(oldTime: String, newTime: String): Boolean {
        val oldParts = oldTime.split(":")
        val newParts = newTime.split(":")

        if (oldParts.size != 2 || newParts.size != 2) return false

        val oldMinutes = parseTimeUnit(oldParts[0]) * 60 + parseTimeUnit(oldParts[1])
        val newMinutes = parseTimeUnit(newParts[0]) * 60 + parseTimeUnit(newParts[1])

        return abs(oldMinutes - newMinutes) <= 10
    }

    /**
     * Returns -1, 0 or 1, comparing hours first and then minutes. An empty time sorts after any
     * non-empty one, and two empty times return 1.
     */
    fun compareTime(leftTime: String, rightTime: String): Int {

        if (TextUtils.isEmpty(leftTime) && TextUtils.isEmpty(rightTime)) return 1

        if (TextUtils.isEmpty(leftTime)) return 1

        if (TextUtils.isEmpty(rightTime)) return -1

        val leftParts = leftTime.split(":")
        val rightParts = rightTime.split(":")
        val hourDiff = parseTimeUnit(leftParts[0]) - parseTimeUnit(rightParts[0])
        val minuteDiff = parseTimeUnit(leftParts[1]) - parseTimeUnit(rightParts[1])

        return if (hourDiff == 0) {
            when {
                minuteDiff == 0 -> 0
                minuteDiff > 0 -> 1
                else -> -1
            }
        } else {
            if (hourDiff > 0) 1 else -1
        }
    }
}
