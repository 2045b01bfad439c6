/*
 * Persists project records in project_item_table through Room. The constructor builds one insert
 * adapter, one delete-by-id adapter, one full-row update adapter and one shared clear statement
 * against the given RoomDatabase. The write methods each route a call through one of these, so all
 * of them share that database's connection and transaction state. The list reads each bind a fresh
 * RoomSQLiteQuery, run it through DBUtil.query and copy every row into a new ProjectRecordEntity.
 * Every read closes its cursor and releases its query in a finally block.
 */
package com.calvelin.xcamera.room.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.calvelin.xcamera.room.entity.ProjectRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes ProjectRecordEntity rows of project_item_table: recordId is id, itemKey is
 * item_key, itemContent is item_content, and time is time. Every write runs in a try whose finally
 * calls endTransaction(), and setTransactionSuccessful() is reached only when the write returns
 * without throwing.
 */
public final class ProjectItemRoomDao implements AlbumDao {
    private final RoomDatabase database;
    /**
     * Compiles the INSERT OR REPLACE once and rebinds it for each entity; both insert and
     * insertAll go through it.
     */
    private final EntityInsertionAdapter<ProjectRecordEntity> insertionAdapter;
    /**
     * Binds only recordId, so a delete matches rows by id alone and ignores the entity's other
     * fields.
     */
    private final EntityDeletionOrUpdateAdapter<ProjectRecordEntity> deletionAdapter;
    /**
     * Rewrites all four columns of the row whose id equals the entity's recordId.
     */
    private final EntityDeletionOrUpdateAdapter<ProjectRecordEntity> updateAdapter;
    /**
     * Room caches the compiled statement, so repeated deleteAll calls can reuse it between acquire
     * and release.
     */
    private final SharedSQLiteStatement clearStatement;

