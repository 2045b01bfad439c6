package com.calvelin.xcamera.data.model.bean.notice;

import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home notices to show, as handed to the notice widget when the list is refreshed.
 */
public class HomeNoticeEntityList {
    public List<HomeNoticeNewEntity> notices = new ArrayList<>();
}
