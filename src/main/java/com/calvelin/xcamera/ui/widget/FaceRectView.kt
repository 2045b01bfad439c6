/*
 * Draws yellow outline boxes over an image and lets the user edit them by tapping, in one of two
 * modes chosen by addRectByHand. In preview mode, addRect scales fractional rects to view pixels
 * and onDraw shows previewRectList. In hand mode, onDraw converts the stored automatic rects to
 * pixels and moves them into handRectList. There, onTouchEvent removes the box under a tap or adds
 * a new one, then calls addByHandAction and redraws.
 */
package com.calvelin.xcamera.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.util.removeFirstMatch
import xhey.com.common.utils.CommonUtils.DensityUtil
import kotlin.math.abs

class FaceRectView : AppCompatImageView {
    var radius = 0f
    var rectDefaultHalfWidth = 0f
    var rectDefaultHalfHeight = 0f
    /**
     * Width-to-height factor for scaling automatic rects vertically: with canvas width 1080 and
     * ratio 0.75, fractional tops and bottoms are multiplied by 1440.
     */
    var ratio = 1f
    var previewRectList = ArrayList<RectF>()
    /**
     * Hand-mode boxes in canvas pixels; onDraw puts the converted automatic rects at its front.
     */
    val handRectList = ArrayList<RectF>()
    /**
     * Automatic rects as fractions of the view; in hand mode onDraw scales them once and then
     * empties this list.
     */
    val rectList = ArrayList<RectF>()
    var angle = 0
    val paint = Paint()

    var x2 = 0f
    var y2 = 0f
    var x1 = 0f
    var y1 = 0f
    /**
     * Net count of taps that added (+1) or removed (-1) a box, reset to 0 by addRect and clear.
     */
    var rectSizeByHand = 0

    //标记是否是手动添加
    private var addRectByHand = false

    fun getAddRectByHand(): Boolean {
        return addRectByHand
    }

    fun setAddRectByHand(addRectByHand: Boolean) {
        this.addRectByHand = addRectByHand
        invalidate()
    }

    private var added = false
    private var fingerSlide = false // 标记是否发生滑动
    /**
     * Called after each tap that is not a slide, with true when a box was added and false when one
     * was removed.
     */
    var addByHandAction: (Boolean) -> Unit = {}
    /**
     * Cached average of the hand boxes, reset to null only in addRect and clear.
     */
    private var averageRect: RectF? = null

    override fun setTag(tag: Any?) {
        super.setTag("tag_face_rect")
    }

    /**
     * Computed once, from whatever handRectList holds at the first non-empty call; later calls
     * return the cache even if the list has changed or emptied.
     */
    private fun getAverageRectF(): RectF? {
        if (averageRect == null && handRectList.isNotEmpty()) {
            val average = RectF()
            average.left = (handRectList.sumOf { it.left.toDouble()} / handRectList.size).toFloat()
            average.right = (handRectList.sumOf { it.right.toDouble()} / handRectList.size).toFloat()
            average.bottom = (handRectList.sumOf { it.bottom.toDouble()} / handRectList.size).toFloat()
            average.top = (handRectList.sumOf { it.top.toDouble()} / handRectList.size).toFloat()
            averageRect = average
        }
        return averageRect
    }

    fun setAdd(isAdd: Boolean) {
        added = isAdd
    }

    fun setFingerSlide(isSlide: Boolean) {
        fingerSlide = isSlide
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        paint.color = Color.parseColor("#FFD60A")
        paint.strokeWidth = DensityUtil.dpToPx(context, 2f).toFloat()
        paint.style = Paint.Style.STROKE
        radius = DensityUtil.dpToPx(context, 0f).toFloat()
        rectDefaultHalfHeight = DensityUtil.dpToPx(context, 21f).toFloat()
        rectDefaultHalfWidth = DensityUtil.dpToPx(context, 17f).toFloat()
        tag = "tag_face_rect"
    }

    /**
     * rectF的坐标系由人脸识别返回的数据决定，故以适配当前设备的坐标系为准
     * 为了简化计算，此处改成比例
     */
    fun addRect(autoRect: List<RectF>, previewRect: List<RectF>) {
        Logger.i("FACE_RECOGNITION", "addRect addRectByHand:${addRectByHand}")
        // In hand mode incoming rects are ignored, so the hand lists stay as they are.
        if (addRectByHand) return
        rectList.clear()
        rectList.addAll(autoRect)
        handRectList.clear()
        this.previewRectList.clear()
        rectSizeByHand = 0
        averageRect = null
        // Scales each fraction to view pixels in place, changing the caller's RectF objects: left
        // 0.25 on a width of 1080 becomes 270.
        previewRect.forEach { rect ->
            rect.left = rect.left * width
            rect.right = rect.right * width
            rect.top = rect.top * height
            rect.bottom = rect.bottom * height
        }

        this.previewRectList.addAll(previewRect)
        postInvalidate()
    }

