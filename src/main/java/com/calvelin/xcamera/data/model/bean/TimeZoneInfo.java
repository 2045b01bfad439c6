/*
 * Holds time, day and weekday strings and has no behaviour.
 */
package com.calvelin.xcamera.data.model.bean;

public class TimeZoneInfo {
    public String time;
    public String day;
    public String weekday;
}
