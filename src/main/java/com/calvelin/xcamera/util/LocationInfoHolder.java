/*
 * Holds a process-wide primary and secondary location detail in one lazily created instance. Both
 * fields are public and mutable, start as null, and are read and written without synchronization.
 */
package com.calvelin.xcamera.util;

import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;

public class LocationInfoHolder {
    public ExifInfoUserComment.DataBean.BaseInfoBean.LocationDetail primaryLocation = null;
    public ExifInfoUserComment.DataBean.BaseInfoBean.LocationDetail secondaryLocation = null;

    private LocationInfoHolder() {

    }

    /**
     * This nested class is initialized only on the first getInstance call, and the JVM runs that
     * initialization once, so every caller gets the same instance.
     */
    private static class SingletonHolder {
        private static final LocationInfoHolder INSTANCE = new LocationInfoHolder();
    }

    public static LocationInfoHolder getInstance() {
        return LocationInfoHolder.SingletonHolder.INSTANCE;
    }
}
