/*
 * Holds a float angle whose text form is the angle followed by a degree sign.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

class AzimuthBean {
    var angle = 0f

    private companion object {
        private var SUB_SCRIPTION = "°"
    }

    var angleString: String = ""
        get() = angle.toString() + SUB_SCRIPTION
}
