/*
 * Stores and reads PictureUpEntity rows in picture_up_table through a Room database. The
 * constructor builds three entity adapters (insert-or-replace, delete by id, update by id) and two
 * shared delete statements, all bound to the same database. Each write method runs one of them
 * inside its own transaction, which commits only if the statement returns without throwing. Each
 * read acquires a pooled RoomSQLiteQuery, maps cursor rows field by field into new PictureUpEntity
 * objects, and closes the cursor and releases the query in finally. The column order in each SQL
 * string must match the bind positions in its adapter.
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

import com.calvelin.xcamera.room.entity.PictureUpEntity;

import java.util.ArrayList;
import java.util.List;

public final class PictureUploadDaoImpl implements PictureUploadDao {
   /**
    * Every adapter and shared statement below is bound to this database, and every method begins
    * and ends its transactions on it.
    */
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<PictureUpEntity> __insertionAdapterOfPictureUpEntity;
   private final EntityDeletionOrUpdateAdapter<PictureUpEntity> __deletionAdapterOfPictureUpEntity;
   private final EntityDeletionOrUpdateAdapter<PictureUpEntity> __updateAdapterOfPictureUpEntity;
   /**
    * Shared statements are handed out by acquire and must be given back by release; the finally
    * blocks below pair each acquire with a release.
    */
   private final SharedSQLiteStatement clearByFileNameStatement;
   private final SharedSQLiteStatement clearAllStatement;

   /**
    * Nothing runs against the database here; each adapter and statement compiles its SQL when a
    * method first acquires it.
    */
   public PictureUploadDaoImpl(RoomDatabase compFile) {
      this.__db = compFile;
      this.__insertionAdapterOfPictureUpEntity = new EntityInsertionAdapter<PictureUpEntity>(compFile) {
         @Override
         public String createQuery() {
            // Sixteen columns in the order the bind method fills positions 1 to 16. A pictureId of
            // 0 becomes NULL through nullif so the database assigns the id, and OR REPLACE deletes
            // a conflicting row before the insert.
            return "INSERT OR REPLACE INTO `picture_up_table` (`id`,`file_name`,`file_path`,`time`,`location`,`lat`,`lng`,`screen_type`,`upload_succeed`,`location_type`,`isHDEnable`,`userComment`,`source_file_path`,`mediaType`,`videoInfo`,`photoNumber`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, PictureUpEntity pictureUpEntity) {
            // Null strings are bound with bindNull so the column holds SQL NULL. uploadSucceed,
            // locationType, isHDEnable and mediaType are bound as integers. Moving a field means
            // changing both the column list and its position here.
            statement.bindLong(1, pictureUpEntity.pictureId);
            if (pictureUpEntity.fileName == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, pictureUpEntity.fileName);
            }

            if (pictureUpEntity.filePath == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, pictureUpEntity.filePath);
            }

            if (pictureUpEntity.time == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, pictureUpEntity.time);
            }

            if (pictureUpEntity.location == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, pictureUpEntity.location);
            }

            if (pictureUpEntity.latitude == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, pictureUpEntity.latitude);
            }

            if (pictureUpEntity.longitude == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, pictureUpEntity.longitude);
            }

            if (pictureUpEntity.screenType == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, pictureUpEntity.screenType);
            }

            statement.bindLong(9, pictureUpEntity.uploadSucceed);
            statement.bindLong(10, pictureUpEntity.locationType);
            statement.bindLong(11, pictureUpEntity.isHDEnable);
            if (pictureUpEntity.userComment == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, pictureUpEntity.userComment);
            }

            if (pictureUpEntity.sourceFilePath == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, pictureUpEntity.sourceFilePath);
            }

            statement.bindLong(14, pictureUpEntity.mediaType);
            if (pictureUpEntity.videoInfo == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, pictureUpEntity.videoInfo);
            }

            if (pictureUpEntity.photoNumber == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, pictureUpEntity.photoNumber);
            }
         }
         
      };
      this.__deletionAdapterOfPictureUpEntity = new EntityDeletionOrUpdateAdapter<PictureUpEntity>(compFile) {
         @Override
         public String createQuery() {
            return "DELETE FROM `picture_up_table` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, PictureUpEntity pictureUpEntity) {
            // Only pictureId is bound, so the delete matches by id alone and the entity's other
            // fields play no part.
            statement.bindLong(1, pictureUpEntity.pictureId);
         }
         
      };
      this.__updateAdapterOfPictureUpEntity = new EntityDeletionOrUpdateAdapter<PictureUpEntity>(compFile) {
         @Override
         public String createQuery() {
            // Positions 1 to 16 repeat the insert's column order, and position 17 is the WHERE id.
            // Both position 1 and position 17 carry pictureId, so the id never changes. OR REPLACE
            // removes any other row the new values would collide with on a unique constraint.
            return "UPDATE OR REPLACE `picture_up_table` SET `id` = ?,`file_name` = ?,`file_path` = ?,`time` = ?,`location` = ?,`lat` = ?,`lng` = ?,`screen_type` = ?,`upload_succeed` = ?,`location_type` = ?,`isHDEnable` = ?,`userComment` = ?,`source_file_path` = ?,`mediaType` = ?,`videoInfo` = ?,`photoNumber` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, PictureUpEntity pictureUpEntity) {
            statement.bindLong(1, pictureUpEntity.pictureId);
            if (pictureUpEntity.fileName == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, pictureUpEntity.fileName);
            }

            if (pictureUpEntity.filePath == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, pictureUpEntity.filePath);
            }

            if (pictureUpEntity.time == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, pictureUpEntity.time);
            }

            if (pictureUpEntity.location == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, pictureUpEntity.location);
            }

            if (pictureUpEntity.latitude == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, pictureUpEntity.latitude);
            }

            if (pictureUpEntity.longitude == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, pictureUpEntity.longitude);
            }

            if (pictureUpEntity.screenType == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, pictureUpEntity.screenType);
            }

            statement.bindLong(9, pictureUpEntity.uploadSucceed);
            statement.bindLong(10, pictureUpEntity.locationType);
            statement.bindLong(11, pictureUpEntity.isHDEnable);
            if (pictureUpEntity.userComment == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, pictureUpEntity.userComment);
            }

            if (pictureUpEntity.sourceFilePath == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, pictureUpEntity.sourceFilePath);
            }

            statement.bindLong(14, pictureUpEntity.mediaType);
            if (pictureUpEntity.videoInfo == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, pictureUpEntity.videoInfo);
            }

            if (pictureUpEntity.photoNumber == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, pictureUpEntity.photoNumber);
            }

            // This position must stay pictureId; any other value would make the update target the
            // row with that other id.
            statement.bindLong(17, pictureUpEntity.pictureId);
         }
         
      };
      this.clearByFileNameStatement = new SharedSQLiteStatement(compFile) {
         @Override
         public String createQuery() {
            // Matches on file_name only, so every row sharing that name is removed.
            return "DELETE FROM picture_up_table WHERE file_name = ?";
         }
      };
      this.clearAllStatement = new SharedSQLiteStatement(compFile) {
         @Override
         public String createQuery() {
            // With no WHERE clause, this removes every row of the table.
            return "DELETE FROM picture_up_table";
         }
      };
   }

   @Override
   public long insert(PictureUpEntity entity) {
      // The assertion makes Room fail fast when a suspending transaction is active. An exception
      // leaves setTransactionSuccessful unreached, so endTransaction rolls back and no row id is
      // returned.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long rowId;
      try {
         rowId = this.__insertionAdapterOfPictureUpEntity.insertAndReturnId(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return rowId;
   }

   @Override
   public long[] insertAll(List<PictureUpEntity> entities) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long[] rowIds;
      try {
         // One transaction covers the whole list, so a failure on any entity undoes all earlier
         // inserts. Ids come back in list order.
         rowIds = this.__insertionAdapterOfPictureUpEntity.insertAndReturnIdsArray(entities);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return rowIds;
   }

   @Override
   public void delete(PictureUpEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // Deletes by pictureId; an id that is not in the table changes nothing and raises no
         // error.
         this.__deletionAdapterOfPictureUpEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public int update(PictureUpEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      int updatedRows;
      try {
         // Count of changed rows as reported by handle, which is 0 when no row has this pictureId.
         updatedRows = this.__updateAdapterOfPictureUpEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return updatedRows;
   }

   // Deletes every entity in the list.
   @Override
   public void updateAll(List<PictureUpEntity> entities) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // All deletions share one transaction, so they succeed or fail together.
         this.__deletionAdapterOfPictureUpEntity.handleMultiple(entities);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public void deleteByFileName(String fileName) {
      this.__db.assertNotSuspendingTransaction();
      // The statement is acquired and bound before the transaction begins. release runs in finally
      // after endTransaction, so the shared statement is returned even when the delete throws.
      SupportSQLiteStatement statement = this.clearByFileNameStatement.acquire();
      // A null name binds SQL NULL, and file_name = NULL is never true in SQL, so nothing is
      // deleted in that case.
      if (fileName == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, fileName);
      }

      this.__db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.clearByFileNameStatement.release(statement);
      }
   }

   @Override
   public void deleteAll() {
      this.__db.assertNotSuspendingTransaction();
      // Same acquire, execute, release order as deleteByFileName, with nothing to bind.
      SupportSQLiteStatement statement = this.clearAllStatement.acquire();
      this.__db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         // executeUpdateDelete reports how many rows were removed, and this method discards that
         // count.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.clearAllStatement.release(statement);
      }
   }

   @Override
   public List<PictureUpEntity> getAll() {
      // Rows come back in descending order of the time column. The 0 is the number of bind
      // arguments this query takes; the query object comes from a pool and goes back through
      // release in finally.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM picture_up_table ORDER BY time DESC", 0);
      this.__db.assertNotSuspendingTransaction();
      // false tells DBUtil not to copy the cursor into memory first, and null passes no
      // cancellation signal.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      List<PictureUpEntity> result;
      try {
         // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if the
         // result lacks a column, so a table missing any of these sixteen columns fails the whole
         // read instead of yielding partial entities.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
         int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
         int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
         int locationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
         int latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
         int lngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lng");
         int screenTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "screen_type");
         int uploadSucceedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_succeed");
         int locationTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location_type");
         int hdEnableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHDEnable");
         int userCommentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userComment");
         int sourceFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source_file_path");
         int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
         int videoInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoInfo");
         int photoNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoNumber");
         // Sized to the row count up front; an empty table gives an empty list, never null.
         ArrayList<PictureUpEntity> entities = new ArrayList<>(cursor.getCount());

         while (cursor.moveToNext()) {
            // Each row gets a new entity, filled field for field in the same order as the insert
            // binds them.
            PictureUpEntity entity = new PictureUpEntity();
            entity.pictureId = cursor.getInt(idIndex);
            entity.fileName = cursor.getString(fileNameIndex);
            entity.filePath = cursor.getString(filePathIndex);
            entity.time = cursor.getString(timeIndex);
            entity.location = cursor.getString(locationIndex);
            entity.latitude = cursor.getString(latIndex);
            entity.longitude = cursor.getString(lngIndex);
            entity.screenType = cursor.getString(screenTypeIndex);
            // The four integer fields are read with getInt and every other column with getString,
            // matching how the adapters bind them.
            entity.uploadSucceed = cursor.getInt(uploadSucceedIndex);
            entity.locationType = cursor.getInt(locationTypeIndex);
            entity.isHDEnable = cursor.getInt(hdEnableIndex);
            entity.userComment = cursor.getString(userCommentIndex);
            entity.sourceFilePath = cursor.getString(sourceFilePathIndex);
            entity.mediaType = cursor.getInt(mediaTypeIndex);
            entity.videoInfo = cursor.getString(videoInfoIndex);
            entity.photoNumber = cursor.getString(photoNumberIndex);
            entities.add(entity);
         }

         result = entities;
      } finally {
         // Closing the cursor and releasing the query run even when a column lookup throws, so
         // neither is left open.
         cursor.close();
         query.release();
      }

      return result;
   }

   @Override
   public PictureUpEntity getByFileName(String fileName) {
      // ORDER BY id DESC together with moveToFirst picks the matching row with the largest id:
      // rows 3 and 7 with the same file name give row 7.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from picture_up_table WHERE file_name = ? ORDER BY id DESC", 1);
      // A null name binds SQL NULL, which no row equals, so the method then returns null.
      if (fileName == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, fileName);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      PictureUpEntity entity;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
         int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
         int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
         int locationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
         int latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
         int lngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lng");
         int screenTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "screen_type");
         int uploadSucceedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_succeed");
         int locationTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location_type");
         int hdEnableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHDEnable");
         int userCommentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userComment");
         int sourceFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source_file_path");
         int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
         int videoInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoInfo");
         int photoNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoNumber");
         // Only the first row is read; with no match the method returns null instead of throwing.
         if (cursor.moveToFirst()) {
            entity = new PictureUpEntity();
            entity.pictureId = cursor.getInt(idIndex);
            entity.fileName = cursor.getString(fileNameIndex);
            entity.filePath = cursor.getString(filePathIndex);
            entity.time = cursor.getString(timeIndex);
            entity.location = cursor.getString(locationIndex);
            entity.latitude = cursor.getString(latIndex);
            entity.longitude = cursor.getString(lngIndex);
            entity.screenType = cursor.getString(screenTypeIndex);
            entity.uploadSucceed = cursor.getInt(uploadSucceedIndex);
            entity.locationType = cursor.getInt(locationTypeIndex);
            entity.isHDEnable = cursor.getInt(hdEnableIndex);
            entity.userComment = cursor.getString(userCommentIndex);
            entity.sourceFilePath = cursor.getString(sourceFilePathIndex);
            entity.mediaType = cursor.getInt(mediaTypeIndex);
            entity.videoInfo = cursor.getString(videoInfoIndex);
            entity.photoNumber = cursor.getString(photoNumberIndex);
         } else {
            entity = null;
         }
      } finally {
         cursor.close();
         query.release();
      }

      // The result is null when no row matched, so callers must check it before use.
      return entity;
   }

   @Override
   public PictureUpEntity getBySourceFilePath(String sourceFilePath) {
      // Same selection rule as getByFileName, keyed on source_file_path: of several matches, the
      // one with the largest id is returned.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from picture_up_table WHERE source_file_path = ? ORDER BY id DESC", 1);
      if (sourceFilePath == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, sourceFilePath);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      PictureUpEntity entity;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
         int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
         int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
         int locationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location");
         int latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
         int lngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lng");
         int screenTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "screen_type");
         int uploadSucceedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_succeed");
         int locationTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "location_type");
         int hdEnableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHDEnable");
         int userCommentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userComment");
         int sourceFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source_file_path");
         int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediaType");
         int videoInfoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "videoInfo");
         int photoNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoNumber");
         // No match, or a null path bound as SQL NULL, leaves entity null.
         if (cursor.moveToFirst()) {
            entity = new PictureUpEntity();
            entity.pictureId = cursor.getInt(idIndex);
            entity.fileName = cursor.getString(fileNameIndex);
            entity.filePath = cursor.getString(filePathIndex);
            entity.time = cursor.getString(timeIndex);
            entity.location = cursor.getString(locationIndex);
            entity.latitude = cursor.getString(latIndex);
            entity.longitude = cursor.getString(lngIndex);
            entity.screenType = cursor.getString(screenTypeIndex);
            entity.uploadSucceed = cursor.getInt(uploadSucceedIndex);
            entity.locationType = cursor.getInt(locationTypeIndex);
            entity.isHDEnable = cursor.getInt(hdEnableIndex);
            entity.userComment = cursor.getString(userCommentIndex);
            entity.sourceFilePath = cursor.getString(sourceFilePathIndex);
            entity.mediaType = cursor.getInt(mediaTypeIndex);
            entity.videoInfo = cursor.getString(videoInfoIndex);
            entity.photoNumber = cursor.getString(photoNumberIndex);
         } else {
            entity = null;
         }
      } finally {
         // Cleanup mirrors getAll, so the pooled query is returned on every path.
         cursor.close();
         query.release();
      }

      return entity;
   }
}
