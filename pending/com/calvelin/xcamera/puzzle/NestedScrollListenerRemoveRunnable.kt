package com.calvelin.xcamera.puzzle

class NestedScrollListenerRemoveRunnable(private val listener: NestedScrollListener) : Runnable {

    /**
     * Runs 300 ms after the first scroll event and calls onPicListScrolledToEnd.
     */
    override fun run() {
        listener.runnable.action.handler.fragment.onPicListScrolledToEnd()
    }

}
