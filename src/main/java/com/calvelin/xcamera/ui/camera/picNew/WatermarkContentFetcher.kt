package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits the stored [WatermarkContent] and completes. When none is stored, an empty
 * `WatermarkContent` with an empty group id is emitted instead.
 */
internal object WatermarkContentFetcher : ObservableOnSubscribe<WatermarkContent> {
    /**
     * Emits exactly one item and then completes, with the same fallback as WatermarkContentSource.
     * Prefs are read on the subscribing thread.
     */
    override fun subscribe(it: ObservableEmitter<WatermarkContent>) {
        var watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
        if (watermarkContent == null) {
            watermarkContent = WatermarkContent()
            // The fallback's group id is set explicitly to an empty string.
            watermarkContent.groupId = ""
        }
        it.onNext(watermarkContent)
        it.onComplete()
    }
}
