/*
 * Supplies data-access objects by passing each requested DAO class to the shared TodayCameraDB
 * instance.
 */
package com.calvelin.xcamera.services;

import com.calvelin.android.framework.services.StoreService;
import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.TodayCameraDB;

public class DatabaseService implements StoreService {
    @Override
    public <T extends EntityDao> T getStore(Class<T> clazz) {
        return TodayCameraDB.getInstance().getDao(clazz);
    }
}
