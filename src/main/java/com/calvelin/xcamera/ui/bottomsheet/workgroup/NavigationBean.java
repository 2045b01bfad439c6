package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import java.io.Serializable;

/**
 * Where the navigation sheet leads: the destination's name and its latitude and longitude (as
 * text, the way the places that open the sheet hold them). Passed to the sheet in its arguments.
 */
public class NavigationBean implements Serializable {
    private String desName;
    private String lat;
    private String lon;

    public String getDesName() {
        return desName;
    }

    public void setDesName(String desName) {
        this.desName = desName;
    }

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
}
