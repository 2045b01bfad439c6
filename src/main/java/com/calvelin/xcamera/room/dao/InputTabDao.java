/*
 * Declares Room access for InputTabEntity and routes EntityDao's bulk methods: insertAll calls
 * insert(list), while updateAll calls delete(list), which removes the given rows.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.InputTabEntity;

import java.util.List;

public interface InputTabDao extends EntityDao<InputTabEntity> {

    List<InputTabEntity> getAll();

    @Override
    default long[] insertAll(List<InputTabEntity> list) {
        return insert(list);
    }

    @Override
    default void updateAll(List<InputTabEntity> list) {
        delete(list);
    }

    long[] insert(List<InputTabEntity> list);

    void delete(List<InputTabEntity> list);
}
