/*
 * Gson response body carrying one exportURL string on top of the inherited base response fields.
 */
package com.calvelin.xcamera.data.model.bean.attendance;

import com.google.gson.annotations.SerializedName;

import xhey.com.network.model.BaseResponseData;

public class AttendanceResult extends BaseResponseData {

    @SerializedName("exportURL")
    public String exportURL;
}
