/*
 * Builds a router callback that opens RecentUseWaterActivity with groupId under the "group_id"
 * key.
 */
package com.calvelin.xcamera.ui.workspace.manage.waterroute

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.ui.workspace.manage.RecentUseWaterActivity

class RecentUseWaterRoute {

    /**
     * Read only when buildRoute runs, so set it on the instance from create() first.
     */
    var groupId: String? = null

    fun buildRoute(): RouterService.RouteCallback {
        return ServiceLocator.getInstance(RouterService::class.java)
            .newRoute(RecentUseWaterActivity::class.java)
            .putString("group_id", groupId)
            .build()
    }

    companion object {
        fun create(): RecentUseWaterRoute {
            return RecentUseWaterRoute()
        }
    }
}
