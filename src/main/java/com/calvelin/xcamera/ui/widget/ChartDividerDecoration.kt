/*
 * Draws a solid-colour strip for every item in a RecyclerView except the adapter's last item.
 * onDraw picks the strip's direction from orientation, and both draw paths refill the shared
 * bounds rect with each child's decorated bounds before placing the divider drawable in it. The
 * companion helpers decide which child counts as last by comparing its adapter position with the
 * adapter's item count.
 */
package com.calvelin.xcamera.ui.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class ChartDividerDecoration(private var dividerSize: Int, private var color: Int) :
    RecyclerView.ItemDecoration() {



    /**
     * With this left at 0, onDraw takes the drawVertical branch.
     */
    private var orientation = 0

    /**
     * Scratch rect that is refilled for each child on every draw pass.
     */
    private val bounds = Rect()
    private var divider: Drawable =  ColorDrawable()


    init {
        // Replaces the empty ColorDrawable set above, so the first draw already uses the
        // constructor's colour.
        setColor(color)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // 1: dividers are drawn along the right edge of each item
        if (orientation == 1) {
            drawHorizontal(canvas, parent)
        } else {
            drawVertical(canvas, parent)
        }
    }

    /**
     * Only swaps the drawable; the new colour shows on the next draw pass.
     */
    fun setColor(color: Int) {
        this.divider = ColorDrawable(color)
    }

    /**
     * Lays a full-width strip dividerSize tall over the bottom of each item's bounds, e.g. bounds
     * 0..300 wide with bottom 120 and size 2 give the rect (0, 118, 300, 120).
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (isLastItem(parent, child)) {
                continue
            }
            val layoutManager = parent.layoutManager
            // Throws if the RecyclerView has no layout manager.
            layoutManager!!.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationX keeps the strip moving with an item that is being animated
            // sideways.
            val right = bounds.right + child.translationX.roundToInt()
            val left = right - bounds.width()
            val bottom: Int= bounds.bottom
            val top = bottom-dividerSize
                    divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore()
    }



    /**
     * Mirror of drawVertical: a strip dividerSize wide along each item's right edge, following
     * translationY.
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (isLastItem(parent, child)) {
                continue
            }
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val bottom: Int= bounds.bottom +  Math.round(child.translationY);
            val top = bottom - bounds.height()
            val right = bounds.right
            val left = right-dividerSize
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore()
    }

    companion object {
        fun getItemPosition(child: View): Int {
            // Returns 0 when the child has no layout params.
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams?
            return layoutParams?.viewAdapterPosition ?: 0
        }

        fun isLastItem(rv: RecyclerView, child: View): Boolean {
            val adapter = rv.adapter
            // False with no adapter; otherwise true only when the child sits at itemCount - 1.
            return adapter != null && adapter.itemCount - 1 == getItemPosition(child)
        }
    }
}
