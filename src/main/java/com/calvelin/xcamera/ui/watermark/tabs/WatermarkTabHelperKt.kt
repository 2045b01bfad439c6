/*
 * Gathers watermark-tab helpers: a group watermark click report, three dialog launchers that
 * return null without an activity, a RecyclerView extension that disables change animations, and
 * an Activity extension opening a chat web page. The report reads the group and its records
 * through StoreLocator DAOs and parses each record's JSON with Gson to learn whether any watermark
 * exists.
 */
@file:JvmName("WatermarkTabHelperKt")

package com.calvelin.xcamera.ui.watermark.tabs

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.log.StoreLocator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.activitymanage.FragmentFactory
import com.calvelin.xcamera.base.activitymanage.GeneralActivity
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentItem
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.BundleUtils
import com.calvelin.xcamera.util.DebugLog
import com.calvelin.xcamera.util.EventReporter

/**
 * Sends one classification-click event for currentGroupID; nothing is sent when no work group with
 * that id is stored.
 */
fun reportGroupWatermarkClick(clickItem: String, currentGroupID: String, groupCount: Int = -1) {
    val workGroup = StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(currentGroupID)
    val groupRole = workGroup?.priority ?: 0
    // -1 means the caller did not pass a count, so all work groups are counted
    val groupNum =
        if (groupCount == -1) StoreLocator.getService(WorkGroupDao::class.java).all.size else groupCount
    val groupWaterMarkSelect =
        PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
    val isHasMark = loadGroupWatermarks(currentGroupID).isNotEmpty()
    if (workGroup != null) {
        // Without a selected group watermark, both the selection id and the current watermark id
        // are sent as empty strings; the group's version 1 is reported as onlyGroupWatermark, any
        // other version as anyWatermark.
        EventReporter.reportWatermarkClassificationClick(
            currentGroupID,
            isHasMark,
            clickItem,
            if (groupWaterMarkSelect == null) "" else groupWaterMarkSelect.id,
            if (groupWaterMarkSelect == null) "" else PrefsStore.getWaterMarkId(),
            GroupRoleUtils.getRoleKey(groupRole),
            if (workGroup.version == 1) "onlyGroupWatermark" else "anyWatermark",
            groupNum
        )
    }
}

/**
 * Builds one WatermarkContentItem for each record whose JSON parses to a non-null
 * WatermarkContent, keeping record order; a null or empty record list gives an empty list.
 */
private fun loadGroupWatermarks(groupId: String): ArrayList<WatermarkContentItem> {
    val workGroupRecords =
        StoreLocator.getService(WorkGroupRecordDao::class.java).getByGroupId(groupId)
    val gson = Gson()
    val workGroup = StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(groupId)
    val watermarkContentItems = ArrayList<WatermarkContentItem>()
    if (workGroupRecords != null && workGroupRecords.size > 0) {
        for (groupRecord in workGroupRecords) {
            // The try covers one record, so a malformed JSON is logged and skipped while the other
            // records are still parsed.
            try {
                val content = gson.fromJson(
                    groupRecord.content,
                    WatermarkContent::class.java
                )
                if (content != null) {
                    content.update_time = groupRecord.updateTime
                    val contentItem = WatermarkContentItem()
                    contentItem.watermarkContent = content
                    // Priorities 0, 1 and 2 make the item editable; any other priority, or no
                    // stored group, leaves isEdit untouched.
                    if (workGroup != null && (workGroup.priority == 0 || workGroup.priority == 1 || workGroup.priority == 2)) {
                        contentItem.isEdit = true
                    }
                    watermarkContentItems.add(contentItem)
                }
            } catch (e: Exception) {
                val log = "===========" + e.message
                DebugLog.logWithCaller("group_water", log)
            }
        }
    }
    return watermarkContentItems
}

/**
 * The returned dialog is null when activity is null.
 */
fun showNoUpdateDialog(activity: FragmentActivity?): BaseDialog? {
    var dialog: BaseDialog? = null
    activity?.let {
        dialog = CommonDialogs.showConfirmDialog(it, NoUpdateDialogConverter(it))
    }
    return dialog
}

/**
 * Shows the version-update prompt and returns it, or returns null when activity is null;
 * cancelUpdate runs only from the cancel button, before the dialog is dismissed.
 */
fun showVersionUpdateDialog(
    activity: FragmentActivity?,
    cancelUpdate: () -> Unit
): BaseDialog? {
    var dialog: BaseDialog? = null
    activity?.let {
        dialog = CommonDialogs.showLockLocationDialog(
            it,
            object : ViewConvertListener() {
                // Here it is the activity and dialog is convertView's own parameter, shadowing the
                // outer variable, so the listeners dismiss the dialog being bound.
                override fun convertView(holder: DialogViewHolder, dialog: BaseDialog) {
                    holder.getView<TextView>(androidx.core.R.id.title).text =
                        it.getString(R.string.water_mark_version_title)

                    holder.getView<TextView>(xhey.com.share.R.id.message).text =
                        it.getString(R.string.water_mark_version_content)

                    holder.getView<TextView>(xhey.com.share.R.id.confirm)
                        .setText(R.string.water_mark_version_update)
                    holder.getView<View>(R.id.cancel)
                        .setOnClickListener {
                            cancelUpdate()
                            dialog.dismiss()
                        }
                    holder.getView<View>(xhey.com.share.R.id.confirm)
                        .setOnClickListener(UpgradeCheckClickListener(dialog))
                }
            }
        )
    }
    return dialog
}

fun showCheckInNoUseDialog(activity: FragmentActivity?): BaseDialog? {
    var dialog: BaseDialog? = null
    activity?.let {
        dialog = CommonDialogs.showConfirmDialog(it, CheckInNoUseDialogConverter(it))
    }
    return dialog
}

/**
 * Updating an item then redraws it without a change animation; animators that are not
 * SimpleItemAnimator, including a null animator, are left unchanged.
 */
fun RecyclerView.clearRecyclerViewAnim() {
    // Copying the property into a local lets the is check smart-cast it, which the mutable
    // property would not allow.
    val itemAnimator = itemAnimator

    if (itemAnimator is SimpleItemAnimator) {
        itemAnimator.supportsChangeAnimations = false
    }
}

/**
 * Opens GeneralActivity on its WEB_VIEW fragment with a chat address from the key_we_chat
 * preference; a null or empty preference falls back to a fixed address.
 */
fun Activity.openContacts() {
    val bizOperationInfo = BizOperationInfo()
    val result = BizOperationInfo.Result()
    result.share_desc = "chat"
    result.web_url = PrefsStore.getStringByKey(R.string.key_we_chat)
    if (TextUtils.isEmpty(result.web_url)) {
        result.web_url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
    }
    bizOperationInfo.result = result
    val intent = Intent(this, GeneralActivity::class.java)
    intent.putExtra("fragmentSrc.code", FragmentFactory.WEB_VIEW.code())
    // If converting bizOperationInfo to a bundle gives null, the activity is still started, just
    // without the fragmentSrc.bundle extra.
    val shareBundle: Bundle? = BundleUtils.ShareBundles.toShareBundle(bizOperationInfo)
    if (shareBundle != null) intent.putExtra(
        "fragmentSrc.bundle",
        shareBundle
    )
    startActivity(intent)
}
