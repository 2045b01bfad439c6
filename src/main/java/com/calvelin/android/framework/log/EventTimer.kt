/*
 * Times named events. start stores an entry stamped with elapsedRealtime. end stamps the finish,
 * logs the entry through Logger under tag Mob, then drops it. Entries are kept in a concurrent map
 * keyed by event name, so starting the same name twice replaces the earlier start.
 */
package com.calvelin.android.framework.log

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

object EventTimer {

    /** The timer itself, as Java callers reach it: EventTimer.instance. */
    @JvmField
    val instance: EventTimer = this

    // 记录当前在跑的事件
    private val activeEvents = ConcurrentHashMap<String, EventDuration>(0)

    fun start(event: String) {
        // The message is always empty when created from here.
        activeEvents[event] = EventDuration(event, "")
    }

    /**
     * A null name, or one never started or already ended, does nothing.
     */
    fun end(event: String?) {

        event?.let { eventKey ->
            activeEvents[eventKey]?.let {
                it.setEndTime(SystemClock.elapsedRealtime())
                Logger.logInfo("Mob", it.toString())
                // Removed after logging, so a second end for the same name is ignored.
                activeEvents.remove(eventKey)
            }
        }

    }

    private class EventDuration(private var eventName: String, private var message: String) {
        private var startTime: Long = SystemClock.elapsedRealtime()
        private var endTime: Long = 0L

        fun setEndTime(endTime: Long) {
            this.endTime = endTime
        }

        override fun toString(): String {
            // Both times come from elapsedRealtime in milliseconds; e.g. start 5000 and end 5750
            // give duration=750.
            return "EventDuration{ " +
                    "duration=${endTime - startTime}" +
                    ", event='$eventName'" +
                    ", start=${startTime}" +
                    ", end=${endTime}" +
                    ", msg='$message'}"
        }
    }
}
