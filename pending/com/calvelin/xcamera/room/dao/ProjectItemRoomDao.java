package com.calvelin.xcamera.room.dao;

import android.database.Cursor;

import androidx.h.a.f;
import androidx.room.RoomDatabase;
import androidx.room.b_2;
import androidx.room.c;
import androidx.room.l;
import androidx.room.o;

import com.calvelin.xcamera.room.entity.ProjectRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes ProjectRecordEntity rows of project_item_table: recordId is id, itemKey is
 * item_key, itemContent is item_content, and time is time. Every write runs in a try whose finally
 * calls h(), and j() is reached only when the write returns without throwing.
 */
public final class ProjectItemRoomDao implements AlbumDao {
    private final RoomDatabase database;
    private final c<ProjectRecordEntity> insertionAdapter;
    private final b_2<ProjectRecordEntity> deletionAdapter;
    private final b_2<ProjectRecordEntity> updateAdapter;
    private final o clearStatement;

    public ProjectItemRoomDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new c<ProjectRecordEntity>(database) {
            @Override
            public void a(f statement, ProjectRecordEntity entity) {
                // Binding positions follow the column order in the INSERT below. Reordering one
                // without the other stores fields in the wrong columns.
                statement.a(1, entity.recordId);
                if (entity.itemKey == null) {
                    statement.a(2);
                } else {
                    statement.a(2, entity.itemKey);
                }

                if (entity.itemContent == null) {
                    statement.a(3);
                } else {
                    statement.a(3, entity.itemContent);
                }

                statement.a(4, entity.time);
            }

            @Override
            public String a() {
                // nullif sends a recordId of 0 as NULL, so an entity with id 0 is never stored
                // under 0. OR REPLACE removes a row whose key collides instead of failing the
                // insert.
                return "INSERT OR REPLACE INTO `project_item_table` (`id`,`item_key`,`item_content`,`time`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.deletionAdapter = new b_2<ProjectRecordEntity>(database) {
            @Override
            public void a(f statement, ProjectRecordEntity entity) {
                statement.a(1, entity.recordId);
            }

            @Override
            public String a() {
                return "DELETE FROM `project_item_table` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new b_2<ProjectRecordEntity>(database) {
            @Override
            public void a(f statement, ProjectRecordEntity entity) {
                statement.a(1, entity.recordId);
                if (entity.itemKey == null) {
                    statement.a(2);
                } else {
                    statement.a(2, entity.itemKey);
                }

                if (entity.itemContent == null) {
                    statement.a(3);
                } else {
                    statement.a(3, entity.itemContent);
                }

                statement.a(4, entity.time);
                // recordId is bound twice. Position 1 rewrites id with the same value and position
                // 5 picks the row, so the id never changes and only that row is touched.
                statement.a(5, entity.recordId);
            }

            @Override
            public String a() {
                // OR REPLACE means a collision with another row's unique key deletes that other
                // row rather than failing the update.
                return "UPDATE OR REPLACE `project_item_table` SET `id` = ?,`item_key` = ?,`item_content` = ?,`time` = ? WHERE `id` = ?";
            }
        };
        this.clearStatement = new o(database) {
            @Override
            public String a() {
                return "delete from project_item_table";
            }
        };
    }

    @Override
    public long insert(ProjectRecordEntity entity) {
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
    public long[] insertAll(List<ProjectRecordEntity> list) {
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
    public void delete(ProjectRecordEntity entity) {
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
    public void updateAll(List<ProjectRecordEntity> list) {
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
    public int update(ProjectRecordEntity entity) {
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
    public void deleteAll() {
        this.database.f();
        // The statement is taken before g() and passed to a() in the finally, so that pairing
        // holds even when execution throws.
        f statement = this.clearStatement.c();
        this.database.g();

        try {
            statement.a();
            this.database.j();
        } finally {
            this.database.h();
            this.clearStatement.a(statement);
        }

    }

    @Override
    public List<ProjectRecordEntity> getByKey(String key) {
        // Exact match on item_key, newest time first. A null key binds NULL, and item_key = NULL
        // is never true, so null gives an empty list.
        l _statement = l.a("SELECT * from project_item_table WHERE item_key = ? ORDER BY time DESC", 1);
        if (key == null) {
            _statement.a(1);
        } else {
            _statement.a(1, key);
        }

        this.database.f();
        Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);

        List<ProjectRecordEntity> items;
        try {
            int _cursorIndexOfId = androidx.room.b.b.a(_cursor, "id");
            int _cursorIndexOfItemKey = androidx.room.b.b.a(_cursor, "item_key");
            int _cursorIndexOfItemContent = androidx.room.b.b.a(_cursor, "item_content");
            int _cursorIndexOfTime = androidx.room.b.b.a(_cursor, "time");
            List<ProjectRecordEntity> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                String _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
                String _tmpItemContent = _cursor.getString(_cursorIndexOfItemContent);
                // The constructor gets only key and content. id and time are assigned afterwards
                // and override anything it set.
                ProjectRecordEntity _item = new ProjectRecordEntity(_tmpItemKey, _tmpItemContent);
                _item.recordId = _cursor.getInt(_cursorIndexOfId);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _result.add(_item);
            }

            items = _result;
        } finally {
            _cursor.close();
            // Runs after the cursor is closed, even when reading a row throws.
            _statement.a();
        }

        return items;
    }

    @Override
    public Integer countByKey(String key) {
        // LIKE treats % and _ in key as wildcards, and SQLite compares ASCII letters
        // case-insensitively. The result is 1 when any row matches and null when none do or key is
        // null, so it is a presence check, not a count.
        l _statement = l.a("SELECT 1 FROM project_item_table WHERE item_key LIKE ? LIMIT 1", 1);
        if (key == null) {
            _statement.a(1);
        } else {
            _statement.a(1, key);
        }

        this.database.f();
        Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);

        Integer found;
        try {
            Integer _result;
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
            _statement.a();
        }

        return found;
    }

    @Override
    public List<ProjectRecordEntity> getAll() {
        // There is no ORDER BY, so callers must not rely on row order.
        l _statement = l.a("SELECT * FROM project_item_table", 0);
        this.database.f();
        Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);

        List<ProjectRecordEntity> items;
        try {
            int _cursorIndexOfId = androidx.room.b.b.a(_cursor, "id");
            int _cursorIndexOfItemKey = androidx.room.b.b.a(_cursor, "item_key");
            int _cursorIndexOfItemContent = androidx.room.b.b.a(_cursor, "item_content");
            int _cursorIndexOfTime = androidx.room.b.b.a(_cursor, "time");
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
            _statement.a();
        }

        return items;
    }

    @Override
    public List<ProjectRecordEntity> getByGroup(String group) {
        // Same LIKE rules as countByKey: wildcards in group widen the match, and a null group
        // returns an empty list. Rows come back unordered.
        l _statement = l.a("SELECT * FROM project_item_table WHERE item_key LIKE ?", 1);
        if (group == null) {
            _statement.a(1);
        } else {
            _statement.a(1, group);
        }

        this.database.f();
        Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);

        List<ProjectRecordEntity> items;
        try {
            int _cursorIndexOfRecordId = androidx.room.b.b.a(_cursor, "id");
            int _cursorIndexOfItemKey = androidx.room.b.b.a(_cursor, "item_key");
            int _cursorIndexOfItemContent = androidx.room.b.b.a(_cursor, "item_content");
            int _cursorIndexOfTime = androidx.room.b.b.a(_cursor, "time");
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
            _cursor.close();
            _statement.a();
        }

        return items;
    }
}
