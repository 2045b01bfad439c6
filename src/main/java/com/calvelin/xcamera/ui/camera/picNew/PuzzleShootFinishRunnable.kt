/*
 * Starts saving a puzzle from the shots collected in the current ShootViewModel and wires up the
 * handlers for the outcome. It checks that there are shots, disables the shoot button and shows a
 * cancellable loading dialog. It then subscribes PuzzleResultConsumer, PuzzleErrorConsumer and
 * PuzzleCompleteAction to the puzzle manager's save stream. Those handlers receive this instance
 * as owner and undo the UI changes made here.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.widget.ImageView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamerasdk.util.ConstantsKey

/**
 * 拼图效果的完成操作
 */
internal class PuzzleShootFinishRunnable(
    internal val widget: PreviewBottomWidget
) : () -> Unit? {

    override fun invoke(): Unit? {
        val model = widget.getCurrentData() as ShootViewModel?
        val puzzleList = model?.puzzleShootList ?: return null

        val list = puzzleList.value
        // A null or empty list only shows a toast, so nothing is disabled that would need
        // restoring.
        if (list.isNullOrEmpty()) {
            ToastUtils.showCustomToast("连拍需先拍摄图片")
            return Unit
        }
        ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("puzzle jpg finish  than loadding state")

        // 禁用拍摄按钮并显示加载中
        (widget.findCachedViewById(R.id.shootIv) as ImageView?)?.isEnabled = false
        widget.getDialogManager().dimBackground = true
        widget.getDialogManager().loadingText = "边拍边拼正在保存中..."
        widget.getDialogManager().showCancel = true
        widget.getDialogManager().show(widget.context)

        // The same list holder goes to PuzzleResultConsumer so it can read the first item's
        // watermark data, and the Float callback is NoOpFloatConsumer.
        PreviewBottomWidget.getPuzzleManager(widget)?.savePuzzle(puzzleList.value!!, NoOpFloatConsumer)?.subscribe(
            PuzzleResultConsumer(puzzleList, this),
            PuzzleErrorConsumer(this),
            PuzzleCompleteAction(this)
        )
        return Unit
    }
}
