/*
 * Confirm handler for the version-update dialog: it starts Beta's upgrade check, then dismisses
 * the dialog it holds.
 */
package com.calvelin.xcamera.ui.watermark.tabs

import android.view.View
import com.tencent.bugly.beta.Beta
import com.calvelin.xcamera.base.dialogs.base.BaseDialog

internal class UpgradeCheckClickListener internal constructor(private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        Beta.checkUpgrade()
        dialog.dismiss()
    }
}
