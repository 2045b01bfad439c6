/*
 * Stores and reads home notice rows in home_notice_new_table through Room's runtime. The
 * constructor builds an insertion adapter, two entity adapters for delete and update, and six
 * shared statements that are compiled on first use and then reused. Each public write method runs
 * its statement inside its own transaction and marks it successful only after the statement
 * returns, so a thrown exception rolls the write back. Each read method runs a pooled query, turns
 * every cursor row into a HomeNoticeNewEntity, and closes the cursor and releases the query in all
 * cases. The nested ToviewBean is flattened into the type, subtype and content columns on write
 * and rebuilt from them on read.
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

import com.calvelin.xcamera.room.entity.HomeNoticeNewEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity fields and column names do not line up one to one: the field priority is stored in uid,
 * sortOrder in priority, showStatus in status, commentCount in content_count, type in type_notice
 * and content in content_notice. Any change to this mapping must be made in the insert binder, the
 * update binder and all three readers together.
 */
public final class HomeNoticeDaoImpl implements ReminderDao {
    /**
     * Every adapter and statement uses this database, and every method opens and ends its
     * transactions on it.
     */
    private final RoomDatabase database;
    /**
     * Writes a full row, and a clash on a unique or primary key replaces the stored row instead of
     * failing.
     */
    private final EntityInsertionAdapter<HomeNoticeNewEntity> insertAdapter;

    /**
     * Matches rows by uid only, with the value taken from the entity's priority field; no other
     * field affects which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<HomeNoticeNewEntity> deleteAdapter;

    /**
     * Rewrites every column of the row whose uid equals the entity's priority field.
     */
    private final EntityDeletionOrUpdateAdapter<HomeNoticeNewEntity> updateAdapter;

    /**
     * Bound on each call with status, group id, notice type, notice id and an upper timestamp
     * bound, in that order.
     */
    private final SharedSQLiteStatement updateStatusQuery;

    /**
     * Removes every row with the given notice id, whatever its type.
     */
    private final SharedSQLiteStatement deleteByIdQuery;

    /**
     * Narrower than deleteByIdQuery, because the notice type must match as well.
     */
    private final SharedSQLiteStatement deleteByIdAndTypeQuery;

    /**
     * Uses a strict less-than, so a row whose timestamp equals the bound is kept.
     */
    private final SharedSQLiteStatement deleteBeforeTimestampQuery;

    /**
     * The two notice type values are written into the SQL text, so only the group id is bound.
     */
    private final SharedSQLiteStatement deleteGroupTypesQuery;

    /**
     * Takes no parameters and clears the whole table.
     */
    private final SharedSQLiteStatement deleteAllQuery;

