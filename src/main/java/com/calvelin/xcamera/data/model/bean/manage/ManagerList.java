package com.calvelin.xcamera.data.model.bean.manage;

import java.util.List;
import xhey.com.network.model.BaseResponseData;

/**
 * Reply of the administrator list request.
 */
public class ManagerList extends BaseResponseData {
    public List<GroupMemberBean> admin_list;

    public List<GroupMemberBean> getAdmin_list() {
        return admin_list;
    }

    public int getStatus() {
        return status;
    }
}
