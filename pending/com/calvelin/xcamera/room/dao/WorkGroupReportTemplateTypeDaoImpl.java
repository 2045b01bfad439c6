package com.calvelin.xcamera.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b_2;

import com.calvelin.xcamera.room.entity.SyncRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps SyncRecordEntity fields onto work_group_report_template_type_table columns by position: id
 * to id, name to group_id, path to group_name, status to group_role, timestamp to
 * group_new_template_count, retryCount to template_type. Writers and readers must keep this same
 * pairing, or values land in other columns.
 */
public final class WorkGroupReportTemplateTypeDaoImpl implements WorkGroupReportTemplateTypeDao {
    private final RoomDatabase database;

    private final androidx.room.c<SyncRecordEntity> insertionAdapter;

    private final b_2<SyncRecordEntity> deletionAdapter;

    private final b_2<SyncRecordEntity> updateAdapter;

    private final androidx.room.o deleteByGroupStatement;

    private final androidx.room.o deleteAllStatement;

    private final androidx.room.o deleteByTypeStatement;

    public WorkGroupReportTemplateTypeDaoImpl(RoomDatabase database) {
        this.database = database;
        // Bind positions 1 to 6 follow the column list in the INSERT text below. Reordering only
        // one side shifts every later value into the wrong column.
        this.insertionAdapter = new androidx.room.c<SyncRecordEntity>(database) {
            @Override
            public void a(androidx.h.a.f statement, SyncRecordEntity value) {
                statement.a(1, value.id);
                // A null string takes the index-only bind, so the string bind is only ever reached
                // with a non-null value.
                if (value.name == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.name);
                }
                if (value.path == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.path);
                }
                statement.a(4, value.status);
                statement.a(5, value.timestamp);
                statement.a(6, value.retryCount);
            }

