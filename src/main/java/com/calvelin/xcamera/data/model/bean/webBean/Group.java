package com.calvelin.xcamera.data.model.bean.webBean;

/**
 * The group part of what the web pages get from the app.
 */
public class Group {
    public String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
