/*
 * Draws a straight arrow that the user drags out on a canvas, with a delete icon at its tail and a
 * rotate icon at its head, and lets the arrow be moved as a whole or reshaped by dragging its
 * head. The gesture lives in rectF2: its left/top is the down point and its right/bottom follows
 * the finger through onStartDrag and onDrag. drawShape sorts a copy, finds which corner the finger
 * sits on and draws the arrow from the opposite corner toward it. hitLine and hitHandle pick a
 * dragType, dragPoint then moves rectF2 within the canvas bounds, and contains reports touches on
 * the delete icon square that drawShape last stored.
 */
package com.calvelin.xcamera.ui.widget.label

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.calvelin.xcamera.R

class ArrowLabel(res: Resources) : BaseLabel<FloatArray?>(res) {
    private var endX = 0f
    private var endY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragX = 0f
    private var dragY = 0f
    private var angle = 0.0
    /**
     * Arrowhead size in pixels passed to drawArrow: the tip reaches 40 px along the line and the
     * base spreads 20 px to each side of it.
     */
    private val arrowLength = 40
    private val arrowWidth = 20
    private val deleteBitmap: Bitmap
    /**
     * Half the delete icon's width; both icons are drawn with their top-left this far up and left
     * of a corner, and the delete hit square extends this far around that corner.
     */
    private val size: Float
    /**
     * How far the arrow tip stops short of the head corner, and (next field) how far the tail
     * starts past the tail corner, so the line clears the two icons; e.g. with a 60 px wide delete
     * icon, size is 30, the tip stops 45 px short and the tail starts 35 px in.
     */
    private var lineEndInset: Float
    private var lineStartInset: Float
    private val rotateBitmap: Bitmap
    /**
     * Scratch rectangle for hitHandle's corner squares, hitLine's bounds and beginTransform's
     * sorted snapshot; dragPoint offsets it along with rectF2.
     */
    private val rectF = RectF()
    /**
     * Scratch sorted copy of rectF2 that drawShape measures from and that dragPoint shifts and
     * pins to the canvas during a whole-arrow move.
     */
    private val rectF3 = RectF()
    /**
     * The arrow's rectangle as gestured: onStartDrag collapses it to the down point and onDrag
     * moves only right/bottom, so until something sorts it (isValid, getCursorType) the down
     * corner is left/top even when it lies right of or below the finger.
     */
    private val rectF2 = RectF()
    /**
     * Which corner of the sorted rectangle the finger was last found on: 1 left-top, 2
     * left-bottom, 3 right-top, 4 right-bottom; it is -1 until drawShape first matches one, and
     * while it stays -1 drawShape draws no arrow. hitHandle only accepts the handle at this
     * corner.
     */
    private var mCurrentTransFormRectCode = -1

    /**
     * touch 点
     */
    private var touchPoint = PointF()

    /**
     * 线的画笔
     */
    private val linePaint: Paint

    /**
     * 区域的画笔
     */
    private val areaPaint: Paint

    /**
     * 外框顶点的画笔
     */
    private val vertexPaint: Paint

    /**
     * 识别的笔刷
     */
    private val recognizePaint: Paint

    /**
     * 拖动类型
     */
    private var dragType = 3

    /**
     * View是否可见
     */
    private var isVisiable = -1

    init {
        linePaint = Paint()
        linePaint.isAntiAlias = true
        linePaint.color = Color.RED
        areaPaint = Paint()
        areaPaint.isAntiAlias = true
        areaPaint.color = Color.YELLOW
        areaPaint.alpha = 51
        vertexPaint = Paint()
        vertexPaint.isAntiAlias = true
        vertexPaint.color = Color.WHITE
        recognizePaint = Paint()
        recognizePaint.isAntiAlias = true
        recognizePaint.color = Color.RED
        linePaint.isAntiAlias = true
        linePaint.color = Color.RED
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = 10f
        areaPaint.color = Color.TRANSPARENT
        areaPaint.alpha = 51
        vertexPaint.style = Paint.Style.FILL_AND_STROKE
        vertexPaint.strokeWidth = 5f
        recognizePaint.strokeWidth = 10f
        recognizePaint.style = Paint.Style.FILL_AND_STROKE
        // Both icons come from drawables through BitmapScaler.tackleBitmap with factor 1.0; the
        // delete icon's width sets size and the line insets below, so it has to be loaded before
        // them.
        deleteBitmap = BitmapScaler.tackleBitmap(BitmapFactory.decodeResource(res, R.drawable.sticker_del), 1.0f)
        rotateBitmap = BitmapScaler.tackleBitmap(BitmapFactory.decodeResource(res, R.drawable.sticker_rotate), 1.0f)
        size = (deleteBitmap.width / 2).toFloat()
        lineEndInset = 15 + size
        lineStartInset = size + 5
    }

