/*
 * Keeps recent log text in an in-memory byte ring buffer and uploads it as a text file on request.
 * Each log method formats one line with a timestamp, process id, thread and a one-letter priority.
 * It then queues the bytes on a single-thread executor, where the buffer grows from 8 KiB up to 2
 * MiB and after that overwrites the oldest bytes. Upload methods first append device details, then
 * copy the buffer out on the same executor and may reset it. They pair the bytes with an
 * OssUploader to write one file and return its name on the main thread.
 */
package com.calvelin.xcamera.services

import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.AppContext
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.oss.OssUploader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject
import xhey.com.common.utils.CommonUtils.BuildConfigReader
import xhey.com.common.utils.CommonUtils.DateUtils2
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil
import xhey.com.common.utils.CommonUtils.RomInfo

class LogUploader : LogService {

    /**
     * The cap is 2,097,152 bytes; starting from 8,192, exactly eight doublings in growBuffer reach
     * it.
     */
    private val maxBufferSize = 2 * 1024 * 1024

    /**
     * Created lazily on the first write; writeLog locks on it because SimpleDateFormat is not safe
     * for concurrent use.
     */
    private val dateFormat = lazy {
        DateUtils2.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    }

    /**
     * This single worker runs both appends and drains, so buffer, readIndex, writeIndex and
     * wrapped are changed only on its thread and in queue order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * growBuffer replaces this with a larger copy, so its length is always the current ring size.
     */
    private var buffer = ByteArray(8 * 1024)

    /**
     * Offset of the oldest byte once the buffer has wrapped, and 0 before that.
     */
    private var readIndex = 0

    /**
     * Offset where the next byte is written.
     */
    private var writeIndex = 0

    /**
     * Set when writeIndex wraps back to 0 at full size, which means the whole array holds data.
     */
    private var wrapped = false

    override fun getTag(): String {
        return fetchDeviceId()
    }

    /**
     * Each method writes a fixed priority letter: logInfo and two-argument logWarn write d,
     * logVerbose writes w, logDebug writes i, and logFatal writes e.
     */
    override fun logInfo(tag: String?, message: String?) {
        writeLog("d", tag, message)
    }

    override fun logVerbose(tag: String?, message: String?) {
        writeLog("w", tag, message)
    }

    override fun logDebug(tag: String?, message: String?) {
        writeLog("i", tag, message)
    }

    override fun logWarn(tag: String?, message: String?) {
        writeLog("d", tag, message)
    }

    override fun logFatal(tag: String?, message: String?) {
        writeLog("e", tag, message)
    }

    /**
     * The throwable forms append a newline, a space and the stack trace text; a null message
     * becomes the text null in the concatenation.
     */
    override fun logWarn(tag: String?, message: String?, throwable: Throwable?) {
        writeLog("w", tag, message + "\n " + Log.getStackTraceString(throwable))
    }

    override fun logError(tag: String?, message: String?, throwable: Throwable?) {
        writeLog("e", tag, message + "\n " + Log.getStackTraceString(throwable))
    }

    override fun logDebug(tag: String?, message: String?, throwable: Throwable?) {
        writeLog("e", tag, message + "\n " + Log.getStackTraceString(throwable))
    }

    override fun logError(tag: String?, throwable: Throwable?) {
        writeLog("e", tag, Log.getStackTraceString(throwable))
    }

    /**
     * Each event becomes a line tagged Mob at priority i, with the JSON rendered as text.
     */
    override fun logEvent(tag: String?, data: JSONObject?) {
        logDebug("Mob", "event:" + tag + "  data:" + data)
    }

    override fun logEvent2(tag: String?, data: JSONObject?) {
        logEvent(tag, data)
    }

    /**
     * Uploads under android/developer/ and resets the buffer. Results and errors go to no-op
     * consumers, and attachNoOp ties the subscription to the process lifecycle owner.
     */
    override fun flush() {
        uploadBuffer("developer", true)
                .subscribe(DefaultStringConsumer, DefaultThrowableConsumer)
                .attachNoOp(androidx.lifecycle.ProcessLifecycleOwner.get())
    }

    /**
     * Works like flush but writes to a subfolder named by errorType; for example, crash gives
     * log/android/developer/crash/ followed by the file name.
     */
    override fun logWarn(errorType: String) {
        uploadBuffer("developer/$errorType", true)
                .subscribe(EmptyStringConsumer, EmptyThrowableConsumer)
                .attachNoOp(androidx.lifecycle.ProcessLifecycleOwner.get())
    }

    /**
     * Nothing is drained or uploaded until the caller subscribes, but logDeviceInfo runs as soon
     * as this is called.
     */
    override fun logStream(): Observable<String>? {
        return uploadBuffer("user", true)
    }

    override fun logInfo(tag: String?) {
        logDebug("Mob", "event: $tag")
    }

