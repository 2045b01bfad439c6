/*
 * RxJava error consumer whose accept forwards to handleError, which does nothing, so errors are
 * dropped.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import io.reactivex.functions.Consumer

class ErrorConsumer : Consumer<Throwable> {
    open fun handleError(error: Throwable)  {}

    override fun accept(t: Throwable) = handleError(t)

    companion object {
        @JvmStatic
        val instance: ErrorConsumer = ErrorConsumer()
    }
}
