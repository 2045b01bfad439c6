/*
 * Draws a horizontal 0–100 slider with a track, a fill up to the current value, a small dot at
 * defaultProgress, an indicator bitmap and the number above it, and lets touches set the value.
 * Sizes come in through the constructors and setters. onMeasure fixes the track width and the view
 * height, and layoutContent places every rect in the shared RectHolder from the current progress
 * before each draw. Touches turn the finger's x along the track into progress, whose setter clamps
 * the value, re-measures the label and tells the ProgressListener.
 */
package com.calvelin.xcamera.ui.filter.wedgit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.calvelin.xcamera.R

class BeautyFilterProgress : View {
    private val textPaint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * Shared geometry: onMeasure sizes the track rects, positionIndicator sizes the indicator,
     * updateTextBounds sizes the label, and layoutContent then moves them all into place.
     */
    private val rects = RectHolder()
    var progressListener: ProgressListener? = null
    private var dotDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)
    private var fillDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)
    private lateinit var backgroundProgressDrawable: Drawable
    private lateinit var progressIndicatorDrawable: BitmapDrawable
    /**
     * Dot radius (the dot is 2*this-1 pixels wide) and also the thickness of the track and fill.
     */
    private var indicatorHalfSize: Int = 0
    /**
     * Space between label, indicator and track; it is also subtracted from the text baseline.
     */
    private var verticalGap = 0
    private var filterTextSize: Int = 0
    var progress: Int = 100
        set(value) {
            // Out-of-range input is clamped, so 130 becomes 100 and -5 becomes 0; setting the
            // current value again returns early, so the listener only hears real changes.
            val _p = if (value > 100) {
                100
            } else if (value < 0) {
                0
            } else value
            if (_p == field) return
            field = _p
            // Label width depends on the digits, so its rect is re-measured; that call also
            // invalidates, and the redraw runs layoutContent.
            updateTextBounds()
            notifyProgressChanged()
        }
    /**
     * Not clamped, so values outside 0..100 place the dot past the track ends.
     */
    var defaultProgress: Int = 50
        set(value) {
            field = value
            invalidate()
        }
    private var filterTextColor: Int = 0
    /**
     * Gates touch handling; onVisibilityChanged overwrites it whenever visibility changes.
     */
    var enable: Boolean = true
    /**
     * Filled by updateTextBounds from the label "100". mTextSpace is that label's left bound from
     * getTextBounds, which layoutContent subtracts from the label's x.
     */
    var maxTextWidth: Int = 0
    var maxTextHeight: Int = 0
    var mTextSpace: Int = 0

    /**
     * Order matters: indicatorHalfSize and verticalGap are read by later steps, and
     * setProgressIndicatorDrawable must come before positionIndicator, which reads the lateinit
     * drawable's bounds.
     */
    constructor(context: Context) : super(context) {
        setBackgroundColor(Color.TRANSPARENT)
        setWillNotDraw(false)
        indicatorHalfSize = context.resources.getDimensionPixelSize(R.dimen.dp_3)
        verticalGap = context.resources.getDimensionPixelSize(R.dimen.dp_4)
        setBackgroundProgressDrawableColor(Color.parseColor("#F5F5F5"))
        setFilterProgressTextColor(Color.parseColor("#222222"))
        setFilterProgressTextSize(resources.getDimensionPixelSize(R.dimen.dp_15))
        setProgressIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.icon_beauty_filter_block) as  BitmapDrawable)
        dotDrawable = ShapeDrawable(OvalShape()).apply {
            this.paint.color = Color.parseColor("#D3D3D3")
        }
        // With a half size of 3 px the dot is 5 px square; dotRect keeps the same size, so
        // layoutContent can reuse it.
        dotDrawable.setBounds(0, 0, indicatorHalfSize * 2 - 1, indicatorHalfSize * 2 - 1)
        rects.dotRect.set(0, 0, indicatorHalfSize * 2 - 1, indicatorHalfSize * 2 - 1)
        setProgressDrawableColor(ContextCompat.getColor(context, R.color.primary_text_color))
        setProgressTextColor(ContextCompat.getColor(context, R.color.color_222222))
        positionIndicator(resources.getDimensionPixelSize(R.dimen.dp_22), resources.getDimensionPixelSize(R.dimen.dp_22))
    }

    /**
     * Same setup as the one-argument constructor; attrs only reach the superclass.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        setBackgroundColor(Color.TRANSPARENT)
        setWillNotDraw(false)
        indicatorHalfSize = context.resources.getDimensionPixelSize(R.dimen.dp_3)
        verticalGap = context.resources.getDimensionPixelSize(R.dimen.dp_4)
        setBackgroundProgressDrawableColor(Color.parseColor("#F5F5F5"))
        setFilterProgressTextColor(Color.parseColor("#222222"))
        setFilterProgressTextSize(resources.getDimensionPixelSize(R.dimen.dp_15))
        setProgressIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.icon_beauty_filter_block) as  BitmapDrawable)
        dotDrawable = ShapeDrawable(OvalShape()).apply {
            this.paint.color = Color.parseColor("#D3D3D3")
        }
        dotDrawable.setBounds(0, 0, indicatorHalfSize * 2 - 1, indicatorHalfSize * 2 - 1)
        rects.dotRect.set(0, 0, indicatorHalfSize * 2 - 1, indicatorHalfSize * 2 - 1)
        setProgressDrawableColor(ContextCompat.getColor(context, R.color.primary_text_color))
        setProgressTextColor(ContextCompat.getColor(context, R.color.color_222222))
        positionIndicator(resources.getDimensionPixelSize(R.dimen.dp_22), resources.getDimensionPixelSize(R.dimen.dp_22))
    }

    /**
     * Same setup again; attrs and defStyleAttr only reach the superclass.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setBackgroundColor(Color.TRANSPARENT)
        setWillNotDraw(false)
        indicatorHalfSize = context.resources.getDimensionPixelSize(R.dimen.dp_3)
        verticalGap = context.resources.getDimensionPixelSize(R.dimen.dp_4)
        setBackgroundProgressDrawableColor(Color.parseColor("#F5F5F5"))
        setFilterProgressTextColor(Color.parseColor("#222222"))
        setFilterProgressTextSize(resources.getDimensionPixelSize(R.dimen.dp_15))
        setProgressIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.icon_beauty_filter_block) as  BitmapDrawable)
        dotDrawable = ShapeDrawable(OvalShape()).apply {
            this.paint.color = Color.parseColor("#D3D3D3")
        }
        dotDrawable.setBounds(0, 0, indicatorHalfSize * 2 - 1, indicatorHalfSize * 2 - 1)
        rects.dotRect.set(0, 0, indicatorHalfSize * 2 - 1, indicatorHalfSize * 2 - 1)
        setProgressDrawableColor(ContextCompat.getColor(context, R.color.primary_text_color))
        setProgressTextColor(ContextCompat.getColor(context, R.color.color_222222))
        positionIndicator(resources.getDimensionPixelSize(R.dimen.dp_22), resources.getDimensionPixelSize(R.dimen.dp_22))
    }

    private fun notifyProgressChanged() {
        progressListener?.onProgress(progress)
    }

    private fun setProgressDrawable(progressDrawable: Drawable) {
        fillDrawable = progressDrawable
        invalidate()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        enable = (visibility == VISIBLE)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is twice the space above the track's top edge, so the track sits at the vertical
        // middle. For example, text 11, indicator 22 and gap 4 give (11+11+4)*2 = 52, passed to
        // super with the parent's mode.
        val height = (maxTextHeight + rects.indicatorRect.height() / 2 + verticalGap) * 2
        rects.trackRect.apply {
            left = 0
            top = 0
            // The track is narrower than the view by the wider of indicator and label, leaving
            // half of that on each side so both stay inside at 0 and 100. For example, 320 wide
            // with a max of 22 gives a 298-pixel track.
            right = View.MeasureSpec.getSize(widthMeasureSpec) - getIndicatorOrTextMaxWidth()
            bottom = top + indicatorHalfSize
        }
        rects.progressRect.apply {
            left = 0
            top = 0
            right = View.MeasureSpec.getSize(widthMeasureSpec) - getIndicatorOrTextMaxWidth()
            bottom = top + indicatorHalfSize
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.getMode(heightMeasureSpec)))
    }

    private fun getIndicatorOrTextMaxWidth(): Int {
        return Math.max(rects.indicatorRect.width(), maxTextWidth)
    }

    /**
     * Truncates: progress 50 on a 301-pixel track gives 150.5, so 150.
     */
    private fun scaleByProgress(length: Int): Int {
        return (progress / 100f * length).toInt()
    }

    private fun scaleByDefaultProgress(length: Int): Int {
        return (defaultProgress / 100f * length).toInt()
    }

    fun setBackgroundProgressDrawableColor(color: Int) {
        backgroundProgressDrawable = PaintDrawable(color)
        invalidate()
    }

    fun setFilterProgressTextColor(color: Int) {
        filterTextColor = color
        invalidate()
    }

    fun setFilterProgressTextSize(size: Int) {
        filterTextSize = size
        updateTextBounds()
    }

    /**
     * Measures "100" as the largest label, so the space reserved for text stays fixed as the
     * digits change. It then measures the current value into the same Rect and installs that
     * object as textRect.
     */
    private fun updateTextBounds() {
        textPaint.textSize = filterTextSize.toFloat()
        val rect = Rect()
        textPaint.getTextBounds("100", 0, "100".length, rect)
        maxTextWidth = rect.width()
        maxTextHeight = rect.height()
        mTextSpace = rect.left
        textPaint.getTextBounds(progress.toString(), 0, progress.toString().length, rect)
        rects.textRect = rect
        invalidate()
    }

    fun setProgressIndicatorDrawable(bitmapDrawable: BitmapDrawable) {
        this.progressIndicatorDrawable = bitmapDrawable
        invalidate()
    }

    fun setProgressDrawableColor(color: Int) {
        setProgressDrawable(PaintDrawable(color))
    }

    fun setProgressTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }

    /**
     * Keeps the drawable's current top-left and changes only its size; indicatorRect copies the
     * bounds so onMeasure and layoutContent can read the size.
     */
    fun positionIndicator(indicatorWidth: Int, indicatorHeight: Int) {
        val oldRect = progressIndicatorDrawable.bounds
        val top = oldRect.top
        val left = oldRect.left
        val right = left + indicatorWidth
        val bottom = top + indicatorHeight
        progressIndicatorDrawable.setBounds(left, top, right, bottom)
        rects.indicatorRect.set(left, top, right, bottom)
        invalidate()
    }

    /**
     * Recomputes every rect from stored sizes and the current progress, keeping each width and
     * height and only moving the rect, so it can run on every layout and draw. The indicator and
     * label centre on the track's left plus scaleByProgress. For example, max width 22, track left
     * 11 and progress 50 on 298 give centre x 11+149 = 160.
     */
    fun layoutContent() {
        rects.trackRect.apply {
            val w = width()
            val h = height()
            left = getIndicatorOrTextMaxWidth() / 2
            // This top equals half the height chosen in onMeasure.
            top = maxTextHeight + rects.indicatorRect.height() / 2 + verticalGap
            right = this.left + w
            bottom = this.top + h
        }
        backgroundProgressDrawable.bounds = rects.trackRect
        rects.progressRect.apply {
            val w = scaleByProgress(rects.trackRect.width())
            val h = height()
            left = getIndicatorOrTextMaxWidth() / 2
            top = maxTextHeight + rects.indicatorRect.height() / 2 + verticalGap
            right = this.left + w
            bottom = this.top + h
        }
        fillDrawable.bounds = rects.progressRect
        rects.indicatorRect.apply {
            val w = width()
            val h = height()
            left = scaleByProgress(rects.trackRect.width()) + (getIndicatorOrTextMaxWidth() - w) / 2
            // Indicator sits below the label and the gap.
            top = rects.textRect.height() + verticalGap
            right = this.left + w
            bottom = this.top + h
        }
        progressIndicatorDrawable.bounds = rects.indicatorRect
        rects.textRect.apply {
            val w = width()
            val h = height()
            left = scaleByProgress(rects.trackRect.width()) + (getIndicatorOrTextMaxWidth() - w) / 2 - this@BeautyFilterProgress.mTextSpace
            // At low values the shifted label could start left of the view, so it is pinned to
            // x=0.
            left = Math.max(0, left)
            top = 0
            right = this.left + w
            bottom = this.top + h
        }
        rects.dotRect.apply {
            val w = this.width()
            val h = this.height()
            left = scaleByDefaultProgress(rects.trackRect.width()) + (getIndicatorOrTextMaxWidth() - w) / 2
            // Centres the dot on the track vertically. With half size 3, a track from T to T+3 has
            // its centre at T+1.5, and the dot spans T-1 to T+4, also centred at T+1.5.
            top = rects.trackRect.top - rects.trackRect.height() / 2
            right = this.left + w
            bottom = this.top + h
        }
        dotDrawable.bounds = rects.dotRect
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Rects are positioned only after the superclass has set this view's size.
        layoutContent()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A press near the indicator starts a drag. A press elsewhere that moves no more than 16
        // px counts as a tap and sets progress where the finger lifts.
        if (!enable || event == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downInProgress = true
                canUpAction = true
                downX = event.x
                downY = event.y
                // 20-pixel slop around the indicator makes the handle easier to grab.
                if (event.x > rects.indicatorRect.left - 20
                    && event.x < rects.indicatorRect.right + 20
                    && event.y > rects.indicatorRect.top - 20
                    && event.y < rects.indicatorRect.bottom + 20
                ) {
                    downInProgressIndicator = true
                }
                // Returning true keeps the MOVE and UP events coming to this view.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (downInProgressIndicator) {
                    // The offset is turned into a truncated percent: track left 11, width 298 and
                    // x 160 give 149/298*100 = 50. Offsets up to left plus width are kept, and
                    // results above 100 are capped by the progress setter. A zero width divides to
                    // NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE before the setter
                    // clamps it.
                    var xOffset = event.x - rects.trackRect.left
                    xOffset = if (xOffset < 0) {
                        0f
                    } else if (xOffset > rects.trackRect.left + rects.trackRect.width()) {
                        (rects.trackRect.left + rects.trackRect.width()).toFloat()
                    } else {
                        xOffset
                    }
                    progress = (xOffset / rects.trackRect.width().toFloat() * 100).toInt()
                }
                // Once the finger moves more than 16 px from the press on either axis, lifting no
                // longer counts as a tap.
                if (Math.abs(event.x - downX) > 16 || Math.abs(event.y - downY) > 16) canUpAction = false
            }
            else -> {
                // Any action other than DOWN or MOVE clears the drag flags. Only UP or CANCEL
                // after a drag or an unmoved tap applies the finger's x, so CANCEL also commits a
                // value.
                if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)
                    && (downInProgressIndicator || canUpAction)
                ) {
                    var xOffset = event.x - rects.trackRect.left
                    xOffset = if (xOffset < 0) {
                        0f
                    } else if (xOffset > rects.trackRect.left + rects.trackRect.width()) {
                        (rects.trackRect.left + rects.trackRect.width()).toFloat()
                    } else {
                        xOffset
                    }
                    progress = (xOffset / rects.trackRect.width().toFloat() * 100).toInt()
                }
                downInProgress = false
                downInProgressIndicator = false
            }
        }
        return super.onTouchEvent(event)
    }

    override fun computeScroll() {
        super.computeScroll()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Runs layout here too, because progress changes only invalidate and never request layout.
        layoutContent()
        if (visibility == View.VISIBLE) {
            canvas?.save()
            canvas?.let {
                // Each drawable paints over the ones before it: track, fill, dot, indicator.
                backgroundProgressDrawable.draw(it)
                fillDrawable.draw(it)
                dotDrawable.draw(it)
                progressIndicatorDrawable.draw(it)
                // Baseline is the label rect's bottom plus the font descent, raised by
                // verticalGap.
                it.drawText(progress.toString(), rects.textRect.left.toFloat(), rects.textRect.bottom + this.textPaint.fontMetrics.descent - verticalGap, this.textPaint)
            }
            canvas?.restore()
        }
    }

    /**
     * Called from the progress setter on every real change, whether it comes from touch or from
     * code.
     */
    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    /**
     * Gesture state set on ACTION_DOWN; downX and downY hold the press point for the 16 px tap
     * test.
     */
    var downInProgress = false
    var downInProgressIndicator = false
    var canUpAction = false
    var downX: Float = 0f
    var downY: Float = 0f

    /**
     * textRect is a var because updateTextBounds swaps in a new Rect on each call.
     */
    class RectHolder {
        val trackRect = Rect()
        val progressRect = Rect()
        val indicatorRect = Rect()
        val dotRect = Rect()
        var textRect = Rect()
    }
}
