package com.calvelin.xcamera.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.WaterMarkEntity;

import java.util.List;

/**
 * Custom places (POIs) the user added, in custom_poi_table: groupName is the place name,
 * watermarkId its address, content its locationID and updateTime its poiStatus.
 */
@Dao
public interface CustomPoiDao extends EntityDao<WaterMarkEntity> {
    @Query("SELECT * FROM custom_poi_table")
    List<WaterMarkEntity> getAll();

    @Query("DELETE FROM custom_poi_table WHERE poiName = :poiName")
    void deleteByPoiName(String poiName);
}
