/*
 * Discards every String it receives; accept passes it to an empty consume.
 */
package com.calvelin.xcamera.services

import io.reactivex.functions.Consumer

internal object EmptyStringConsumer : Consumer<String> {
    override fun accept(t: String) {
        consume(t)
    }

    private fun consume(t: String) {}
}
