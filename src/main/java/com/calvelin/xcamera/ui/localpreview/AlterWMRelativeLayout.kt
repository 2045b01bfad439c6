/*
 * Reports touches on this layout to the `action` callback, then passes every event on to
 * RelativeLayout unchanged, so children still receive them. The callback gets the action code,
 * integer x and y in this view's coordinates, and a flag that is true on down and false on move
 * and up. Only DOWN writes lastX/lastY, so each move is measured from the down point.
 */
package com.calvelin.xcamera.ui.localpreview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.calvelin.android.framework.util.Xlog
import kotlin.math.abs

class AlterWMRelativeLayout : RelativeLayout {

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )

    var lastX = 0f
    var lastY = 0f
    var consume = false
    var action: (Int, Int, Int, Boolean) -> Unit = { _, _, _, _ -> }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val x = ev?.x ?: 0f
        val y = ev?.y ?: 0f

        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                action(MotionEvent.ACTION_DOWN, x.toInt(), y.toInt(), true)
            }
            MotionEvent.ACTION_MOVE -> {
                val absX = abs(x - lastX)
                val absY = abs(y - lastY)
                Xlog.d("touch_flow", "x:$absX y:$absY")
                // A move is reported only if the pointer has left the down point on both axes. For
                // example, after a down at (10,10), a move to (10,40) gives absX 0 and is dropped.
                if (absX != 0f && absY != 0f) {
                    action(
                        MotionEvent.ACTION_MOVE, x.toInt(), y.toInt(), !((absX > 0) || (absY > 0))
                    )
                }
            }
            MotionEvent.ACTION_UP -> {
                action(
                    MotionEvent.ACTION_UP, x.toInt(), y.toInt(), false
                )
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
