/*
 * Connects the speech recognition manager's callbacks to the voice input UI, result cache, file
 * manager and record bundle. Construction registers the proxy as the manager's listener and as an
 * observer of the activity lifecycle. Each recognition callback is posted onto the handler and
 * fanned out: a status 2 result is cached under a key from text and file path, written into the
 * VoiceBundleRecord and emitted as a Bundle, and errors are recorded and emitted the same way. The
 * listener is cleared on destroy or release(); the factories wire one VoiceInputControllerManager
 * in as both voice callback and dialog listener.
 */
package com.calvelin.xcamera.ui.voice

import android.os.Bundle
import android.os.Handler
import android.view.Window
import androidx.core.util.Consumer
import androidx.core.util.Supplier
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.calvelin.speechrecognition.SpeechRecognitionManager
import com.calvelin.speechrecognition.exception.SpeechRecognitionException
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.binding.VoiceInputBinding
import com.calvelin.xcamera.binding.VoiceInputPanelBaseBinding
import com.calvelin.xcamera.services.ServiceRegistry
import xhey.com.common.utils.FileProxy

class RemoteVoiceServiceProxy(

    private val activity: FragmentActivity,

    /**
     *  语音结果缓存。
     */
    val cacheController: VoiceResultList,

    /**
     *  管理语音录音文件。
     */
    val voiceFileManager: VoiceRecorderFiles,

    /**
     *  语音识别相关的服务回调。
     */
    val voiceCallback: VoiceListener,

    /**
     *  语音识别相关的界面事件。
     */
    private val iiMeListener: BaseDialog.BaseDialogListener,

    /**
     *  语音识别相关的记录，存储录音文件名或语音识别的结果。
     */
    val voiceBundleRecord: VoiceBundleRecord,

    /**
     *  语音文字的获取结果。
     */
    val textResult: Consumer<String>,

    /**
     *  语音识别中的记录结果。
     */
    val onSpeechResult: Consumer<Bundle>,

    ) : LifecycleEventObserver, SpeechRecognitionManager.RecognitionListener, BaseDialog.BaseDialogListener {

    private val TAG = "RemoteVoiceServiceProxy"

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the proxy, so
     * every recognition callback below runs on that thread rather than on the one the manager
     * calls from.
     */
    private val handler = Handler()

    /**
     * The listener stays set until ON_DESTROY or release() clears it.
     */
    init {
        activity.lifecycle.addObserver(this)
        SpeechRecognitionManager.getInstance().setListener(this)
    }

    override fun onStatusChanged(status: Int) {
        handler.post { voiceCallback.onStateChanged(status) }
    }

    override fun onResult(status: Int, result: String, filepath: String, time: Long) {
        handler.post {

            // Runs before the status check, so the text is delivered for every status, not only
            // for status 2.
            textResult.accept(result)

            ServiceRegistry.logService.logInfo(
                TAG, "onSpeechRecognitionResult() called with: status = $status, result = $result, filepath = $filepath"
            )
            if (status == 2) {
                // The cache, the voice callback and the file manager all receive the same key, so
                // the entry can be matched across them.
                val key = resultKey(result, filepath)
                cacheController.addResult(key, result, 2, filepath)
                voiceCallback.onError(key, result)

                voiceFileManager.setState(key)

                voiceBundleRecord.setRecordingFile(VoiceRecorderFiles.getRecorderName(FileProxy(filepath)))
                voiceBundleRecord.setRecognitionResult(VoiceRecorderFiles.getRecorderPath(FileProxy(filepath)))

                voiceBundleRecord.setResultTime(time)
                // endRecording gets true when the recognized text is empty; the bundle is emitted
                // only after the record has been filled.
                voiceBundleRecord.endRecording(result.isEmpty())


                speechResult()
            } else if (status == 1) {
                voiceCallback.onStart()
            } else {
                ServiceRegistry.logService.e(
                    TAG,
                    "onSpeechRecognitionResult RECOGNITION_EXCEPTIONTYPE "
                )
            }
        }

    }

    private fun speechResult() {
        onSpeechResult.accept(voiceBundleRecord.getBundle())
    }

    /**
     * 结果缓存的key
     */
    fun resultKey(result: String, filepath: String): Int {
        // Combines both hash codes with Int arithmetic that wraps on overflow, so keys can be
        // negative; for example result "a" (hash 97) gives 3007 plus the file path's hash.
        return result.hashCode() * 31 + filepath.hashCode()
    }


    override fun onError(speechRecognitionException: SpeechRecognitionException) {
        handler.post {
            ServiceRegistry.logService.e(
                TAG,
                "onSpeechRecognitionStatus ${speechRecognitionException.toString()}"
            )

            // The error goes to the voice callback and into the record, then the record is closed
            // with false and emitted through onSpeechResult, like the success path.
            speechRecognitionException.also {
                val errorCode = it.code
                val msg = it.message
                voiceCallback.onRecognized(VoiceError(errorCode, msg))

                // 当前语音识别失败的错误存储。
                voiceBundleRecord.setMistakeCode(errorCode.toString())
                // A null message is stored as the text "null", since toString() on a nullable
                // value never returns null.
                voiceBundleRecord.setMistakeMsg(it.message.toString())
                voiceBundleRecord.endRecording(false)

                speechResult()
            }

        }
    }

    /**
     * Dialog show and dismiss events are passed straight to the listener given at construction.
     */
    override fun onShow() {
        iiMeListener.onShow()
    }

    override fun onDismiss() {
        iiMeListener.onDismiss()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_DESTROY is handled; unlike release(), it does not call
        // voiceCallback.onFinished().
        if (event == Lifecycle.Event.ON_DESTROY) {
            SpeechRecognitionManager.getInstance().setListener(null)
        }
    }

    /**
     * 生命周期管理
     */
    fun release() {
        SpeechRecognitionManager.getInstance().setListener(null)
        voiceCallback.onFinished()
    }


    companion object {

        /**
         * Each call builds a new cache and record but reuses the application-wide upload manager;
         * the record is shared by the recognizer and the proxy so both write to the same bundle,
         * and the controller serves as voiceCallback and dialog listener.
         */
        fun createWithBinding(
            activity: FragmentActivity,
            inputBinding: VoiceInputPanelBaseBinding,
            textResult: Consumer<String>,
            onStartInputListener: Runnable,
            onSpeechResult: Consumer<Bundle>, window: Supplier<Window>
        ): RemoteVoiceServiceProxy {

            // 语音缓存
            val cacheController = VoiceRecordStore()

            // 语音文件管理
            val voiceFileManager = VoiceUploadManager.getInstance(activity.application)

            // 语音录制各种参数管理
            val voiceBundleRecord = VoiceBundleRecord()

            //语音识别回调
            val voiceRecognizer = VoiceRecognizer(voiceBundleRecord)

            val inputControllerManager = VoiceInputControllerManager(activity, VoiceViewBinder(inputBinding)
                , voiceRecognizer, TencentAuthManager.instance
                , onStartInputListener, window
            )

            return RemoteVoiceServiceProxy(
                activity,
                cacheController,
                voiceFileManager,
                inputControllerManager,
                inputControllerManager,
                voiceBundleRecord,
                textResult,
                onSpeechResult,
            )
        }


        /**
         * Same wiring as createWithBinding, except the view is bound through VoiceViewBinder2 for
         * a VoiceInputBinding.
         */
        fun createWithInputBinding(activity: FragmentActivity, inputBinding: VoiceInputBinding
                                   , textResult: Consumer<String>
                                   , onStartInputListener: Runnable
                                   , onSpeechResult: Consumer<Bundle>, window: Supplier<Window>): RemoteVoiceServiceProxy {

            // 语音缓存
            val cacheController = VoiceRecordStore()

            // 语音文件管理
            val voiceFileManager = VoiceUploadManager.getInstance(activity.application)

            // 语音录制各种参数管理
            val voiceBundleRecord = VoiceBundleRecord()

            //语音识别回调
            val voiceRecognizer = VoiceRecognizer(voiceBundleRecord)

            val inputControllerManager = VoiceInputControllerManager(activity, VoiceViewBinder2(inputBinding)
                , voiceRecognizer, TencentAuthManager.instance
                , onStartInputListener, window
            )

            return RemoteVoiceServiceProxy(
                activity,
                cacheController,
                voiceFileManager,
                inputControllerManager,
                inputControllerManager,
                voiceBundleRecord,
                textResult,
                onSpeechResult,
            )
        }

        /**
         * Loads the stored records from a new VoiceRecordStore and passes each record's resultID
         * to the upload manager's setState; with no records nothing happens.
         */
        fun deleteAllVoiceFiles() {
            var cacheController = VoiceRecordStore()
            val list = cacheController.loadRecords()
            val voiceFileManager = VoiceUploadManager.getInstance(TodayApplication.appContext)
            for (info in list) {
                voiceFileManager.setState(info.resultID)
            }
        }

    }


}
