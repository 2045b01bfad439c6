/*
 * Parsed group lists, split into admin groups and non-admin groups. GroupItem holds per-group
 * fields with defaults, and valueOf builds one from a WorkGroupInfo.
 */
package com.calvelin.xcamera.data.model.bean.workgroup;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;

import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * 拿到所有的分组列表数据
 */
public class HdGroupList extends BaseResponseData {
    @SerializedName("adminGroups")
    public List<GroupItem> adminGroups;

    /**
     * 非超管或者非管理员
     */
    @SerializedName("notAdminGroups")
    public List<NoAdminGroupItem> notAdminGroups;

    public static class GroupItem {
        /**
         * 所有组共有的数据
         */
        @SerializedName("groupID")
        public String groupID = "";
        @SerializedName("groupName")
        public String groupName = "";

        /**
         * userId的颜色
         */
        @SerializedName("groupColor")
        public String groupColor = "#FF85D587";

        @Expose
        public VipStatus vipStatus;

        /**
         * 是否可以同步原图
         */
        @SerializedName("isHDEnable")
        public int isHDEnable;

        /**
         * HD组的数据
         */
        @Expose
        public String title = "";
        @Expose
        public boolean isAdmin = true;

        /**
         * 角色，0 普通成员 1组管理员 2超管
         */
        @Expose
        public int groupRole = 0;

        /**
         * Takes groupID from WorkGroupManager's current group, not from the info. A null or empty
         * color falls back to the default, isHDEnable is 1 when raw picture sync is on and 0
         * otherwise, and any non-zero role sets isAdmin: role 2 gives isAdmin true and groupRole
         * 2.
         */
        public static GroupItem valueOf(WorkGroupInfo workGroupInfo) {
            GroupItem workGroupItem = new GroupItem();
            workGroupItem.groupColor = workGroupInfo.getGroup_color();
            if (TextUtils.isEmpty(workGroupItem.groupColor)) workGroupItem.groupColor = "#FF85D587";
            workGroupItem.groupID = WorkGroupManager.getInstance().getGroupId();
            workGroupItem.groupName = workGroupInfo.getGroup_name();
            workGroupItem.isHDEnable = workGroupInfo.isSyncRawPicture() ? 1 : 0;
            workGroupItem.isAdmin = workGroupInfo.getGroup_role() != 0;
            workGroupItem.groupRole = workGroupInfo.getGroup_role();
            workGroupItem.vipStatus = workGroupInfo.getVip();

            return workGroupItem;
        }
    }

    public static class NoAdminGroupItem extends GroupItem {

        /**
         * Gson builds list items through this constructor, so each notAdminGroups entry starts
         * with isAdmin false unless its JSON has an "isAdmin" key.
         */
        public NoAdminGroupItem() {
            isAdmin = false;
        }
    }
}
