/*
 * Connects a voice-input view to a speech recognizer. The view's callbacks start, stop or cancel
 * recording, and the recognizer, dialog and lifecycle callbacks reset the view afterwards. Before
 * each start, a chain of checks runs in order, and the first one that fails blocks the start. A
 * failing check may launch async work, such as a permission request, a credential fetch or a
 * recognizer start, but the current press stays blocked even when that work succeeds. The toast
 * and the loading dialog are kept in fields so later callbacks can cancel or dismiss them, and an
 * activity pause or destroy stops the current input.
 */
package com.calvelin.xcamera.ui.voice

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.core.util.Supplier
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.dialogs.base.BaseDialog.BaseDialogListener
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.PermissionDescPopup
import com.calvelin.xcamera.ui.camera.picNew.widget.CameraTipHelper
import com.calvelin.xcamera.util.createAlertToast
import com.calvelin.xcamera.util.requestSync
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.speechrecognition.config.AudioPermissionChecker
import java.io.File
import java.util.concurrent.Callable
import xhey.com.common.utils.CommonUtils.DeviceInfoUtil
import xhey.com.common.utils.CommonUtils.NetworkUtils2
import xhey.com.common.utils.FileProxy

/**
 * The window is read through the supplier only when the microphone usage popup is shown.
 */
