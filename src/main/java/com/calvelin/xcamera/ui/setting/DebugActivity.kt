/*
 * Debug settings screen: each control either writes a preference or static value right away, or,
 * for the encryption and host labels, only changes its text until the confirm button reads the
 * labels back into PrefsStore, clears the server IP list and logs out of the work group. One
 * button watches LocationService availability and shows a loading dialog through the paired
 * showLoadingDialog/hideLoadingDialog helpers, which share the loadingDialog and loadingShown
 * fields. Other controls change the location rate, the local camera API, mock navigation and a
 * crash trigger.
 */
package com.calvelin.xcamera.ui.setting

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.services.Navigator
import com.calvelin.android.framework.services.ProviderService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.camera.managers.FloatWindowManager
import com.calvelin.xcamera.data.model.bean.ServerIpWrapper
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.location.LocationService
import com.calvelin.xcamera.ui.setting.debug.DebugGraffitiActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.showToast
import com.calvelin.xcamerasdk.managers.CameraCompatManager
import com.calvelin.xcamerasdk.util.Check
import com.calvelin.xcamerasdk.util.camera.CameraConstants

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

open class DebugActivity : FragmentActivity() {

    /**
     * Non-null only while a dialog from showLoadingDialog is up; hideLoadingDialog sets it back to
     * null so the next call can create a fresh one.
     */
    var loadingDialog: LoadingDialogFragment? = null
    /**
     * Set and cleared together with loadingDialog; hideLoadingDialog needs both before it
     * dismisses.
     */
    private var loadingShown = false

    /**
     * These two label texts also hold state: the encryption label's current text is the only
     * record of the choice until confirm is pressed.
     */
    private val encryptionOnText = "加密"
    private val encryptionOffText = "不加密"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        findViewById<AppCompatImageView>(R.id.aivBackDebug).setOnClickListener {
            finish()
        }
        // A missing key reads as checked, because the default passed is true.
        findViewById<CheckedTextView>(R.id.preview_improved).isChecked = PrefsStore.getBooleanByKeyOrDefault(R.string.debug_preview_improved,true)
        findViewById<CheckedTextView>(R.id.preview_improved).setOnClickListener {
            // The box is toggled first and the new state is saved right away, so this option needs
            // no confirm step.
            findViewById<CheckedTextView>(R.id.preview_improved).toggle()
            PrefsStore.setBooleanByKey(R.string.debug_preview_improved,findViewById<CheckedTextView>(R.id.preview_improved).isChecked)
        }
        findViewById<AppCompatTextView>(R.id.atvEncryption).text= if(PrefsStore.WorkGroupSettings.isDataEncryption()) encryptionOnText else encryptionOffText
        findViewById<AppCompatTextView>(R.id.atvHost).text=PrefsStore.WorkGroupSettings.getLocalHost()
        findViewById<AppCompatTextView>(R.id.atvEncryption).setOnClickListener {
            // Flips the label text only; nothing is saved until atvConfirm runs.
            if(TextUtils.equals(encryptionOnText,findViewById<AppCompatTextView>(R.id.atvEncryption).text.toString())){
                findViewById<AppCompatTextView>(R.id.atvEncryption).text = encryptionOffText
            }else{
                findViewById<AppCompatTextView>(R.id.atvEncryption).text = encryptionOnText
            }
        }
        findViewById<Button>(R.id.btn_graffiti).setOnClickListener {
            startActivity(Intent(this,DebugGraffitiActivity::class.java))
        }
        findViewById<Button>(R.id.btn_anti_fake_confirm).setOnClickListener {
            // The field text is copied on each click with no check of its content.
            CameraConstants.defaultText = findViewById<EditText>(R.id.et_anti_fake_code).text.toString()
        }

        findViewById<AppCompatTextView>(R.id.atvHost).setOnClickListener {
            // Any text other than the test host, such as a custom host loaded from prefs, switches
            // to the test host, so a custom host becomes the test host after one click and the
            // main host after a second.
            if(TextUtils.equals(TodayApplication.appContext.getString(R.string.main_test_host_url),findViewById<AppCompatTextView>(R.id.atvHost).text.toString())){
                findViewById<AppCompatTextView>(R.id.atvHost).text = TodayApplication.appContext.getString(R.string.main_host_url)
            }else{
                findViewById<AppCompatTextView>(R.id.atvHost).text = TodayApplication.appContext.getString(R.string.main_test_host_url)
            }
        }

