package com.calvelin.xcamera.data.model.bean.location;

import com.google.gson.annotations.SerializedName;

import xhey.com.network.model.BaseResponseData;

/**
 * A group's address setting: confirmPoiStatus 2 asks members to confirm the place of their photos.
 */
public class AddressConfigResponse extends BaseResponseData {
    @SerializedName("confirmPoiStatus")
    public int confirmPoiStatus;
}
