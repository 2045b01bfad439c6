package com.calvelin.xcamera.ui.workgroup.changephone

import io.reactivex.functions.Consumer

/**
 * Countdown-finish callback that ignores the result.
 */
internal object EmptyBooleanConsumer : Consumer<Boolean> {
    override fun accept(value: Boolean) {
        // nothing to do when the countdown ends
    }
}
