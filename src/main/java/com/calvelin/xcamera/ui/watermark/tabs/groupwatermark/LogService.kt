package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

/**
 * Where the team watermark manager was opened from: the intent keys that say it was opened from a
 * sync setting, from the work sync or from the group manager's sync, and the origin of the page
 * now open, which its overlay pages report with their clicks. A change under the store key reloads
 * the manager's list.
 */
object LogService {
    private var syncOrigin = false
    private var workSyncOrigin = false

    @JvmStatic
    fun getFromSyncKey(): String = "from_sync"

    @JvmStatic
    fun getFromWorkSyncKey(): String = "from_work_sync"

    @JvmStatic
    fun getFromGroupManagerSyncKey(): String = "from_group_manager_sync"

    /** Process-wide key, set when a team watermark's settings were saved. */
    @JvmStatic
    fun getStoreKey(): String = "key_group_watermark_changed"

    @JvmStatic
    fun setFromSync(fromSync: Boolean) {
        syncOrigin = fromSync
    }

    @JvmStatic
    fun setFromWorkSync(fromWorkSync: Boolean) {
        workSyncOrigin = fromWorkSync
    }

    /** The page type the manager's pages report: the sync setting page when opened from a sync. */
    @JvmStatic
    fun pageType(): String = if (syncOrigin || workSyncOrigin) "syncSettingPage" else "groupWatermarkPage"
}
