/*
 * Reads and writes rows of recently_edited_table, where watermark_id and item_id together pick out
 * a row. The constructor builds one statement adapter per write shape, all bound to the same
 * RoomDatabase. Each write method runs its adapter call inside a transaction that commits only if
 * setTransactionSuccessful is reached before endTransaction. queryByWatermarkId reads rows back
 * for one watermark, leaving out rows flagged removed and rows whose item id is not positive.
 */
package com.calvelin.xcamera.ui.newEdit.recently;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class RecentlyEditedDaoImpl implements RecentItemStore {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<RecentWatermarkItem> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<RecentWatermarkItem> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<RecentWatermarkItem> updateAdapter;
    private final SharedSQLiteStatement deleteQuery;

    public RecentlyEditedDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Binds the entity to the four placeholders in column order. A null watermark id is bound
        // as SQL NULL rather than a string.
        this.insertionAdapter = new EntityInsertionAdapter<RecentWatermarkItem>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, RecentWatermarkItem entity) {
                if (entity.getWatermarkId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getWatermarkId());
                }
                statement.bindLong(2, (long)entity.getItemId());
                statement.bindLong(3, entity.getTime());
                // The hidden flag is stored in the removed column as 1 or 0, because SQLite has no
                // boolean type.
                long value = entity.isHidden() ? 1L : 0L;
                statement.bindLong(4, value);
            }

            @Override
            public String createQuery() {
                // OR REPLACE means that a row clashing with an existing row on a uniqueness
                // constraint replaces that row instead of aborting the insert.
                return "INSERT OR REPLACE INTO `recently_edited_table` (`watermark_id`,`item_id`,`update_time`,`removed`) VALUES (?,?,?,?)";
            }
        };
        // Binds only the two key fields, in the order of the WHERE clause.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecentWatermarkItem>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, RecentWatermarkItem entity) {
                if (entity.getWatermarkId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getWatermarkId());
                }
                statement.bindLong(2, (long)entity.getItemId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `recently_edited_table` WHERE `watermark_id` = ? AND `item_id` = ?";
            }
        };
        // Binds six placeholders: 1 to 4 are the new column values and 5 and 6 repeat the entity's
        // key for the WHERE clause. For example, item ("w1", 3, t, false) sets those values on the
        // row matched by watermark_id = 'w1' AND item_id = 3.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecentWatermarkItem>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, RecentWatermarkItem entity) {
                if (entity.getWatermarkId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getWatermarkId());
                }
                statement.bindLong(2, (long)entity.getItemId());
                statement.bindLong(3, entity.getTime());
                long value = entity.isHidden() ? 1L : 0L;
                statement.bindLong(4, value);
                if (entity.getWatermarkId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getWatermarkId());
                }
                statement.bindLong(6, (long)entity.getItemId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `recently_edited_table` SET `watermark_id` = ?,`item_id` = ?,`update_time` = ?,`removed` = ? WHERE `watermark_id` = ? AND `item_id` = ?";
            }
        };
        this.deleteQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM recently_edited_table WHERE watermark_id = ? AND item_id = ?";
            }
        };
    }

    @Override
    public long insert(RecentWatermarkItem watermarkItem) {
        // Room's guard against running this blocking call while a suspending transaction is
        // active.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The value is the SQLite row id of the inserted row, not a count.
            long rowAffected = this.insertionAdapter.insertAndReturnId(watermarkItem);
            this.database.setTransactionSuccessful();
            return rowAffected;
        } finally {
            // Ending in finally rolls the transaction back whenever an exception skips
            // setTransactionSuccessful.
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insertAll(List<RecentWatermarkItem> list) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns one row id per list entry, in list order, all written in a single
            // transaction.
            long[] rowsAffected = insertionAdapter.insertAndReturnIdsArray(list);
            database.setTransactionSuccessful();
            return rowsAffected;
        } finally {
            database.endTransaction();
        }
    }

    public void delete(RecentWatermarkItem entity) {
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
    public void updateAll(List<RecentWatermarkItem> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is handled in one transaction, so a failure part way through rolls
            // back every entry.
            this.deletionAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public int update(RecentWatermarkItem watermarkItem) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, which is 0 when no row has the entity's
            // key.
            int result = updateAdapter.handle(watermarkItem) + 0;
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<RecentWatermarkItem> queryByWatermarkId(String watermarkId) {
        // The pooled query expects one argument and must be released after use. removed == 0
        // leaves out hidden rows and item_id > 0 leaves out ids of 0 or below. A row ("w1", 0, t,
        // 0) is therefore never returned.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM recently_edited_table WHERE watermark_id = ? AND removed == 0 AND item_id > 0", 1);
        // watermark_id = NULL is never true in SQL, so a null id always gives an empty list.
        if (watermarkId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, watermarkId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Indices are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws.
            int colId = CursorUtil.getColumnIndexOrThrow(cursor, "watermark_id");
            int colItemId = CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
            int colTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int colHidden = CursorUtil.getColumnIndexOrThrow(cursor, "removed");
            List<RecentWatermarkItem> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(colId);
                int itemId = cursor.getInt(colItemId);
                long time = cursor.getLong(colTime);
                // Any nonzero value counts as hidden. Because of the removed == 0 filter, every
                // returned row reads as false here.
                boolean hidden = cursor.getInt(colHidden) != 0;
                list.add(new RecentWatermarkItem(id, itemId, time, hidden));
            }
            return list;
        } finally {
            // Runs even when reading throws, so the cursor is closed and the query goes back to
            // its pool.
            cursor.close();
            statement.release();
        }
    }
}
