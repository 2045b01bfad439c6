/*
 * Waits one second inside the calling coroutine, then shows the given text as a custom toast.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.util.ToastUtils
import kotlinx.coroutines.delay

internal suspend fun PreviewActivity.showQrCodeRemind(toast: String){
    delay(1000).let {ToastUtils.showCustomToast(toast)}
}
