package com.calvelin.xcamera.data.model.bean.location;

import xhey.com.network.model.BaseResponseData;

/**
 * The group's location settings: the user's role in the group and whether location is on
 * (locationStatus 2).
 */
public class LocationConfigResponse extends BaseResponseData {
    public int groupRole;
    public int locationStatus;
}
