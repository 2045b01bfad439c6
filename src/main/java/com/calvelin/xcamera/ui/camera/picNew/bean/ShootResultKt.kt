/*
 * Builds and inspects ShootResultExt values that describe the outcome of a photo, video or puzzle
 * capture. Each factory calls the constructor with fixed positional values, then sets flags such
 * as finish, error, cancel and takeMode inside an apply block. The with and without helpers later
 * flip one flag on that same object and return it, so calls can be chained. The nullable
 * predicates read these flags to classify a result. Three small helpers add, strip or detect the
 * ".xheysuffix" marker on a file path.
 */
package com.calvelin.xcamera.ui.camera.picNew.bean

import android.graphics.Bitmap
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.album.VideoInfo
import xhey.com.common.utils.FileProxy
import java.io.File

// takeMode: 2 拍照, 3 录像, 4 拼图

fun getSuffixFile(path: String): File = FileProxy(path + ".xheysuffix")

/**
 * Removes every occurrence of the marker, not only a trailing one, so "a.xheysuffix.b.xheysuffix"
 * becomes "a.b".
 */
fun removeFileSuffix(path: String): String = path.replace(".xheysuffix", "")

/**
 * Only a trailing marker counts here, unlike the removal above.
 */
fun hasFileSuffix(path: String): Boolean = path.endsWith(".xheysuffix")

/**
 * True only for a confirm-mode result that has not yet been finished, cancelled or failed; a null
 * receiver gives false.
 */
fun ShootResultExt?.isConfirmPending(): Boolean = this != null && isConfirmMode && !isConfirmFinished && !isCancel && !isError

fun ShootResultExt?.isConfirmFinished(): Boolean = this != null && isConfirmMode && isConfirmFinished

fun ShootResultExt?.isConfirmCancelled(): Boolean = this != null && isConfirmMode && isCancel

fun ShootResultExt?.isConfirmError(): Boolean = this != null && isConfirmMode && isError

/**
 * A null receiver gives false, as it does in every predicate here except isCancelOrError.
 */
fun ShootResultExt?.isProcessingResult(): Boolean = this?.isProcessing ?: false

fun ShootResultExt?.isNotConfirmMode(): Boolean = this != null && !isConfirmMode

/**
 * The same as isConfirmPending, but it also requires that share mode is off.
 */
fun ShootResultExt?.isConfirmPendingNoShare(): Boolean = this != null && isConfirmMode && !isConfirmFinished && !isCancel && !isShareMode && !isError

/**
 * Confirm mode is not checked, so a confirm result still counts as plain if it is not bitmap,
 * share, cancel or error.
 */
fun ShootResultExt?.isPlainResult(): Boolean = (this != null) && !isCancel && !isError && !isBitmapMode && !isShareMode

/**
 * Sets no finish flag, so isShootFinish keeps whatever default the class gives it.
 */
fun bitmapResult(waterPicPath: String, waterBitmap: Bitmap): ShootResultExt =
    ShootResultExt(null, waterPicPath, null, null, null, waterBitmap, false).apply {
        isBitmapMode = true
        takeMode = 2
    }

/**
 * Passes an empty string in the fifth position, where most other factories pass null.
 */
fun masterWaterResult(masterPicPath: String, waterPicPath: String, extension: JpegExtension?, watermarkFromGroupID: String): ShootResultExt =
    ShootResultExt(masterPicPath, waterPicPath, extension, null, "", null, false).apply {
        isShootFinish = true
        this.watermarkFromGroupID = watermarkFromGroupID
        takeMode = 2
    }

/**
 * Only this factory starts a result in confirm mode; the others reach it only through
 * withConfirmMode.
 */
fun noWaterResult(noWaterProcessBitmap: Bitmap, mediaOrigin: Int): ShootResultExt =
    ShootResultExt(null, null, null, null, null, null, false).apply {
        isConfirmMode = true
        takeMode = 2
        isShootFinish = true
        this.noWaterProcessBitmap = noWaterProcessBitmap
        this.mediaOrigin = mediaOrigin
    }

fun puzzleResult(waterPicPath: String, watermarkFromGroupID: String): ShootResultExt =
    ShootResultExt(null, waterPicPath, null, null, null, null, false).apply {
        isPuzzleModel = true
        isPuzzleFinish = true
        this.watermarkFromGroupID = watermarkFromGroupID
        takeMode = 4
    }