            @Override
            public String a() {
                // nullif(?, 0) stores NULL when id is 0, so 0 means "no id given". With INSERT OR
                // REPLACE, a row that conflicts on a unique key is deleted before the new row goes
                // in, so re-inserting an existing id overwrites it.
                return "INSERT OR REPLACE INTO `work_group_report_template_type_table` (`id`,`group_id`,`group_name`,`group_role`,`group_new_template_count`,`template_type`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        // Only id is bound, so the other fields of the entity have no effect on which row is
        // removed.
        this.deletionAdapter = new b_2<SyncRecordEntity>(database) {
            @Override
            public void a(androidx.h.a.f statement, SyncRecordEntity value) {
                statement.a(1, value.id);
            }

            @Override
            public String a() {
                return "DELETE FROM `work_group_report_template_type_table` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new b_2<SyncRecordEntity>(database) {
            @Override
            public void a(androidx.h.a.f statement, SyncRecordEntity value) {
                statement.a(1, value.id);
                if (value.name == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.name);
                }
                if (value.path == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.path);
                }
                statement.a(4, value.status);
                statement.a(5, value.timestamp);
                statement.a(6, value.retryCount);
                // Position 7 binds id again for the WHERE clause. Position 1 writes the same id
                // back, so the row keeps its id.
                statement.a(7, value.id);
            }

            @Override
            public String a() {
                // With OR REPLACE, if the new values collide with another row's unique key, that
                // other row is deleted instead of the update failing.
                return "UPDATE OR REPLACE `work_group_report_template_type_table` SET `id` = ?,`group_id` = ?,`group_name` = ?,`group_role` = ?,`group_new_template_count` = ?,`template_type` = ? WHERE `id` = ?";
            }
        };
        this.deleteByGroupStatement = new androidx.room.o(database) {
            @Override
            public String a() {
                String query = "DELETE FROM work_group_report_template_type_table WHERE group_id = ?";
                return query;
            }
        };
        this.deleteAllStatement = new androidx.room.o(database) {
            @Override
            public String a() {
                String query = "DELETE FROM work_group_report_template_type_table";
                return query;
            }
        };
        this.deleteByTypeStatement = new androidx.room.o(database) {
            @Override
            public String a() {
                String query = "DELETE FROM work_group_report_template_type_table WHERE template_type = ?";
                return query;
            }
        };
    }

    @Override
    public long insert(final SyncRecordEntity entity) {
        // j() is reached only when the write returns without throwing. h() sits in finally and
        // runs on both paths, so a failed insert skips only j().
        this.database.f();
        this.database.g();
        try {
            long _result = this.insertionAdapter.a(entity);
            this.database.j();
            return _result;
        } finally {
            this.database.h();
        }
    }

    @Override
    public long[] insertAll(final List<SyncRecordEntity> entityList) {
        this.database.f();
        this.database.g();
        try {
            // The whole list shares one g()/j()/h() bracket, so an exception on any element skips
            // j() for the entire list.
            long[] _result = this.insertionAdapter.a(entityList);
            this.database.j();
            return _result;
        } finally {
            this.database.h();
        }
    }

    @Override
    public void delete(final SyncRecordEntity entity) {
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
    public void updateAll(final List<SyncRecordEntity> entityList) {
        this.database.f();
        this.database.g();
        try {
            this.deletionAdapter.a(entityList);
            this.database.j();
        } finally {
            this.database.h();
        }
    }

    @Override
    public int update(final SyncRecordEntity entity) {
        this.database.f();
        this.database.g();
        try {
            int _total = 0;
            _total += this.updateAdapter.a(entity);
            this.database.j();
            return _total;
        } finally {
            this.database.h();
        }
    }

    @Override
    public void deleteAll() {
        this.database.f();
        // The statement is taken before g() and handed back in finally, so it is returned even
        // when the delete throws.
        androidx.h.a.f _stmt = this.deleteAllStatement.c();
        this.database.g();
        try {
            _stmt.a();
            this.database.j();
        } finally {
            this.database.h();
            this.deleteAllStatement.a(_stmt);
        }
    }

    @Override
    public void deleteByType(final int templateType) {
        this.database.f();
        androidx.h.a.f _stmt = this.deleteByTypeStatement.c();
        // templateType goes to position 1, the only placeholder in the query text.
        _stmt.a(1, templateType);
        this.database.g();
        try {
            _stmt.a();
            this.database.j();
        } finally {
            this.database.h();
            this.deleteByTypeStatement.a(_stmt);
        }
    }

    @Override
    public SyncRecordEntity getByGroupId(final String group_id) {
        // A null group_id is bound as NULL. In SQL "group_id = NULL" is never true, so a null
        // argument always yields null.
        final String _sql = "SELECT * FROM work_group_report_template_type_table WHERE group_id = ?";
        final androidx.room.l _statement = androidx.room.l.a(_sql, 1);
        if (group_id == null) {
            _statement.a(1);
        } else {
            _statement.a(1, group_id);
        }
        this.database.f();
        final Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.b.b.a(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.b.b.a(_cursor, "group_id");
            final int _cursorIndexOfPath = androidx.room.b.b.a(_cursor, "group_name");
            final int _cursorIndexOfStatus = androidx.room.b.b.a(_cursor, "group_role");
            final int _cursorIndexOfTimestamp = androidx.room.b.b.a(_cursor, "group_new_template_count");
            final int _cursorIndexOfRetryCount = androidx.room.b.b.a(_cursor, "template_type");
            final SyncRecordEntity _result;
            // moveToFirst reads at most one row. Zero rows leave the result null.
            if (_cursor.moveToFirst()) {
                _result = new SyncRecordEntity();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.status = _cursor.getInt(_cursorIndexOfStatus);
                _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the statement are both released in finally, so they are released even
            // when reading a column throws.
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public List<SyncRecordEntity> getByTemplateType(final int templateType) {
        final String _sql = "SELECT * FROM work_group_report_template_type_table WHERE template_type = ?";
        final androidx.room.l _statement = androidx.room.l.a(_sql, 1);
        _statement.a(1, templateType);
        this.database.f();
        final Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.b.b.a(_cursor, "id");
            final int _cursorIndexOfName = androidx.room.b.b.a(_cursor, "group_id");
            final int _cursorIndexOfPath = androidx.room.b.b.a(_cursor, "group_name");
            final int _cursorIndexOfStatus = androidx.room.b.b.a(_cursor, "group_role");
            final int _cursorIndexOfTimestamp = androidx.room.b.b.a(_cursor, "group_new_template_count");
            final int _cursorIndexOfRetryCount = androidx.room.b.b.a(_cursor, "template_type");
            // The capacity is the row count, so the list never grows while filling. Zero rows give
            // an empty list, never null.
            final List<SyncRecordEntity> _result = new ArrayList<SyncRecordEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SyncRecordEntity _item;
                _item = new SyncRecordEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.a();
        }
    }
}
