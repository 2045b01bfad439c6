package com.calvelin.xcamera.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.CloudWaterMarkEntity;

import java.util.List;

/**
 * Cloud watermarks cached in cloud_water_mark_table, looked up by watermark id or category.
 */
@Dao
public interface CloudWatermarkDao extends EntityDao<CloudWaterMarkEntity> {
    @Query("SELECT * FROM cloud_water_mark_table WHERE water_mark_id = :watermarkId")
    CloudWaterMarkEntity getByWatermarkId(String watermarkId);

    @Query("SELECT * FROM cloud_water_mark_table WHERE category_id = :categoryId")
    List<CloudWaterMarkEntity> getByCategoryId(String categoryId);

    @Query("DELETE FROM cloud_water_mark_table WHERE water_mark_id = :watermarkId")
    void deleteByWatermarkId(String watermarkId);

    @Query("UPDATE cloud_water_mark_table SET content = :content WHERE water_mark_id = :watermarkId")
    void updateContent(String watermarkId, String content);

    @Query("DELETE FROM cloud_water_mark_table")
    void deleteAll();
}