    /**
     * Delegates to getRectCoords, so the label's data is the gestured rectangle as [left, top,
     * right, bottom], or null when either point is missing.
     */
    override fun getCoords(down: PointF?, current: PointF?): FloatArray? {
        return getRectCoords(down, current)
    }

    override fun drawShape(canvas: Canvas, down: PointF?, current: PointF?) {
        // With only a down point, e.g. between press and first move, a single dot is drawn; with
        // neither point, nothing is drawn.
        if (down == null || current == null) {
            if (down != null) {
                canvas.drawPoint(down.x, down.y, linePaint)
            }
        } else {
            rectF3.set(rectF2)
            rectF3.sort()
            // While a press is in progress the current point becomes touchPoint and endDrag is
            // called here, which clears pressed (and both points when isValid fails) and leaves
            // rectF2 sorted by isValid; rectF3 was already copied before that.
            if (isPressed) {
                touchPoint.set(current)
                endDrag()
            }
            // Exact float comparison picks the corner: onDrag wrote the finger point verbatim into
            // rectF2, so after sorting it equals one edge pair. E.g. down (100,100), finger
            // (50,200): the sorted rect is left 50, top 100, right 100, bottom 200, the finger
            // matches left/bottom and the code becomes 2. No match keeps the previous code.
            if (touchPoint.x == rectF3.left) {
                if (touchPoint.y == rectF3.top) {
                    mCurrentTransFormRectCode = 1
                } else if (touchPoint.y == rectF3.bottom) {
                    mCurrentTransFormRectCode = 2
                }
            } else if (touchPoint.x == rectF3.right) {
                if (touchPoint.y == rectF3.top) {
                    mCurrentTransFormRectCode = 3
                } else if (touchPoint.y == rectF3.bottom) {
                    mCurrentTransFormRectCode = 4
                }
            }
            // Each case draws from the corner opposite the finger toward the finger's corner; the
            // four branches differ only in which corners they read.
            when (mCurrentTransFormRectCode) {
                1 -> {
                    // The angle comes from BitmapScaler.calculateAngle for the tail and head
                    // corners; the tail is pushed lineStartInset along (cos, sin) of that angle
                    // and the tip pulled back lineEndInset, then the line and a filled arrowhead
                    // at the tip are drawn.
                    angle = BitmapScaler.calculateAngle(rectF3.right, rectF3.bottom, rectF3.left, rectF3.top)
                    startX = (rectF3.right + lineStartInset * Math.cos(angle)).toFloat()
                    startY = (rectF3.bottom + lineStartInset * Math.sin(angle)).toFloat()
                    endX = (rectF3.left - lineEndInset * Math.cos(angle)).toFloat()
                    endY = (rectF3.top - lineEndInset * Math.sin(angle)).toFloat()
                    canvas.drawLine(startX, startY, endX, endY, linePaint)
                    drawArrow(canvas, recognizePaint, startX, startY, endX, endY, arrowLength, arrowWidth)
                    // Icons and the delete hit square are refreshed only while isVisiable is not
                    // 0. showHandles sets it to -1 and hideHandles sets it to 0.
                    if (isVisiable != 0) {
                        // The delete icon and its hit square sit on the tail corner, the rotate
                        // icon on the head corner; the hit square spans size on every side of the
                        // tail corner, so it is 2·size wide.
                        canvas.drawBitmap(deleteBitmap, rectF3.right - size, rectF3.bottom - size, vertexPaint)
                        canvas.drawBitmap(rotateBitmap, rectF3.left - size, rectF3.top - size, vertexPaint)
                        getHitRect().set(rectF3.right - size, rectF3.bottom - size, rectF3.right + size, rectF3.bottom + size)
                    }
                }

                // Finger at left-bottom: the tail is the right-top corner.
                2 -> {
                    angle = BitmapScaler.calculateAngle(rectF3.right, rectF3.top, rectF3.left, rectF3.bottom)
                    startX = (rectF3.right + lineStartInset * Math.cos(angle)).toFloat()
                    startY = (rectF3.top + lineStartInset * Math.sin(angle)).toFloat()
                    endX = (rectF3.left - lineEndInset * Math.cos(angle)).toFloat()
                    endY = (rectF3.bottom - lineEndInset * Math.sin(angle)).toFloat()
                    canvas.drawLine(startX, startY, endX, endY, linePaint)
                    drawArrow(canvas, recognizePaint, startX, startY, endX, endY, arrowLength, arrowWidth)
                    if (isVisiable != 0) {
                        canvas.drawBitmap(deleteBitmap, rectF3.right - size, rectF3.top - size, vertexPaint)
                        canvas.drawBitmap(rotateBitmap, rectF3.left - size, rectF3.bottom - size, vertexPaint)
                        getHitRect().set(rectF3.right - size, rectF3.top - size, rectF3.right + size, rectF3.top + size)
                    }
                }

                // Finger at right-top: the tail is the left-bottom corner.
                3 -> {
                    angle = BitmapScaler.calculateAngle(rectF3.left, rectF3.bottom, rectF3.right, rectF3.top)
                    startX = (rectF3.left + lineStartInset * Math.cos(angle)).toFloat()
                    startY = (rectF3.bottom + lineStartInset * Math.sin(angle)).toFloat()
                    endX = (rectF3.right - lineEndInset * Math.cos(angle)).toFloat()
                    endY = (rectF3.top - lineEndInset * Math.sin(angle)).toFloat()
                    canvas.drawLine(startX, startY, endX, endY, linePaint)
                    drawArrow(canvas, recognizePaint, startX, startY, endX, endY, arrowLength, arrowWidth)
                    if (isVisiable != 0) {
                        canvas.drawBitmap(deleteBitmap, rectF3.left - size, rectF3.bottom - size, vertexPaint)
                        canvas.drawBitmap(rotateBitmap, rectF3.right - size, rectF3.top - size, vertexPaint)
                        getHitRect().set(rectF3.left - size, rectF3.bottom - size, rectF3.left + size, rectF3.bottom + size)
                    }
                }

                // Finger at right-bottom: the tail is the left-top corner, as when dragging down
                // and to the right.
                4 -> {
                    angle = BitmapScaler.calculateAngle(rectF3.left, rectF3.top, rectF3.right, rectF3.bottom)
                    startX = (rectF3.left + lineStartInset * Math.cos(angle)).toFloat()
                    startY = (rectF3.top + lineStartInset * Math.sin(angle)).toFloat()
                    endX = (rectF3.right - lineEndInset * Math.cos(angle)).toFloat()
                    endY = (rectF3.bottom - lineEndInset * Math.sin(angle)).toFloat()
                    canvas.drawLine(startX, startY, endX, endY, linePaint)
                    drawArrow(canvas, recognizePaint, startX, startY, endX, endY, arrowLength, arrowWidth)
                    if (isVisiable != 0) {
                        canvas.drawBitmap(deleteBitmap, rectF3.left - size, rectF3.top - size, vertexPaint)
                        canvas.drawBitmap(rotateBitmap, rectF3.right - size, rectF3.bottom - size, vertexPaint)
                        getHitRect().set(rectF3.left - size, rectF3.top - size, rectF3.left + size, rectF3.top + size)
                    }
                }
            }
        }
    }

