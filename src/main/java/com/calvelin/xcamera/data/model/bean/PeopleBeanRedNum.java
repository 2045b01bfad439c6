package com.calvelin.xcamera.data.model.bean;

/**
 * The day (as a formatted date) the members' red dot was last reset.
 */
public class PeopleBeanRedNum {
    public String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
