/*
 * A text callback that ignores its argument, for callers needing no result.
 */
package com.calvelin.xcamera.puzzle.widget

internal object EmptyTextCallback : (String) -> Unit {
    override fun invoke(text: String) {
        // do nothing
    }
}