    /**
     * Collapses the rectangle onto the down point so that the first onDrag grows it from there.
     */
    override fun onStartDrag(pointF: PointF) {
        rectF2.left = pointF.x
        rectF2.top = pointF.y
        rectF2.right = pointF.x
        rectF2.bottom = pointF.y
    }

    /**
     * Only right/bottom follow the finger; left/top keep the down point, which lets drawShape
     * treat the corner opposite the finger as the tail.
     */
    override fun onDrag(pointF: PointF) {
        rectF2.right = pointF.x
        rectF2.bottom = pointF.y
    }

    /**
     * Copies rectF2 as it stands, which is unsorted until isValid or getCursorType sorts it, so
     * right may be less than left; rectF3 is overwritten as a side effect.
     */
    fun getRectCoords(down: PointF?, current: PointF?): FloatArray? {
        if (down == null || current == null) {
            return null
        }
        rectF3.set(rectF2)
        return floatArrayOf(rectF3.left, rectF3.top, rectF3.right, rectF3.bottom)
    }

    /**
     * Sorts rectF2 in place and rejects zero width or height, so a perfectly vertical drag such as
     * (10,10) to (10,80) is invalid and endDrag then drops its points.
     */
    override fun isValid(): Boolean {
        rectF2.sort()
        return !(rectF2.width() <= 0 || rectF2.height() <= 0)
    }

