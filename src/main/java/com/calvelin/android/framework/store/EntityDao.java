/*
 * Generic persistence contract for T: single and batch insert and update, and delete.
 */
package com.calvelin.android.framework.store;

import java.util.List;

public interface EntityDao<T> {

  long insert(T entity);

  long[] insertAll(List<T> entities);

  int update(T entity);

  void updateAll(List<T> entities );

  void delete(T entity);
}
