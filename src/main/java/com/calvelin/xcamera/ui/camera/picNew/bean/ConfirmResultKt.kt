/*
 * Builds ConfirmResult values for the confirm, share and Wx-share cases, sets the matching modes
 * on the wrapped ShootResultExt, and clears the pending flag.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

fun createConfirm(shootResultExt: ShootResultExt): ConfirmResult {
    // Each builder starts with waitConsume true, and the return inside apply exits the builder
    // itself.
    ConfirmResult(shootResultExt, true, false, false).apply {
        shootResultExt.withConfirmMode()
        return this
    }
}

fun createShared(shootResultExt: ShootResultExt): ConfirmResult {
    ConfirmResult(shootResultExt, true, true, false).apply {
        shootResultExt.withShareMode()
        shootResultExt.withConfirmMode()
        shootResultExt.withoutShareWXMode()
        // Keeps wxShareMode false, which matches the withoutShareWXMode call above.
        wxShareMode = false
        return this
    }
}

fun createWxShared(shootResultExt: ShootResultExt): ConfirmResult {
    ConfirmResult(shootResultExt, true, true, true).apply {
        shootResultExt.withShareWXMode()
        shootResultExt.withShareMode()
        shootResultExt.withConfirmMode()
        return this
    }
}

/**
 * Does nothing on a null receiver.
 */
fun ConfirmResult?.clearWaitConsume() {
    this?.waitConsume = false
}
