package com.calvelin.xcamera.data.model.bean.permission;

import xhey.com.network.model.BaseResponseData;

/**
 * Who may delete photos in a group.
 */
public class DelPicPermissionBean extends BaseResponseData {
    public int deleteType;
}