    /**
     * The constructor only creates the adapter objects; each one compiles its SQL when it is first
     * acquired, not here.
     */
    public HomeNoticeDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<HomeNoticeNewEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, HomeNoticeNewEntity value) {
                // Placeholder 1 feeds nullif(?, 0), so a priority of 0 is stored as NULL in uid
                // and leaves the key for SQLite to fill (a new rowid when uid is an integer
                // primary key).
                stmt.bindLong(1, value.priority);
                // Nullable strings go through bindNull because the framework's bindString rejects
                // a null value.
                if (value.noticeId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.noticeId);
                }
                // Primitive fields are bound directly, and this type value lands in type_notice,
                // not in the type column.
                stmt.bindLong(3, value.type);
                if (value.timestamp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.timestamp);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.content);
                }
                if (value.groupColor == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.groupColor);
                }
                if (value.groupName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.groupName);
                }
                if (value.groupId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.groupId);
                }
                if (value.commentator == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.commentator);
                }
                if (value.userId == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.userId);
                }
                // showStatus, sortOrder and commentCount go to status, priority and content_count,
                // in that order.
                stmt.bindLong(12, value.showStatus);
                stmt.bindLong(13, value.sortOrder);
                stmt.bindLong(14, value.commentCount);
                // A null ToviewBean and a bean whose three fields are all null both write three
                // NULLs, and both read back as a null toview.
                ToviewBean _tmpToview = value.toview;
                if (_tmpToview != null) {
                    if (_tmpToview.type == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpToview.type);
                    }
                    if (_tmpToview.subtype == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpToview.subtype);
                    }
                    if (_tmpToview.content == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpToview.content);
                    }
                } else {
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                }
            }

            @Override
            public String createQuery() {
                // The placeholder order must match the bind indexes above: 17 columns, with uid
                // first.
                return "INSERT OR REPLACE INTO `home_notice_new_table` (`uid`,`id`,`type_notice`,`timestamp`,`title`,`content_notice`,`groupColor`,`groupName`,`group_id`,`commentator`,`user_id`,`status`,`priority`,`content_count`,`type`,`subtype`,`content`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<HomeNoticeNewEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, HomeNoticeNewEntity value) {
                // Only the key is bound, so an entity whose priority is 0 matches only a row whose
                // uid is 0.
                stmt.bindLong(1, value.priority);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `home_notice_new_table` WHERE `uid` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<HomeNoticeNewEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, HomeNoticeNewEntity value) {
                // Index 1 sets uid to the same priority value used in the WHERE clause at index
                // 18, so the row keeps its key.
                stmt.bindLong(1, value.priority);
                if (value.noticeId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.noticeId);
                }
                // Indexes 2 to 17 mirror the insert binder exactly and must change together with
                // it.
                stmt.bindLong(3, value.type);
                if (value.timestamp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.timestamp);
                }
                if (value.title == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.content);
                }
                if (value.groupColor == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.groupColor);
                }
                if (value.groupName == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.groupName);
                }
                if (value.groupId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.groupId);
                }
                if (value.commentator == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.commentator);
                }
                if (value.userId == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.userId);
                }
                stmt.bindLong(12, value.showStatus);
                stmt.bindLong(13, value.sortOrder);
                stmt.bindLong(14, value.commentCount);
                ToviewBean _tmpToview = value.toview;
                if (_tmpToview != null) {
                    if (_tmpToview.type == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpToview.type);
                    }
                    if (_tmpToview.subtype == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpToview.subtype);
                    }
                    if (_tmpToview.content == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpToview.content);
                    }
                } else {
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                }
                // Index 18 fills the WHERE uid = ? placeholder.
                stmt.bindLong(18, value.priority);
            }

            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values clash with another row on a unique
                // constraint, that other row is deleted rather than the update failing.
                return "UPDATE OR REPLACE `home_notice_new_table` SET `uid` = ?,`id` = ?,`type_notice` = ?,`timestamp` = ?,`title` = ?,`content_notice` = ?,`groupColor` = ?,`groupName` = ?,`group_id` = ?,`commentator` = ?,`user_id` = ?,`status` = ?,`priority` = ?,`content_count` = ?,`type` = ?,`subtype` = ?,`content` = ? WHERE `uid` = ?";
            }
        };
        this.updateStatusQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // timestamp is bound as a string, so when the column holds text the <= test is
                // character order: for example '9' sorts after '10', and only values of equal
                // length compare like numbers.
                return "update home_notice_new_table set status = ? where group_id = ? and type_notice = ? and id= ? and timestamp <= ?";
            }
        };
        this.deleteByIdQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM home_notice_new_table where id = ?";
            }
        };
        this.deleteByIdAndTypeQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM home_notice_new_table where id = ? and type_notice = ?";
            }
        };
        this.deleteBeforeTimestampQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM home_notice_new_table where group_id = ? and timestamp < ?";
            }
        };
        this.deleteGroupTypesQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM home_notice_new_table where group_id = ? and (type_notice = 3 or type_notice = 4)";
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM home_notice_new_table";
            }
        };
    }

    @Override
    public long insert(final HomeNoticeNewEntity data) {
        // A Room check that throws if this thread is inside a suspending transaction, run before
        // the blocking transaction opens.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id SQLite reports for the inserted or replacing row.
            long _result = this.insertAdapter.insertAndReturnId(data);
            // The transaction is marked successful only after the insert returns; if the insert
            // throws, endTransaction in finally rolls it back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insert(final List<HomeNoticeNewEntity> list) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Gives one id per list element, in list order, and the whole batch commits or none of
            // it does.
            long[] _result = this.insertAdapter.insertAndReturnIdsArray(list);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(final HomeNoticeNewEntity data) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Deletes by uid, and a row that is not there raises no error.
            this.deleteAdapter.handle(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(final List<HomeNoticeNewEntity> dataList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every entity's delete runs in the same transaction, so a failure midway undoes the
            // deletes before it.
            this.deleteAdapter.handleMultiple(dataList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(final HomeNoticeNewEntity data) {
        // Holds the number of changed rows; it stays 0 when no row has the entity's uid.
        int _sum = 0;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns how many rows the UPDATE changed.
            _sum += updateAdapter.handle(data);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _sum;
    }

    @Override
    public void updateStatus(String groupId, int typeNotice, String id, String timestamp,
                  int status) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement. The finally block must release it, or
        // every later acquire would build a new statement instead of reusing this one.
        final SupportSQLiteStatement _stmt = this.updateStatusQuery.acquire();
        int _argIndex = 1;
        // Placeholders follow the SQL order: status, group_id, type_notice, id, timestamp.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        // Binding NULL makes group_id = NULL, which SQL never treats as true, so a null groupId
        // updates no rows; the same holds for id and timestamp below.
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, typeNotice);
        _argIndex = 4;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex = 5;
        if (timestamp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, timestamp);
        }
        // Arguments are bound before the transaction opens, and only the execution runs inside it.
        this.database.beginTransaction();
        try {
            // The count of changed rows is dropped, so a caller cannot tell whether any row
            // matched.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction, so the statement goes back even when execution
            // throws.
            this.updateStatusQuery.release(_stmt);
        }
    }

    @Override
    public void deleteByIdAndType(String id, int typeNotice) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByIdAndTypeQuery.acquire();
        int _argIndex = 1;
        // A null id matches no row, since id = NULL is never true.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, typeNotice);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdAndTypeQuery.release(_stmt);
        }
    }

    @Override
    public void deleteGroupTypeNotices(String groupId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteGroupTypesQuery.acquire();
        int _argIndex = 1;
        // A null groupId deletes nothing, and rows of the two fixed types in other groups are
        // untouched.
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteGroupTypesQuery.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // There are no arguments to bind, so the shared statement is run as acquired.
        final SupportSQLiteStatement _stmt = this.deleteAllQuery.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllQuery.release(_stmt);
        }
    }

    @Override
    public List<HomeNoticeNewEntity> getAll() {
        // Takes zero arguments, and the query object comes from Room's pool and must be released
        // in finally. The rows are ordered by the notice id column, so the order follows how
        // SQLite compares the stored id values, which for text is character order.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM home_notice_new_table ORDER BY id DESC", 0);
        database.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor into memory, and null means no cancellation
        // signal; the cursor stays open until the finally block.
        final Cursor _cursor = DBUtil.query(database, _sql, false, null);
        try {
            // Each column index is looked up by name once per query, and a column that is absent
            // throws instead of reading the wrong one.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type_notice");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content_notice");
            final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "groupColor");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfCommentator = CursorUtil.getColumnIndexOrThrow(_cursor, "commentator");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "content_count");
            final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfGroupSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
            final int _cursorIndexOfGroupContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            // Presized from the row count; an empty table gives an empty list, never null.
            final List<HomeNoticeNewEntity> _result = new ArrayList<HomeNoticeNewEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ToviewBean _tmpToview;
                // toview is built if any of type, subtype and content is non-null. For example,
                // subtype 'x' with the other two NULL gives a bean whose type and content are
                // null.
                if (_cursor.isNull(_cursorIndexOfGroupType) && _cursor.isNull(_cursorIndexOfGroupSubtype) && _cursor.isNull(_cursorIndexOfGroupContent)) {
                    _tmpToview = null;
                } else {
                    _tmpToview = new ToviewBean();
                    _tmpToview.type = _cursor.getString(_cursorIndexOfGroupType);
                    _tmpToview.subtype = _cursor.getString(_cursorIndexOfGroupSubtype);
                    _tmpToview.content = _cursor.getString(_cursorIndexOfGroupContent);
                }
                final HomeNoticeNewEntity _item = new HomeNoticeNewEntity();
                // uid goes back into priority, matching the insert binder.
                _item.priority = _cursor.getInt(_cursorIndexOfUid);
                _item.noticeId = _cursor.getString(_cursorIndexOfId);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.groupColor = _cursor.getString(_cursorIndexOfGroupColor);
                _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.commentator = _cursor.getString(_cursorIndexOfCommentator);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.showStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                // The priority column fills sortOrder, not priority.
                _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                _item.commentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                _item.toview = _tmpToview;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when mapping throws.
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public List<HomeNoticeNewEntity> getFromTimestamp(String timestamp) {
        // Returns rows with timestamp at or after the bound, ordered from the highest timestamp by
        // the column's ordering. A null bound makes the test timestamp >= NULL, which matches no
        // row.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM home_notice_new_table where timestamp >= ? ORDER BY timestamp DESC", 1);
        int _argIndex = 1;
        if (timestamp == null) {
            _sql.bindNull(_argIndex);
        } else {
            _sql.bindString(_argIndex, timestamp);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _sql, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type_notice");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content_notice");
            final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "groupColor");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfCommentator = CursorUtil.getColumnIndexOrThrow(_cursor, "commentator");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "content_count");
            final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfGroupSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
            final int _cursorIndexOfGroupContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final List<HomeNoticeNewEntity> _result = new ArrayList<HomeNoticeNewEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ToviewBean _tmpToview;
                // Same rule as getAll: three NULL columns give a null toview.
                if (_cursor.isNull(_cursorIndexOfGroupType) && _cursor.isNull(_cursorIndexOfGroupSubtype) && _cursor.isNull(_cursorIndexOfGroupContent)) {
                    _tmpToview = null;
                } else {
                    _tmpToview = new ToviewBean();
                    _tmpToview.type = _cursor.getString(_cursorIndexOfGroupType);
                    _tmpToview.subtype = _cursor.getString(_cursorIndexOfGroupSubtype);
                    _tmpToview.content = _cursor.getString(_cursorIndexOfGroupContent);
                }
                final HomeNoticeNewEntity _item = new HomeNoticeNewEntity();
                // The mapping is identical to getAll, so keep the three readers in step when
                // columns change.
                _item.priority = _cursor.getInt(_cursorIndexOfUid);
                _item.noticeId = _cursor.getString(_cursorIndexOfId);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.groupColor = _cursor.getString(_cursorIndexOfGroupColor);
                _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.commentator = _cursor.getString(_cursorIndexOfCommentator);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.showStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                _item.commentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                _item.toview = _tmpToview;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public List<HomeNoticeNewEntity> getByTypes(int type, int type2) {
        // Returns rows whose type_notice equals either argument, and passing the same value twice
        // returns just that type. There is no ORDER BY, so the row order is whatever SQLite
        // produces.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM home_notice_new_table where type_notice = ? or type_notice = ?", 2);
        int _argIndex = 1;
        _sql.bindLong(_argIndex, type);
        _argIndex = 2;
        _sql.bindLong(_argIndex, type2);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _sql, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type_notice");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content_notice");
            final int _cursorIndexOfGroupColor = CursorUtil.getColumnIndexOrThrow(_cursor, "groupColor");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfCommentator = CursorUtil.getColumnIndexOrThrow(_cursor, "commentator");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "content_count");
            final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfGroupSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
            final int _cursorIndexOfGroupContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final List<HomeNoticeNewEntity> _result = new ArrayList<HomeNoticeNewEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ToviewBean _tmpToview;
                if (_cursor.isNull(_cursorIndexOfGroupType) && _cursor.isNull(_cursorIndexOfGroupSubtype) && _cursor.isNull(_cursorIndexOfGroupContent)) {
                    _tmpToview = null;
                } else {
                    _tmpToview = new ToviewBean();
                    _tmpToview.type = _cursor.getString(_cursorIndexOfGroupType);
                    _tmpToview.subtype = _cursor.getString(_cursorIndexOfGroupSubtype);
                    _tmpToview.content = _cursor.getString(_cursorIndexOfGroupContent);
                }
                final HomeNoticeNewEntity _item = new HomeNoticeNewEntity();
                // Same field mapping as the other two readers, with uid going into priority.
                _item.priority = _cursor.getInt(_cursorIndexOfUid);
                _item.noticeId = _cursor.getString(_cursorIndexOfId);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.groupColor = _cursor.getString(_cursorIndexOfGroupColor);
                _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.commentator = _cursor.getString(_cursorIndexOfCommentator);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.showStatus = _cursor.getInt(_cursorIndexOfShowStatus);
                _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                _item.commentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                _item.toview = _tmpToview;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }
}
