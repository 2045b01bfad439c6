/*
 * Lists white balance presets, each tied to an int code from 0 to 4, with AUTO as the default.
 */
package com.calvelin.xcamerasdk.product.camera2;

/**
 * 白平衡
 */
public enum WhiteBalance {
    AUTO(0),                //自动
    INCANDESCENT(1),        //白炽灯
    FLUORESCENT(2),         //萤光灯
    DAYLIGHT(3),            //日光
    CLOUDY(4);              //多云

    static final WhiteBalance DEFAULT = AUTO;
    private int value;

    WhiteBalance(int value) {
        this.value = value;
    }

    int value() {
        return this.value;
    }

    /**
     * Searches values() in order; any code outside 0–4 falls back to AUTO instead of failing.
     */
    static WhiteBalance fromValue(int value) {
        for (WhiteBalance wb : values()) {
            if (wb.value() == value)
                return wb;
        }
        return DEFAULT;
    }
}
