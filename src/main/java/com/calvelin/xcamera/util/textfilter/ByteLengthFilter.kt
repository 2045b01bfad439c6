/*
 * Limits input to maxLength units, counting any character above code 126 as 2 and the rest as 1.
 * It measures the text that survives the edit, then cuts the inserted text to whatever budget
 * remains.
 */
package com.calvelin.xcamera.util.textfilter

import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan

/**
 * 该过滤器过滤时，如果是输入法选词的时候（带下划线样式），则不会对字符串做限制，会在选完词过后才进行
 * 长度是否满足的校验
 */
class ByteLengthFilter(private val maxLength: Int) : InputFilter {

    override fun filter(
        source: CharSequence?, start: Int, end: Int,
        dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {
        val spannedSource = SpannableString(source)
        if (spannedSource.isNotEmpty()) {
            spannedSource.getSpans(0, spannedSource.length, Any::class.java)?.forEach {
                if (it is UnderlineSpan) return null
            }
        }

        // 判断下输入字段是否为空
        if (source == null) return null
        if (source.isEmpty()) return null

        // 新增的字段
        val newText = source.subSequence(start, end)

        // 获取截断后原来字符长度（0 + start）+ （end + n）
        val keptText = SpannableStringBuilder(
            dest?.subSequence(0, dstart) ?: ""
        )
        // keptText becomes dest with the replaced range [dstart, dend) removed, i.e. the text that
        // stays.
        if (dend < (dest?.length ?: 0)) {
            keptText.append(dest?.subSequence(dend, dest.length))
        }

        // 验证临时新的长度
        var lengthCount = 0
        var index = 0
        // The loop stops as soon as the count passes maxLength, since it only has to prove
        // overflow, not find the exact width.
        while (lengthCount <= maxLength && index < keptText.length) {
            lengthCount += if (isWideChar(keptText[index++])) 2 else 1
        }
        // Returning an empty string rejects the insertion when the kept text alone is already over
        // the limit.
        if (lengthCount > maxLength) { // 超出长度范围后的长度值
            return ""
        }

        // 截取新增的字段长度，判断总长度是否合法
        var textLength = 0
        index = 0
        while (textLength <= maxLength - lengthCount && index < newText.length) {
            textLength += if (isWideChar(newText[index++])) 2 else 1
        }
        // index - 1 drops the character that overflowed. Example: maxLength 10, 8 ASCII characters
        // kept and newText "中a" leave a budget of 2; 中 reaches 2 and fits, a reaches 3, and the
        // loop ends at index 2, so only "中" is returned.
        return newText.subSequence(0, if (textLength > maxLength - lengthCount) index - 1 else index)
    }

    private fun isWideChar(input: Char): Boolean {
        return input.code > 126
    }

}
