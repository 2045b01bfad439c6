/*
 * Which editor, if any, opens when a watermark row is tapped.
 */
package com.calvelin.xcamera.ui.watermark.clock

enum class WaterItemEditAction {
    NORMAL, LOCATION, EDIT_NORMAL
}
