package com.calvelin.xcamera.ui.edit

/**
 * Intent extras shared by the editing pages.
 */
object IntentExtraKeys {
    fun workSpaceNameKey(): String = "workSpaceName"

    /** The tag under which a page's fragment receives the activity's results. */
    fun fragmentTag(): String = "fragmentTag"

    /** The photo an add-text page opens with. */
    fun imagePathKey(): String = "imagePath"

    /** Where the photo comes from, for the page's tracking. */
    fun photoSourceKey(): String = "photoSource"

    /** Whether the photo path is loaded as a file rather than as a url. */
    fun useFileSourceKey(): String = "useFileSource"

    /** The saved photo's path that an add-text page hands back. */
    fun resultKey(): String = "resultPath"
}
