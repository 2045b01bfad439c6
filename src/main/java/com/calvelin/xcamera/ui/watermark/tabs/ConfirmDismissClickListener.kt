/*
 * Click handler for the confirm button that dismisses the given dialog without any further action.
 */
package com.calvelin.xcamera.ui.watermark.tabs

import android.view.View
import com.calvelin.xcamera.base.dialogs.base.BaseDialog

internal class ConfirmDismissClickListener internal constructor(private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
