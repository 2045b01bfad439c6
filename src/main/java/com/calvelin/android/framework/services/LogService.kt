package com.calvelin.android.framework.services

import android.app.Application
import com.calvelin.android.framework.ServiceModule
import com.calvelin.android.framework.log.DebugLogger
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Tags, messages and throwables may be null: the implementations (Logger, CompositeLogger,
 * LogUploader) take them as they come.
 */
interface LogService : ServiceModule {
    fun logStream(): Observable<String>?

    fun flush() {
        DebugLogger.cancelFlush()
    }

    fun clear() {
        DebugLogger.scheduleFlush()
    }

    fun init(application: Application) {
    }

    fun flushLogs() {
    }

    fun logInfo(message: String?)

    fun logInfo(tag: String?, message: String?)

    fun logError(tag: String?, message: String?, throwable: Throwable?)

    fun logError(message: String?, throwable: Throwable?)

    fun logEvent(event: String?, jsonObject: JSONObject?)

    fun logEvent2(event: String?, jsonObject: JSONObject?)

    fun logWarn(message: String)

    fun logWarn(tag: String?, message: String?)

    fun logWarn(tag: String?, message: String?, throwable: Throwable?)

    fun getTag(): String?

    fun logDebug(tag: String?, message: String?)

    fun logDebug(tag: String?, message: String?, throwable: Throwable?)

    fun logVerbose(tag: String?, message: String?)

    fun logFatal(tag: String?, message: String?)
}
