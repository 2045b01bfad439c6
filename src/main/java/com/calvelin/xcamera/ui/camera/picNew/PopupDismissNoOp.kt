/*
 * Popup dismiss listener whose callback takes no action on dismissal.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.widget.PopupWindow

internal object PopupDismissNoOp : PopupWindow.OnDismissListener {
    override fun onDismiss() {
    }
}
