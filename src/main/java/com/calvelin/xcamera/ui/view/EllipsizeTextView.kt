/*
 * Draws a TextView's text itself, row by row, capped at maxShowLines rows, and puts a separately
 * colored suffix string right after the last drawn row, cutting that row and adding "..." when the
 * text runs longer. setOriginalText truncates the input and sets the view's text to it plus the
 * suffix on an extra line, so the framework layout does the wrapping. onMeasure then copies each
 * row's characters from that layout into lines, measuring candidate strings on the off-screen
 * measureView to choose the last row's content and the suffix position suffixX. onDraw paints only
 * those rows with paint and never calls the superclass, so it relies on onMeasure having set
 * lines, drawLineCount, suffixX, lineHeight and baselineOffset. Results are cached per width in
 * lastMeasuredWidth, which setOriginalText and setTextSize reset to force a new pass.
 */
package com.calvelin.xcamera.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.uikit.ColorResolver

class EllipsizeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private val TAG = "EllipsizeTextView"
    /**
     * Overwritten in init from the EllipsizeText_maxLines attribute, where it also sizes lines; a
     * negative value gives an empty lines array.
     */
    var maxShowLines: Int = 3//最大显示的行数
    var maxStringLengthPerLine: Int = 100 //每行最多显示的字符串长度

    var suffixText: String = "" //结尾字符串
        set(value) {
            // The suffix is part of the laid-out text as its own line, so changing it rebuilds the
            // text and the rows.
            field = value
            setOriginalText(originalText)
        }
    private val ellipsisMarker = "..." //省略标志符
    private var ellipsizedText = ""
    private var originalText = ""
    private var suffixX = 0f
    var suffixColor: Int = ColorResolver.getColor(R.color.text_highlight)

    /**
     * Width the current rows were computed for; 0 means stale, so the next onMeasure recomputes.
     */
    private var lastMeasuredWidth = 0

    /**
     * Measured with UNSPECIFIED specs to get the unwrapped pixel width of a candidate string; it
     * must share this view's text size and typeface, which init, onMeasure and setTextSize keep in
     * sync.
     */
    private val measureView: AppCompatTextView = AppCompatTextView(context)
    private val container: FrameLayout = FrameLayout(context)

    private var lines: Array<String>
    private val paint: Paint = Paint()
    /**
     * lineHeight is the measured height split evenly over the layout's lines, and baselineOffset
     * is lineHeight minus textSize.
     */
    private var lineHeight = 0f
    private var baselineOffset = 0f

    /**
     * Number of rows onDraw paints; the suffix goes on row drawLineCount - 1.
     */
    private var drawLineCount = 0

    init {
        container.addView(measureView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val a = context.obtainStyledAttributes(attrs, R.styleable.EllipsizeText)

        maxShowLines = a.getInt(R.styleable.EllipsizeText_maxLines, 3)
        lines = Array(if (maxShowLines < 0) 0 else maxShowLines) { "" }

        paint.isAntiAlias = true
        paint.textSize = this.textSize
        paint.typeface = this.typeface
        paint.color = this.textColors.defaultColor

        measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize)
        measureView.typeface = this.typeface
        a.recycle()

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Skips all work unless the width changed since the last pass, so repeated measures at one
        // width reuse lines.
        if (maxShowLines > 0 && measuredWidth > 0 && lastMeasuredWidth != measuredWidth) {
            val lastLineNum = getLastLineNum()

            measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize)
            measureView.typeface = this.typeface

            // Example: 150 px tall over 3 layout lines gives 50 px per row; if the height is
            // squeezed below one text size per line, the height of a single measured character is
            // used instead.
            lineHeight = measuredHeight.toFloat() / lineCount
            if (lineHeight < textSize) {
                measureView.text = "中"
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                lineHeight = measureView.measuredHeight.toFloat()
            }
            // Example: lineHeight 50 and textSize 40 give offset 10, so onDraw puts baselines at
            // paddingTop + 40, 90, 140.
            baselineOffset = lineHeight - textSize

            // Rows 0 to maxShowLines - 2 are copied whole; only the last visible row may need
            // cutting.
            for (i in 0..maxShowLines - 2) {
                lines[i] = getLineText(originalText, i)
            }
            lastMeasuredWidth = measuredWidth
            // The text needs fewer than maxShowLines rows: the suffix follows the last row, or
            // starts the next row at x 0 when row plus suffix is wider than the view.
            if (lastLineNum < maxShowLines) {
                measureView.text = lines[lastLineNum - 1] + suffixText
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                if (measureView.measuredWidth > measuredWidth) {
                    //如果最后一行放不下
                    suffixX = 0f
                    drawLineCount = lastLineNum + 1
                } else {
                    measureView.text = lines[lastLineNum - 1]
                    measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    drawLineCount = lastLineNum
                    suffixX = measureView.measuredWidth.toFloat()
                }
                return
            }

            // Clears the grow flag so fitTextToWidth starts a fresh search for this row.
            trimmed = false
            //最后一行前半部分文字
            var startIndex = layout.getLineStart(maxShowLines - 1)
            var endIndex = layout.getLineEnd(maxShowLines - 1)
            if (endIndex > originalText.length) {
                endIndex = originalText.length
            }
            // On a bad range the pass stops and keeps earlier rows; lastMeasuredWidth is already
            // set, so it is not retried until the width or text changes.
            if (startIndex < 0 || startIndex > originalText.length || endIndex < 0 || endIndex > originalText.length || startIndex > endIndex) {
                Xlog.d(TAG, "index exception,originalText=$originalText, startIndex=$startIndex, endIndex=$endIndex")
                return
            }

            val contentWidth = measuredWidth - paddingLeft - paddingRight
            var sourceText = originalText.substring(startIndex, endIndex)
            drawLineCount = maxShowLines
            //显示在最后一行
            if (lastLineNum == drawLineCount) {
                if (suffixText.isEmpty()) {
                    lines[maxShowLines - 1] = getLineText(originalText, maxShowLines - 1)
                    return
                }

                measureView.text = buildSuffixSpan(sourceText + suffixText, suffixText)
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                if (measureView.measuredWidth <= contentWidth) {
                    lines[maxShowLines - 1] = getLineText(originalText, maxShowLines - 1)
                    measureView.text = lines[maxShowLines - 1]
                    measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    suffixX = measureView.measuredWidth.toFloat()
                    return
                }
            }

            //如果回车符在最后一行，则直接显示到回车符
            if (sourceText.contains("\n")) {
                measureView.text = sourceText
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                if (measureView.measuredWidth < contentWidth) {
                    lines[maxShowLines - 1] = sourceText
                    suffixX = measureView.measuredWidth.toFloat()
                    return
                }
            }

            // Width reserved for the marker plus suffix, which fitTextToWidth must leave free on
            // the row.
            measureView.text = buildSuffixSpan("$ellipsisMarker$suffixText", suffixText)
            measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val ellipsisMarkerLength = measureView.measuredWidth

            ellipsizedText = fitTextToWidth(sourceText, sourceText.length, ellipsisMarkerLength)
            //1：ellipsisMarker 插进完整行，还能放的下，则调整相加
            //2：ellipsisMarker 插进完整行，放不下，则需要去除一个字符，再次测量，如果一个字符全盈余则用缩小的那个字符的盈余
            lines[maxShowLines - 1] = ellipsizedText + ellipsisMarker
            measureView.text = lines[maxShowLines - 1]
            measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            suffixX = measureView.measuredWidth.toFloat()
            StringBuilder().append(text.subSequence(0, startIndex).toString()).append(ellipsizedText).append(ellipsisMarker).append(suffixText)
        }
    }

    /**
     * Paint and measureView follow the new size, and the cache reset makes the next onMeasure
     * rebuild rows with new metrics.
     */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        paint.textSize = this.textSize
        measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize)
        lastMeasuredWidth = 0
        requestLayout()
    }

    fun setOriginalText(originalStr: String) {
        lastMeasuredWidth = 0

        for (i in 0 until maxShowLines) {
            if (i < lines.size) {
                lines[i] = ""
            }
        }
        paint.color = this.textColors.defaultColor

        originalText = truncateText(originalStr)
        // The suffix goes on its own line so getLastLineNum can subtract one line to count rows of
        // original text.
        this.setText(originalText + (if (suffixText.isNotEmpty()) "\n$suffixText" else ""))
        requestLayout()
    }

    /**
     * 截断到最多 maxShowLines * maxStringLengthPerLine 个字符
     */
    fun truncateText(str: String): String {
        // Caps by character count, not pixels: 3 rows × 100 gives at most 300 characters.
        var originalStrResult = str
        if (str.length > (maxShowLines * maxStringLengthPerLine)) {
            originalStrResult = str.substring(0, (maxShowLines * maxStringLengthPerLine))
        }
        return originalStrResult
    }

    override fun onDraw(canvas: Canvas?) {
        // Reset each frame because drawing the suffix leaves paint in suffixColor.
        paint.color = this.textColors.defaultColor
        canvas?.save()
        lines.forEachIndexed { index, lineText ->
            if (index < drawLineCount) {
                canvas?.drawText(lineText, paddingLeft.toFloat(), paddingTop + lineHeight * (index + 1) - baselineOffset, paint)
                if (index == drawLineCount - 1) {
                    paint.color = suffixColor
                    canvas?.drawText(suffixText, paddingLeft + suffixX, paddingTop + lineHeight * (index + 1) - baselineOffset, paint)
                }
            } else if (index == 0 && originalText.isEmpty()) {
                paint.color = suffixColor
                canvas?.drawText(suffixText, suffixX, paddingTop + lineHeight * (index + 1) - baselineOffset, paint)
            }
        }
        canvas?.restore()
    }

    private fun buildSuffixSpan(fullText: String, suffixStr: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(fullText)
        // Colors the last suffixStr.length characters; every caller passes text ending in
        // suffixStr.
        builder.setSpan(ForegroundColorSpan(suffixColor), fullText.length - suffixStr.length, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    private var trimmed = false
    /**
     * Searches one character at a time for a prefix whose width leaves 減小 px free: too wide
     * shrinks, more than half a text size of slack grows. Example: content 300, 減小 60, budget 240;
     * 10 chars measure 280, 9 measure 250, 8 measure 220 with slack 20, which is at most 20 for
     * textSize 40, so 8 chars are returned.
     */
    private fun fitTextToWidth(fullText: String, length: Int,減小: Int): String {
        // Growing past the full row returns the whole row.
        if (fullText.length < length) {
            return fullText
        }
        if (length <= 0) {
            return ""
        }
        var sourceText = fullText.substring(0, length)
        measureView.text = sourceText
        measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val contentWidth = measuredWidth - paddingLeft - paddingRight
        //文字长度 > 最后一行剩下的可计算宽度
        if (measureView.measuredWidth > contentWidth - 減小) {
            // trimmed means the search was growing, so the first length that overshoots returns
            // the previous, fitting length.
            if (trimmed) {
                sourceText = fullText.substring(0, length - 1)
                return sourceText
            }
            return fitTextToWidth(fullText, length - 1, 減小)
        } else {
            if (((contentWidth - 減小) - measureView.measuredWidth).toFloat() <= textSize / 2) {
                sourceText = fullText.substring(0, length)
                return sourceText
            }
            trimmed = true
            return fitTextToWidth(fullText, length + 1, 減小)
        }
    }

    /**
     * Layout offsets index the view text, whose leading part is originalText, so rows of original
     * text map straight onto textStr; other rows and bad ranges give an empty string.
     */
    private fun getLineText(textStr: String, lineIndex: Int, removeEndLineChar: Boolean = false): String {
        if (lineIndex < 0 || lineIndex >= getLastLineNum()) {
            return ""
        }
        val start = layout.getLineStart(lineIndex)
        var end = layout.getLineEnd(lineIndex)
        if (end > textStr.length) {
            end = originalText.length
        }
        if (start > textStr.length || end > textStr.length || start > end) {
            return ""
        }
        return textStr.substring(start, end)
    }

    private fun getLastLineNum(): Int {
        // Counts the appended suffix line as exactly one layout line.
        return if (suffixText.isEmpty()) {
            lineCount
        } else {
            lineCount - 1
        }
    }
}
