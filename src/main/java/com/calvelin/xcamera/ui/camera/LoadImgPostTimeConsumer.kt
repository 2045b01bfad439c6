/*
 * Logs the elapsed milliseconds it receives under the "load_img_post" tag; a null value is logged
 * as "null".
 */
package com.calvelin.xcamera.ui.camera

import androidx.core.util.Consumer
import com.calvelin.android.framework.log.Logger

object LoadImgPostTimeConsumer : Consumer<Long> {
    override fun accept(t: Long?) {
        logImgPostTime(t)
    }

    private fun logImgPostTime(time: Long?) {
        val msg = "time use ${time}ms"
        Logger.d("load_img_post", msg)
    }

}
