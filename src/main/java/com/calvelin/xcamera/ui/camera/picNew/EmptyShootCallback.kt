/*
 * Gives callers a listener for when nothing should follow a dismissal, animated or not.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamera.ui.camera.PreviewGuideController

/**
 * No-op [PreviewGuideController.DismissListener].
 */
class EmptyShootCallback : PreviewGuideController.DismissListener {
    override fun onDismiss(animated: Boolean) = Unit
}
