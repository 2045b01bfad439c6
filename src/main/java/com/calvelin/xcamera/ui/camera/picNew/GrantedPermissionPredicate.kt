/*
 * Predicate that passes a Permission only when its granted flag is true.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Predicate

/**
 * 判断权限是否已被授予
 */
internal object GrantedPermissionPredicate : Predicate<Permission> {
    override fun test(t: Permission): Boolean {
        return t.granted
    }
}
