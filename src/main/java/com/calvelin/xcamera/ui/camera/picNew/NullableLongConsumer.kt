package com.calvelin.xcamera.ui.camera.picNew

import androidx.core.util.Consumer

/**
 * Consumer for nullable Long values whose accept ignores its input.
 */
internal object NullableLongConsumer : Consumer<Long?> {
    override fun accept(value: Long?) {
    }
}
