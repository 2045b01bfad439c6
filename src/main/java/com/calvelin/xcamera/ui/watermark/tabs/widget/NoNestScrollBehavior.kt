/*
 * Sizes a scrolling view placed under an AppBarLayout in a CoordinatorLayout. When
 * CoordinatorLayout measures the view, onMeasureChild takes the first AppBarLayout among its
 * dependencies. It builds a height spec from the available height and the app bar's measured
 * height, and it either moves the view up or shrinks it. The offsetAppBar flag, set through
 * setOffsetAppBar, takes the app bar's height off once more on the next measure pass.
 */
package com.calvelin.xcamera.ui.watermark.tabs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout

class NoNestScrollBehavior : AppBarLayout.ScrollingViewBehavior {
    /**
     * False by default, and read only in onMeasureChild, so a change takes effect on the next
     * measure pass.
     */
    private var offsetAppBar: Boolean = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor() : super()

    /**
     * The superclass makes the view depend on AppBarLayout siblings, which is what puts the header
     * into getDependencies below.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return super.layoutDependsOn(parent, child, dependency)
    }

    fun setOffsetAppBar(offsetAppBar: Boolean) {
        this.offsetAppBar = offsetAppBar
    }

    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ): Boolean {
        // Only MATCH_PARENT and WRAP_CONTENT are handled here; a fixed height returns false so
        // CoordinatorLayout measures the view itself.
        val childLpHeight = child.layoutParams.height
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val dependencies = parent.getDependencies(child)
            // Without an AppBarLayout dependency the method also returns false.
            val header = findAppBarLayout(dependencies)
            if (header != null) {
                // we consider this child view as our sibling of AppBarLayout
                var availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec)
                if (availableHeight > 0) {
                    ViewCompat.getFitsSystemWindows(header)
                } else {
                    // no height given by the spec, fall back to the parent's height
                    availableHeight = parent.height
                }
                // Example: availableHeight 1000, header 200 gives 1200. If the header overlaps the child, it
                // keeps 1200 and moves up 200; otherwise it gets 1000. offsetAppBar then gives
                // 1000 or 800.
                var height = availableHeight + measuredHeightOf(header)
                val headerHeight = header.measuredHeight
                if (shouldHeaderOverlapScrollingChild()) {
                    child.translationY = -headerHeight.toFloat()
                } else {
                    height -= headerHeight
                }
                // offsetAppBar leaves out the app bar's height once more
                val childHeightSpec = if (offsetAppBar) height - headerHeight else height
                // MATCH_PARENT gets exactly the computed height, while WRAP_CONTENT gets it only
                // as an upper bound.
                val heightMode = if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT)
                    View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST
                parent.onMeasureChild(
                    child, parentWidthMeasureSpec,
                    widthUsed, View.MeasureSpec.makeMeasureSpec(childHeightSpec, heightMode),
                    heightUsed
                )

                // True tells CoordinatorLayout this child is already measured.
                return true
            }
        }
        return false
    }

    private fun measuredHeightOf(dependency: View): Int {
        return dependency.measuredHeight
    }

    /**
     * Returns the first AppBarLayout in list order, or null when there is none.
     */
    private fun findAppBarLayout(dependencies: List<View>): AppBarLayout? {
        for (e in dependencies) {
            if (e is AppBarLayout) return e
        }
        return null
    }
}
