/*
 * Checks the camera and both location permissions and forwards each newly granted name to a
 * Consumer.
 */
package com.calvelin.xcamera.ui.camera.b

import android.Manifest
import android.os.Build
import android.util.Log
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

class CameraPermissionStrategy(activity: FragmentActivity, notifyCameraGranted: Consumer<String>) :
    BasePermissionChecker(activity, "CameraPermissionStrateg") {
    private var activity = activity
    private var callback = notifyCameraGranted

    override fun getPermissions(): Array<String> {
        return arrayOf<String>(
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Called once for each granted name in a result.
     */
    override fun onPermissionGranted(permission: PermissionState) {
        callback.accept(permission.name)
    }

    companion object Factory {
        /**
         * The checker is started only when SDK_INT is above Q; on Q and lower the strategy is
         * returned unstarted, so no fragment is attached and no snapshot is taken. The CREATED
         * check here only logs an error before start() runs its own check.
         */
        fun create(context: FragmentActivity, notifyCameraGranted: Consumer<String>): CameraPermissionStrategy {
            val strategy = CameraPermissionStrategy(context, notifyCameraGranted)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                if (context.lifecycle.currentState != Lifecycle.State.CREATED) {
                    Log.e("CameraPermissionStrateg", "inject: suggest in onCreate ")
                }
                strategy.start()
            }
            return strategy
        }
    }

}
