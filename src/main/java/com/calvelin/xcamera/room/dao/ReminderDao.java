package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity;

import java.util.List;

/**
 * Data access contract for HomeNoticeNewEntity. The type-based methods group and address rows by a
 * string type.
 */
public interface ReminderDao extends EntityDao<HomeNoticeNewEntity> {

    List<HomeNoticeNewEntity> getAll();

    List<HomeNoticeNewEntity> getPage(int pageNumber, int pageSize);

    void deleteByType(String type);

    List<HomeNoticeNewEntity> getByType(String type);

    void setStatus(String type, int status);

    void add(String type, int priority, String title, String content, int commentCount);

    void deleteAll();
}
