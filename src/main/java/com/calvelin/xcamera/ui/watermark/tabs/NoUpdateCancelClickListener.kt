/*
 * Click handler, attached to the no-update dialog's hidden cancel button, that only dismisses that
 * dialog.
 */
package com.calvelin.xcamera.ui.watermark.tabs

import android.view.View
import com.calvelin.xcamera.base.dialogs.base.BaseDialog

internal class NoUpdateCancelClickListener internal constructor(private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
