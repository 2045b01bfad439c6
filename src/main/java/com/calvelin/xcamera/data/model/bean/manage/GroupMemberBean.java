package com.calvelin.xcamera.data.model.bean.manage;

import java.util.Comparator;
import java.util.Locale;

/**
 * A member of a work group as the member lists show it; group_role 1 is an administrator. As a
 * comparator it orders members by the initial of their nickname, "#" (no Latin letter) last.
 */
public class GroupMemberBean implements Comparator<GroupMemberBean> {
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

    /** The upper-case first letter of the nickname, or "#" when it starts with no Latin letter. */
    public String getmInitial() {
        if (nickname == null || nickname.isEmpty()) {
            return "#";
        }
        String first = nickname.substring(0, 1).toUpperCase(Locale.ROOT);
        char c = first.charAt(0);
        return c >= 'A' && c <= 'Z' ? first : "#";
    }

    @Override
    public int compare(GroupMemberBean a, GroupMemberBean b) {
        String ia = a.getmInitial();
        String ib = b.getmInitial();
        if (ia.equals(ib)) {
            return 0;
        }
        if ("#".equals(ia)) {
            return 1;
        }
        if ("#".equals(ib)) {
            return -1;
        }
        return ia.compareTo(ib);
    }
}
