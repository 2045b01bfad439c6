/*
 * Collects timings and error details for one photo capture into a single JSON trace and reports it
 * as a take_photo_trace event. resetTrace creates a fresh trace and registers deleteFileConsumer
 * with FileRefCounter. Each start/end pair then refreshes a performance-service source for its
 * key, and stores the observed value under that same key unless it is -1. reportIfSampled finally
 * either reports the trace or only releases the consumer. Until resetTrace has run, every
 * putTraceValue write is dropped because traceJson is null.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.text.TextUtils
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.Settings2
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ResolutionUtil
import com.calvelin.xcamerasdk.managers.CameraCompatManager
import org.json.JSONObject
import java.io.File
import xhey.com.common.utils.Action
import xhey.com.common.utils.FileRefCounter

/**
 * 拍照过程追踪记录工具类
 */
object TakePhotoTrace {

    /**
     * Null until the first resetTrace, then replaced by a new object on every reset, so values
     * from a previous capture do not carry over.
     */
    private var traceJson: JSONObject? = null

    /**
     * Keyed by timer name. getTimer overwrites the entry each time it is asked for the same key,
     * so the map holds the most recent source for each key.
     */
    private var timerCache: HashMap<String, Settings2.Source<Long>> = HashMap()

    /**
     * Entries put here are copied into each trace by fillCommonFields at report time, where they
     * overwrite any trace value with the same key.
     */
    private var singleCacheJson = JSONObject()

    /**
     * 用来记录单独一次的缓存数据
     */
    fun putCacheValue(key: String, value: Any) {
        singleCacheJson.put(key, value)
    }

    /**
     * The source returned here drives sampling. It is refreshed in resetTrace, and its value, read
     * as a Boolean, decides in reportIfSampled whether the trace is reported.
     */
    private fun getSampleTimer() = ServiceRegistry.performanceService.setLevel(0.1f)

