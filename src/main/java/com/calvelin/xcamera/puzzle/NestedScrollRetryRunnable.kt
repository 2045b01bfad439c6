/*
 * Delayed task that shows the fragment's media layout tip.
 */
package com.calvelin.xcamera.puzzle

class NestedScrollRetryRunnable(private val runnable: ScrollToBottomNestedRunnable) : Runnable {

    override fun run() {
        runnable.action.fragment.showTipForMediaLayout()
    }

}
