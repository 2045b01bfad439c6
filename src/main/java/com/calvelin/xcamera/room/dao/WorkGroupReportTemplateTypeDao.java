/*
 * Declares a Room DAO for SyncRecordEntity rows in work_group_report_template_type_table, whose
 * SQL Room builds from the @Query text; the default methods only forward to those queries.
 */
package com.calvelin.xcamera.room.dao;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Query;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.SyncRecordEntity;

import java.util.List;

@Dao
public interface WorkGroupReportTemplateTypeDao extends EntityDao<SyncRecordEntity> {
    /**
     * Looks the argument up as group_id, not as any other column, and returns null when no row
     * matches.
     */
    default SyncRecordEntity getByName(String name) {
        return getByGroupId(name);
    }

    default List<SyncRecordEntity> getByStatus(int status) {
        return getByTemplateType(status);
    }

    /**
     * Passes status through as template_type, so it deletes every row of that type.
     */
    default void deleteByStatus(int status) {
        deleteByType(status);
    }

    @Query("DELETE FROM work_group_report_template_type_table")
    void deleteAll();

    @Query("DELETE FROM work_group_report_template_type_table WHERE template_type = :templateType")
    void deleteByType(int templateType);

    @Nullable
    @Query("SELECT * FROM work_group_report_template_type_table WHERE group_id = :group_id")
    SyncRecordEntity getByGroupId(String group_id);

    @Query("SELECT * FROM work_group_report_template_type_table WHERE template_type = :templateType")
    List<SyncRecordEntity> getByTemplateType(int templateType);
}
