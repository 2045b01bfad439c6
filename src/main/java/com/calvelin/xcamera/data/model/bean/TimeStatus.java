package com.calvelin.xcamera.data.model.bean;

import xhey.com.network.model.BaseResponseData;

/**
 * Reply of the time service: whether the device is in China, the server time in seconds, and
 * whether this device is stopped.
 */
public class TimeStatus extends BaseResponseData {
    public boolean in_china;
    public long timestamp;
    public boolean stopDevice;

    public boolean isIn_china() {
        return in_china;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isStopDevice() {
        return stopDevice;
    }
}
