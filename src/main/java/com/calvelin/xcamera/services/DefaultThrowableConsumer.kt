/*
 * Discards every Throwable it receives; accept passes it to an empty consume.
 */
package com.calvelin.xcamera.services

import io.reactivex.functions.Consumer

internal object DefaultThrowableConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        consume(t)
    }

    private fun consume(t: Throwable) {}
}
