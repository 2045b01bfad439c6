package com.calvelin.xcamera.ui.camera.picNew

import io.reactivex.functions.Consumer

/** Records the trace code `-109` for any received error. */
internal object ShootErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) = onShootError(it)

    /**
     * The error itself is not logged. Only code -109 is recorded.
     */
    fun onShootError(it: Throwable) {
        TakePhotoTrace.recordMidwayCode(-109)
    }
}
