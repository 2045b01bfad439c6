package com.calvelin.xcamera.ui.camera.picNew.bean

/**
 * The empty results the preview seeds for each tab before anything is shot, and the check that a
 * stored result is worth keeping.
 */
object ShootResultUtil {
    @JvmStatic
    fun photoResult(): ShootResultExt = ShootResultExt()

    @JvmStatic
    fun puzzleResult(): ShootResultExt = ShootResultExt().apply {
        isPuzzleModel = true
        takeMode = 4
    }

    @JvmStatic
    fun videoResult(): ShootResultExt = ShootResultExt().apply { takeMode = 3 }

    /** Neither cancelled nor failed, and it holds a picture, a bitmap or a video. */
    @JvmStatic
    fun isValid(result: ShootResultExt?): Boolean = !result.isCancelOrError() &&
        (result!!.masterPicPath.isNotEmpty() || !result.waterPicPath.isNullOrEmpty() ||
            result.waterBitmap != null || result.videoPath.isNotEmpty())
}
