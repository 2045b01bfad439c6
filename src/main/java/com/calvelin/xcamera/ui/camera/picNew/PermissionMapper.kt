/*
 * RxJava mapping function that unwraps the Permission inside each PermissionResult.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.tbruyelle.rxpermissions2.Permission
import com.calvelin.xcamera.util.PermissionResult
import io.reactivex.functions.Function

/** Maps a [PermissionResult] to its [Permission]. */
internal object PermissionMapper : Function<PermissionResult, Permission> {
    override fun apply(it: PermissionResult) = toPermission(it)

    fun toPermission(it: PermissionResult): Permission {
        // A null permission throws NullPointerException here, which errors the stream this mapper
        // runs in.
        return it.getPermission()!!
    }
}
