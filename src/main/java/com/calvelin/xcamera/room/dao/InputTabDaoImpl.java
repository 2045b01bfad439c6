/*
 * Persists InputTabEntity rows in input_tab_table. Inserts and updates replace rows they clash
 * with, and deletes match on id alone. Each write runs in its own transaction, which rolls back if
 * the statement throws. getAll returns every tab ordered by insertion time from newest to oldest,
 * building each entity through its constructor.
 */
package com.calvelin.xcamera.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvelin.xcamera.room.entity.InputTabEntity;

import java.util.ArrayList;
import java.util.List;

public final class InputTabDaoImpl implements InputTabDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<InputTabEntity> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<InputTabEntity> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<InputTabEntity> updateAdapter;

    public InputTabDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<InputTabEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, InputTabEntity value) {
                // An id of 0 reaches nullif(?, 0) and is stored as NULL, which lets SQLite pick
                // the key when id is an integer primary key.
                stmt.bindLong(1, value.getId());
                if (value.getTabContent() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTabContent());
                }
                // The insertion time is bound as a long, and getAll sorts by it.
                stmt.bindLong(3, value.getTabInsetTime());
                if (value.getExtensionVar() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getExtensionVar());
                }
                stmt.bindLong(5, value.getTab_type());
            }

            @Override
            public String createQuery() {
                // Five placeholders, in the same order as the bind indexes above.
                return "INSERT OR REPLACE INTO `input_tab_table` (`id`,`tab_content`,`tab_insert_time`,`extension_var`,`tab_type`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<InputTabEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, InputTabEntity value) {
                // Only the id is bound, so the entity's other fields do not affect which row is
                // deleted.
                stmt.bindLong(1, value.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `input_tab_table` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<InputTabEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, InputTabEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getTabContent() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTabContent());
                }
                stmt.bindLong(3, value.getTabInsetTime());
                if (value.getExtensionVar() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getExtensionVar());
                }
                stmt.bindLong(5, value.getTab_type());
                // Index 6 fills WHERE id = ?, and index 1 sets id to the same value, so the row
                // keeps its key.
                stmt.bindLong(6, value.getId());
            }

            @Override
            public String createQuery() {
                // OR REPLACE deletes any other row the new values would clash with on a unique
                // constraint, instead of failing.
                return "UPDATE OR REPLACE `input_tab_table` SET `id` = ?,`tab_content` = ?,`tab_insert_time` = ?,`extension_var` = ?,`tab_type` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(final InputTabEntity data) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the SQLite row id of the written row, and the transaction rolls back if the
            // insert throws.
            long _result = this.insertAdapter.insertAndReturnId(data);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insert(final List<InputTabEntity> list) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Ids come back in list order, and the batch commits together or not at all.
            long[] _result = this.insertAdapter.insertAndReturnIdsArray(list);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(final InputTabEntity data) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // An id with no matching row deletes nothing and raises no error.
            this.deleteAdapter.handle(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(final List<InputTabEntity> dataList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All deletes share one transaction, so a failure midway undoes the earlier ones.
            this.deleteAdapter.handleMultiple(dataList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(final InputTabEntity data) {
        int _sum = 0;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Adds the number of rows changed, which is 0 when no row has this id.
            _sum += updateAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _sum;
    }

    @Override
    public List<InputTabEntity> getAll() {
        // Newest tabs come first, and rows with the same tab_insert_time have no defined order
        // among themselves.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM input_tab_table ORDER BY tab_insert_time DESC", 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _sql, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTabContent = CursorUtil.getColumnIndexOrThrow(_cursor, "tab_content");
            final int _cursorIndexOfTabInsetTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tab_insert_time");
            final int _cursorIndexOfExtensionVar = CursorUtil.getColumnIndexOrThrow(_cursor, "extension_var");
            final int _cursorIndexOfTabType = CursorUtil.getColumnIndexOrThrow(_cursor, "tab_type");
            // Presized from the row count; no rows gives an empty list.
            final List<InputTabEntity> _result = new ArrayList<InputTabEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InputTabEntity _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTabContent;
                _tmpTabContent = _cursor.getString(_cursorIndexOfTabContent);
                final long _tmpTabInsetTime;
                _tmpTabInsetTime = _cursor.getLong(_cursorIndexOfTabInsetTime);
                final String _tmpExtensionVar;
                _tmpExtensionVar = _cursor.getString(_cursorIndexOfExtensionVar);
                final int _tmpTabType;
                _tmpTabType = _cursor.getInt(_cursorIndexOfTabType);
                // The argument order must match InputTabEntity's constructor: id, content, insert
                // time, extension, type.
                _item = new InputTabEntity(_tmpId,_tmpTabContent,_tmpTabInsetTime,_tmpExtensionVar,_tmpTabType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping throws, so the cursor is always closed and the query returned
            // to Room's pool.
            _cursor.close();
            _sql.release();
        }
    }
}
