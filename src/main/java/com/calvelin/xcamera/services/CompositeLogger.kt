/*
 * Sends each logging call to two sinks: a lazily built default delegate that writes to Bugly,
 * logcat or Sensors Data analytics, and a LogUploader that keeps every message in an in-memory
 * buffer for later upload. Each forwarding method calls the delegate first and the uploader
 * second. Flushing, error-type uploads and the log stream go to the uploader only, because they
 * act on its buffer.
 */
package com.calvelin.xcamera.services

import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.bugly.crashreport.BuglyLog
import com.calvelin.android.framework.services.LogService
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject

class CompositeLogger : LogService {

    /**
     * Holds the default delegate once createDefaultDelegate builds it, and stays null until the
     * first call that goes through resolveDelegate.
     */
    private var delegate: LogService? = null

    /**
     * Owns the buffered log that flush, logWarn(errorType) and logStream upload, and every
     * forwarding method below also writes into it.
     */
    private val uploader = LogUploader()

    /**
     * This is a constant true, so resolveDelegate always returns the default delegate; if it were
     * false, calls would reach only the uploader.
     */
    private val enabled = true

    /**
     * Returns the analytics device id, the same value LogUploader puts at the front of uploaded
     * file names.
     */
    override fun getTag(): String {
        return fetchDeviceId()
    }

    override fun logInfo(tag: String?, message: String?) {
        resolveDelegate()?.logInfo(tag, message)
        uploader.logInfo(tag, message)
    }

    override fun logVerbose(tag: String?, message: String?) {
        resolveDelegate()?.logVerbose(tag, message)
        uploader.logVerbose(tag, message)
    }

    override fun logDebug(tag: String?, message: String?) {
        resolveDelegate()?.logDebug(tag, message)
        uploader.logDebug(tag, message)
    }

    override fun logWarn(tag: String?, message: String?) {
        resolveDelegate()?.logWarn(tag, message)
        uploader.logWarn(tag, message)
    }

    override fun logFatal(tag: String?, message: String?) {
        resolveDelegate()?.logFatal(tag, message)
        uploader.logFatal(tag, message)
    }

    override fun logWarn(tag: String?, message: String?, throwable: Throwable?) {
        resolveDelegate()?.logWarn(tag, message, throwable)
        uploader.logWarn(tag, message, throwable)
    }

    override fun logError(tag: String?, message: String?, throwable: Throwable?) {
        resolveDelegate()?.logError(tag, message, throwable)
        uploader.logError(tag, message, throwable)
    }

    override fun logDebug(tag: String?, message: String?, throwable: Throwable?) {
        resolveDelegate()?.logDebug(tag, message, throwable)
        uploader.logDebug(tag, message, throwable)
    }

    override fun logError(tag: String?, throwable: Throwable?) {
        resolveDelegate()?.logError(tag, throwable)
        uploader.logError(tag, throwable)
    }

    /**
     * The delegate tracks this as an analytics event, while the uploader stores it as a text line.
     */
    override fun logEvent(tag: String?, data: JSONObject?) {
        resolveDelegate()?.logEvent(tag, data)
        uploader.logEvent(tag, data)
    }

    override fun logEvent2(tag: String?, data: JSONObject?) {
        resolveDelegate()?.logEvent2(tag, data)
        uploader.logEvent2(tag, data)
    }

    /**
     * Only the uploader is flushed, because the default delegate's flush is empty.
     */
    override fun flush() {
        uploader.flush()
    }

    /**
     * Uploads the current buffer under a folder named after errorType; the delegate's version of
     * this method does nothing.
     */
    override fun logWarn(errorType: String) {
        uploader.logWarn(errorType)
    }

    /**
     * The uploader's Observable emits the uploaded file name, whereas the delegate would return
     * null.
     */
    override fun logStream(): Observable<String>? {
        return uploader.logStream()
    }

    override fun logInfo(tag: String?) {
        resolveDelegate()?.logInfo(tag)
        uploader.logInfo(tag)
    }

    /**
     * Returns the default delegate while enabled is true and null otherwise; the ?. calls above
     * treat null as skipping the delegate.
     */
    private fun resolveDelegate(): LogService? {
        return if (enabled) {
            createDefaultDelegate()
        } else {
            null
        }
    }

    /**
     * Reads the device_id entry from the Sensors Data preset properties. A JSONException from that
     * lookup is caught here, and an empty string is returned instead.
     */
    private fun fetchDeviceId(): String {
        return try {
            val sensorsDataAPI = SensorsDataAPI.sharedInstance()
            sensorsDataAPI.presetProperties["\$device_id"].toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Builds the default delegate on first use and stores it in delegate, so later calls reuse one
     * instance.
     */
    private fun createDefaultDelegate(): LogService {
        var logService = delegate
        if (logService == null) {
            logService = object : LogService {
                // The two-argument logInfo, every logWarn and every logError do nothing here, so
                // those messages reach only the uploader.
                override fun logInfo(tag: String?, message: String?) {
                }

                // Verbose messages go to Bugly at warn level; a null message is skipped.
                override fun logVerbose(tag: String?, message: String?) {
                    message?.let {
                        BuglyLog.w(tag, it)
                    }
                }

                // Debug messages go to Bugly at info level; a null message is skipped.
                override fun logDebug(tag: String?, message: String?) {
                    message?.let {
                        BuglyLog.i(tag, it)
                    }
                }

                override fun logWarn(tag: String?, message: String?) {
                }

                // A non-null fatal message is written to both logcat and Bugly at error level.
                override fun logFatal(tag: String?, message: String?) {
                    message?.let {
                        Log.e(tag, it)
                        BuglyLog.e(tag, it)
                    }
                }

                override fun logWarn(tag: String?, message: String?, throwable: Throwable?) {
                }

                override fun logError(tag: String?, message: String?, throwable: Throwable?) {
                }

                // This form writes at error level to logcat and Bugly together with the throwable.
                // It is skipped when message is null, even if a throwable is given.
                override fun logDebug(tag: String?, message: String?, throwable: Throwable?) {
                    message?.let {
                        Log.e(tag, message, throwable)
                        BuglyLog.e(tag, message, throwable)
                    }
                }

                override fun logError(tag: String?, throwable: Throwable?) {
                }

                // Sends the event name and JSON properties to Sensors Data, and logEvent2 reuses
                // this path.
                override fun logEvent(tag: String?, data: JSONObject?) {
                    SensorsDataAPI.sharedInstance().track(tag, data)
                }

                override fun logEvent2(tag: String?, data: JSONObject?) {
                    logEvent(tag, data)
                }

                override fun logWarn(errorType: String) {
                }

                // CompositeLogger takes logStream from the uploader instead of from here.
                override fun logStream(): Observable<String>? {
                    return null
                }

                // Tracks the tag as a Sensors Data event with no properties.
                override fun logInfo(tag: String?) {
                    SensorsDataAPI.sharedInstance().track(tag)
                }

                override fun flush() {
                }

                override fun getTag(): String {
                    return fetchDeviceId()
                }

            }
            delegate = logService
        }
        return logService
    }

}
