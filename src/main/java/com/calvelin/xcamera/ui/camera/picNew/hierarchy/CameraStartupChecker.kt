/*
 * Dismisses a dialog through the DialogService from the ServiceLocator, but only when the network
 * is available and a non-blank work group ID is stored.
 */
package com.calvelin.xcamera.ui.camera.picNew.hierarchy

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.DialogService
import com.calvelin.xcamera.data.prefs.PrefsStore
import xhey.com.common.utils.CommonUtils

/**
 * 根据网络状态与分组 ID 决定是否调用 [DialogService.dismissDialog]。
 */
class CameraStartupChecker {

    companion object {
        /**
         * Logic:
         * 1. 若网络可用，读取分组 ID；
         * 2. 若分组 ID 非空，调用 [DialogService.dismissDialog]。
         */
        fun checkCameraStartup(activity: FragmentActivity) {
            // 网络可用时，才有必要判断分组状态
            if (CommonUtils.NetworkUtils2.isNetworkAvailable(activity)) {
                // The group ID is read only after the network check passes, so the stored
                // preference is never consulted while offline.
                val groupId = PrefsStore.WorkGroupSettings.getGroupId()
                // 分组 ID 不为空
                if (!groupId.isNullOrBlank()) {
                    ServiceLocator.getInstance(DialogService::class.java).dismissDialog(activity)
                }
            }
        }
    }

}
