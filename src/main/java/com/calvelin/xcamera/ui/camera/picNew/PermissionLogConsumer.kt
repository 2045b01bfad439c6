/*
 * RxJava consumer that adds the toString text of each Permission to the held condition but never
 * evaluates it; FinishAction evaluates the same condition type.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.tbruyelle.rxpermissions2.Permission
import com.calvelin.android.framework.services.ConditionService
import io.reactivex.functions.Consumer

/** Passes the text of each received [Permission] to [condition]. */
internal class PermissionLogConsumer(
    private val condition: ConditionService.Condition2,
) : Consumer<Permission> {
    override fun accept(it: Permission) = logPermission(it)

    fun logPermission(it: Permission) {
        condition.and(it.toString())
    }
}
