package com.calvelin.xcamera.ui.groupwatermark

import com.calvelin.android.framework.log.StoreLocator
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils

/**
 * Team-watermark checks on a work group, read from the groups stored in work_group_table.
 */
object GroupWatermarkManager {

    /**
     * Whether this user may set a photo fence for the group: only a group the user manages. The
     * group's role sits in TemplateInfoEntity.priority (WorkGroupDaoImpl maps group_role there).
     */
    fun canSetFence(groupId: String?): Boolean {
        val group = StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(groupId) ?: return false
        return GroupRoleUtils.isManagerRole(group.priority)
    }

    /**
     * Whether a watermark with this group id is a team watermark of a group stored here; an empty
     * id is none.
     */
    fun isGroupWatermark(groupId: String): Boolean {
        if (groupId.isEmpty()) return false
        return StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(groupId) != null
    }
}
