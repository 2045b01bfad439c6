/*
 * Delayed task that shows the media layout tip on the handler's fragment.
 */
package com.calvelin.xcamera.puzzle

class ScrollToBottomRetryRunnable(private val runnable: ScrollToBottomRunnable) : Runnable {

    override fun run() {
        runnable.handler.fragment.showTipForMediaLayout()
    }

}
