/*
 * Builds a router callback that opens GroupWaterManagerForWorkerActivity, passing groupId under
 * the "group_id" string key.
 */
package com.calvelin.xcamera.ui.workspace.manage.waterroute

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.ui.workspace.manage.GroupWaterManagerForWorkerActivity

class GroupWaterManagerRoute {
    /**
     * Read only when buildRoute runs, so assign it on the instance before building.
     */
    var groupId: String? = null


    fun buildRoute(): RouterService.RouteCallback {
        val routerServices = ServiceLocator.getInstance(
            RouterService::class.java
        )
        return routerServices.newRoute(GroupWaterManagerForWorkerActivity::class.java)
            .putString("group_id", groupId).build()
    }

    companion object {
        /**
         * Returns a new instance each time, with groupId still null.
         */
        fun create(): GroupWaterManagerRoute {
            return GroupWaterManagerRoute()
        }
    }
}
