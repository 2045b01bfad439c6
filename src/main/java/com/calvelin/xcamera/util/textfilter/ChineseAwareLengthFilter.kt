/*
 * Caps input at maxLength, where each character in the U+4E00–U+9FA5 range counts 2 and any other
 * character counts 1. An edit is accepted whole unless it pushes the width past the limit; in that
 * case the inserted text is cut before the first character that would overflow.
 */
package com.calvelin.xcamera.util.textfilter

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * 字符可以输入到指定长度，英文算1长度，中文算2长度
 */
class ChineseAwareLengthFilter(private val maxLength: Int) : InputFilter {

    private val chinesePattern: Pattern = Pattern.compile("[\u4e00-\u9fa5]+")

    override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
    ): CharSequence? {
        val newText = source.subSequence(start, end)
        val oldText = dest.subSequence(dstart, dend)
        // Returning source keeps the edit unchanged, which also lets replacements that do not add
        // width through even when dest is already over the limit.
        if (measureWidth(newText) <= measureWidth(oldText)) {
            // 没有新增字符，不校验
            return source
        }
        val oldTextLength = measureWidth(dest.toString())
        val endLength = measureWidth(newText) - measureWidth(oldText) + oldTextLength
        // 获取不超过最大长度的输入文本位置
        if (endLength > maxLength) {
            // The budget is maxLength minus the width of dest without the replaced range. Example:
            // maxLength 6, dest "abcd" and inserting "中文" give a budget of 2; 中 reaches 2, 文
            // reaches 4 at index 1, so "中" is kept. A negative budget returns start, giving empty
            // text.
            return source.subSequence(start, Math.max(start, findTruncateIndex(source, start, end, maxLength - oldTextLength + measureWidth(oldText))))
        }
        return source
    }

    private fun measureWidth(cs: CharSequence): Int {
        var noChineseCount = 0
        var chineseCount = 0
        val length = cs.length
        var start = 0
        while (start < length) {
            if (chinesePattern.matcher(cs.subSequence(start, start + 1)).find()) {
                //中文字符 +2
                chineseCount += 2
            } else {
                //非中文字符 +1
                noChineseCount++
            }
            start++
        }
        return noChineseCount + chineseCount
    }

    // 超出长度时返回超出位置，否则返回最后一个字符的位置（没有字符时为0）
    private fun findTruncateIndex(cs: CharSequence, start: Int, end: Int, exceedLength: Int): Int {
        var tempIndex = start
        var lastIndex = 0
        var curLen = 0
        while (tempIndex < end) {
            curLen += if (chinesePattern.matcher(cs.subSequence(tempIndex, tempIndex + 1)).find()) 2 else 1
            if (curLen > exceedLength) {
                return tempIndex
            }
            lastIndex = tempIndex
            tempIndex++
        }
        return lastIndex
    }

}
