package com.calvelin.xcamera.data.model.bean.location;

import xhey.com.network.model.BaseResponseData;

/**
 * The group's location settings: the user's role in the group, whether location is on
 * (locationStatus 2), and the site's error range and size in metres.
 */
public class LocationConfigResponse extends BaseResponseData {
    public int groupRole;
    public int locationStatus;
    public int locationRange;
    public int locationSize;
}
