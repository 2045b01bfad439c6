/*
 * Declares lookups and deletes for WorkGroupWaterMarkEntity records beyond EntityDao; getByKeys
 * and getByKey return one record, while getAll and getByGroupId return lists.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;

import java.util.List;

public interface WorkGroupRecordDao extends EntityDao<WorkGroupWaterMarkEntity> {
    WorkGroupWaterMarkEntity getByKeys(String uid, String companyId);

    List<WorkGroupWaterMarkEntity> getAll();

    List<WorkGroupWaterMarkEntity> getByGroupId(String groupId);

    WorkGroupWaterMarkEntity getByKey(String groupCompanyId);

    void deleteAll();

    void deleteByKey(String key);

    void deleteByName(String name);
}
