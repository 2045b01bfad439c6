/*
 * Fills the layout of the VIP tip dialog that a non-VIP group's switch brings up, setting the
 * title, the bullet text and both button labels. The open button tracks the click with the group
 * id, opens the group's premium page through the holder's openGroupSync and dismisses the dialog.
 * The other button tracks the click and only dismisses. Any view the layout lacks is skipped
 * through the null-safe lookups.
 */
package com.calvelin.xcamera.ui.workspace

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.model.bean.workgroup.SyncNoWaterMark
import com.calvelin.android.framework.log.JsonHelper

/**
 * itemData and holder come from ItemViewHolder.showVipTip and identify the group whose switch was
 * refused.
 */
class VipTipDialogListener(private val itemData: SyncNoWaterMark, private val holder: SyncNoWaterMarkSettingActivity.SyncNoWaterMarkAdapter.ItemViewHolder) : ViewConvertListener() {
    override fun convertView(viewHolder: DialogViewHolder?, dialog: BaseDialog?) {
        viewHolder?.findView<AppCompatTextView?>(R.id.textSizeTitle)?.also {
            it.visibility = View.VISIBLE
            it.text = "升级高级版团队"
        }

        viewHolder?.findView<AppCompatTextView?>(R.id.textSizeTip)?.also {
            // START gravity keeps the multi-line bullet text left-aligned.
            it.gravity = Gravity.START
            it.text = "· 一键设置全部成员同步规则\n· 一人付费 全员尊享\n· 开启多重管理特权"
        }

        viewHolder?.findView<AppCompatButton?>(R.id.btnOpenVip)?.also {
            val itemData = itemData
            val holder = holder
            it.text = "开通高级版团队"
            it.setOnClickListener {
                Xlog.track(
                    "click_pop_workgroup_sync_nowatermark_guide_groupvip",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "openGroupVIP")
                        .put("groupID", itemData.groupId).json
                )
                // openGroupSync also marks the group as synced in the cache before opening the
                // premium page, and the dialog is dismissed only after that call.
                holder.openGroupSync(itemData)
                dialog?.dismissAllowingStateLoss()

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        viewHolder?.findView<AppCompatTextView?>(R.id.atvRestDefault)?.also { textView ->
            val itemData = itemData
            textView.text = "暂不开启"
            textView.setOnClickListener {
                Xlog.track(
                    "click_pop_workgroup_sync_nowatermark_guide_groupvip",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "notOpen")
                        .put("groupID", itemData.groupId).json
                )
                // Dismisses without changing anything else, so the switch stays off as it was
                // reset in bind's listener.
                dialog?.dismissAllowingStateLoss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
