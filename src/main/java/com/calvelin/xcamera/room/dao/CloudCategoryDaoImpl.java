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

import com.calvelin.xcamera.room.entity.CloudCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the cloud watermark categories, kept in cloud_category_table.
 */
public final class CloudCategoryDaoImpl implements EntityCacheDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<CloudCategoryEntity> __insertionAdapterOfCloudCategoryEntity;
  private final EntityDeletionOrUpdateAdapter<CloudCategoryEntity> __deletionAdapterOfCloudCategoryEntity;
  private final EntityDeletionOrUpdateAdapter<CloudCategoryEntity> __updateAdapterOfCloudCategoryEntity;
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public CloudCategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCloudCategoryEntity = new EntityInsertionAdapter<CloudCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cloud_category_table` (`id`,`category_id`,`category_name`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudCategoryEntity value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfCloudCategoryEntity = new EntityDeletionOrUpdateAdapter<CloudCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `cloud_category_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudCategoryEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCloudCategoryEntity = new EntityDeletionOrUpdateAdapter<CloudCategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `cloud_category_table` SET `id` = ?,`category_id` = ?,`category_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudCategoryEntity value) {
        bindColumns(stmt, value);
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cloud_category_table";
      }
    };
  }

  private static void bindColumns(SupportSQLiteStatement stmt, CloudCategoryEntity value) {
    stmt.bindLong(1, value.getId());
    stmt.bindString(2, value.getCategoryID());
    stmt.bindString(3, value.getCategoryName());
  }

  @Override
  public long insert(CloudCategoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCloudCategoryEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<CloudCategoryEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfCloudCategoryEntity.insertAndReturnIdsArray(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CloudCategoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCloudCategoryEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<CloudCategoryEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCloudCategoryEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(CloudCategoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfCloudCategoryEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<CloudCategoryEntity> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cloud_category_table", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryID = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final List<CloudCategoryEntity> _result = new ArrayList<CloudCategoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new CloudCategoryEntity(_cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfCategoryID), _cursor.getString(_cursorIndexOfCategoryName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
