package com.calvelin.xcamera.ui.camera

/** Which corners of a watermark row's background are rounded. */
enum class RoundCorner(val id: Int) {
    NONE(0), TOP(1), BOTTOM(2), All(3),
}
