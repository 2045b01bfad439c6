/*
 * Passes back-press consumer registration and removal on to the activity only when it is a
 * BaseActivity; for any other Activity type, both calls do nothing.
 */
package com.calvelin.xcamera.ui.camera

import android.app.Activity
import com.calvelin.xcamera.base.mvvm.activity.BackPressConsumer
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

class BackPressRegistrar {
    companion object {
        fun registerBackPress(activity: Activity, ip: BackPressConsumer) {
            if (activity is BaseActivity) {
                activity.registerBackPressConsumer(ip)
            }

        }

        fun unregisterBackPress(activity: Activity, ip: BackPressConsumer) {
            if (activity is BaseActivity) {
                activity.unregisterBackPressConsumer(ip)
            }
        }
    }
}
