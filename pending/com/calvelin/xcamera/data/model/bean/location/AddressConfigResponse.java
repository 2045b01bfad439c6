package com.calvelin.xcamera.data.model.bean.location;

import xhey.com.network.model.BaseResponseData;

/**
 * The group's address settings: whether members' new places wait for a manager's approval
 * (confirmPoiStatus 2 is on).
 */
public class AddressConfigResponse extends BaseResponseData {
    public int confirmPoiStatus;
}
