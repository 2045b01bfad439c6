/*
 * Three plate colours, each paired with an integer style code.
 */
package com.calvelin.xcamera.ui.camera.picNew

enum class PlateColor(val style: Int) {
    BLUE(6101),
    YELLOW(6102),
    GREEN(6103),
}
