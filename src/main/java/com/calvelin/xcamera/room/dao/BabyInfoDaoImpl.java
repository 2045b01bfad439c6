/*
 * Stores and reads BabyInfoEntity rows in baby_info_table through the RoomDatabase passed to the
 * constructor. The constructor builds three statement adapters once: one inserts or replaces a
 * row, one deletes by id, and one rewrites every column of the row with a given id. Each write
 * method wraps its adapter call in a begin, mark-successful and end transaction bracket on that
 * same database. The two read methods take a pooled query, bind any argument, run it, and copy
 * each cursor row field by field into a new entity. They close the cursor and release the query in
 * finally, whether the read succeeds or throws.
 */
package com.calvelin.xcamera.room.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;

import com.calvelin.xcamera.room.entity.BabyInfoEntity;

import java.util.ArrayList;
import java.util.List;

public final class BabyInfoDaoImpl implements BabyInfoDao {
    /**
     * Handle that every method in this class goes through; the constructor binds each adapter to
     * this same instance, so reads and writes share one connection pool and one transaction state.
     */
    private final RoomDatabase database;

    /**
     * Writes all sixteen columns, id included; the order of its bind calls must match the column
     * list in its createQuery, because values are matched to columns by position only.
     */
    private final EntityInsertionAdapter<BabyInfoEntity> insertionAdapter;

    /**
     * Reads only the id from the entity it is given, so a caller can pass an entity whose other
     * fields are empty or stale.
     */
    private final EntityDeletionOrUpdateAdapter<BabyInfoEntity> deletionAdapter;

    /**
     * Rewrites all sixteen columns of the row whose id equals the entity's id, binding seventeen
     * values in all: sixteen for SET and one for WHERE.
     */
    private final EntityDeletionOrUpdateAdapter<BabyInfoEntity> updateAdapter;

