package com.calvelin.xcamera.alone.dao;

import com.calvelin.android.framework.store.EntityDao;

import java.util.List;

/**
 * Photos taken in stand-alone mode, kept in stand_alone_photo_table with their path as the key.
 */
public interface StandAlonePhotoDao extends EntityDao<PhotoRecord> {
    void deleteAll(List<PhotoRecord> list);

    @Override
    default void updateAll(List<PhotoRecord> list) {
        deleteAll(list);
    }

    /**
     * Newest first; begin is included and end is excluded.
     */
    List<PhotoRecord> findByTimestampRange(String begin, String end);

    void deleteByPathsOrBefore(List<String> paths, String before);
}
