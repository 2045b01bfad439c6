/*
 * AndroidX consumer that accepts a Boolean and does nothing with it.
 */
package com.calvelin.xcamera.ui.camera.picNew

import androidx.core.util.Consumer

internal object NoOpBooleanConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        onReceive(t)
    }

    fun onReceive(value: Boolean) = Unit
}
