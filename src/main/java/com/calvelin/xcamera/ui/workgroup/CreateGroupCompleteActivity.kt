/*
 * Shows the screen reached once a work group has been created. onCreate reads GroupArgs from the
 * launching intent and stores its group id in the PrefsStore work-group settings before wiring up
 * the buttons. The close icon and the watermark text both just finish the activity and then report
 * the click to the analytics helper. The back key also only finishes.
 */
package com.calvelin.xcamera.ui.workgroup

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.contacts.GroupArgs

class CreateGroupCompleteActivity : BaseActivity() {

    var groupArgs: GroupArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group_complete)
        groupArgs = GroupArgs.valueOf(this.intent)
        // The safe call hands null to setGroupId when the intent gave no GroupArgs.
        PrefsStore.WorkGroupSettings.setGroupId(groupArgs?.groupId)

        initViews()
    }

    override fun onBackPressed() {
        finish()
    }

    private fun initViews() {
        findViewById<AppCompatImageView>(R.id.aivClose).setOnClickListener { onCloseClicked(it) }
        findViewById<AppCompatTextView>(R.id.atvGoWatermark).setOnClickListener { onGoWatermarkClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onGoWatermarkClicked(v: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


}
