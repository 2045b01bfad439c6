/*
 * Finds where a TextView's text must be cut so its upper part fits in the height left on a page.
 * It returns the character offset after the last line that fits, -1 when no cut is needed, or -2
 * when not even one line fits. Line height is estimated by spreading the measured height over the
 * layout's lines. When that matches the view's own line height, the text is cut and re-measured in
 * place, so the caller's TextView is changed.
 */
package com.calvelin.xcamera.puzzle.pdf

import android.view.View
import android.widget.TextView
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.util.toIntDimen
import kotlin.math.abs

/**
 * 传入的textView 不能有margin
 * 返回-1代表整个view都在viewHeight内
 * 返回-2代表视图高度太小
 */
fun findTextSplitIndex(leftHeight: Int, textView: TextView): Int {
    // whole view fits into leftHeight, or there is nothing to split
    if (textView.measuredHeight < leftHeight || textView.layout.lineCount <= 0) {
        return -1
    }

    val tmpLeftHeight = leftHeight - textView.paddingTop - textView.paddingBottom
    val originalTextHeight = (textView.measuredHeight - textView.paddingTop - textView.paddingBottom)
    val lineHeight = originalTextHeight / textView.layout.lineCount

    val heightIsSame = abs(lineHeight - textView.lineHeight) <= 2

    // If the average line exceeds the view's lineHeight by more than 5f.toIntDimen(), the view's
    // lineHeight is used instead.
    var usedLineHeight =
        if (lineHeight > textView.lineHeight + 5f.toIntDimen()) textView.lineHeight else lineHeight


    Logger.instance.logInfo("A4PageSplitter", "splitText leftHeight=$leftHeight, tmpLeftHeight=$tmpLeftHeight, heightIsSame=$heightIsSame lineHeight=${usedLineHeight}, original lineHeight=${textView.lineHeight} textView.measuredHeight=${textView.measuredHeight}, text=${textView.text}")

    if (leftHeight < textView.paddingTop + usedLineHeight + textView.paddingBottom) {
        return -2
    }

    // Example: measuredHeight 300, padding 10 top and bottom, 10 lines and leftHeight 150 give
    // lineHeight 28, tmpLeftHeight 130 and lineNum 4, so the cut comes after line index 3.
    var lineNum = tmpLeftHeight / usedLineHeight

    // all lines fit into the remaining height
    if (lineNum >= textView.layout.lineCount) {
        return -1
    }

    // If height is too low.
    if (lineNum <= 0) {
        return -2
    }

    if (heightIsSame) {
        // cut the text and re-measure until it fits, dropping one line at a time
        do {
            // Keeps only the first lineNum lines of the text and measures again at the same exact
            // width with free height.
            val position = textView.layout.getLineEnd(lineNum - 1)
            textView.text = textView.text.subSequence(0, position)
            textView.measure(View.MeasureSpec.makeMeasureSpec(textView.measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        } while (textView.measuredHeight > leftHeight && --lineNum > 0)
    }

    if (lineNum == 0) {
        return -2
    }

    // The offset comes from the current layout, which after the loop belongs to the shortened
    // text.
    val position = textView.layout.getLineEnd(lineNum - 1)

    Logger.instance.logInfo("A4PageSplitter", "splitText postion=${position}, lineNum=${lineNum - 1}, textView.measuredHeight=${textView.measuredHeight}")

    return position

}
