/*
 * Singleton Boolean? consumer: accept forwards to onResult, which does nothing, so each result is
 * discarded.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.callback

import androidx.core.util.Consumer

/**
 * 不做任何处理的 Boolean 回调
 */
object BooleanConsumer : Consumer<Boolean?> {

    override fun accept(t: Boolean?) {
        onResult(t)
    }

    fun onResult(t: Boolean?) {}


}
