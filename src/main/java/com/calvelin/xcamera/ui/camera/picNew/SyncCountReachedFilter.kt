package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.xcamerasdk.util.camera.CaptureSequence
import io.reactivex.functions.Predicate

/** Passes the value that equals the length of [CaptureSequence.getSequence]. */
internal object SyncCountReachedFilter : Predicate<Long> {
    override fun test(count: Long) = isSyncCountReached(count)

    fun isSyncCountReached(count: Long): Boolean {
        // The sequence size is read on each test. For example, a size of 3 passes only 3. Values
        // outside the Int range are truncated before the comparison.
        return count.toInt() == CaptureSequence.getSequence().size
    }
}
