/*
 * Gson response body holding three time-of-day strings taken from the server's attendance rule
 * keys.
 */
package com.calvelin.xcamera.data.model.bean.attendance;

import com.google.gson.annotations.SerializedName;

import xhey.com.network.model.BaseResponseData;

public class AttendanceRules extends BaseResponseData {

    @SerializedName("nightTime")
    public String nightTime;
    /**
     * The JSON key has a lowercase "b", so the annotation is what maps it onto dayBeginTime.
     */
    @SerializedName("daybeginTime")
    public String dayBeginTime;
    @SerializedName("afternoonTime")
    public String afternoonTime;
}
