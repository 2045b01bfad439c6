package com.calvelin.xcamera.ui.edit

/**
 * Intent extras shared by the editing pages.
 */
object IntentExtraKeys {
    fun workSpaceNameKey(): String = "workSpaceName"

    /** The photo an add-text page opens with. */
    fun imagePathKey(): String = "imagePath"

    /** Where the photo comes from, for the page's tracking. */
    fun photoSourceKey(): String = "photoSource"

    /** Whether the photo path is loaded as a file rather than as a url. */
    fun useFileSourceKey(): String = "useFileSource"

    /** The saved photo's path that an add-text page hands back. */
    fun resultKey(): String = "resultPath"
}
