/*
 * Completion step of the puzzle save stream subscribed by PuzzleShootFinishRunnable. It records a
 * completion condition under the puzzle record key, then hands a PuzzleCompleteRunnable to the
 * owning widget as its pending action, and logs. The runnable reaches the widget through this
 * action's owner, so both share the same PuzzleShootFinishRunnable.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.xcamerasdk.util.ConstantsKey
import io.reactivex.functions.Action

/**
 * 拼图任务完成
 */
internal class PuzzleCompleteAction(
    internal val owner: PuzzleShootFinishRunnable
) : Action {

    override fun run() {
        ServiceLocator.getInstance(ConditionService::class.java)
            .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
            .and("puzzle jpg complete")
            .evaluate()

        PreviewBottomWidget.setPendingAction(
            owner.widget,
            PuzzleCompleteRunnable(this)
        )

        Logger.instance.logInfo("puzzle ", "complete")
    }
}
