package com.calvelin.xcamera.ui.logo

/**
 * Intent extras of the logo ornament editor: the logo template it edits (and hands back), and the
 * path of the logo image that it saves.
 */
object ExtraKeys {
    fun logoTemplateKey(): String = "logoTemplate"

    fun logoImagePathKey(): String = "logoImagePath"
}
