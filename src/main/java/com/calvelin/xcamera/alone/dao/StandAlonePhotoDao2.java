/*
 * Persists PhotoRecord rows (path, address, timestamp) in stand_alone_photo_table through Room
 * adapters and statements. The constructor builds four objects on the same RoomDatabase: one
 * insertion adapter, a delete adapter and an update adapter that are both keyed on path, and a
 * shared single-path delete statement. The write methods run those adapters inside a database
 * transaction. The range query reads rows through a pooled RoomSQLiteQuery and maps each cursor
 * row to a new PhotoRecord. The bulk delete builds its SQL at call time because its placeholder
 * count depends on the list size.
 */
package com.calvelin.xcamera.alone.dao;

import androidx.room.EntityInsertionAdapter;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for stand_alone_photo_table. Every write wraps its adapter call in try/finally:
 * endTransaction() always runs, and setTransactionSuccessful() is reached only when the write
 * returns without throwing.
 */
public final class StandAlonePhotoDao2 implements StandAlonePhotoDao {
    private final RoomDatabase database;

    /**
     * Uses INSERT OR REPLACE, so a new row that conflicts with an existing one on a uniqueness
     * constraint makes SQLite delete the old row and insert the new one instead of failing.
     */
    private final EntityInsertionAdapter<PhotoRecord> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<PhotoRecord> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<PhotoRecord> updateAdapter;

    private final SharedSQLiteStatement deleteByPathStatement;

    public StandAlonePhotoDao2(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<PhotoRecord>(database) {

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `stand_alone_photo_table` (`path`,`address`,`timestamp`) VALUES (?,?,?)";
            }

            // Parameter order matches the column list: 1 is path, 2 is address and 3 is timestamp.
            // A null getter value is bound as SQL NULL, so every placeholder is bound on each
            // call.
            @Override
            public void bind(SupportSQLiteStatement statement, PhotoRecord value) {
                if (value.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPath());
                }
                if (value.getAddress() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAddress());
                }
                if (value.getTimestamp() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTimestamp());
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PhotoRecord>(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM `stand_alone_photo_table` WHERE `path` = ?";
            }

            // Only the path is bound, so a record deletes whatever row has the same path, whatever
            // its address or timestamp. A null path binds NULL, and `path = NULL` matches no row.
            @Override
            public void bind(SupportSQLiteStatement statement, PhotoRecord value) {
                if (value.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPath());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PhotoRecord>(database) {

            @Override
            public String createQuery() {
                // Placeholder 4 is the WHERE key and gets the same path as placeholder 1, so the
                // path column is rewritten to its own value and only address and timestamp
                // actually change.
                return "UPDATE OR REPLACE `stand_alone_photo_table` SET `path` = ?,`address` = ?,`timestamp` = ? WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PhotoRecord value) {
                if (value.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPath());
                }
                if (value.getAddress() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAddress());
                }
                if (value.getTimestamp() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getTimestamp());
                }
                if (value.getPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getPath());
                }
            }
        };
        // Deletes by a single path. SharedSQLiteStatement compiles it once and reuses the compiled
        // statement across calls.
        this.deleteByPathStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "delete from stand_alone_photo_table where path = ?";
            }
        };
    }

    @Override
    public long insert(PhotoRecord photoRecord) {
        // Room's check that this blocking call is not made inside a coroutine-style transaction.
        // It runs before beginTransaction, so a failed check leaves no transaction open.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted row.
            long rowId = this.insertAdapter.insertAndReturnId(photoRecord);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insertAll(List<PhotoRecord> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every record goes in one transaction, so either all inserts commit or, if one
            // throws, none do. The array has one row id per list element, in list order; an empty
            // list gives an empty array.
            long[] rowIds = this.insertAdapter.insertAndReturnIdsArray(list);
            this.database.setTransactionSuccessful();
            return rowIds;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(PhotoRecord photoRecord) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(photoRecord);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<PhotoRecord> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list shares one transaction, so a failure on any record rolls back the
            // deletions already made for earlier records.
            this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(PhotoRecord photoRecord) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count of rows the UPDATE changed, which is 0 when no stored row has this path.
            int count = this.updateAdapter.handle(photoRecord);
            this.database.setTransactionSuccessful();
            return count;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<PhotoRecord> findByTimestampRange(String begin, String end) {
        // The range is half-open: begin is included, end is excluded, and results come newest
        // first. The trailing 2 is the argument count. Both bounds are bound as text, and a null
        // bound makes its comparison NULL, so no row is returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM stand_alone_photo_table WHERE timestamp >= ? AND timestamp < ? order by timestamp desc", 2);
        if (begin == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, begin);
        }
        if (end == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, end);
        }
        this.database.assertNotSuspendingTransaction();
        // false asks for no cursor copy, and null means no cancellation signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are looked up by name once, before the loop. getColumnIndexOrThrow throws if
            // a column is missing, and the catch below then closes, releases and rethrows.
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new PhotoRecord(cursor.getString(pathIndex), cursor.getString(addressIndex), cursor.getString(timestampIndex)));
            }
            // The cursor is closed before the query goes back to Room's pool. The normal return
            // and the catch do this in the same order.
            cursor.close();
            query.release();
            return arrayList;
        } catch (Throwable th) {
            cursor.close();
            query.release();
            throw th;
        }
    }

    /**
     * Removes rows whose path is in the list or whose timestamp is below before. With paths
     * ["a","b"] the SQL becomes `delete ... where path in ( ?,?) or timestamp < ?`, the two paths
     * bind to indices 1 and 2, and before binds to 3.
     */
    @Override
    public void deleteByPathsOrBefore(List<String> paths, String before) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("delete from stand_alone_photo_table where path in ( ");
        int size = paths.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(") or timestamp < ");
        builder.append("?");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(builder.toString());
        int argIndex = 1;
        for (String path : paths) {
            if (path == null) {
                compileStatement.bindNull(argIndex);
            } else {
                compileStatement.bindString(argIndex, path);
            }
            argIndex++;
        }
        // The threshold comes after every path placeholder, which is why its index is size + 1.
        int beforeIndex = size + 1;
        // A null threshold makes `timestamp < NULL` never true, so only the path matches are
        // deleted.
        if (before == null) {
            compileStatement.bindNull(beforeIndex);
        } else {
            compileStatement.bindString(beforeIndex, before);
        }
        // The statement is compiled and fully bound before beginTransaction(). Only the execution
        // runs inside try/finally.
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
