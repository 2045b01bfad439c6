/*
 * Keeps a movable, resizable oval label inside one bounding rectangle and draws it on a Canvas.
 * The creation drag fixes one corner in onStartDrag and moves the opposite corner in onDrag. After
 * that, hitHandle and hitLine decide what a touch grabs by storing a code in activeHandle,
 * dragPoint applies pointer motion for that code within the container size, and getCursorType ends
 * the gesture. boundsRect is the state shared by drawing, coordinate export and hit tests. It can
 * stay unsorted during creation; isValid and getCursorType sort it in place, while drawShape and
 * the hit tests sort copies. The oval is inset by handlePadding, with an edit frame and two icons
 * unless hideHandles was called.
 */
package com.calvelin.xcamera.ui.widget.label

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import com.calvelin.xcamera.R

/**
 * Uses FloatArray? as the label's coordinate type; getCoords fills it with four bounds values or
 * returns null.
 */
class OvalLabelShape(res: Resources) : BaseLabel<FloatArray?>(res) {
    private val outlinePaint: Paint
    private val fillPaint: Paint
    private val handlePaint: Paint
    /**
     * Scratch copy of boundsRect shared by drawShape, getRectCoords and dragPoint, so no RectF is
     * allocated per call; its contents only mean something right after it is set.
     */
    private val workRect = RectF()
    /**
     * The label's geometry in canvas coordinates; right < left or bottom < top is possible while
     * the creation drag goes up or left.
     */
    private val boundsRect = RectF()
    /**
     * boundsRect shrunk by handlePadding on every side; the oval is inscribed in it.
     */
    private val innerRect = RectF()
    /**
     * Reused by hitHandle, hitLine and beginTransform as a test rectangle, so after a call it
     * holds the last rectangle tried.
     */
    private val hitRect = RectF()
    /**
     * Reference point of a whole-body drag: set by hitLine and advanced by dragPoint by the
     * distance the box actually moved.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Gap between the frame and the oval; dragPoint also uses four times this value (200) as the
     * minimum width and height for a handle-3 resize.
     */
    private var handlePadding: Float = 50f

    // -1 无，0 整体拖动，1-8 手柄，9 变换中
    private var activeHandle: Int = -1

    // 为 0 时不绘制编辑框和删除、缩放图标
    private var handleState: Int = -1
    /**
     * Drawn centred on the frame's top-left corner, while scaleBitmap is centred on the
     * bottom-right corner, the corner that handle 3 resizes.
     */
    private val deleteBitmap: Bitmap?
    private val scaleBitmap: Bitmap?

    init {
        // Net result of the setup below: outlinePaint is an anti-aliased stroke 10 wide,
        // handlePaint a white anti-aliased stroke 5 wide, and fillPaint carries alpha 0x33.
        outlinePaint = Paint()
        outlinePaint.isAntiAlias = true
        outlinePaint.color = -0x10000
        fillPaint = Paint()
        fillPaint.isAntiAlias = true
        fillPaint.color = -0x100
        fillPaint.alpha = 0x33
        handlePaint = Paint()
        handlePaint.isAntiAlias = true
        handlePaint.color = Color.WHITE
        outlinePaint.isAntiAlias = true
        outlinePaint.color = -0x10000
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.strokeWidth = 10.0f
        fillPaint.color = -0x100
        fillPaint.alpha = 0x33

        handlePaint.style = Paint.Style.STROKE
        handlePaint.strokeWidth = 5.0f
        // drawShape dereferences both results with !!, so a null from BitmapScaler.scale would
        // throw there whenever handles are shown.
        var bitmap = BitmapFactory.decodeResource(res, R.drawable.sticker_del)
        deleteBitmap = BitmapScaler.scale(bitmap, 1.0f)
        bitmap = BitmapFactory.decodeResource(res, R.drawable.sticker_scale)
        scaleBitmap = BitmapScaler.scale(bitmap, 1.0f)

    }

    /**
     * The oval is reported by its bounding box; no oval-specific values are exported.
     */
    override fun getCoords(pt1: PointF?, pt2: PointF?): FloatArray? {
        return this.getRectCoords(pt1, pt2)
    }

