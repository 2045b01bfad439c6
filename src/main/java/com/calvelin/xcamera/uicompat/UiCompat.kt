package com.calvelin.xcamera.uicompat

/**
 * Marks a screen that is laid out for the design width: the adapt strategy scales it, as it does
 * every AdaptEnabled target that says yes.
 */
interface UiCompat : AdaptEnabled {
    override fun isAdaptEnabled(): Boolean = true
}
