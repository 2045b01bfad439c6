/*
 * Returns the EntityDao subtype matching the Class passed, typed by that Class.
 */
package com.calvelin.android.framework.services;

import com.calvelin.android.framework.ServiceModule;
import com.calvelin.android.framework.store.EntityDao;

public interface StoreService extends ServiceModule {


  <T extends EntityDao> T getStore(Class<T> daoClass);
}