    /**
     * No SQL runs here. Each anonymous adapter only supplies a query string and a bind routine,
     * which the write methods below use inside their transactions.
     */
    public BabyInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<BabyInfoEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, BabyInfoEntity value) {
                // Indexes are 1-based and follow the column order in createQuery, from 1 for id to
                // 16 for baby_info_status. Each nullable String takes an explicit bindNull because
                // bindString rejects null, so a null name is stored as SQL NULL rather than
                // throwing.
                statement.bindLong(1, value.id);
                if (value.baby_Name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.baby_Name);
                }
                if (value.baby_birthday == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.baby_birthday);
                }
                if (value.baby_birthday_content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.baby_birthday_content);
                }
                // checked and the show flags are Java ints, so they always bind a number, and 0 is
                // stored as 0, not NULL.
                statement.bindLong(5, value.checked);
                if (value.baby_diary == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.baby_diary);
                }
                statement.bindLong(7, value.baby_diary_show);
                if (value.baby_height == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.baby_height);
                }
                statement.bindLong(9, value.baby_height_show);
                if (value.baby_weight == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.baby_weight);
                }
                statement.bindLong(11, value.baby_weight_show);
                statement.bindLong(12, value.planet_chinese_show);
                statement.bindLong(13, value.planet_first_show);
                statement.bindLong(14, value.location_show);
                if (value.show_combination_content == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.show_combination_content);
                }
                if (value.baby_info_status == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.baby_info_status);
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in place of an id of 0, so an entity whose id is still
                // 0 is written without a key value, while any other id, say 12, is written as
                // given. With OR REPLACE, a row that conflicts on a unique column is deleted and
                // this one is written in its place instead of the insert failing.
                return "INSERT OR REPLACE INTO `baby_info_table` (`id`,`baby_Name`,`baby_birthday`,`baby_birthday_content`,`checked`,`baby_diary`,`baby_diary_show`,`baby_height`,`baby_height_show`,`baby_weight`,`baby_weight_show`,`planet_chinese_show`,`planet_first_show`,`location_show`,`show_combination_content`,`baby_info_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<BabyInfoEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, BabyInfoEntity value) {
                // The DELETE has a single placeholder, so the entity's id is the only value bound.
                statement.bindLong(1, value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `baby_info_table` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<BabyInfoEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, BabyInfoEntity value) {
                // Placeholders 1 to 16 repeat the insert's binding order for the SET list; a
                // change to one bind routine has to be made in the other as well.
                statement.bindLong(1, value.id);
                if (value.baby_Name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.baby_Name);
                }
                if (value.baby_birthday == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.baby_birthday);
                }
                if (value.baby_birthday_content == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.baby_birthday_content);
                }
                statement.bindLong(5, value.checked);
                if (value.baby_diary == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.baby_diary);
                }
                statement.bindLong(7, value.baby_diary_show);
                if (value.baby_height == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.baby_height);
                }
                statement.bindLong(9, value.baby_height_show);
                if (value.baby_weight == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.baby_weight);
                }
                statement.bindLong(11, value.baby_weight_show);
                statement.bindLong(12, value.planet_chinese_show);
                statement.bindLong(13, value.planet_first_show);
                statement.bindLong(14, value.location_show);
                if (value.show_combination_content == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.show_combination_content);
                }
                if (value.baby_info_status == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.baby_info_status);
                }
                // Placeholder 17 feeds the WHERE clause. Binding the same id here and at
                // placeholder 1 leaves the key unchanged, so an entity with id 7 rewrites row 7 in
                // place.
                statement.bindLong(17, value.id);
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values clash with a unique constraint held by
                // another row, SQLite deletes that other row instead of aborting the update.
                return "UPDATE OR REPLACE `baby_info_table` SET `id` = ?,`baby_Name` = ?,`baby_birthday` = ?,`baby_birthday_content` = ?,`checked` = ?,`baby_diary` = ?,`baby_diary_show` = ?,`baby_height` = ?,`baby_height_show` = ?,`baby_weight` = ?,`baby_weight_show` = ?,`planet_chinese_show` = ?,`planet_first_show` = ?,`location_show` = ?,`show_combination_content` = ?,`baby_info_status` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(final BabyInfoEntity entity) {
        // setTransactionSuccessful() runs only when the adapter call returns normally.
        // endTransaction() in finally runs on success and failure alike, so a throwing insert never
        // reaches setTransactionSuccessful().
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id SQLite reports for the row just written, which a caller can use
            // for an entity inserted with id 0.
            long _result = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insertAll(final List<BabyInfoEntity> entityList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // One bracket covers the whole list, so an exception on any element skips
            // setTransactionSuccessful() for all of them. An empty list still runs
            // assertNotSuspendingTransaction(), beginTransaction(), setTransactionSuccessful() and
            // endTransaction().
            long[] _result = this.insertionAdapter.insertAndReturnIdsArray(entityList);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes the row matching entity.id inside its own transaction. If no row has that id,
     * nothing is deleted and no exception is raised, and the changed-row count from handle is
     * discarded.
     */
    @Override
    public void delete(final BabyInfoEntity entity) {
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
    public void updateAll(final List<BabyInfoEntity> entityList) {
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
     * Returns how many rows the UPDATE changed. _total starts at 0 and adds the single count from
     * handle, so the result is 0 when no row has the entity's id.
     */
    @Override
    public int update(final BabyInfoEntity entity) {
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
    public List<BabyInfoEntity> getAll() {
        // ORDER BY id DESC returns the highest ids first; rows with ids 1, 2 and 3 come back as 3,
        // 2, 1.
        final String _sql = "SELECT * FROM baby_info_table ORDER BY id DESC";
        // The second argument is the number of bind arguments, and this query has none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // false asks for the live cursor rather than a copied one, and null means the query runs
        // without a cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Each column index is looked up once by name before the loop, not per row.
            // getColumnIndexOrThrow throws if the result set lacks a named column, for example
            // when the table no longer has it.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBabyName = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_Name");
            final int _cursorIndexOfBabyBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_birthday");
            final int _cursorIndexOfBabyBirthdayContent = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_birthday_content");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfBabyDiary = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_diary");
            final int _cursorIndexOfBabyDiaryShow = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_diary_show");
            final int _cursorIndexOfBabyHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_height");
            final int _cursorIndexOfBabyHeightShow = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_height_show");
            final int _cursorIndexOfBabyWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_weight");
            final int _cursorIndexOfBabyWeightShow = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_weight_show");
            final int _cursorIndexOfPlanetChineseShow = CursorUtil.getColumnIndexOrThrow(_cursor, "planet_chinese_show");
            final int _cursorIndexOfPlanetFirstShow = CursorUtil.getColumnIndexOrThrow(_cursor, "planet_first_show");
            final int _cursorIndexOfLocationShow = CursorUtil.getColumnIndexOrThrow(_cursor, "location_show");
            final int _cursorIndexOfShowCombinationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "show_combination_content");
            final int _cursorIndexOfBabyInfoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_info_status");
            // Presized from the row count; an empty table yields an empty list, never null.
            final List<BabyInfoEntity> _result = new ArrayList<BabyInfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BabyInfoEntity _item;
                _item = new BabyInfoEntity();
                // getString returns null for a NULL column, which round-trips the nulls that the
                // insert adapter stores for null strings.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.baby_Name = _cursor.getString(_cursorIndexOfBabyName);
                _item.baby_birthday = _cursor.getString(_cursorIndexOfBabyBirthday);
                _item.baby_birthday_content = _cursor.getString(_cursorIndexOfBabyBirthdayContent);
                _item.checked = _cursor.getInt(_cursorIndexOfChecked);
                _item.baby_diary = _cursor.getString(_cursorIndexOfBabyDiary);
                _item.baby_diary_show = _cursor.getInt(_cursorIndexOfBabyDiaryShow);
                _item.baby_height = _cursor.getString(_cursorIndexOfBabyHeight);
                _item.baby_height_show = _cursor.getInt(_cursorIndexOfBabyHeightShow);
                _item.baby_weight = _cursor.getString(_cursorIndexOfBabyWeight);
                _item.baby_weight_show = _cursor.getInt(_cursorIndexOfBabyWeightShow);
                _item.planet_chinese_show = _cursor.getInt(_cursorIndexOfPlanetChineseShow);
                _item.planet_first_show = _cursor.getInt(_cursorIndexOfPlanetFirstShow);
                _item.location_show = _cursor.getInt(_cursorIndexOfLocationShow);
                _item.show_combination_content = _cursor.getString(_cursorIndexOfShowCombinationContent);
                _item.baby_info_status = _cursor.getString(_cursorIndexOfBabyInfoStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including a throw
            // from a column lookup. The query object must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public BabyInfoEntity getById(final long topicId) {
        final String _sql = "SELECT * FROM baby_info_table WHERE id= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, topicId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBabyName = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_Name");
            final int _cursorIndexOfBabyBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_birthday");
            final int _cursorIndexOfBabyBirthdayContent = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_birthday_content");
            final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
            final int _cursorIndexOfBabyDiary = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_diary");
            final int _cursorIndexOfBabyDiaryShow = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_diary_show");
            final int _cursorIndexOfBabyHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_height");
            final int _cursorIndexOfBabyHeightShow = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_height_show");
            final int _cursorIndexOfBabyWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_weight");
            final int _cursorIndexOfBabyWeightShow = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_weight_show");
            final int _cursorIndexOfPlanetChineseShow = CursorUtil.getColumnIndexOrThrow(_cursor, "planet_chinese_show");
            final int _cursorIndexOfPlanetFirstShow = CursorUtil.getColumnIndexOrThrow(_cursor, "planet_first_show");
            final int _cursorIndexOfLocationShow = CursorUtil.getColumnIndexOrThrow(_cursor, "location_show");
            final int _cursorIndexOfShowCombinationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "show_combination_content");
            final int _cursorIndexOfBabyInfoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "baby_info_status");
            final BabyInfoEntity _result;
            // Only the first row the cursor yields is read. When no row has the id, the method
            // returns null instead of throwing, so callers must check for null.
            if (_cursor.moveToFirst()) {
                _result = new BabyInfoEntity();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.baby_Name = _cursor.getString(_cursorIndexOfBabyName);
                _result.baby_birthday = _cursor.getString(_cursorIndexOfBabyBirthday);
                _result.baby_birthday_content = _cursor.getString(_cursorIndexOfBabyBirthdayContent);
                _result.checked = _cursor.getInt(_cursorIndexOfChecked);
                _result.baby_diary = _cursor.getString(_cursorIndexOfBabyDiary);
                _result.baby_diary_show = _cursor.getInt(_cursorIndexOfBabyDiaryShow);
                _result.baby_height = _cursor.getString(_cursorIndexOfBabyHeight);
                _result.baby_height_show = _cursor.getInt(_cursorIndexOfBabyHeightShow);
                _result.baby_weight = _cursor.getString(_cursorIndexOfBabyWeight);
                _result.baby_weight_show = _cursor.getInt(_cursorIndexOfBabyWeightShow);
                _result.planet_chinese_show = _cursor.getInt(_cursorIndexOfPlanetChineseShow);
                _result.planet_first_show = _cursor.getInt(_cursorIndexOfPlanetFirstShow);
                _result.location_show = _cursor.getInt(_cursorIndexOfLocationShow);
                _result.show_combination_content = _cursor.getString(_cursorIndexOfShowCombinationContent);
                _result.baby_info_status = _cursor.getString(_cursorIndexOfBabyInfoStatus);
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
