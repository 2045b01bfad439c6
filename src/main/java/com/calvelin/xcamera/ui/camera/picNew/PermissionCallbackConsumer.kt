package com.calvelin.xcamera.ui.camera.picNew

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/** Invokes the function held in [callback] for each received [Permission]. */
internal class PermissionCallbackConsumer(
    private val callback: Ref.ObjectRef<Any?>,
) : Consumer<Permission> {
    override fun accept(it: Permission) = invokeCallback(it)

    /**
     * callback.element must hold a Function0 whenever a permission arrives. Null or any other type
     * throws. Its result is dropped, and the permission is not passed to it.
     */
    fun invokeCallback(it: Permission) {
        (callback.element as Function0<*>).invoke()
    }
}
