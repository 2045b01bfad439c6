/*
 * Named real-time display states, from NONE through dialog, icon and red.
 */
package com.calvelin.xcamera.ui.camera.picNew.widget

enum class RealTimeState {
    NONE,
    SHOW_DIALOG,
    ICON,
    RED,
}