class VoiceInputControllerManager(
    activity: FragmentActivity,
    val bind: VoiceViewActions,
    val voiceMeditor: VoiceRecognizer2,
    private val appConfigManager: TencentAuthManager,
    val onStartInpuListener: Runnable,
    val window: Supplier<Window>
) : LifecycleEventObserver, BaseDialogListener, VoiceListener {
    val activity: FragmentActivity = activity
    /**
     * The last toast shown, kept so a new toast, an input start or a pause can cancel it first.
     */
    private var toast: Toast? = null
    private val tag = "VoiceInputControllerMan"
    /**
     * Loading dialog shown while credentials are fetched; it is set back to null on dismiss and
     * when the fetch callback ends.
     */
    private var dialog: LoadingDialogFragment? = null

    // 临时的文件，用于测试本地空闲储存是否够
    private val spaceTestFile: File = FileProxy(activity.filesDir, "spacetest.tmp")

    init {
        if (!spaceTestFile.exists()) {
            // Makes sure the path queried by interceptSpace exists.
            spaceTestFile.createNewFile()
        }
        // Lets onStateChanged react when the activity pauses or is destroyed.
        activity.lifecycle.addObserver(this)
        // A user cancel drops the recognizer's current work and leaves the input disabled with no
        // loading shown.
        bind.setOnCancelListener {
            cancelToast()
            ServiceRegistry.logService.logInfo(tag, "request transform cancel")
            voiceMeditor.cancel()
            bind.setInputEnabled(false)
            bind.setLoading(false)
        }

        // intercept order: permission, network, storage space, app config, app init
        bind.setOnInterceptStartInputListener(this.interceptStartInput())

        // Starting input notifies the external listener first, then starts the wave and the
        // recording and shows loading.
        bind.setOnStartInputListener {
            ServiceRegistry.logService.logInfo(tag, "voice mediator start")
            onStartInpuListener.run()
            cancelToast()
            bind.startWave()
            voiceMeditor.startRecording()
            bind.setLoading(true)
        }

        // Recording stops but loading and the transform text stay visible; onError and
        // onRecognized are the callbacks that hide them.
        bind.setOnStartDiscernListener {
            cancelToast()
            ServiceRegistry.logService.logInfo(tag, "stop voice")
            bind.showTransformText()
            bind.setLoading(true)
            bind.stopWave()
            voiceMeditor.stopRecording()
        }

        // Too-short input is discarded with cancel rather than stopRecording, and the user is told
        // with a toast.
        bind.setOnShortInputListener {
            ServiceRegistry.logService.logInfo(tag, "voice onToShortInput")
            bind.stopWave()
            voiceMeditor.cancel()
            showToast("说话时间太短")
        }

        // A timeout re-enables input, while a cancel leaves it disabled.
        bind.setOnTimeoutListener {
            cancelToast()
            bind.setInputEnabled(true)
        }
    }

    private fun interceptStartInput(): Callable<Boolean> {
        return Callable {
            // The || operator short-circuits. For example, with no network, interceptSpace,
            // interceptAppConfig and interceptAppInit are skipped, so no credential fetch or
            // recognizer start happens on that press.
            interceptPermission() || interceptNetwork() || interceptSpace() || interceptAppConfig() || interceptAppInit()
        }
    }
    private fun interceptSpace() : Boolean {
        val availableSpaceMB = DeviceInfoUtil.getAvailableSpace(spaceTestFile.path)
        // Only values 1 to 9 block the start. A value of 5 shows a toast and returns true, while
        // 0, a negative value, or 10 and above let the chain continue.
        if (availableSpaceMB in 1..9) {
            // 可用存储空间小于10
            ServiceRegistry.logService.logInfo(tag, "onInterceptSpace return true")
            showToast("本地空间不足")
            return true
        }
        return false
    }

    private fun interceptAppInit(): Boolean {
        try {
            // The return value is taken before the finally block runs. When not recording it is
            // true, so this press is blocked even though the recognizer is started below. When
            // recording it is false and the start goes ahead.
            return !voiceMeditor.isRecording()
        } finally {
            if (!voiceMeditor.isRecording()) {
                // A null auth only logs an error; the recognizer is not started and the press
                // stays blocked.
                val value = appConfigManager.tencentAuth
                if (value == null) {
                    ServiceRegistry.logService.logError(tag, "onInterceptAppInit  it = null ", null)
                }
                if (value != null) {
                    voiceMeditor.startRecognition(
                        value.appId,
                        value.tmpSecretId,
                        value.tmpSecretKey,
                        value.token
                    )
                    bind.resetInput()
                }
                // This is logged whenever not recording, also when the auth was null.
                ServiceRegistry.logService.logInfo(tag, "onInterceptAppInit return true")
            }
        }
    }

    private fun interceptAppConfig(): Boolean {
        // The finally block runs after either return. So whenever the auth is invalid and no
        // earlier fetch is still in flight, a loading dialog is shown and a fetch starts.
        try {
            val isDisposed = appConfigManager.disposable
            // A fetch whose subscription is not yet disposed blocks the start without launching
            // another fetch.
            if (isDisposed != null && !isDisposed.isDisposed) {
                ServiceRegistry.logService.logInfo(tag, "onInterceptAppConfig isDisposed return true");
                return true
            }
            return !appConfigManager.isAuthValid()
        } finally {
            // disposable?.isDisposed != false is true when there is no subscription or it is
            // already disposed. A null subscription passes, while a live one skips the fetch.
            if (!appConfigManager.isAuthValid() && appConfigManager.disposable?.isDisposed != false) {
                // The dismiss override clears the field no matter which path dismisses the dialog.
                dialog = object : LoadingDialogFragment(false) {
                    override fun onDismiss(dialog: DialogInterface) {
                        super.onDismiss(dialog)
                        this@VoiceInputControllerManager.dialog = null
                    }
                }
                dialog?.show(activity)
                ServiceRegistry.logService.logInfo(tag, "start update app config ")
                appConfigManager.fetchTencentAuth({
                    try {
                        ServiceRegistry.logService.logInfo(tag, "update app config it is $it")
                        // The dialog is dismissed only while it has a fragment manager. The catch
                        // stops a failure here from skipping the recognizer start below.
                        if (dialog?.fragmentManager != null) {
                            dialog?.dismissAllowingStateLoss()
                        }
                        dialog = null
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    if (it != null) {
                        // Any earlier recognizer is released before one is started with the fresh
                        // credentials.
                        voiceMeditor.release()
                        voiceMeditor.startRecognition(it.appId, it.tmpSecretId, it.tmpSecretKey, it.token)
                        ServiceRegistry.logService.logInfo(tag, "voice mediator start by app config init")
                        bind.resetInput()
                    } else {
                        // A null result leaves the recognizer untouched and the input as it was.
                        showToast("网络不佳")
                    }
                })
                ServiceRegistry.logService.logInfo(tag, "onInterceptAppConfig return true")
            }
        }
    }

    private fun interceptNetwork(): Boolean {
        val isConnected: Boolean = NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)
        if (!isConnected) {
            showToast("网络不佳")
            ServiceRegistry.logService.logInfo(tag, "onInterceptNetWork return true")
        }
        return !isConnected
    }

    private fun interceptPermission(): Boolean {
        if (!AudioPermissionChecker.hasRecordAudioPermission(activity)) {
            // The request is handled asynchronously and this branch returns true at once, so the
            // press that triggers the request is always blocked.
            RxPermissions(activity).requestSync(activity, Manifest.permission.RECORD_AUDIO)
                .filter { result ->
                    when (result.getRequestCode()) {
                        // Code 0 with a permission shows the usage popup and code 2 removes it.
                        // Only code 1 passes the filter to doOnNext.
                        0 -> {
                            if (result.getPermission() != null) {
                                PermissionDescPopup.showPopup(activity, window.get(), "麦克风权限使用说明", "用于在录制视频、语音转文字等过程中记录声音")
                            }
                        }
                        2 -> {
                            PermissionDescPopup.dismiss(activity)
                        }
                        1 -> {
                            return@filter true
                        }
                    }
                    return@filter false
                }
                .doOnNext {
                    // A missing or denied permission shows a tip pointing to system settings. A
                    // granted one needs no action here.
                    if (it.getPermission()?.granted != true) {
                        ServiceRegistry.logService.logInfo(tag, "request RECORD_AUDIO false")
                        CameraTipHelper.createPopup(activity, "无法语音，请进入系统[设置]>[应用管理]>[" + activity.resources.getString(R.string.app_name) + "] 中打开录音权限", "soundRecordPermission").show()
                    }
                }
                .subscribe()
            ServiceRegistry.logService.logInfo(tag, "onInterceptPermission return true")
            return true
        }
        return false
    }

    private fun cancelToast() {
        toast?.cancel()
    }

    private fun showToast(content: String) {
        cancelToast()
        // The toast is stored so cancelToast can remove it; its offset is -100 converted by
        // toFloatDimen.
        toast = activity.createAlertToast(content, 0, -100f.toFloatDimen().toInt())
    }

    /**
     * Logs the error, resets the view and releases the recognizer, which onError does not do.
     */
    override fun onRecognized(error: VoiceError) {
        ServiceRegistry.logService.logError(tag, "onError =$error", null);
        bind.hideTransformText()
        bind.setInputEnabled(false)
        bind.setLoading(false)
        voiceMeditor.release()
    }

    override fun onError(id: Int, result: String) {
        ServiceRegistry.logService.debug(tag, "onEndVoice id=$id  result=$result");
        bind.hideTransformText()
        bind.setInputEnabled(false)
        bind.setLoading(false)
        // Only an empty result shows the retry toast; otherwise the view is just reset.
        if (result.isEmpty()) {
            showToast("识别失败,请重试")
        }
    }

    override fun onStart() {
        ServiceRegistry.logService.debug(tag, "onCancel ");
        bind.hideTransformText()
        bind.setInputEnabled(false)
        bind.setLoading(false)
    }

    override fun onFinished() {
        bind.setLoading(false)
        // Recording is stopped before the recognizer is released.
        voiceMeditor.stopRecording()
        releaseRecognizer()
    }

    private fun releaseRecognizer() {
        voiceMeditor.release()
    }

    override fun onStateChanged(value: Int) {
        // The value is scaled only for the log: 45 logs 0.45 while setSpeed receives 45.
        val newValue = value * 1F / 100F
        ServiceRegistry.logService.debug(tag, "onVoiceProgress new value=$newValue");
        bind.setSpeed(value)
    }

    /**
     * While the dialog is shown, the status view is hidden and any input in progress is stopped.
     */
    override fun onShow() {
        cancelToast()
        bind.setStatus(View.GONE)
        bind.setLoading(false)
        bind.stopWave()
        bind.hideTransformText()
        bind.setInputEnabled(false)
        voiceMeditor.stopRecording()
    }

    override fun onDismiss() {
        bind.setStatus(View.VISIBLE)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            cancelToast()
            // Reuses onStart to hide the transform text and end the held input when the activity
            // pauses.
            onStart()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // On destroy, recording stops and the recognizer is released.
            cancelToast()
            voiceMeditor.stopRecording()
            releaseRecognizer()
        }
    }
}
