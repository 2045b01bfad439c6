package com.calvelin.xcamera.ui.workspace.checkin.ui

import io.reactivex.functions.Consumer

/**
 * Don't care what the result is
 */
internal object IgnoreBooleanConsumer : Consumer<Boolean> {
    /**
     * Drops the value, null included. Use this where the result is not needed.
     */
    override fun accept(t: Boolean?) {
        // ignore
    }
}
