/*
 * Supplies the watermark opacity by reading the stored preview ratio preference on each call.
 */
package com.calvelin.xcamera.ui.camera.picNew

import androidx.core.util.Supplier
import com.calvelin.xcamera.data.prefs.PrefsStore

internal object WatermarkOpacitySupplier : Supplier<Float> {
    override fun get(): Float = PrefsStore.getPreviewRatio()
}
