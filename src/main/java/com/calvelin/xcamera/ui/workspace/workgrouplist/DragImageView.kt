/*
 * Image view that the user can drag vertically while its y stays between minY and maxY. It reports
 * a tap to its own stored listener only when the touch ended with the view in the same place.
 * setOnClickListener is overridden so it only stores the listener, and onTouchEvent calls that
 * listener directly instead of the platform's click handling.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class DragImageView : AppCompatImageView {
    var clickListener: View.OnClickListener? = null
    var moveY = 0f
    var moveDy = 0f
    /**
     * Bounds, in pixels, for the view's y (its top plus translationY); the defaults of 300 and
     * 1000 can be reassigned.
     */
    var minY = 300F
    var maxY = 1000F
    var lastY = 0F
    var drag = false

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun setOnClickListener(clickListener: View.OnClickListener?) { //重写setOnclickListener
        this.clickListener = clickListener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                moveY = event.y
                lastY = y
                drag = false
            }
            MotionEvent.ACTION_MOVE -> {
                moveDy = event.y - moveY
                if (moveDy < 0 && y <= minY || moveDy > 0 && y >= maxY) {
                    moveDy = 0f
                }
                // Shrinks the step so y plus the step stays in range. For example, with y at 950,
                // a step of 80 and maxY of 1000, the step is cut to 50.
                if (y + moveDy < minY || y + moveDy > maxY) {
                    if (y + moveDy < minY) {
                        moveDy += (minY - (y + moveDy))
                    } else {
                        moveDy -= ((y + moveDy) - maxY)
                    }
                }
                translationY = translationY + moveDy
            }
            // Counts as a tap only if y is exactly what it was at ACTION_DOWN, so any movement
            // suppresses the click.
            MotionEvent.ACTION_UP -> if (!drag && lastY == y) {
                clickListener?.onClick(this)
            }
        }
        // Consumes every event, so the view receives the whole gesture.
        return true
    }
}
