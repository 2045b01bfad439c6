package com.calvelin.xcamera.data.model.bean.album;

import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * The members of a group, for picking whose photos an album holds.
 */
public class UserList extends BaseResponseData {
    public List<UserListBean> userList;

    public static class UserListBean {
        public String userID;
        public String nickname;
        public String headimgURL;
        /** Set when the member has left the group. */
        public String exit;
        public boolean isChecked;
    }
}
