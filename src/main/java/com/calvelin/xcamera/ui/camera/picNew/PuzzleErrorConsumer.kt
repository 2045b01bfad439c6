/*
 * Error path of the puzzle save stream subscribed in PuzzleShootFinishRunnable. It logs the full
 * stack trace and re-enables the shoot button that the runnable disabled. It then dismisses the
 * loading dialog the runnable showed, shows a failure toast and records the error text under the
 * puzzle record key.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.util.Log
import android.widget.ImageView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamerasdk.util.ConstantsKey
import io.reactivex.functions.Consumer

/**
 * 拼图保存过程中发生异常
 */
internal class PuzzleErrorConsumer(
    private val owner: PuzzleShootFinishRunnable
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Logger.instance.logInfo("devLog", "puzzle error:${Log.getStackTraceString(throwable)}")

        // 重新激活拍摄按钮
        (owner.widget.findCachedViewById(R.id.shootIv) as ImageView?)?.isEnabled = true
        owner.widget.getDialogManager().dismiss()
        ToastUtils.showCustomToast("边拍边拼失败")
        ServiceLocator.getInstance(ConditionService::class.java)
            .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
            .and("puzzle jpg error $throwable")
            .evaluate()
    }
}
