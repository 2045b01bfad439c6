/*
 * A callback whose invoke does nothing when it is called.
 */
package com.calvelin.xcamera.puzzle

object ImportLastDataCallback : () -> Unit{
    override fun invoke() {
    }
}
