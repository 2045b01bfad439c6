/*
 * RxJava predicate that passes only permission results whose granted flag is true; it holds no
 * state, so one shared instance is reused.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Predicate

class GrantedPermissionFilter : Predicate<Permission> {
    fun isGranted(permission: Permission) = permission.granted
    override fun test(t: Permission) = isGranted(t)

    companion object {
        @JvmStatic
        val instance: GrantedPermissionFilter = GrantedPermissionFilter()
    }
}
