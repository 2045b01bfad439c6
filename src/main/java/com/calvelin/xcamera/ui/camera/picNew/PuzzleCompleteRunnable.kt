/*
 * Deferred finishing step created by PuzzleCompleteAction. When run, it calls
 * PreviewBottomWidget.onShootFinished on the widget it reaches through the action's owner, then
 * logs.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.log.Logger

/**
 * 拼图任务完成后的收尾逻辑
 */
internal class PuzzleCompleteRunnable(
    private val action: PuzzleCompleteAction
) : Runnable {

    override fun run() {
        PreviewBottomWidget.onShootFinished(action.owner.widget)
        Logger.instance.logInfo("puzzle", "complete scheduler runnable")
    }
}
