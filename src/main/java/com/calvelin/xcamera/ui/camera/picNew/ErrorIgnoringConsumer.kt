/*
 * Error handler that ignores the Throwable itself and only calls TakePhotoTrace.reportIfSampled.
 */
package com.calvelin.xcamera.ui.camera.picNew

import io.reactivex.functions.Consumer

/**
 * 出错时触发上报
 */
internal object ErrorIgnoringConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        TakePhotoTrace.reportIfSampled()
    }
}
