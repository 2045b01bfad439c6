package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.HomeNoticeEntity;

/**
 * Home notices of home_notice_table, keyed by their text id.
 */
public interface TagDao extends EntityDao<HomeNoticeEntity> {
    void deleteByKey(String key);

    void deleteAll();
}
