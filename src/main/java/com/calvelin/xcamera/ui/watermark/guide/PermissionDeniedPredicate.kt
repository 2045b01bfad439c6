/*
 * An RxJava predicate that passes permission results that were not granted. test casts any input
 * to Permission, so a non-Permission argument throws ClassCastException.
 */
package com.calvelin.xcamera.ui.watermark.guide

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Predicate

object PermissionDeniedPredicate : Predicate<Any> {

    fun isDenied(permission: Permission): Boolean {
        return !permission.granted
    }

    override fun test(permission: Any): Boolean {
        return isDenied(permission as Permission)
    }
}
