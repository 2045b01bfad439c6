package com.calvelin.xcamera.data

import android.text.TextUtils
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync
import com.calvelin.xcamera.data.prefs.PrefsStore

/**
 * The app's stored data, by store.
 */
object DataManager {

    /** The stores kept in the settings. */
    object SettingsStore {
        /** The user's work groups with their sync settings. */
        @JvmField
        val workGroupCache = WorkGroupCache()
    }

    /**
     * The user's work groups as last fetched, kept in the work group settings.
     */
    class WorkGroupCache {

        fun saveGroups(groups: List<WorkGroupSync>) {
            PrefsStore.WorkGroupSettings.setWorkGroupSyncList(groups)
        }

        /**
         * Marks the group as one that photos sync to, as the user chose it.
         */
        fun setGroupSynced(groupId: String) {
            val groups = PrefsStore.WorkGroupSettings.getWorkGroupSyncList() ?: return
            val group = groups.firstOrNull { TextUtils.equals(it.group_id, groupId) } ?: return
            group.is_sync = true
            group.isTouched = true
            saveGroups(groups)
        }
    }
}
