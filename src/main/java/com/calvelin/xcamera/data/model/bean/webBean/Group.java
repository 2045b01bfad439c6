package com.calvelin.xcamera.data.model.bean.webBean;

/**
 * The group part of what the web pages get from the app.
 */
public class Group {
    public String groupId;
    public String groupName;
    public int groupRole;
    public String groupColor;
    public boolean isHDEnable;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupRole(int groupRole) {
        this.groupRole = groupRole;
    }

    public void setGroupColor(String groupColor) {
        this.groupColor = groupColor;
    }

    public void setIsHDEnable(boolean isHDEnable) {
        this.isHDEnable = isHDEnable;
    }
}
