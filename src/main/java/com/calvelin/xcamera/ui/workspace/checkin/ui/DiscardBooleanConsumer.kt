package com.calvelin.xcamera.ui.workspace.checkin.ui

import io.reactivex.functions.Consumer

/**
 * Don't care what the result is
 */
internal object DiscardBooleanConsumer : Consumer<Boolean> {
    /**
     * Drops the value, null included. Use this where only the side effect matters.
     */
    override fun accept(t: Boolean?) {
        // discard
    }
}
