/*
 * Declares, on top of EntityDao, the per-mark update, the mark and grouped deletes, and the
 * lookups for recent watermark entries; UseRecentWaterMarkRoomDao implements them with Room.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity;

import java.util.List;

public abstract interface UseRecentWaterMarkDao extends EntityDao<UseRecentWaterMarkEntity>
{
  public abstract void updateFromTypeByMarkId(String markId, int fromWay);
  
  public abstract void deleteByMarkId(String markId);
  
  public abstract void deleteGrouped();
  
  public abstract List<UseRecentWaterMarkEntity> getAll();
  
  public abstract UseRecentWaterMarkEntity findByGroupAndMarkId(String groupId, String markId);

  public abstract UseRecentWaterMarkEntity findByMarkId(String markId);
}
