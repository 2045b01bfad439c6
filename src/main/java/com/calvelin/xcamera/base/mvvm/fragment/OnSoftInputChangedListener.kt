/*
 * Callbacks that the keyboard layout check fires when the soft keyboard opens or closes.
 */
package com.calvelin.xcamera.base.mvvm.fragment

interface OnSoftInputChangedListener {

    fun onKeyboardShown()

    fun onKeyboardHidden()

}
