package com.calvelin.xcamera.ui.camera.picNew.hierarchy

import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import java.util.UUID

/**
 * 生成并持久化 UUID。
 */
class UuidGenerator {

    companion object {
        /**
         * 如果 Preferences 中尚无 UUID，则生成新的 UUID 并持久化保存。
         *
         * Logic:
         * 1. 从 PrefsStore 读取已有 UUID；
         * 2. 若为空/空白，调用 UUID.randomUUID() 生成新值；
         * 3. 通过 PrefsStore.WorkGroupSettings.setGroupAppUuid 持久化；
         * 4. 同步写入 WorkGroupManager 单例并记录日志。
         */
        fun generateUuidIfNeeded() {
            val cachedUuid = PrefsStore.WorkGroupSettings.getGroupAppUuid()
            // An existing non-blank UUID is kept, so the value stays stable once written.
            if (cachedUuid.isNullOrBlank()) {
                val newUuid = UUID.randomUUID().toString()
                PrefsStore.WorkGroupSettings.setGroupAppUuid(newUuid)
                // Only the new-UUID path updates WorkGroupManager; a cached value is not pushed to
                // it here.
                WorkGroupManager.getInstance().uuid = newUuid
                Logger.logInfo("UUID_VALUE", "preview activity, generate UUID = $newUuid")
            }
        }
    }

}
