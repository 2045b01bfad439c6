/*
 * Rx error handler that takes any Throwable and discards it, neither logging nor rethrowing.
 */
package com.calvelin.xcamera.ui.workspace.manage

import io.reactivex.functions.Consumer

object NoOpErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(t: Throwable) {
        ignoreError(t)
    }

    private fun ignoreError(e: Throwable) {
    }
}
