/*
 * Pairs a request code with a possibly null rxpermissions Permission, both read-only.
 */
package com.calvelin.xcamera.util

import com.tbruyelle.rxpermissions2.Permission

class PermissionResult(private val requestCode: Int,
                       private val permission: Permission?) {

    fun getRequestCode() = requestCode

    fun getPermission() = permission

}
