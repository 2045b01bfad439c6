package com.calvelin.xcamera.puzzle

class NestedScrollListenerRemoveRunnable(private val listener: NestedScrollListener) : Runnable {

    /**
     * Runs 300 ms after the first scroll event and shows the media layout tip.
     */
    override fun run() {
        listener.runnable.action.fragment.showTipForMediaLayout()
    }

}
