/*
 * Click handler that dismisses the dialog passed to its constructor and does nothing else.
 */
package com.calvelin.xcamera.ui.watermark.tabs

import android.view.View
import com.calvelin.xcamera.base.dialogs.base.BaseDialog

internal class CancelClickListener internal constructor(private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
