/*
 * Declares a single query, isChecked, for whether an item is checked.
 */
package com.calvelin.xcamera.ui.contacts

interface Checkable {
    fun isChecked() : Boolean
}
