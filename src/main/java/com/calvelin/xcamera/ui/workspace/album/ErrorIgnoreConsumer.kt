/*
 * RxJava error consumer that accepts any throwable and does nothing with it.
 */
package com.calvelin.xcamera.ui.workspace.album

import io.reactivex.functions.Consumer

internal object ErrorIgnoreConsumer: Consumer<Throwable> {
    fun handleError(throwable: Throwable) {
    }
    override fun accept(throwable: Throwable) {
        handleError(throwable = throwable)
    }
}
