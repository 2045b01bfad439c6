/*
 * Room DAO for baby_info_table that adds two read queries on top of the shared EntityDao
 * operations.
 */
package com.calvelin.xcamera.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;

import java.util.List;

@Dao
public interface BabyInfoDao extends EntityDao<BabyInfoEntity> {

    @Query("SELECT * FROM baby_info_table ORDER BY id DESC")
    List<BabyInfoEntity> getAll();

    /**
     * Returns the single row whose id equals topicId.
     */
    @Query("SELECT * FROM baby_info_table WHERE id= :topicId")
    BabyInfoEntity getById(long topicId);
}
