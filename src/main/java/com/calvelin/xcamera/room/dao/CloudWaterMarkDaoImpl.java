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

import com.calvelin.xcamera.room.entity.CloudWaterMarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for cloud_water_mark_table.
 */
public final class CloudWaterMarkDaoImpl implements CloudWatermarkDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<CloudWaterMarkEntity> __insertionAdapterOfCloudWaterMarkEntity;
  private final EntityDeletionOrUpdateAdapter<CloudWaterMarkEntity> __deletionAdapterOfCloudWaterMarkEntity;
  private final EntityDeletionOrUpdateAdapter<CloudWaterMarkEntity> __updateAdapterOfCloudWaterMarkEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteByWatermarkId;
  private final SharedSQLiteStatement __preparedStmtOfUpdateContent;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CloudWaterMarkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCloudWaterMarkEntity = new EntityInsertionAdapter<CloudWaterMarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cloud_water_mark_table` (`id`,`water_mark_id`,`name`,`base_id`,`category_id`,`type`,`update_time`,`cover_url`,`content`,`used`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudWaterMarkEntity value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfCloudWaterMarkEntity = new EntityDeletionOrUpdateAdapter<CloudWaterMarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `cloud_water_mark_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudWaterMarkEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCloudWaterMarkEntity = new EntityDeletionOrUpdateAdapter<CloudWaterMarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `cloud_water_mark_table` SET `id` = ?,`water_mark_id` = ?,`name` = ?,`base_id` = ?,`category_id` = ?,`type` = ?,`update_time` = ?,`cover_url` = ?,`content` = ?,`used` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudWaterMarkEntity value) {
        bindColumns(stmt, value);
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByWatermarkId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cloud_water_mark_table WHERE water_mark_id = ?";
      }
    };
    this.__preparedStmtOfUpdateContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE cloud_water_mark_table SET content = ? WHERE water_mark_id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cloud_water_mark_table";
      }
    };
  }

  private static void bindColumns(SupportSQLiteStatement stmt, CloudWaterMarkEntity value) {
    stmt.bindLong(1, value.getId());
    bindString(stmt, 2, value.getWatermarkID());
    bindString(stmt, 3, value.getName());
    bindString(stmt, 4, value.getBaseID());
    bindString(stmt, 5, value.getCategoryID());
    stmt.bindLong(6, value.getWatermarkType());
    bindString(stmt, 7, value.getUpdateTime());
    bindString(stmt, 8, value.getCoverUrl());
    bindString(stmt, 9, value.getWatermarkContent());
    stmt.bindLong(10, value.getUsed() ? 1 : 0);
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public long insert(CloudWaterMarkEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCloudWaterMarkEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<CloudWaterMarkEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfCloudWaterMarkEntity.insertAndReturnIdsArray(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CloudWaterMarkEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCloudWaterMarkEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<CloudWaterMarkEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCloudWaterMarkEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(CloudWaterMarkEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfCloudWaterMarkEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByWatermarkId(String watermarkId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWatermarkId.acquire();
    bindString(_stmt, 1, watermarkId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByWatermarkId.release(_stmt);
    }
  }

  @Override
  public void updateContent(String watermarkId, String content) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContent.acquire();
    bindString(_stmt, 1, content);
    bindString(_stmt, 2, watermarkId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateContent.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public CloudWaterMarkEntity getByWatermarkId(String watermarkId) {
    List<CloudWaterMarkEntity> _list = query("SELECT * FROM cloud_water_mark_table WHERE water_mark_id = ?", watermarkId);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public List<CloudWaterMarkEntity> getByCategoryId(String categoryId) {
    return query("SELECT * FROM cloud_water_mark_table WHERE category_id = ?", categoryId);
  }

  private List<CloudWaterMarkEntity> query(String _sql, String arg) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (arg == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, arg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWatermarkID = CursorUtil.getColumnIndexOrThrow(_cursor, "water_mark_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBaseID = CursorUtil.getColumnIndexOrThrow(_cursor, "base_id");
      final int _cursorIndexOfCategoryID = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfWatermarkType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_url");
      final int _cursorIndexOfWatermarkContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
      final List<CloudWaterMarkEntity> _result = new ArrayList<CloudWaterMarkEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new CloudWaterMarkEntity(
            _cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfWatermarkID),
            _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfBaseID),
            _cursor.getString(_cursorIndexOfCategoryID),
            _cursor.getInt(_cursorIndexOfWatermarkType),
            _cursor.getString(_cursorIndexOfUpdateTime),
            _cursor.getString(_cursorIndexOfCoverUrl),
            _cursor.getString(_cursorIndexOfWatermarkContent),
            _cursor.getInt(_cursorIndexOfUsed) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
