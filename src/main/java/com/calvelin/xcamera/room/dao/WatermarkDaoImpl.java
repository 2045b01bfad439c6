/*
 * Stores watermark entities in the SQLite table new_watermarks_table through Room, mapping each
 * entity's fields to 15 columns and back. Writes go through insertion, deletion and update
 * adapters built once in the constructor, plus two reusable delete statements; reads build a fresh
 * entity for each row. Nested theme, cell-list and attribute values are stored as strings from one
 * shared converter, and the same instance parses them back on read. Each write opens its own
 * transaction and commits only if the statement completes without throwing, while each read runs
 * one query and closes the cursor and releases the query in every case.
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

import com.calvelin.xcamera.watermark.WatermarkJsonConverter;
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for {@code new_watermarks_table}.
 */
public final class WatermarkDaoImpl implements WatermarkDao {

    /**
     * Owns the transactions and the connection that every adapter and shared statement in this
     * class compiles against.
     */
    private final RoomDatabase database;

    /**
     * Upsert adapter: because of INSERT OR REPLACE, a row that clashes with an existing row on a
     * uniqueness constraint replaces that row instead of being rejected.
     */
    private final EntityInsertionAdapter<WaterMarkEntity> insertionAdapter;

    /**
     * Deletes by the uniqueId column, which it fills from the entity's getContent value.
     */
    private final EntityDeletionOrUpdateAdapter<WaterMarkEntity> deletionAdapter;

    /**
     * Rewrites all 15 columns of the row whose uniqueId matches getContent; parameter 16 carries
     * that key.
     */
    private final EntityDeletionOrUpdateAdapter<WaterMarkEntity> updateAdapter;
    /**
     * Compiled once and reused across calls through acquire and release, so each use must release
     * it again.
     */
    private final SharedSQLiteStatement deleteByUniqueIdStatement;
    /**
     * Deletes every row whose isGroup column equals the bound 1 or 0.
     */
    private final SharedSQLiteStatement deleteByIsGroupStatement;
    /**
     * One instance serves all bind calls and all reads, so the object that writes a value is also
     * the one that parses it back.
     */
    private final WatermarkJsonConverter converter = new WatermarkJsonConverter();

