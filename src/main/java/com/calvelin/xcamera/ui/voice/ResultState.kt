/*
 * Two-value state, NONE or UPLOADDING, with no behavior of its own.
 */
package com.calvelin.xcamera.ui.voice

enum class ResultState {
    NONE,
    UPLOADDING
}
