/*
 * Provides the app's single Room database, built lazily with a chain of schema migrations, plus a
 * reflective lookup that returns a DAO by its class. getInstance creates the database once under a
 * class lock. getDao scans the IDaoGetter methods on first use and maps each annotated DAO class
 * name to its getter. It then invokes that getter on this instance and caches the result. Each
 * Migration object runs raw SQL that moves the schema from an older version to a newer one, and
 * Room applies them in turn when an older database file is opened.
 */
package com.calvelin.xcamera.room;

import android.database.SQLException;
import android.util.SparseArray;

import androidx.room.RoomDatabase;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.calvelin.android.framework.annonation.DaoImpl;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.TodayApplication;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract because Room generates the concrete subclass, which supplies the bodies of the
 * IDaoGetter methods that getDao calls by reflection.
 */
public abstract class TodayCameraDB extends RoomDatabase implements IDaoGetter {
    /**
     * Set once by getInstance and never reset, so every caller shares one database and, through
     * it, one DAO cache.
     */
    private static TodayCameraDB instance;

    public static TodayCameraDB getInstance() {
        // The whole check-and-build runs under the class lock, so two threads calling at once
        // cannot build two databases over the same file.
        synchronized (TodayCameraDB.class) {
            if (instance == null) {
                // Both hooks only delegate to the base class. They are where SQL would go to run
                // when the file is first created or each time it is opened.
                RoomDatabase.Callback callback = new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        super.onOpen(db);
                    }
                };
                // Room matches migrations on their start and end versions, not on their order in
                // this list. For a version 1 file, migrationFrom1To3 lets Room go straight to 3
                // without migrationFrom2To3. allowMainThreadQueries turns off Room's check that
                // would otherwise throw when a query runs on the main thread. The context comes
                // from TodayApplication.appContext, so that must be set before the first call.
                instance = Room.databaseBuilder(TodayApplication.appContext, TodayCameraDB.class, "TodayCamera")
                        .addCallback(callback)
                        .addMigrations(migrationFrom1To3, migrationFrom2To3, migrationFrom3To4, migrationFrom4To5, migrationFrom5To6, migrationFrom6To7,
                                migrationFrom7To8, migrationFrom8To9, migrationFrom9To10, migrationFrom10To11, migrationFrom11To12,
                                migrationFrom12To13, migrationFrom13To14, migrationFrom14To15, migrationFrom15To16, migrationFrom16To17,
                                migrationFrom17To18, migrationFrom18To19, migrationFrom19To20, migrationFrom20To21, migrationFrom21To22,
                                migrationFrom22To23, migrationFrom23To24, migrationFrom24To25, migrationFrom25To26)
                        .allowMainThreadQueries()
                        .build();
            }
        }
        // Read outside the lock, but once set it never changes, so later callers get the same
        // object.
        return instance;
    }

    /**
     * Shared as the log tag by the static migrations below.
     */
    private static String TAG = "TodayCameraDB";

    /**
     * Keys are the canonical names of the classes given in each getter's DaoImpl annotation;
     * filled once, on the first getDao call.
     */
    private Map<String, Method> daoMethodsByApi = new HashMap<>(8);
    /**
     * Stays null until the first getDao call, and its being non-null is what marks daoMethodsByApi
     * as already built.
     */
    private Method[] daoMethods;

    /**
     * Keyed by the hashCode of a DAO class's canonical name, so each DAO is obtained through its
     * getter once and then reused.
     */
    private SparseArray<Object> daoCache = new SparseArray<Object>(8);

    /**
     * Synchronized on this instance so the lazy scan and the cache check-then-put cannot
     * interleave across threads. Example: getDao(WatermarkDao.class) looks up
     * "com.calvelin.xcamera.room.dao.WatermarkDao" and finds waterMarkDao(). It invokes that
     * getter, stores the result under that name's hash and returns it. A second call returns the
     * stored object without reflection.
     */
    public synchronized <T extends EntityDao> T getDao(Class<T> daoClass) {
        if (daoMethods == null) {
            // getMethods returns the interface's public methods, including inherited ones, and
            // only those carrying DaoImpl are recorded below.
            this.daoMethods = IDaoGetter.class.getMethods();
            for (Method daoMethod : daoMethods) {
                DaoImpl daoInfo = daoMethod.getAnnotation(DaoImpl.class);
                if (daoInfo != null) {
                    // If two getters named the same api class, whichever getMethods listed last
                    // would win, and getMethods gives no fixed order.
                    daoMethodsByApi.put(daoInfo.api().getCanonicalName(), daoMethod);
                }
            }
        }
        // A hit is returned through an unchecked cast to T, so the entry under this key must only
        // ever hold an instance of daoClass.
        Object dao = daoCache.get(daoClass.getCanonicalName().hashCode());
        if (dao != null) {
            return (T) daoCache.get(daoClass.getCanonicalName().hashCode());
        }
        try {
            // invoke(this) runs the generated getter on this database. If no annotated getter
            // exists for daoClass, get returns null and the call throws NullPointerException. That
            // case, a failed invoke and a result that is not an EntityDao all land in the catch.
            EntityDao entityDao = (EntityDao) daoMethodsByApi.get(daoClass.getCanonicalName()).invoke(this);
            // Stored only after a successful invoke, so a failed lookup is retried by reflection
            // on every later call.
            daoCache.put(daoClass.getCanonicalName().hashCode(), entityDao);
            return (T) entityDao;
        } catch (Throwable throwable) {
            // Any failure is logged under "Db" and reported to the caller as null rather than
            // thrown, so callers must check the result.
            Logger.instance.infoError("Db", throwable);
            return null;
        }
    }


    /**
     * Lets Room move a version 1 file straight to 3. It runs the same statement as
     * migrationFrom2To3, and IF NOT EXISTS keeps it from failing when the table is already
     * present.
     */
    static final Migration migrationFrom1To3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS  project_item_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, item_content TEXT, " +
                    "item_key TEXT, " +
                    "time INTEGER  NOT NULL)");
        }
    };

    static final Migration migrationFrom2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS  project_item_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, item_content TEXT, " +
                    "item_key TEXT, " +
                    "time INTEGER  NOT NULL)");
        }
    };

    /**
     * Room checks the schema against its entities after migrating and fails on a mismatch, so
     * these columns, types and defaults must match what it expects for baby_info_table.
     */
    static final Migration migrationFrom3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS  baby_info_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, baby_Name TEXT, " +
                    "baby_birthday TEXT, " +
                    " baby_birthday_content TEXT," +
                    "baby_diary TEXT," +
                    "checked INTEGER NOT NULL DEFAULT 0," +
                    "baby_height TEXT, baby_weight TEXT,baby_diary_show INTEGER NOT NULL DEFAULT 1,baby_height_show INTEGER NOT NULL DEFAULT 0,baby_weight_show INTEGER NOT NULL DEFAULT 0,planet_chinese_show INTEGER NOT NULL DEFAULT 1,location_show INTEGER NOT NULL DEFAULT 0,planet_first_show INTEGER NOT NULL DEFAULT 1," +
                    "show_combination_content TEXT,baby_info_status TEXT)");

        }
    };

    static final Migration migrationFrom4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // If this first statement throws, execSQL propagates the error and the second table
            // below is not created.
            database.execSQL("CREATE TABLE IF NOT EXISTS  picture_up_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, file_name TEXT, " +
                    "file_path TEXT," +
                    "time TEXT," +
                    "location TEXT," +
                    "lat TEXT," +
                    "lng TEXT," +
                    "screen_type TEXT," +
                    "upload_succeed INTEGER  NOT NULL DEFAULT 0" +
                    ")");
            database.execSQL("CREATE TABLE IF NOT EXISTS  work_group_picture_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, file_name TEXT, " +
                    "group_id TEXT" +
                    ")");

        }
    };

    static final Migration migrationFrom5To6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // time_insert is NOT NULL with a default, so inserts that leave it out store 0.
            database.execSQL("CREATE TABLE IF NOT EXISTS  lat_long_poi_entity (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, lat_long_key TEXT, " +
                    "poi_list_content TEXT," +
                    "time_insert INTEGER NOT NULL DEFAULT 0" +
                    ")");

        }
    };
    static final Migration migrationFrom6To7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite only allows ADD COLUMN of a NOT NULL column when it has a non-null default,
            // which is why a default is given; every existing row receives 4.
            database.execSQL("ALTER TABLE picture_up_table  ADD COLUMN " +
                    "location_type INTEGER NOT NULL DEFAULT 4");
        }
    };
    static final Migration migrationFrom7To8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Two tables in one step; an error in the first statement skips the second, since
            // nothing here catches it.
            database.execSQL("CREATE TABLE IF NOT EXISTS  work_group_water_mark_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "group_id TEXT, water_mark_id TEXT,base_id TEXT,update_time TEXT,content TEXT,networkContent TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS  work_group_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "group_id TEXT,group_name TEXT, invite_id TEXT,people_number INTEGER NOT NULL DEFAULT 0,group_color TEXT,group_role INTEGER NOT NULL DEFAULT 0,red_tip INTEGER NOT NULL DEFAULT 0)");
        }
    };
    static final Migration migrationFrom8To9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS  notification_entity (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "source TEXT, message_title TEXT,message_content TEXT,userID TEXT,timestamp TEXT,type TEXT,subtype TEXT,content TEXT)");
        }
    };

    static final Migration migrationFrom9To10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows receive 0 through the required default.
            database.execSQL("ALTER TABLE picture_up_table  ADD COLUMN isHDEnable INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration migrationFrom10To11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE custom_poi_table  ADD COLUMN address TEXT");
        }
    };
    static final Migration migrationFrom11To12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A nullable column needs no default, so existing rows get NULL.
            database.execSQL("ALTER TABLE picture_up_table  ADD COLUMN userComment TEXT");
        }
    };
    static final Migration migrationFrom12To13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS  home_notice_table (id TEXT PRIMARY KEY  NOT NULL,type_notice INTEGER NOT NULL DEFAULT 0, " +
                    "timestamp TEXT,title TEXT,content_notice TEXT,groupColor TEXT,groupName TEXT,type TEXT,subtype TEXT,content TEXT)");
        }
    };
    static final Migration migrationFrom13To14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite's ADD COLUMN takes one column per statement, so the three new columns are
            // added one at a time.
            database.execSQL("ALTER TABLE picture_up_table  ADD COLUMN source_file_path TEXT ");
            database.execSQL("ALTER TABLE picture_up_table  ADD COLUMN mediaType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE picture_up_table  ADD COLUMN videoInfo TEXT");
            // NOT NULL columns without defaults are allowed here because this creates a new, empty
            // table, unlike the ADD COLUMN statements above.
            database.execSQL("CREATE TABLE IF NOT EXISTS new_watermarks_table (uniqueId TEXT PRIMARY KEY NOT NULL,waterMarkTypeId TEXT NOT NULL, "
                    + " groupId TEXT NOT NULL, isGroup INTEGER NOT NULL DEFAULT 0, themeBean TEXT, editable INTEGER NOT NULL DEFAULT 0, "
                    + "waterMarkName TEXT NOT NULL, titleName TEXT NOT NULL, " +
                    "editTitle TEXT NOT NULL, canAddCustom INTEGER NOT NULL DEFAULT 0, update_time INTEGER NOT NULL, " +
                    "version TEXT NOT NULL, cells TEXT NOT NULL, customCells TEXT NOT NULL, attrs TEXT NOT NULL)");
        }
    };

    static final Migration migrationFrom14To15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing work_group_table rows receive 0 for onlyGroupWatermark.
            database.execSQL("ALTER TABLE work_group_table  ADD COLUMN onlyGroupWatermark INTEGER DEFAULT 0 NOT NULL");
        }
    };

    static final Migration migrationFrom15To16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE notification_entity  ADD COLUMN groupID TEXT");
        }
    };

    static final Migration migrationFrom16To17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE picture_up_table  ADD COLUMN photoNumber TEXT");
        }
    };

    static final Migration migrationFrom17To18 = new Migration(17, 18) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The cloud tables are created in one step; neither statement is guarded, so an error
            // ends the migration with an exception.
            database.execSQL("CREATE TABLE IF NOT EXISTS  cloud_water_mark_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "water_mark_id TEXT NOT NULL, name TEXT NOT NULL, base_id TEXT NOT NULL, category_id TEXT NOT NULL, type INTEGER NOT NULL, " +
                    "update_time TEXT,cover_url TEXT, content TEXT NOT NULL,used INTEGER DEFAULT 0 NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS  cloud_category_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "category_id TEXT NOT NULL, category_name TEXT NOT NULL)");
        }
    };

    static final Migration migrationFrom18To19 = new Migration(18, 19) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing rows get NULL for the new nullable locationID column.
            database.execSQL("ALTER TABLE custom_poi_table  ADD COLUMN locationID TEXT");
        }
    };

    static final Migration migrationFrom19To20 = new Migration(19, 20) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The create and the copy share one try, so if the create fails the copy is skipped.
            // Either failure is logged at debug level, and the migration returns normally instead
            // of throwing.
            try {
                String execSQL = "CREATE TABLE IF NOT EXISTS  home_notice_new_table (uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,type_notice INTEGER NOT NULL, " +
                        "timestamp TEXT,title TEXT,content_notice TEXT,groupColor TEXT,groupName TEXT,type TEXT,subtype TEXT,content TEXT," +
                        "group_id TEXT, commentator TEXT, user_id TEXT, id TEXT, status INTEGER NOT NULL, priority INTEGER NOT NULL, " +
                        "content_count INTEGER NOT NULL)";
                database.execSQL(execSQL);
                // Only the listed columns are copied, and status, priority and content_count start
                // at 0. uid gets fresh autoincrement values, and the
                // old text id goes into the id column. home_notice_table is left in place.
                database.execSQL("insert into home_notice_new_table(id,type_notice, timestamp, title, content_notice, groupColor, groupName, " +
                        "type, " +
                        "subtype, content, status, priority, content_count) select id   ,type_notice  ,timestamp  ,title ,content_notice  ,groupColor ,groupName, type, subtype, content, 0, 0, 0 from home_notice_table");
                // Reached only after both statements succeed.
                Logger.instance.logInfo(TAG, "success to copy data form home_notice_table to home_notice_new_table");
            } catch (SQLException throwable) {
                Logger.instance.logDebug(TAG, "fail to copy data form home_notice_table to home_notice_new_table, error1=" + throwable);
            }
        }
    };
    static final Migration migrationFrom20To21 = new Migration(20, 21) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            try {
                // A failed create is caught and logged rather than thrown, so the migration itself
                // returns normally.
                db.execSQL("CREATE TABLE IF NOT EXISTS  stand_alone_photo_table" +
                        "(path TEXT PRIMARY KEY NOT NULL, address TEXT, timestamp TEXT)");
            } catch (SQLException e) {
                Logger.instance.logDebug(TAG, "fail to create stand_alone_photo_table, error=" + e);
            }
        }
    };

    static final Migration migrationFrom21To22 = new Migration(21, 22) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            try {
                // Uses the same catch-and-log handling as the previous migration, so a failed
                // create does not stop the upgrade here.
                db.execSQL("CREATE TABLE IF NOT EXISTS  input_tab_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, tab_content TEXT NOT NULL," +
                        " tab_insert_time INTEGER NOT NULL DEFAULT 0," +
                        "extension_var TEXT NOT NULL,tab_type INTEGER NOT NULL DEFAULT 0" +
                        ")");
            } catch (SQLException e) {
                Logger.instance.logDebug(TAG, "fail to create stand_alone_photo_table, error=" + e);
            }
        }
    };
    static final Migration migrationFrom22To23 = new Migration(22, 23) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            try {
                // Also guarded by a catch that logs the failure at debug level and returns
                // normally.
                db.execSQL("CREATE TABLE IF NOT EXISTS  use_recent_water_mark_table(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, group_id TEXT" +
                        " NOT NULL, water_mark_id TEXT" +
                        " NOT NULL,base_id TEXT" +
                        " NOT NULL,update_time INTEGER NOT NULL DEFAULT 0,from_type INTEGER NOT NULL DEFAULT 0, from_way INTEGER NOT NULL DEFAULT 0)");
            } catch (SQLException e) {
                Logger.instance.logDebug(TAG, "fail to create stand_alone_photo_table, error=" + e);
            }
        }
    };

    static final Migration migrationFrom23To24 = new Migration(23, 24) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // Unlike the three migrations before it, this has no try block, so an SQL error
            // propagates out of the migration.
            db.execSQL("ALTER TABLE notification_entity  ADD COLUMN userHeadImage TEXT");
        }
    };

    static final Migration migrationFrom24To25 = new Migration(24, 25) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // Logged before the statements run, so it appears even if table creation then fails.
            Logger.instance.logInfo(TAG, "MIGRATION_24_25 work_group_report_template_type_table");
            db.execSQL("CREATE TABLE IF NOT EXISTS  work_group_report_template_type_table " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    " group_id TEXT, " +
                    "group_name TEXT," +
                    "group_role INTEGER NOT NULL DEFAULT 0, group_new_template_count INTEGER NOT NULL DEFAULT 0,template_type INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS  work_group_report_one_template_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "group_id TEXT,template_id TEXT, template_type INTEGER NOT NULL DEFAULT 0,template_title TEXT,last_update_time " +
                    "INTEGER NOT NULL DEFAULT 0 ,content TEXT,raw_content TEXT)");
        }
    };
    static final Migration migrationFrom25To26 = new Migration(25, 26) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // The composite primary key (watermark_id, item_id) allows one row per pair, so the
            // same item_id can appear under different watermark ids.
            db.execSQL("CREATE TABLE IF NOT EXISTS  recently_edited_table " +
                    "(watermark_id TEXT NOT NULL, item_id INTEGER NOT NULL DEFAULT 0, update_time INTEGER NOT NULL DEFAULT 0," +
                    "removed INTEGER NOT NULL DEFAULT 1," +
                    "primary key(watermark_id,item_id))");

            // Logged only after the create succeeds, since an exception from execSQL skips this
            // line.
            Logger.instance.logInfo(TAG, "MIGRATION_25_26 create recently_edited_table");
        }
    };
}
