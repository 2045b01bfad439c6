package com.calvelin.xcamera.ui.camera

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.calvelin.xcamera.ui.workspace.WorkGroupManager

/**
 * The preview's questions about the user's work group.
 */
object GroupApi {

    /**
     * True when the account belongs to a work group (a group id is known). The answer is the
     * account's, the same for every page that asks.
     */
    @JvmStatic
    fun isInGroup(owner: LifecycleOwner?): Boolean = !TextUtils.isEmpty(WorkGroupManager.getInstance().groupId)
}
