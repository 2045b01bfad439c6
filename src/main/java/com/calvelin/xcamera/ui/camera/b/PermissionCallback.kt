/*
 * Lets PermissionFragment ask its owner to check permissions again.
 */
package com.calvelin.xcamera.ui.camera.b

interface PermissionCallback {
    fun recheck()
}