        // The safe call skips wiring when the layout has no debug_tool view.
        findViewById<Button>(R.id.debug_tool)?.setOnClickListener {
            FloatWindowManager.getInstance().requestOverlayPermission(this)
        }
        findViewById<AppCompatButton>(R.id.atvConfirm).setOnClickListener {
            // Encryption is taken from the label text, so it is true only if the label shows
            // encryptionOnText at this moment.
            if(TextUtils.equals(encryptionOnText,findViewById<AppCompatTextView>(R.id.atvEncryption).text.toString())){
                PrefsStore.WorkGroupSettings.setDataEncryption(true)
            }else{
                PrefsStore.WorkGroupSettings.setDataEncryption(false)
            }
            PrefsStore.WorkGroupSettings.setLocalHost(findViewById<AppCompatTextView>(R.id.atvHost).text.toString())
            // Along with the host and encryption values, this stores a restart marker, clears the
            // saved server IP list and logs out, and the toast asks the user to kill and restart
            // the app.
            PrefsStore.WorkGroupSettings.setRestartState("ReStart")
            PrefsStore.WorkGroupSettings.setServerIpList(null as ServerIpWrapper?)
            WorkGroupManager.getInstance().logout()
            ToastUtils.showCustomToast("滑动杀死app，重启app设置生效")
        }
        findViewById<Button>(R.id.buttonTest).setOnClickListener {
            // Results are moved to the main thread so the dialog and toasts touch views safely.
            // The dialog appears on subscribe and is hidden on both the success and error paths,
            // so it never stays up after a result.
            ServiceLocator.getInstance(LocationService::class.java).observeAvailability()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        showLoadingDialog()
                    }.subscribe({
                        hideLoadingDialog()
                        if(it) {
                            showToast("切换成功")
                        }else{
                            showToast("切换失败")
                        }
                    },{
                        hideLoadingDialog()
                        showToast("切换失败")
                    }).attachNoOp(this)
        }
        findViewById<AppCompatTextView>(R.id.atvLocConfirm).setOnClickListener { _ ->
            if(TextUtils.isEmpty(findViewById<AppCompatEditText>(R.id.atvLocRate).text.toString())){
                ToastUtils.showCustomToast("请输入数字")

            }else{
                try {
                    // For example, "12" sets outputTexture to 12, while letters or a number too
                    // large for an Int throw NumberFormatException.
                    val rate = findViewById<AppCompatEditText>(R.id.atvLocRate).text.toString().toInt()
                    TodayApplication.getApplicationModel().outputTexture = rate
                    ToastUtils.showCustomToast("已经生效")

                    // The current location type is set again to its own value, then five seconds
                    // later ProviderService is attached and at once detached on the main thread.
                    TodayApplication.getApplicationModel().setLocationType(TodayApplication.getApplicationModel().getLocationType())
                    AndroidSchedulers.mainThread().scheduleDirect({
                        ServiceLocator.getInstance(ProviderService::class.java).onAttach(this)
                        ServiceLocator.getInstance(ProviderService::class.java).onDetach(this)
                    }, 5, TimeUnit.SECONDS)
                } catch (e: NumberFormatException) {
                    // non-numeric input is ignored
                }
            }
        }
        // Integer.MIN_VALUE counts as no value, so the field stays empty until a rate has been
        // set.
        if(TodayApplication.getApplicationModel().outputTexture != Integer.MIN_VALUE){
            findViewById<AppCompatEditText>(R.id.atvLocRate).setText("" + TodayApplication.getApplicationModel().outputTexture)
        }


        if(null != Build.SUPPORTED_ABIS){
            findViewById<AppCompatTextView>(R.id.atvCpuType).visibility = View.VISIBLE
            val abiText = StringBuilder()
            abiText.append("支持的cpu架构：")
            // Each ABI is followed by "|", so two ABIs a and b give "a|b|" after the prefix.
            for (item in Build.SUPPORTED_ABIS) {
                abiText.append(item)
                abiText.append("|")
            }
            findViewById<AppCompatTextView>(R.id.atvCpuType).text = abiText.toString()
            findViewById<AppCompatTextView>(R.id.atvCpuType).setOnClickListener(CrashClickListener)
        }
        findViewById<Button>(R.id.btn_change_local_debug_camera_api).setOnClickListener {
            val api = (findViewById<EditText>(R.id.local_camera_api))?.text?.toString()?:""
            // Allowed values are empty, "1", "6" and "8"; for example "2" is rejected with a toast
            // and not saved.
            if (!Check.isEmpty(api) && api != "1" && api != "6" && api != "8") {
                ToastUtils.showCustomToast("请填写1，6，8 或者不填")
                return@setOnClickListener
            }
            // "6" also needs legacy camera compatibility on this device.
            if (api == "6" && !CameraCompatManager.getInstance().isLegacyCameraCompat) {
                ToastUtils.showCustomToast("该手机不支持camera6")
                return@setOnClickListener
            }
            PrefsStore.setLocalDebugCameraApi(api)
            ToastUtils.showCustomToast("设置成功，杀掉app 重新启动")
        }
        findViewById<Button>(R.id.button_mock_location).setOnClickListener {
            // Navigator is attached to this activity before setRange is given its fixed pair of
            // values.
            ServiceLocator.getInstance(Navigator::class.java).attach(this)
            ServiceLocator.getInstance(Navigator::class.java).setRange(1623314848000, 1623314968000)
        }
    }

    protected fun showLoadingDialog() {
        // Calls made while a dialog is showing do nothing, so repeated subscribes cannot stack
        // dialogs.
        if (loadingDialog == null) {
            loadingShown = true
            loadingDialog = LoadingDialogFragment()
            loadingDialog?.show(this)
        }
    }

    protected fun hideLoadingDialog() {
        // Dismisses only when both fields mark a dialog shown, then resets them so a later show
        // works again.
        if (loadingDialog != null && loadingShown) {
            loadingDialog?.dismiss()
            loadingDialog = null
            loadingShown = false
        }
    }

    // Deliberately throws an ArithmeticException for testing
    private object CrashClickListener : View.OnClickListener {

        /**
         * The toast is requested before the division, so its message is queued before the
         * exception is thrown on the click.
         */
        override fun onClick(v: View) {
            ToastUtils.showCustomToast("异常抛出")
            val unused = 1 / 0
        }
    }
}
