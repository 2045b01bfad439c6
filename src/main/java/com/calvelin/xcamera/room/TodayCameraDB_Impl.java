/*
 * Implements the app's Room database over an SQLite schema of twenty tables, and hands out one
 * lazily built DAO implementation per getter. When Room builds the database it calls
 * createOpenHelper, whose RoomOpenHelper delegate handles the file's life cycle. On a new file it
 * creates the tables, on a destructive migration it drops them, after migrations it checks each
 * table's layout, and on every open it records the connection and starts the invalidation tracker.
 * The same twenty table names are repeated in the create, drop, validate, clear and tracker lists,
 * and these must stay identical. The DAO getters share a single lock, the database object itself,
 * and use volatile fields so that each DAO is built only once.
 */
package com.calvelin.xcamera.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.calvelin.xcamera.alone.dao.StandAlonePhotoDao;
import com.calvelin.xcamera.alone.dao.StandAlonePhotoDao2;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.room.dao.BabyInfoDao;
import com.calvelin.xcamera.room.dao.BabyInfoDaoImpl;
import com.calvelin.xcamera.room.dao.CloudCategoryDaoImpl;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.room.dao.CloudWaterMarkDaoImpl;
import com.calvelin.xcamera.room.dao.CustomPoiDao;
import com.calvelin.xcamera.room.dao.CustomPoiDaoImpl;
import com.calvelin.xcamera.room.dao.EntityCacheDao;
import com.calvelin.xcamera.room.dao.HomeNoticeDaoImpl;
import com.calvelin.xcamera.room.dao.InputTabDao;
import com.calvelin.xcamera.room.dao.InputTabDaoImpl;
import com.calvelin.xcamera.room.dao.ItemDao;
import com.calvelin.xcamera.room.dao.LatLongPoiDaoImpl;
import com.calvelin.xcamera.room.dao.NoticeDaoImpl;
import com.calvelin.xcamera.room.dao.NotificationDaoImpl;
import com.calvelin.xcamera.room.dao.PictureUploadDao;
import com.calvelin.xcamera.room.dao.PictureUploadDaoImpl;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.dao.ProjectItemRoomDao;
import com.calvelin.xcamera.room.dao.ReminderDao;
import com.calvelin.xcamera.room.dao.TagDao;
import com.calvelin.xcamera.room.dao.UseRecentWaterMarkDao;
import com.calvelin.xcamera.room.dao.UseRecentWaterMarkRoomDao;
import com.calvelin.xcamera.room.dao.WatermarkDao;
import com.calvelin.xcamera.room.dao.WatermarkDaoImpl;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.dao.WorkGroupDaoImpl;
import com.calvelin.xcamera.room.dao.WorkGroupPictureDao;
import com.calvelin.xcamera.room.dao.WorkGroupPictureDaoImpl;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.dao.WorkGroupWaterMarkDaoImpl;
import com.calvelin.xcamera.room.dao.WorkReportOneTemplateDao;
import com.calvelin.xcamera.room.dao.WorkReportOneTemplateDaoImpl;
import com.calvelin.xcamera.room.dao.WorkGroupReportTemplateTypeDao;
import com.calvelin.xcamera.room.dao.WorkGroupReportTemplateTypeDaoImpl;
import com.calvelin.xcamera.ui.newEdit.recently.RecentItemStore;
import com.calvelin.xcamera.ui.newEdit.recently.RecentlyEditedDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete subclass that supplies the schema callbacks, row clearing, change tracking and DAO
 * instances for TodayCameraDB. Being final, any change to these belongs here rather than in a
 * further subclass.
 */
public final class TodayCameraDB_Impl extends TodayCameraDB {
    /**
     * Each DAO field below stays null until its getter first runs, and is then kept for the life
     * of this database object. volatile lets a getter's unlocked null check see an instance that
     * another thread has fully built. This one is filled by getLatLongPoiDao with a
     * LatLongPoiDaoImpl.
     */
    private volatile ItemDao latLongPoiDao;
    /**
     * Filled by getProjectRecordDao with a ProjectItemRoomDao.
     */
    private volatile AlbumDao projectRecordDao;
    /**
     * Filled by getBabyInfoDao with a BabyInfoDaoImpl.
     */
    private volatile BabyInfoDao babyInfoDao;
    /**
     * Filled by getPictureUpDao with a PictureUploadDaoImpl.
     */
    private volatile PictureUploadDao pictureUpDao;
    /**
     * Filled by waterMarkDao() with a WatermarkDaoImpl.
     */
    private volatile WatermarkDao waterMarkDao;
    /**
     * Filled by getCustomPoiDao with a CustomPoiDaoImpl.
     */
    private volatile CustomPoiDao customPoiDao;
    /**
     * Filled by getWorkGroupPictureDao with a WorkGroupPictureDaoImpl.
     */
    private volatile WorkGroupPictureDao workGroupPictureDao;
    /**
     * Filled by getWorkGroupWaterMarkDao with a WorkGroupWaterMarkDaoImpl.
     */
    private volatile WorkGroupRecordDao workGroupWaterMarkDao;
    /**
     * Filled by getWorkGroupDao with a WorkGroupDaoImpl.
     */
    private volatile WorkGroupDao workGroupDao;
    /**
     * Filled by getNotificationDao with a NotificationDaoImpl.
     */
    private volatile PoiListDao notificationDao;
    /**
     * Filled by getHomeNoticeDao with a NoticeDaoImpl.
     */
    private volatile TagDao homeNoticeDao;
    /**
     * Filled by getStandAlonePhotoDao with a StandAlonePhotoDao2.
     */
    private volatile StandAlonePhotoDao standAlonePhotoDao;
    /**
     * Filled by cloudCategoryDao() with a CloudCategoryDaoImpl.
     */
    private volatile EntityCacheDao cloudCategoryDao;
    /**
     * Filled by cloudWaterMarkDao() with a CloudWaterMarkDaoImpl.
     */
    private volatile CloudWatermarkDao cloudWaterMarkDao;
    /**
     * Filled by getHomeNoticeNewDao with a HomeNoticeDaoImpl. It is separate from homeNoticeDao,
     * which holds a NoticeDaoImpl.
     */
    private volatile ReminderDao homeNoticeNewDao;
    /**
     * Filled by getInputTabDao with an InputTabDaoImpl.
     */
    private volatile InputTabDao inputTabDao;

    /**
     * Filled by getUseRecentWaterMarkDao with a UseRecentWaterMarkRoomDao.
     */
    private volatile UseRecentWaterMarkDao useRecentWaterMarkDao;
    /**
     * Filled by getWorkReportTemplatesTypeDao with a WorkGroupReportTemplateTypeDaoImpl.
     */
    private volatile WorkGroupReportTemplateTypeDao workReportTemplatesTypeDao;
    /**
     * Filled by getWorkReportOneTemplateDao with a WorkReportOneTemplateDaoImpl.
     */
    private volatile WorkReportOneTemplateDao workReportOneTemplateDao;
    /**
     * Filled by getRecentlyEditedDataDao with a RecentlyEditedDaoImpl.
     */
    private volatile RecentItemStore recentlyEditedDataDao;