    /**
     * pt1 and pt2 only choose the branch; the geometry always comes from boundsRect. Both present
     * draws the label, only pt1 draws a dot, and neither draws nothing.
     */
    override fun drawShape(canvas: Canvas, pt1: PointF?, pt2: PointF?) {
        if (pt1 != null && pt2 != null) {
            // Sorting a copy keeps the frame, icons and oval correct while boundsRect itself is
            // still unsorted in the middle of a creation drag.
            this.workRect.set(this.boundsRect)
            this.workRect.sort()

            // 🔥 绘制编辑状态：矩形 + 删除 + 缩放
            if (handleState != 0) {
                canvas.drawRect(workRect, handlePaint)
                // getWidth() / 2 is integer division, so an odd-width icon sits half a pixel off
                // centre; a width of 61 gives an offset of 30.
                canvas.drawBitmap(
                    deleteBitmap!!,
                    workRect.left - deleteBitmap.getWidth() / 2,
                    workRect.top - deleteBitmap.getHeight() / 2,
                    handlePaint
                )
                // hitRect is refreshed only while the frame is drawn. contains tests this
                // delete-icon area at its last drawn position.
                getHitRect().set(
                    workRect.left - deleteBitmap.getWidth() / 2,
                    workRect.top - deleteBitmap.getHeight() / 2,
                    workRect.left + deleteBitmap.getWidth() / 2,
                    workRect.top + deleteBitmap.getHeight() / 2
                )
                canvas.drawBitmap(
                    scaleBitmap!!,
                    workRect.right - scaleBitmap.getWidth() / 2,
                    workRect.bottom - scaleBitmap.getHeight() / 2,
                    handlePaint
                )
            }

            // 🔥 绘制圆形
            innerRect.left = this.workRect.left + handlePadding
            innerRect.top = this.workRect.top + handlePadding
            innerRect.right = this.workRect.right - handlePadding
            innerRect.bottom = this.workRect.bottom - handlePadding

            canvas.drawOval(innerRect, outlinePaint)
        } else if (pt1 != null) {
            // Only the start point exists yet, so it is marked with the outline paint.
            canvas.drawPoint(pt1.x, pt1.y, this.outlinePaint)
        }
    }

    /**
     * Collapses the bounds to the touch point; that point stays the anchor corner because onDrag
     * moves only right and bottom.
     */
    override fun onStartDrag(cursor: PointF) {
        this.boundsRect.left = cursor.x
        this.boundsRect.top = cursor.y
        this.boundsRect.right = cursor.x
        this.boundsRect.bottom = cursor.y
    }

    /**
     * Dragging left or up makes right < left or bottom < top; the bounds stay that way until
     * isValid or getCursorType sorts them.
     */
    override fun onDrag(cursor: PointF) {
        this.boundsRect.right = cursor.x
        this.boundsRect.bottom = cursor.y
    }

    /**
     * Returns [left, top, right, bottom] as boundsRect stores them, so they are ordered only if
     * isValid or getCursorType has run since the last onDrag; null unless both points are given.
     */
    fun getRectCoords(pt1: PointF?, pt2: PointF?): FloatArray? {
        if (pt1 != null && pt2 != null) {
            this.workRect.set(this.boundsRect)
            return floatArrayOf(
                this.workRect.left, this.workRect.top,
                this.workRect.right, this.workRect.bottom
            )
        } else {
            return null
        }
    }


    /**
     * Sorts boundsRect in place as a side effect, then requires positive width and height; a tap
     * with no movement leaves 0 × 0 bounds and gives false.
     */
    override fun isValid(): Boolean {
        this.boundsRect.sort()
        return this.boundsRect.width() > 0.0f && this.boundsRect.height() > 0.0f
    }

