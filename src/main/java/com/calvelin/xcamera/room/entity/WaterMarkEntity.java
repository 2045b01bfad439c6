/*
 * Holds a watermark's group name, id, content and update time as public fields that start as null,
 * with an int id.
 */
package com.calvelin.xcamera.room.entity;

public class WaterMarkEntity {

    public int id = 0;

    public String groupName = null;

    public String watermarkId = null;

    public String content = null;

    public String updateTime = null;

    /**
     * The only accessor. Every other field is read and written directly.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
