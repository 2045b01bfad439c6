/*
 * Result path of the puzzle save stream, which receives the PuzzleSlot emitted by savePuzzle. It
 * first undoes what PuzzleShootFinishRunnable set up: it dismisses the loading dialog, shows the
 * preview, refreshes the bottom bar and re-enables the shoot button. This happens before the
 * outcome is judged, so the UI is restored either way. Only index 1 counts as success. On success
 * it builds a puzzleResult, may update the preview, caches watermark data for the output file and
 * publishes the result through LifecycleStore.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.PuzzleSlot
import com.calvelin.xcamera.puzzle.SelectAlbumn
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.puzzleResult
import com.calvelin.xcamera.ui.camera.picNew.presenter.PreviewViewModel
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamerasdk.util.ConstantsKey
import io.reactivex.functions.Consumer
import xhey.com.common.utils.CommonUtils
import com.calvelin.xcamera.util.FileUtil

/**
 * 拼图保存结果的处理
 */
internal class PuzzleResultConsumer(
    private val puzzleList: OneShotValue<MutableList<SelectAlbumn>>?,
    private val owner: PuzzleShootFinishRunnable
) : Consumer<PuzzleSlot> {

    override fun accept(puzzleSlot: PuzzleSlot) {
        owner.widget.getDialogManager().dismiss()
        owner.widget.setPreviewVisible(true)
        PreviewBottomWidget.refreshBottomBar(owner.widget)

        // 重新激活拍摄按钮
        (owner.widget.findCachedViewById(R.id.shootIv) as ImageView?)?.isEnabled = true
        Logger.instance.logInfo("devLog", "puzzle code:${puzzleSlot.index}")

        // Any index other than 1, such as 0 or 2, is treated as failure. It gets a toast and a
        // condition entry, and the watermark caching and result publishing below are skipped.
        if (puzzleSlot.index != 1) {
            // 拼接失败
            ToastUtils.showCustomToast("边拍边拼失败")
            ServiceLocator.getInstance(ConditionService::class.java)
                .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                .and("puzzle jpg finish  error that code is ${puzzleSlot.index} ")
            return
        }

        // 拼接成功
        val result = puzzleResult(puzzleSlot.path, puzzleSlot.label)

        // The preview resource is replaced only while the tip is showing, and a null waterPicPath
        // becomes an empty path.
        if (PreviewBottomWidget.isTipShowing(owner.widget)) {
            (owner.widget.viewModel as PreviewViewModel?)
                ?.setPreviewResource(ShootViewModel.PreviewModel(result.waterPicPath ?: ""))
        }

        // If getCurrentData returns null, the in-progress flag is left untouched.
        val shootViewModel = owner.widget.getCurrentData() as ShootViewModel?
        shootViewModel?.puzzleInProgress?.setValue(false)
        ServiceLocator.getInstance(ConditionService::class.java)
            .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
            .and("puzzle jpg finish   KEY_SHOOT_PHOTO_RESULT ")
        ToastUtils.showCustomToast("边拍边拼成功")

        // 缓存水印内容
        val value = puzzleList?.value
        // Caching uses only the first album item, so a null or empty list skips it. The key is the
        // output file name plus the hash of that item's EXIF user comment, which becomes the
        // string "null" when the comment is missing.
        if (!value.isNullOrEmpty()) {
            Logger.instance.logFatal("waterMarkLru", "拼图路径：${FileUtil.getFileName(puzzleSlot.path)}  hashcode:${value[0].jpegExtension?.userComment?.hashCode()})")
            // The watermark is cached only when getGroupWatermarkSelect returns null.
            if (PrefsStore.WorkGroupSettings.getGroupWatermarkSelect() == null) {
                TodayApplication.getApplicationModel().cacheWatermark(
                    FileUtil.getFileName(puzzleSlot.path),
                    value[0].jpegExtension?.userComment?.hashCode().toString(),
                    WatermarkContentUtils.applyExifComment(
                        value[0].jpegExtension?.userComment,
                        value[0].watermark
                    )
                )
            }
        }

        (owner.widget.viewModel as PreviewViewModel?)?.clearMedia()
        // The result is published last, under key_shoot_photo_result and after the preview media
        // is cleared. The widget context must be a LifecycleOwner, or the cast throws.
        with(LifecycleStore) { (owner.widget.context as LifecycleOwner).set("key_shoot_photo_result", result) }
    }
}
