/*
 * Stores recently used watermark entries in use_recent_water_mark_table through Room. The
 * constructor builds the insert, delete-by-id and full-row update adapters plus cached shared
 * statements. Write methods either hand the entity to an adapter or acquire a statement, bind it,
 * execute it inside a transaction and release it in a finally. Reads bind a fresh RoomSQLiteQuery
 * and copy matching rows into new entities by column name. They close the cursor and release the
 * query whether or not reading succeeds. getAll lists entries newest update_time first, and each
 * find method returns the first matching row or null.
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

import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity fields do not share names with their columns: title is group_id, path is water_mark_id,
 * groupId is base_id, lastUsedTime is update_time, useCount is from_type, and status is from_way.
 * The insert and update binders and every cursor reader must follow this same mapping. Each write
 * runs in a try whose finally calls endTransaction(), and setTransactionSuccessful() is reached
 * only when the write returns normally.
 */
public final class UseRecentWaterMarkRoomDao implements UseRecentWaterMarkDao {
    private final RoomDatabase database;
    /**
     * Compiled once and rebound for each entity by insert and insertAll.
     */
    private final EntityInsertionAdapter<UseRecentWaterMarkEntity> insertionAdapter;
    /**
     * Binds only id, so deletes match by id and ignore all other fields.
     */
    private final EntityDeletionOrUpdateAdapter<UseRecentWaterMarkEntity> deletionAdapter;
    /**
     * Rewrites every column of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<UseRecentWaterMarkEntity> updateAdapter;
    private final SharedSQLiteStatement updateFromTypeStatement;
    /**
     * Sets from_type on rows with a given water_mark_id; updateFromTypeByMarkId acquires and
     * releases it.
     */
    private final SharedSQLiteStatement updateFromTypeByMarkIdStatement;
    /**
     * Deletes by water_mark_id; deleteByMarkId acquires and releases it.
     */
    private final SharedSQLiteStatement deleteByMarkIdStatement;
    private final SharedSQLiteStatement deleteByGroupIdStatement;
    /**
     * Deletes rows that have a non-empty group_id; deleteGrouped acquires and releases it.
     */
    private final SharedSQLiteStatement deleteGroupedStatement;
    private final SharedSQLiteStatement clearStatement;

    public UseRecentWaterMarkRoomDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<UseRecentWaterMarkEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UseRecentWaterMarkEntity entity) {
                // nullif(?, 0) in the query turns an id of 0 into NULL, so a new entity does not
                // claim id 0; other ids are written as given.
                statement.bindLong(1, entity.id);
                // Positions 2 to 4 follow the column list in createQuery. Each nullable string is
                // bound as NULL rather than passed to bindString.
                if (entity.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.title);
                }

                if (entity.path == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.path);
                }

                if (entity.groupId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.groupId);
                }

                statement.bindLong(5, entity.lastUsedTime);
                statement.bindLong(6, entity.useCount);
                statement.bindLong(7, entity.status);
            }

            @Override
            public String createQuery() {
                // OR REPLACE settles a uniqueness conflict, such as a reused id, by removing the
                // old row and writing this one in its place.
                return "INSERT OR REPLACE INTO `use_recent_water_mark_table` (`id`,`group_id`,`water_mark_id`,`base_id`,`update_time`,`from_type`,`from_way`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UseRecentWaterMarkEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UseRecentWaterMarkEntity entity) {
                // Only id is bound, so which row gets deleted depends on nothing else in the
                // entity.
                statement.bindLong(1, entity.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `use_recent_water_mark_table` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UseRecentWaterMarkEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UseRecentWaterMarkEntity entity) {
                // id fills both the SET id and, at position 8, the WHERE id, so the row is
                // rewritten in place under the same id.
                statement.bindLong(1, entity.id);
                if (entity.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.title);
                }

                if (entity.path == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.path);
                }

                if (entity.groupId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.groupId);
                }

                statement.bindLong(5, entity.lastUsedTime);
                statement.bindLong(6, entity.useCount);
                statement.bindLong(7, entity.status);
                statement.bindLong(8, entity.id);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `use_recent_water_mark_table` SET `id` = ?,`group_id` = ?,`water_mark_id` = ?,`base_id` = ?,`update_time` = ?,`from_type` = ?,`from_way` = ? WHERE `id` = ?";
            }
        };
        this.updateFromTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE use_recent_water_mark_table SET from_type = ?";
            }
        };
        this.updateFromTypeByMarkIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new from_type and parameter 2 the water_mark_id, matching the
                // bind order in updateFromTypeByMarkId.
                return "UPDATE OR REPLACE use_recent_water_mark_table SET from_type = ? WHERE water_mark_id = ?";
            }
        };
        this.deleteByMarkIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM use_recent_water_mark_table WHERE water_mark_id = ?";
            }
        };
        this.deleteByGroupIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM use_recent_water_mark_table WHERE group_id = ?";
            }
        };
        this.deleteGroupedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Rows with an empty group_id stay, and so do rows with a NULL group_id, because
                // NULL != '' is not true in SQL.
                return "DELETE FROM use_recent_water_mark_table WHERE group_id != ''";
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM use_recent_water_mark_table";
            }
        };
    }

    @Override
    public long insert(UseRecentWaterMarkEntity entity) {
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
    public long[] insertAll(List<UseRecentWaterMarkEntity> list) {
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
    public void delete(UseRecentWaterMarkEntity entity) {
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
    public void updateAll(List<UseRecentWaterMarkEntity> list) {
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
    public int update(UseRecentWaterMarkEntity entity) {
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
    public void updateFromTypeByMarkId(String markId, int fromWay) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateFromTypeByMarkIdStatement.acquire();
        statement.bindLong(1, fromWay);
        if (markId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, markId);
        }

        this.database.beginTransaction();

        try {
            // The changed-row count returned here is discarded, so callers cannot tell whether any
            // row matched.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Pairs with acquire() above and runs even when execution throws.
            this.updateFromTypeByMarkIdStatement.release(statement);
        }

    }

    @Override
    public void deleteByMarkId(String markId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByMarkIdStatement.acquire();
        if (markId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, markId);
        }

        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returns the statement to Room's cache even when the delete throws, so the next call
            // can reuse it.
            this.deleteByMarkIdStatement.release(statement);
        }

    }

    @Override
    public void deleteGrouped() {
        this.database.assertNotSuspendingTransaction();
        // The statement is taken before beginTransaction() and given to release() in the finally,
        // even if the delete throws.
        SupportSQLiteStatement statement = this.deleteGroupedStatement.acquire();
        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteGroupedStatement.release(statement);
        }

    }

    @Override
    public List<UseRecentWaterMarkEntity> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM use_recent_water_mark_table ORDER BY update_time DESC", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<UseRecentWaterMarkEntity> items;
        try {
            // Indexes are resolved by column name once; a missing column throws rather than
            // reading the wrong one.
            int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "water_mark_id");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "base_id");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "from_type");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "from_way");
            // Sized to the row count so the list does not grow while it fills.
            List<UseRecentWaterMarkEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // Filled field by field with the same column mapping the binders use; NULL text
                // columns read back as null.
                UseRecentWaterMarkEntity _item = new UseRecentWaterMarkEntity();
                _item.id = _cursor.getInt(_cursorIndexOfSourceId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.lastUsedTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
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
    public UseRecentWaterMarkEntity findByGroupAndMarkId(String groupId, String markId) {
        // Both conditions must hold. If either argument is null, its comparison is never true, so
        // the result is null. With several matches, only the first row the cursor returns is used,
        // since no ORDER BY decides which.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM use_recent_water_mark_table WHERE group_id = ? and water_mark_id = ?", 2);
        if (groupId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, groupId);
        }

        if (markId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, markId);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        UseRecentWaterMarkEntity entity;
        try {
            int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "water_mark_id");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "base_id");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "from_type");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "from_way");
            UseRecentWaterMarkEntity _result;
            // No row means no match, giving null rather than an empty entity.
            if (_cursor.moveToFirst()) {
                _result = new UseRecentWaterMarkEntity();
                _result.id = _cursor.getInt(_cursorIndexOfSourceId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
                _result.lastUsedTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _result.status = _cursor.getInt(_cursorIndexOfStatus);
            } else {
                _result = null;
            }

            entity = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return entity;
    }

    @Override
    public UseRecentWaterMarkEntity findByMarkId(String markId) {
        // Matches water_mark_id across all groups. With several matches, the first row returned
        // wins; null means there was no match or markId was null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM use_recent_water_mark_table WHERE water_mark_id = ?", 1);
        if (markId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, markId);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        UseRecentWaterMarkEntity entity;
        try {
            int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "water_mark_id");
            int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "base_id");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "from_type");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "from_way");
            UseRecentWaterMarkEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new UseRecentWaterMarkEntity();
                _result.id = _cursor.getInt(_cursorIndexOfSourceId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
                _result.lastUsedTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.useCount = _cursor.getInt(_cursorIndexOfUseCount);
                _result.status = _cursor.getInt(_cursorIndexOfStatus);
            } else {
                _result = null;
            }

            entity = _result;
        } finally {
            // Runs even if reading throws, so the cursor never outlives the call and the query is
            // returned to Room's pool.
            _cursor.close();
            _statement.release();
        }

        return entity;
    }
}
