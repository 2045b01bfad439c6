/*
 * Stores WorkReportOneTemplateEntity objects in work_group_report_one_template_table. Insert,
 * delete and update run through adapters keyed on id, the deletes by template type or by template
 * and group run through shared statements, and three reads select by template id and type, by type
 * alone, or by group. Each read acquires a pooled RoomSQLiteQuery, binds its arguments, copies
 * cursor rows into new entities and releases the query after closing the cursor. The adapters and
 * statements are built once in the constructor and reused by every call.
 */
package com.calvelin.xcamera.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.calvelin.xcamera.room.entity.WorkReportOneTemplateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes WorkReportOneTemplateEntity rows of work_group_report_one_template_table. Writes
 * use the same assertNotSuspendingTransaction(), beginTransaction(), setTransactionSuccessful(),
 * endTransaction() order as the other DAO here.
 */
public final class WorkReportOneTemplateDaoImpl implements WorkReportOneTemplateDao {
  /**
   * Every adapter and statement is built on this database; each method checks
   * assertNotSuspendingTransaction before running SQL.
   */
  private final RoomDatabase database;

  /**
   * Serves insert and insertAll.
   */
  private final EntityInsertionAdapter<WorkReportOneTemplateEntity> insertAdapter;

  /**
   * Serves delete and updateAll, matching on id alone.
   */
  private final EntityDeletionOrUpdateAdapter<WorkReportOneTemplateEntity> deleteAdapter;

  /**
   * Serves update only.
   */
  private final EntityDeletionOrUpdateAdapter<WorkReportOneTemplateEntity> updateAdapter;

  /**
   * Used by deleteByTemplateType.
   */
  private final androidx.room.SharedSQLiteStatement deleteByTemplateTypeStatement;

  // Prepared here but not used by any method of this class.
  private final androidx.room.SharedSQLiteStatement deleteByTemplateIdAndTypeStatement;

  /**
   * Used by deleteByTemplateIdAndGroupId; its SQL names template_id before group_id.
   */
  private final androidx.room.SharedSQLiteStatement deleteByTemplateIdAndGroupIdStatement;

