package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import java.io.Serializable;

/**
 * Where the navigation sheet leads: the destination's latitude, longitude (as text) and name.
 */
public class NavigationBean implements Serializable {
    private String lat;
    private String lon;
    private String desName;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getDesName() {
        return desName;
    }

    public void setDesName(String desName) {
        this.desName = desName;
    }
}
