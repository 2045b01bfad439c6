/*
 * RxJava predicate that keeps a Permission only when it was not granted.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Predicate

internal object DeniedPermissionFilter : Predicate<Permission> {
    override fun test(it: Permission): Boolean {
        return it.isPermDeniedAndNoResetNotification()
    }

    fun Permission.isPermDeniedAndNoResetNotification(): Boolean {
        // Only the granted flag is negated; nothing else is checked.
        return !granted
    }
}
