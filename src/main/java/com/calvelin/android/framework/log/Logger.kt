/*
 * Forwards each log call to a LogService looked up from ServiceLocator when the object is first
 * used, and mirrors most calls into DebugLogger. If no service is found, delegate calls are
 * skipped, but DebugLogger still receives them. The DebugLogger level does not always follow the
 * method name: logDebug goes to DebugLogger.logInfo and logFatal to DebugLogger.logWarn.
 */
package com.calvelin.android.framework.log

import android.app.Application
import android.util.Log
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.LogService
import io.reactivex.Observable
import org.json.JSONObject

object Logger : LogService {

    /** The logger itself, as callers reach it: Logger.instance. */
    @JvmField
    val instance: Logger = this

    /**
     * Null when the locator returns no LogService; every use below is null-safe.
     */
    private var delegate: LogService? = null

    init {
        // Resolved only once, in the object initializer, so a service registered later is not
        // picked up.
        delegate = ServiceLocator.getInstance(LogService::class.java)
    }

    override fun logInfo(tag: String?, message: String?) {
        delegate?.logInfo(tag, message)
        DebugLogger.logDebug(tag, message)
    }

    override fun logWarn(tag: String?, message: String?) {
        delegate?.logWarn(tag, message)
        DebugLogger.logDebug(tag, message)
    }

    override fun logError(tag: String?, t: Throwable?) {
        delegate?.logError(tag, t)
        DebugLogger.logDebugError(tag, t)
    }

    override fun logError(tag: String?, message: String?, t: Throwable?) {
        delegate?.logError(tag, message, t);
        DebugLogger.logDebugWithError(tag, message, t)
    }

    override fun logDebug(tag: String?, message: String?) {
        delegate?.logDebug(tag, message)
        DebugLogger.logInfo(tag, message)
    }

    override fun logVerbose(tag: String?, message: String?) {
        delegate?.logVerbose(tag, message)
        DebugLogger.logInfoWithError(tag, message, null)
    }

    fun infoError(tag: String?, t: Throwable?) {
        // Sent to the delegate as a warning with an empty message.
        delegate?.logWarn(tag, "", t)
        DebugLogger.logInfoError(tag, t)
    }

    override fun logWarn(tag: String?, message: String?, t: Throwable?) {
        delegate?.logWarn(tag, message, t);
        DebugLogger.logInfoWithError(tag, message, t)
    }

    override fun logFatal(tag: String?, message: String?) {
        delegate?.logFatal(tag, message);
        DebugLogger.logWarn(tag, message)
    }

    override fun logDebug(tag: String?, message: String?, t: Throwable?) {
        delegate?.logDebug(tag, message, t)
        DebugLogger.logWarnWithError(tag, message, t)
    }

    fun warnStackTrace(tag: String?, t: Throwable?) {
        // The full stack trace text goes to the delegate at fatal level.
        val stackTrace = Log.getStackTraceString(t)
        delegate?.logFatal(tag, stackTrace)
        DebugLogger.logWarn(tag, stackTrace)
    }

    override fun logInfo(tag: String?) {
        delegate?.logInfo(tag)
        // The single argument is passed as the message with an empty tag; DebugLogger only returns
        // on a null tag, not an empty one.
        DebugLogger.logDebug("", tag)
    }

    override fun logEvent(tag: String?, json: JSONObject?) {
        delegate?.logEvent(tag, json)
        // With a null json the text ends in the word null.
        DebugLogger.logDebug("", "$tag\n${json?.toString()}")
    }

    override fun getTag(): String? {
        return delegate?.getTag()
    }

    /**
     * Not mirrored into DebugLogger, unlike most other methods.
     */
    override fun logEvent2(tag: String?, json: JSONObject?) {
        delegate?.logEvent2(tag, json)
    }

    override fun flush() {
        delegate?.flush()
    }

    override fun logWarn(errorType: String) {
        delegate?.logWarn(errorType)
    }

    /**
     * Only DebugLogger is initialized; the delegate is not touched.
     */
    override fun init(application: Application) {
        DebugLogger.init(application)
    }

    override fun flushLogs() {
        DebugLogger.flush()
    }

    override fun logStream(): Observable<String>? {
        // Flushes DebugLogger before returning the delegate's stream; returns null without a
        // delegate.
        flushLogs()
        return delegate?.logStream()
    }
}
