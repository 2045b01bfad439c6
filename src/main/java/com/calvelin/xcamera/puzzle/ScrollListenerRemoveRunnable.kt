package com.calvelin.xcamera.puzzle

class ScrollListenerRemoveRunnable(private val listener: ScrollToBottomListener) : Runnable {

    /**
     * Runs 300 ms after the first scroll event and shows the media layout tip.
     */
    override fun run() {
        listener.handlerRunnable.handler.fragment.showTipForMediaLayout()
    }

}