    /**
     * Appends device, OS, memory, storage and build details as i-priority lines. uploadBuffer
     * calls this before queuing the drain, so the snapshot is included in the uploaded file.
     */
    private fun logDeviceInfo() {
        logDebug("phone_brand", DeviceInfoUtil.getPhoneBrand())
        logDebug("phone_model", android.os.Build.MODEL)
        logDebug("os_version", "Android " + android.os.Build.VERSION.RELEASE + " / ApiLevel " + android.os.Build.VERSION.SDK_INT)
        logDebug("rom", RomInfo.getRomName() + "  " + RomInfo.getRomVersion())
        logDebug("memory", DeviceInfoUtil.getTotalMemory(AppContext.context) + "/" + DeviceInfoUtil.getAvailableMemory(AppContext.context))
        logDebug("flash", DeviceInfoUtil.getFlashInfo(AppContext.context))
        logDebug("app_version", BuildConfigReader.getVersionName(AppContext.context))
        logDebug("build_config", "debug:false test:false")
        logDebug("git_commit", BuildConfigReader.readConfig(AppContext.context, "gitCommit"))
    }

    /**
     * Used through getTag as the upload file name prefix; a JSONException from the lookup yields
     * an empty string.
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

    private fun getDateFormat(): SimpleDateFormat {
        return dateFormat.value
    }

    /**
     * The timestamp and thread are read on the caller's thread before the bytes are queued, so
     * they name the logging thread rather than the executor.
     */
    private fun writeLog(priority: String, tag: String?, message: String?) {
        val date = getDateFormat().let { synchronized(it) { it.format(Date(System.currentTimeMillis())) } }
        val pid = android.os.Process.myPid()
        val threadId = Thread.currentThread().id
        val threadName = Thread.currentThread().name

        appendBytes("$date $pid-$threadId($threadName)  $priority  $tag  $message \r\n")
    }

    // The buffer grows up to maxBufferSize, then wraps around and overwrites the oldest bytes.
    private fun appendBytes(text: String) {
        // Kotlin's toByteArray encodes as UTF-8, and the encoding happens on the calling thread.
        val bytes = text.toByteArray()
        executor.execute {
            for (b in bytes) {
                buffer[writeIndex++] = b
                // At the end of the array, growBuffer first tries to enlarge it; if it grew,
                // writeIndex now lies inside the larger array and no wrap happens.
                if (writeIndex >= buffer.size) {
                    growBuffer()
                }

                // Once wrapped, the oldest byte is the next one to be overwritten, so readIndex
                // follows writeIndex; at the array size both become 0.
                if (wrapped) {
                    readIndex = writeIndex
                    if (readIndex == buffer.size) {
                        readIndex = 0
                    }
                }

                // Reached only at full size: for a 2 MiB buffer, writing the last byte sets
                // writeIndex to 2,097,152. growBuffer does nothing there, so writing restarts at 0
                // and wrapped is set.
                if (writeIndex == buffer.size) {
                    writeIndex = 0
                    wrapped = true
                }
            }
        }
    }

    /**
     * Emits one new array holding the bytes oldest first. This runs on the executor, so no append
     * lands mid-copy. With reset set, the indices and wrapped are cleared, but the array keeps its
     * grown size.
     */
    private fun drainBuffer(reset: Boolean): Observable<ByteArray> {
        return Observable.create<ByteArray> {
            val bytes: ByteArray
            // Before any wrap readIndex is 0, and only bytes 0 until writeIndex are copied.
            if (readIndex == 0 && !wrapped) {
                bytes = ByteArray(writeIndex - readIndex)
                for (i in bytes.indices) {
                    bytes[i] = buffer[i]
                }
            } else {
                // The wrapped case copies the full array, starting at readIndex and taking indices
                // modulo the size. For example, with size 8 and readIndex and writeIndex both 3,
                // the source indices run 3 to 7, then 0 to 2.
                bytes = ByteArray(buffer.size)
                var position = readIndex
                val len = writeIndex + buffer.size
                while (position < len) {
                    val bufferIndex = position % buffer.size
                    bytes[position - readIndex] = buffer[bufferIndex]
                    position++
                }
            }

            if (reset) {
                wrapped = false
                readIndex = 0
                writeIndex = 0
            }

            it.onNext(bytes)
            it.onComplete()
        }.subscribeOn(Schedulers.from(executor))
    }

    /**
     * Doubles the array and clamps the last step at maxBufferSize; at the cap it does nothing,
     * which lets appendBytes wrap.
     */
    private fun growBuffer() {
        if (buffer.size < maxBufferSize) {
            val nextSize = if (buffer.size * 2 <= maxBufferSize) {
                buffer.size * 2
            } else {
                maxBufferSize
            }
            buffer = Arrays.copyOf(buffer, nextSize)
        }
    }

    private fun uploadBuffer(module: String, reset: Boolean): Observable<String> {
        val appContext = AppContext.context
        logDeviceInfo()

        return drainBuffer(reset)
                .zipWith(OssUploadManager.getUploaderObservable(appContext),
                        BiFunction<ByteArray, OssUploader, String> { bytes, ossService ->
                            val time = System.currentTimeMillis()
                            // The name joins the device id and the upload time, and the returned
                            // name leaves out the log/android/module prefix of the object key.
                            val filename = "${getTag()}-${DateUtils2.formatFileTime(time)}.txt"
                            val moduleName = "android/$module/"
                            ossService.uploadBytes("log/$moduleName$filename", bytes)
                            filename
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
