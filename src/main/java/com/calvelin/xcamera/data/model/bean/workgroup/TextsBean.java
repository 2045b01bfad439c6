package com.calvelin.xcamera.data.model.bean.workgroup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The place line under a member's day: the address and coordinates of the last photo, how long
 * and how far since the one before (as the server words them), and how the place was found.
 */
public class TextsBean implements Serializable {
    private String addr;
    private String lat;
    private String lng;
    private String distance;
    @SerializedName(value = "timeInterval", alternate = "time_interval")
    private String time_interval;
    @SerializedName(value = "locationType", alternate = "location_type")
    private String location_type;

    public String getAddr() {
        return addr;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDistance() {
        return distance;
    }

    public String getTime_interval() {
        return time_interval;
    }

    public String getLocation_type() {
        return location_type;
    }
}
