package com.calvelin.xcamera.repository

import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import io.reactivex.Observable

/**
 * A user's role in a work group (0 member, 1 chief manager, 2 manager), fetched from the server.
 */
object RoleRepository {

    fun getRole(userId: String, groupId: String): Observable<Int> =
        NetWorkServiceImplKt().requestWorkGroupUserRole(groupId, userId)
            .map { it.data?.group_role ?: 0 }
            .toObservable()

    fun isAdminRole(role: Int): Boolean = GroupRoleUtils.isManagerRole(role)

    /** The role's key as the tracking events log it ("member", "chiefManager", "manager"). */
    fun getRoleName(role: Int): String = GroupRoleUtils.getRoleKey(role)
}
