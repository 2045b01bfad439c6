/*
 * Builds the share payload for a group from three kinds of source. Each companion factory copies
 * three group fields from its source, then fills nickname and user icon from the WorkGroupManager
 * singleton. wmUrl and wmContent are always set to empty strings by these factories. All fields
 * are var, so they can be assigned after construction.
 */
package com.calvelin.xcamera.data.model.bean.share

import com.calvelin.xcamera.room.entity.TemplateInfoEntity
import com.calvelin.xcamera.room.entity.WorkGroupEntity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager

data class GroupShareJsonBean(
    var groupColor: String?,
    var groupID: String?,
    var groupName: String?,
    var nickname: String?,
    var userIcon: String?,
    var wmUrl: String?,
    var wmContent: String?
){
    companion object{
        /**
         * Copies colour, id and name straight from GroupInfoShare, and nulls pass through
         * unchanged.
         */
        fun transformToGroupShareJsonBean(groupInfoShare: GroupInfoShare) : GroupShareJsonBean{
            return GroupShareJsonBean(
                groupInfoShare.groupColor,
                groupInfoShare.groupID,
                groupInfoShare.groupName,
                WorkGroupManager.getInstance().userName,
                WorkGroupManager.getInstance().userIcon,
                "",
                ""
            )
        }

        /**
         * The same for a work group's own entity: its colour, id and name.
         */
        fun transformWorkGroupEntity2GroupShareJsonBean(workGroupEntity: WorkGroupEntity): GroupShareJsonBean {
            // Reads userName and userIcon at call time, so the bean holds whatever
            // WorkGroupManager has at that moment.
            return GroupShareJsonBean(
                workGroupEntity.group_color,
                workGroupEntity.group_id,
                workGroupEntity.group_name,
                WorkGroupManager.getInstance().userName,
                WorkGroupManager.getInstance().userIcon,
                "",
                ""
            )
        }

        /**
         * Overload for TemplateInfoEntity that passes its name, remark and groupId positionally as
         * the first three constructor arguments.
         */
        fun transformWorkGroupEntity2GroupShareJsonBean(workGroupEntity: TemplateInfoEntity): GroupShareJsonBean{
            return GroupShareJsonBean(
                workGroupEntity.name,
                workGroupEntity.remark,
                workGroupEntity.groupId,
                WorkGroupManager.getInstance().userName,
                WorkGroupManager.getInstance().userIcon,
                "",
                ""
            )
        }
    }
}
