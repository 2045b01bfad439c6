package com.calvelin.xcamera.ui.camera.picture

import android.graphics.RectF
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import java.util.WeakHashMap

/**
 * Where the watermark sticks: whether a released watermark snaps to a corner (isSticky), and
 * whether it is held at a set position (isStickyPosition, while a shot is confirmed). Its
 * companion measures what a scaled view covers and puts a view at one of the four corners.
 */
class PositionStickHelper {
    var isSticky = true
    var isStickyPosition = false

    companion object {
        const val TOP_LEFT = 0
        const val TOP_RIGHT = 1
        const val BOTTOM_LEFT = 2
        const val BOTTOM_RIGHT = 3

        private val effectRects = WeakHashMap<View, RectF>()

        /** Measures the part of its parent that the view covers once its scale is applied. */
        @JvmStatic
        fun measureEffectRect(view: View) {
            val width = view.width * view.scaleX
            val height = view.height * view.scaleY
            val left = view.left + view.pivotX * (1 - view.scaleX) + view.translationX
            val top = view.top + view.pivotY * (1 - view.scaleY) + view.translationY
            effectRects[view] = RectF(left, top, left + width, top + height)
        }

        /** The size the view covers, as last measured (measured now if it never was). */
        @JvmStatic
        fun getEffectSize(view: View): SizeF {
            val rect = effectRects[view] ?: run {
                measureEffectRect(view)
                effectRects[view]!!
            }
            return SizeF(rect.width(), rect.height())
        }

        /** The corner a position code names; codes out of range stick at the top left. */
        @JvmStatic
        fun getStickIndex(code: Int): Int = if (code in TOP_LEFT..BOTTOM_RIGHT) code else TOP_LEFT

        /** Puts the view at the corner of its parent, top and left pixels in from that corner. */
        @JvmStatic
        fun setPosition(view: View, index: Int, top: Int, left: Int) {
            val parent = view.parent as? ViewGroup ?: return
            val right = index == TOP_RIGHT || index == BOTTOM_RIGHT
            val bottom = index == BOTTOM_LEFT || index == BOTTOM_RIGHT
            view.x = if (right) (parent.width - view.width - left).toFloat() else left.toFloat()
            view.y = if (bottom) (parent.height - view.height - top).toFloat() else top.toFloat()
        }
    }
}
