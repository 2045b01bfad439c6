/*
 * Click handler that first starts Beta's upgrade check and then dismisses the given dialog, in
 * that order.
 */
package com.calvelin.xcamera.ui.watermark.tabs

import android.view.View
import com.tencent.bugly.beta.Beta
import com.calvelin.xcamera.base.dialogs.base.BaseDialog

internal class NoUpdateUpgradeClickListener internal constructor(private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        Beta.checkUpgrade()
        dialog.dismiss()
    }
}
