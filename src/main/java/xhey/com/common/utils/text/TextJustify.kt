package xhey.com.common.utils.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ScaleXSpan

/**
 * Spreads the characters of a short title over the width of size characters, as titles of
 * different lengths line up in a column ("地点" over four characters reads "地　　点"): the gaps
 * between the characters get a wide space stretched to fill. Longer or one-character texts stay
 * as they are.
 */
fun justifyString(text: String?, size: Int): SpannableStringBuilder {
    val builder = SpannableStringBuilder()
    if (text.isNullOrEmpty()) return builder
    if (text.length >= size || text.length < 2) return builder.append(text)
    val gaps = text.length - 1
    val fill = (size - text.length).toFloat() / gaps
    text.forEachIndexed { index, c ->
        builder.append(c)
        if (index < gaps) {
            val start = builder.length
            builder.append('\u3000')
            builder.setSpan(ScaleXSpan(fill), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}
