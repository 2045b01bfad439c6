package com.calvelin.xcamera.puzzle

class ScrollListenerRemoveRunnable(private val listener: ScrollToBottomListener) : Runnable {

    /**
     * Runs 300 ms after the first scroll event and calls onPicListScrolledToEnd.
     */
    override fun run() {
        listener.handlerRunnable.handler.fragment.onPicListScrolledToEnd()
    }

}
