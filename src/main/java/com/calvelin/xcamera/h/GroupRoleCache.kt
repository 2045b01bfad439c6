/*
 * Caches each user's role per group in memory and hands it out as an RxJava Single. getGroupRole
 * reads through fetchGroupRole. That method returns a cached role at once, or calls
 * requestWorkGroupUserRole and stores the result only when the response succeeds. isAdminRole and
 * roleName interpret the integer role codes that this cache returns.
 */
package com.calvelin.xcamera.h

import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import io.reactivex.Single
import xhey.com.network.model.BaseResponseData

object GroupRoleCache {
    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()
    private val roleCache = hashMapOf<String, HashMap<String, Int>>()//key为userId，内层HashMap的key为groupId，value为role

    fun getGroupRole(userId: String, groupId: String): Single<Int> {
        return fetchGroupRole(userId, groupId, false)
    }

    fun fetchGroupRole(userId: String, groupId: String, forceRefresh: Boolean): Single<Int> {
        val role = roleCache[userId]?.get(groupId)
        return if (role == null || forceRefresh) {
            networkService.requestWorkGroupUserRole(groupId, userId).map {
                var roles = roleCache[userId]
                if (roles == null) {
                    roles = hashMapOf()
                }
                // A failed response maps to 0, which roleName reports as member and isAdminRole
                // treats as non-admin. Nothing is cached on failure, and a new inner map is stored
                // only on success, so the next call requests the role again.
                if (it.code == 200 && it.data.status == BaseResponseData.STATUS_SUCCESS) {
                    roles[groupId] = it.data.group_role
                    roleCache[userId] = roles
                    it.data.group_role
                } else {
                    0
                }
            }
        } else {
            Single.just(role)
        }
    }

    /**
     * Drops the roles of every user at once, so every later lookup goes back to the network.
     */
    fun clearRoleCache() {
        roleCache.clear()
    }

    fun isAdminRole(role: Int): Boolean {
        return role == 1 || role == 2
    }

    fun roleName(role: Int) = when(role) {
        0 -> "member"
        1 -> "chiefManager"
        2 -> "manager"
        else -> "unknown"
    }
}
