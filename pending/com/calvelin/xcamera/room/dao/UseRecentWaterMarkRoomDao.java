package com.calvelin.xcamera.room.dao;

import android.database.Cursor;

import androidx.h.a.f;
import androidx.room.RoomDatabase;
import androidx.room.b_2;
import androidx.room.c;
import androidx.room.l;
import androidx.room.o;

import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity fields do not share names with their columns: sourceId is id, title is group_id, path is
 * water_mark_id, groupId is base_id, lastUsedTime is update_time, useCount is from_type, and
 * status is from_way. The insert and update binders and every cursor reader must follow this same
 * mapping. Each write runs in a try whose finally calls h(), and j() is reached only when the
 * write returns normally.
 */
public final class UseRecentWaterMarkRoomDao implements UseRecentWaterMarkDao {
    private final RoomDatabase database;
    private final c<UseRecentWaterMarkEntity> insertionAdapter;
    private final b_2<UseRecentWaterMarkEntity> deletionAdapter;
    private final b_2<UseRecentWaterMarkEntity> updateAdapter;
    private final o updateFromTypeStatement;
    private final o updateFromTypeByMarkIdStatement;
    private final o deleteByMarkIdStatement;
    private final o deleteByGroupIdStatement;
    private final o deleteGroupedStatement;
    private final o clearStatement;

    public UseRecentWaterMarkRoomDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new c<UseRecentWaterMarkEntity>(database) {
            @Override
            public void a(f statement, UseRecentWaterMarkEntity entity) {
                // Positions 1 to 7 follow the column list in the INSERT below, so title lands in
                // group_id and path in water_mark_id.
                statement.a(1, entity.sourceId);
                if (entity.title == null) {
                    statement.a(2);
                } else {
                    statement.a(2, entity.title);
                }

                if (entity.path == null) {
                    statement.a(3);
                } else {
                    statement.a(3, entity.path);
                }

                if (entity.groupId == null) {
                    statement.a(4);
                } else {
                    statement.a(4, entity.groupId);
                }

                statement.a(5, entity.lastUsedTime);
                statement.a(6, entity.useCount);
                statement.a(7, entity.status);
            }

            @Override
            public String a() {
                // nullif sends a sourceId of 0 as NULL rather than 0. OR REPLACE removes any row
                // whose key collides instead of failing.
                return "INSERT OR REPLACE INTO `use_recent_water_mark_table` (`id`,`group_id`,`water_mark_id`,`base_id`,`update_time`,`from_type`,`from_way`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new b_2<UseRecentWaterMarkEntity>(database) {
            @Override
            public void a(f statement, UseRecentWaterMarkEntity entity) {
                statement.a(1, entity.sourceId);
            }

            @Override
            public String a() {
                return "DELETE FROM `use_recent_water_mark_table` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new b_2<UseRecentWaterMarkEntity>(database) {
            @Override
            public void a(f statement, UseRecentWaterMarkEntity entity) {
                statement.a(1, entity.sourceId);
                if (entity.title == null) {
                    statement.a(2);
                } else {
                    statement.a(2, entity.title);
                }

                if (entity.path == null) {
                    statement.a(3);
                } else {
                    statement.a(3, entity.path);
                }

                if (entity.groupId == null) {
                    statement.a(4);
                } else {
                    statement.a(4, entity.groupId);
                }

                statement.a(5, entity.lastUsedTime);
                statement.a(6, entity.useCount);
                statement.a(7, entity.status);
                // sourceId is bound at position 1 and again at position 8. The id is rewritten
                // with its own value and only the row with that id changes.
                statement.a(8, entity.sourceId);
            }

            @Override
            public String a() {
                return "UPDATE OR REPLACE `use_recent_water_mark_table` SET `id` = ?,`group_id` = ?,`water_mark_id` = ?,`base_id` = ?,`update_time` = ?,`from_type` = ?,`from_way` = ? WHERE `id` = ?";
            }
        };
        this.updateFromTypeStatement = new o(database) {
            @Override
            public String a() {
                return "UPDATE OR REPLACE use_recent_water_mark_table SET from_type = ?";
            }
        };
        this.updateFromTypeByMarkIdStatement = new o(database) {
            @Override
            public String a() {
                return "UPDATE OR REPLACE use_recent_water_mark_table SET from_type = ? WHERE water_mark_id = ?";
            }
        };
        this.deleteByMarkIdStatement = new o(database) {
            @Override
            public String a() {
                return "DELETE FROM use_recent_water_mark_table WHERE water_mark_id = ?";
            }
        };
        this.deleteByGroupIdStatement = new o(database) {
            @Override
            public String a() {
                return "DELETE FROM use_recent_water_mark_table WHERE group_id = ?";
            }
        };
        this.deleteGroupedStatement = new o(database) {
            @Override
            public String a() {
                // Rows with an empty group_id are kept. Rows with a NULL group_id are kept too,
                // because NULL != '' is not true in SQL. group_id is filled from the entity's
                // title field.
                return "DELETE FROM use_recent_water_mark_table WHERE group_id != ''";
            }
        };
        this.clearStatement = new o(database) {
            @Override
            public String a() {
                return "DELETE FROM use_recent_water_mark_table";
            }
        };
    }

    @Override
    public long insert(UseRecentWaterMarkEntity entity) {
        this.database.f();
        this.database.g();

        long id;
        try {
            id = this.insertionAdapter.a(entity);
            this.database.j();
        } finally {
            this.database.h();
        }

        return id;
    }

    @Override
    public long[] insertAll(List<UseRecentWaterMarkEntity> list) {
        this.database.f();
        this.database.g();

        long[] ids;
        try {
            ids = this.insertionAdapter.a(list);
            this.database.j();
        } finally {
            this.database.h();
        }

        return ids;
    }

    @Override
    public void delete(UseRecentWaterMarkEntity entity) {
        this.database.f();
        this.database.g();

        try {
            this.deletionAdapter.a(entity);
            this.database.j();
        } finally {
            this.database.h();
        }

    }

    @Override
    public void updateAll(List<UseRecentWaterMarkEntity> list) {
        this.database.f();
        this.database.g();

        try {
            this.deletionAdapter.a(list);
            this.database.j();
        } finally {
            this.database.h();
        }

    }

    @Override
    public int update(UseRecentWaterMarkEntity entity) {
        this.database.f();
        this.database.g();

        int count;
        try {
            count = this.updateAdapter.a(entity) + 0;
            this.database.j();
        } finally {
            this.database.h();
        }

        return count;
    }

    @Override
    public void updateFromTypeByMarkId(String markId, int fromWay) {
        this.database.f();
        f statement = this.updateFromTypeByMarkIdStatement.c();
        statement.a(1, fromWay);
        if (markId == null) {
            statement.a(2);
        } else {
            statement.a(2, markId);
        }

        this.database.g();

        try {
            statement.a();
            this.database.j();
        } finally {
            this.database.h();
            // Pairs with c() above and runs even when execution throws.
            this.updateFromTypeByMarkIdStatement.a(statement);
        }

    }

    @Override
    public void deleteByMarkId(String markId) {
        this.database.f();
        f statement = this.deleteByMarkIdStatement.c();
        if (markId == null) {
            statement.a(1);
        } else {
            statement.a(1, markId);
        }

        this.database.g();

        try {
            statement.a();
            this.database.j();
        } finally {
            this.database.h();
            this.deleteByMarkIdStatement.a(statement);
        }

    }

    @Override
    public void deleteGrouped() {
        this.database.f();
        // The statement is taken before g() and given to a() in the finally, even if the delete
        // throws.
        f statement = this.deleteGroupedStatement.c();
        this.database.g();

        try {
            statement.a();
            this.database.j();
        } finally {
            this.database.h();
            this.deleteGroupedStatement.a(statement);
        }

    }

    @Override
    public List<UseRecentWaterMarkEntity> getAll() {
        // Newest update_time first.
        l _statement = l.a("SELECT * FROM use_recent_water_mark_table ORDER BY update_time DESC", 0);
        this.database.f();
        Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);

        List<UseRecentWaterMarkEntity> items;
        try {
            int _cursorIndexOfSourceId = androidx.room.b.b.a(_cursor, "id");
            // Index names follow entity fields, not columns. For example, this one reads group_id
            // into title.
            int _cursorIndexOfTitle = androidx.room.b.b.a(_cursor, "group_id");
            int _cursorIndexOfPath = androidx.room.b.b.a(_cursor, "water_mark_id");
            int _cursorIndexOfGroupId = androidx.room.b.b.a(_cursor, "base_id");
            int _cursorIndexOfCreateTime = androidx.room.b.b.a(_cursor, "update_time");
            int _cursorIndexOfUseCount = androidx.room.b.b.a(_cursor, "from_type");
            int _cursorIndexOfStatus = androidx.room.b.b.a(_cursor, "from_way");
            List<UseRecentWaterMarkEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                UseRecentWaterMarkEntity _item = new UseRecentWaterMarkEntity();
                _item.sourceId = _cursor.getInt(_cursorIndexOfSourceId);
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
            _statement.a();
        }

        return items;
    }