    // 命中的手柄：1-4 为四个角（左上、右上、右下、左下），5-8 为四条边（上、右、下、左）
    override fun hitHandle(x: Float, y: Float, r: Float, check: Boolean): Boolean {
        this.hitRect.set(this.boundsRect)
        this.hitRect.sort()

        val left = this.hitRect.left
        val right = this.hitRect.right
        val top = this.hitRect.top
        val bottom = this.hitRect.bottom
        val radius = -r

        // The zero-size rectangle at the corner grows into a 2r square. With r = 0 it stays empty,
        // and RectF.contains is false for empty rectangles, so no handle can be hit.
        this.hitRect.set(left, top, left, top)
        this.hitRect.inset(radius, radius)
        if (this.hitRect.contains(x, y)) {
            if (check) {
                this.activeHandle = 1
            }
            return true
        } else {
            this.hitRect.set(right, top, right, top)
            this.hitRect.inset(radius, radius)
            if (this.hitRect.contains(x, y)) {
                if (check) {
                    this.activeHandle = 2
                }
                return true
            } else {
                this.hitRect.set(right, bottom, right, bottom)
                this.hitRect.inset(radius, radius)
                if (this.hitRect.contains(x, y)) {
                    if (check) {
                        this.activeHandle = 3
                    }
                    return true
                } else {
                    this.hitRect.set(left, bottom, left, bottom)
                    this.hitRect.inset(radius, radius)
                    if (this.hitRect.contains(x, y)) {
                        if (check) {
                            this.activeHandle = 4
                        }
                        return true
                    } else {
                        // Edge bands run only between the corners along the edge and extend r to
                        // each side of the edge line.
                        this.hitRect.set(left, top, right, top)
                        this.hitRect.inset(0.0f, radius)
                        if (this.hitRect.contains(x, y)) {
                            this.hitRect.inset(0.0f, r)
                            if (check) {
                                this.activeHandle = 5
                            }
                            return true
                        } else {
                            this.hitRect.set(right, top, right, bottom)
                            this.hitRect.inset(radius, 0.0f)
                            if (this.hitRect.contains(x, y)) {
                                this.hitRect.inset(r, 0.0f)
                                if (check) {
                                    this.activeHandle = 6
                                }
                                return true
                            } else {
                                this.hitRect.set(left, bottom, right, bottom)
                                this.hitRect.inset(0.0f, radius)
                                if (this.hitRect.contains(x, y)) {
                                    this.hitRect.inset(0.0f, r)
                                    if (check) {
                                        this.activeHandle = 7
                                    }
                                    return true
                                } else {
                                    this.hitRect.set(left, top, left, bottom)
                                    this.hitRect.inset(radius, 0.0f)
                                    if (this.hitRect.contains(x, y)) {
                                        this.hitRect.inset(r, 0.0f)
                                        if (check) {
                                            this.activeHandle = 8
                                        }
                                        return true
                                    } else {
                                        return false
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A hit is anywhere inside the sorted bounds, not only on the outline. downX and downY are
     * recorded even when check is false, so a probe still moves the reference point that dragPoint
     * uses for handle 0.
     */
    override fun hitLine(x: Float, y: Float, check: Boolean): Boolean {
        this.hitRect.set(this.boundsRect)
        this.hitRect.sort()
        if (this.hitRect.contains(x.toFloat(), y.toFloat())) {
            if (check) {
                this.activeHandle = 0
            }
            this.downX = x.toFloat()
            this.downY = y.toFloat()
            return true
        } else {
            return false
        }
    }

    /**
     * x and y are the current pointer position, and w and h the container's width and height.
     * Returns true when the caller should redraw.
     */
    override fun dragPoint(x: Float, y: Float, w: Float, h: Float): Boolean {
        // 根据手柄类型确定x和y的起始位置
        val tempX = when (activeHandle) {
            0 -> downX // 如果拖动的是整体边界，则使用downX作为起始位置
            1, 4, 8 -> boundsRect.left // 如果拖动的是左侧边缘，则使用左边界作为起始位置
            2, 3, 6 -> boundsRect.right // 如果拖动的是右侧边缘，则使用右边界作为起始位置
            else -> x // 默认情况下，使用传入的x作为起始位置
        }
        val tempY = when (activeHandle) {
            0 -> downY // 如果拖动的是整体边界，则使用downY作为起始位置
            1, 2, 5 -> boundsRect.top // 如果拖动的是顶部边缘，则使用顶部边界作为起始位置
            3, 4, 7 -> boundsRect.bottom // 如果拖动的是底部边缘，则使用底部边界作为起始位置
            else -> y // 默认情况下，使用传入的y作为起始位置
        }

        // 计算x和y的增量（delta）
        val deltaX = this.computeXDelta(x, tempX, w)
        val deltaY = this.computeYDelta(y, tempY, h)

        // 如果增量都为0，说明没有移动，直接返回false表示无需刷新画面
        if (deltaX == 0.0f && deltaY == 0.0f) {
            return false
        } else {
            // 更新工作矩形，保持当前绘制的矩形不变
            workRect.set(this.boundsRect)
            // 根据不同的手柄类型更新绘制单元的边界框
            when (activeHandle) {
                0 -> {
                    // 如果拖动的是整体，则先对工作矩形进行排序，然后根据增量移动整个矩形
                    workRect.sort()
                    // Clamping writes only left or top. dX and dY below turn that edge into an
                    // offset of the whole box, so its size is kept. Example: w = 1000, x range
                    // 800..950, deltaX 100: workRect becomes 900..1050 and overflows, left becomes
                    // 1000 − 150 = 850, dX = 50, and the bounds end at 850..1000.
                    workRect.offset(deltaX, deltaY)

                    val left = 0.0f
                    // 确保矩形不会超出容器边界
                    if (workRect.left < left) {
                        workRect.left = left
                    } else if (workRect.right > w) {
                        workRect.left = w - workRect.width()
                    }
                    if (workRect.top < left) {
                        workRect.top = left
                    } else if (workRect.bottom > h) {
                        workRect.top = h - workRect.height()
                    }

                    // 计算新旧位置之间的差值
                    val dX = workRect.left - this.boundsRect.left
                    val dY = workRect.top - this.boundsRect.top
                    // 如果差值都为0，说明没有移动，返回false表示无需刷新画面
                    if (dX == 0.0f && dY == 0.0f) {
                        return false
                    } else {
                        // 更新downX和downY
                        this.downX += dX
                        this.downY += dY
                        // 应用差值到绘制单元的边界框上
                        boundsRect.offset(dX, dY)
                        // hitRect shifts with the box, so a rectangle left by the last hit test
                        // keeps its place relative to the bounds.
                        hitRect.offset(dX, dY)
                        return true
                    }
                }

                // Handle 3 is the bottom-right corner under the scale icon; the top-left corner
                // stays fixed.
                3 -> {
                    // 更新绘制单元的右侧和底部边界
                    this.boundsRect.right += deltaX
                    this.boundsRect.bottom += deltaY
                    // 保证宽高不小于 4 倍 handlePadding
                    if (this.boundsRect.left + handlePadding * 4.0f >= this.boundsRect.right) {
                        boundsRect.right = boundsRect.left + handlePadding * 4.0f
                    }
                    if (this.boundsRect.top + handlePadding * 4.0f >= this.boundsRect.bottom) {
                        boundsRect.bottom = boundsRect.top + handlePadding * 4.0f
                    }
                    // 应用差值到绘制单元的边界框上
                    hitRect.offset(deltaX, deltaY)
                }
            }
            // Reached after a handle-3 resize and also for handles 1, 2 and 4 to 8, which change
            // no bounds here; a non-zero delta still reports a redraw.
            return true
        }
    }

    // 计算限制在 [0, limit] 范围内的位移
    private fun computeXDelta(current: Float, previous: Float, limit: Float): Float {
        if (current == previous) {
            return 0.0f
        } else {
            return if (previous <= 0.0f && current <= 0.0f || previous >= limit && current >= limit) {
                0.0f
            } else if (previous > 0.0f && current > 0.0f && previous < limit && current < limit) {
                current - previous
            } else if (previous <= 0.0f && current >= limit) {
                limit
            } else if (previous >= limit && current <= 0.0f) {
                -limit
            } else if (previous <= 0.0f && current > 0.0f) {
                current
            } else if (current <= 0.0f && previous > 0.0f) {
                -previous
            } else {
                // In the remaining cases one value is inside (0, limit) and the other is at or
                // past limit: the result is current − limit when previous is past it, and limit −
                // previous when current is.
                if (current < limit && previous >= limit) current - limit else limit - previous
            }
        }
    }

    // 计算限制在 [0, limit] 范围内的位移
    private fun computeYDelta(current: Float, previous: Float, limit: Float): Float {
        if (current == previous) {
            return 0.0f
        } else {
            return if (previous <= 0.0f && current <= 0.0f || previous >= limit && current >= limit) {
                0.0f
            } else if (previous > 0.0f && current > 0.0f && previous < limit && current < limit) {
                current - previous
            } else if (previous <= 0.0f && current >= limit) {
                limit
            } else if (previous >= limit && current <= 0.0f) {
                -limit
            } else if (previous <= 0.0f && current > 0.0f) {
                current
            } else if (current <= 0.0f && previous > 0.0f) {
                -previous
            } else {
                if (current < limit && previous >= limit) current - limit else limit - previous
            }
        }
    }

    /**
     * Code 9 is set only by beginTransform.
     */
    override fun isTransforming(): Boolean {
        return activeHandle == 9
    }

    /**
     * True for the body drag (0) and the eight handles, false for -1 and 9.
     */
    override fun isHandleHit(): Boolean {
        return activeHandle >= 0 && activeHandle <= 8
    }

    override fun beginTransform(): Boolean {
        // A second begin while transforming is refused. Otherwise the sorted bounds are copied
        // into hitRect.
        if (activeHandle == 9) {
            return false
        } else {
            activeHandle = 9
            hitRect.set(boundsRect)
            hitRect.sort()
            return true
        }
    }

    /**
     * When no transform is active it changes nothing and returns false.
     */
    override fun endTransform(): Boolean {
        if (this.isTransforming()) {
            this.activeHandle = -1
            return true
        } else {
            return false
        }
    }

    /**
     * Ends a body or handle gesture: it clears activeHandle and returns 0 for non-empty bounds or
     * 2 for empty ones. For -1 or 9 it returns 1 and changes nothing.
     */
    override fun getCursorType(): Int {
        if (this.isHandleHit()) {
            this.activeHandle = -1
            boundsRect.sort()
            return if (this.isValid()) 0 else 2
        } else {
            return 1
        }
    }

    /**
     * Any value other than 0 makes drawShape show the frame and icons; -1 is also the initial
     * value.
     */
    override fun showHandles() {
        this.handleState = -1
    }

    override fun hideHandles() {
        this.handleState = 0
    }

    /**
     * A touch on the oval's body or frame gives false here. While handles are hidden drawShape
     * does not refresh the tested area, so it keeps its last drawn place.
     */
    override fun contains(x: Float, y: Float): Boolean {
        if (getHitRect().contains(x, y)) {
            return true
        }
        return false
    }
}