    public ProjectItemRoomDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ProjectRecordEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ProjectRecordEntity entity) {
                // Parameter 1 feeds nullif(?, 0) in the query, so a recordId of 0 is written as
                // NULL and any other value is written as itself; an entity never given an id does
                // not claim id 0.
                statement.bindLong(1, entity.recordId);
                // Each nullable string is bound with bindNull when null, so bindString is never
                // handed a null value.
                if (entity.itemKey == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.itemKey);
                }

                if (entity.itemContent == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.itemContent);
                }

                statement.bindLong(4, entity.time);
            }

            @Override
            public String createQuery() {
                // OR REPLACE settles a uniqueness conflict, such as a reused id, by removing the
                // old row and writing this one instead of failing.
                return "INSERT OR REPLACE INTO `project_item_table` (`id`,`item_key`,`item_content`,`time`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ProjectRecordEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ProjectRecordEntity entity) {
                statement.bindLong(1, entity.recordId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `project_item_table` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProjectRecordEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ProjectRecordEntity entity) {
                // recordId fills both the SET id at position 1 and the WHERE id at position 5, so
                // the row is rewritten in place under the same id.
                statement.bindLong(1, entity.recordId);
                if (entity.itemKey == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.itemKey);
                }

                if (entity.itemContent == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.itemContent);
                }

                statement.bindLong(4, entity.time);
                statement.bindLong(5, entity.recordId);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `project_item_table` SET `id` = ?,`item_key` = ?,`item_content` = ?,`time` = ? WHERE `id` = ?";
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of the table is removed.
                return "delete from project_item_table";
            }
        };
    }

    @Override
    public long insert(ProjectRecordEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long id;
        try {
            id = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return id;
    }

    @Override
    public long[] insertAll(List<ProjectRecordEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long[] ids;
        try {
            ids = this.insertionAdapter.insertAndReturnIdsArray(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return ids;
    }

    @Override
    public void delete(ProjectRecordEntity entity) {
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
    public void updateAll(List<ProjectRecordEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.deletionAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public int update(ProjectRecordEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        int count;
        try {
            count = this.updateAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is taken before beginTransaction() and passed to release() in the finally,
        // so that pairing holds even when execution throws.
        SupportSQLiteStatement statement = this.clearStatement.acquire();
        this.database.beginTransaction();

        try {
            // Removes all rows in one statement; the affected-row count it returns is discarded.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(statement);
        }

    }

    @Override
    public List<ProjectRecordEntity> getByKey(String key) {
        // Exact match on item_key, newest time first. A null key binds NULL, and item_key = NULL
        // is never true in SQL, so null yields an empty list rather than the rows whose key is
        // null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from project_item_table WHERE item_key = ? ORDER BY time DESC", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }

        this.database.assertNotSuspendingTransaction();
        // The false argument tells DBUtil not to copy the cursor into memory, so rows are read
        // directly while the cursor stays open.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<ProjectRecordEntity> items;
        try {
            // Column indexes are resolved by name once, before the loop; a missing column throws
            // instead of reading the wrong one.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "item_key");
            int _cursorIndexOfItemContent = CursorUtil.getColumnIndexOrThrow(_cursor, "item_content");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            // Sized to the row count so the list never has to grow while it fills.
            List<ProjectRecordEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                String _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
                String _tmpItemContent = _cursor.getString(_cursorIndexOfItemContent);
                // itemKey and itemContent go through the constructor, while id and time are set as
                // fields afterwards; a NULL text column reads back as null.
                ProjectRecordEntity _item = new ProjectRecordEntity(_tmpItemKey, _tmpItemContent);
                _item.recordId = _cursor.getInt(_cursorIndexOfId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _result.add(_item);
            }

            items = _result;
        } finally {
            // Runs even when reading throws; the query goes back to Room's pool and must not be
            // touched after release.
            _cursor.close();
            _statement.release();
        }

        return items;
    }

    @Override
    public Integer countByKey(String key) {
        // Returns 1 if at least one row matches and null if none, never an actual count. LIMIT 1
        // stops at the first match and SELECT 1 yields a constant. LIKE makes % and _ in key act
        // as wildcards, so "a%" matches "abc", and SQLite's LIKE ignores ASCII case by default.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 1 FROM project_item_table WHERE item_key LIKE ? LIMIT 1", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        Integer found;
        try {
            Integer _result;
            // No row means no match, which gives null.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getInt(0);
                }
            } else {
                _result = null;
            }

            found = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return found;
    }

    @Override
    public List<ProjectRecordEntity> getAll() {
        // There is no ORDER BY, so row order is whatever SQLite returns. An empty table yields an
        // empty list, not null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM project_item_table", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<ProjectRecordEntity> items;
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "item_key");
            int _cursorIndexOfItemContent = CursorUtil.getColumnIndexOrThrow(_cursor, "item_content");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            List<ProjectRecordEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                String _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
                String _tmpItemContent = _cursor.getString(_cursorIndexOfItemContent);
                ProjectRecordEntity _item = new ProjectRecordEntity(_tmpItemKey, _tmpItemContent);
                _item.recordId = _cursor.getInt(_cursorIndexOfId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _result.add(_item);
            }

            items = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return items;
    }

    @Override
    public List<ProjectRecordEntity> getByGroup(String group) {
        // The argument is used with LIKE as given, so the caller supplies any % or _ wildcards;
        // "grp%" returns every row whose key starts with grp. Without wildcards it acts as an
        // exact match that ignores ASCII case. Results are unordered.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM project_item_table WHERE item_key LIKE ?", 1);
        if (group == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, group);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<ProjectRecordEntity> items;
        try {
            int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "item_key");
            int _cursorIndexOfItemContent = CursorUtil.getColumnIndexOrThrow(_cursor, "item_content");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            List<ProjectRecordEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                String _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
                String _tmpItemContent = _cursor.getString(_cursorIndexOfItemContent);
                ProjectRecordEntity _item = new ProjectRecordEntity(_tmpItemKey, _tmpItemContent);
                _item.recordId = _cursor.getInt(_cursorIndexOfRecordId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _result.add(_item);
            }

            items = _result;
        } finally {
            // Closing and releasing happen in the finally, even if building an entity throws.
            _cursor.close();
            _statement.release();
        }

        return items;
    }
}
