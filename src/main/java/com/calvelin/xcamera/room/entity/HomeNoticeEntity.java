/*
 * Holds one home-screen notice as public fields, with a ToviewBean for the target that the notice
 * points to.
 */
package com.calvelin.xcamera.room.entity;

public class HomeNoticeEntity {
    /**
     * Starts as an empty string instead of null, so it is never null unless a caller or parser
     * sets null.
     */
    public String noticeId = "";

    public String timestamp;

    public String title;

    public int type;

    public String content;

    public String groupColor;

    public String groupName;

    public ToviewBean toview;

    @Override
    public String toString() {
        // Labels noticeId as "id" and prints toview through its own toString.
        return "HomeNoticeEntity{" +
                "id='" + noticeId + '\'' +
                ", type=" + type +
                ", timestamp='" + timestamp + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", groupColor='" + groupColor + '\'' +
                ", groupName='" + groupName + '\'' +
                ", toview=" + toview +
                '}';
    }
}
