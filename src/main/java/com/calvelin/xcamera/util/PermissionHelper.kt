/*
 * Checks, requests and explains Android runtime permissions for the camera app, through static
 * helpers in a companion object. Checks go through ActivityCompat or ContextCompat, some using the
 * application context instead of a caller's context. Requests go through RxPermissions, and their
 * asynchronous results lead to popups or toasts when a permission is denied.
 * showPermissionRationale maps one denied permission to a popup or toast,
 * showPermissionDeniedDialog sums up camera and storage state in a toast, and the dialog helpers
 * send the user to the system permission page.
 */
package com.calvelin.xcamera.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.ui.PermissionDescPopup
import com.calvelin.xcamera.ui.camera.SplashActivity
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.camera.picNew.widget.CameraTipHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import xhey.com.common.utils.CommonUtils

/**
 * Holds no instance state; every helper lives in the companion object, so callers use them without
 * constructing this class.
 */
class PermissionHelper {

    companion object {

        private val storagePermissions = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        private val cameraPermissions = arrayOf<String>(
            Manifest.permission.CAMERA
        )

        private val locationPermissions = arrayOf<String>(
            Manifest.permission.ACCESS_COARSE_LOCATION,  // 对应android.permission-group.LOCATION，包含定位权限
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        /**
         * Send toast
         */
        private fun showToast(text: String?) {
            // showPermissionRationale and showPermissionDeniedDialog both show their text to the
            // user through this call.
            ToastUtils.showToast(text)
        }


        /**
         * Returns true only when the given context currently holds the permission; a null context
         * or permission throws NullPointerException through the !! operators rather than returning
         * false.
         */
        fun isPermissionGranted(context: Context?, permission: String?): Boolean {
            return ActivityCompat.checkSelfPermission(context!!, permission!!) == PackageManager.PERMISSION_GRANTED
        }
        /**
         * Runs the same check against TodayApplication.appContext, so it needs no Activity, as in
         * requestPermissions; a null permission still throws.
         */
        fun isPermissionGranted(permission: String?): Boolean {
            val context = TodayApplication.appContext
            return ActivityCompat.checkSelfPermission(context, permission!!) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * 是否有存储权限
         */
        fun hasStoragePermission(activity: Context?): Boolean {
            // Only WRITE_EXTERNAL_STORAGE is tested; READ_EXTERNAL_STORAGE is not consulted. The
            // Context? argument type selects the nullable overload above.
            return isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        /**
         * Returns true at once if the permission is granted. Otherwise it launches the system
         * request and returns false, and the outcome arrives later in the Activity's
         * onRequestPermissionsResult with the given requestCode. A null activity throws.
         */
        fun requestPermissionIfNeeded(activity: Activity?, permission: String, requestCode: Int): Boolean {
            if (ContextCompat.checkSelfPermission(activity!!, permission) == PackageManager.PERMISSION_GRANTED) {
                // 已经有权限了
                return true
            } else {
                // 检查是否需要显示权限说明
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
                } else {
                    // 不需要显示权限说明，直接请求权限
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
                }
            }
            return false
        }

        /**
         * 检查并请求权限，已全部授予时返回true
         */
        fun requestPermissions(activity: FragmentActivity, vararg permission: String): Boolean {
            // Starts true and ANDs in each result, so one missing permission makes the whole set
            // count as not granted. An empty vararg stays true and returns without any request.
            var hasPermission = true
            permission.forEach {
                hasPermission = hasPermission and isPermissionGranted(it)
            }

            if (hasPermission) {
                return true
            } else {
                // The request below runs asynchronously, so this method returns false before the
                // user answers.
                val rxPermissions = RxPermissions(activity)
                // requestEach emits one Permission per name, so denying both camera and storage
                // produces two separate rationale prompts, one per permission.
                rxPermissions.requestEach(*permission)
                    .subscribe { permission ->
                        if (!permission.granted) {
                            showPermissionRationale(activity, permission.name)
                        }
                    }
                // False means a request was started, not that it was denied; later grants are not
                // reported back to the caller.
                return false
            }

        }

        /**
         * 权限被拒绝时提示用户
         */
        fun showPermissionRationale(context: Context?, permission: String?) {

            // These stay empty for unlisted permissions, which is what keeps the final toast from
            // showing.
            var permissionShowStr: String = ""
            var permissionShowMessage: String = ""
            // Camera, write-storage and audio denials show a popup and return without a toast. If
            // context is null, nothing is shown for them. The other listed permissions fall
            // through to the toast. An unlisted permission shows nothing.
            if (Manifest.permission.CAMERA == permission) {
                permissionShowStr = UiUtils.getString(R.string.permission_camera_deny_title)
                permissionShowMessage = UiUtils.getString(R.string.permission_camera_deny_message)
                //系统弹窗气泡类
                if (context != null) {
                    // The popup text names the app through R.string.app_name and points the user
                    // to system settings; the third createPopup argument tells the camera, storage
                    // and audio popups apart.
                    val cameraPermissionDesc = "无法拍摄或录制视频，请进入系统[设置]>[应用管理]>[" + context.resources.getString(R.string.app_name) + "] 中打开相机权限"
                    CameraTipHelper.createPopup(context, cameraPermissionDesc, "cameraPermission").show()
                }
                return
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission) {
                permissionShowStr = UiUtils.getString(R.string.permission_storage_deny_title)
                permissionShowMessage = UiUtils.getString(R.string.permission_storage_deny_message)
                //系统弹窗气泡类
                if (context != null) {
                    val saveDesc = "无法存储照片，请进入系统[设置]>[应用管理]>[" + context.resources.getString(R.string.app_name) + "] 中打开存储权限"
                    CameraTipHelper.createPopup(context, saveDesc, "savePermission").show()
                }
                return
            } else if (Manifest.permission.RECORD_AUDIO == permission) {
                permissionShowStr = UiUtils.getString(R.string.permission_audio_deny_title)
                permissionShowMessage = UiUtils.getString(R.string.permission_audio_deny_message)
                //系统弹窗气泡类
                if (context != null) {
                    val saveDesc = "无法录制视频，请进入系统[设置]>[应用管理]>[" + context.resources.getString(R.string.app_name) + "] 中打开录音权限"
                    CameraTipHelper.createPopup(context, saveDesc, "soundRecordPermission").show()
                }
                return
            } else if (Manifest.permission.ACCESS_COARSE_LOCATION == permission || Manifest.permission.ACCESS_FINE_LOCATION == permission) {
                permissionShowStr = UiUtils.getString(R.string.permission_location_deny_title)
                permissionShowMessage = UiUtils.getString(R.string.permission_location_deny_message)
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE == permission) {
                // READ_EXTERNAL_STORAGE has its own title but reuses the storage deny message
                // string used for WRITE_EXTERNAL_STORAGE.
                permissionShowStr = UiUtils.getString(R.string.permission_storage_read_deny_title)
                permissionShowMessage = UiUtils.getString(R.string.permission_storage_deny_message)
            } else if (Manifest.permission.READ_PHONE_STATE == permission) {
                permissionShowStr = UiUtils.getString(R.string.permission_phone_state_deny_title)
                permissionShowMessage = UiUtils.getString(R.string.permission_phone_state_message)
            }
            //显示无权限提示
            if (permissionShowStr.isNotEmpty()) {
                showToast(permissionShowStr)
            }
        }

        /**
         * 请求单个权限，请求过程中显示或关闭权限说明弹窗
         */
        fun requestPermissionObservable(activity: FragmentActivity, permission: String): Observable<Permission> {
            // Results are moved to the main thread before the filter, because the filter opens and
            // dismisses popups on the activity.
            val rxPermissions = RxPermissions(activity)
            return rxPermissions.requestSync(activity, permission)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(Predicate<PermissionResult> { permissionResult: PermissionResult ->
                    when (permissionResult.getRequestCode()) {
                        0 -> {
                            permissionResult.getPermission()?.let {
                                PermissionDescPopup.showPermissionDesc(activity, it.name)
                            }
                        }

                        1 -> {
                            // The two clauses together pass any code 1 result whose permission is
                            // non-null, whether granted or denied; a code 1 result with a null
                            // permission is filtered out.
                            if ((permissionResult.getPermission() != null && permissionResult.getPermission()!!.granted) ||
                                (permissionResult.getPermission() != null && !permissionResult.getPermission()!!.granted)
                            ) {
                                return@Predicate true
                            }
                        }

                        2 -> PermissionDescPopup.dismiss(activity)
                    }
                    return@Predicate false
                })
                .map<Permission> { permissionResult1: PermissionResult -> permissionResult1.getPermission() }
        }

        fun requestContactsPermission(context: FragmentActivity, consumer: Consumer<Boolean>?) {
            // request for a single permission emits one Boolean, which goes to the consumer, and
            // any stream error reaches the consumer as false. With a null consumer the result is
            // discarded.
            val rxPermissions = RxPermissions(context)
            //可以使用此种方式请求权限,请求一个读取通讯录的权限。
            rxPermissions
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe({ granted: Boolean -> consumer?.accept(granted) }) { consumer?.accept(false) }
        }

        fun showConfirmDialogWithCallback(
            activity: FragmentActivity, titleStr: String?,
            message: String?, consumer: Consumer<Boolean?>?
        ): BaseDialog {
            // Returns the dialog built by CommonDialogs so the caller can keep or dismiss it; the
            // listener fills the layout's title, message, cancel and confirm views.
            return CommonDialogs.showConfirmDialog(
                activity, object : ViewConvertListener() {
                    override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                        val title = holder.getView<View>(R.id.title) as TextView
                        title.text = titleStr
                        title.visibility = View.VISIBLE
                        val messageTv = holder.getView<View>(R.id.message) as TextView
                        messageTv.text = message

                        // Cancel only dismisses; the consumer is not called, so the caller gets no
                        // signal when the user backs out this way.
                        val cancel = holder.getView<View>(R.id.cancel)

                        cancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                dialog.dismissDialog()
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                        })

                        val confirm = holder.getView<TextView>(R.id.confirm)
                        // The confirm label is replaced with R.string.go_set whatever the layout
                        // sets.
                        confirm.text = UiUtils.getString(R.string.go_set)
                        confirm.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                dialog.dismissDialog()
                                PermissionPageManager.getInstance()
                                    .jumpToPermissionPage(activity)
                                // The consumer gets true only after the permission page has been
                                // launched, and true is the only value this dialog ever sends.
                                consumer?.accept(true)
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            }
                        })
                    }
                })
        }

        private fun checkCameraPermission(permissions: RxPermissions): Boolean {
            // Custom or vendor ROMs are tested first and use hasCameraPermission(). ROMs matching
            // isCameraTestRom, reached only when neither of those matches, use canOpenCamera().
            // All other devices ask RxPermissions. Every branch reports its result before
            // returning it.
            val hasCameraPermission = if (CommonUtils.RomInfo.isCustomRom() || CommonUtils.RomInfo.isVendorRom()) {
                val hasPermission: Boolean = CameraPermissionUtil.hasCameraPermission()
                setCameraPermissionState(hasPermission)
                hasPermission
            } else if (CommonUtils.RomInfo.isCameraTestRom()) {
                val cameraAccess: Boolean = CameraPermissionUtil.canOpenCamera()
                setCameraPermissionState(cameraAccess)
                cameraAccess
            } else {
                val hasPermission: Boolean = permissions.isGranted(Manifest.permission.CAMERA)
                setCameraPermissionState(hasPermission)
                hasPermission
            }
            return hasCameraPermission
        }

        private fun setCameraPermissionState(hasPermission: Boolean) {
            if (hasPermission) {
                // Passes hasPermission through unchanged to reportBoolEvent.
                EventReporter.reportBoolEvent(true)
            } else {
                EventReporter.reportBoolEvent(false)
            }
        }

        fun requestLocationAndCameraPermissions(permissions: RxPermissions, consumer: Consumer<Boolean?>?) {
            // Location counts as granted only when both coarse and fine are granted; that result
            // is only reported and never reaches the consumer.
            if (permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                EventReporter.reportFlagEvent(true)
            } else {
                EventReporter.reportFlagEvent(false)
            }
            // No permission is requested here. The consumer receives the camera check result, e.g.
            // a vendor ROM where hasCameraPermission() is false gives accept(false). With a null
            // consumer the check and reporting still run.
            if (this.checkCameraPermission(permissions)) {
                consumer?.accept(true)
            } else {
                consumer?.accept(false)
            }
        }

        fun showPermissionDeniedDialog(activity: FragmentActivity) {
            var deniedTitle: String? = ""
            // On these ROMs the camera always counts as denied, without any check; elsewhere the
            // standard permission check decides.
            val cameraPermission = if ((CommonUtils.RomInfo.isCustomRom() || CommonUtils.RomInfo.isVendorRom() || CommonUtils.RomInfo.isCameraTestRom())) {
                UiUtils.getString(R.string.permission_camera_deny_title)
            } else {
                // With a FragmentActivity and a non-null String, Kotlin resolves this call to the
                // more specific FragmentActivity overload below.
                if (!isPermissionGranted(activity, Manifest.permission.CAMERA)) {
                    UiUtils.getString(R.string.permission_camera_deny_title)
                } else {
                    ""
                }
            }

            val storagePermission = if (!isPermissionGranted(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                UiUtils.getString(R.string.permission_storage_deny_title)
            } else {
                ""
            }

            // The type records which titles are non-empty: 0 both, 1 camera only, 2 storage only,
            // 3 neither. Example: a vendor ROM with storage granted gives a camera title and an
            // empty storage string, so type 1 and the camera deny title is toasted.
            val type = if (!TextUtils.isEmpty(cameraPermission) && !TextUtils.isEmpty(storagePermission)) {
                0
            } else if (!TextUtils.isEmpty(cameraPermission) && TextUtils.isEmpty(storagePermission)) {
                1
            } else if (TextUtils.isEmpty(cameraPermission) && !TextUtils.isEmpty(storagePermission)) {
                2
            } else {
                3
            }

//        显示那种权限需要去设置的
            when (type) {
                0 -> {
                    deniedTitle = UiUtils.getString(R.string.permission_camera_storage_deny_title)
                    UiUtils.getString(R.string.permission_camera_storage_deny_message)
                }

                1 -> {
                    deniedTitle = UiUtils.getString(R.string.permission_camera_deny_title)
                    UiUtils.getString(R.string.permission_camera_deny_message)
                }

                2 -> {
                    deniedTitle = UiUtils.getString(R.string.permission_storage_deny_title)
                    UiUtils.getString(R.string.permission_storage_deny_message)
                }

                // With type 3, deniedTitle stays "", so the toast below receives an empty string.
                3 -> {}
            }

            // The output is a toast of the chosen title; no dialog is created.
            showToast(deniedTitle)
        }


        /**
         * Takes non-null arguments and uses ContextCompat, so unlike the Context? overload no !!
         * is involved.
         */
        fun isPermissionGranted(context: FragmentActivity, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        fun showConfirmDialog(
            activity: FragmentActivity, titleStr: String?,
            message: String?
        ) {
            // Passes a null consumer, so confirm still opens the permission page but nothing is
            // notified.
            showConfirmDialogWithCallback(activity, titleStr, message, null)
        }


        /**
         * Dialog listener where both buttons notify the consumer: cancel sends true and confirm
         * sends false, the reverse of the confirm in showConfirmDialogWithCallback. Confirm also
         * opens the permission page and may finish the activity.
         */
        private class DenyDialogListener internal constructor(
            private val titleStr: String?,
            private val message: String?,
            private val consumer: Consumer<Boolean?>?,
            private val activity: FragmentActivity
        ) : ViewConvertListener() {
            override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                val title = holder.getView<View>(R.id.title) as TextView
                title.text = this.titleStr
                title.visibility = View.VISIBLE
                val messageTv = holder.getView<View>(R.id.message) as TextView
                messageTv.text = this.message

                val cancel = holder.getView<View>(R.id.cancel)
                cancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Exceptions from dialog.dismissDialog() or the consumer are swallowed, so click
                        // tracking still runs.
                        try {
                            dialog.dismissDialog()
                            if (consumer != null) {
                                consumer.accept(true)
                            }
                        } catch (ex: Exception) {
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })

                val confirmView = holder.getView<View>(R.id.confirm)
                // The label is set only when the confirm view is a TextView; the click listener
                // below is attached in either case.
                if (holder.getView<View>(R.id.confirm) is TextView) {
                    val confirm = holder.getView<TextView>(R.id.confirm)
                    confirm.text = "去设置"
                }

                confirmView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        try {
                            dialog.dismissDialog()
                            if (consumer != null) {
                                consumer.accept(false)
                            }
                        } catch (ex: Exception) {
                        }
                        // Runs even if dismissing or the consumer threw, because both sit inside
                        // the try.
                        PermissionPageManager.getInstance().jumpToPermissionPage(activity)
                        // SplashActivity and PreviewActivity stay open and only log; any other
                        // activity is finished once the permission page has been launched.
                        if (activity is SplashActivity || activity is PreviewActivity) {
                            Logger.logDebug("devLog", "permission denyDialog")
                        } else {
                            activity.finish()
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
            }
        }


    }

}
