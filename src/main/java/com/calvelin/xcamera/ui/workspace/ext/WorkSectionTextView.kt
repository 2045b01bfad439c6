/*
 * Draws one line of text shortened to the width it is given, with a height taken from the paint's
 * font metrics. onMeasure finds how many leading characters fit, caches that count per text size
 * in a map shared by all instances, and builds displayText from it; onDraw only paints
 * displayText. Setting text only invalidates, so displayText changes on the next measure pass.
 */
package com.calvelin.xcamera.ui.workspace.ext

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.calvelin.xcamera.R
import kotlin.math.abs

class WorkSectionTextView : View {
    /**
     * 画笔
     */
    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 显示的文本大小
     */
    var textSize: Int = 32
        set(value) {
            field = value
            paint.textSize = field.toFloat()
        }

    /**
     * 显示的文本颜色
     */
    var textColor: Int = Color.RED
        set(value) {
            field = value
            paint.color = field
        }

    /**
     * 显示的文本内容
     */
    var text: String = ""
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 实际展示的文本内容
     */
    private var displayText = ""

    /**
     * 临时矩形
     */
    private var temp: Rect = Rect()
    /**
     * tempRect and rect both expose the Rect held in temp, which onMeasure reuses for text bounds.
     */
    var tempRect: Rect
        get() = temp
        set(value) {
            temp = value
        }

    val rect: Rect
        get() = temp

    var sb = StringBuilder()

    private val stringBuilder: StringBuilder
        get() = sb

    /**
     * Cached measuring result holding the number of characters that fit and the width they were
     * measured against; equality compares both.
     */
    class Size {
        var charCount: Int = 0
        var width: Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Size

            if (charCount != other.charCount) return false
            if (width != other.width) return false

            return true
        }

        override fun hashCode(): Int {
            var result = charCount
            result = 31 * result + width
            return result
        }
    }

    companion object {
        /**
         * Keyed only by textSize and held in the companion, so every instance reads and replaces
         * the same entries.
         */
        private val sizeCache = HashMap<Int, Size>()
    }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        setWillNotDraw(false)

        context?.run {
            val typedArray: TypedArray? = obtainStyledAttributes(attrs, R.styleable.WorkSectionTextView)

            typedArray?.run {
                // Styleable entries are read by index: 2 is the size, 1 the colour and 0 the text,
                // and a missing text becomes empty. The setters push size and colour into paint.
                textSize = getDimensionPixelSize(2, 0)
                textColor = getColor(1, 0)
                text = getString(0) ?: ""
                recycle()
            }
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The sum of absolute leading, ascent and descent is forced as an EXACTLY height below, so
        // the view is always one line tall.
        val measureHeight =
            (abs(paint.fontMetrics.leading) + abs(paint.fontMetrics.ascent) + abs(paint.fontMetrics.descent)).toInt()

        val size = MeasureSpec.getSize(widthMeasureSpec)
        var index = 0

        // 在缓存中查找尺寸
        var cache = sizeCache[textSize]
        if (cache == null || cache.width != widthMeasureSpec) {
            try {
                // rect is a field; it is emptied so bounds left from the last measure do not end
                // this one at once.
                rect.setEmpty()
                // Grows the prefix one character at a time until its bounds exceed size, then sets
                // index back to the last count that fit; with size 100 and prefix widths 40, 80
                // and 120, index ends at 2. If every prefix fits, index equals text.length and the
                // loop stops.
                while (rect.width() <= size && index < text.length) {
                    val stop: Int = text.length
                    for (i in 0 until stop) {
                        index = i + 1
                        paint.getTextBounds(text.substring(0, index), 0, index, rect)
                        if (rect.width() > size) { index = i; break }
                    }
                }

                cache = Size()
                cache.charCount = index
                cache.width = size

                sizeCache[textSize] = cache
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        sizeCache[textSize]?.run {
            try {
                // Keeps the first third, writes that many dots, then adds the characters from
                // twice that count up to charCount, so the result still has charCount characters;
                // with charCount 9 and text abcdefghi this gives abc...ghi.
                val repeat = this.charCount / 3
                stringBuilder.run {
                    clear()
                    append(text.subSequence(0, repeat))

                    repeat(repeat) {
                        append(".")
                    }

                    append(text.subSequence(repeat * 2, charCount))
                }
                displayText = stringBuilder.toString()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY))
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (!TextUtils.isEmpty(text)) {
            // 计算了自己的高度是 ascent + descent, 就不能从 baseLine 开始绘制, 会超出画布的范围, 显示不全
            // 而是从 -ascent 开始绘制, 刚好在自己的画布中所占的范围是 [0, height]
            canvas?.drawText(displayText.toString(), 0f, -paint.fontMetrics.ascent, paint)
        }
    }
}
