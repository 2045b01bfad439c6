/*
 * Another popup dismiss listener that takes no action on dismissal.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.widget.PopupWindow

internal object PopupDismissNoOpSecond : PopupWindow.OnDismissListener {
    override fun onDismiss() {
    }
}
