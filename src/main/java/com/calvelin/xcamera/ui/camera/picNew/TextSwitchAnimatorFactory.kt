/*
 * Function object that builds a new TextSwitchAnimator on every invocation.
 */
package com.calvelin.xcamera.ui.camera.picNew

internal object TextSwitchAnimatorFactory : () -> TextSwitchAnimator {
    override fun invoke(): TextSwitchAnimator {
        return TextSwitchAnimator()
    }
}
