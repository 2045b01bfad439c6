/*
 * Shows the confirmation screen after a watermark has been added to a group, with the title built
 * from the group name in the launching intent. On creation it logs an add-success event, but only
 * when both the group id and the shared ActivityFromUtil.watermarkContent are present. The back
 * button and the view-watermark text each log a click event with that content and then go through
 * exitGroupWatermark. exitGroupWatermark clears the shared content and hands control to
 * GroupWatermarkViewModel.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.share.ActivityFromUtil
import com.calvelin.xcamera.ui.watermark.tabs.groupwatermark.GroupWatermarkViewModel
import com.calvelin.android.framework.log.JsonHelper

class NewWaterMarkAddedToGroupActivity : BaseActivity() {

    companion object {
        /**
         * Puts the GroupArgs into the intent extras, and onCreate later reads them back through
         * GroupArgs.valueOf.
         */
        fun start(context: Context, groupArgs: GroupArgs) {
            val intent = Intent(context, NewWaterMarkAddedToGroupActivity::class.java)
            intent.putExtra("KEY_GROUP_ARGS", groupArgs)
            context.startActivity(intent)
        }
    }

    /**
     * Every use goes through safe calls, so a missing value skips tracking and exiting. If the
     * value or its name is null, the title template inserts the text null.
     */
    var groupArgs: GroupArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_add_watermark_to_group_new)

        groupArgs = GroupArgs.valueOf(intent)

        val tvTitle = findViewById<AppCompatTextView>(R.id.atvAddToGroupTip)
        tvTitle.text = "水印已添加到“${groupArgs?.groupName}”"

        // This value is read once, for the success event only. Both click handlers read
        // ActivityFromUtil.watermarkContent again at click time, after exitGroupWatermark may
        // already have set it to null.
        val watermarkContent = ActivityFromUtil.watermarkContent

        // If the group id or the watermark content is missing, no success event is sent.
        groupArgs?.groupId?.let { groupId ->
            watermarkContent?.let { watermarkContent ->
                Xlog.track(
                    "workgroup_watermark_add_suc",
                    JsonHelper.JsonBuilder().put("baseID", watermarkContent.base_id).put("WatermarkID", watermarkContent.id)
                        .put("groupID", groupId).getJson()
                )
            }
        }

        // The handler never calls finish itself. Without a group id, tapping back does nothing
        // here.
        findViewById<TitleBar>(R.id.titleTop)?.setBackClickListener {
            groupArgs?.groupId?.let { groupId ->
                //外链水印埋点
                ActivityFromUtil.watermarkContent?.let { watermark ->
                    trackWatermarkShare("close", watermark.base_id, watermark.id, groupId)
                }
                exitGroupWatermark(groupId)
            }
        }

        findViewById<AppCompatTextView>(R.id.atvAddCheckWatermark)?.apply {
            setOnClickListener(ThrottledClickListener {
                groupArgs?.groupId?.let { groupId ->
                    //外链水印列表埋点
                    ActivityFromUtil.watermarkContent?.let { watermark ->
                        trackWatermarkShare("viewWatermark", watermark.base_id, watermark.id, groupId)
                    }
                    // This is the same exit path as the back button; only the clickItem value sent
                    // to tracking differs.
                    exitGroupWatermark(groupId)
                }
            })
        }


    }

    /**
     * 退出群外链  并 清空添加到群水印的 WatermarkContent
     */
    private fun exitGroupWatermark(groupId: String?) {
        groupId?.let {
            // The application-level factory creates a new GroupWatermarkViewModel on each call,
            // not one scoped to this activity.
            ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(GroupWatermarkViewModel::class.java)?.let {
                // The stored content is cleared before exitGroupWatermark runs, so any
                // read of ActivityFromUtil.watermarkContent after this gets null.
                ActivityFromUtil.watermarkContent = null
                it.exitGroupWatermark(this)
            }
        }
    }

    /**
     * Sends the event through the LogService from ServiceLocator. The clickItem is either close or
     * viewWatermark, and baseId or watermarkId may be null.
     */
    private fun trackWatermarkShare(clickItem: String, baseId: String?, watermarkId: String?, groupId: String) {
        ServiceLocator.getInstance(LogService::class.java).track(
            "click_page_workgroup_create_watermarkshare_suc",
            JsonHelper.JsonBuilder().getJson().put("clickItem", clickItem).put("baseID", baseId).put("groupID", groupId).put("WatermarkID", watermarkId)
        )
    }

}
