/*
 * RxJava predicate that keeps a Permission only when it was granted, the reverse of
 * DeniedPermissionFilter.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Predicate

internal object GrantedPermissionFilter : Predicate<Permission> {
    override fun test(it: Permission): Boolean {
        return it.isPermGranted()
    }

    fun Permission.isPermGranted(): Boolean {
        return granted
    }
}
