/*
 * Shows a row of star bitmaps as a rating bar and updates the rating from the touch position.
 * setStars sets the rating and star count and creates one rectangle per star. onLayout then
 * spreads the rectangles across the width, and both touch handling and drawing read them. The
 * listener hears each change while the finger moves and the final rating when it lifts.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R

class ScoringView : View {
    private var currentRating:Int = 0
    private val logTag = "ScoringView"
    var listener: ScoringListener? = null
    private val starLocationList = ArrayList<RectF>()
    private var starCount: Int = 5
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val normalStar = BitmapFactory.decodeResource(resources, R.drawable.rate_star_normal)
    private val selectedStar = BitmapFactory.decodeResource(resources, R.drawable.rate_star_selected)

    constructor(context: Context?) : this(context, null)
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Stars are drawn only after this call, since the rectangle list starts empty.
     */
    fun setStars(rating: Int, count: Int) {
        this.currentRating = rating
        this.starCount = count
        starLocationList.clear()
        repeat(count) {
            starLocationList.add(RectF())
        }
        requestLayout()
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val starWidth = normalStar.width
        Logger.i(logTag, "starWidth = $starWidth")
        // The first star starts at 0 and the last ends at the right edge. A width of 300 with 5
        // stars 60 pixels wide gives itemSpace 60 and lefts 0, 60, 120, 180 and 240.
        val itemSpace = (measuredWidth - starWidth) / (starCount - 1)
        Logger.i(logTag, "starWidth = $starWidth")
        starLocationList.forEachIndexed { index, rectF ->
            rectF.left = (index * itemSpace).toFloat()
            rectF.right = rectF.left + starWidth
            rectF.top = 0.0f
            rectF.bottom = measuredHeight.toFloat()
        }
    }

    /**
     * While enabled, every event is consumed and can change the rating. ACTION_UP also reports the
     * current rating as confirmed, whether or not it changed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isEnabled) {
            event?.let {
               if(updateRating(it.x)){
                   invalidate()
               }
            }
            if(event?.action == MotionEvent.ACTION_UP){
                listener?.onRatingConfirmed(currentRating)
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            starLocationList.forEachIndexed { index, rectF ->
                val bitmap = if(index < currentRating){
                    selectedStar
                }else{
                    normalStar
                }
                it.drawBitmap(bitmap,rectF.left,rectF.top, paint)
            }
        }
    }


    // returns true when the touched star changes the rating
    private fun updateRating(x: Float):Boolean{
        if(x<0 || x>measuredWidth){
            return false
        }
        // The touched star becomes a 1-based rating. A touch in a gap or exactly on an edge
        // matches no star, gives 0 and is ignored. In the layout above, x = 130 hits the third
        // star and gives rating 3.
        val index = starLocationList.indexOfFirst { item->
            x > item.left && x < item.right
        }.plus(1)
        if(index > 0 && index != currentRating){
            currentRating = index
            listener?.onRatingChanged(currentRating)
            return true
        }
        return false
    }


    interface ScoringListener{
        fun onRatingChanged(rating: Int)
        fun onRatingConfirmed(rating: Int)
    }

}
