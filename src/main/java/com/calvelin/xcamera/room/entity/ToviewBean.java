package com.calvelin.xcamera.room.entity;

/**
 * All three fields may be null. toString then prints "null" for them.
 */
public class ToviewBean {

    public String type;
    public String subtype;
    public String content;
    /** The web page or in-app page a notice opens, when it names one. */
    public String url;
    public String page;

    @Override
    public String toString() {
        return "ToviewBean{" +
                "type='" + type + '\'' +
                ", subtype='" + subtype + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
