/*
 * Adds a draw listener to a ViewTreeObserver and prints any throwable instead of passing it on,
 * such as the IllegalStateException thrown when the observer is no longer alive.
 */
package com.calvelin.xcamera.ui.camera

import android.view.ViewTreeObserver

class ViewTreeUtils {
    companion object {
        fun addDrawListenerSafely(
            viewTreeObserver: ViewTreeObserver,
            listener: ViewTreeObserver.OnDrawListener
        ) {
            try {
                viewTreeObserver.addOnDrawListener(listener)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
