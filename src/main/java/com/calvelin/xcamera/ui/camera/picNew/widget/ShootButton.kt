/*
 * Draws a progress arc over the button image, updated either at once or with an animation. Both
 * setters write progressValue, whose setter keeps progressSweep at value × 360. onDraw paints the
 * arc only while drawProgress is true, and this class never sets that flag itself.
 */
package com.calvelin.xcamera.ui.camera.picNew.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.calvelin.android.framework.log.UiUtils

class ShootButton : AppCompatImageView {
    //进度条厚度
    var progressWidth: Float = UiUtils.dpToPxFloat(3F)
    //进度条半径
    var progressRadius = 0f
    //进度条扫描过的角度
    private var progressSweep = 0f
    //进度
    var progressValue = 0.0f
        set(value) {
            progressSweep = value * 360
            field = value
        }
    //进度条颜色
    var progressColor = 0xFF0093FF.toInt()
    var drawProgress = false
    //进度条画笔，每次获取时按当前颜色和厚度重新配置
    var progressPaint: Paint = Paint()
        get() = field.apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = progressColor
            style = Paint.Style.STROKE
            strokeWidth = progressWidth
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
    //进度条绘制区域
    var progressRectF = RectF()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    fun setProgress(progress: Float) {
        setProgressAnimated(progress, false)
    }

    fun setProgressAnimated(progress: Float, animated: Boolean) {
        if (animated) {
            // Animates from the current value over 200 ms; for example, 0.25 to 0.5 moves the
            // sweep from 90° to 180°, with each frame writing progressValue and redrawing.
            val valueAnimator = ValueAnimator.ofFloat(this.progressValue, progress)
            valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    progressValue = animation.animatedValue as Float
                    postInvalidate()
                }
            })
            valueAnimator.setDuration(200)
            valueAnimator.start()
        } else {
            this.progressValue = progress
            postInvalidate()
        }
    }

    // 重写控件测量回调
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Half the stroke is subtracted so the ring fits: a 90 px wide view with a 9 px stroke
        // gives a radius of 40.5.
        progressRadius = measuredWidth / 2F - progressWidth / 2F
    }

    // 重写画布回调
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawProgress) {
            if (progressRadius > 0) {
                // There is no padding here, so the stroke's outer edge meets the view bounds; for
                // a 90 px square the box spans 4.5 to 85.5.
                progressRectF.set(
                    progressWidth / 2,
                    measuredHeight / 2F - progressRadius,
                    measuredWidth - progressWidth / 2F,
                    measuredHeight / 2F + progressRadius
                )
                // Starts at 12 o'clock and sweeps clockwise; at progress 1 the ring is full.
                canvas?.drawArc(progressRectF, -90F, progressSweep, false, progressPaint)
            }
        }
    }
}
