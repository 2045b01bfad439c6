/*
 * Caps input at maxLength, with CJK characters in U+4E00–U+9FA5 weighted 2 and all others weighted
 * 1. It measures the text that stays after the edit and trims the inserted text to fit.
 */
package com.calvelin.xcamera.util.textfilter

import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import java.util.regex.Pattern

class ChineseCharWeightFilter(private val maxLength: Int) : InputFilter {
    private val chinesePattern: Pattern = Pattern.compile("[\u4e00-\u9fa5]+")

    override fun filter(
        source: CharSequence?, start: Int, end: Int,
        dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {
        // Text the keyboard is still composing carries an UnderlineSpan and is accepted unchecked;
        // the limit applies once that text is committed.
        val spannedSource = SpannableString(source)
        if (spannedSource.isNotEmpty()) {
            spannedSource.getSpans(0, spannedSource.length, Any::class.java)?.forEach {
                if (it is UnderlineSpan) return null
            }
        }

        if (source == null) return null
        if (source.isEmpty()) return null

        val newText = source.subSequence(start, end)

        val keptText = SpannableStringBuilder(dest?.subSequence(0, dstart) ?: "")
        if (dend < (dest?.length ?: 0)) {
            keptText.append(dest?.subSequence(dend, dest.length))
        }

        var lengthCount = 0
        var index = 0
        while (lengthCount <= maxLength && index < keptText.length) {
            lengthCount += if (isChineseChar(keptText[index++])) 2 else 1
        }
        if (lengthCount > maxLength)
            return ""

        var textLength = lengthCount
        index = 0
        while (textLength <= maxLength && index < newText.length) {
            textLength += if (isChineseChar(newText[index++])) 2 else 1
        }
        // textLength starts from the kept width, so it is compared with maxLength directly.
        // Example: maxLength 5, kept "abc" and newText "中文"; 中 brings the count to 5, 文 to 7, so
        // "中" is returned.
        return newText.subSequence(0, if (textLength > maxLength) index - 1 else index)
    }

    private fun isChineseChar(input: Char): Boolean {
        return chinesePattern.matcher(input.toString()).find()
    }

}
