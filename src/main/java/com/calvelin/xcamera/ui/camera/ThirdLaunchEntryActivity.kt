/*
 * Receives launches from other apps. It clears the normal-launch flag and waits for the permission
 * requester. Then, if storage access is granted, it opens SplashActivity with the incoming data
 * when the protocol is not yet agreed, or otherwise forwards the incoming intent to
 * PreviewActivity. Any returning result finishes this activity, and a result with request code 100
 * is first passed back to the caller.
 */
package com.calvelin.xcamera.ui.camera

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.LaunchTracker
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.PermissionRequester
import com.calvelin.xcamera.ui.thirdpart.StorageAccessHelper

/**
 * 第三方跳转入口：用一个中间 Activity 接收外部跳转
 */
class ThirdLaunchEntryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_third_entry)
        LaunchTracker.fromNormalLaunch = false
        // disposeOnDestroy ties the permission subscription to this activity, so the callback does
        // not run after destruction.
        disposeOnDestroy(PermissionRequester.requestPermissionsThen(this) { routeThirdLaunch(this) }, this)
    }

    private fun routeThirdLaunch(activity: ThirdLaunchEntryActivity) {
        // Routing goes on only when this returns true.
        if (StorageAccessHelper.requestStorageOrFinish(RxPermissions(activity), activity)) {
            if (!PrefsStore.isAgreeProtocol()) {
                SplashActivity.open(activity, data = intent?.data)
            } else {
                // The same incoming intent is reused for PreviewActivity, so this clears
                // FLAG_ACTIVITY_FORWARD_RESULT from it. The platform refuses to start an activity
                // for a result while that flag is set.
                intent.flags = intent.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT.inv()
                PreviewActivity.start(activity, "third_launch", intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Xlog.d("ThirdLaunchEntryActivity", "third launch onActivityResult requestCode=$requestCode")
        if (requestCode == 100) {
            // Wraps the returned extras as an "output" bundle and keeps the result code.
            setResult(resultCode, Intent().putExtra("output", data?.extras))
        }
        finish()
    }
}
