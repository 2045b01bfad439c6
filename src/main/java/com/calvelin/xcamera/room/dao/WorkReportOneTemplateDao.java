/*
 * Declares the template queries WorkReportOneTemplateDaoImpl implements; insert, update and delete
 * come from EntityDao.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.WorkReportOneTemplateEntity;

import java.util.List;

public interface WorkReportOneTemplateDao extends EntityDao<WorkReportOneTemplateEntity> {

	List<WorkReportOneTemplateEntity> getByGroupId(String groupId);

	WorkReportOneTemplateEntity getByTemplateIdAndType(String templateId, int templateType);

	/**
	 * groupId comes first here, though the implementation binds templateId first to match its SQL.
	 */
	void deleteByTemplateIdAndGroupId(String groupId, String templateId);

	List<WorkReportOneTemplateEntity> getByTemplateType(int templateType);

	void deleteByTemplateType(int templateType);
}
