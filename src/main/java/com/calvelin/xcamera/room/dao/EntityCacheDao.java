/*
 * Declares a Room DAO over table_entity_cache for CloudCategoryEntity, adding one query that reads
 * every row and one that deletes every row.
 */
package com.calvelin.xcamera.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.CloudCategoryEntity;

import java.util.List;

@Dao
public interface EntityCacheDao extends EntityDao<CloudCategoryEntity> {

    @Query("SELECT * FROM table_entity_cache")
    List<CloudCategoryEntity> getAll();

    @Query("DELETE FROM table_entity_cache")
    void clear();

}
