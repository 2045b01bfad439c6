/*
 * Declares a DAO for TemplateEntity that adds nothing to EntityDao.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.TemplateEntity;

public interface ItemDao extends EntityDao<TemplateEntity> {
}
