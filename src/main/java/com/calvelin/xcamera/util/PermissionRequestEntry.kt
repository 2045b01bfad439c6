/*
 * Pairs a request code with an optional PermissionRequest, both read-only.
 */
package com.calvelin.xcamera.util

class PermissionRequestEntry(private val requestCode: Int,
                             private val request: PermissionRequest?){

    fun getRequestCode()  = requestCode

    fun getRequest()  = request
}
