package com.calvelin.xcamera.ui.camera.picNew

import android.graphics.Color
import androidx.lifecycle.Observer
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.data.model.bean.UnauthorizedGroup
import com.calvelin.xcamera.ui.InnerNotificationFragment.NotificationInfo
import com.calvelin.xcamera.ui.showNotificationDialog
import com.calvelin.xcamera.ui.workspace.roadmap.TrackGuideDialogFragment
import com.calvelin.xcamera.util.ClipboardUtil
import com.calvelin.xcamera.util.SettingsStore

/**
 * Shows a notification dialog for groups whose track settings changed since the user last
 * acknowledged them.
 */
internal class UnauthorizedGroupObserver(private val activity: PreviewActivity) :
    Observer<List<UnauthorizedGroup>> {

    override fun onChanged(value: List<UnauthorizedGroup>) {
        updateGroups(value)
    }

    private fun updateGroups(groupList: List<UnauthorizedGroup>?){
        // While a notification dialog is pending, later updates are ignored until the first
        // group's item is acknowledged.
        if (activity.initialized) return
        LoadingDialogFragment()
        // only groups whose settings changed since they were last shown
        val itemList = groupList!!.filter { it.updatedTime != SettingsStore.getString(activity.getString(R.string.key_group_track_setting_update_time) + "_" + it.groupID, "")}.mapIndexed { index, group ->
            val item = NotificationInfo(group.groupID, group.groupRole,group.groupName,Color.parseColor(group.groupColor), group.groupRule.trackDescription, group.updatedTime) {
                // Only the first shown item clears the flag, so later updates can show a dialog
                // again.
                if(index == 0){
                    activity.initialized = false
                }
                // Storing updatedTime keeps this group out of the list until its settings change
                // again.
                SettingsStore.putString(
                    activity.getString(R.string.key_group_track_setting_update_time) + "_" + group.groupID,
                    group.updatedTime
                )
                TrackGuideDialogFragment.showIfNeeded(activity.supportFragmentManager)
                // The base activity's share-watermark action, which is private to it: the
                // clipboard is cleared so the handled content is not picked up again.
                if(index == 0){
                    ClipboardUtil.clearClipboard(activity)
                }
            }
            item
        }
        // The flag is set only when something is shown, so an empty result leaves later updates
        // unblocked.
        if (itemList.isNotEmpty()){
            activity.initialized = true
            showNotificationDialog(activity.supportFragmentManager, itemList)
        }
    }
}
