/*
 * Same test as GrantedPermissionFilter, but it reads granted through a plain function instead of
 * an extension.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Predicate

/** Passes granted permissions only. */
internal object PermissionGrantedPredicate : Predicate<Permission> {
    override fun test(it: Permission) = isPermissionGranted(it)

    fun isPermissionGranted(it: Permission): Boolean {
        return it.granted
    }
}
