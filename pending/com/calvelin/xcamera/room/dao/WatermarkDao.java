package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity;

import java.util.List;

/**
 * Adds lookups by name and key and an enabled switch on top of EntityDao for WaterMarkEntity.
 */
public abstract interface WatermarkDao extends EntityDao<WaterMarkEntity>
{
  public abstract void deleteByName(String name);
  
  public abstract WaterMarkEntity findByName(String name);
  
  public abstract List<WaterMarkEntity> findByKey(String key);
  
  public abstract void setEnabled(boolean enabled);
}
