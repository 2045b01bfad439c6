/*
 * Wraps a guide controller as a no-argument action that removes it.
 */
package com.calvelin.xcamera.puzzle

import com.app.hubert.guide.core.Controller

class ControllerDismissAction(private val controller: Controller) : () -> Unit {

    override fun invoke() {
        controller.remove()
    }

}
