/*
 * Looks up the locally stored TemplateInfoEntity for a group id through WorkGroupDao and turns it
 * into GroupArgs for the invite screens. The two open methods launch nothing when no row matches.
 * findGroupEntity substitutes a fallback entity instead, so buildGroupArgs can still build
 * arguments for ids that are not stored.
 */
package com.calvelin.xcamera.ui.workspace.share2;

import com.calvelin.android.framework.log.StoreLocator;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.store.StoreKey;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.ui.contacts.GroupArgs;
import com.calvelin.xcamera.ui.workgroup.InviteEntryListActivity;
import com.calvelin.xcamera.ui.workgroup.join.InviteJoinActivity;

import java.util.List;

public class InviteNavigator {
    /**
     * 打开邀请渠道列表页
     *
     * @param activity 当前Activity
     * @param groupId  群组ID
     */
    public static void openInviteEntry(FragmentActivity activity, String groupId) {
        //邀请新人入口列表
        WorkGroupDao workGroupDao = StoreLocator.getService(WorkGroupDao.class);
        // With no matching row, nothing is launched and the caller gets no signal.
        TemplateInfoEntity templateInfo = workGroupDao.getByGroupId(groupId);
        if (templateInfo != null) {
            String templateId = templateInfo.templateId;
            // The first argument is the id passed in, and the second is the entity's own groupId.
            InviteEntryListActivity.Companion.launch(activity, new GroupArgs(groupId, templateInfo.groupId, templateId, templateInfo.name));
        }
    }

    /**
     * 打开邀请好友加入页面
     *
     * @param activity 当前Activity
     * @param groupId  群组ID
     */
    public static void openInviteJoin(FragmentActivity activity, String groupId, StoreKey groupOpened) {
        WorkGroupDao workGroupDao = StoreLocator.getService(WorkGroupDao.class);
        TemplateInfoEntity templateInfo = workGroupDao.getByGroupId(groupId);
        if (templateInfo != null) {
            String templateId = templateInfo.templateId;
            // groupOpened is handed through unchanged to the join screen.
            InviteJoinActivity.Companion.start(activity, new GroupArgs(groupId, templateInfo.groupId, templateId, templateInfo.name), groupOpened);
        }
    }

    /**
     * @param groupId 群组ID
     * @return 对应的GroupArgs，找不到群组时返回null
     */
    public static GroupArgs buildGroupArgs(String groupId) {
        TemplateInfoEntity templateInfo = findGroupEntity(groupId);
        if (templateInfo != null) {
            // Here the first argument is the entity's remark instead of the passed id; for the
            // fallback entity built below, the remark is that id and name is left unset.
            return new GroupArgs(templateInfo.getRemark(), templateInfo.getGroupId(), templateInfo.getTemplateId(),templateInfo.name);
        }
        // Reached only when the id is empty and the DAO has no rows at all.
        return null;
    }

    /**
     * @param groupId hd group id
     * @return group entity
     */
    public static TemplateInfoEntity findGroupEntity(String groupId) {
        WorkGroupDao workGroupDao = StoreLocator.getService(WorkGroupDao.class);
        TemplateInfoEntity templateInfo = workGroupDao.getByGroupId(groupId);
        if (templateInfo == null) {
            // An empty id falls back to the first stored row: with rows [A, B], A is returned.
            if (TextUtils.isEmpty(groupId)) {
                List<TemplateInfoEntity> all = StoreLocator.getService(WorkGroupDao.class).getAll();
                if (all != null && all.size() > 0) {
                    templateInfo = all.get(0);
                }
            } else {
                // An unknown, non-empty id gets a new entity that is not stored by this method. It
                // holds the id in remark and empty groupId and templateId.
                templateInfo = new TemplateInfoEntity();
                templateInfo.setRemark(groupId);
                templateInfo.setGroupId("");
                templateInfo.setTemplateId("");
            }
        }
        return templateInfo;
    }
}
