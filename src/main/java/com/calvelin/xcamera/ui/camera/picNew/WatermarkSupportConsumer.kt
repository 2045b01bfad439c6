/*
 * Shows an unsupported-watermark toast when given false; true stays silent, and null throws.
 */
package com.calvelin.xcamera.ui.camera.picNew

import androidx.core.util.Consumer
import com.calvelin.xcamera.util.ToastUtils

internal object WatermarkSupportConsumer : Consumer<Boolean?> {
    override fun accept(aBoolean: Boolean?) {
        if (!aBoolean!!) ToastUtils.showCustomToast("暂不支持该水印")
    }
}
