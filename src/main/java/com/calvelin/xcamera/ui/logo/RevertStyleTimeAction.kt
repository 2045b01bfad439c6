/*
 * Only logs the given revert time under the activity's log tag and changes no state.
 */
package com.calvelin.xcamera.ui.logo

import com.calvelin.android.framework.util.Xlog

class RevertStyleTimeAction(private val activity: LogoPreviewActivity) : (Long) -> Unit {
    override fun invoke(time: Long) {
        Xlog.d(activity.logTag, "revert recommend style time:$time")
    }
}
