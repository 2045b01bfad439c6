/*
 * Groups shared constants; the enum names three selectable action slots.
 */
package com.calvelin.xcamera.uikit

object AttributeConstant {
    enum class NavRichAction {
        ACTION1, ACTION2, ACTION3
    }
}
