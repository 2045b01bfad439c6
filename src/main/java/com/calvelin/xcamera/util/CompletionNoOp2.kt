/*
 * A second RxJava Action that does nothing, used as the completion callback for the
 * PermissionRequest variant of requestSync.
 */
package com.calvelin.xcamera.util

import io.reactivex.functions.Action

object CompletionNoOp2 : Action {
    override fun run() {
        //No-Op
    }
}
