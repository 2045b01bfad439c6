package com.calvelin.xcamera.puzzle

/**
 * Wraps the controller as a () -> Unit so it can be stored in a Ref.
 */
class ControllerDismissAction(private val controller: com.app.hubert.guide.core.b) : () -> Unit {

    override fun invoke() {
        controller.b()
    }

}
