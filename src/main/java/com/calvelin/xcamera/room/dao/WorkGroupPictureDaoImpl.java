/*
 * Implements WorkGroupPictureDao on Room over work_group_picture_table, whose three columns hold a
 * SimpleKeyValueEntity: id as id, key as file_name and value as group_id. The constructor prepares
 * the insert, delete and update adapters and the shared DELETE statements once, and each method
 * reuses them against the same RoomDatabase. Writes run in a transaction that commits only if
 * setTransactionSuccessful is reached. Reads bind parameters into a pooled RoomSQLiteQuery, copy
 * cursor rows into new entities, and close and release everything in finally. The list lookups
 * return an empty list when nothing matches, while the pair lookup returns null.
 */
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

import com.calvelin.xcamera.room.entity.SimpleKeyValueEntity;

import java.util.ArrayList;
import java.util.List;

public final class WorkGroupPictureDaoImpl implements WorkGroupPictureDao {
  /**
   * Database every adapter and statement below is bound to; it also supplies the transactions that
   * wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Binds an entity into INSERT OR REPLACE; shared by insert and insertAll.
   */
  private final EntityInsertionAdapter<SimpleKeyValueEntity> __insertionAdapterOfSimpleKeyValueEntity;

  /**
   * Deletes by the entity's id alone.
   */
  private final EntityDeletionOrUpdateAdapter<SimpleKeyValueEntity> __deletionAdapterOfSimpleKeyValueEntity;

  /**
   * Rewrites file_name and group_id of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<SimpleKeyValueEntity> __updateAdapterOfSimpleKeyValueEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupAndFileName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByFileName;

  /**
   * Parameterless DELETE of every row, used by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WorkGroupPictureDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSimpleKeyValueEntity = new EntityInsertionAdapter<SimpleKeyValueEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a NULL id when the entity's id is 0, so new entities do not all
        // claim id 0; OR REPLACE replaces a row that collides on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `work_group_picture_table` (`id`,`file_name`,`group_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SimpleKeyValueEntity value) {
        // Bind order follows the column list: id, then key into file_name, then value into
        // group_id. The three readers map the columns back the same way, so both sides must change
        // together.
        stmt.bindLong(1, value.id);
        // A null string is bound through bindNull and stored as SQL NULL.
        if (value.key == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.value);
        }
      }
    };
    this.__deletionAdapterOfSimpleKeyValueEntity = new EntityDeletionOrUpdateAdapter<SimpleKeyValueEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `work_group_picture_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SimpleKeyValueEntity value) {
        // Only id is bound, so key and value of the passed entity play no part in which row is
        // removed.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSimpleKeyValueEntity = new EntityDeletionOrUpdateAdapter<SimpleKeyValueEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter 4 repeats id for the WHERE clause, so the row is matched and rewritten under
        // the same id; OR REPLACE removes any other row the new values would collide with on a
        // unique key.
        return "UPDATE OR REPLACE `work_group_picture_table` SET `id` = ?,`file_name` = ?,`group_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SimpleKeyValueEntity value) {
        stmt.bindLong(1, value.id);
        if (value.key == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.value);
        }
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteByGroupAndFileName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM work_group_picture_table WHERE group_id = ? and file_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM work_group_picture_table WHERE group_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFileName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM work_group_picture_table WHERE file_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM work_group_picture_table";
        return _query;
      }
    };
  }

  @Override
  public long insert(SimpleKeyValueEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row; the transaction commits only once this returns
      // without throwing.
      long _result = __insertionAdapterOfSimpleKeyValueEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<SimpleKeyValueEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so a failure on any entity rolls back the ones
      // before it; ids come back in list order, and an empty list yields an empty array.
      long[] _result = __insertionAdapterOfSimpleKeyValueEntity.insertAndReturnIdsArray(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  public void delete(SimpleKeyValueEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose id equals data.id; a missing row is not an error.
      __deletionAdapterOfSimpleKeyValueEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<SimpleKeyValueEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSimpleKeyValueEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public int update(SimpleKeyValueEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the rows changed: 1 if a row with this id exists, 0 if not.
      _total += __updateAdapterOfSimpleKeyValueEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGroupId(String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFileName.acquire();
    if (groupId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, groupId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFileName.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is freed even if the delete throws.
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
  public List<SimpleKeyValueEntity> getByGroupId(String groupId) {
    // Returns every row for the group in no set order, since the query has no ORDER BY.
    final String _sql = "SELECT * FROM work_group_picture_table WHERE group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Binding NULL makes the equality test match nothing, so a null groupId gives an empty list.
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is closed and the pooled query released in finally, which also covers an
    // exception thrown by getColumnIndexOrThrow for a missing column.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      // Presized from the row count; it stays empty, never null, when nothing matches.
      final List<SimpleKeyValueEntity> _result = new ArrayList<SimpleKeyValueEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimpleKeyValueEntity _item;
        _item = new SimpleKeyValueEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpKey;
        // file_name is read into key and group_id into value, mirroring the insert binder.
        _tmpKey = _cursor.getString(_cursorIndexOfFileName);
        _item.key = _tmpKey;
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfGroupId);
        _item.value = _tmpValue;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SimpleKeyValueEntity> getByFileName(String fileName) {
    // Uses the same row mapping as getByGroupId but filters on file_name; a null fileName matches
    // nothing and yields an empty list.
    final String _sql = "SELECT * FROM work_group_picture_table WHERE  file_name= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (fileName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, fileName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final List<SimpleKeyValueEntity> _result = new ArrayList<SimpleKeyValueEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SimpleKeyValueEntity _item;
        _item = new SimpleKeyValueEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfFileName);
        _item.key = _tmpKey;
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfGroupId);
        _item.value = _tmpValue;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SimpleKeyValueEntity getByGroupIdAndFileName(String groupId, String fileName) {
    // Parameter 1 is groupId and parameter 2 is fileName, matching their order in the SQL;
    // swapping the binds would search the wrong columns.
    final String _sql = "SELECT * FROM work_group_picture_table WHERE  group_id=? and file_name= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    if (fileName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, fileName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final SimpleKeyValueEntity _result;
      // Only the first matching row is returned; the result is null when no row has both values or
      // when either argument is null.
      if(_cursor.moveToFirst()) {
        _result = new SimpleKeyValueEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfFileName);
        _result.key = _tmpKey;
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfGroupId);
        _result.value = _tmpValue;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
