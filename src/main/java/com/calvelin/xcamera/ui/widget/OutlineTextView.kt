/*
 * Draws text with an outline by rendering it twice in onDraw. The first pass uses the stroke
 * colour, a thick stroke and fake bold, and the second draws the normal text colour on top. The
 * outline colour and width come from the outlineAttrs attributes or from the setters, and a width
 * of zero or less turns the outline off.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.AutoSizeableTextView
import com.calvelin.xcamera.R

class OutlineTextView : androidx.appcompat.widget.AppCompatTextView, AutoSizeableTextView {


    private var defaultStrokeWidth = 0f
    private var hasStroke = false
    private var drawingOutline = false
    private var strokeColor = 0
    private var strokeWidth = 0f

    constructor(context: Context) : super(context) {
        loadAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(context, attrs)
    }

    constructor (context: Context ,attr: AttributeSet?,defStyleAttr: Int):super(context,attr,defStyleAttr){
        loadAttributes(context,attr)
    }


    /**
     * Without attributes, or with attributes that omit them, the outline takes the current text
     * colour and width 0, which leaves it off.
     */
    private fun loadAttributes(context: Context?, attrs: AttributeSet?) {
        if (attrs != null) {
            val styledAttributes = context?.obtainStyledAttributes(attrs, R.styleable.outlineAttrs)!!
            strokeColor = styledAttributes.getColor(R.styleable.outlineAttrs_outlineColor, currentTextColor)
            strokeWidth = styledAttributes.getFloat(R.styleable.outlineAttrs_outlineWidth, defaultStrokeWidth)
            styledAttributes.recycle()
        } else {
            strokeColor = currentTextColor
            strokeWidth = defaultStrokeWidth
        }
        setStrokeWidth(strokeWidth)
    }
    fun setStrokeColor(strokeColor:Int){
        this.strokeColor = strokeColor

    }

    /**
     * hasStroke is decided on the width as given, before it is converted with spToPx.
     */
    fun setStrokeWidth(width: Float){
        hasStroke = width > 0.0f
        strokeWidth = width.spToPx(context)

    }

    // suppress redraw requests caused by the colour swaps while drawing the outline
    override fun invalidate() {
        if(this.drawingOutline){
            return
        }
        super.invalidate()
    }

    /**
     * Colours are switched between passes with setTextColor, which requests a redraw.
     * drawingOutline makes invalidate drop those requests, and the original colour is restored
     * before the flag is cleared.
     */
    override fun onDraw(canvas: Canvas) {
        if (hasStroke) {
            drawingOutline = true
            val paint =paint
            paint.isAntiAlias =true
            val currColor = currentTextColor
            paint.style = Paint.Style.FILL_AND_STROKE
            setTextColor(strokeColor)
            paint.strokeWidth = strokeWidth
            paint.isFakeBoldText = true
            paint.setShadowLayer(1.0f,0f,0f,0)
            super.onDraw(canvas)
            paint.style = Paint.Style.FILL_AND_STROKE
            setTextColor(currColor)
            paint.strokeWidth = 0.0f
            paint.isFakeBoldText = false
            paint.setShadowLayer(0.0f,0f,0f,0)
            super.onDraw(canvas)
            setTextColor(currColor)
            drawingOutline = false
        }else{
            val paint =paint
            paint.isAntiAlias =true
            // Without an outline the paint is set back to plain fill, undoing any settings left
            // over from an earlier outlined draw.
            paint.style = Paint.Style.FILL
            paint.isFakeBoldText = false
            paint.strokeWidth = 0.0f
            super.onDraw(canvas)
        }
    }

}
