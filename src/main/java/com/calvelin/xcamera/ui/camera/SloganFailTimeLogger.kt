/*
 * Logs a slogan failure duration, given in milliseconds, as seconds; accept casts its argument to
 * Long, so other types throw.
 */
package com.calvelin.xcamera.ui.camera

import androidx.core.util.Consumer
import com.calvelin.android.framework.log.Logger

class SloganFailTimeLogger : Consumer<Any> {

    companion object {
        @JvmField
        val instance = SloganFailTimeLogger()
    }

    fun logTime(ms: Long) {
        // For example, 2500 ms is logged as 2.5s.
        Logger.i("slogan_load_time", "slogan fail time use ${ms / 1000f}s")
    }

    override fun accept(value: Any) {
        logTime(value as Long)
    }
}
