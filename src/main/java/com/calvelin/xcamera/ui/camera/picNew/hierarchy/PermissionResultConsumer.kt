package com.calvelin.xcamera.ui.camera.picNew.hierarchy

import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.xcamera.util.PermissionHelper
import io.reactivex.functions.Consumer

/**
 * RxPermissions 授权结果回调。
 *
 * @param activity 调用方 Activity（FragmentActivity）
 * @param runnable 权限授予后需要执行的回调，可为 null
 */
internal class PermissionResultConsumer(
    private val activity: FragmentActivity,
    private val runnable: Runnable?,
) : Consumer<Permission> {

    override fun accept(permission: Permission) {
        handlePermission(permission)
    }

    fun handlePermission(permission: Permission) {
        val rxPermissions = RxPermissions(activity)
        // The outcome comes from PermissionHelper's camera check, not from the passed
        // Permission. False opens the settings dialog instead of running runnable.
        PermissionHelper.requestLocationAndCameraPermissions(rxPermissions, androidx.core.util.Consumer<Boolean?> { aBoolean ->
            if (aBoolean == true) {
                runnable?.run()
            } else {
                PermissionHelper.showPermissionDeniedDialog(activity)
            }
        })
    }

}
