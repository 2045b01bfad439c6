/*
 * Logs the elapsed milliseconds it receives under the "load_img" tag; a null value prints "null".
 */
package com.calvelin.xcamera.ui.camera

import androidx.core.util.Consumer
import com.calvelin.android.framework.log.Logger

object LoadImgTimeConsumer : Consumer<Long> {
    override fun accept(t: Long?) {
        logImgTime(t)
    }

    private fun logImgTime(time: Long?) {
        val msg = "time use ${time}ms"
        Logger.d("load_img", msg)
    }
}
