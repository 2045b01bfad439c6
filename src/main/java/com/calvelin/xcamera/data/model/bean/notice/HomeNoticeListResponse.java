package com.calvelin.xcamera.data.model.bean.notice;

import java.util.List;

import xhey.com.network.model.BaseResponseData;

/**
 * Reply of the home notice request.
 */
public class HomeNoticeListResponse extends BaseResponseData {
    public List<HomeNoticeBean> notices;
}
