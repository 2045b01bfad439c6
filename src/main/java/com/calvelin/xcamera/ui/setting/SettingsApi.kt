package com.calvelin.xcamera.ui.setting

import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import io.reactivex.Single
import xhey.com.network.model.BaseResponse

/**
 * The settings pages' requests to the server.
 */
object SettingsApi {

    /**
     * The user's work groups with their settings.
     */
    @JvmStatic
    fun get(): Single<BaseResponse<WorkGroupSyncList>> =
        NetWorkServiceImplKt().requestWorkGroupSyncList(WorkGroupManager.getInstance().userId)
}
