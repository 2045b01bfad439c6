package com.calvelin.xcamera.ui.workgroup.library

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.StoreLocator
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.ui.workgroup.ChooseTemplateActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager

/**
 * Opens the watermark template library of a group (ChooseTemplateActivity), with the user's role
 * in that group, which decides whether a template may be used or made there.
 */
class WorkgroupLibraryManager private constructor() {
    var groupId: String? = null

    fun create(): LibraryOpener {
        val group = StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(groupId)
        val route = ServiceLocator.getInstance(RouterService::class.java)
            .newRoute(ChooseTemplateActivity::class.java)
            .putString("userId", WorkGroupManager.getInstance().userId)
            .putString("groupID", groupId ?: "")
            .putSerializable("role", group?.priority ?: 0)
            .build()
        return LibraryOpener(route)
    }

    /** Opens the library as it was set when created. */
    class LibraryOpener(private val route: RouterService.RouteCallback) {
        fun open() {
            route.onCancel()
        }
    }

    companion object {
        private val instance = WorkgroupLibraryManager()

        @JvmStatic
        fun getInstance(): WorkgroupLibraryManager = instance
    }
}
