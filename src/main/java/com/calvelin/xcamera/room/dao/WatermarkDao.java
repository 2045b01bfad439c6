/*
 * Adds name-, key- and flag-based default methods to EntityDao for WaterMarkEntity; each default
 * only forwards to one of the abstract methods declared at the end, which an implementing class
 * must supply.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity;

import java.util.List;

public abstract interface WatermarkDao extends EntityDao<WaterMarkEntity>
{
  /**
   * Uses name as the unique id and just forwards to deleteByUniqueId.
   */
  public default void deleteByName(String name) {
    deleteByUniqueId(name);
  }
  
  public default WaterMarkEntity findByName(String name) {
    return findByUniqueId(name);
  }
  
  /**
   * Returns exactly what findByWaterMarkName returns for the same argument.
   */
  public default List<WaterMarkEntity> findByKey(String key) {
    return findByWaterMarkName(key);
  }
  
  public default void setEnabled(boolean enabled) {
    deleteByIsGroup(enabled);
  }

  @Override
  default void updateAll(List<WaterMarkEntity> list) {
    deleteAll(list);
  }

  void deleteAll(List<WaterMarkEntity> list);

  void deleteByUniqueId(String uniqueId);

  void deleteByIsGroup(boolean isGroup);

  List<WaterMarkEntity> findByWaterMarkName(String waterMarkName);

  WaterMarkEntity findByUniqueId(String uniqueId);
}
