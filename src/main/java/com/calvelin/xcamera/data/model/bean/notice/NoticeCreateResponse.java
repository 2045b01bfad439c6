package com.calvelin.xcamera.data.model.bean.notice;

import xhey.com.network.model.BaseResponseData;

/**
 * The reply to publishing a group notice (status and message only).
 */
public class NoticeCreateResponse extends BaseResponseData {
}
