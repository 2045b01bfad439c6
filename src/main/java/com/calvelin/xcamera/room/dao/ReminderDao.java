/*
 * Declares storage operations for HomeNoticeNewEntity records on top of the generic EntityDao
 * contract. The default methods hold no logic of their own: each forwards its arguments unchanged
 * to one abstract method, so an implementation only needs to supply the abstract ones.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity;

import java.util.List;

public interface ReminderDao extends EntityDao<HomeNoticeNewEntity> {

    List<HomeNoticeNewEntity> getAll();

    default List<HomeNoticeNewEntity> getPage(int pageNumber, int pageSize) {
        return getByTypes(pageNumber, pageSize);
    }

    default void deleteByType(String type) {
        deleteGroupTypeNotices(type);
    }

    /**
     * Forwards to the same method as deleteByType, so the two differ only in name.
     */
    default void clearByGroupId(String groupId) {
        deleteGroupTypeNotices(groupId);
    }

    default List<HomeNoticeNewEntity> getByType(String type) {
        return getFromTimestamp(type);
    }

    default void setStatus(String type, int status) {
        deleteByIdAndType(type, status);
    }

    default void add(String type, int priority, String title, String content, int commentCount) {
        updateStatus(type, priority, title, content, commentCount);
    }

    void deleteAll();

    /**
     * Overrides the EntityDao method so that batch inserts go through insert(List), and its array
     * result is returned as is.
     */
    @Override
    default long[] insertAll(List<HomeNoticeNewEntity> list) {
        return insert(list);
    }

    @Override
    default void updateAll(List<HomeNoticeNewEntity> list) {
        delete(list);
    }

    long[] insert(List<HomeNoticeNewEntity> list);

    void delete(List<HomeNoticeNewEntity> list);

    void updateStatus(String groupId, int typeNotice, String id, String timestamp, int status);

    void deleteByIdAndType(String id, int typeNotice);

    void deleteGroupTypeNotices(String groupId);

    List<HomeNoticeNewEntity> getFromTimestamp(String timestamp);

    List<HomeNoticeNewEntity> getByTypes(int type, int type2);
}