    /**
     * Builds every adapter and shared statement up front against the given database; Room compiles
     * each SQL string when the statement is first acquired.
     */
    public WatermarkDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<WaterMarkEntity>(database) {
            // The column order here fixes parameter positions 1 to 15 in bind below; reordering
            // one without the other writes values into the wrong columns.
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `new_watermarks_table` (`waterMarkTypeId`,`uniqueId`,`groupId`,`isGroup`,`themeBean`,`editable`,`waterMarkName`,`titleName`,`editTitle`,`canAddCustom`,`update_time`,`version`,`cells`,`customCells`,`attrs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Maps getters to columns by position: getText to waterMarkTypeId, getContent to
            // uniqueId, getSubtitle to groupId, getLayoutKey to waterMarkName, getTitle to
            // titleName, getFooter to editTitle. A null string is bound as SQL NULL, not as the
            // text null.
            @Override
            public void bind(SupportSQLiteStatement statement, WaterMarkEntity waterMarkEntity) {
                if (waterMarkEntity.getText() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, waterMarkEntity.getText());
                }
                if (waterMarkEntity.getContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, waterMarkEntity.getContent());
                }
                if (waterMarkEntity.getSubtitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, waterMarkEntity.getSubtitle());
                }
                // Booleans are stored as 1 or 0, and the read methods treat any non-zero value as
                // true.
                statement.bindLong(4, waterMarkEntity.getSelected() ? 1L : 0L);
                // A null result from the converter is stored as SQL NULL, which the read path
                // later passes back to parseThemeBean.
                String serializeThemeBean = WatermarkDaoImpl.this.converter.serializeThemeBean(waterMarkEntity.getTheme());
                if (serializeThemeBean == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, serializeThemeBean);
                }
                statement.bindLong(6, waterMarkEntity.getForceDisplay() ? 1L : 0L);
                if (waterMarkEntity.getLayoutKey() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, waterMarkEntity.getLayoutKey());
                }
                if (waterMarkEntity.getTitle() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, waterMarkEntity.getTitle());
                }
                if (waterMarkEntity.getFooter() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, waterMarkEntity.getFooter());
                }
                statement.bindLong(10, waterMarkEntity.getVisible() ? 1L : 0L);
                // Stored as a long in update_time, the column findByWaterMarkName sorts on to
                // return newest rows first.
                statement.bindLong(11, waterMarkEntity.getTimestamp());
                if (waterMarkEntity.getVersion() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, waterMarkEntity.getVersion());
                }
                // getTopCells goes to cells and getBottomCells goes to customCells, and both pass
                // through the same list-map serializer.
                String serializeCellListMap = WatermarkDaoImpl.this.converter.serializeCellListMap(waterMarkEntity.getTopCells());
                if (serializeCellListMap == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, serializeCellListMap);
                }
                String serializeCellListMap2 = WatermarkDaoImpl.this.converter.serializeCellListMap(waterMarkEntity.getBottomCells());
                if (serializeCellListMap2 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, serializeCellListMap2);
                }
                String serializeCellAttrMap = WatermarkDaoImpl.this.converter.serializeCellAttrMap(waterMarkEntity.getAttrs());
                if (serializeCellAttrMap == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, serializeCellAttrMap);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<WaterMarkEntity>(database) {
            // Only the key is bound and every other field is ignored, so an entity whose
            // getContent returns the right value is enough to delete its row.
            @Override
            public String createQuery() {
                return "DELETE FROM `new_watermarks_table` WHERE `uniqueId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WaterMarkEntity waterMarkEntity) {
                if (waterMarkEntity.getContent() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, waterMarkEntity.getContent());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<WaterMarkEntity>(database) {
            // With UPDATE OR REPLACE, if the new values clash with another row on a uniqueness
            // constraint, that other row is removed instead of the update failing.
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `new_watermarks_table` SET `waterMarkTypeId` = ?,`uniqueId` = ?,`groupId` = ?,`isGroup` = ?,`themeBean` = ?,`editable` = ?,`waterMarkName` = ?,`titleName` = ?,`editTitle` = ?,`canAddCustom` = ?,`update_time` = ?,`version` = ?,`cells` = ?,`customCells` = ?,`attrs` = ? WHERE `uniqueId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WaterMarkEntity waterMarkEntity) {
                if (waterMarkEntity.getText() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, waterMarkEntity.getText());
                }
                if (waterMarkEntity.getContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, waterMarkEntity.getContent());
                }
                if (waterMarkEntity.getSubtitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, waterMarkEntity.getSubtitle());
                }
                statement.bindLong(4, waterMarkEntity.getSelected() ? 1L : 0L);
                String serializeThemeBean = WatermarkDaoImpl.this.converter.serializeThemeBean(waterMarkEntity.getTheme());
                if (serializeThemeBean == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, serializeThemeBean);
                }
                statement.bindLong(6, waterMarkEntity.getForceDisplay() ? 1L : 0L);
                if (waterMarkEntity.getLayoutKey() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, waterMarkEntity.getLayoutKey());
                }
                if (waterMarkEntity.getTitle() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, waterMarkEntity.getTitle());
                }
                if (waterMarkEntity.getFooter() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, waterMarkEntity.getFooter());
                }
                statement.bindLong(10, waterMarkEntity.getVisible() ? 1L : 0L);
                statement.bindLong(11, waterMarkEntity.getTimestamp());
                if (waterMarkEntity.getVersion() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, waterMarkEntity.getVersion());
                }
                String serializeCellListMap = WatermarkDaoImpl.this.converter.serializeCellListMap(waterMarkEntity.getTopCells());
                if (serializeCellListMap == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, serializeCellListMap);
                }
                String serializeCellListMap2 = WatermarkDaoImpl.this.converter.serializeCellListMap(waterMarkEntity.getBottomCells());
                if (serializeCellListMap2 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, serializeCellListMap2);
                }
                String serializeCellAttrMap = WatermarkDaoImpl.this.converter.serializeCellAttrMap(waterMarkEntity.getAttrs());
                if (serializeCellAttrMap == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, serializeCellAttrMap);
                }
                // WHERE `uniqueId` = ?
                if (waterMarkEntity.getContent() == null) {
                    // The key and the new uniqueId value at position 2 both come from getContent,
                    // so update cannot change a row's uniqueId. A null key matches no row, because
                    // uniqueId = NULL is never true.
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, waterMarkEntity.getContent());
                }
            }
        };
        // Reused by every deleteByUniqueId call; unlike the deletion adapter, it needs only the
        // key string and no entity.
        this.deleteByUniqueIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM new_watermarks_table WHERE uniqueId = ?";
            }
        };
        this.deleteByIsGroupStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM new_watermarks_table WHERE isGroup = ?";
            }
        };
    }

    /**
     * Returns the rowid of the row written. If the insert throws, setTransactionSuccessful is
     * never reached, so endTransaction in finally rolls the write back.
     */
    @Override
    public long insert(WaterMarkEntity waterMarkEntity) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long rowId = this.insertionAdapter.insertAndReturnId(waterMarkEntity);
            this.database.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * All rows are written in one transaction, so a failure on any element rolls back the whole
     * list. The array holds one rowid per list element in list order, and an empty list gives an
     * empty array.
     */
    @Override
    public long[] insertAll(List<WaterMarkEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long[] rowIds = this.insertionAdapter.insertAndReturnIdsArray(list);
            this.database.setTransactionSuccessful();
            return rowIds;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes the row keyed by the entity's getContent value; the affected-row count from handle
     * is dropped, so a missing row passes without error.
     */
    @Override
    public void delete(WaterMarkEntity waterMarkEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(waterMarkEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns how many rows the UPDATE changed, which is 0 when no row has the entity's uniqueId.
     */
    @Override
    public int update(WaterMarkEntity waterMarkEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int updatedRows = this.updateAdapter.handle(waterMarkEntity);
            this.database.setTransactionSuccessful();
            return updatedRows;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes each listed entity by its key inside one transaction, so either all the deletions
     * commit or none of them do.
     */
    @Override
    public void deleteAll(List<WaterMarkEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The key is bound before the transaction begins, and release runs in finally after
     * endTransaction, so the statement returns for reuse even when execution throws. A null id
     * binds NULL, which deletes nothing because uniqueId = NULL is never true.
     */
    @Override
    public void deleteByUniqueId(String uniqueId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByUniqueIdStatement.acquire();
        if (uniqueId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, uniqueId);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByUniqueIdStatement.release(statement);
        }
    }

    /**
     * For example, deleteByIsGroup(true) binds 1 and removes every row whose isGroup was written
     * as 1, which is each entity saved while getSelected returned true.
     */
    @Override
    public void deleteByIsGroup(boolean isGroup) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByIsGroupStatement.acquire();
        statement.bindLong(1, isGroup ? 1L : 0L);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIsGroupStatement.release(statement);
        }
    }

    /**
     * Returns every row whose waterMarkName equals the argument, newest update_time first. The
     * list is empty, not null, when nothing matches, and a null name matches nothing because
     * waterMarkName = NULL is never true.
     */
    @Override
    public List<WaterMarkEntity> findByWaterMarkName(String waterMarkName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM new_watermarks_table WHERE waterMarkName= ? ORDER BY update_time DESC", 1);
        if (waterMarkName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, waterMarkName);
        }
        this.database.assertNotSuspendingTransaction();
        // false skips copying the cursor and null passes no cancellation signal, so the cursor
        // stays open until the finally block closes it.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Each index is resolved by name from the result, and a missing column makes the
            // lookup throw instead of reading a wrong one.
            int indexWaterMarkTypeId = CursorUtil.getColumnIndexOrThrow(cursor, "waterMarkTypeId");
            int indexUniqueId = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueId");
            int indexGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
            int indexIsGroup = CursorUtil.getColumnIndexOrThrow(cursor, "isGroup");
            int indexThemeBean = CursorUtil.getColumnIndexOrThrow(cursor, "themeBean");
            int indexEditable = CursorUtil.getColumnIndexOrThrow(cursor, "editable");
            int indexWaterMarkName = CursorUtil.getColumnIndexOrThrow(cursor, "waterMarkName");
            int indexTitleName = CursorUtil.getColumnIndexOrThrow(cursor, "titleName");
            int indexEditTitle = CursorUtil.getColumnIndexOrThrow(cursor, "editTitle");
            int indexCanAddCustom = CursorUtil.getColumnIndexOrThrow(cursor, "canAddCustom");
            int indexUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int indexVersion = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int indexCells = CursorUtil.getColumnIndexOrThrow(cursor, "cells");
            int indexCustomCells = CursorUtil.getColumnIndexOrThrow(cursor, "customCells");
            int indexAttrs = CursorUtil.getColumnIndexOrThrow(cursor, "attrs");
            // Sized to the row count up front, so adding the rows never has to grow the list.
            ArrayList<WaterMarkEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                WaterMarkEntity waterMarkEntity = new WaterMarkEntity();
                // Reverses the bind mapping through the same setter pairs, for example uniqueId
                // into setContent and isGroup into setSelected.
                waterMarkEntity.setText(cursor.getString(indexWaterMarkTypeId));
                waterMarkEntity.setContent(cursor.getString(indexUniqueId));
                waterMarkEntity.setSubtitle(cursor.getString(indexGroupId));
                waterMarkEntity.setSelected(cursor.getInt(indexIsGroup) != 0);
                // Stored strings, NULL included, go straight to the converter, so the converter
                // alone decides what a NULL column becomes.
                waterMarkEntity.setTheme(this.converter.parseThemeBean(cursor.getString(indexThemeBean)));
                waterMarkEntity.setForceDisplay(cursor.getInt(indexEditable) != 0);
                waterMarkEntity.setLayoutKey(cursor.getString(indexWaterMarkName));
                waterMarkEntity.setTitle(cursor.getString(indexTitleName));
                waterMarkEntity.setFooter(cursor.getString(indexEditTitle));
                waterMarkEntity.setVisible(cursor.getInt(indexCanAddCustom) != 0);
                waterMarkEntity.setTimestamp(cursor.getLong(indexUpdateTime));
                waterMarkEntity.setVersion(cursor.getString(indexVersion));
                waterMarkEntity.setTopCells(this.converter.parseCellListMap(cursor.getString(indexCells)));
                waterMarkEntity.setBottomCells(this.converter.parseCellListMap(cursor.getString(indexCustomCells)));
                waterMarkEntity.setAttrs(this.converter.parseCellAttrMap(cursor.getString(indexAttrs)));
                arrayList.add(waterMarkEntity);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released back to Room's pool even if parsing
            // throws, and the query must not be used after release.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns an entity built from the first matching row only, or null when no row has that
     * uniqueId. A null argument also gives null, because uniqueId = NULL matches nothing.
     */
    @Override
    public WaterMarkEntity findByUniqueId(String uniqueId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM new_watermarks_table WHERE uniqueId= ?", 1);
        if (uniqueId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uniqueId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int indexWaterMarkTypeId = CursorUtil.getColumnIndexOrThrow(cursor, "waterMarkTypeId");
            int indexUniqueId = CursorUtil.getColumnIndexOrThrow(cursor, "uniqueId");
            int indexGroupId = CursorUtil.getColumnIndexOrThrow(cursor, "groupId");
            int indexIsGroup = CursorUtil.getColumnIndexOrThrow(cursor, "isGroup");
            int indexThemeBean = CursorUtil.getColumnIndexOrThrow(cursor, "themeBean");
            int indexEditable = CursorUtil.getColumnIndexOrThrow(cursor, "editable");
            int indexWaterMarkName = CursorUtil.getColumnIndexOrThrow(cursor, "waterMarkName");
            int indexTitleName = CursorUtil.getColumnIndexOrThrow(cursor, "titleName");
            int indexEditTitle = CursorUtil.getColumnIndexOrThrow(cursor, "editTitle");
            int indexCanAddCustom = CursorUtil.getColumnIndexOrThrow(cursor, "canAddCustom");
            int indexUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int indexVersion = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int indexCells = CursorUtil.getColumnIndexOrThrow(cursor, "cells");
            int indexCustomCells = CursorUtil.getColumnIndexOrThrow(cursor, "customCells");
            int indexAttrs = CursorUtil.getColumnIndexOrThrow(cursor, "attrs");
            WaterMarkEntity result = null;
            // If several rows shared one uniqueId, every row after the first would be ignored.
            if (cursor.moveToFirst()) {
                WaterMarkEntity entity = new WaterMarkEntity();
                entity.setText(cursor.getString(indexWaterMarkTypeId));
                entity.setContent(cursor.getString(indexUniqueId));
                entity.setSubtitle(cursor.getString(indexGroupId));
                entity.setSelected(cursor.getInt(indexIsGroup) != 0);
                entity.setTheme(this.converter.parseThemeBean(cursor.getString(indexThemeBean)));
                entity.setForceDisplay(cursor.getInt(indexEditable) != 0);
                entity.setLayoutKey(cursor.getString(indexWaterMarkName));
                entity.setTitle(cursor.getString(indexTitleName));
                entity.setFooter(cursor.getString(indexEditTitle));
                entity.setVisible(cursor.getInt(indexCanAddCustom) != 0);
                entity.setTimestamp(cursor.getLong(indexUpdateTime));
                entity.setVersion(cursor.getString(indexVersion));
                entity.setTopCells(this.converter.parseCellListMap(cursor.getString(indexCells)));
                entity.setBottomCells(this.converter.parseCellListMap(cursor.getString(indexCustomCells)));
                entity.setAttrs(this.converter.parseCellAttrMap(cursor.getString(indexAttrs)));
                result = entity;
            }
            return result;
        } finally {
            // Same cleanup order as findByWaterMarkName: the cursor is closed first, then the
            // pooled query is released.
            cursor.close();
            query.release();
        }
    }
}
