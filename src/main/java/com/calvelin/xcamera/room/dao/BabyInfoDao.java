package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;

import java.util.List;

/**
 * Insert, insertAll and updateAll are inherited from EntityDao.
 */
public interface BabyInfoDao extends EntityDao<BabyInfoEntity> {
    List<BabyInfoEntity> getAll();

    BabyInfoEntity getById(long id);
}
