/*
 * Shakes a view sideways once by starting a short TranslateAnimation on it.
 */
package com.calvelin.xcamera.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

class ShakeAnimator {
    companion object {
        fun shake(view: View) {
            val translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
            // CycleInterpolator(5f) runs the 0-to-10px offset as a sine wave of five full cycles
            // over 800 ms, so the view swings about ±10px around its place and ends where it
            // started.
            translateAnimation.interpolator = CycleInterpolator(5f)
            translateAnimation.duration = 800
            view.startAnimation(translateAnimation)
        }

    }

}