    private fun getTimer(key: String): Settings2.Source<Long> {
        val timer = ServiceRegistry.performanceService.getCount(key)
        try {
            timerCache[key] = timer
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return timer
    }

    private fun logAndClearTimers() {
        try {
            // Logs the current value of every cached source through the log service. A failure
            // while reading any of them stops the loop and is only printed.
            val timers = timerCache.values.iterator()
            while (timers.hasNext()) {
                val timer = timers.next()
                val data = timer.asValue().get()
                ServiceRegistry.logService.logInfo("PreviewManager", " clear cache time $data")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 重置数据，准备开始收集
     */
    fun resetTrace() {
        logAndClearTimers()
        // The sample source and the new trace must be set up here, before onTraceStart and any
        // start/end pair, because writes made while traceJson is null are discarded.
        getSampleTimer().refresh()
        traceJson = JSONObject()
        // Pairs with the release in reportIfSampled or reportTrace. Any File the consumer receives
        // in between has its path appended to deletePathInTake.
        FileRefCounter.acquire(Action.DELETE, deleteFileConsumer)
    }

    private fun appendMidwayDetail(detail: String) {
        val trace = traceJson ?: return
        // Details accumulate with " | " between them, so "timeout" then "io" gives "timeout | io".
        try {
            val previousDetail = trace.optString("errorMidwayMsgDetail") ?: ""
            if (TextUtils.isEmpty(previousDetail)) {
                putTraceValue("errorMidwayMsgDetail", detail)
            } else {
                putTraceValue("errorMidwayMsgDetail", "$previousDetail | $detail")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun appendMidwayName(name: String) {
        val trace = traceJson ?: return
        try {
            val stringBuilder = trace.optString("errorMidwayMsgName") ?: ""
            if (TextUtils.isEmpty(stringBuilder)) {
                putTraceValue("errorMidwayMsgName", name)
            } else {
                putTraceValue("errorMidwayMsgName", "$stringBuilder | $name")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun appendMidwayCode(code: Int) {
        val trace = traceJson ?: return
        try {
            // The first code is stored as an Int, and later ones turn the field into a
            // comma-joined String: -110 then -111 gives "-110,-111". optString reads either form
            // as text.
            val oldStringCode = trace.optString("errorMidwayCode") ?: ""
            if (TextUtils.isEmpty(oldStringCode)) {
                putTraceValue("errorMidwayCode", code)
            } else {
                putTraceValue("errorMidwayCode", "$oldStringCode,$code")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun putTraceValue(key: String, value: Any) {
        val json = traceJson ?: return
        // Locks on the trace object, which is the same lock reportTrace holds while collecting
        // keys, so a write cannot interleave with that snapshot.
        synchronized(json) {
            try {
                traceJson?.put(key, value)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }


    fun onTraceStart() {
        // Null only before the first capture. The first onTraceStart sets true and every later
        // call sets false, so fillCommonFields reports isFirstTake as 1 for the first capture
        // only.
        isFirstTake = if (isFirstTake == null) {
            true
        } else {
            false
        }
        // traceStart spans the whole capture and is read in reportTrace as takeTEnd.
        // traceStartRecodeTake is read by endRecordTake as takeZip.
        getTimer("traceStart").refresh()
        getTimer("traceStartRecodeTake").refresh()//takeZip
    }

    fun endRecordTake() {
        getTimer("traceStartRecodeTake").asValue().observe(Consumer<Long> {
            // A value of -1 means no measurement, and takeZip is left unset.
            if (it != -1L) {
                putTraceValue("takeZip", it)
            }
        })
    }

    fun recordError110(name: String, errorMessage: String?) {
        // Each recordErrorNNN appends its negative code, the name and the detail to the three
        // midway fields together, using "NOT DETAIL" for a null detail. This keeps the entries
        // aligned. recordError110("a", null) then recordError111("b", "x") give codes "-110,-111",
        // names "a | b" and details "NOT DETAIL | x".
        appendMidwayCode(-110)
        appendMidwayName(name)
        appendMidwayDetail(errorMessage ?: "NOT DETAIL")
    }

    fun recordError111(name: String, errorMessage: String?) {
        appendMidwayCode(-111)
        appendMidwayName(name)
        appendMidwayDetail(errorMessage ?: "NOT DETAIL")
    }

    fun recordError113(name: String, errorMessage: String?) {
        appendMidwayCode(-113)
        appendMidwayName(name)
        appendMidwayDetail(errorMessage ?: "NOT DETAIL")
    }

    fun recordError114(name: String, errorMessage: String?) {
        appendMidwayCode(-114)
        appendMidwayName(name)
        appendMidwayDetail(errorMessage ?: "NOT DETAIL")
    }

    fun recordError123(name: String, errorMessage: String?) {
        appendMidwayCode(-123)
        appendMidwayName(name)
        appendMidwayDetail(errorMessage ?: "NOT DETAIL")
    }

    fun startPermissionTake() {
        startTimer("permissionTTake")//permissionTTake
    }

    fun endPermissionTake() {
        endTimer("permissionTTake")
    }

    fun startBackgroundBitmap() {
        startTimer("backgroundTBitmap")//backgroundTBitmap
    }

    fun endBackgroundBitmap() {
        endTimer("backgroundTBitmap")
    }

    fun startWaterBitmap() {
        startTimer("waterTBitmap")//waterTBitmap
    }

    fun endWaterBitmap() {
        endTimer("waterTBitmap")
    }

    fun startLogoBitmap() {
        startTimer("logoTBitmap")//logoTBitmap
    }

    fun endLogoBitmap() {
        endTimer("logoTBitmap")
    }

    fun startMapBitmap() {
        startTimer("mapTBitmap")//mapTBitmap
    }

    /**
     * Uses the same key as startMapBitmap, so a retry restarts the mapTBitmap source. The value
     * stored by endMapBitmapRetry then replaces the first attempt's value under that key.
     */
    fun restartMapBitmap() {
        startTimer("mapTBitmap")//mapTBitmap
    }

    fun endMapBitmap() {
        endTimer("mapTBitmap")
    }

    fun endMapBitmapRetry() {
        endTimer("mapTBitmap")
    }

    fun startTakeImage() {
        startTimer("takeTImage")
    }

    fun endTakeImage() {
        endTimer("takeTImage")
    }

    fun recordWaterDrawSize(size: Int) {
        // Also starts the waterTDraw timer, which endWaterDraw closes. The size itself is stored
        // directly.
        startTimer("waterTDraw")
        putTraceValue("waterDrawSize", size)
    }

    fun endWaterDraw() {
        endTimer("waterTDraw")
    }

    fun startWaterBuffer() {
        startTimer("waterTBuffer")
    }

    fun endWaterBuffer() {
        endTimer("waterTBuffer")
    }

    fun startOriginFile() {
        startTimer("originTFile")
    }

    fun endOriginFile() {
        endTimer("originTFile")
    }

    fun startWaterFile() {
        startTimer("waterTFile")
    }

    fun endWaterFile() {
        endTimer("waterTFile")
    }

    fun startThumbFile() {
        startTimer("thumbTFile")
    }

    fun endThumbFile() {
        endTimer("thumbTFile")
    }

    fun startRenameFile() {
        startTimer("renameTFile")
    }

    fun endRenameFile(s: String) {
        endTimer("renameTFile")
    }

    fun startRenameReadable() {
        startTimer("renameTReadable")
    }

    fun endRenameReadable() {
        endTimer("renameTReadable")
    }

    fun startRenameWriteable() {
        startTimer("renameTWriteableCanWrite")
    }

    fun endRenameWriteable() {
        endTimer("renameTWriteableCanWrite")
    }

    fun startRenameByFile() {
        startTimer("renameTByFile")
    }

    fun endRenameByFile() {
        endTimer("renameTByFile")
    }

    fun startRenameByDocument() {
        startTimer("renameTByDocument")
    }

    fun endRenameByDocument() {
        endTimer("renameTByDocument")
    }

    fun startRenameByCopy() {
        startTimer("renameTByCopy")
    }

    fun endRenameByCopy() {
        endTimer("renameTByCopy")
    }

    fun startUpdateExifStream() {
        startTimer("updateExifTStream")//updateExifTStream
    }

    fun endUpdateExifStream() {
        endTimer("updateExifTStream")
    }

    fun startUpdateExifOutStream() {
        startTimer("updateExifOutStreamGet")//updateExifOutStreamGet
    }

    fun endUpdateExifOutStream() {
        endTimer("updateExifOutStreamGet")
    }

    fun startBuildOutPutSetInfo() {
        startTimer("buildOutPutSetInfo")//buildOutPutSetInfo
    }

    fun endBuildOutPutSetInfo() {
        endTimer("buildOutPutSetInfo")
    }

    fun startUpdateExifGetTos() {
        startTimer("updateExifGetTOS")//updateExifGetTOS
    }

    fun endUpdateExifGetTos() {
        endTimer("updateExifGetTOS")
    }

    fun startTimer(key: String) {
        // Refreshing the cached source marks the start. The later endTimer call with the same key
        // stores the result under that key, so any string can serve as a timer name.
        getTimer(key).refresh()
    }

    fun endTimer(key: String) {
        // The observed value is written under the key itself and skipped when it is -1. Calling
        // endTimer twice for one key overwrites the earlier value.
        getTimer(key).asValue().observe(Consumer<Long> {
            if (it != -1L) {
                putTraceValue(key, it)
            }
        })
    }

    fun recordUpdateExifStreamType(type: Int) {
        putTraceValue("updateExifTStreamType", type)
    }

    fun recordRenameType(type: Int) {
        putTraceValue("renameTType", type)
    }

    fun startInfoFile() {
        startTimer("infoTFile")
    }

    fun endInfoFile() {
        endTimer("infoTFile")
    }

    fun recordErrorCode(code: Int) {
        putTraceValue("errorCode", code)
    }

    /**
     * Each of these calls appends to one midway field only, so callers that use them keep the
     * code, name and detail lists aligned themselves.
     */
    fun recordMidwayCode(code: Int) {
        appendMidwayCode(code)
    }

    fun recordMidwayName(name: String) {
        appendMidwayName(name)
    }

    fun recordMidwayDetail(detail: String?) {
        appendMidwayDetail(detail ?: "NOT DETAIL")
    }

    fun startTakeOriginPreview() {
        startTimer("takeTOriginPreview")
    }

    fun endTakeOriginPreview() {
        endTimer("takeTOriginPreview")
    }

    fun startTakeWaterPreview() {
        startTimer("takeTWaterPreview")
    }

    fun endTakeWaterPreview() {
        endTimer("takeTWaterPreview")
    }

    fun recordBitmapFileType(type: Int) {
        putTraceValue("bitmapTFileType", type)
    }

    fun startBitmapFileJava() {
        startTimer("bitmapTFileJava")
    }

    fun endBitmapFileJava() {
        endTimer("bitmapTFileJava")
    }

    fun startDeleteExifTempTime() {
        startTimer("deleteExifTempTime")//deleteExifTempTime
    }

    fun endDeleteExifTempTime() {
        endTimer("deleteExifTempTime")
    }

    fun startBitmapCreate() {
        startTimer("bitmapTFileCreateBitmap")
    }

    fun endBitmapCreate() {
        endTimer("bitmapTFileCreateBitmap")
    }

    fun startBitmapCopyPixel() {
        startTimer("bitmapTFileCopyPixel")//bitmapTFileCopyPixel
    }

    fun endBitmapCopyPixel() {
        endTimer("bitmapTFileCopyPixel")
    }

    fun startBitmapScale() {
        startTimer("bitmapTFileScaleBitmap")//bitmapTFileScaleBitmap
    }

    fun endBitmapScale() {
        endTimer("bitmapTFileScaleBitmap")
    }

    fun startBitmapCompress() {
        startTimer("bitmapTFileCompressBitmap")//bitmapTFileCompressBitmap
    }

    fun endBitmapCompress() {
        endTimer("bitmapTFileCompressBitmap")
    }

    fun startBitmapNative() {
        startTimer("bitmapTFileNative")//bitmapTFileNative
    }

    fun endBitmapNative() {
        endTimer("bitmapTFileNative")
    }

    fun recordDeletePath(deletePath: String?) {
        try {
            val trace = traceJson ?: return
            // Paths are joined with "|", and a null path adds an empty segment: "a" then null
            // gives "a|".
            val deletePathInTake = trace.optString("deletePathInTake", "")
            if (deletePathInTake.isNotEmpty()) {
                putTraceValue("deletePathInTake", "${deletePathInTake}|${deletePath ?: ""}")
            } else {
                putTraceValue("deletePathInTake", deletePath ?: "")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun recordSystemFail(
        path: String,
        testCreateFile: Throwable?,
        testCreateFileRecord: Boolean
    ) {
        putTraceValue("systemFailFilePath", path)
        putTraceValue("systemFailFilePathTestCreate", testCreateFileRecord)
        // The test-create error text is added only when a Throwable was passed. The path and the
        // Boolean are always written.
        if (testCreateFile != null) {
            putTraceValue("systemFailFilePathTestCreateError", testCreateFile.toString())
        }
    }

    fun reportIfSampled() {
        try {
            // A trace that is not sampled is not reported, but the consumer registered in
            // resetTrace is still released on this path.
            if (getSampleTimer().asValue().get() as Boolean) {
                reportTrace()
            } else {
                FileRefCounter.release(Action.DELETE, deleteFileConsumer)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ServiceRegistry.logService.logFatal("cameraanalysis", e.toString())
        }
    }

    fun reportTrace() {
        try {
            val trace = traceJson
            if (trace != null) {
                // Common fields and takeTEnd are written before the key snapshot so that they are
                // part of the reported copy.
                fillCommonFields()
                getTimer("traceStart").asValue().observe(Consumer<Long> {
                    if (it != -1L) {
                        putTraceValue("takeTEnd", it)
                    }
                })
                val keys = ArrayList<String>()
                // Keys are collected under the trace's lock, and a copy built from them is
                // reported. Later writes to traceJson therefore do not change the reported object.
                synchronized(trace) {
                    val iterator = trace.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        keys.add(key)
                    }
                }
                val reportInfo = JSONObject(trace, keys.toTypedArray())
                EventReporter.reportEvent("take_photo_trace", reportInfo)
                Logger.instance.logDebug("take_photo_trace", reportInfo.toString())
            }
            // Runs whether or not a trace existed, matching the acquire in resetTrace.
            FileRefCounter.release(Action.DELETE, deleteFileConsumer)
        } catch (e: Throwable) {
            e.printStackTrace()
            ServiceRegistry.logService.logFatal("cameraanalysis", e.toString())
        } finally {
            // Cached source values are logged after every report attempt, including ones that
            // threw.
            logAndClearTimers()
        }
    }

    private var isFirstTake: Boolean? = null

    private fun fillCommonFields() {
        putTraceValue("isUnobstructed", if (WatermarkHelper.isBuildingWatermarkSelected()) 1 else 0)
        putTraceValue("isFirstTake", if (isFirstTake == true) 1 else 0)
        // isWideAngle carries the camera compatibility level as returned, not a 0/1 flag.
        putTraceValue("isWideAngle", CameraCompatManager.getCameraCompatLevel())
        // Cached entries are copied after the three fixed fields above but before resolution. A
        // cached key named isFirstTake, isUnobstructed or isWideAngle would therefore replace the
        // computed value, while resolution always wins.
        val cacheJsonKeys = singleCacheJson.keys()
        while (cacheJsonKeys.hasNext()) {
            val key = cacheJsonKeys.next()
            try {
                val value = singleCacheJson.opt(key)
                putTraceValue(key, value)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        val quality = ResolutionUtil.getQualityLevel()
        putTraceValue("resolution", quality)
    }

    /**
     * Registered with FileRefCounter in resetTrace and released at report time. Each File it
     * receives has its path appended through recordDeletePath.
     */
    private val deleteFileConsumer = Consumer<File> { recordDeletePath(it.path) }
}
