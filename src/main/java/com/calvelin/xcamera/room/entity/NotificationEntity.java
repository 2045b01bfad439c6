/*
 * Holds one user notification as public fields. These are source, title, subtitle, content, sender
 * id and head image, timestamp, and a ToviewBean target.
 */
package com.calvelin.xcamera.room.entity;

public class NotificationEntity {

    /**
     * Defaults to 0 until it is assigned.
     */
    public int notificationId = 0;

    public String source;

    public String title;

    public String subtitle;

    public String content;

    public String userId;

    public String userHeadImage;

    public ToviewBean toview;

    public String timestamp;

    @Override
    public String toString() {
        // Leaves out subtitle. When toview is null, both branches print "null" through string
        // concatenation.
        return "NotificationEntity{" +
                "id=" + notificationId +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", userID='" + userId + '\'' +
                ", userHeadImage='" + userHeadImage + '\'' +
                ", toview=" + (toview != null ? toview.toString() : toview) +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
