/*
 * Declares a single callback, onLocClick, which takes no arguments and returns nothing.
 */
package com.calvelin.xcamera.ui

interface LocClickListener {
    fun onLocClick()
}
