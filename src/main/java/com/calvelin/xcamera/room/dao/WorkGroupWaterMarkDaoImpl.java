/*
 * Stores WorkGroupWaterMarkEntity objects in work_group_water_mark_table through Room adapters and
 * SQL written out by hand. The constructor prepares one insert adapter, two adapters keyed on id
 * for delete and update, and three shared delete statements, all tied to the RoomDatabase it is
 * given. Write methods run their statement inside a transaction of their own, so a throw leaves
 * the table unchanged. Read methods take a pooled RoomSQLiteQuery, bind their arguments, copy each
 * cursor row into a new entity and hand the query back after closing the cursor.
 */
package com.calvelin.xcamera.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the prepared adapters and statements, so each read goes to the database
 * again.
 */
public final class WorkGroupWaterMarkDaoImpl implements WorkGroupRecordDao {
  /**
   * Every adapter and statement below is built on this database, and every method calls
   * assertNotSuspendingTransaction on it before any SQL runs.
   */
  private final RoomDatabase database;

  /**
   * Serves insert and insertAll; with INSERT OR REPLACE a clash on a unique column replaces the
   * old row instead of failing.
   */
  private final EntityInsertionAdapter<WorkGroupWaterMarkEntity> insertAdapter;

  /**
   * Serves delete and updateAll and matches rows by id alone.
   */
  private final EntityDeletionOrUpdateAdapter<WorkGroupWaterMarkEntity> deleteAdapter;

  /**
   * Serves update only.
   */
  private final EntityDeletionOrUpdateAdapter<WorkGroupWaterMarkEntity> updateAdapter;

  /**
   * Used by deleteByKey; the compiled statement is reused across calls.
   */
  private final androidx.room.SharedSQLiteStatement deleteByWaterMarkIdStatement;

  /**
   * Used by deleteByName.
   */
  private final androidx.room.SharedSQLiteStatement deleteByGroupIdStatement;

