package com.calvelin.xcamera.data.model.bean.notice;

import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity;

/**
 * A tap on a home notice: which notice, and whether it was the confirm button.
 */
public class NoticeActionData {
    public HomeNoticeNewEntity entity;
    public boolean confirmClick;
}
