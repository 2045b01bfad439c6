/*
 * Passes each blur event on to every added listener, in the order they were added. The first
 * onBlurred or onTimeout is swallowed, and onStart is dropped until then.
 */
package com.calvelin.xcamera.ui.camera.preview

import android.graphics.Bitmap
import com.calvelin.xcamerasdk.util.camera.PreviewBlurrer

class BlurListenerGroup : PreviewBlurrer.BlurListener {

    private val listeners = ArrayList<PreviewBlurrer.BlurListener>()
    /**
     * This is cleared by the first onBlurred or onTimeout and is never set back, so only the first
     * blur cycle is hidden.
     */
    private var skipFirst = true

    fun addListener(call: PreviewBlurrer.BlurListener) {
        listeners.add(call)
    }

    fun clear() {
        listeners.clear()
    }

    override fun onStart() {
        if (skipFirst) return
        listeners.forEach {
            it.onStart()
        }
    }

    override fun onBlurred(bitmap: Bitmap?) {
        if (skipFirst) {
            skipFirst = false
            return
        }
        listeners.forEach {
            it.onBlurred(bitmap)
        }
    }

    override fun onTimeout() {
        if (skipFirst) {
            skipFirst = false
            return
        }
        listeners.forEach {
            it.onTimeout()
        }
    }
}
