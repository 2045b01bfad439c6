package com.calvelin.xcamera.ui.camera.picNew

import io.reactivex.functions.Consumer

/** Calls [TakePhotoTrace.endPermissionTake] for each received value. */
internal object ShootSuccessConsumer : Consumer<Long> {
    override fun accept(it: Long) = onShootSuccess(it)

    /**
     * The value is ignored. The trace end is called once per item received.
     */
    fun onShootSuccess(it: Long) {
        TakePhotoTrace.endPermissionTake()
    }
}
