package com.calvelin.xcamera.data.model.bean;

/**
 * Posted when a group gets a new application to join.
 */
public class ApplyNoticeEvent {
    public String group_id;

    public String getGroup_id() {
        return group_id;
    }
}
