/*
 * Fades a view to full opacity over AnimConstants.ALPHA_ANIM_DURATION and returns the animator so
 * callers can configure it further.
 */
package com.calvelin.xcamera.ui.camera

import android.view.View
import android.view.ViewPropertyAnimator

class ViewFadeAnimations {
    companion object {
        fun fadeIn(view: View): ViewPropertyAnimator {
            return view.animate().alpha(1f).setDuration(AnimConstants.ALPHA_ANIM_DURATION.toLong())
        }
    }
}