    @Override
    public UseRecentWaterMarkEntity findByGroupAndMarkId(String groupId, String markId) {
        // Both values are compared with =, so a null groupId or markId finds nothing. If several
        // rows match, only the first one the cursor yields is returned. With no match, the result
        // is null.
        l _statement = l.a("SELECT * FROM use_recent_water_mark_table WHERE group_id = ? and water_mark_id = ?", 2);
        if (groupId == null) {
            _statement.a(1);
        } else {
            _statement.a(1, groupId);
        }

        if (markId == null) {
            _statement.a(2);
        } else {
            _statement.a(2, markId);
        }

        this.database.f();
        Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);

        UseRecentWaterMarkEntity entity;
        try {
            int _cursorIndexOfSourceId = androidx.room.b.b.a(_cursor, "id");
            int _cursorIndexOfTitle = androidx.room.b.b.a(_cursor, "group_id");
            int _cursorIndexOfPath = androidx.room.b.b.a(_cursor, "water_mark_id");
            int _cursorIndexOfGroupId = androidx.room.b.b.a(_cursor, "base_id");
            int _cursorIndexOfCreateTime = androidx.room.b.b.a(_cursor, "update_time");
            int _cursorIndexOfUseCount = androidx.room.b.b.a(_cursor, "from_type");
            int _cursorIndexOfStatus = androidx.room.b.b.a(_cursor, "from_way");
            UseRecentWaterMarkEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new UseRecentWaterMarkEntity();
                _result.sourceId = _cursor.getInt(_cursorIndexOfSourceId);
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
            _statement.a();
        }

        return entity;
    }

    @Override
    public UseRecentWaterMarkEntity findByMarkId(String markId) {
        // There is no ORDER BY, so when several rows share this water_mark_id, which one is
        // returned is not fixed. A null markId returns null.
        l _statement = l.a("SELECT * FROM use_recent_water_mark_table WHERE water_mark_id = ?", 1);
        if (markId == null) {
            _statement.a(1);
        } else {
            _statement.a(1, markId);
        }

        this.database.f();
        Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);

        UseRecentWaterMarkEntity entity;
        try {
            int _cursorIndexOfSourceId = androidx.room.b.b.a(_cursor, "id");
            int _cursorIndexOfTitle = androidx.room.b.b.a(_cursor, "group_id");
            int _cursorIndexOfPath = androidx.room.b.b.a(_cursor, "water_mark_id");
            int _cursorIndexOfGroupId = androidx.room.b.b.a(_cursor, "base_id");
            int _cursorIndexOfCreateTime = androidx.room.b.b.a(_cursor, "update_time");
            int _cursorIndexOfUseCount = androidx.room.b.b.a(_cursor, "from_type");
            int _cursorIndexOfStatus = androidx.room.b.b.a(_cursor, "from_way");
            UseRecentWaterMarkEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new UseRecentWaterMarkEntity();
                _result.sourceId = _cursor.getInt(_cursorIndexOfSourceId);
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
            _statement.a();
        }

        return entity;
    }
}
