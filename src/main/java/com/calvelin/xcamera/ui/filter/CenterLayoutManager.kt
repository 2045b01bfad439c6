/*
 * LinearLayoutManager whose smooth scrolls centre the target item in the list instead of stopping
 * at an edge.
 */
package com.calvelin.xcamera.ui.filter

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller = CenterSmoothScroller(recyclerView?.getContext())
        linearSmoothScroller.setTargetPosition(position)
        startSmoothScroll(linearSmoothScroller)
    }

    internal class CenterSmoothScroller(context: Context?) : androidx.recyclerview.widget.LinearSmoothScroller(context) {
        // 让目标项的中心与容器中心对齐
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Example: box 0..1000 and view 100..300 give 500 - 200 = 300, moving the view's
            // centre to 500; snapPreference is ignored and the halves round down by integer
            // division.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }

}
