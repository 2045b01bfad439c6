/*
 * RxJava Action that evaluates the condition on each run; any result is dropped, since run returns
 * nothing.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.services.ConditionService
import io.reactivex.functions.Action

/** Evaluates [condition] when run. */
internal class FinishAction(
    private val condition: ConditionService.Condition2,
) : Action {
    override fun run() {
        condition.evaluate()
    }
}
