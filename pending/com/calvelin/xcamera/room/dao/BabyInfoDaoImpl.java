package com.calvelin.xcamera.room.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b_2;

import com.calvelin.xcamera.room.entity.BabyInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for baby_info_table with 16 columns. Insert and update bind them in the same order, 1 to 16,
 * and reads look them up by name. A new column has to be added to the INSERT list, the UPDATE SET
 * list, both binders and both readers, or positions drift.
 */
public final class BabyInfoDaoImpl implements BabyInfoDao {
    private final RoomDatabase database;

    private final androidx.room.c<BabyInfoEntity> insertionAdapter;

    private final b_2<BabyInfoEntity> deletionAdapter;

    private final b_2<BabyInfoEntity> updateAdapter;

    public BabyInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        // Positions 1 to 16 match the INSERT column list in order. Every String field may be null
        // and then binds as NULL. The int fields, checked and the *_show flags, always bind a
        // number, so they are never NULL in rows written here.
        this.insertionAdapter = new androidx.room.c<BabyInfoEntity>(database) {
            @Override
            public void a(androidx.h.a.f statement, BabyInfoEntity value) {
                statement.a(1, value.id);
                if (value.baby_Name == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.baby_Name);
                }
                if (value.baby_birthday == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.baby_birthday);
                }
                if (value.baby_birthday_content == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.baby_birthday_content);
                }
                statement.a(5, value.checked);
                if (value.baby_diary == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.baby_diary);
                }
                statement.a(7, value.baby_diary_show);
                if (value.baby_height == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.baby_height);
                }
                statement.a(9, value.baby_height_show);
                if (value.baby_weight == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.baby_weight);
                }
                statement.a(11, value.baby_weight_show);
                statement.a(12, value.planet_chinese_show);
                statement.a(13, value.planet_first_show);
                statement.a(14, value.location_show);
                if (value.show_combination_content == null) {
                    statement.a(15);
                } else {
                    statement.a(15, value.show_combination_content);
                }
                if (value.baby_info_status == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.baby_info_status);
                }
            }

            @Override
            public String a() {
                // nullif(?, 0) turns an id of 0 into NULL, so a fresh entity with id 0 carries no
                // id of its own. With INSERT OR REPLACE, a row that conflicts on a unique key is
                // deleted first, so inserting an entity with an existing id replaces that whole
                // row.
                return "INSERT OR REPLACE INTO `baby_info_table` (`id`,`baby_Name`,`baby_birthday`,`baby_birthday_content`,`checked`,`baby_diary`,`baby_diary_show`,`baby_height`,`baby_height_show`,`baby_weight`,`baby_weight_show`,`planet_chinese_show`,`planet_first_show`,`location_show`,`show_combination_content`,`baby_info_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Only id is bound. Two entities with the same id remove the same row whatever their other
        // fields hold.
        this.deletionAdapter = new b_2<BabyInfoEntity>(database) {
            @Override
            public void a(androidx.h.a.f statement, BabyInfoEntity value) {
                statement.a(1, value.id);
            }

            @Override
            public String a() {
                return "DELETE FROM `baby_info_table` WHERE `id` = ?";
            }
        };
        // Same binding order as the insert adapter, plus one extra placeholder for the WHERE
        // clause.
        this.updateAdapter = new b_2<BabyInfoEntity>(database) {
            @Override
            public void a(androidx.h.a.f statement, BabyInfoEntity value) {
                statement.a(1, value.id);
                if (value.baby_Name == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.baby_Name);
                }
                if (value.baby_birthday == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.baby_birthday);
                }
                if (value.baby_birthday_content == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.baby_birthday_content);
                }
                statement.a(5, value.checked);
                if (value.baby_diary == null) {
                    statement.a(6);
                } else {
                    statement.a(6, value.baby_diary);
                }
                statement.a(7, value.baby_diary_show);
                if (value.baby_height == null) {
                    statement.a(8);
                } else {
                    statement.a(8, value.baby_height);
                }
                statement.a(9, value.baby_height_show);
                if (value.baby_weight == null) {
                    statement.a(10);
                } else {
                    statement.a(10, value.baby_weight);
                }
                statement.a(11, value.baby_weight_show);
                statement.a(12, value.planet_chinese_show);
                statement.a(13, value.planet_first_show);
                statement.a(14, value.location_show);
                if (value.show_combination_content == null) {
                    statement.a(15);
                } else {
                    statement.a(15, value.show_combination_content);
                }
                if (value.baby_info_status == null) {
                    statement.a(16);
                } else {
                    statement.a(16, value.baby_info_status);
                }
                // Position 17 is the WHERE id, bound after the 16 SET values. The SET also writes
                // id, with the same value, so the row keeps its key.
                statement.a(17, value.id);
            }

            @Override
            public String a() {
                // With OR REPLACE, if the updated values collide with another row's unique key,
                // that other row is deleted rather than the update failing.
                return "UPDATE OR REPLACE `baby_info_table` SET `id` = ?,`baby_Name` = ?,`baby_birthday` = ?,`baby_birthday_content` = ?,`checked` = ?,`baby_diary` = ?,`baby_diary_show` = ?,`baby_height` = ?,`baby_height_show` = ?,`baby_weight` = ?,`baby_weight_show` = ?,`planet_chinese_show` = ?,`planet_first_show` = ?,`location_show` = ?,`show_combination_content` = ?,`baby_info_status` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long insert(final BabyInfoEntity entity) {
        // j() runs only when the adapter call returns normally. h() in finally runs on success and
        // failure alike, so a throwing insert never reaches j().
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
    public long[] insertAll(final List<BabyInfoEntity> entityList) {
        this.database.f();
        this.database.g();
        try {
            // One bracket covers the whole list, so an exception on any element skips j() for all
            // of them. An empty list still runs f(), g(), j() and h().
            long[] _result = this.insertionAdapter.a(entityList);
            this.database.j();
            return _result;
        } finally {
            this.database.h();
        }
    }

    @Override
    public void delete(final BabyInfoEntity entity) {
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
    public void updateAll(final List<BabyInfoEntity> entityList) {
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
    public int update(final BabyInfoEntity entity) {
        this.database.f();
        this.database.g();
        try {
            int _total = 0;
            // _total starts at 0 and holds the adapter's result for this single entity.
            _total += this.updateAdapter.a(entity);
            this.database.j();
            return _total;
        } finally {
            this.database.h();
        }
    }

    @Override
    public List<BabyInfoEntity> getAll() {
        // Highest id first. An empty table yields an empty list, not null.
        final String _sql = "SELECT * FROM baby_info_table ORDER BY id DESC";
        // 0 is passed because the query has no placeholders.
        final androidx.room.l _statement = androidx.room.l.a(_sql, 0);
        this.database.f();
        final Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.b.b.a(_cursor, "id");
            final int _cursorIndexOfBabyName = androidx.room.b.b.a(_cursor, "baby_Name");
            final int _cursorIndexOfBabyBirthday = androidx.room.b.b.a(_cursor, "baby_birthday");
            final int _cursorIndexOfBabyBirthdayContent = androidx.room.b.b.a(_cursor, "baby_birthday_content");
            final int _cursorIndexOfChecked = androidx.room.b.b.a(_cursor, "checked");
            final int _cursorIndexOfBabyDiary = androidx.room.b.b.a(_cursor, "baby_diary");
            final int _cursorIndexOfBabyDiaryShow = androidx.room.b.b.a(_cursor, "baby_diary_show");
            final int _cursorIndexOfBabyHeight = androidx.room.b.b.a(_cursor, "baby_height");
            final int _cursorIndexOfBabyHeightShow = androidx.room.b.b.a(_cursor, "baby_height_show");
            final int _cursorIndexOfBabyWeight = androidx.room.b.b.a(_cursor, "baby_weight");
            final int _cursorIndexOfBabyWeightShow = androidx.room.b.b.a(_cursor, "baby_weight_show");
            final int _cursorIndexOfPlanetChineseShow = androidx.room.b.b.a(_cursor, "planet_chinese_show");
            final int _cursorIndexOfPlanetFirstShow = androidx.room.b.b.a(_cursor, "planet_first_show");
            final int _cursorIndexOfLocationShow = androidx.room.b.b.a(_cursor, "location_show");
            final int _cursorIndexOfShowCombinationContent = androidx.room.b.b.a(_cursor, "show_combination_content");
            final int _cursorIndexOfBabyInfoStatus = androidx.room.b.b.a(_cursor, "baby_info_status");
            // The capacity is the cursor's row count, so adding rows never resizes the list.
            final List<BabyInfoEntity> _result = new ArrayList<BabyInfoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BabyInfoEntity _item;
                _item = new BabyInfoEntity();
                // id is read with getInt, the same width the readers in this file use for every
                // id.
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
            // The cursor and the statement are released in finally, so a failing column read still
            // frees them.
            _cursor.close();
            _statement.a();
        }
    }

    @Override
    public BabyInfoEntity getById(final long topicId) {
        // topicId is bound as a long to the single placeholder.
        final String _sql = "SELECT * FROM baby_info_table WHERE id= ?";
        final androidx.room.l _statement = androidx.room.l.a(_sql, 1);
        _statement.a(1, topicId);
        this.database.f();
        final Cursor _cursor = androidx.room.b.c.a(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.b.b.a(_cursor, "id");
            final int _cursorIndexOfBabyName = androidx.room.b.b.a(_cursor, "baby_Name");
            final int _cursorIndexOfBabyBirthday = androidx.room.b.b.a(_cursor, "baby_birthday");
            final int _cursorIndexOfBabyBirthdayContent = androidx.room.b.b.a(_cursor, "baby_birthday_content");
            final int _cursorIndexOfChecked = androidx.room.b.b.a(_cursor, "checked");
            final int _cursorIndexOfBabyDiary = androidx.room.b.b.a(_cursor, "baby_diary");
            final int _cursorIndexOfBabyDiaryShow = androidx.room.b.b.a(_cursor, "baby_diary_show");
            final int _cursorIndexOfBabyHeight = androidx.room.b.b.a(_cursor, "baby_height");
            final int _cursorIndexOfBabyHeightShow = androidx.room.b.b.a(_cursor, "baby_height_show");
            final int _cursorIndexOfBabyWeight = androidx.room.b.b.a(_cursor, "baby_weight");
            final int _cursorIndexOfBabyWeightShow = androidx.room.b.b.a(_cursor, "baby_weight_show");
            final int _cursorIndexOfPlanetChineseShow = androidx.room.b.b.a(_cursor, "planet_chinese_show");
            final int _cursorIndexOfPlanetFirstShow = androidx.room.b.b.a(_cursor, "planet_first_show");
            final int _cursorIndexOfLocationShow = androidx.room.b.b.a(_cursor, "location_show");
            final int _cursorIndexOfShowCombinationContent = androidx.room.b.b.a(_cursor, "show_combination_content");
            final int _cursorIndexOfBabyInfoStatus = androidx.room.b.b.a(_cursor, "baby_info_status");
            final BabyInfoEntity _result;
            // Only the first row is read. No match returns null, so callers must handle a missing
            // id.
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
            // Released in finally, so they are freed whether the row is found, absent, or reading
            // it throws.
            _cursor.close();
            _statement.a();
        }
    }
}
