/*
 * Serves as the error handler for the logo-loading stream in
 * WatermarkHelper.getWaterMarkObservable. When the logo bitmap fails to load, it records a
 * condition message that includes the error. It then still emits the watermark list without the
 * logo, so the subscriber gets one list either way.
 */
package com.calvelin.xcamera.ui.watermark

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import com.calvelin.xcamerasdk.util.ConstantsKey
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class WatermarkErrorConsumer<T>(
    private val emitter: ObservableEmitter<ArrayList<WaterMark?>>,
    private val waterMarkForType: WaterMark?,
    private val faceMark: WaterMark?,
    private val imageLabelMark: WaterMark?,
    private val defaultMark: WaterMark?

    ) : Consumer<T> {

    fun reportStartShootError(error: Throwable) {
        ServiceLocator.getInstance(ConditionService::class.java)
            .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
            .or(ConstantsKey.Key.KEY_PICTURE_RECORD)
            .and("start shoot not overlay water and not hide content error that " + error)
        emitter.onNext(
            arrayListOf(
                waterMarkForType,
                faceMark,
                imageLabelMark,
                defaultMark
            )
        )
    }

    override fun accept(t: T) {
        // The cast assumes T is a Throwable subtype; any other value throws ClassCastException
        // here.
        reportStartShootError(t as Throwable)
    }
}
