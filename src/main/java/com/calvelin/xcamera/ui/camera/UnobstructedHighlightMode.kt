/*
 * Four highlight modes, each tied to a fixed integer id from 0 to 3.
 */
package com.calvelin.xcamera.ui.camera

enum class UnobstructedHighlightMode(val id: Int) {
    NONE(0), NONE_WHITE(1), NONE_BLUE(2), LIGHT(3),
}
