package com.calvelin.xcamera.ui.setting

/**
 * Intent and argument extras of the setting pages.
 */
object SettingExtraKeys {
    /** Whether the official setting succeeded; the activity hands it on to its fragment. */
    fun extraKey(): String = "bSuccess"
}
