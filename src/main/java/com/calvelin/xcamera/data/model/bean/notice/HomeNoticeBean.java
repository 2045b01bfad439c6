package com.calvelin.xcamera.data.model.bean.notice;

import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;

/**
 * A notice for the home screen as the server sends it. type and id together identify it, as they
 * do for the stored HomeNoticeNewEntity.
 */
public class HomeNoticeBean {
    public String id;
    public int type;
    public String timestamp;
    public String title;
    public String content;
    public String groupColor;
    public String groupName;
    public String groupId;
    public String userId;
    public String commentator;
    public int priority;
    public int commentCount;
    public ToviewBean toview;

    /**
     * The stored form of a notice, not yet shown (showStatus 0).
     */
    public static HomeNoticeNewEntity transformToHomeNoticeEntity(HomeNoticeBean bean) {
        HomeNoticeNewEntity entity = new HomeNoticeNewEntity();
        entity.noticeId = bean.id;
        entity.type = bean.type;
        entity.timestamp = bean.timestamp;
        entity.title = bean.title;
        entity.content = bean.content;
        entity.groupColor = bean.groupColor;
        entity.groupName = bean.groupName;
        entity.groupId = bean.groupId;
        entity.userId = bean.userId;
        entity.commentator = bean.commentator;
        entity.priority = bean.priority;
        entity.commentCount = bean.commentCount;
        entity.toview = bean.toview;
        return entity;
    }
}
