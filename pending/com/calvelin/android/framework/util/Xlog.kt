package com.calvelin.android.framework.util

import android.app.Application
import android.util.Log
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.LogService
import io.reactivex.Observable
import org.json.JSONObject

object Xlog : LogService {

    /**
     * Resolved once, when Xlog is first used, and may be null. Every forward uses ?. so LogSinks
     * still gets each entry.
     */
    private var logService = ServiceLocator.getInstance(LogService::class.java)

    override fun init(application: Application) {
        LogSinks.init(application)
    }

    override fun report() {

    }


    fun w(tag: String?, throwable: Throwable?) {
        // The service gets an empty message here, since only the throwable is given.
        logService?.w(tag, "", throwable)
        LogSinks.w(tag, throwable)
    }

    fun e(tag: String?, throwable: Throwable?) {
        // The stack trace is flattened once so both sinks log the same text. A null throwable
        // gives an empty message.
        val msg = Log.getStackTraceString(throwable)
        logService?.e(tag, msg)
        LogSinks.e(tag, msg)
    }

    override fun plogReport() = LogSinks.plogReport()

    override fun dLine(tag: String?, msg: String?) {
        logService?.dLine(tag, msg)
        LogSinks.d(tag, msg)
    }

    override fun debug(tag: String, msg: String) {
        // Sent only to the service, never to LogSinks.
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
        LogSinks.d("", tag)
    }

    override fun track(tag: String?, properties: JSONObject?) {
        logService?.track(tag, properties)
        // A null properties prints as the text "null": track("open", null) logs "open\nnull".
        LogSinks.d("", "$tag\n${properties?.toString()}")
    }

    override fun monitor(tag: String?, properties: JSONObject?) {
        // Monitoring is not written to LogSinks.
        logService?.monitor(tag, properties)

    }

    override fun report(customType: String) {
        logService?.report(customType)
    }

    override fun errorReport(errorType: String) {
        logService?.errorReport(errorType)
    }

    override fun userReport(): Observable<String>? {
        // LogSinks is flushed first. The result is null when no service was found.
        plogReport()
        return logService?.userReport()
    }

    override fun getDeviceId(): String? {
        return logService?.getDeviceId()
    }

}
