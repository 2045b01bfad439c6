package com.calvelin.xcamera.ui.workspace.sites.ui.view

import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.util.Xlog

/**
 * Records what happens to the tip about photos that no customer was chosen for.
 */
object TipLogHelper {

    @JvmStatic
    fun log(action: String) {
        Xlog.track("workgroup_customer_unselected_tip", JsonHelper.JsonBuilder().put("action", action).json)
    }
}
