package com.calvelin.xcamera.ui.edit

/**
 * Intent extras shared by the editing pages.
 */
object IntentExtraKeys {
    fun workSpaceNameKey(): String = "workSpaceName"
}
