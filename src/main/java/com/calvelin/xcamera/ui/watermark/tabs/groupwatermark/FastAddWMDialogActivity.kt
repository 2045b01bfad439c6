/*
 * Runs WaterMarkShareManager's share flow for the work group and optional watermark passed in the
 * launch intent, then passes the result string to a callback held in the companion. Call
 * setCallback before launching, because the activity reads the callback only when the share
 * completes, passes a null result as an empty string, then finishes.
 */
package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.share.GroupShareJsonBean
import com.calvelin.xcamera.data.model.bean.watermark.WatermarkItem
import com.calvelin.xcamera.room.entity.WorkGroupEntity
import com.calvelin.xcamera.ui.share.WaterMarkShareManager

class FastAddWMDialogActivity : FragmentActivity() {

    companion object {
        private var callback: (String) -> Unit = {}

        fun setCallback(newCallback: (String) -> Unit) {
            callback = newCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast throws if the groupEntity extra is missing.
        val groupEntity = intent.getSerializableExtra("groupEntity") as WorkGroupEntity
        val watermarkItem: WatermarkItem? = intent.getParcelableExtra("watermarkItem")
        WaterMarkShareManager.getInstance().shareWaterMarkContent(this, GroupShareJsonBean.transformWorkGroupEntity2GroupShareJsonBean(groupEntity), watermarkItem?.watermark) {
            callback(it ?: "")
            // Reset to a no-op so that a later launch without setCallback never fires the previous
            // listener.
            callback = {}
            TodayApplication.getApplicationModel().setFastAddDialogShowing(false)
            finish()
        }
    }
}
