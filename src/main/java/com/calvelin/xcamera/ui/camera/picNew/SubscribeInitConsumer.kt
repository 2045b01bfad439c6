/*
 * Subscribe hook that ignores the Disposable and calls TakePhotoTrace.resetTrace when the stream
 * is subscribed.
 */
package com.calvelin.xcamera.ui.camera.picNew

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 订阅时重置追踪状态
 */
internal object SubscribeInitConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        TakePhotoTrace.resetTrace()
    }
}
