/*
 * Logs a slogan clear duration, given in milliseconds, as seconds under the slogan_load_time tag;
 * accept casts to Long and throws on other types.
 */
package com.calvelin.xcamera.ui.camera

import androidx.core.util.Consumer
import com.calvelin.android.framework.log.Logger

class SloganClearTimeLogger : Consumer<Any> {

    companion object {
        @JvmField
        val instance = SloganClearTimeLogger()
    }

    fun logTime(ms: Long) {
        // For example, 1500 ms is logged as 1.5s.
        Logger.i("slogan_load_time", "slogan clear time use ${ms / 1000f}s")
    }

    override fun accept(value: Any) {
        logTime(value as Long)
    }
}
