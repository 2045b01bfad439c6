/*
 * Stores each observed value as the preview ratio preference; a null throws before anything is
 * saved.
 */
package com.calvelin.xcamera.ui.camera.picNew

import androidx.lifecycle.Observer
import com.calvelin.xcamera.data.prefs.PrefsStore

internal object OpacityObserver : Observer<Float?> {
    override fun onChanged(value: Float?) {
        value!!
        PrefsStore.setPreviewRatio(value)
    }
}
