/*
 * Declares queries and deletes keyed by group id and file name over SimpleKeyValueEntity records,
 * on top of the shared EntityDao operations.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.SimpleKeyValueEntity;

import java.util.List;

public interface WorkGroupPictureDao extends EntityDao<SimpleKeyValueEntity> {
    List<SimpleKeyValueEntity> getByGroupId(String groupId);

    List<SimpleKeyValueEntity> getByFileName(String fileName);

    SimpleKeyValueEntity getByGroupIdAndFileName(String groupId, String fileName);

    void deleteByGroupId(String groupId);

    void deleteAll();
}
