/*
 * Handles RxJava errors by showing a fixed custom toast for any failure. The throwable itself is
 * neither logged nor inspected.
 */
package com.calvelin.xcamera.ui.workspace.album

import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer

internal object CancelFavoriteErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        onCancelFavoriteError(throwable = throwable)
    }

    fun onCancelFavoriteError(throwable: Throwable) {
        ToastUtils.showCustomToast("取消收藏失败")
    }
}
