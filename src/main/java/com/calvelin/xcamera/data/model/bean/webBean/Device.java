package com.calvelin.xcamera.data.model.bean.webBean;

/**
 * The device part of what the web pages get from the app.
 */
public class Device {
    public String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
