/*
 * Mutable location record holding coordinates, address, GPS quality fields and a generic payload.
 * Coordinates use Double.MIN_VALUE as an unset marker, which hasLocation and hasAltitude test.
 * copy() builds a new instance with a fresh createTime and a payload rebuilt through a Gson round
 * trip.
 */
package com.calvelin.android.framework.result;

import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.Logger;

public class LocationInfo<T> {
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number, so a real reading
     * of 0.0 still counts as set.
     */
    public double latitude = Double.MIN_VALUE;
    public double longitude = Double.MIN_VALUE;
    public double altitude = Double.MIN_VALUE;
    public long createTime;
    public String addressName;
    public String cityName;
    public String cityCode;
    public float accuracy;
    public float speed;
    public int satelliteNumber = 0;
    public boolean inChina;

    public String locationClientName = "";
    public T payload;
    private int status = -1;
    private int refreshType = 2;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public LocationInfo() {
    }

    /**
     * Latitude and longitude must both differ from the marker; one set coordinate alone is not a
     * location.
     */
    public boolean hasLocation() {
        return latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE;
    }

    public boolean hasAltitude() {
        return altitude != Double.MIN_VALUE;
    }

    /**
     * Copies the location with a fresh creation time; the payload is deep-copied through a JSON round trip.
     */
    @SuppressWarnings("unchecked")
    public LocationInfo<T> copy() {
        // cityName, cityCode and accuracy are not copied and stay at their defaults in the new
        // instance.
        LocationInfo<T> locationInfo = new LocationInfo<>();
        locationInfo.latitude = this.latitude;
        locationInfo.longitude = this.longitude;
        locationInfo.altitude = this.altitude;
        locationInfo.addressName = this.addressName;
        locationInfo.speed = this.speed;
        locationInfo.inChina = this.inChina;
        // The copy takes the current time rather than the source's createTime.
        locationInfo.createTime = System.currentTimeMillis();
        locationInfo.status = this.status;
        locationInfo.refreshType = this.refreshType;
        locationInfo.satelliteNumber = this.satelliteNumber;
        locationInfo.locationClientName = this.locationClientName;
        try {
            // The payload is serialized and read back as its runtime class, so the copy does not
            // share the object. A null payload makes payload.getClass() throw; that error and any
            // Gson failure are caught and logged, leaving the copy's payload null.
            String copyString = GsonHolder.getGson().toJson(this.payload);
            locationInfo.payload = (T) GsonHolder.getGson().fromJson(copyString, payload.getClass());
        } catch (Exception e) {
            Logger.instance.logDebug("LocationInfo", "copy error", e);
            e.printStackTrace();
        }
        return locationInfo;
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", createTime=" + createTime +
                ", addressName='" + addressName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", speed=" + speed +
                ", inChina=" + inChina +
                ",refreshType = " + refreshType +
                ", satelliteNumber=" + satelliteNumber +
                ", locationClientName=" + locationClientName +
                ", status=" + status +
                '}';
    }

}
