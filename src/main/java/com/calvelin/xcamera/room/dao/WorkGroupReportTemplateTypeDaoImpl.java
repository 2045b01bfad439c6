/*
 * Stores and reads SyncRecordEntity objects in work_group_report_template_type_table through the
 * RoomDatabase passed to the constructor. The constructor prepares adapters for insert-or-replace,
 * delete by id and full-row update, plus reusable delete statements, and each write runs inside a
 * begin, mark-successful and end transaction bracket. Entity fields reach the columns by position
 * only: name goes to group_id, path to group_name, status to group_role, timestamp to
 * group_new_template_count, and retryCount to template_type. The reads bind their filter, copy
 * matching cursor rows back into entities along the same mapping, and close the cursor and release
 * the query in finally.
 */
package com.calvelin.xcamera.room.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;

import com.calvelin.xcamera.room.entity.SyncRecordEntity;

import java.util.ArrayList;
import java.util.List;

public final class WorkGroupReportTemplateTypeDaoImpl implements WorkGroupReportTemplateTypeDao {
    private final RoomDatabase database;

    /**
     * Binds six values in the order of the column list in its createQuery. Field and column names
     * differ, so position is the only link between them, and the read methods must use the same
     * order.
     */
    private final EntityInsertionAdapter<SyncRecordEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<SyncRecordEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<SyncRecordEntity> updateAdapter;

    private final SharedSQLiteStatement deleteByGroupStatement;

    /**
     * Reusable statement with no placeholders. acquire hands out its compiled form and release
     * must give it back after use.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Reusable statement whose single placeholder takes the template type to delete.
     */
    private final SharedSQLiteStatement deleteByTypeStatement;

    public WorkGroupReportTemplateTypeDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SyncRecordEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SyncRecordEntity value) {
                // Index 1 is id. name and path get bindNull when null because bindString rejects
                // null, while status, timestamp and retryCount are primitives and always bind a
                // number.
                statement.bindLong(1, value.id);
                if (value.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.name);
                }
                if (value.path == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.path);
                }
                statement.bindLong(4, value.status);
                statement.bindLong(5, value.timestamp);
                statement.bindLong(6, value.retryCount);
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in place of an id of 0, and any other id is written as
                // given. With OR REPLACE, a row that conflicts on a unique column is deleted and
                // replaced instead of the insert failing.
                return "INSERT OR REPLACE INTO `work_group_report_template_type_table` (`id`,`group_id`,`group_name`,`group_role`,`group_new_template_count`,`template_type`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SyncRecordEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SyncRecordEntity value) {
                // The DELETE has one placeholder, so only the entity's id is read.
                statement.bindLong(1, value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `work_group_report_template_type_table` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SyncRecordEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SyncRecordEntity value) {
                statement.bindLong(1, value.id);
                if (value.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.name);
                }
                if (value.path == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.path);
                }
                statement.bindLong(4, value.status);
                statement.bindLong(5, value.timestamp);
                statement.bindLong(6, value.retryCount);
                // Placeholder 7 feeds the WHERE clause with the same id bound at placeholder 1, so
                // the row keeps its key while its other five columns are rewritten.
                statement.bindLong(7, value.id);
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, new values that clash with another row's unique constraint
                // delete that other row instead of aborting the update.
                return "UPDATE OR REPLACE `work_group_report_template_type_table` SET `id` = ?,`group_id` = ?,`group_name` = ?,`group_role` = ?,`group_new_template_count` = ?,`template_type` = ? WHERE `id` = ?";
            }
        };
        this.deleteByGroupStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM work_group_report_template_type_table WHERE group_id = ?";
                return query;
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM work_group_report_template_type_table";
                return query;
            }
        };
        this.deleteByTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM work_group_report_template_type_table WHERE template_type = ?";
                return query;
            }
        };
    }

    @Override
    public long insert(final SyncRecordEntity entity) {
        // setTransactionSuccessful() is reached only when the write returns without throwing.
        // endTransaction() sits in finally and runs on both paths, so a failed insert skips only
        // setTransactionSuccessful().
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id SQLite reports for the row just written.
            long _result = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insertAll(final List<SyncRecordEntity> entityList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list shares one
            // beginTransaction()/setTransactionSuccessful()/endTransaction() bracket, so an
            // exception on any element skips setTransactionSuccessful() for the entire list.
            long[] _result = this.insertionAdapter.insertAndReturnIdsArray(entityList);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes the row with entity.id in its own transaction; an id with no matching row deletes
     * nothing and does not throw.
     */
    @Override
    public void delete(final SyncRecordEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateAll(final List<SyncRecordEntity> entityList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handleMultiple(entityList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the changed-row count from the single handle call, which is 0 when no row has the
     * entity's id.
     */
    @Override
    public int update(final SyncRecordEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int _total = 0;
            _total += this.updateAdapter.handle(entity);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is taken before beginTransaction() and handed back in finally, so it is
        // returned even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByType(final int templateType) {
        this.database.assertNotSuspendingTransaction();
        // The type is bound before the transaction opens, and the statement goes back to its owner
        // in finally, as in deleteAll.
        SupportSQLiteStatement _stmt = this.deleteByTypeStatement.acquire();
        _stmt.bindLong(1, templateType);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByTypeStatement.release(_stmt);
        }
    }

    @Override
    public SyncRecordEntity getByGroupId(final String group_id) {
        final String _sql = "SELECT * FROM work_group_report_template_type_table WHERE group_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null group_id binds NULL, and group_id = NULL is never true in SQL, so a null argument
        // matches no row and the method returns null.
        if (group_id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, group_id);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // The string arguments are the stored column names; the local names follow the entity
            // fields they fill, so the group_id index feeds name.
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_role");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "group_new_template_count");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "template_type");
            final SyncRecordEntity _result;
            // Only the first row the cursor yields is read, and null is returned when none
            // matches.
            if (_cursor.moveToFirst()) {
                _result = new SyncRecordEntity();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.status = _cursor.getInt(_cursorIndexOfStatus);
                // timestamp is read with getLong, while the other numeric fields, including
                // retryCount from template_type, are read with getInt.
                _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row with the given template_type, in the order the cursor yields them because
     * the query has no ORDER BY; a type with no rows gives an empty list, not null.
     */
    @Override
    public List<SyncRecordEntity> getByTemplateType(final int templateType) {
        final String _sql = "SELECT * FROM work_group_report_template_type_table WHERE template_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, templateType);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "group_role");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "group_new_template_count");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "template_type");
            // Presized from the cursor's row count before the loop fills it.
            final List<SyncRecordEntity> _result = new ArrayList<SyncRecordEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SyncRecordEntity _item;
                _item = new SyncRecordEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and returns the pooled query on every path; the query object must
            // not be used afterwards.
            _cursor.close();
            _statement.release();
        }
    }
}
