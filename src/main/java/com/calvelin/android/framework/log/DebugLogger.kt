/*
 * A process-wide singleton whose log methods all return early on a null tag, or before init has
 * run, and most also on a null message or throwable. Flushing runs through a main-looper Handler:
 * scheduleFlush posts the shared flushTask after a fixed delay, and cancelFlush withdraws it.
 */
package com.calvelin.android.framework.log

import android.app.Application
import android.os.Handler
import android.os.Looper

// Debug log sink; the methods currently only check their arguments and the initialized flag.
object DebugLogger {

    /**
     * Set once by init and never reset, so any later init call is a no-op.
     */
    private var initialized = false
    
    fun init(application: Application) {
        if (initialized) return
        initialized = true
    }
    fun logDebug(tag: String?, message: String?) {
        if (tag == null) return
        if (message == null) return
        if (!initialized) return
    }

    fun logDebugError(tag: String?, throwable: Throwable?) {
        if (tag == null) return
        if (throwable == null) return
        if (!initialized) return
    }

    /**
     * Only the tag and throwable are checked here; a null message still passes.
     */
    fun logDebugWithError(tag: String?, message: String?, throwable: Throwable?) {
        if (tag == null) return
        if (throwable == null) return
        if (!initialized) return
    }

    fun logInfo(tag: String?, message: String?) {
        if (tag == null) return
        if (message == null) return
        if (!initialized) return
    }

    /**
     * Only the tag is checked, so a null throwable still passes.
     */
    fun logInfoError(tag: String?, throwable: Throwable?) {
        if (tag == null) return
        if (!initialized) return
    }

    fun logInfoWithError(tag: String?, message: String?, throwable: Throwable?) {
        if (tag == null) return
        if (message == null) return
        if (!initialized) return
    }

    fun logWarn(tag: String?, message: String?) {
        if (tag == null) return
        if (message == null) return
        if (!initialized) return
    }

    /**
     * The throwable is not checked, so a null one still passes.
     */
    fun logWarnWithError(tag: String?, message: String?, throwable: Throwable?) {
        if (tag == null) return
        if (message == null) return
        if (!initialized) return
    }

    fun flush() {
        if (!initialized) return
    }

    fun cancelFlush() {
        // removeCallbacks drops every pending post of flushTask, including several queued by
        // repeated scheduleFlush calls.
        mainHandler.removeCallbacks(flushTask)
    }

    fun scheduleFlush() {
        // Each call queues another run of the same task; nothing here stops duplicates.
        mainHandler.postDelayed(flushTask, flushDelayMillis)
    }

    private val flushTask = object : Runnable {
        override fun run() {
        }
    }

    /**
     * Bound to the main looper, so flushTask runs on the UI thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds, so a flush runs 10 seconds after scheduling.
     */
    private const val flushDelayMillis = 10000L
}
