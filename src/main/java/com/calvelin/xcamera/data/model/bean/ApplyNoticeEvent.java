package com.calvelin.xcamera.data.model.bean;

/**
 * Posted when a group gets a new application to join.
 */
public class ApplyNoticeEvent {
    public String group_id;

    public ApplyNoticeEvent(String groupId) {
        this.group_id = groupId;
    }

    public String getGroup_id() {
        return group_id;
    }
}
