package com.calvelin.xcamera.util

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.util.settings.SettingsIntentHelper
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable

/**
 * Runtime permissions for the screens: a request that answers with the user's choice, and the
 * app's settings page for a permission the user refused.
 */
class PermissionUtil private constructor() {

    fun requestPermission(activity: FragmentActivity, permission: String): Observable<Permission> =
        RxPermissions(activity).requestEach(permission)

    /** Opens the app's system settings, where [permission] can be granted by hand. */
    fun openSettings(activity: Activity, permission: String) {
        activity.startActivity(SettingsIntentHelper.createAppDetailsIntent(activity.packageName))
    }

    companion object {
        private val instance = PermissionUtil()

        @JvmStatic
        fun getInstance(): PermissionUtil = instance
    }
}
