/*
 * Lets an object report whether density adaptation applies; default returns true.
 */
package com.calvelin.xcamera.uicompat

interface AdaptEnabled {
    fun isAdaptEnabled(): Boolean = true
}
