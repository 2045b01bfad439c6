package com.calvelin.xcamera.ui.camera.picNew

/**
 * Flags the splash hands on to the preview for this launch.
 */
object PreviewFlags {
    /** True when this launch is a new user's first, as the splash found it. */
    @JvmField
    var shown = false
}
