/*
 * Scrolls picListRv to its last item. When the view model reports the new-image layout guide as
 * due, it marks the guide dismissed and schedules the media layout tip, either after the scroll
 * through a one-shot listener or after a 300 ms delay.
 */
package com.calvelin.xcamera.puzzle

import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.R

class ScrollToBottomRunnable(val handler: PictureResultHandler) : Runnable {

    override fun run() {
        val fragment = handler.fragment
        if (fragment.viewModel.shouldShowNewImageLayoutGuide()) {
            // Dismissing here first means any later run only scrolls.
            fragment.viewModel.dismissNewImageLayoutGuide()
            val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.picListRv)
            // Not all items laid out yet: wait for the scroll to happen before notifying
            if (recyclerView.childCount < fragment.adapter.itemCount) {
                recyclerView.addOnScrollListener(ScrollToBottomListener(this))
            } else {
                fragment.mainHandler.postDelayed(ScrollToBottomRetryRunnable(this), 300)
            }
        }

        // This scroll runs whether or not the guide branch ran, and it triggers the listener added
        // above.
        val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.picListRv)
        recyclerView.scrollToPosition(fragment.adapter.itemCount - 1)
    }
}
