/*
 * Sends each log call to two places: the LogService found through ServiceLocator, and LogSinks.
 * The service is looked up once, when the object is first used, and every use of it is a safe
 * call. When none is found, only LogSinks gets output, and the service-only calls such as monitor
 * or getDeviceId do nothing or return null. init prepares LogSinks only. The log-prefixed
 * overrides at the end each forward to one of the methods above.
 */
package com.calvelin.android.framework.util

import android.app.Application
import android.util.Log
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.LogService
import io.reactivex.Observable
import org.json.JSONObject

object Xlog : LogService {

    /**
     * Resolved once when the object is initialised; a null lookup turns off the service side
     * without failing any call.
     */
    private var logService = ServiceLocator.getInstance(LogService::class.java)

    override fun init(application: Application) {
        LogSinks.init(application)
    }

    /**
     * Does nothing; report(customType) is the overload that reaches the service.
     */
    override fun report() {

    }


    /**
     * Not an override; the service receives an empty message plus the throwable, and LogSinks
     * receives the throwable alone.
     */
    fun w(tag: String?, throwable: Throwable?) {
        logService?.w(tag, "", throwable)
        LogSinks.w(tag, throwable)
    }

    fun e(tag: String?, throwable: Throwable?) {
        // The throwable is flattened to its stack trace text, so both targets get a plain message
        // instead of the throwable.
        val msg = Log.getStackTraceString(throwable)
        logService?.e(tag, msg)
        LogSinks.e(tag, msg)
    }

    override fun plogReport() = LogSinks.plogReport()

    override fun dLine(tag: String?, msg: String?) {
        logService?.dLine(tag, msg)
        LogSinks.d(tag, msg)
    }

    /**
     * Goes only to the service; LogSinks never sees it.
     */
    override fun debug(tag: String, msg: String) {
        logService?.debug(tag, msg)
    }


    override fun d(tag: String?, msg: String?) {
        logService?.d(tag, msg)
        LogSinks.d(tag, msg)
    }

    override fun d(tag: String?, throwable: Throwable?) {
        logService?.d(tag, throwable)
        LogSinks.d(tag, throwable)
    }

    override fun d(tag: String?, msg: String?, throwable: Throwable?) {
        logService?.d(tag, msg, throwable)
        LogSinks.d(tag, msg, throwable)
    }

    override fun i(tag: String?, msg: String?) {
        logService?.i(tag, msg)
        LogSinks.i(tag, msg)
    }

    override fun w(tag: String?, msg: String?) {
        logService?.w(tag, msg)
        LogSinks.w(tag, msg, null)
    }


    override fun w(tag: String?, msg: String?, throwable: Throwable?) {
        logService?.w(tag, msg, throwable)
        LogSinks.w(tag, msg, throwable)
    }

    override fun e(tag: String?, msg: String?) {
        logService?.e(tag, msg)
        LogSinks.e(tag, msg)
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        logService?.e(tag, msg, throwable)
        LogSinks.e(tag, msg, throwable)
    }

    override fun track(tag: String?) {
        logService?.track(tag)
        // LogSinks gets an empty tag, with the event name as the message.
        LogSinks.d("", tag)
    }

    override fun track(tag: String?, properties: JSONObject?) {
        logService?.track(tag, properties)
        // For example, track("open", {"a":1}) writes "open" with the JSON on the next line; a null
        // properties object prints as the text null.
        LogSinks.d("", "$tag\n${properties?.toString()}")
    }

    override fun monitor(tag: String?, properties: JSONObject?) {
        // Goes to the service only; nothing is written to LogSinks.
        logService?.monitor(tag, properties)

    }

    override fun report(customType: String) {
        logService?.report(customType)
    }

    override fun errorReport(errorType: String) {
        logService?.errorReport(errorType)
    }

    override fun userReport(): Observable<String>? {
        // Writes the LogSinks report first, then returns the service's stream, or null when there
        // is no service.
        plogReport()
        return logService?.userReport()
    }

    override fun getDeviceId(): String? {
        return logService?.getDeviceId()
    }

    // The current LogService names, handed on to Xlog's own (the levels as LogService maps them).
    override fun logStream(): Observable<String>? = userReport()

    /**
     * logInfo(message) records a track event rather than a log line.
     */
    override fun logInfo(message: String?) = track(message)

    override fun logInfo(tag: String?, message: String?) = d(tag, message)

    /**
     * Both logError overloads log at debug level through d.
     */
    override fun logError(tag: String?, message: String?, throwable: Throwable?) = d(tag, message, throwable)

    override fun logError(message: String?, throwable: Throwable?) = d(message, throwable)

    override fun logEvent(event: String?, jsonObject: JSONObject?) = track(event, jsonObject)

    override fun logEvent2(event: String?, jsonObject: JSONObject?) = monitor(event, jsonObject)

    /**
     * The single-argument logWarn goes to errorReport, which only the service sees, while the tag
     * form uses dLine.
     */
    override fun logWarn(message: String) = errorReport(message)

    override fun logWarn(tag: String?, message: String?) = dLine(tag, message)

    override fun logWarn(tag: String?, message: String?, throwable: Throwable?) = w(tag, message, throwable)

    /**
     * Returns the device id.
     */
    override fun getTag(): String? = getDeviceId()

    /**
     * logDebug logs at info level, or at error level when given a throwable.
     */
    override fun logDebug(tag: String?, message: String?) = i(tag, message)

    override fun logDebug(tag: String?, message: String?, throwable: Throwable?) = e(tag, message, throwable)

    /**
     * logVerbose logs at warn level.
     */
    override fun logVerbose(tag: String?, message: String?) = w(tag, message)

    /**
     * logFatal logs at error level.
     */
    override fun logFatal(tag: String?, message: String?) = e(tag, message)
}
