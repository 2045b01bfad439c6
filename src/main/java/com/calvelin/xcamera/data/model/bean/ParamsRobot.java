package com.calvelin.xcamera.data.model.bean;

/**
 * The user and the group that the photo-forwarding robot page is opened for; written as JSON
 * (user_id, group_id) into the page's query parameter.
 */
public class ParamsRobot {
    private String user_id;
    private String group_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
