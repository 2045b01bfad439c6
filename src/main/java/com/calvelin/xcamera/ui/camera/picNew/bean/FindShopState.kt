/*
 * Named states of a find-shop flow, with NONE as a default.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

enum class FindShopState {
    NONE,
    START,
    DOING,
    CANCEL,
    QUIT
}
