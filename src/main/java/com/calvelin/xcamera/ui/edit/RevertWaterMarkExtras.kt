package com.calvelin.xcamera.ui.edit

/**
 * Intent extras of the watermark removal result page: the restored image file, and the album
 * scope that its clicks are tracked with.
 */
object RevertWaterMarkExtras {
    fun imageFileKey(): String = "imageFile"

    fun isPublicKey(): String = "isPublic"

    fun groupIdKey(): String = "groupId"

    fun selectOtherKey(): String = "selectOther"

    fun groupSizeKey(): String = "groupSize"
}
