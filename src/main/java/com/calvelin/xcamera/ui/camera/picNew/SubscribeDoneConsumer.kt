/*
 * Subscribe hook that ignores the Disposable and calls TakePhotoTrace.startPermissionTake when the
 * stream is subscribed.
 */
package com.calvelin.xcamera.ui.camera.picNew

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 订阅时开始记录权限获取
 */
internal object SubscribeDoneConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        TakePhotoTrace.startPermissionTake()
    }
}