    /**
     * Room calls this while the database is being built. It wraps a RoomOpenHelper around the
     * schema delegate below, then asks the configured factory for the real SQLite helper. As a
     * result every open of the file passes through the delegate's create, migrate, validate and
     * open steps.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 26 given to the delegate is the schema version. Room compares it with the version
        // stored in the file and, when they differ, runs migrations, or a destructive drop and
        // re-create if the builder allows it. Raising it therefore needs a migration path from the
        // older version or a destructive fallback, plus matching changes to the SQL and expected
        // layouts below.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(26) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // INTEGER PRIMARY KEY makes id an alias of SQLite's rowid. AUTOINCREMENT also
                // stops ids from being reused after deletes: if the highest id ever used was 57,
                // the next insert gets 58 even when the table is empty.
                db.execSQL("CREATE TABLE IF NOT EXISTS `custom_poi_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `poiName` TEXT, `address` TEXT, `locationID` TEXT, `poiStatus` TEXT)");
                // time is an INTEGER NOT NULL, so every insert must supply it. item_key and
                // item_content may be NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `project_item_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `item_key` TEXT, `item_content` TEXT, `time` INTEGER NOT NULL)");
                // The flag columns ending in _show, and checked, are NOT NULL integers, so each
                // row must carry an explicit value for them. The text fields, including the
                // birthday, diary, height and weight values, accept NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `baby_info_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `baby_Name` TEXT, `baby_birthday` TEXT, `baby_birthday_content` TEXT, `checked` INTEGER NOT NULL, `baby_diary` TEXT, `baby_diary_show` INTEGER NOT NULL, `baby_height` TEXT, `baby_height_show` INTEGER NOT NULL, `baby_weight` TEXT, `baby_weight_show` INTEGER NOT NULL, `planet_chinese_show` INTEGER NOT NULL, `planet_first_show` INTEGER NOT NULL, `location_show` INTEGER NOT NULL, `show_combination_content` TEXT, `baby_info_status` TEXT)");
                // time, lat and lng are stored as TEXT, not numbers. Any ORDER BY or comparison on
                // them in SQL is therefore by string, where "10" sorts before "9" and "-1.5"
                // before "1.5".
                db.execSQL("CREATE TABLE IF NOT EXISTS `picture_up_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_name` TEXT, `file_path` TEXT, `time` TEXT, `location` TEXT, `lat` TEXT, `lng` TEXT, `screen_type` TEXT, `upload_succeed` INTEGER NOT NULL, `location_type` INTEGER NOT NULL, `isHDEnable` INTEGER NOT NULL, `userComment` TEXT, `source_file_path` TEXT, `mediaType` INTEGER NOT NULL, `videoInfo` TEXT, `photoNumber` TEXT)");
                // Only three columns. group_id has no index, so a lookup by it scans the whole
                // table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `work_group_picture_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_name` TEXT, `group_id` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `lat_long_poi_entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat_long_key` TEXT, `poi_list_content` TEXT, `time_insert` INTEGER NOT NULL)");
                // update_time is TEXT here but INTEGER in new_watermarks_table and
                // use_recent_water_mark_table. Values from these tables cannot be compared
                // numerically in SQL without conversion. Only id is NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `work_group_water_mark_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` TEXT, `water_mark_id` TEXT, `base_id` TEXT, `update_time` TEXT, `content` TEXT, `networkContent` TEXT)");
                // people_number, group_role, red_tip and onlyGroupWatermark are NOT NULL, so each
                // insert must give them. The identifying and display columns accept NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `work_group_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` TEXT, `group_name` TEXT, `invite_id` TEXT, `people_number` INTEGER NOT NULL, `group_color` TEXT, `group_role` INTEGER NOT NULL, `red_tip` INTEGER NOT NULL, `onlyGroupWatermark` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `notification_entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `source` TEXT, `message_title` TEXT, `message_content` TEXT, `userID` TEXT, `userHeadImage` TEXT, `groupID` TEXT, `timestamp` TEXT, `type` TEXT, `subtype` TEXT, `content` TEXT)");
                // Unlike most tables, the key is a TEXT id supplied by the caller rather than an
                // auto-increment rowid alias. SQLite lets non-integer key columns hold NULL unless
                // told otherwise, which is why NOT NULL is spelled out here. A second row with the
                // same id conflicts with the first.
                db.execSQL("CREATE TABLE IF NOT EXISTS `home_notice_table` (`id` TEXT NOT NULL, `type_notice` INTEGER NOT NULL, `timestamp` TEXT, `title` TEXT, `content_notice` TEXT, `groupColor` TEXT, `groupName` TEXT, `type` TEXT, `subtype` TEXT, `content` TEXT, PRIMARY KEY(`id`))");
                // Keyed by the text uniqueId, not by waterMarkTypeId, so several rows may share a
                // waterMarkTypeId. Every column except themeBean is NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `new_watermarks_table` (`waterMarkTypeId` TEXT NOT NULL, `uniqueId` TEXT NOT NULL, `groupId` TEXT NOT NULL, `isGroup` INTEGER NOT NULL, `themeBean` TEXT, `editable` INTEGER NOT NULL, `waterMarkName` TEXT NOT NULL, `titleName` TEXT NOT NULL, `editTitle` TEXT NOT NULL, `canAddCustom` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `version` TEXT NOT NULL, `cells` TEXT NOT NULL, `customCells` TEXT NOT NULL, `attrs` TEXT NOT NULL, PRIMARY KEY(`uniqueId`))");
                // Only update_time and cover_url accept NULL. water_mark_id has no UNIQUE
                // constraint, so the same id can be stored twice under different auto-increment
                // ids.
                db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_water_mark_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `water_mark_id` TEXT NOT NULL, `name` TEXT NOT NULL, `base_id` TEXT NOT NULL, `category_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `update_time` TEXT, `cover_url` TEXT, `content` TEXT NOT NULL, `used` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_category_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` TEXT NOT NULL, `category_name` TEXT NOT NULL)");
                // Here the auto-increment key is uid, and id is an ordinary nullable TEXT column.
                // Repeated or missing id values are therefore allowed, unlike in
                // home_notice_table, where id is the key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `home_notice_new_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `type_notice` INTEGER NOT NULL, `timestamp` TEXT, `title` TEXT, `content_notice` TEXT, `groupColor` TEXT, `groupName` TEXT, `group_id` TEXT, `commentator` TEXT, `user_id` TEXT, `status` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `content_count` INTEGER NOT NULL, `type` TEXT, `subtype` TEXT, `content` TEXT)");
                // The path itself is the primary key, so at most one row exists per path, and a
                // row cannot be stored without a path.
                db.execSQL("CREATE TABLE IF NOT EXISTS `stand_alone_photo_table` (`path` TEXT NOT NULL, `address` TEXT, `timestamp` TEXT, PRIMARY KEY(`path`))");

                // Every column is NOT NULL, including extension_var and tab_type, so callers must
                // supply a value for each.
                db.execSQL("CREATE TABLE IF NOT EXISTS `input_tab_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tab_content` TEXT NOT NULL, `tab_insert_time` INTEGER NOT NULL, `extension_var` TEXT NOT NULL, `tab_type` INTEGER NOT NULL)");
                // The three DEFAULT 0 clauses let an insert omit update_time, from_type or
                // from_way and still get 0. onValidateSchema expects the same defaults, so
                // changing a DEFAULT here without changing the check fails validation after a
                // migration.
                db.execSQL("CREATE TABLE IF NOT EXISTS `use_recent_water_mark_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` TEXT NOT NULL, `water_mark_id` TEXT NOT NULL, `base_id` TEXT NOT NULL, `update_time` INTEGER NOT NULL DEFAULT 0, `from_type` INTEGER NOT NULL DEFAULT 0, `from_way` INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `work_group_report_template_type_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` TEXT, `group_name` TEXT, `group_role` INTEGER NOT NULL, `group_new_template_count` INTEGER NOT NULL, `template_type` INTEGER NOT NULL)");
                // content and raw_content are nullable TEXT. template_type and last_update_time
                // are NOT NULL integers.
                db.execSQL("CREATE TABLE IF NOT EXISTS `work_group_report_one_template_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_id` TEXT, `template_id` TEXT, `template_type` INTEGER NOT NULL, `template_title` TEXT, `last_update_time` INTEGER NOT NULL, `content` TEXT, `raw_content` TEXT)");
                // Composite key on (watermark_id, item_id). Rows ("a", 3) and ("a", 4) can
                // coexist, but a second ("a", 3) conflicts. There is no auto id, so both parts
                // must always be given.
                db.execSQL("CREATE TABLE IF NOT EXISTS `recently_edited_table` (`watermark_id` TEXT NOT NULL, `item_id` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `removed` INTEGER NOT NULL, PRIMARY KEY(`watermark_id`, `item_id`))");
                // Room's own bookkeeping table. It is not in the drop, clear or tracker lists, so
                // its row survives clearAllTables and is never reported as a change.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE with a fixed id keeps exactly one row, holding the identity hash.
            // The stored string must equal the identity hash given to RoomOpenHelper.
            // RoomOpenHelper compares them on every open and refuses a file whose stored hash
            // matches neither that hash nor the legacy one.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cf1da2c10a2abe4a70ce15a5263da335')");
            }

            // Room calls this during a destructive migration, and createAllTables then rebuilds
            // the schema, so all rows are lost. The list must name every table created above.
            // Otherwise a stale table would keep its old columns, be skipped by IF NOT EXISTS, and
            // then fail validation.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `custom_poi_table`");
                db.execSQL("DROP TABLE IF EXISTS `project_item_table`");
                db.execSQL("DROP TABLE IF EXISTS `baby_info_table`");
                db.execSQL("DROP TABLE IF EXISTS `picture_up_table`");
                db.execSQL("DROP TABLE IF EXISTS `work_group_picture_table`");
                db.execSQL("DROP TABLE IF EXISTS `lat_long_poi_entity`");
                db.execSQL("DROP TABLE IF EXISTS `work_group_water_mark_table`");
                db.execSQL("DROP TABLE IF EXISTS `work_group_table`");
                db.execSQL("DROP TABLE IF EXISTS `notification_entity`");
                db.execSQL("DROP TABLE IF EXISTS `home_notice_table`");
                db.execSQL("DROP TABLE IF EXISTS `new_watermarks_table`");
                db.execSQL("DROP TABLE IF EXISTS `cloud_water_mark_table`");
                db.execSQL("DROP TABLE IF EXISTS `cloud_category_table`");
                db.execSQL("DROP TABLE IF EXISTS `home_notice_new_table`");
                db.execSQL("DROP TABLE IF EXISTS `stand_alone_photo_table`");
                db.execSQL("DROP TABLE IF EXISTS `input_tab_table`");
                db.execSQL("DROP TABLE IF EXISTS `use_recent_water_mark_table`");
                db.execSQL("DROP TABLE IF EXISTS `work_group_report_template_type_table`");
                db.execSQL("DROP TABLE IF EXISTS `work_group_report_one_template_table`");
                db.execSQL("DROP TABLE IF EXISTS `recently_edited_table`");
                // Callbacks are told only after every table is gone, so they see the emptied
                // schema. mCallbacks may be null when none were registered, hence the check.
                // Iterating by index avoids building an iterator for the list.
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables on a fresh file and only forwards to registered
            // callbacks. Those callbacks can therefore insert starting rows into the tables that
            // were just created.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            // Runs on every open, after any creation, migration and validation have finished.
            @Override
            @SuppressWarnings("unchecked")
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set first, so that the tracker started next and the callbacks below
                // already work against this open connection.
                mDatabase = db;
                // Starts the invalidation tracker on this connection. Without it, observers of the
                // tables named in createInvalidationTracker would receive no change notices. It
                // runs before the callbacks so that writes they make are tracked.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    int _size = mCallbacks.size();
					for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Removes any of Room's FTS content-sync triggers before migrations run, so none can
            // fire against a table a migration is changing. No FTS table is declared in this
            // schema.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks the file's actual layout against the expected one, one table at a time in
            // creation order, and returns at the first mismatch, so later tables are not checked
            // in that pass. RoomOpenHelper runs this after migrations and on a non-empty new file.
            // It throws an IllegalStateException carrying the message when the result is false, so
            // a migration that misses a column stops the database from opening.
            @Override
            @SuppressWarnings("WeakerAccess")
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Column arguments are the name, declared type, NOT NULL flag, position in the
                // primary key (0 when the column is not part of it), default value, and Room's
                // created-from-entity marker 1. For id, true and 1 mirror INTEGER PRIMARY KEY
                // AUTOINCREMENT NOT NULL. The map's capacity of 5 is only a size hint.
                HashMap<String, TableInfo.Column> _columnsCustomPoiTable = new HashMap<>(5);
                _columnsCustomPoiTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsCustomPoiTable.put("poiName", new TableInfo.Column("poiName", "TEXT", false, 0, null, 1));
                _columnsCustomPoiTable.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsCustomPoiTable.put("locationID", new TableInfo.Column("locationID", "TEXT", false, 0, null, 1));
                _columnsCustomPoiTable.put("poiStatus", new TableInfo.Column("poiStatus", "TEXT", false, 0, null, 1));
                // No foreign keys or indices are declared, so the live table is expected to show
                // none either.
                HashSet<TableInfo.ForeignKey> _foreignKeysCustomPoiTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCustomPoiTable = new HashSet<>(0);
                TableInfo _infoCustomPoiTable = new TableInfo("custom_poi_table", _columnsCustomPoiTable, _foreignKeysCustomPoiTable, _indicesCustomPoiTable);
                TableInfo _existingCustomPoiTable = TableInfo.read(db, "custom_poi_table");
                // Equality compares the table name, each column's name, type affinity, nullability
                // and key position, and the foreign keys and indices. A column declared VARCHAR
                // would still match TEXT, while a missing NOT NULL would not.
                if (!_infoCustomPoiTable.equals(_existingCustomPoiTable)) {
                    // The message names the table, the entity class it maps to, and both layouts
                    // side by side. It is the quickest way to see which column a migration got
                    // wrong.
                    return new RoomOpenHelper.ValidationResult(false, "custom_poi_table(com.calvelin.xcamera.room.entity.CustomPoiEntity).\n"
                            + " Expected:\n" + _infoCustomPoiTable + "\n"
                            + " Found:\n" + _existingCustomPoiTable);
                }
                // time must read back as a NOT NULL INTEGER. The other three columns mirror the
                // CREATE statement for project_item_table.
                HashMap<String, TableInfo.Column> _columnsProjectItemTable = new HashMap<>(4);
                _columnsProjectItemTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsProjectItemTable.put("item_key", new TableInfo.Column("item_key", "TEXT", false, 0, null, 1));
                _columnsProjectItemTable.put("item_content", new TableInfo.Column("item_content", "TEXT", false, 0, null, 1));
                _columnsProjectItemTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysProjectItemTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesProjectItemTable = new HashSet<>(0);
                TableInfo _infoProjectItemTable = new TableInfo("project_item_table", _columnsProjectItemTable, _foreignKeysProjectItemTable, _indicesProjectItemTable);
                TableInfo _existingProjectItemTable = TableInfo.read(db, "project_item_table");
                if (!_infoProjectItemTable.equals(_existingProjectItemTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "project_item_table(com.calvelin.xcamera.room.entity.ProjectRecordEntity).\n"
                            + " Expected:\n" + _infoProjectItemTable + "\n"
                            + " Found:\n" + _existingProjectItemTable);
                }
                // Sixteen columns are expected, which matches the map's capacity of 16. Every
                // _show flag and checked must be NOT NULL in the file.
                HashMap<String, TableInfo.Column> _columnsBabyInfoTable = new HashMap<>(16);
                _columnsBabyInfoTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsBabyInfoTable.put("baby_Name", new TableInfo.Column("baby_Name", "TEXT", false, 0, null, 1));
                _columnsBabyInfoTable.put("baby_birthday", new TableInfo.Column("baby_birthday", "TEXT", false, 0, null, 1));
                _columnsBabyInfoTable.put("baby_birthday_content", new TableInfo.Column("baby_birthday_content", "TEXT", false, 0, null, 1));
                _columnsBabyInfoTable.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, 1));
                _columnsBabyInfoTable.put("baby_diary", new TableInfo.Column("baby_diary", "TEXT", false, 0, null, 1));
                _columnsBabyInfoTable.put("baby_diary_show", new TableInfo.Column("baby_diary_show", "INTEGER", true, 0, null, 1));
                _columnsBabyInfoTable.put("baby_height", new TableInfo.Column("baby_height", "TEXT", false, 0, null, 1));
                _columnsBabyInfoTable.put("baby_height_show", new TableInfo.Column("baby_height_show", "INTEGER", true, 0, null, 1));
                _columnsBabyInfoTable.put("baby_weight", new TableInfo.Column("baby_weight", "TEXT", false, 0, null, 1));
                _columnsBabyInfoTable.put("baby_weight_show", new TableInfo.Column("baby_weight_show", "INTEGER", true, 0, null, 1));
                _columnsBabyInfoTable.put("planet_chinese_show", new TableInfo.Column("planet_chinese_show", "INTEGER", true, 0, null, 1));
                _columnsBabyInfoTable.put("planet_first_show", new TableInfo.Column("planet_first_show", "INTEGER", true, 0, null, 1));
                _columnsBabyInfoTable.put("location_show", new TableInfo.Column("location_show", "INTEGER", true, 0, null, 1));
                _columnsBabyInfoTable.put("show_combination_content", new TableInfo.Column("show_combination_content", "TEXT", false, 0, null, 1));
                _columnsBabyInfoTable.put("baby_info_status", new TableInfo.Column("baby_info_status", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysBabyInfoTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesBabyInfoTable = new HashSet<>(0);
                TableInfo _infoBabyInfoTable = new TableInfo("baby_info_table", _columnsBabyInfoTable, _foreignKeysBabyInfoTable, _indicesBabyInfoTable);
                TableInfo _existingBabyInfoTable = TableInfo.read(db, "baby_info_table");
                if (!_infoBabyInfoTable.equals(_existingBabyInfoTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "baby_info_table(com.calvelin.xcamera.room.entity.BabyInfoEntity).\n"
                            + " Expected:\n" + _infoBabyInfoTable + "\n"
                            + " Found:\n" + _existingBabyInfoTable);
                }
                // Adding a column to picture_up_table means adding it to the CREATE statement,
                // here, and to a migration for existing files. Missing any one of the three makes
                // validation fail.
                HashMap<String, TableInfo.Column> _columnsPictureUpTable = new HashMap<>(16);
                _columnsPictureUpTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPictureUpTable.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("lat", new TableInfo.Column("lat", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("lng", new TableInfo.Column("lng", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("screen_type", new TableInfo.Column("screen_type", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("upload_succeed", new TableInfo.Column("upload_succeed", "INTEGER", true, 0, null, 1));
                _columnsPictureUpTable.put("location_type", new TableInfo.Column("location_type", "INTEGER", true, 0, null, 1));
                _columnsPictureUpTable.put("isHDEnable", new TableInfo.Column("isHDEnable", "INTEGER", true, 0, null, 1));
                _columnsPictureUpTable.put("userComment", new TableInfo.Column("userComment", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("source_file_path", new TableInfo.Column("source_file_path", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", true, 0, null, 1));
                _columnsPictureUpTable.put("videoInfo", new TableInfo.Column("videoInfo", "TEXT", false, 0, null, 1));
                _columnsPictureUpTable.put("photoNumber", new TableInfo.Column("photoNumber", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysPictureUpTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesPictureUpTable = new HashSet<>(0);
                TableInfo _infoPictureUpTable = new TableInfo("picture_up_table", _columnsPictureUpTable, _foreignKeysPictureUpTable, _indicesPictureUpTable);
                TableInfo _existingPictureUpTable = TableInfo.read(db, "picture_up_table");
                if (!_infoPictureUpTable.equals(_existingPictureUpTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "picture_up_table(com.calvelin.xcamera.room.entity.PictureUpEntity).\n"
                            + " Expected:\n" + _infoPictureUpTable + "\n"
                            + " Found:\n" + _existingPictureUpTable);
                }
                // Three columns; only id is NOT NULL and part of the key.
                HashMap<String, TableInfo.Column> _columnsWorkGroupPictureTable = new HashMap<>(3);
                _columnsWorkGroupPictureTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsWorkGroupPictureTable.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, 1));
                _columnsWorkGroupPictureTable.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWorkGroupPictureTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWorkGroupPictureTable = new HashSet<>(0);
                TableInfo _infoWorkGroupPictureTable = new TableInfo("work_group_picture_table", _columnsWorkGroupPictureTable, _foreignKeysWorkGroupPictureTable, _indicesWorkGroupPictureTable);
                TableInfo _existingWorkGroupPictureTable = TableInfo.read(db, "work_group_picture_table");
                if (!_infoWorkGroupPictureTable.equals(_existingWorkGroupPictureTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "work_group_picture_table(com.calvelin.xcamera.room.entity.WorkGroupPictureEntity).\n"
                            + " Expected:\n" + _infoWorkGroupPictureTable + "\n"
                            + " Found:\n" + _existingWorkGroupPictureTable);
                }
                // time_insert must be NOT NULL. lat_long_key is an ordinary nullable column, not a
                // key.
                HashMap<String, TableInfo.Column> _columnsLatLongPoiEntity = new HashMap<>(4);
                _columnsLatLongPoiEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLatLongPoiEntity.put("lat_long_key", new TableInfo.Column("lat_long_key", "TEXT", false, 0, null, 1));
                _columnsLatLongPoiEntity.put("poi_list_content", new TableInfo.Column("poi_list_content", "TEXT", false, 0, null, 1));
                _columnsLatLongPoiEntity.put("time_insert", new TableInfo.Column("time_insert", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysLatLongPoiEntity = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesLatLongPoiEntity = new HashSet<>(0);
                TableInfo _infoLatLongPoiEntity = new TableInfo("lat_long_poi_entity", _columnsLatLongPoiEntity, _foreignKeysLatLongPoiEntity, _indicesLatLongPoiEntity);
                TableInfo _existingLatLongPoiEntity = TableInfo.read(db, "lat_long_poi_entity");
                if (!_infoLatLongPoiEntity.equals(_existingLatLongPoiEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "lat_long_poi_entity(com.calvelin.xcamera.room.entity.LatLongPoiEntity).\n"
                            + " Expected:\n" + _infoLatLongPoiEntity + "\n"
                            + " Found:\n" + _existingLatLongPoiEntity);
                }
                // Seven columns, all nullable TEXT apart from id, including update_time.
                HashMap<String, TableInfo.Column> _columnsWorkGroupWaterMarkTable = new HashMap<>(7);
                _columnsWorkGroupWaterMarkTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsWorkGroupWaterMarkTable.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, 1));
                _columnsWorkGroupWaterMarkTable.put("water_mark_id", new TableInfo.Column("water_mark_id", "TEXT", false, 0, null, 1));
                _columnsWorkGroupWaterMarkTable.put("base_id", new TableInfo.Column("base_id", "TEXT", false, 0, null, 1));
                _columnsWorkGroupWaterMarkTable.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, 1));
                _columnsWorkGroupWaterMarkTable.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsWorkGroupWaterMarkTable.put("networkContent", new TableInfo.Column("networkContent", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWorkGroupWaterMarkTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWorkGroupWaterMarkTable = new HashSet<>(0);
                TableInfo _infoWorkGroupWaterMarkTable = new TableInfo("work_group_water_mark_table", _columnsWorkGroupWaterMarkTable, _foreignKeysWorkGroupWaterMarkTable, _indicesWorkGroupWaterMarkTable);
                TableInfo _existingWorkGroupWaterMarkTable = TableInfo.read(db, "work_group_water_mark_table");
                if (!_infoWorkGroupWaterMarkTable.equals(_existingWorkGroupWaterMarkTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "work_group_water_mark_table(com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity).\n"
                            + " Expected:\n" + _infoWorkGroupWaterMarkTable + "\n"
                            + " Found:\n" + _existingWorkGroupWaterMarkTable);
                }
                // Four integer columns must read back as NOT NULL. The text columns must stay
                // nullable, because nullability is part of the comparison.
                HashMap<String, TableInfo.Column> _columnsWorkGroupTable = new HashMap<>(9);
                _columnsWorkGroupTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsWorkGroupTable.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, 1));
                _columnsWorkGroupTable.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, 1));
                _columnsWorkGroupTable.put("invite_id", new TableInfo.Column("invite_id", "TEXT", false, 0, null, 1));
                _columnsWorkGroupTable.put("people_number", new TableInfo.Column("people_number", "INTEGER", true, 0, null, 1));
                _columnsWorkGroupTable.put("group_color", new TableInfo.Column("group_color", "TEXT", false, 0, null, 1));
                _columnsWorkGroupTable.put("group_role", new TableInfo.Column("group_role", "INTEGER", true, 0, null, 1));
                _columnsWorkGroupTable.put("red_tip", new TableInfo.Column("red_tip", "INTEGER", true, 0, null, 1));
                _columnsWorkGroupTable.put("onlyGroupWatermark", new TableInfo.Column("onlyGroupWatermark", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysWorkGroupTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWorkGroupTable = new HashSet<>(0);
                TableInfo _infoWorkGroupTable = new TableInfo("work_group_table", _columnsWorkGroupTable, _foreignKeysWorkGroupTable, _indicesWorkGroupTable);
                TableInfo _existingWorkGroupTable = TableInfo.read(db, "work_group_table");
                if (!_infoWorkGroupTable.equals(_existingWorkGroupTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "work_group_table(com.calvelin.xcamera.room.entity.WorkGroupEntity).\n"
                            + " Expected:\n" + _infoWorkGroupTable + "\n"
                            + " Found:\n" + _existingWorkGroupTable);
                }
                // Eleven columns, all nullable TEXT apart from id.
                HashMap<String, TableInfo.Column> _columnsNotificationEntity = new HashMap<>(11);
                _columnsNotificationEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsNotificationEntity.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
                _columnsNotificationEntity.put("message_title", new TableInfo.Column("message_title", "TEXT", false, 0, null, 1));
                _columnsNotificationEntity.put("message_content", new TableInfo.Column("message_content", "TEXT", false, 0, null, 1));
                _columnsNotificationEntity.put("userID", new TableInfo.Column("userID", "TEXT", false, 0, null, 1));
                _columnsNotificationEntity.put("userHeadImage", new TableInfo.Column("userHeadImage", "TEXT", false, 0, null, 1));
                _columnsNotificationEntity.put("groupID", new TableInfo.Column("groupID", "TEXT", false, 0, null, 1));
                _columnsNotificationEntity.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
                _columnsNotificationEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsNotificationEntity.put("subtype", new TableInfo.Column("subtype", "TEXT", false, 0, null, 1));
                _columnsNotificationEntity.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysNotificationEntity = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesNotificationEntity = new HashSet<>(0);
                TableInfo _infoNotificationEntity = new TableInfo("notification_entity", _columnsNotificationEntity, _foreignKeysNotificationEntity, _indicesNotificationEntity);
                TableInfo _existingNotificationEntity = TableInfo.read(db, "notification_entity");
                if (!_infoNotificationEntity.equals(_existingNotificationEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "notification_entity(com.calvelin.xcamera.room.entity.NotificationEntity).\n"
                            + " Expected:\n" + _infoNotificationEntity + "\n"
                            + " Found:\n" + _existingNotificationEntity);
                }
                // id is TEXT with key position 1, matching PRIMARY KEY(`id`). Declaring it INTEGER
                // in the file would change its affinity and fail this check.
                HashMap<String, TableInfo.Column> _columnsHomeNoticeTable = new HashMap<>(10);
                _columnsHomeNoticeTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsHomeNoticeTable.put("type_notice", new TableInfo.Column("type_notice", "INTEGER", true, 0, null, 1));
                _columnsHomeNoticeTable.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeTable.put("content_notice", new TableInfo.Column("content_notice", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeTable.put("groupColor", new TableInfo.Column("groupColor", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeTable.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeTable.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeTable.put("subtype", new TableInfo.Column("subtype", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeTable.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysHomeNoticeTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesHomeNoticeTable = new HashSet<>(0);
                TableInfo _infoHomeNoticeTable = new TableInfo("home_notice_table", _columnsHomeNoticeTable, _foreignKeysHomeNoticeTable, _indicesHomeNoticeTable);
                TableInfo _existingHomeNoticeTable = TableInfo.read(db, "home_notice_table");
                if (!_infoHomeNoticeTable.equals(_existingHomeNoticeTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "home_notice_table(com.calvelin.xcamera.room.entity.HomeNoticeEntity).\n"
                            + " Expected:\n" + _infoHomeNoticeTable + "\n"
                            + " Found:\n" + _existingHomeNoticeTable);
                }
                // uniqueId carries key position 1 even though waterMarkTypeId is listed first. Map
                // order does not matter; only the recorded positions do.
                HashMap<String, TableInfo.Column> _columnsNewWatermarksTable = new HashMap<>(15);
                _columnsNewWatermarksTable.put("waterMarkTypeId", new TableInfo.Column("waterMarkTypeId", "TEXT", true, 0, null, 1));
                _columnsNewWatermarksTable.put("uniqueId", new TableInfo.Column("uniqueId", "TEXT", true, 1, null, 1));
                _columnsNewWatermarksTable.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 0, null, 1));
                _columnsNewWatermarksTable.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 0, null, 1));
                _columnsNewWatermarksTable.put("themeBean", new TableInfo.Column("themeBean", "TEXT", false, 0, null, 1));
                _columnsNewWatermarksTable.put("editable", new TableInfo.Column("editable", "INTEGER", true, 0, null, 1));
                _columnsNewWatermarksTable.put("waterMarkName", new TableInfo.Column("waterMarkName", "TEXT", true, 0, null, 1));
                _columnsNewWatermarksTable.put("titleName", new TableInfo.Column("titleName", "TEXT", true, 0, null, 1));
                _columnsNewWatermarksTable.put("editTitle", new TableInfo.Column("editTitle", "TEXT", true, 0, null, 1));
                _columnsNewWatermarksTable.put("canAddCustom", new TableInfo.Column("canAddCustom", "INTEGER", true, 0, null, 1));
                _columnsNewWatermarksTable.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
                _columnsNewWatermarksTable.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, 1));
                _columnsNewWatermarksTable.put("cells", new TableInfo.Column("cells", "TEXT", true, 0, null, 1));
                _columnsNewWatermarksTable.put("customCells", new TableInfo.Column("customCells", "TEXT", true, 0, null, 1));
                _columnsNewWatermarksTable.put("attrs", new TableInfo.Column("attrs", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysNewWatermarksTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesNewWatermarksTable = new HashSet<>(0);
                TableInfo _infoNewWatermarksTable = new TableInfo("new_watermarks_table", _columnsNewWatermarksTable, _foreignKeysNewWatermarksTable, _indicesNewWatermarksTable);
                TableInfo _existingNewWatermarksTable = TableInfo.read(db, "new_watermarks_table");
                if (!_infoNewWatermarksTable.equals(_existingNewWatermarksTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "new_watermarks_table(com.calvelin.xcamera.watermark.bean.WaterMarkEntity).\n"
                            + " Expected:\n" + _infoNewWatermarksTable + "\n"
                            + " Found:\n" + _existingNewWatermarksTable);
                }
                // Eight of the ten columns are expected NOT NULL. Only update_time and cover_url
                // are nullable.
                HashMap<String, TableInfo.Column> _columnsCloudWaterMarkTable = new HashMap<>(10);
                _columnsCloudWaterMarkTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsCloudWaterMarkTable.put("water_mark_id", new TableInfo.Column("water_mark_id", "TEXT", true, 0, null, 1));
                _columnsCloudWaterMarkTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsCloudWaterMarkTable.put("base_id", new TableInfo.Column("base_id", "TEXT", true, 0, null, 1));
                _columnsCloudWaterMarkTable.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 0, null, 1));
                _columnsCloudWaterMarkTable.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsCloudWaterMarkTable.put("update_time", new TableInfo.Column("update_time", "TEXT", false, 0, null, 1));
                _columnsCloudWaterMarkTable.put("cover_url", new TableInfo.Column("cover_url", "TEXT", false, 0, null, 1));
                _columnsCloudWaterMarkTable.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsCloudWaterMarkTable.put("used", new TableInfo.Column("used", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCloudWaterMarkTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCloudWaterMarkTable = new HashSet<>(0);
                TableInfo _infoCloudWaterMarkTable = new TableInfo("cloud_water_mark_table", _columnsCloudWaterMarkTable, _foreignKeysCloudWaterMarkTable, _indicesCloudWaterMarkTable);
                TableInfo _existingCloudWaterMarkTable = TableInfo.read(db, "cloud_water_mark_table");
                if (!_infoCloudWaterMarkTable.equals(_existingCloudWaterMarkTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "cloud_water_mark_table(com.calvelin.xcamera.room.entity.CloudWaterMarkEntity).\n"
                            + " Expected:\n" + _infoCloudWaterMarkTable + "\n"
                            + " Found:\n" + _existingCloudWaterMarkTable);
                }
                // Both category columns are expected NOT NULL.
                HashMap<String, TableInfo.Column> _columnsCloudCategoryTable = new HashMap<>(3);
                _columnsCloudCategoryTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsCloudCategoryTable.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 0, null, 1));
                _columnsCloudCategoryTable.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysCloudCategoryTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesCloudCategoryTable = new HashSet<>(0);
                TableInfo _infoCloudCategoryTable = new TableInfo("cloud_category_table", _columnsCloudCategoryTable, _foreignKeysCloudCategoryTable, _indicesCloudCategoryTable);
                TableInfo _existingCloudCategoryTable = TableInfo.read(db, "cloud_category_table");
                if (!_infoCloudCategoryTable.equals(_existingCloudCategoryTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "cloud_category_table(com.calvelin.xcamera.room.entity.CloudCategoryEntity).\n"
                            + " Expected:\n" + _infoCloudCategoryTable + "\n"
                            + " Found:\n" + _existingCloudCategoryTable);
                }
                // uid, not id, has key position 1, and id is expected to be nullable.
                HashMap<String, TableInfo.Column> _columnsHomeNoticeNewTable = new HashMap<>(17);
                _columnsHomeNoticeNewTable.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                _columnsHomeNoticeNewTable.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("type_notice", new TableInfo.Column("type_notice", "INTEGER", true, 0, null, 1));
                _columnsHomeNoticeNewTable.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("content_notice", new TableInfo.Column("content_notice", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("groupColor", new TableInfo.Column("groupColor", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("commentator", new TableInfo.Column("commentator", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsHomeNoticeNewTable.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsHomeNoticeNewTable.put("content_count", new TableInfo.Column("content_count", "INTEGER", true, 0, null, 1));
                _columnsHomeNoticeNewTable.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("subtype", new TableInfo.Column("subtype", "TEXT", false, 0, null, 1));
                _columnsHomeNoticeNewTable.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysHomeNoticeNewTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesHomeNoticeNewTable = new HashSet<>(0);
                TableInfo _infoHomeNoticeNewTable = new TableInfo("home_notice_new_table", _columnsHomeNoticeNewTable, _foreignKeysHomeNoticeNewTable, _indicesHomeNoticeNewTable);
                TableInfo _existingHomeNoticeNewTable = TableInfo.read(db, "home_notice_new_table");
                if (!_infoHomeNoticeNewTable.equals(_existingHomeNoticeNewTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "home_notice_new_table(com.calvelin.xcamera.room.entity.HomeNoticeNewEntity).\n"
                            + " Expected:\n" + _infoHomeNoticeNewTable + "\n"
                            + " Found:\n" + _existingHomeNoticeNewTable);
                }
                // path is both NOT NULL and key position 1. No auto id column is expected.
                HashMap<String, TableInfo.Column> _columnsStandAlonePhotoTable = new HashMap<>(3);
                _columnsStandAlonePhotoTable.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
                _columnsStandAlonePhotoTable.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsStandAlonePhotoTable.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysStandAlonePhotoTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesStandAlonePhotoTable = new HashSet<>(0);
                TableInfo _infoStandAlonePhotoTable = new TableInfo("stand_alone_photo_table", _columnsStandAlonePhotoTable, _foreignKeysStandAlonePhotoTable, _indicesStandAlonePhotoTable);
                TableInfo _existingStandAlonePhotoTable = TableInfo.read(db, "stand_alone_photo_table");
                if (!_infoStandAlonePhotoTable.equals(_existingStandAlonePhotoTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "stand_alone_photo_table(com.calvelin.xcamera.alone.db.StandAlonePhotoEntity).\n"
                            + " Expected:\n" + _infoStandAlonePhotoTable + "\n"
                            + " Found:\n" + _existingStandAlonePhotoTable);
                }
                // All five columns are expected NOT NULL.
                HashMap<String, TableInfo.Column> _columnsInputTabTable = new HashMap<>(5);
                _columnsInputTabTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsInputTabTable.put("tab_content", new TableInfo.Column("tab_content", "TEXT", true, 0, null, 1));
                _columnsInputTabTable.put("tab_insert_time", new TableInfo.Column("tab_insert_time", "INTEGER", true, 0, null, 1));
                _columnsInputTabTable.put("extension_var", new TableInfo.Column("extension_var", "TEXT", true, 0, null, 1));
                _columnsInputTabTable.put("tab_type", new TableInfo.Column("tab_type", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysInputTabTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesInputTabTable = new HashSet<>(0);
                TableInfo _infoInputTabTable = new TableInfo("input_tab_table", _columnsInputTabTable, _foreignKeysInputTabTable, _indicesInputTabTable);
                TableInfo _existingInputTabTable = TableInfo.read(db, "input_tab_table");
                if (!_infoInputTabTable.equals(_existingInputTabTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "input_tab_table(com.calvelin.xcamera.room.entity.InputTabEntity).\n"
                            + " Expected:\n" + _infoInputTabTable + "\n"
                            + " Found:\n" + _existingInputTabTable);
                }

                // Unlike every other table checked here, three of these columns carry an expected
                // default of "0", the text SQLite reports for DEFAULT 0.
                HashMap<String, TableInfo.Column> _columnsUseRecentWaterMarkTable = new HashMap<>(7);
                _columnsUseRecentWaterMarkTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1,null, 1));
                _columnsUseRecentWaterMarkTable.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, 1));
                _columnsUseRecentWaterMarkTable.put("water_mark_id", new TableInfo.Column("water_mark_id", "TEXT", true, 0, null, 1));
                _columnsUseRecentWaterMarkTable.put("base_id", new TableInfo.Column("base_id", "TEXT", true, 0, null, 1));
                // Room treats a default given by the entity that differs from the file's default
                // as a mismatch. This "0" and the DEFAULT 0 in the CREATE statement must therefore
                // change together.
                _columnsUseRecentWaterMarkTable.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, "0", 1));
                _columnsUseRecentWaterMarkTable.put("from_type", new TableInfo.Column("from_type", "INTEGER", true, 0, "0", 1));
                _columnsUseRecentWaterMarkTable.put("from_way", new TableInfo.Column("from_way", "INTEGER", true, 0, "0", 1));


                HashSet<TableInfo.ForeignKey> _foreignKeysUseRecentWaterMarkTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesUseRecentWaterMarkTable = new HashSet<>(0);
                TableInfo _infoUseRecentWaterMarkTable = new TableInfo("use_recent_water_mark_table", _columnsUseRecentWaterMarkTable, _foreignKeysUseRecentWaterMarkTable, _indicesUseRecentWaterMarkTable);
                TableInfo _existingUseRecentWaterMarkTable = TableInfo.read(db, "use_recent_water_mark_table");
                if (!_infoUseRecentWaterMarkTable .equals(_existingUseRecentWaterMarkTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "use_recent_water_mark_table(com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity).\n"
                            + " Expected:\n" + _infoUseRecentWaterMarkTable + "\n"
                            + " Found:\n" + _existingUseRecentWaterMarkTable);
                }

                // group_role, group_new_template_count and template_type are expected NOT NULL.
                // The group id and name are nullable.
                HashMap<String, TableInfo.Column> _columnsWorkGroupReportTemplateTypeTable = new HashMap<>(6);
                _columnsWorkGroupReportTemplateTypeTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1,null, 1));
                _columnsWorkGroupReportTemplateTypeTable.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, 1));
                _columnsWorkGroupReportTemplateTypeTable.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, 1));
                _columnsWorkGroupReportTemplateTypeTable.put("group_role", new TableInfo.Column("group_role", "INTEGER", true, 0, null, 1));
                _columnsWorkGroupReportTemplateTypeTable.put("group_new_template_count", new TableInfo.Column("group_new_template_count", "INTEGER", true, 0, null, 1));
                _columnsWorkGroupReportTemplateTypeTable.put("template_type", new TableInfo.Column("template_type", "INTEGER", true, 0, null, 1));


                HashSet<TableInfo.ForeignKey> _foreignKeysWorkGroupReportTemplateTypeTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWorkGroupReportTemplateTypeTable = new HashSet<>(0);
                TableInfo _infoWorkGroupReportTemplateTypeTable = new TableInfo("work_group_report_template_type_table", _columnsWorkGroupReportTemplateTypeTable, _foreignKeysWorkGroupReportTemplateTypeTable, _indicesWorkGroupReportTemplateTypeTable);
                TableInfo _existingWorkGroupReportTemplateTypeTable = TableInfo.read(db, "work_group_report_template_type_table");
                if (!_infoWorkGroupReportTemplateTypeTable .equals(_existingWorkGroupReportTemplateTypeTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "work_group_report_template_type_table(com.calvelin.xcamera.room.entity.WorkReportTemplateTypeEntity).\n"
                            + " Expected:\n" + _infoWorkGroupReportTemplateTypeTable + "\n"
                            + " Found:\n" + _existingWorkGroupReportTemplateTypeTable);
                }


                // Eight columns. Only id, template_type and last_update_time are expected NOT
                // NULL.
                HashMap<String, TableInfo.Column> _columnsWorkReportOneTemplateTable = new HashMap<>(8);
                _columnsWorkReportOneTemplateTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1,null, 1));
                _columnsWorkReportOneTemplateTable.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, 1));
                _columnsWorkReportOneTemplateTable.put("template_id", new TableInfo.Column("template_id", "TEXT", false, 0, null, 1));
                _columnsWorkReportOneTemplateTable.put("template_type", new TableInfo.Column("template_type", "INTEGER", true, 0, null, 1));
                _columnsWorkReportOneTemplateTable.put("template_title", new TableInfo.Column("template_title", "TEXT", false, 0, null, 1));
                _columnsWorkReportOneTemplateTable.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0, null, 1));
                _columnsWorkReportOneTemplateTable.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsWorkReportOneTemplateTable.put("raw_content", new TableInfo.Column("raw_content", "TEXT", false, 0, null, 1));


                HashSet<TableInfo.ForeignKey> _foreignKeysWorkReportOneTemplateTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesWorkReportOneTemplateTable = new HashSet<>(0);
                TableInfo _infoWorkReportOneTemplateTable = new TableInfo("work_group_report_one_template_table", _columnsWorkReportOneTemplateTable, _foreignKeysWorkReportOneTemplateTable, _indicesWorkReportOneTemplateTable);
                TableInfo _existingWorkReportOneTemplateTable = TableInfo.read(db, "work_group_report_one_template_table");
                if (!_infoWorkReportOneTemplateTable .equals(_existingWorkReportOneTemplateTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "work_group_report_one_template_table(com.calvelin.xcamera.room.entity.WorkReportOneTemplateEntity).\n"
                            + " Expected:\n" + _infoWorkReportOneTemplateTable + "\n"
                            + " Found:\n" + _existingWorkReportOneTemplateTable);
                }

                // recently_edited_table has no id column. Its key is the pair described below.
                HashMap<String, TableInfo.Column> _columnsRecentEditedTable = new HashMap<>(4);
                _columnsRecentEditedTable.put("watermark_id", new TableInfo.Column("watermark_id", "TEXT", true, 1,null, 1));
                // item_id is the second key column, at position 2. Positions follow the order in
                // PRIMARY KEY(`watermark_id`, `item_id`), so swapping that order in the SQL would
                // also swap the expected positions.
                _columnsRecentEditedTable.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 2, null, 1));
                _columnsRecentEditedTable.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
                _columnsRecentEditedTable.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, 1));


                HashSet<TableInfo.ForeignKey> _foreignKeysRecentEditedTable = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesRecentEditedTable = new HashSet<>(0);
                TableInfo _infoRecentEditedTable = new TableInfo("recently_edited_table", _columnsRecentEditedTable, _foreignKeysRecentEditedTable, _indicesRecentEditedTable);
                TableInfo _existingRecentEditedTable = TableInfo.read(db, "recently_edited_table");
                if (!_infoRecentEditedTable .equals(_existingRecentEditedTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "recently_edited_table(com.calvelin.xcamera.ui.newEdit.recently.RecentlyEditedEntity).\n"
                            + " Expected:\n" + _infoRecentEditedTable + "\n"
                            + " Found:\n" + _existingRecentEditedTable);
                }

                // Reached only when all twenty tables matched their expected layouts.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Left empty: this schema needs no extra work after migrations.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {

            }
        }, "cf1da2c10a2abe4a70ce15a5263da335", "6d00ab379d92b29e2868ce0b2cbad8b9");
        // Hands the RoomOpenHelper to the SQLite layer as its callback, so the file's create,
        // upgrade and open events flow into the delegate above. A null configuration.name gives an
        // in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory comes from the database configuration, so the concrete SQLite implementation
        // is chosen there, not here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Empties every table of the schema in one transaction; the tables themselves stay.
     */
    @Override
    public void clearAllTables() {
        // Room refuses this on the main thread unless main-thread queries were allowed, since
        // deleting every row can take a long time.
        super.assertNotMainThread();
        // Getting the writable database opens the file if needed, which first runs the create,
        // migrate and validate steps.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction. If any DELETE throws, setTransactionSuccessful is
            // skipped and endTransaction in the finally block rolls everything back, so no table
            // is left half cleared.
            super.beginTransaction();
            // These are the same twenty names as in createAllTables; a table left off this list
            // keeps its rows. With no foreign keys, the order of the deletes does not matter.
            for (String _table : new String[]{"custom_poi_table", "project_item_table", "baby_info_table", "picture_up_table", "work_group_picture_table", "lat_long_poi_entity", "work_group_water_mark_table", "work_group_table", "notification_entity", "home_notice_table", "new_watermarks_table", "cloud_water_mark_table", "cloud_category_table", "home_notice_new_table", "stand_alone_photo_table", "input_tab_table", "use_recent_water_mark_table", "work_group_report_template_type_table", "work_group_report_one_template_table", "recently_edited_table"}) {
                // DELETE leaves the AUTOINCREMENT counters in sqlite_sequence as they were. After
                // clearing, a table whose last id was 120 hands out 121 next.
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    /**
     * Builds the tracker Room uses to tell registered observers which of these tables were
     * written.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
		HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only tables named here can be observed, and asking the tracker about a table missing
        // from this list throws. The list must therefore be kept in step with createAllTables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "custom_poi_table", "project_item_table", "baby_info_table", "picture_up_table", "work_group_picture_table", "lat_long_poi_entity", "work_group_water_mark_table", "work_group_table", "notification_entity", "home_notice_table", "new_watermarks_table", "cloud_water_mark_table", "cloud_category_table","home_notice_new_table","stand_alone_photo_table","input_tab_table","use_recent_water_mark_table","work_group_report_template_type_table","work_group_report_one_template_table","recently_edited_table");
    }

    /**
     * Double-checked lazy creation. Once the DAO exists, the unlocked read returns it cheaply. The
     * second null check inside the lock stops two threads that both saw null from building two
     * instances. The DAO receives this database and is kept until this object is discarded, even
     * across clearAllTables.
     */
    @Override
    public CustomPoiDao getCustomPoiDao() {
        if (customPoiDao != null) {
            return customPoiDao;
        } else {
        	synchronized(this) {
        		if(customPoiDao == null) {
        			customPoiDao = new CustomPoiDaoImpl(this);
        		}
        		return customPoiDao;
        	}
        }
    }

    /**
     * Same double-checked pattern. The field must be assigned only inside the lock, or the second
     * check would no longer guarantee a single instance.
     */
    @Override
    public AlbumDao getProjectRecordDao() {
        if (projectRecordDao != null) {
            return projectRecordDao;
        } else {
        	synchronized(this) {
        		if(projectRecordDao == null) {
        			projectRecordDao = new ProjectItemRoomDao(this);
        		}
        		return projectRecordDao;
        	}
        }
    }

    /**
     * Every getter locks on this same database object. First-time creation of different DAOs is
     * therefore serialized, but once a DAO exists, its getter never takes the lock.
     */
    @Override
    public BabyInfoDao getBabyInfoDao() {
        if (babyInfoDao != null) {
            return babyInfoDao;
        } else {
        	synchronized(this) {
        		if(babyInfoDao == null) {
        			babyInfoDao = new BabyInfoDaoImpl(this);
        		}
        		return babyInfoDao;
        	}
        }
    }

    /**
     * Returning from inside the synchronized block is fine. The lock is released on return, and
     * the value returned is the one just written to the volatile field.
     */
    @Override
    public PictureUploadDao getPictureUpDao() {
        if (pictureUpDao != null) {
            return pictureUpDao;
        } else {
        	synchronized(this) {
        		if(pictureUpDao == null) {
        			pictureUpDao = new PictureUploadDaoImpl(this);
        		}
        		return pictureUpDao;
        	}
        }
    }

    /**
     * The volatile field is what makes the unlocked check correct. Without it, another thread
     * could see the reference before the object's construction became visible to it.
     */
    @Override
    public WorkGroupPictureDao getWorkGroupPictureDao() {
        if (workGroupPictureDao != null) {
            return workGroupPictureDao;
        } else {
        	synchronized(this) {
        		if(workGroupPictureDao == null) {
        			workGroupPictureDao = new WorkGroupPictureDaoImpl(this);
        		}
        		return workGroupPictureDao;
        	}
        }
    }

    /**
     * Only this getter writes latLongPoiDao, so the field name, the ItemDao return type and the
     * LatLongPoiDaoImpl class all refer to the same single instance.
     */
    @Override
    public ItemDao getLatLongPoiDao() {
        if (latLongPoiDao != null) {
            return latLongPoiDao;
        } else {
        	synchronized(this) {
        		if(latLongPoiDao == null) {
        			latLongPoiDao = new LatLongPoiDaoImpl(this);
        		}
        		return latLongPoiDao;
        	}
        }
    }

    /**
     * After the first call, callers always get the same WorkGroupWaterMarkDaoImpl held in
     * workGroupWaterMarkDao.
     */
    @Override
    public WorkGroupRecordDao getWorkGroupWaterMarkDao() {
        if (workGroupWaterMarkDao != null) {
            return workGroupWaterMarkDao;
        } else {
        	synchronized(this) {
        		if(workGroupWaterMarkDao == null) {
        			workGroupWaterMarkDao = new WorkGroupWaterMarkDaoImpl(this);
        		}
        		return workGroupWaterMarkDao;
        	}
        }
    }

    /**
     * A DAO for a new table should follow this same shape: a volatile field, the unlocked check,
     * then a locked re-check before building.
     */
    @Override
    public WorkGroupDao getWorkGroupDao() {
        if (workGroupDao != null) {
            return workGroupDao;
        } else {
        	synchronized(this) {
        		if(workGroupDao == null) {
        			workGroupDao = new WorkGroupDaoImpl(this);
        		}
        		return workGroupDao;
        	}
        }
    }

    /**
     * Returns a PoiListDao built as a NotificationDaoImpl. The return type is fixed by the method
     * it overrides in TodayCameraDB.
     */
    @Override
    public PoiListDao getNotificationDao() {
        if (notificationDao != null) {
            return notificationDao;
        } else {
        	synchronized(this) {
        		if(notificationDao == null) {
        			notificationDao = new NotificationDaoImpl(this);
        		}
        		return notificationDao;
        	}
        }
    }

    /**
     * homeNoticeDao is built as a NoticeDaoImpl and is independent of homeNoticeNewDao. Each is
     * created once.
     */
    @Override
    public TagDao getHomeNoticeDao() {
        if (homeNoticeDao != null) {
            return homeNoticeDao;
        } else {
        	synchronized(this) {
        		if(homeNoticeDao == null) {
        			homeNoticeDao = new NoticeDaoImpl(this);
        		}
        		return homeNoticeDao;
        	}
        }
    }

    /**
     * The implementation here is StandAlonePhotoDao2, which is imported from the same package as
     * the StandAlonePhotoDao interface rather than from the package of the other DAOs.
     */
    @Override
    public StandAlonePhotoDao getStandAlonePhotoDao() {
        if (standAlonePhotoDao != null) {
            return standAlonePhotoDao;
        } else {
            synchronized (this) {
                if (standAlonePhotoDao == null) {
                    standAlonePhotoDao = new StandAlonePhotoDao2(this);
                }
                return standAlonePhotoDao;
            }
        }
    }

    /**
     * Unlike most getters, this one has no get prefix. The name comes from the overridden method,
     * so renaming it here alone breaks the override.
     */
    @Override
    public WatermarkDao waterMarkDao() {
        if (waterMarkDao != null) {
            return waterMarkDao;
        } else {
            synchronized (this) {
                if (waterMarkDao == null) {
                    waterMarkDao = new WatermarkDaoImpl(this);
                }
                return waterMarkDao;
            }
        }
    }


    /**
     * The field shares this method's name. Inside this class the bare name cloudCategoryDao refers
     * to the field, and cloudCategoryDao() to the method.
     */
    @Override
    public EntityCacheDao cloudCategoryDao() {
        if (cloudCategoryDao != null) {
            return cloudCategoryDao;
        } else {
            synchronized (this) {
                if (cloudCategoryDao == null) {
                    cloudCategoryDao = new CloudCategoryDaoImpl(this);
                }
                return cloudCategoryDao;
            }
        }
    }

    /**
     * Also unprefixed and sharing its name with its field. It returns the cached
     * CloudWaterMarkDaoImpl after the first call.
     */
    @Override
    public CloudWatermarkDao cloudWaterMarkDao() {
        if (cloudWaterMarkDao != null) {
            return cloudWaterMarkDao;
        } else {
            synchronized (this) {
                if (cloudWaterMarkDao == null) {
                    cloudWaterMarkDao = new CloudWaterMarkDaoImpl(this);
                }
                return cloudWaterMarkDao;
            }
        }
    }

    /**
     * homeNoticeNewDao holds a HomeNoticeDaoImpl, while homeNoticeDao holds a NoticeDaoImpl. The
     * two fields are built separately.
     */
    @Override
    public ReminderDao getHomeNoticeNewDao() {
        if (homeNoticeNewDao != null) {
            return homeNoticeNewDao;
        } else {
            synchronized (this) {
                if (homeNoticeNewDao == null) {
                    homeNoticeNewDao = new HomeNoticeDaoImpl(this);
                }
                return homeNoticeNewDao;
            }
        }
    }

    /**
     * Built lazily like the others. Callers always get the InputTabDaoImpl held in inputTabDao.
     */
    @Override
    public InputTabDao getInputTabDao() {
        if (inputTabDao != null) {
            return inputTabDao;
        } else {
            synchronized (this) {
                if (inputTabDao == null) {
                    inputTabDao = new InputTabDaoImpl(this);
                }
                return inputTabDao;
            }
        }
    }
    /**
     * Cached in useRecentWaterMarkDao; the UseRecentWaterMarkRoomDao is built on the first call
     * only.
     */
    @Override
    public UseRecentWaterMarkDao getUseRecentWaterMarkDao() {
        if (useRecentWaterMarkDao != null) {
            return useRecentWaterMarkDao;
        } else {
            synchronized (this) {
                if (useRecentWaterMarkDao == null) {
                    useRecentWaterMarkDao = new UseRecentWaterMarkRoomDao(this);
                }
                return useRecentWaterMarkDao;
            }
        }
    }
    /**
     * Declared before getWorkReportTemplatesTypeDao although its field is declared after it. The
     * order of the getters has no effect.
     */
    @Override
    public WorkReportOneTemplateDao getWorkReportOneTemplateDao() {
        if (workReportOneTemplateDao != null) {
            return workReportOneTemplateDao;
        } else {
            synchronized (this) {
                if (workReportOneTemplateDao == null) {
                    workReportOneTemplateDao = new WorkReportOneTemplateDaoImpl(this);
                }
                return workReportOneTemplateDao;
            }
        }
    }

    /**
     * Fills workReportTemplatesTypeDao once with a WorkGroupReportTemplateTypeDaoImpl and returns
     * the cached instance afterwards.
     */
    @Override
    public WorkGroupReportTemplateTypeDao getWorkReportTemplatesTypeDao() {
        if (workReportTemplatesTypeDao != null) {
            return workReportTemplatesTypeDao;
        } else {
            synchronized (this) {
                if (workReportTemplatesTypeDao == null) {
                    workReportTemplatesTypeDao = new WorkGroupReportTemplateTypeDaoImpl(this);
                }
                return workReportTemplatesTypeDao;
            }
        }
    }

    /**
     * The last of the twenty getters. Each DAO field declared at the top has exactly one getter,
     * and that getter is the only place the field is assigned.
     */
    @Override
    public RecentItemStore getRecentlyEditedDataDao() {
        if (recentlyEditedDataDao != null) {
            return recentlyEditedDataDao;
        } else {
            synchronized (this) {
                if (recentlyEditedDataDao == null) {
                    recentlyEditedDataDao = new RecentlyEditedDaoImpl(this);
                }
                return recentlyEditedDataDao;
            }
        }
    }

}
