/*
 * One-shot scroll listener that, on its first scroll event, unregisters itself from picListRv and
 * posts the media layout tip to run 300 ms later.
 */
package com.calvelin.xcamera.puzzle

import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R

class ScrollToBottomListener(val handlerRunnable: ScrollToBottomRunnable) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val fragment = handlerRunnable.handler.fragment
        fragment.requireView().findViewById<RecyclerView>(R.id.picListRv).removeOnScrollListener(this)
        fragment.mainHandler.postDelayed(ScrollListenerRemoveRunnable(this), 300)
    }
}
