/*
 * AndroidX consumer, not the RxJava one, of MixedPoiInfo lists; accept forwards the list to
 * handlePoiList, whose body is empty.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import androidx.core.util.Consumer
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo

class MixedPoiConsumer : Consumer<ArrayList<MixedPoiInfo>> {
    open fun handlePoiList(mixedPoiList: ArrayList<MixedPoiInfo>?) {
    }

    override fun accept(t: ArrayList<MixedPoiInfo>) = handlePoiList(t)

    companion object {
        @JvmStatic
        val instance: MixedPoiConsumer = MixedPoiConsumer()
    }
}
