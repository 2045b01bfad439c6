/*
 * Collects the metrics of one voice recording session into a Bundle under fixed keys, and the
 * companion getters read the same keys back with defaults of false, "" or 0. reset clears the
 * bundle and refreshes the "VoiceBundleRecord_starRecord" counter, and endRecording later reads
 * that counter as the recording time. So reset has to come before a recording and endRecording
 * after it. The file and recognition strings are stored only when the upload percentage is not
 * below the performance level, and they are stored as absolute URLs.
 */
package com.calvelin.xcamera.ui.voice

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.os.Bundle
import com.calvelin.xcamera.services.ServiceRegistry

class VoiceBundleRecord {

    private val bundle = Bundle()

    fun getBundle(): Bundle {
        return bundle
    }

    fun reset() {
        bundle.clear()
        ServiceRegistry.performanceService.getCount("VoiceBundleRecord_starRecord").refresh()
    }

    fun endRecording(isSuc: Boolean) {
        bundle.putBoolean("isSuc", isSuc)
        val time = ServiceRegistry.performanceService.getCount("VoiceBundleRecord_starRecord").asValue().get()
        // The counter value is cast to Number before conversion, so a non-numeric value throws
        // ClassCastException.
        setRecordingTime((time as Number).toLong())
    }

    fun setMistakeCode(mistakeCode: String) {
        bundle.putString("mistakeCode", mistakeCode)
    }

    fun setMistakeMsg(mistakeMsg: String) {
        bundle.putString("mistakeMsg", mistakeMsg)
    }

    fun setRecordingTime(recordingTime: Long) {
        bundle.putLong("recordingTime", recordingTime)
    }

    fun setResultTime(resultTime: Long) {
        // The key differs from the method name; getResultTime in the companion reads the same
        // "getResultTime" key.
        bundle.putLong("getResultTime", resultTime)
    }

    fun setRecordingFile(recordingFile: String) {
        // The stored percentage is scaled to a fraction: 30 becomes 0.3, which is then compared
        // with the level.
        val percentage = PrefsStore.getSpeedUploadSource() / 100.0f
        val apmSwitch = ServiceRegistry.performanceService.getLevel().asValue().get()
        // With 0.3 against a level of 0.5 the method returns early, and the bundle keeps no file
        // entry.
        if (percentage < (apmSwitch as Number).toFloat()) {
            return
        }
        bundle.putString("recordingFile", resolveUrl(recordingFile))
    }

    fun setRecognitionResult(recognitionResult: String) {
        val percentage = PrefsStore.getSpeedUploadSource() / 100.0f
        val apmSwitch = ServiceRegistry.performanceService.getLevel().asValue().get()
        if (percentage < (apmSwitch as Number).toFloat()) {
            return
        }
        bundle.putString("recognitionResult", resolveUrl(recognitionResult))
    }

    /**
     * For example, "a.wav" becomes base plus "/a.wav", "/x.wav" just gets the base prepended, and
     * anything starting with "http", including https, is kept unchanged.
     */
    private fun resolveUrl(url: String): String {
        val base = "https://storage.example"
        return when {
            url.startsWith("http") -> url
            url.startsWith("/") -> "$base$url"
            else -> "$base/$url"
        }
    }

    companion object {

        /**
         * Bundle.getBoolean returns false when the key is absent, for example after reset.
         */
        fun isSuccess(bundle: Bundle): Boolean = bundle.getBoolean("isSuc")

        fun getMistakeCode(bundle: Bundle): String = bundle.getString("mistakeCode", "")

        fun getMistakeMsg(bundle: Bundle): String = bundle.getString("mistakeMsg", "")

        fun getRecordingTime(bundle: Bundle): Long = bundle.getLong("recordingTime", 0L)

        fun getResultTime(bundle: Bundle): Long = bundle.getLong("getResultTime", 0L)

        fun getRecordingFile(bundle: Bundle): String = bundle.getString("recordingFile", "")

        fun getRecognitionResult(bundle: Bundle): String = bundle.getString("recognitionResult", "")
    }
}
