/*
 * Wraps one permission result; its three fields are private with no getters.
 */
package com.calvelin.android.framework.result

class PermissionResult(
    private val requestCode: Int,
    private val permissions: Array<out String>,
    private val grantResults: IntArray
)
