/*
 * Logs a slogan ready duration, given in milliseconds, as seconds under the slogan_load_time tag;
 * accept casts to Long and throws on other types.
 */
package com.calvelin.xcamera.ui.camera

import androidx.core.util.Consumer
import com.calvelin.android.framework.log.Logger

class SloganReadyTimeLogger : Consumer<Any> {

    companion object {
        @JvmField
        val instance = SloganReadyTimeLogger()
    }

    fun logTime(ms: Long) {
        // For example, 800 ms is logged as 0.8s.
        Logger.i("slogan_load_time", "slogan ready time use ${ms / 1000f}s")
    }

    override fun accept(value: Any) {
        logTime(value as Long)
    }
}
