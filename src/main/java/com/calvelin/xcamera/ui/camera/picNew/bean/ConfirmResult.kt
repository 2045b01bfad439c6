/*
 * Carries a shot result with its pending-consume flag and share modes.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

data class ConfirmResult(val shootResultExt: ShootResultExt, var waitConsume: Boolean, val shareMode: Boolean, var wxShareMode: Boolean)
