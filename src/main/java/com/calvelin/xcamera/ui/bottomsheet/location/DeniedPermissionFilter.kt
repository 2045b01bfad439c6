/*
 * RxJava predicate that passes only permission results whose granted flag is false; it holds no
 * state, so one shared instance is reused.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Predicate

class DeniedPermissionFilter : Predicate<Permission> {
    fun isDenied(permission: Permission) = !permission.granted
    override fun test(t: Permission) = isDenied(t)

    companion object {
        @JvmStatic
        val instance: DeniedPermissionFilter = DeniedPermissionFilter()
    }
}
