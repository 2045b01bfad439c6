package com.calvelin.xcamera.ui.camera.picNew

/**
 * [Runnable] that runs the wrapped [runnable].
 */
internal class DelegatingRunnable(
    private val runnable: Runnable,
) : Runnable {
    /**
     * Runs on the calling thread. Exceptions from runnable pass through unchanged.
     */
    override fun run() = runnable.run()
}
