/*
 * One-shot scroll listener: on its first scroll event it detaches itself from picListRv and
 * schedules the media layout tip 300 ms later.
 */
package com.calvelin.xcamera.puzzle

import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R

class NestedScrollListener(val runnable: ScrollToBottomNestedRunnable) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val fragment: NewPuzzleFragment = runnable.action.fragment
        // Detaching first keeps later scroll events from scheduling the tip again.
        fragment.requireView().findViewById<RecyclerView>(R.id.picListRv).removeOnScrollListener(this)
        fragment.mainHandler.postDelayed(NestedScrollListenerRemoveRunnable(this), 300)
    }

}