    /**
     * Tests a square reaching handleWidth out from each sorted corner, but a corner counts only
     * when it is the finger corner recorded in mCurrentTransFormRectCode, so only the arrowhead
     * end can be grabbed. The dragType it sets (left-top 1, right-top 2, right-bottom 3,
     * left-bottom 4) is numbered differently from the corner code and tells dragPoint which corner
     * to move; with doNeedTransForm false it only reports the hit.
     */
    override fun hitHandle(x: Float, y: Float, handleWidth: Float, doNeedTransForm: Boolean): Boolean {
        rectF.set(rectF2)
        rectF.sort()
        val left = rectF.left
        val right = rectF.right
        val top = rectF.top
        val bottom = rectF.bottom
        rectF.set(left, top, left, top)
        rectF.inset(-handleWidth, -handleWidth)
        if (rectF.contains(x, y) && mCurrentTransFormRectCode == 1) {
            if (doNeedTransForm) dragType = 1
            return true
        }
        rectF.set(right, top, right, top)
        rectF.inset(-handleWidth, -handleWidth)
        if (rectF.contains(x, y) && mCurrentTransFormRectCode == 3) {
            if (doNeedTransForm) dragType = 2
            return true
        }
        rectF.set(right, bottom, right, bottom)
        rectF.inset(-handleWidth, -handleWidth)
        if (rectF.contains(x, y) && mCurrentTransFormRectCode == 4) {
            if (doNeedTransForm) dragType = 3
            return true
        }
        rectF.set(left, bottom, left, bottom)
        rectF.inset(-handleWidth, -handleWidth)
        if (rectF.contains(x, y) && mCurrentTransFormRectCode == 2) {
            if (doNeedTransForm) dragType = 4
            return true
        }
        return false
    }

    override fun hitLine(x: Float, y: Float, doNeedTransForm: Boolean): Boolean {
        var transFormRectCode = false
        rectF.set(rectF2)
        rectF.sort()
        // 点到箭头所在直线的距离
        val distance = Math.abs((endY - startY) * x + (startX - endX) * y + (endX * startY - startX * endY)).toDouble() /
                Math.sqrt(Math.pow((endY - startY).toDouble(), 2.0) + Math.pow((startX - endX).toDouble(), 2.0))
        // distance is the gap from (x,y) to the infinite line through the last drawn tail and tip,
        // |a·x+b·y+c|/√(a²+b²); if tail and tip coincide it is NaN and the test below fails.
        val transForm = 100f
        // A hit needs the point inside the sorted rectangle grown 100 px on every side and within
        // 200 px of the line; the point is saved in dragX/dragY as the anchor for a whole-arrow
        // move even when doNeedTransForm leaves dragType alone.
        if (y <= rectF.bottom + transForm && y >= rectF.top - transForm && x <= rectF.right + transForm && x >= rectF.left - transForm && distance <= 200) {
            if (doNeedTransForm) dragType = 0
            dragX = x
            dragY = y
            transFormRectCode = true
        }
        return transFormRectCode
    }

