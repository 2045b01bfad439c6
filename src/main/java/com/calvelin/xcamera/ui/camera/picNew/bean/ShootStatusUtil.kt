package com.calvelin.xcamera.ui.camera.picNew.bean

/**
 * The preview's tab modes (2 photo, 3 video, 4 puzzle) and the shoot status each one starts with.
 */
object ShootStatusUtil {
    @JvmStatic
    fun isPhotoTab(mode: Int): Boolean = mode.isConfirmMode()

    @JvmStatic
    fun isVideoTab(mode: Int): Boolean = mode.isVideoMode()

    @JvmStatic
    fun isPuzzleTab(mode: Int): Boolean = mode.isPuzzleMode()

    @JvmStatic
    fun statusOf(mode: Int): ShootStatus = when {
        mode.isPuzzleMode() -> createPuzzle(mode)
        mode.isVideoMode() -> createVideo(mode)
        else -> createConfirm(mode)
    }
}
