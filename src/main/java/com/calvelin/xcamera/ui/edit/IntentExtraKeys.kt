package com.calvelin.xcamera.ui.edit

/**
 * Intent extras shared by the editing pages.
 */
object IntentExtraKeys {
    fun workSpaceNameKey(): String = "workSpaceName"

    /** The tag under which a page's fragment receives the activity's results. */
    fun fragmentTag(): String = "fragmentTag"
}