/**
 * Unlike puzzleResult, the caller decides whether the puzzle is finished and may attach a JPEG
 * extension.
 */
fun puzzleResultWithFlag(waterPicPath: String, isPuzzleFinish: Boolean, extension: JpegExtension?, watermarkFromGroupID: String): ShootResultExt =
    ShootResultExt(null, waterPicPath, extension, null, null, null, false).apply {
        isPuzzleModel = true
        this.isPuzzleFinish = isPuzzleFinish
        this.watermarkFromGroupID = watermarkFromGroupID
        takeMode = 4
    }

fun videoErrorResult(): ShootResultExt =
    ShootResultExt(null, null, null, null, null, null, false).apply {
        isError = true
        isVideoFinish = true
        takeMode = 3
    }

fun videoCancelResult(): ShootResultExt =
    ShootResultExt(null, null, null, null, null, null, false).apply {
        isCancel = true
        isVideoFinish = true
        takeMode = 3
    }

/**
 * Unlike errorResult, this leaves isPuzzleFinish unset and does not mark the puzzle as done.
 */
fun puzzleErrorResult(): ShootResultExt =
    ShootResultExt(null, null, null, null, null, null, false).apply {
        isError = true
        isPuzzleModel = true
        takeMode = 4
    }

/**
 * Unlike the other predicates, a null receiver counts as cancelled or failed and returns true.
 */
fun ShootResultExt?.isCancelOrError(): Boolean = this == null || isCancel || isError

fun puzzleCancelResult(): ShootResultExt =
    ShootResultExt(null, null, null, null, null, null, false).apply {
        isCancel = true
        isPuzzleModel = true
        takeMode = 4
    }

fun errorResult(): ShootResultExt =
    ShootResultExt(null, null, null, null, null, null, false).apply {
        isError = true
        isShootFinish = true
        takeMode = 2
    }

fun cancelResult(): ShootResultExt =
    ShootResultExt(null, null, null, null, null, null, false).apply {
        isCancel = true
        isShootFinish = true
        takeMode = 2
    }

/**
 * Passes empty strings in the first two positions, so the video result is never created with null
 * there.
 */
fun videoResult(videoPath: String, video: VideoInfo?, videoEndIcon: String?, waterGroupId: String?): ShootResultExt =
    ShootResultExt("", "", null, video, videoEndIcon, null, false).apply {
        watermarkFromGroupID = waterGroupId
        isVideoFinish = true
        this.videoPath = videoPath
        takeMode = 3
    }

//==============================拍摄结果添加修改================================
fun ShootResultExt.withoutProcessing(): ShootResultExt = apply { isProcessing = false }

/**
 * Like every with and without helper below, this changes the receiver in place and returns it, so
 * any other holder of the same object sees the change.
 */
fun ShootResultExt.withProcessing(): ShootResultExt = apply { isProcessing = true }

fun ShootResultExt.withoutShareMode(): ShootResultExt = apply { isShareMode = false }

fun ShootResultExt.withoutShareWXMode(): ShootResultExt = apply { isShareWXMode = false }

fun ShootResultExt.withShootFinish(): ShootResultExt = apply { this.isShootFinish = true }

fun ShootResultExt.withMediaOrigin(mediaOrigin: Int): ShootResultExt = apply { this.mediaOrigin = mediaOrigin }

fun ShootResultExt.withConfirmMode(): ShootResultExt = apply { this.isConfirmMode = true }

fun ShootResultExt.withConfirmFinished(): ShootResultExt = apply { this.isConfirmFinished = true }

fun ShootResultExt.withError(): ShootResultExt = apply { this.isError = true }

fun ShootResultExt.withCancel(): ShootResultExt = apply { this.isCancel = true }

fun ShootResultExt.withShareMode(): ShootResultExt = apply { this.isShareMode = true }

//分享到微信
fun ShootResultExt.withShareWXMode(): ShootResultExt = apply { this.isShareWXMode = true }

fun ShootResultExt.withAiPeopleMode(): ShootResultExt = apply { this.aiPeopleMode = true }
