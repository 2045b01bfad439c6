/*
 * Declares work_group_table operations over TemplateInfoEntity beyond the shared EntityDao ones;
 * WorkGroupDaoImpl supplies them as Room statements.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;

import java.util.List;

public interface WorkGroupDao extends EntityDao<TemplateInfoEntity> {
    void deleteByGroupId(String id);

    void deleteAll();

    TemplateInfoEntity getByGroupId(String groupId);

    List<TemplateInfoEntity> getAll();
}
