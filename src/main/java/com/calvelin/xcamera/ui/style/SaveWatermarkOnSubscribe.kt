/*
 * Serializes the watermark content to JSON with the shared Gson instance and stores it under the
 * preview-selection key when subscribed, then emits true.
 */
package com.calvelin.xcamera.ui.style

import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

private class SaveWatermarkOnSubscribe(val content: WatermarkContent?) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(source: ObservableEmitter<Boolean>) {
        // Gson writes a null content as the text null.
        PrefsStore.setStringByKey(R.string.key_preview_water_mark_select, GsonHolder.gson.toJson(content))
        source.onNext(true)
    }
}
