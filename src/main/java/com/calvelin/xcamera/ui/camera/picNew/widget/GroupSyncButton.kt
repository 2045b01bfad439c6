/*
 * Draws a circular progress ring over an image and advances it from a java.util.Timer, showing a
 * start, a done and an end drawable in turn. startAnimation schedules a task every 50 ms that
 * grows progressValue in phases and holds between 0.9 and 1.0. endWithConsumer sets endAni, so
 * later ticks run on to 1.2, where the task cancels its timer, shows the end drawable and calls
 * the consumer. The timer thread writes the shared fields, while drawables are posted to the main
 * thread.
 */
package com.calvelin.xcamera.ui.camera.picNew.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.UiUtils
import java.util.Timer
import java.util.TimerTask

class GroupSyncButton : AppCompatImageView {
    //进度条厚度
    var progressWidth: Float = 0f
    //进度条半径
    var progressRadius: Float = 0f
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
    //进度条内边距
    val paddingWidth: Float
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
    var timer: Timer?= null
    var timerTask: TimerTask?= null
    var step: Float = 0.02f
    var endAni = false
    var consumer: Consumer<Boolean>?= null
    /**
     * Each flag lets a run post its drawable only once, and startAnimation resets all three.
     */
    var starResSet = false
    var doneResSet = false
    var endResSet = false
    // Set by stopWithImage, so a drawable a tick posted before the stop is not applied after it.
    var stopped = false

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        progressWidth = UiUtils.dpToPxFloat(3F)
        paddingWidth = UiUtils.dpToPxFloat(3F)
    }

    // 一个动画可以拆成5分，分别是
    // 0~20%
    // 20~90%
    // 90% ~~100%
    // 100%~120%
    // 120%
    // 正常情况下动画会在90%~100%停摆，等待结束信号后再继续
    fun startAnimation(starRes: Drawable?, doneRes: Drawable?, endRes: Drawable?) {
        // A call made while a timer exists does nothing, so only one run is active at a time.
        if (null == timer) {
            starResSet = false
            doneResSet = false
            endResSet = false

            timer = Timer()
            progressValue = 0.0f
            endAni = false
            stopped = false
            drawProgress = true
            if (null == timerTask) {
                timerTask =
                    object : TimerTask() {
                        // The tick locks on the task itself; stopWithImage and
                        // onDetachedFromWindow lock on that same task while it is held, so a stop
                        // cannot interleave with a tick.
                        @Synchronized
                        override fun run() {
                            // A task whose reference was cleared or replaced exits here, because
                            // cancelling a Timer does not interrupt a tick that is already
                            // running.
                            if (this@GroupSyncButton.timerTask !== this) return
                            if (endAni) {
                                step = 0.04f
                            } else {
                                // At 50 ms per tick, 0 to 0.2 takes 10 ticks (0.5 s) and 0.2 to
                                // 0.9 takes about 500 ticks (25 s). From 0.9 to 1.0 the step is 0,
                                // so the ring waits until endAni switches it to 0.04, which covers
                                // 0.9 to 1.2 in about 8 ticks.
                                step =
                                    if (progressValue < 0.2F) {
                                        0.02F
                                    } else if (progressValue < 0.9) {
                                        0.0014F
                                    } else if (progressValue > 1.0) {
                                        0.02F
                                    } else {
                                        0.0f
                                    }
                            }
                            progressValue += step
                            postInvalidate()
                            if (this@GroupSyncButton.progressValue > 1 && this@GroupSyncButton.progressValue < 1.2F) {
                                if (!doneResSet) {
                                    doneResSet = true
                                    post {
                                        if (!stopped) setImageDrawable(doneRes)
                                    }
                                }
                            } else if (this@GroupSyncButton.progressValue > 1.2F) {
                                if (null != timer) {
                                    this@GroupSyncButton.timer?.cancel()
                                }
                                this@GroupSyncButton.timer = null
                                this@GroupSyncButton.timerTask = null
                                drawProgress = false
                                if (!endResSet) {
                                    endResSet = true
                                    post {
                                        if (!stopped) setImageDrawable(endRes)
                                    }
                                }
                                // Runs on the Timer thread, not the main thread, and only when a
                                // run reaches 1.2; stopWithImage never calls it.
                                consumer?.accept(true)
                            } else {
                                if (!starResSet) {
                                    starResSet = true
                                    post {
                                        if (!stopped) setImageDrawable(starRes)
                                    }
                                }
                            }
                        }
                    }
            }
            // The first tick runs at once, then one runs every 50 ms on the Timer's own thread.
            timer?.scheduleAtFixedRate(timerTask, 0, 50)
        }
    }

    /**
     * Only sets flags that the next tick reads, so the ring runs on from its current value instead
     * of jumping to the end.
     */
    fun endWithConsumer(consumer: Consumer<Boolean>) {
        endAni = true
        this.consumer = consumer
    }

    /**
     * Ends the run without calling the consumer and shows imageRes in place of the animated
     * drawables.
     */
    fun stopWithImage(imageRes: Int) {
        synchronized(timerTask ?: this) {
            endAni = true
            if (null != timer) {
                timer?.cancel()
                timerTask = null
                timer = null
            }
            if (null != timerTask) {
                timerTask = null
            }
            drawProgress = false
            stopped = true
        }
        setImageResource(imageRes)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaves stopped unset, and because timer is null again, a later startAnimation begins a
        // fresh run.
        synchronized(timerTask ?: this) {
            timer?.cancel()
            timer = null
            timerTask = null
            drawProgress = false
        }
    }

    // 重写控件测量回调
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Subtracting half the stroke keeps the ring inside the view: a 90 px wide view with a 9
        // px stroke gives a radius of 40.5.
        progressRadius = measuredWidth / 2F - progressWidth / 2F
    }

    // 重写画布回调
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawProgress) {
            if (progressRadius > 0) {
                // The arc box is inset by paddingWidth on each side; for a 90 px square with a 9
                // px stroke and 9 px padding it spans 13.5 to 76.5 in both directions.
                progressRectF.set(
                    progressWidth / 2 + paddingWidth,
                    measuredHeight / 2F - progressRadius + paddingWidth,
                    measuredWidth - progressWidth / 2F - paddingWidth,
                    measuredHeight / 2F + progressRadius - paddingWidth
                )
                // Starts at 12 o'clock (-90°) and sweeps clockwise by progressSweep.
                canvas?.drawArc(progressRectF, -90F, progressSweep, false, progressPaint)
            }
        }
    }
}
