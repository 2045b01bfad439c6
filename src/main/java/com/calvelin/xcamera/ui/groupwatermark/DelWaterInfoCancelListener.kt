/*
 * Click listener that only dismisses the dialog it was given.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.view.View
import com.calvelin.xcamera.base.dialogs.base.BaseDialog

class DelWaterInfoCancelListener(private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
