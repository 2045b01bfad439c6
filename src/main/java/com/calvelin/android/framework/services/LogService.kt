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
        DebugLogger.flush()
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

    // Xlog's names for the same calls. The levels are as the implementations write them
    // (LogUploader, CompositeLogger): logInfo/logWarn/logError at d, logDebug at i, logVerbose and
    // the three-argument logWarn at w, logFatal and the three-argument logDebug at e.
    fun d(tag: String?, msg: String?) = logInfo(tag, msg)

    fun dLine(tag: String?, msg: String?) = logWarn(tag, msg)

    fun debug(tag: String, msg: String) = logInfo(tag, msg)

    fun d(tag: String?, throwable: Throwable?) = logError(tag, throwable)

    fun d(tag: String?, msg: String?, throwable: Throwable?) = logError(tag, msg, throwable)

    fun i(tag: String?, msg: String?) = logDebug(tag, msg)

    fun w(tag: String?, msg: String?) = logVerbose(tag, msg)

    fun w(tag: String?, msg: String?, throwable: Throwable?) = logWarn(tag, msg, throwable)

    fun e(tag: String?, msg: String?) = logFatal(tag, msg)

    fun e(tag: String?, msg: String?, throwable: Throwable?) = logDebug(tag, msg, throwable)

    fun track(tag: String?) = logInfo(tag)

    fun track(tag: String?, properties: JSONObject?) = logEvent(tag, properties)

    fun monitor(tag: String?, properties: JSONObject?) = logEvent2(tag, properties)

    fun plogReport() = flushLogs()

    fun report() = flush()

    fun report(customType: String) = logWarn(customType)

    fun errorReport(errorType: String) = logWarn(errorType)

    fun userReport(): Observable<String>? = logStream()

    fun getDeviceId(): String? = getTag()
}
