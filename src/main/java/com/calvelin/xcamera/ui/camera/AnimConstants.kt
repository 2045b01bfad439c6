package com.calvelin.xcamera.ui.camera

/** Durations of the camera screens' view animations, in milliseconds. */
object AnimConstants {
    /** How long a view takes to fade in, as the splash slogan does. */
    const val ALPHA_ANIM_DURATION = 300
}
