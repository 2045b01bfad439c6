/*
 * Holds a home-screen notice as public fields. Compared with HomeNoticeEntity, it adds a group id,
 * user, commentator, status, ordering, pin, priority and comment count, plus a ToviewBean target.
 */
package com.calvelin.xcamera.room.entity;

public class HomeNoticeNewEntity {
    /**
     * Starts as an empty string instead of null.
     */
    public String noticeId = "";

    public String timestamp;

    public String title;

    public int type;

    public String content;

    public String groupColor;

    public String groupName;

    public String groupId;

    public int showStatus;

    public String userId;

    public ToviewBean toview;

    public int sortOrder;

    /**
     * An int flag, not a boolean. Nothing shown here reads its values.
     */
    public int isTop;

    public String commentator;

    public int priority;

    // 评论数
    public int commentCount;

    @Override
    public String toString() {
        // Prints groupId under the label groupID. It leaves out showStatus, sortOrder, isTop,
        // priority and commentCount.
        return "HomeNoticeNewEntity{" +
                "id='" + noticeId + '\'' +
                ", type=" + type +
                ", timestamp='" + timestamp + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", groupColor='" + groupColor + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupID='" + groupId + '\'' +
                ", commentator='" + commentator + '\'' +
                ", userId='" + userId + '\'' +
                ", toview=" + toview +
                '}';
    }
}