  /**
   * Used by deleteAll.
   */
  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  /**
   * Builds the adapters and statements; each one compiles the SQL its createQuery returns when a
   * method uses it.
   */
  public WorkGroupWaterMarkDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<WorkGroupWaterMarkEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL, so a new entity with id 0 lets SQLite choose the
        // key when id is the table's integer primary key; any other id is written as given and,
        // through OR REPLACE, overwrites a row already holding it.
        return "INSERT OR REPLACE INTO `work_group_water_mark_table` (`id`,`group_id`,`water_mark_id`,`base_id`,`update_time`,`content`,`networkContent`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, WorkGroupWaterMarkEntity value) {
        // Parameters follow the column list: 1 id, 2 group_id, 3 water_mark_id, 4 base_id, 5
        // update_time, 6 content, 7 networkContent. Each String is checked for null and bound with
        // bindNull, since bindString does not accept null.
        stmt.bindLong(1, value.id);
        if (value.groupId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupId);
        }
        if (value.waterMarkId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.waterMarkId);
        }
        if (value.baseId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.baseId);
        }
        if (value.updateTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.updateTime);
        }
        if (value.content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content);
        }
        // networkContent is read through its getter, while the other fields are read directly.
        if (value.getNetworkContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetworkContent());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<WorkGroupWaterMarkEntity>(database) {
      @Override
      public String createQuery() {
        // Only the id of the entity matters; a value whose id has no row deletes nothing.
        return "DELETE FROM `work_group_water_mark_table` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, WorkGroupWaterMarkEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<WorkGroupWaterMarkEntity>(database) {
      @Override
      public String createQuery() {
        // id appears both in SET and in WHERE, so the row keeps its key; OR REPLACE makes a clash
        // with another row on a unique column remove that row instead of failing the update.
        return "UPDATE OR REPLACE `work_group_water_mark_table` SET `id` = ?,`group_id` = ?,`water_mark_id` = ?,`base_id` = ?,`update_time` = ?,`content` = ?,`networkContent` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, WorkGroupWaterMarkEntity value) {
        stmt.bindLong(1, value.id);
        if (value.groupId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupId);
        }
        if (value.waterMarkId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.waterMarkId);
        }
        if (value.baseId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.baseId);
        }
        if (value.updateTime == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.updateTime);
        }
        if (value.content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content);
        }
        if (value.getNetworkContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetworkContent());
        }
        // Parameter 8 is the WHERE id; binding the same value as parameter 1 makes the update
        // rewrite the entity's own row, e.g. an entity with id 5 updates only the row whose id is
        // 5.
        stmt.bindLong(8, value.id);
      }
    };
    // Each shared statement is taken with acquire() before beginTransaction() and handed back with
    // release in finally on every path.
    this.deleteByWaterMarkIdStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM work_group_water_mark_table WHERE water_mark_id = ?";
      }
    };
    this.deleteByGroupIdStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM work_group_water_mark_table WHERE group_id = ?";
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM work_group_water_mark_table";
      }
    };
  }

  /**
   * Every write follows the same order: assertNotSuspendingTransaction(), beginTransaction(), the
   * statement, then setTransactionSuccessful() only if the statement returned normally.
   * endTransaction() runs in finally whether or not it threw.
   */
  @Override
  public long insert(WorkGroupWaterMarkEntity element) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Gives the rowid SQLite reports for the row just written.
      long _result = this.insertAdapter.insertAndReturnId(element);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<WorkGroupWaterMarkEntity> element) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // One id per element in list order, and an empty list yields an empty array. All rows share
      // this transaction, so a throw on any element rolls back the ones before it.
      long[] _result = this.insertAdapter.insertAndReturnIdsArray(element);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(WorkGroupWaterMarkEntity element) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle counts the rows removed, but this method returns nothing, so callers cannot tell
      // whether a row existed.
      this.deleteAdapter.handle(element);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  // Removes every entity of the list by its id.
  @Override
  public void updateAll(List<WorkGroupWaterMarkEntity> element) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // One transaction covers the whole list; a failure on one element undoes the deletions
      // already made for earlier ones.
      this.deleteAdapter.handleMultiple(element);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int update(WorkGroupWaterMarkEntity element) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Ends as the number of rows whose id matched, e.g. 0 when the table holds no row with the
      // entity's id and nothing changed.
      int _total = 0;
      _total += this.updateAdapter.handle(element);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteByKey(String waterMarkId) {
    this.database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteByWaterMarkIdStatement.acquire();
    // A null waterMarkId is bound as NULL; because water_mark_id = NULL is never true in SQL, that
    // call deletes no rows.
    if (waterMarkId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, waterMarkId);
    }
    this.database.beginTransaction();
    try {
      // The number of rows deleted is discarded.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteByWaterMarkIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByName(String groupId) {
    this.database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteByGroupIdStatement.acquire();
    // As in deleteByKey, a null groupId deletes nothing; otherwise every watermark row of that
    // group goes.
    if (groupId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, groupId);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteByGroupIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The statement takes no arguments, so it is executed as acquired.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      // Removes all rows at once; on an empty table it succeeds and changes nothing.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<WorkGroupWaterMarkEntity> getAll() {
    // ORDER BY id DESC lists the largest id first: rows with ids 1, 2 and 3 come back as 3, 2, 1.
    final String _sql = "SELECT * FROM work_group_water_mark_table ORDER BY id DESC";
    // acquire takes a pooled query with room for 0 arguments; release in finally returns it, after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // maybeCopy is false, so the live cursor is read directly and must be closed in finally; the
    // null signal means the query cannot be cancelled.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws here, before
      // any entity is built.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfWaterMarkId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "water_mark_id");
      final int _cursorIndexOfBaseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "base_id");
      final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfNetworkContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "networkContent");
      // Sized from the row count; an empty table gives an empty list, not null.
      final List<WorkGroupWaterMarkEntity> _result = new ArrayList<WorkGroupWaterMarkEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WorkGroupWaterMarkEntity _item;
        _item = new WorkGroupWaterMarkEntity();
        // Each row fills a new entity field by field, from the same columns the insert adapter
        // writes.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.waterMarkId = _cursor.getString(_cursorIndexOfWaterMarkId);
        _item.baseId = _cursor.getString(_cursorIndexOfBaseId);
        _item.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        // networkContent goes through its setter, the counterpart of the getter used when binding.
        _item.setNetworkContent(_cursor.getString(_cursorIndexOfNetworkContent));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WorkGroupWaterMarkEntity> getByGroupId(String groupId) {
    // Without ORDER BY the list order is whatever SQLite yields; a null groupId returns an empty
    // list, as group_id = NULL matches nothing.
    final String _sql = "SELECT * FROM work_group_water_mark_table WHERE group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfWaterMarkId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "water_mark_id");
      final int _cursorIndexOfBaseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "base_id");
      final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfNetworkContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "networkContent");
      final List<WorkGroupWaterMarkEntity> _result = new ArrayList<WorkGroupWaterMarkEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WorkGroupWaterMarkEntity _item;
        _item = new WorkGroupWaterMarkEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.waterMarkId = _cursor.getString(_cursorIndexOfWaterMarkId);
        _item.baseId = _cursor.getString(_cursorIndexOfBaseId);
        _item.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.setNetworkContent(_cursor.getString(_cursorIndexOfNetworkContent));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WorkGroupWaterMarkEntity getByKeys(String groupId, String waterMarkId) {
    // Both conditions must hold; a null for either argument matches no row, so the method returns
    // null.
    final String _sql = "SELECT * FROM work_group_water_mark_table WHERE group_id = ? and water_mark_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    if (waterMarkId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, waterMarkId);
    }
    this.database.assertNotSuspendingTransaction();
    // Same direct, uncancellable cursor as getAll.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfWaterMarkId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "water_mark_id");
      final int _cursorIndexOfBaseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "base_id");
      final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfNetworkContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "networkContent");
      final WorkGroupWaterMarkEntity _result;
      // Only the first row is read: with no match the result is null, and with several matches the
      // one returned is not fixed, since the query has no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new WorkGroupWaterMarkEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.waterMarkId = _cursor.getString(_cursorIndexOfWaterMarkId);
        _result.baseId = _cursor.getString(_cursorIndexOfBaseId);
        _result.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.setNetworkContent(_cursor.getString(_cursorIndexOfNetworkContent));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WorkGroupWaterMarkEntity getByKey(String waterMarkId) {
    // Matches water_mark_id alone, across all groups; if two groups hold the same waterMarkId,
    // just one of their rows comes back.
    final String _sql = "SELECT * FROM work_group_water_mark_table WHERE water_mark_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (waterMarkId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, waterMarkId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfWaterMarkId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "water_mark_id");
      final int _cursorIndexOfBaseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "base_id");
      final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfNetworkContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "networkContent");
      final WorkGroupWaterMarkEntity _result;
      // As in getByKeys, the result is null when nothing matches.
      if (_cursor.moveToFirst()) {
        _result = new WorkGroupWaterMarkEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.waterMarkId = _cursor.getString(_cursorIndexOfWaterMarkId);
        _result.baseId = _cursor.getString(_cursorIndexOfBaseId);
        _result.updateTime = _cursor.getString(_cursorIndexOfUpdateTime);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.setNetworkContent(_cursor.getString(_cursorIndexOfNetworkContent));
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
