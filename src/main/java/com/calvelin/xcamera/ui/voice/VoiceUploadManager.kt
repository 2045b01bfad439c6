/*
 * Uploads a recorded voice file and its recognized text to OSS, one cached VoiceResult at a time.
 * setState queues a resultID on a dedicated HandlerThread, whose handler runs uploadRecord and
 * blocks until the completion Runnable fires or 20 seconds pass, so the next ID waits.
 * uploadRecord applies a sampling gate, marks the record UPLOADDING and zips both uploads;
 * UploadCallback then deletes record and file when either upload succeeds, or resets the state to
 * NONE. The cache holds the state and file path for each ID.
 */
package com.calvelin.xcamera.ui.voice

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.OSSResult
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.oss.OssUploadManager
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.util.FileUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.io.File
import xhey.com.common.utils.FileProxy

class VoiceUploadManager(private var context: Context, cache:VoiceResultList) :VoiceRecorderFiles{

    var cache: VoiceResultList = cache
        private set

    private val tag = "DefaultVoiceFileManager"
    /**
     * Monitor for the done flag and for the wait/notify hand-off between the completion Runnable
     * and the handler thread.
     */
    private var lock = Object()

    private var handler: Handler

    init {
        val thread = HandlerThread("voiceUpLoad")
        thread.start()
        handler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    MSG_id_upload_record -> {
                        // The flag covers the case where uploadRecord calls the Runnable before
                        // returning, as on the sampling or missing-file paths: done is already
                        // true, so the wait is skipped.
                        var done = false
                        uploadRecord(msg.obj as Int){
                            synchronized(lock){
                                done = true
                                lock.notify()
                            }
                        }
                        // 等待上传结束，最长 20 秒
                        synchronized(lock) {
                            // After a timeout the handler moves on to the next message even if the
                            // uploads are still running, and their callbacks still update the
                            // cache later.
                            if (!done) lock.wait(20000L)
                        }
                    }
                }
            }
        }
    }

    /**
     * getResult removes the entry from the store as well as returning it, so this drops both the
     * record and its audio file; an unknown ID does nothing.
     */
    override fun deleteRecordFile(resultID:Int){
        val peek = cache.getResult(resultID)
        if(peek!=null){
            FileUtil.deleteFileByPath(peek.resultSourceVoiceFile)
        }
    }

    private  fun uploadRecord(resultID:Int, runnable: Runnable){
        // Sampling gate: a stored value of 30 gives 0.3, and against a level value of 0.5 the
        // check fails, so the record and file are deleted without uploading; a stored 60 (0.6)
        // would proceed.
        val randomNum = PrefsStore.getSpeedUploadSource() / 100f
        val prob = ServiceRegistry.performanceService.getLevel().asValue().get()
        if (randomNum >= prob) {
            val data = cache.peekResult(resultID)
            if(data==null){
                runnable.run()
            }
            data?.also {
                val resultSourceVoiceFile = FileProxy(data.resultSourceVoiceFile)
                if (resultSourceVoiceFile.exists()) {
                    // Marked UPLOADDING before the uploads start; the failure paths below set it
                    // back to NONE.
                    cache.addResult(it.resultID, it.resultText, ResultState.UPLOADDING.ordinal,data.resultSourceVoiceFile)
                    try {
                        // zip pairs the single value emitted by each upload and OrCombiner merges
                        // them, so true plus false still counts as success; the catch only sees
                        // exceptions thrown synchronously within this call.
                        Observable.zip(uploadFileObservable(resultSourceVoiceFile),
                                uploadTextObservable(it),
                                OrCombiner)
                                .doOnNext(UploadCallback(it,this,resultID,runnable))
                                .subscribe()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        ServiceRegistry.logService.e(tag, "uoload failt =  $e")
                        cache.addResult(it.resultID, it.resultText, ResultState.NONE.ordinal,data.resultSourceVoiceFile)
                        runnable.run()
                    }
                }else{
                    // With the audio file gone there is nothing to upload, so the cached record is
                    // dropped as well.
                    deleteRecordFile(resultID)
                    ServiceRegistry.logService.e(tag, "uoload file $resultID is error file is not exits")
                    runnable.run()
                }
            }
        } else {
            ServiceRegistry.logService.e(tag, "uoload file probability nothing")
            deleteRecordFile(resultID)
            runnable.run()
        }
    }

    /**
     * Emits one Boolean from the OSS callback, true on success; the object name comes from
     * VoiceRecorderFiles.getRecorderName.
     */
    private fun uploadFileObservable(file: File): ObservableSource<Boolean> {
        return Observable.create(
                ObservableOnSubscribe<Boolean> { emitter ->
                    OssUploadManager.getUploader(TodayApplication.appContext) { it.uploadFileAsync(VoiceRecorderFiles.getRecorderName(file), file.path, object :OSSCompletedCallback<OSSRequest,OSSResult>{
                        override fun onSuccess(request: OSSRequest?, result: OSSResult?) {
                            ServiceRegistry.logService.logInfo(tag, "uoload file onSuccess $request    $result")
                            emitter.onNext(true)
                        }

                        override fun onFailure(request: OSSRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                            ServiceRegistry.logService.e(tag, "uoload file onFailure $request    $clientException   $serviceException")
                            emitter.onNext(false)
                        }
                    }) }
                }
        )
    }
    private fun uploadTextObservable(voiceResult: VoiceResult): ObservableSource<Boolean> {
        return Observable.create(
                ObservableOnSubscribe<Boolean> { emitter ->
                    OssUploadManager.getUploader(TodayApplication.appContext) {
                        // Uploads the text as UTF-8 bytes under the key
                        // VoiceRecorderFiles.getRecorderPath gives for the audio file.
                        it.uploadBytesAsync(VoiceRecorderFiles.getRecorderPath(FileProxy(voiceResult.resultSourceVoiceFile)), voiceResult.resultText.toByteArray(),
                                object :OSSCompletedCallback<OSSRequest,OSSResult>{
                                    override fun onSuccess(request: OSSRequest?, result: OSSResult?) {
                                        ServiceRegistry.logService.logInfo(tag, "uoload text onSuccess $request    $result")
                                        emitter.onNext(true)
                                    }

                                    override fun onFailure(request: OSSRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                                        ServiceRegistry.logService.e(tag, "uoload text onFailure $request    $clientException   $serviceException")
                                        emitter.onNext(false)
                                    }
                                })
                    }
                }
        )
    }

    override fun setState(resultID: Int) {
        // Sent to the front of the queue, so a newly requested ID runs before IDs already waiting;
        // the Int is boxed into msg.obj and cast back in handleMessage.
        val message = Message.obtain(handler,MSG_id_upload_record,resultID)
        handler.sendMessageAtFrontOfQueue(message)
    }

    private object OrCombiner : BiFunction<Boolean, Boolean, Boolean> {
        override fun apply(first: Boolean, second: Boolean): Boolean {
            return first || second
        }
    }

    private class UploadCallback constructor(private val voiceResult: VoiceResult,private val manager:VoiceUploadManager,private val index:Int,private val runnable: Runnable) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            onUploadResult(t)
        }

        /**
         * Success removes the cached record and its file; failure sets the state back to NONE and
         * keeps both. Each path runs the Runnable to release the waiting handler.
         */
        private fun onUploadResult(src: Boolean) {
            if (src) {
                // 上传完成
                manager.deleteRecordFile(voiceResult.resultID)
                runnable.run()
            } else {
                manager.cache.addResult(voiceResult.resultID, voiceResult.resultText, ResultState.NONE.ordinal,voiceResult.resultSourceVoiceFile)
                runnable.run()
            }
        }
    }

    companion object{

        private var instance:VoiceUploadManager? = null

        /**
         * Lazily creates one manager backed by a new VoiceRecordStore; the context from the first
         * call is kept and later ones are ignored.
         */
        fun getInstance(context: Context):VoiceUploadManager{
            if(instance==null){
                instance = VoiceUploadManager(context,VoiceRecordStore())
            }
            return instance!!
        }

        private const val  MSG_id_upload_record = 2

    }



}
