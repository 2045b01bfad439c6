package com.calvelin.xcamera.ui.contacts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * List divider: draws [divider] after each row (VERTICAL) or column (HORIZONTAL), inset by
 * [insetStart] at the start side; the last item gets one only when [showLastDivider] is set.
 * The drawable defaults to the theme's listDivider.
 */
class DividerDecoration(context: Context?, private val orientation: Int) : RecyclerView.ItemDecoration() {
    var divider: Drawable? = context?.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))?.let {
        val drawable = it.getDrawable(0)
        it.recycle()
        drawable
    }
    var insetStart = 0
    var showLastDivider = false

    fun setDrawable(drawable: Drawable) {
        divider = drawable
    }

    private fun thickness(drawable: Drawable): Int {
        val size = if (orientation == LinearLayoutManager.VERTICAL) drawable.intrinsicHeight else drawable.intrinsicWidth
        return size.coerceAtLeast(1)
    }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider
        if (drawable == null || !hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, thickness(drawable))
        } else {
            outRect.set(0, 0, thickness(drawable), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                val top = child.bottom + params.bottomMargin + child.translationY.toInt()
                val left = parent.paddingLeft + if (rtl) 0 else insetStart
                val right = parent.width - parent.paddingRight - if (rtl) insetStart else 0
                drawable.setBounds(left, top, right, top + thickness(drawable))
            } else {
                val left = child.right + params.rightMargin + child.translationX.toInt()
                drawable.setBounds(left, parent.paddingTop + insetStart, left + thickness(drawable), parent.height - parent.paddingBottom)
            }
            drawable.draw(c)
        }
    }
}
