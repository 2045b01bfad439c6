/*
 * Declares reads of ProjectRecordEntity rows, all of them or filtered by a key or a group key, a
 * count by key, and a clear-all, on top of EntityDao.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.ProjectRecordEntity;

import java.util.List;

public interface AlbumDao extends EntityDao<ProjectRecordEntity> {
   List<ProjectRecordEntity> getAll();

   List<ProjectRecordEntity> getByKey(String key);

   Integer countByKey(String key);

   void deleteAll();

   List<ProjectRecordEntity> getByGroup(String groupKey);
}
