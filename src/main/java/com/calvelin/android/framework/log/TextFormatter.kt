/*
 * Small helpers for zero-padded numbers formatted with the default-locale NumberFormat, for a
 * two-character name prefix, and for colour parsing with a fallback.
 */
package com.calvelin.android.framework.log

import android.graphics.Color
import java.text.NumberFormat

object TextFormatter {

    /**
     * Pads with leading zeros and no grouping; e.g. formatInt(7, 3) gives 007 where the locale
     * uses ASCII digits.
     */
    fun formatInt(num: Int, maxDigits: Int): String {
        val format = NumberFormat.getNumberInstance()
        format.minimumIntegerDigits = maxDigits
        format.isGroupingUsed = false
        return format.format(num)
    }

    /**
     * 将数字转换为至少指定位数的格式，不足位补0
     *
     * @param num       被转换数字
     * @param maxDigits 最少位数
     */
    fun formatLong(num: Long, maxDigits: Int): String {
        val format = NumberFormat.getNumberInstance()
        format.minimumIntegerDigits = maxDigits
        format.isGroupingUsed = false
        return format.format(num)
    }

    /**
     * 取名字的前两个字，不足两字则取全部，空白名字返回空串
     *
     * @param name 姓名
     */

    fun takePrefix(name: String): String {
        var result = ""
        // e.g. a one-character name is returned as is, and ABC gives AB.
        if (name.isBlank())
            result = ""
        else if (name.length > 1) {
            result = name.substring(0, 2)
        } else {
            result = name;
        }
        return result
    }

    fun parseColorOrDefault(clrStr: String): Int {
        try {
            return Color.parseColor(clrStr)
        } catch (e: Throwable) {
            // Any Throwable from parsing, such as an unknown colour string, falls back to this
            // fixed opaque colour.
            return 0xFFFF7D00.toInt()
        }
    }
}
