/*
 * Resolves the StoreService through ServiceLocator on every call and asks it for the store
 * matching the given EntityDao class.
 */
package com.calvelin.android.framework.log;

import com.calvelin.android.framework.services.StoreService;
import com.calvelin.android.framework.store.EntityDao;

public class StoreLocator {

    public static <T extends EntityDao> T getService(Class<T> cls) {
        StoreService storeService = com.calvelin.android.framework.ServiceLocator.getInstance(StoreService.class);
        return storeService.getStore(cls);
    }

}
