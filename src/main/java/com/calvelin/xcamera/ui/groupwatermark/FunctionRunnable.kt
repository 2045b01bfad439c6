/*
 * Adapts a no-argument Kotlin function into a Runnable.
 */
package com.calvelin.xcamera.ui.groupwatermark

/**
 * 将函数作为Runnable
 */
internal class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() = function()
}
