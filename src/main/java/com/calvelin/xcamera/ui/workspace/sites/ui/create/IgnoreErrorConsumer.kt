/*
 * Serves as an Rx error handler that takes any throwable and does nothing with it, so the error is
 * silently dropped.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.create

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
       ignoreError(t)
    }

    private fun ignoreError(t: Throwable?) {
    }
}
