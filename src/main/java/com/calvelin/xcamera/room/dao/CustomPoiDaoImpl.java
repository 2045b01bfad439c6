package com.calvelin.xcamera.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvelin.xcamera.room.entity.WaterMarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for custom_poi_table. Fields map to columns as id to id, groupName to poiName,
 * watermarkId to address, content to locationID and updateTime to poiStatus.
 */
public final class CustomPoiDaoImpl implements CustomPoiDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<WaterMarkEntity> __insertionAdapterOfWaterMarkEntity;
  private final EntityDeletionOrUpdateAdapter<WaterMarkEntity> __deletionAdapterOfWaterMarkEntity;
  private final EntityDeletionOrUpdateAdapter<WaterMarkEntity> __updateAdapterOfWaterMarkEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPoiName;

  public CustomPoiDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWaterMarkEntity = new EntityInsertionAdapter<WaterMarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `custom_poi_table` (`id`,`poiName`,`address`,`locationID`,`poiStatus`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaterMarkEntity value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfWaterMarkEntity = new EntityDeletionOrUpdateAdapter<WaterMarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `custom_poi_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaterMarkEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfWaterMarkEntity = new EntityDeletionOrUpdateAdapter<WaterMarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `custom_poi_table` SET `id` = ?,`poiName` = ?,`address` = ?,`locationID` = ?,`poiStatus` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaterMarkEntity value) {
        bindColumns(stmt, value);
        stmt.bindLong(6, value.id);
      }
    };
    this.__preparedStmtOfDeleteByPoiName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM custom_poi_table WHERE poiName = ?";
      }
    };
  }

  private static void bindColumns(SupportSQLiteStatement stmt, WaterMarkEntity value) {
    stmt.bindLong(1, value.id);
    bindString(stmt, 2, value.groupName);
    bindString(stmt, 3, value.watermarkId);
    bindString(stmt, 4, value.content);
    bindString(stmt, 5, value.updateTime);
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public long insert(WaterMarkEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWaterMarkEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<WaterMarkEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfWaterMarkEntity.insertAndReturnIdsArray(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(WaterMarkEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWaterMarkEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<WaterMarkEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWaterMarkEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(WaterMarkEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfWaterMarkEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPoiName(String poiName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPoiName.acquire();
    bindString(_stmt, 1, poiName);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPoiName.release(_stmt);
    }
  }

  @Override
  public List<WaterMarkEntity> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM custom_poi_table", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPoiName = CursorUtil.getColumnIndexOrThrow(_cursor, "poiName");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLocationID = CursorUtil.getColumnIndexOrThrow(_cursor, "locationID");
      final int _cursorIndexOfPoiStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "poiStatus");
      final List<WaterMarkEntity> _result = new ArrayList<WaterMarkEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WaterMarkEntity _item = new WaterMarkEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.groupName = _cursor.getString(_cursorIndexOfPoiName);
        _item.watermarkId = _cursor.getString(_cursorIndexOfAddress);
        _item.content = _cursor.getString(_cursorIndexOfLocationID);
        _item.updateTime = _cursor.getString(_cursorIndexOfPoiStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
