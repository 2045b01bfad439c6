/*
 * Implements WorkGroupDao on Room by mapping TemplateInfoEntity fields onto the nine
 * work_group_table columns. The constructor builds the insert, delete and update adapters and two
 * shared delete statements once, and every method reuses them against the same RoomDatabase. Write
 * methods run inside a transaction that commits only when setTransactionSuccessful is reached, so
 * an exception rolls back the whole call. Reads bind into a pooled RoomSQLiteQuery, walk the
 * cursor into new entities, and close and release both in finally. The column-to-field pairing is
 * the same in the binders and the two readers, so a row written by insert reads back into the same
 * fields.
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

import com.calvelin.xcamera.room.entity.TemplateInfoEntity;

import java.util.ArrayList;
import java.util.List;

public final class WorkGroupDaoImpl implements WorkGroupDao {
  /**
   * Database that owns the connection and the transactions every statement below runs in; each
   * adapter and shared statement is bound to it at construction.
   */
  private final RoomDatabase __db;

  /**
   * Binds an entity into the INSERT OR REPLACE statement; shared by insert and insertAll.
   */
  private final EntityInsertionAdapter<TemplateInfoEntity> __insertionAdapterOfTemplateInfoEntity;

  /**
   * Deletes by primary key, taking the key from the entity's status field; used by delete.
   */
  private final EntityDeletionOrUpdateAdapter<TemplateInfoEntity> __deletionAdapterOfTemplateInfoEntity;

  /**
   * Rewrites every column of the row whose id equals the entity's status; used by update.
   */
  private final EntityDeletionOrUpdateAdapter<TemplateInfoEntity> __updateAdapterOfTemplateInfoEntity;

  /**
   * Reusable compiled DELETE filtered on group_id; it is acquired before binding and released
   * afterwards so it can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

  /**
   * Reusable DELETE of every row, taking no parameters.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WorkGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateInfoEntity = new EntityInsertionAdapter<TemplateInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list, so bind index 1 is id and 9 is onlyGroupWatermark.
        // nullif(?, 0) turns a status of 0 into a NULL id, so a new entity does not claim id 0; OR
        // REPLACE means a row that collides on a unique key is removed and replaced instead of
        // raising an error.
        return "INSERT OR REPLACE INTO `work_group_table` (`id`,`group_id`,`group_name`,`invite_id`,`people_number`,`group_color`,`group_role`,`red_tip`,`onlyGroupWatermark`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateInfoEntity value) {
        // Field-to-column pairing: status goes to id, remark to group_id, groupId to group_name,
        // templateId to invite_id, type to people_number, name to group_color, priority to
        // group_role, sortOrder to red_tip and version to onlyGroupWatermark. The readers in
        // getAll and getByGroupId use the same pairs, so changing one side alone scrambles round
        // trips.
        stmt.bindLong(1, value.status);
        // A null string field is bound with bindNull and stored as SQL NULL.
        if (value.getRemark() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRemark());
        }
        if (value.groupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupId);
        }
        if (value.templateId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.templateId);
        }
        stmt.bindLong(5, value.type);
        if (value.name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.name);
        }
        stmt.bindLong(7, value.priority);
        stmt.bindLong(8, value.sortOrder);
        stmt.bindLong(9, value.version);
      }
    };
    this.__deletionAdapterOfTemplateInfoEntity = new EntityDeletionOrUpdateAdapter<TemplateInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `work_group_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateInfoEntity value) {
        // Only the key is bound, so the other fields of the passed entity play no part in which
        // row is removed.
        stmt.bindLong(1, value.status);
      }
    };
    this.__updateAdapterOfTemplateInfoEntity = new EntityDeletionOrUpdateAdapter<TemplateInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // The first nine placeholders carry the new values and the tenth selects the row; OR
        // REPLACE lets the update proceed by removing any other row it would collide with on a
        // unique key.
        return "UPDATE OR REPLACE `work_group_table` SET `id` = ?,`group_id` = ?,`group_name` = ?,`invite_id` = ?,`people_number` = ?,`group_color` = ?,`group_role` = ?,`red_tip` = ?,`onlyGroupWatermark` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateInfoEntity value) {
        stmt.bindLong(1, value.status);
        if (value.getRemark() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRemark());
        }
        if (value.groupId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupId);
        }
        if (value.templateId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.templateId);
        }
        stmt.bindLong(5, value.type);
        if (value.name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.name);
        }
        stmt.bindLong(7, value.priority);
        stmt.bindLong(8, value.sortOrder);
        stmt.bindLong(9, value.version);
        // The WHERE key also comes from status, the same field bound to parameter 1, so the
        // matched row keeps its id.
        stmt.bindLong(10, value.status);
      }
    };
    this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM work_group_table WHERE group_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM work_group_table";
        return _query;
      }
    };
  }

  @Override
  public long insert(TemplateInfoEntity entity) {
    // Guard run before any blocking DAO work; it throws when called while a suspending Room
    // transaction is in progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite gives the written row.
      long _result = __insertionAdapterOfTemplateInfoEntity.insertAndReturnId(entity);
      // Reached only when the insert did not throw; endTransaction in finally then commits, and
      // otherwise rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<TemplateInfoEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure partway also rolls back the earlier
      // rows; ids come back in list order, and an empty list yields an empty array.
      long[] _result = __insertionAdapterOfTemplateInfoEntity.insertAndReturnIdsArray(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  public void delete(TemplateInfoEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose id equals data.status; when no row matches, nothing is removed and
      // no error is raised.
      __deletionAdapterOfTemplateInfoEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<TemplateInfoEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateInfoEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public int update(TemplateInfoEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed: 1 when a row with id equal to status exists, 0
      // otherwise.
      _total += __updateAdapterOfTemplateInfoEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGroupId(String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupId.acquire();
    // A null id binds SQL NULL, and group_id = NULL is never true in SQL, so a null argument
    // deletes nothing rather than deleting rows with a null group_id.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    // The statement is acquired and bound before the transaction begins and released in finally
    // after it ends, so it is freed for the next caller even when the delete throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroupId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No parameters, so the shared statement runs as compiled; on an empty table it simply
      // deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TemplateInfoEntity> getAll() {
    // Rows come back in ascending id order; with no rows the method returns an empty list, never
    // null.
    final String _sql = "SELECT * FROM work_group_table ORDER BY id ASC";
    // The second argument is the number of bound parameters, zero here; the query object is pooled
    // and is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cancellation signal; the cursor is closed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if the table lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfInviteId = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_id");
      final int _cursorIndexOfPeopleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "people_number");
      final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "group_color");
      final int _cursorIndexOfGroupRole = CursorUtil.getColumnIndexOrThrow(_cursor, "group_role");
      final int _cursorIndexOfRedTip = CursorUtil.getColumnIndexOrThrow(_cursor, "red_tip");
      final int _cursorIndexOfOnlyGroupWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "onlyGroupWatermark");
      // Presized from the cursor's row count.
      final List<TemplateInfoEntity> _result = new ArrayList<TemplateInfoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemplateInfoEntity _item;
        _item = new TemplateInfoEntity();
        final int _tmpId;
        // Each column is copied into the field the insert binder took it from: id into status,
        // group_id into remark, and so on down to onlyGroupWatermark into version.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.status = _tmpId;
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfGroupId);
        _item.setRemark(_tmpRemark);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupName);
        _item.groupId = _tmpGroupId;
        final String _tmpTemplateId;
        _tmpTemplateId = _cursor.getString(_cursorIndexOfInviteId);
        _item.templateId = _tmpTemplateId;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfPeopleNumber);
        _item.type = _tmpType;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfGroupColor);
        _item.name = _tmpName;
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfGroupRole);
        _item.priority = _tmpPriority;
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfRedTip);
        _item.sortOrder = _tmpSortOrder;
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfOnlyGroupWatermark);
        _item.version = _tmpVersion;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TemplateInfoEntity getByGroupId(String groupId) {
    // Filters on the group_id column, which the binders fill from remark, not from the groupId
    // field.
    final String _sql = "SELECT * FROM work_group_table WHERE group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null argument binds NULL, which the equality test never matches, so the method then
    // returns null.
    if (groupId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfInviteId = CursorUtil.getColumnIndexOrThrow(_cursor, "invite_id");
      final int _cursorIndexOfPeopleNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "people_number");
      final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "group_color");
      final int _cursorIndexOfGroupRole = CursorUtil.getColumnIndexOrThrow(_cursor, "group_role");
      final int _cursorIndexOfRedTip = CursorUtil.getColumnIndexOrThrow(_cursor, "red_tip");
      final int _cursorIndexOfOnlyGroupWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "onlyGroupWatermark");
      final TemplateInfoEntity _result;
      // Only the first matching row is read. The query has no ORDER BY, so if several rows share a
      // group_id, SQLite decides which comes first; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new TemplateInfoEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.status = _tmpId;
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfGroupId);
        _result.setRemark(_tmpRemark);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupName);
        _result.groupId = _tmpGroupId;
        final String _tmpTemplateId;
        _tmpTemplateId = _cursor.getString(_cursorIndexOfInviteId);
        _result.templateId = _tmpTemplateId;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfPeopleNumber);
        _result.type = _tmpType;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfGroupColor);
        _result.name = _tmpName;
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfGroupRole);
        _result.priority = _tmpPriority;
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfRedTip);
        _result.sortOrder = _tmpSortOrder;
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfOnlyGroupWatermark);
        _result.version = _tmpVersion;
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
