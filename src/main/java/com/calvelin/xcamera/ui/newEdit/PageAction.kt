/*
 * Actions the edit screen can signal; NewEditActivity handles only CLOSE.
 */
package com.calvelin.xcamera.ui.newEdit

enum class PageAction {
    CLOSE,
    EDIT_STYLE,
    EDIT_SIZE,
    EDIT_COLOR,
    SELECT_WATERMARK,
}
