/*
 * Accepts a Boolean RxJava result and passes it to an empty onResult.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui

internal object FileSizeFailedConsumer : io.reactivex.functions.Consumer<Boolean> {
    override fun accept(t: Boolean) {
        return onResult(t)
    }

    fun onResult(result: Boolean) {}
}
