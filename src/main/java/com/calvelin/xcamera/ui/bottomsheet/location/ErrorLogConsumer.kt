/*
 * Logs the throwable with caller information, then hands the wrapped callback null, so that
 * callback must accept a null list.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import com.calvelin.xcamera.data.model.bean.MixedPoiInfo
import com.calvelin.xcamera.util.DebugLog
import io.reactivex.functions.Consumer

class ErrorLogConsumer(val callback: androidx.core.util.Consumer<List<MixedPoiInfo>>) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        DebugLog.logWithCaller("throw", "{$t}")
        callback.accept(null)
    }
}
