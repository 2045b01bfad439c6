/*
 * RxJava consumer that ignores the Long it receives; each emission only ends the permission step
 * of TakePhotoTrace.
 */
package com.calvelin.xcamera.ui.camera.picNew

import io.reactivex.functions.Consumer

/** Calls [TakePhotoTrace.endPermissionTake] for each received value. */
internal object ShootSuccessConsumer : Consumer<Long> {
    override fun accept(value: Long) = onShootSuccess(value)

    fun onShootSuccess(value: Long) {
        TakePhotoTrace.endPermissionTake()
    }
}
