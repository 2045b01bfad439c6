package com.calvelin.xcamera.alone.dao;

import android.database.Cursor;

import androidx.h.a.f;
import androidx.room.RoomDatabase;
import androidx.room.b.e;
import androidx.room.b_2;
import androidx.room.l;
import androidx.room.o;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for stand_alone_photo_table. Every write wraps its adapter call in try/finally: h()
 * always runs, and j() is reached only when the write returns without throwing.
 */
public final class StandAlonePhotoDao2 implements StandAlonePhotoDao {
    private final RoomDatabase database;

    private final androidx.room.c<PhotoRecord> insertAdapter;

    private final b_2<PhotoRecord> deleteAdapter;

    private final b_2<PhotoRecord> updateAdapter;

    private final o deleteByPathStatement;

    public StandAlonePhotoDao2(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new androidx.room.c<PhotoRecord>(database) {

            @Override // androidx.room.o
            public String a() {
                // On a constraint conflict the existing row is replaced, and the insert does not
                // fail.
                return "INSERT OR REPLACE INTO `stand_alone_photo_table` (`path`,`address`,`timestamp`) VALUES (?,?,?)";
            }

            @Override
            public void a(f statement, PhotoRecord value) {
                // A null field is bound as SQL NULL. Indices 1 to 3 follow the column order in the
                // INSERT text.
                if (value.getPath() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getPath());
                }
                if (value.getAddress() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getAddress());
                }
                if (value.getTimestamp() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.getTimestamp());
                }
            }
        };
        this.deleteAdapter = new b_2<PhotoRecord>(database) {

            @Override // androidx.room.o
            public String a() {
                return "DELETE FROM `stand_alone_photo_table` WHERE `path` = ?";
            }

            @Override
            public void a(f statement, PhotoRecord value) {
                if (value.getPath() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getPath());
                }
            }
        };
        this.updateAdapter = new b_2<PhotoRecord>(database) {

            @Override // androidx.room.o
            public String a() {
                // path is bound twice, as the new value at 1 and as the WHERE key at 4.
                return "UPDATE OR REPLACE `stand_alone_photo_table` SET `path` = ?,`address` = ?,`timestamp` = ? WHERE `path` = ?";
            }

            @Override
            public void a(f statement, PhotoRecord value) {
                if (value.getPath() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getPath());
                }
                if (value.getAddress() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getAddress());
                }
                if (value.getTimestamp() == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.getTimestamp());
                }
                // Both path bindings come from the same getPath(), so an update can never change a
                // row's path. It only rewrites address and timestamp.
                if (value.getPath() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.getPath());
                }
            }
        };
        this.deleteByPathStatement = new o(database) {

            @Override // androidx.room.o
            public String a() {
                return "delete from stand_alone_photo_table where path = ?";
            }
        };
    }

    @Override // com.calvelin.xcamera.alone.dao.StandAlonePhotoDao
    public long insert(PhotoRecord photoRecord) {
        this.database.f();
        this.database.g();
        try {
            long rowId = this.insertAdapter.a(photoRecord);
            this.database.j();
            return rowId;
        } finally {
            this.database.h();
        }
    }

    @Override // com.calvelin.xcamera.alone.dao.StandAlonePhotoDao
    public long[] insertAll(List<PhotoRecord> list) {
        this.database.f();
        this.database.g();
        try {
            long[] rowIds = this.insertAdapter.a(list);
            this.database.j();
            return rowIds;
        } finally {
            this.database.h();
        }
    }

    @Override // com.calvelin.xcamera.alone.dao.StandAlonePhotoDao
    public void delete(PhotoRecord photoRecord) {
        this.database.f();
        this.database.g();
        try {
            this.deleteAdapter.a(photoRecord);
            this.database.j();
        } finally {
            this.database.h();
        }
    }

    @Override // com.calvelin.xcamera.alone.dao.StandAlonePhotoDao
    public void deleteAll(List<PhotoRecord> list) {
        this.database.f();
        this.database.g();
        try {
            this.deleteAdapter.a(list);
            this.database.j();
        } finally {
            this.database.h();
        }
    }

    @Override // com.calvelin.xcamera.alone.dao.StandAlonePhotoDao
    public int update(PhotoRecord photoRecord) {
        this.database.f();
        this.database.g();
        try {
            int count = this.updateAdapter.a(photoRecord) + 0;
            this.database.j();
            return count;
        } finally {
            this.database.h();
        }
    }

    @Override // com.calvelin.xcamera.alone.dao.StandAlonePhotoDao
    public List<PhotoRecord> findByTimestampRange(String begin, String end) {
        // timestamp is a string compared as text, and the range is half-open: begin is included,
        // end is excluded. A null bound is bound as NULL, and a comparison with NULL is never
        // true, so the result is empty.
        l query = l.a("SELECT * FROM stand_alone_photo_table WHERE timestamp >= ? AND timestamp < ? order by timestamp desc", 2);
        if (begin == null) {
            query.a(1);
        } else {
            query.a(1, begin);
        }
        if (end == null) {
            query.a(2);
        } else {
            query.a(2, end);
        }
        this.database.f();
        Cursor cursor = androidx.room.b.c.a(this.database, query, false, null);
        try {
            int pathIndex = androidx.room.b.b.a(cursor, "path");
            int addressIndex = androidx.room.b.b.a(cursor, "address");
            int timestampIndex = androidx.room.b.b.a(cursor, "timestamp");
            // The list is pre-sized to the row count, so filling it never needs to grow it.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new PhotoRecord(cursor.getString(pathIndex), cursor.getString(addressIndex), cursor.getString(timestampIndex)));
            }
            // The cursor is closed and the query released on both the normal path and the
            // exception path.
            cursor.close();
            query.a();
            return arrayList;
        } catch (Throwable th) {
            cursor.close();
            query.a();
            throw th;
        }
    }

    @Override // com.calvelin.xcamera.alone.dao.StandAlonePhotoDao
    public void deleteByPathsOrBefore(List<String> paths, String before) {
        this.database.f();
        StringBuilder builder = e.a();
        builder.append("delete from stand_alone_photo_table where path in ( ");
        int size = paths.size();
        // The SQL expects one placeholder per path ahead of the timestamp placeholder, so before
        // is bound at size + 1. For example, with 3 paths the paths go to 1..3 and before goes to
        // 4.
        e.a(builder, size);
        builder.append(") or timestamp < ");
        builder.append("?");
        f compileStatement = this.database.a(builder.toString());
        int i = 1;
        for (String str : paths) {
            if (str == null) {
                compileStatement.a(i);
            } else {
                compileStatement.a(i, str);
            }
            i++;
        }
        int beforeIndex = size + 1;
        if (before == null) {
            compileStatement.a(beforeIndex);
        } else {
            compileStatement.a(beforeIndex, before);
        }
        // The statement is compiled and fully bound before g(). Only the execution runs inside
        // try/finally.
        this.database.g();
        try {
            compileStatement.a();
            this.database.j();
        } finally {
            this.database.h();
        }
    }
}
