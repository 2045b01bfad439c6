// Stand-in for Baidu location (com.baidu.location), not served by a registry: how to locate.
// Options that only tune the vendor's service are accepted and have no effect here.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    boolean needAddress;
    boolean needLocationDescribe;
    boolean locationNotify;
    boolean needLocationPoiList;
    boolean openGps;
    boolean needAltitude;
    int scanSpan;

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** "gcj02" (the default) or "wgs84". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedLocationDescribe() {
        return needLocationDescribe;
    }

    public void setNeedLocationDescribe(boolean value) {
        this.needLocationDescribe = value;
    }

    public void setNeedDeviceDirect(boolean value) {
    }

    public boolean isLocationNotify() {
        return locationNotify;
    }

    public void setLocationNotify(boolean value) {
        this.locationNotify = value;
    }

    public void setIgnoreKillProcess(boolean value) {
    }

    public boolean isNeedLocationPoiList() {
        return needLocationPoiList;
    }

    public void setNeedLocationPoiList(boolean value) {
        this.needLocationPoiList = value;
    }

    public void SetIgnoreCacheException(boolean value) {
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean value) {
        this.openGps = value;
    }

    public boolean isNeedAltitude() {
        return needAltitude;
    }

    public void setNeedAltitude(boolean value) {
        this.needAltitude = value;
    }

    /** Milliseconds between fixes; below 1000, one fix per start or requestLocation. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
