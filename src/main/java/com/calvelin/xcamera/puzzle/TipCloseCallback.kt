package com.calvelin.xcamera.puzzle

/**
 * Close callback that does nothing.
 */
private object TipCloseCallback : () -> Unit {
    /**
     * Single shared instance. Invoking it has no effect.
     */
    override fun invoke() {
    }
}