    /**
     * Moves the arrow toward (x,y) according to dragType, keeping it inside 0..maxX by 0..maxY,
     * and returns false when nothing moved; (x,y) is also stored as touchPoint, which drawShape
     * compares against the moved corner.
     */
    override fun dragPoint(x: Float, y: Float, maxX: Float, maxY: Float): Boolean {
        touchPoint[x] = y
        // The reference the offset is measured from: the grabbed corner for handle drags, the last
        // anchor for a move (0), and for types with no entry, e.g. -1 or 9, x itself, which gives
        // a zero offset and a false return.
        val fixedX = when (dragType) {
            1 -> {
                rectF2.left
            }

            2 -> {
                rectF2.right
            }

            3 -> {
                rectF2.right
            }

            4 -> {
                rectF2.left
            }

            8 -> {
                rectF2.left
            }

            6 -> {
                rectF2.right
            }

            0 -> {
                dragX
            }

            else -> {
                x
            }
        }
        val fixedY = when (dragType) {
            1 -> {
                rectF2.top
            }

            2 -> {
                rectF2.top
            }

            3 -> {
                rectF2.bottom
            }

            4 -> {
                rectF2.bottom
            }

            5 -> {
                rectF2.top
            }

            7 -> {
                rectF2.bottom
            }

            0 -> {
                dragY
            }

            else -> {
                y
            }
        }
        // Each offset is the finger position minus the reference, with both first pinned to the
        // canvas range (see clampX).
        val offsetX: Float = clampX(x, fixedX, maxX)
        val offsetY: Float = clampY(y, fixedY, maxY)
        if (offsetX == 0f && offsetY == 0f) {
            return false
        }
        rectF3.set(rectF2)
        when (dragType) {
            // Whole-arrow move: the sorted copy is shifted, then pulled back onto the canvas, and
            // only the shift actually kept is applied to rectF2.
            0 -> {
                // 整体移动时限制在画布范围内
                rectF3.sort()
                rectF3.offset(offsetX, offsetY)
                // Setting left to 0 gives rectF2 a shift of minus its left; past the right edge,
                // left is placed one width before maxX. E.g. maxX 1000, sorted rectangle 900..980
                // and offset +50: the copy spans 950..1030, left becomes 920, and rectF2 moves 20
                // so its right edge lands on 1000.
                if (rectF3.left < 0f) {
                    rectF3.left = 0f
                } else if (rectF3.right > maxX) {
                    rectF3.left = maxX - rectF3.width()
                }
                if (rectF3.top < 0f) {
                    rectF3.top = 0f
                } else if (rectF3.bottom > maxY) {
                    rectF3.top = maxY - rectF3.height()
                }
                val newX = rectF3.left - rectF2.left
                val newY = rectF3.top - rectF2.top
                // Pinned against an edge, the arrow cannot move, so false is returned and the
                // anchor stays put.
                if (newX == 0f && newY == 0f) {
                    return false
                }
                // The anchor moves by the kept shift, so the next call measures only the finger's
                // new motion; when nothing was clamped this brings it to the finger position.
                dragX += newX
                dragY += newY
                rectF2.offset(newX, newY)
                rectF.offset(newX, newY)
            }

            // Handle drags move only the grabbed corner by the offset, which brings that corner
            // under the finger while it stays on the canvas.
            1 -> {
                rectF2.left += offsetX
                rectF2.top += offsetY
                rectF.offset(offsetX, offsetY)
            }

            2 -> {
                rectF2.right += offsetX
                rectF2.top += offsetY
                rectF.offset(offsetX, offsetY)
            }

            3 -> {
                rectF2.right += offsetX
                rectF2.bottom += offsetY
                rectF.offset(offsetX, offsetY)
            }

            4 -> {
                rectF2.left += offsetX
                rectF2.bottom += offsetY
                rectF.offset(offsetX, offsetY)
            }
        }
        return true
    }

    /**
     * dragType 9 is the transform mode entered by beginTransform and left by endTransform.
     */
    override fun isTransforming(): Boolean {
        return dragType == 9
    }

    /**
     * Any drag type from 0 through 8, whole-arrow move included, counts as a handle hit; -1 and 9
     * do not.
     */
    override fun isHandleHit(): Boolean {
        return dragType >= 0 && dragType <= 8
    }

    override fun showHandles() {
        isVisiable = -1
    }

    override fun hideHandles() {
        isVisiable = 0
    }

    /**
     * Refuses to re-enter while already transforming; otherwise switches to type 9 and snapshots
     * the sorted rectangle into rectF.
     */
    override fun beginTransform(): Boolean {
        if (dragType == 9) {
            return false
        }
        dragType = 9
        rectF.set(rectF2)
        rectF.sort()
        return true
    }

