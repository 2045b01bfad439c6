package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.SyncRecordEntity;

import java.util.List;

/**
 * Holds SyncRecordEntity rows, looked up by name or by status.
 */
public interface WorkGroupReportTemplateTypeDao extends EntityDao<SyncRecordEntity> {
    SyncRecordEntity getByName(String name);

    List<SyncRecordEntity> getByStatus(int status);

    void deleteByStatus(int status);

    void deleteAll();

}
