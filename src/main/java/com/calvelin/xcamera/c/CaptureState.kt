/*
 * Holds a fixed flag that is always false and a label that is always null.
 */
package com.calvelin.xcamera.c

class CaptureState {

    val isEnabled: Boolean = false
    val label:String? = null
}
