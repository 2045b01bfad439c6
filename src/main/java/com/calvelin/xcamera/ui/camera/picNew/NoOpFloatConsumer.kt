/*
 * Float consumer whose accept does nothing with the value it receives.
 */
package com.calvelin.xcamera.ui.camera.picNew

import androidx.core.util.Consumer

/**
 * 忽略浮点数回调的空实现
 */
internal object NoOpFloatConsumer : Consumer<Float> {
    override fun accept(value: Float) = Unit
}