    /**
     * Resets to -1 only from type 9 and returns whether it did.
     */
    override fun endTransform(): Boolean {
        if (isTransforming()) {
            dragType = -1
            return true
        }
        return false
    }

    /**
     * After a handle or move gesture, clears dragType to -1 and reports 0 for a valid rectangle or
     * 2 for a degenerate one; with no such gesture it returns 1.
     */
    override fun getCursorType(): Int {
        if (isHandleHit()) {
            dragType = -1
            rectF2.sort()
            // 0: 区域有效, 2: 区域无效
            return if (isValid()) 0 else 2
        }
        return 1
    }

    /**
     * Fills a triangle whose tip is (endX, endY) and whose base centre lies arrowLength back along
     * the line, spreading arrowWidth to each side along the perpendicular (dy, -dx) scaled by
     * arrowWidth/length. E.g. start (0,0), end (100,0), sizes 40 and 20: base centre (60,0),
     * corners (60,-20) and (60,20).
     */
    private fun drawArrow(canvas: Canvas, paint: Paint, startX: Float, startY: Float, endX: Float, endY: Float, arrowLength: Int, arrowWidth: Int) {
        val dx = endX - startX
        val dy = endY - startY
        val lengthSquared = (dx * dx + dy * dy).toDouble()
        try {
            val length = Math.sqrt(lengthSquared).toFloat()
            val lengthRatio = arrowLength / length
            val baseX = endX - lengthRatio * dx
            val baseY = endY - lengthRatio * dy
            val path = Path()
            path.moveTo(endX, endY)
            val widthRatio = arrowWidth / length
            val sideX = dy * widthRatio
            val sideY = widthRatio * dx
            path.lineTo(baseX + sideX, baseY - sideY)
            path.lineTo(baseX - sideX, baseY + sideY)
            path.close()
            canvas.drawPath(path, paint)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the delete icon square stored by drawShape counts, so this reports touches on that icon
     * rather than on the arrow itself.
     */
    override fun contains(x: Float, y: Float): Boolean {
        if (getHitRect().contains(x, y)) {
            return true
        }
        return false
    }

    /**
     * Gives the offset from fixedX to x with both first clamped into 0..maxX, i.e. x.coerceIn(0,
     * maxX) minus fixedX.coerceIn(0, maxX); each branch handles one combination of inside and
     * outside. E.g. maxX 1000: fixedX 950 and x 1200 give 1000 - 950 = 50; fixedX -30 and x 400
     * give 400; both beyond the same edge give 0.
     */
    private fun clampX(x: Float, fixedX: Float, maxX: Float): Float {
        val delta = x - fixedX
        if (delta == 0f) {
            return 0f
        }
        return if (fixedX <= 0 && x <= 0 || fixedX >= maxX && x >= maxX) {
            0f
        } else if (fixedX > 0 && x > 0 && fixedX < maxX && x < maxX) {
            delta
        } else if (fixedX <= 0 && x >= maxX) {
            maxX
        } else if (fixedX >= maxX && x <= 0) {
            -maxX
        } else if (fixedX <= 0 && x > 0) {
            x
        } else if (x <= 0 && fixedX > 0) {
            -fixedX
        } else if (x < maxX && fixedX >= maxX) {
            x - maxX
        } else {
            maxX - fixedX
        }
    }

    /**
     * Same formula on the vertical axis; dragPoint passes y, fixedY and maxY into parameters that
     * keep the x names.
     */
    private fun clampY(x: Float, fixedX: Float, maxX: Float): Float {
        val delta = x - fixedX
        if (delta == 0f) {
            return 0f
        }
        return if (fixedX <= 0 && x <= 0 || fixedX >= maxX && x >= maxX) {
            0f
        } else if (fixedX > 0 && x > 0 && fixedX < maxX && x < maxX) {
            delta
        } else if (fixedX <= 0 && x >= maxX) {
            maxX
        } else if (fixedX >= maxX && x <= 0) {
            -maxX
        } else if (fixedX <= 0 && x > 0) {
            x
        } else if (x <= 0 && fixedX > 0) {
            -fixedX
        } else if (x < maxX && fixedX >= maxX) {
            x - maxX
        } else {
            maxX - fixedX
        }
    }
}
