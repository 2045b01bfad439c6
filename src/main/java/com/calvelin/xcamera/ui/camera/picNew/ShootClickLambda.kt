/*
 * Adapts a Boolean callback to a no-argument function that always passes false.
 */
package com.calvelin.xcamera.ui.camera.picNew

/** Calls [runnable] with `false`. */
internal class ShootClickLambda(
    private val runnable: (Boolean) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        runnable.invoke(false)
    }
}
