package com.calvelin.xcamera.data.model.bean.manage;

import java.util.List;
import xhey.com.network.model.BaseResponseData;

/**
 * Reply of the member list request.
 */
public class MemberList extends BaseResponseData {
    public List<GroupMemberBean> user_list;

    public List<GroupMemberBean> getUser_list() {
        return user_list;
    }

    public int getStatus() {
        return status;
    }
}