    fun clear() {
        rectList.clear()
        handRectList.clear()
        previewRectList.clear()
        rectSizeByHand = 0
        averageRect = null
        postInvalidate()
    }

    fun getCurrentRectCount(): Int = if (addRectByHand) handRectList.size else rectList.size

    // 捕获当前视图内容为Bitmap
    @Throws(OutOfMemoryError::class)
    fun captureBitmap(): Bitmap {
        // 获取当前视图的Bitmap
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Renders the view, including the boxes from onDraw, into the bitmap; a zero width or
        // height already makes createBitmap throw.
        draw(canvas) // 将视图内容绘制到Bitmap中
        return bitmap
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Logger.i("FACE_RECOGNITION", "onTouchEvent action:${event.action} addRectByHand:$addRectByHand")
        // Returning addRectByHand means that outside hand mode ACTION_DOWN is not consumed, so the
        // MOVE and UP branches only run in hand mode.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                added = false
                fingerSlide = false
                x1 = event.x
                y1 = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                x2 = event.x
                y2 = event.y
                if (abs(x2 - x1) > ViewConfiguration.get(context).scaledTouchSlop) fingerSlide = true
                else if (abs(y2 - y1) > ViewConfiguration.get(context).scaledTouchSlop) fingerSlide = true
            }

            MotionEvent.ACTION_UP -> {
                if (fingerSlide) return@onTouchEvent addRectByHand

                //如果触摸点在rect内就移除
                val removed = rectList.removeFirstMatch {
                    event.x >= it.left && event.x <= it.right && event.y >= it.top && event.y <= it.bottom
                }
                val removedByHand = handRectList.removeFirstMatch {
                    event.x >= it.left && event.x <= it.right && event.y >= it.top && event.y <= it.bottom
                }
                if (removed != null || removedByHand != null) {
                    rectSizeByHand--
                } else {
                    // No box lies under the finger, so a new one is centred on the tap. With no
                    // hand boxes and no cached average it uses the default 34 by 42 dp size.
                    // Otherwise it copies the cached average's size: an average 40 wide and 60
                    // tall gives x-20 to x+20 and y-30 to y+30.
                    added = true
                    rectSizeByHand++
                    if (handRectList.size == 0 && getAverageRectF() == null) {
                        handRectList.add(RectF().apply {
                            left = event.x - rectDefaultHalfWidth
                            right = event.x + rectDefaultHalfWidth
                            top = event.y - rectDefaultHalfHeight
                            bottom = event.y + rectDefaultHalfHeight
                        })
                    } else {
                        getAverageRectF()?.also {
                            val rectWidth = (it.right - it.left) / 2
                            val rectHeight = (it.bottom - it.top) / 2
                            handRectList.add(RectF().apply {
                                left = event.x - rectWidth
                                right = event.x + rectWidth
                                top = event.y - rectHeight
                                bottom = event.y + rectHeight
                            })
                        }
                    }
                }

                addByHandAction(added)
                invalidate()
            }
        }
        return addRectByHand
    }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        Logger.i("FACE_RECOGNITION", "onSizeChanged: $width, $height, $oldw, $oldh")
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            // Automatic fractions are scaled by canvas width for x and by width divided by ratio
            // for y, then moved into handRectList, so later draws use only handRectList.
            if (addRectByHand) {//手动添加的
                rectList.forEach { rectF ->
                    rectF.left = rectF.left * canvas.width
                    rectF.right = rectF.right * canvas.width
                    rectF.top = rectF.top * (canvas.width / ratio)
                    rectF.bottom = rectF.bottom * (canvas.width / ratio)
                }
                handRectList.addAll(0, rectList)
                rectList.clear()
                // An overflowing bottom is moved to the canvas height, or else a negative top to
                // 0; the change stays in the stored rect.
                handRectList.forEach { rect ->
                    if (rect.bottom > canvas.height) rect.bottom = canvas.height.toFloat()
                    else if (rect.top < 0) rect.top = 0f
                    Logger.i(
                        "FACE_RECOGNITION",
                        "hand: " + canvas.width + ", " + canvas.height + ", " + rect.left + ", " + rect.right + ", " + rect.top + ", " + rect.bottom
                    )
                    // Each box is drawn in its own full-opacity layer bounded by the rect.
                    canvas.saveLayerAlpha(rect, 255)
                    canvas.drawRoundRect(rect, radius, radius, paint)
                    canvas.restore()
                }
            } else {
                previewRectList.forEach { rect ->
                    if (rect.bottom > canvas.height) rect.bottom = canvas.height.toFloat()
                    else if (rect.top < 0) rect.top = 0f
                    Logger.i(
                        "FACE_RECOGNITION",
                        "preview: " + canvas.width + ", " + canvas.height + ", " + rect.left + ", " + rect.right + ", " + rect.top + ", " + rect.bottom
                    )
                    canvas.saveLayerAlpha(rect, 255)
                    canvas.drawRoundRect(rect, radius, radius, paint)
                    canvas.restore()
                }
            }
        }
    }

    companion object
}
