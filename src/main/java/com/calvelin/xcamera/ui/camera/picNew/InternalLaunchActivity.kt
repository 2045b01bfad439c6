/*
 * Acts as the intermediate page for internal launches and reuses all PreviewActivity behaviour.
 * launch does nothing when the launch is a work-report launch. Otherwise it retargets the given
 * intent to this class, tags it with launch_from and launch_work_report, starts it for a result
 * and stops the camera preview.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamerasdk.product.CameraHelper

/**
 * 内部跳转的中间页面
 */
class InternalLaunchActivity :PreviewActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    companion object {
        fun launch(activity: Activity, launchFrom: String?, intent: Intent) {
            if (!TodayApplication.isFromWorkReportLaunch) {
                intent.setClass(activity, InternalLaunchActivity::class.java)
                intent.putExtra("launch_from", launchFrom)
                intent.putExtra("launch_work_report", "launch_work_report")
                // Request code 100 is the one ThirdLaunchEntryActivity.onActivityResult matches.
                activity.startActivityForResult(intent, 100)
                CameraHelper.getInstance().stopPreview()
            }
        }
    }
}
