/*
 * Decides how long the slogan stays on screen. It measures the time since start, minus the span
 * saved by recordUsedTime, and logs it. It then returns either 0 or a fixed 900 ms.
 */
package com.calvelin.xcamera.ui.camera

import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger

class SplashScheduleManager {

    companion object {

        fun getBufferMs(): Int {
            return BUFFER_MS
        }

        /**
         * This is 1100 ms; a remaining time above it gives 0.
         */
        private val MAX_GAP_MS  = 1200 - 100
        private val BUFFER_MS   = 200
        private val DISPLAY_MS  = 700
    }

    private val TAG = "SplashScheduleManager"

    private var startTime = -1L
    private var usedTime  = 0L

    fun start() {
        startTime = System.currentTimeMillis()
    }

    fun getRemainedTime(): Long {
        if (startTime == -1L) return 0L
        // For example, start at t, recordUsedTime at t+300, then this call at t+800 gives 500.
        // That is within 0..1100, so it returns 700+200=900.
        val remainedTime = System.currentTimeMillis() - startTime - usedTime
        Logger.i(TAG, "remained time origin $remainedTime")
        Logger.logEvent("slogan_remained_time", JsonHelper.JsonBuilder().put("time", remainedTime.toString()).json)
        return when {
            remainedTime > MAX_GAP_MS -> 0L
            remainedTime < 0L -> 0L
            else -> DISPLAY_MS.toLong() + BUFFER_MS.toLong()
        }
    }

    fun recordUsedTime() {
        usedTime = System.currentTimeMillis() - startTime
        Logger.i(TAG, "time use $usedTime")
    }

}
