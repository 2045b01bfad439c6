package com.calvelin.xcamera.data.model.bean.manage;

/**
 * A member of a work group as the member lists show it; group_role 1 is an administrator.
 */
public class GroupMemberBean {
    public String user_id;
    public String nickname;
    public String headimgurl;
    public int group_role;
    public boolean checked;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getGroup_role() {
        return group_role;
    }

    public void setGroup_role(int group_role) {
        this.group_role = group_role;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
