package com.calvelin.xcamera.data.model.bean.notice;

import java.util.ArrayList;
import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * A page of group notices, the member's role in the group (admin), and the cursor of the next page
 * (empty on the last page).
 */
public class NoticeListResponse extends BaseResponseData {
    public int admin;
    public String lastPageCond = "";
    public List<NoticeItem> notices = new ArrayList<>();
}
