/*
 * On each emitted Long, whose value is ignored, it asks PreviewBottomWidget.runWhenReady to run a
 * TimerCallbackRunnable, which calls callback with true.
 */
package com.calvelin.xcamera.ui.camera.picNew

import io.reactivex.functions.Consumer

/**
 * 收到事件后交由控件执行回调
 */
internal class TimerConsumer(
    private val widget: PreviewBottomWidget,
    internal val callback: (Boolean) -> Unit
) : Consumer<Long> {
    override fun accept(t: Long?) {
        PreviewBottomWidget.runWhenReady(widget, TimerCallbackRunnable(this))
    }
}
