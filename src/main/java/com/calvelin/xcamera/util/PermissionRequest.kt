/*
 * Holds a set of permission names with a mutable granted flag, which is false unless given.
 */
package com.calvelin.xcamera.util

class PermissionRequest @JvmOverloads constructor(
    private val permissions: Array<String>,
    private var granted: Boolean = false
) {

    fun getPermissions(): Array<String> {
        return permissions
    }

    fun getFirstPermission(): String {
        // Throws when the array is empty.
        return permissions[0]
    }

    fun isGranted(): Boolean {
        return granted
    }

    fun setGranted(granted: Boolean) {
        this.granted = granted
    }

}
