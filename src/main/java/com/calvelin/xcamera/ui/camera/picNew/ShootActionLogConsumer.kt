package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.log.Logger
import io.reactivex.functions.Consumer

/** Logs that permission is granted and the shoot click starts. */
internal object ShootActionLogConsumer : Consumer<Long> {
    override fun accept(value: Long) = logShootStart(value)

    /**
     * The value is ignored. A fixed message is logged for each item.
     */
    fun logShootStart(value: Long) {
        Logger.logInfo("shoot_action", "permission granted = true and start click")
    }
}
