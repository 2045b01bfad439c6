/*
 * Base for labels drawn from a single drag gesture. startDrag records the down point and sets
 * pressed, drag records the current point, and endDrag clears pressed and keeps the points only if
 * isValid passes, with each step forwarding to an overridable hook. draw hands the stored points
 * to drawShape, and hitRect is one shared rectangle that subclasses fill and read for hit testing.
 */
package com.calvelin.xcamera.ui.widget.label

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF

abstract class BaseLabel<DATA>(res: Resources) {
    /**
     * 点击的点坐标
     */
    private var downPoint: PointF? = null

    /**
     * 当前的点坐标
     */
    private var currentPoint: PointF? = null

    /**
     * 是否点击
     */
    private var pressed = false
    private var data: Any? = null

    /**
     * 资源文件
     */
    protected var resources: Resources = res
    protected abstract fun drawShape(canvas: Canvas, down: PointF?, current: PointF?)
    protected open fun onStartDrag(pointF: PointF) {}
    protected open fun onDrag(pointF: PointF) {}

    /**
     * 判断当前区域是否有效
     *
     * @return
     */
    protected open fun isValid(): Boolean = true
    abstract fun getCoords(down: PointF?, current: PointF?): DATA
    open fun hitLine(x: Float, y: Float, doNeedTransForm: Boolean) = false
    open fun hitHandle(x: Float, y: Float, handleWidth: Float, doNeedTransForm: Boolean) = false
    open fun dragPoint(x: Float, y: Float, maxWidth: Float, maxHeight: Float) = false
    abstract fun contains(x: Float, y: Float): Boolean
    open fun beginTransform() = false
    open fun endTransform() = false
    abstract fun isTransforming(): Boolean
    abstract fun isHandleHit(): Boolean
    abstract fun showHandles()
    abstract fun hideHandles()
    open fun getCursorType() = 1

    private val hitRect: RectF = RectF()

    /**
     * Returns the same instance every time; subclasses such as ArrowLabel set it in place while
     * drawing.
     */
    fun getHitRect(): RectF {
        return hitRect
    }

    fun draw(canvas: Canvas) {
        drawShape(canvas, downPoint, currentPoint)
    }

    val isPressed: Boolean
        /**
         * 是否点击
         *
         * @return
         */
        get() = pressed

    /**
     * 开始拖动
     *
     * @param pointF
     */
    fun startDrag(pointF: PointF) {
        // A second startDrag while pressed is ignored, so the first down point is kept.
        if (pressed) {
            return
        }
        downPoint = pointF
        pressed = true
        onStartDrag(pointF)
    }

    /**
     * 拖动中
     *
     * @param pointF
     */
    fun drag(pointF: PointF) {
        // Moves that arrive before startDrag are dropped.
        if (!pressed) {
            return
        }
        currentPoint = pointF
        onDrag(pointF)
    }

    /**
     * 拖动结束
     *
     * @return
     */
    open fun endDrag(): Boolean {
        if (!pressed) {
            return false
        }
        val validBorder = isValid()
        // A rejected shape loses both points, so the next draw passes nulls to drawShape.
        if (!validBorder) {
            currentPoint = null
            downPoint = null
        }
        pressed = false
        return validBorder
    }

    override fun toString(): String {
        return javaClass.simpleName + ": " + getCoords(downPoint, currentPoint) + " " + data
    }

    companion object
}
