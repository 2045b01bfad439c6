/*
 * Second stage of a two-step media check. It takes the basic check's result and, only when that
 * passed, runs MediaCompressor's video check on the same path, then forwards whichever result ends
 * the chain to the wrapped consumer.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor

class SyncCheckConsumer(
    private val mediaRealPath: String,
    private val activity: FragmentActivity,
    private val consumer: Consumer<Boolean?>?,
) : Consumer<Boolean> {

    override fun accept(passed: Boolean?) {
        handleCheck(passed)
    }

    /**
     * 根据基础检查结果，继续进行下一步
     * @param passed 基础检查结果
     */
    private fun handleCheck(passed: Boolean?) {
        // Null and false both skip the video check and are forwarded unchanged; a null consumer
        // drops the result.
        if (passed == true) {
            MediaCompressor.checkVideoBeforeSync(activity, mediaRealPath, "",
                Consumer<Boolean> { videoPassed -> consumer?.accept(videoPassed) })
        } else {
            consumer?.accept(passed)
        }
    }
}
