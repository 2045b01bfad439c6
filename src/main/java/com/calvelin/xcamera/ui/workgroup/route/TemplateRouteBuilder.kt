/*
 * Builds the navigation route to ChooseTemplateActivity for one work group. Callers create a
 * builder, set groupId, then call buildRoute. That call looks up the stored group to work out the
 * role. It then packs the userId, groupID and role values into the route.
 */
package com.calvelin.xcamera.ui.workgroup.route

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.StoreLocator
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.ui.workgroup.ChooseTemplateActivity

class TemplateRouteBuilder {
    var groupId: String? = null

    companion object {
        fun create() = TemplateRouteBuilder()
    }

    fun buildRoute(): RouterService.RouteCallback {
        val workGroup = StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(groupId)
        return ServiceLocator.getInstance(RouterService::class.java)
            .newRoute(ChooseTemplateActivity::class.java)
            .putString("userId", PrefsStore.WorkGroupSettings.getWechatUserId())
            .putString("groupID", groupId)
            .putInt("role" , workGroup?.priority ?: 0)
            .build()
    }




}
