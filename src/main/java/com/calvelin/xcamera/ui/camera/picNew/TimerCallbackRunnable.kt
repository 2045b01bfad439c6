/*
 * Function object that calls the given TimerConsumer's callback with true.
 */
package com.calvelin.xcamera.ui.camera.picNew

/**
 * 以 true 调用回调
 */
internal class TimerCallbackRunnable(
    private val consumer: TimerConsumer
) : () -> Unit {

    override fun invoke() {
        consumer.callback.invoke(true)
    }
}