  /**
   * Builds the three adapters and three statements; each compiles the SQL its createQuery returns
   * when a method uses it.
   */
  public WorkReportOneTemplateDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<WorkReportOneTemplateEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL so SQLite can choose the key when id is the
        // table's integer primary key; with OR REPLACE, a nonzero id or a clash on any unique
        // column replaces the existing row.
        return "INSERT OR REPLACE INTO `work_group_report_one_template_table` (`id`,`group_id`,`template_id`,`template_type`,`template_title`,`last_update_time`,`content`,`raw_content`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, WorkReportOneTemplateEntity value) {
        // Parameters follow the column list, 1 id through 8 raw_content. Strings get bindNull when
        // null, since bindString does not accept null; templateType and lastUpdateTime are
        // primitives and always bound as numbers.
        stmt.bindLong(1, value.id);
        if (value.groupId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupId);
        }
        if (value.templateId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.templateId);
        }
        stmt.bindLong(4, value.templateType);
        if (value.templateTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.templateTitle);
        }
        stmt.bindLong(6, value.lastUpdateTime);
        if (value.content == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.content);
        }
        if (value.rawContent == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.rawContent);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<WorkReportOneTemplateEntity>(database) {
      @Override
      public String createQuery() {
        // Only the id is bound; an entity whose id is in no row deletes nothing.
        return "DELETE FROM `work_group_report_one_template_table` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, WorkReportOneTemplateEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<WorkReportOneTemplateEntity>(database) {
      @Override
      public String createQuery() {
        // id is set and matched at once, so the row keeps its key; OR REPLACE removes another row
        // that the new values would clash with on a unique column rather than failing.
        return "UPDATE OR REPLACE `work_group_report_one_template_table` SET `id` = ?,`group_id` = ?,`template_id` = ?,`template_type` = ?,`template_title` = ?,`last_update_time` = ?,`content` = ?,`raw_content` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, WorkReportOneTemplateEntity value) {
        stmt.bindLong(1, value.id);
        if (value.groupId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.groupId);
        }
        if (value.templateId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.templateId);
        }
        stmt.bindLong(4, value.templateType);
        if (value.templateTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.templateTitle);
        }
        stmt.bindLong(6, value.lastUpdateTime);
        if (value.content == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.content);
        }
        if (value.rawContent == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.rawContent);
        }
        // Parameter 9 is the WHERE id, the same value as parameter 1, so an entity with id 7
        // rewrites only the row with id 7.
        stmt.bindLong(9, value.id);
      }
    };
    this.deleteByTemplateTypeStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row of the type, whatever its group.
        return "DELETE FROM work_group_report_one_template_table WHERE template_type = ?";
      }
    };
    this.deleteByTemplateIdAndTypeStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM work_group_report_one_template_table WHERE template_id = ? and template_type = ?";
      }
    };
    this.deleteByTemplateIdAndGroupIdStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes the rows of one template within one group, leaving the same template id in other
        // groups.
        return "DELETE FROM work_group_report_one_template_table WHERE template_id = ? and group_id = ?";
      }
    };
  }

  @Override
  public long insert(WorkReportOneTemplateEntity element) {
    // setTransactionSuccessful() is reached only when the adapter returns without throwing;
    // endTransaction() runs in finally on every path.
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
  public long[] insertAll(List<WorkReportOneTemplateEntity> element) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // One id per element in list order, empty for an empty list; a throw on any element rolls
      // back every insert made in this call.
      long[] _result = this.insertAdapter.insertAndReturnIdsArray(element);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(WorkReportOneTemplateEntity element) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The count of removed rows from handle is dropped.
      this.deleteAdapter.handle(element);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  // Removes every entity of the list by its id.
  @Override
  public void updateAll(List<WorkReportOneTemplateEntity> element) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // All deletions share this transaction, so a failure on one element undoes those already
      // made for the list.
      this.deleteAdapter.handleMultiple(element);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int update(WorkReportOneTemplateEntity element) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Counts rows whose id matched; 0 means no row held the entity's id and nothing changed.
      int _total = 0;
      _total += this.updateAdapter.handle(element);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteByTemplateType(int templateType) {
    // The check runs before acquire, so a call from inside a suspending transaction fails before
    // any statement is taken.
    this.database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteByTemplateTypeStatement.acquire();
    // templateType is a primitive, so there is no null branch; a type that no row has deletes
    // nothing.
    _stmt.bindLong(1, templateType);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Released after endTransaction, so the shared statement is free for the next call even when
      // the delete threw.
      this.deleteByTemplateTypeStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByTemplateIdAndGroupId(String groupId, String templateId) {
    this.database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteByTemplateIdAndGroupIdStatement.acquire();
    // The SQL puts template_id first, so templateId binds to 1 and groupId to 2, the reverse of
    // the parameter order; a null for either matches no row and deletes nothing.
    if (templateId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, templateId);
    }
    if (groupId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, groupId);
    }
    this.database.beginTransaction();
    try {
      // Rows removed are not counted back to the caller.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteByTemplateIdAndGroupIdStatement.release(_stmt);
    }
  }

  @Override
  public WorkReportOneTemplateEntity getByTemplateIdAndType(String templateId, int templateType) {
    // Both the template id and the type must match; a null templateId returns null because
    // template_id = NULL is never true.
    final String _sql = "SELECT * FROM work_group_report_one_template_table WHERE template_id = ? and template_type = ?";
    // acquire takes a pooled query with two argument slots; release in finally returns it after
    // the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (templateId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, templateId);
    }
    _statement.bindLong(2, templateType);
    this.database.assertNotSuspendingTransaction();
    // maybeCopy false reads the live cursor directly, which is why it is closed in finally; the
    // null signal leaves the query uncancellable.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up once; a column missing from the table throws before any
      // entity is built.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTemplateId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfTemplateType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_type");
      final int _cursorIndexOfTemplateTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_title");
      final int _cursorIndexOfLastUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfRawContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "raw_content");
      final WorkReportOneTemplateEntity _result;
      // Only the first row is read: null when nothing matches, and an unfixed pick among several
      // matches, since there is no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new WorkReportOneTemplateEntity();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.templateId = _cursor.getString(_cursorIndexOfTemplateId);
        _result.templateType = _cursor.getInt(_cursorIndexOfTemplateType);
        _result.templateTitle = _cursor.getString(_cursorIndexOfTemplateTitle);
        // lastUpdateTime is read with getLong, the same width bindLong wrote.
        _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.rawContent = _cursor.getString(_cursorIndexOfRawContent);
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
  public List<WorkReportOneTemplateEntity> getByTemplateType(int templateType) {
    // Matches the type across every group; rows come back in no fixed order, and a type no row
    // holds gives an empty list.
    final String _sql = "SELECT * FROM work_group_report_one_template_table WHERE template_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, templateType);
    this.database.assertNotSuspendingTransaction();
    // Same cursor handling as getByTemplateIdAndType: read directly, closed and released in
    // finally.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfTemplateId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfTemplateType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_type");
      final int _cursorIndexOfTemplateTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_title");
      final int _cursorIndexOfLastUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfRawContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "raw_content");
      // Sized from the row count before the loop, so the list does not grow while rows are added.
      final List<WorkReportOneTemplateEntity> _result = new ArrayList<WorkReportOneTemplateEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WorkReportOneTemplateEntity _item;
        _item = new WorkReportOneTemplateEntity();
        // Each row fills a new entity from the same eight columns the insert adapter writes.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.templateId = _cursor.getString(_cursorIndexOfTemplateId);
        _item.templateType = _cursor.getInt(_cursorIndexOfTemplateType);
        _item.templateTitle = _cursor.getString(_cursorIndexOfTemplateTitle);
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.rawContent = _cursor.getString(_cursorIndexOfRawContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WorkReportOneTemplateEntity> getByGroupId(String groupId) {
    // Returns every template of one group in no fixed order; a null groupId yields an empty list,
    // as group_id = NULL matches nothing.
    final String _sql = "SELECT * FROM work_group_report_one_template_table WHERE group_id = ?";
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
      final int _cursorIndexOfTemplateId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
      final int _cursorIndexOfTemplateType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_type");
      final int _cursorIndexOfTemplateTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_title");
      final int _cursorIndexOfLastUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
      final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfRawContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "raw_content");
      // An empty result gives an empty list, never null.
      final List<WorkReportOneTemplateEntity> _result = new ArrayList<WorkReportOneTemplateEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WorkReportOneTemplateEntity _item;
        _item = new WorkReportOneTemplateEntity();
        // Copied field by field as in getByTemplateType.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.templateId = _cursor.getString(_cursorIndexOfTemplateId);
        _item.templateType = _cursor.getInt(_cursorIndexOfTemplateType);
        _item.templateTitle = _cursor.getString(_cursorIndexOfTemplateTitle);
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.rawContent = _cursor.getString(_cursorIndexOfRawContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
