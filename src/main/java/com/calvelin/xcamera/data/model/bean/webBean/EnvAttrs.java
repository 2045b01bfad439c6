/*
 * Holds a channel string together with group, user and device objects.
 */
package com.calvelin.xcamera.data.model.bean.webBean;

public class EnvAttrs {

    public String channel;
    public Group group;
    public User user;
    public Device device;
}
