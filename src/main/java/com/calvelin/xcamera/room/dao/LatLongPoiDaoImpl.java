/*
 * Persists TemplateEntity objects into the lat_long_poi_entity table for ItemDao. The constructor
 * builds insert, delete and update adapters and a time-range delete statement, all on one
 * RoomDatabase. Each public method asserts that no suspending transaction is active and begins a
 * transaction. It then runs one adapter and marks the transaction successful only if that call
 * returns, so endTransaction in finally commits on success and rolls back on an exception. The
 * adapters identify a row by the entity's status field, which is bound as the id.
 */
package com.calvelin.xcamera.room.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvelin.xcamera.room.entity.TemplateEntity;

import java.util.List;

public final class LatLongPoiDaoImpl implements ItemDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<TemplateEntity> __insertionAdapterOfDataEntity;
   private final EntityDeletionOrUpdateAdapter<TemplateEntity> __deletionAdapterOfDataEntity;
   private final EntityDeletionOrUpdateAdapter<TemplateEntity> __updateAdapterOfDataEntity;
   private final SharedSQLiteStatement clearByTimeStatement;

   public LatLongPoiDaoImpl(RoomDatabase compFile) {
      this.__db = compFile;
      this.__insertionAdapterOfDataEntity = new EntityInsertionAdapter<TemplateEntity>(compFile) {
         @Override
         public String createQuery() {
            // Fields map by position: status to id, templateId to lat_long_key, content to
            // poi_list_content and type to time_insert. An id of 0 becomes NULL through nullif, so
            // the database picks the id. OR REPLACE removes any conflicting row before the insert.
            return "INSERT OR REPLACE INTO `lat_long_poi_entity` (`id`,`lat_long_key`,`poi_list_content`,`time_insert`) VALUES (nullif(?, 0),?,?,?)";
         }

         // Null strings go through bindNull so the column stores SQL NULL, while status and type
         // are bound as integers. The four positions must stay in the column order of the query
         // above.
         @Override
         public void bind(SupportSQLiteStatement statement, TemplateEntity dataEntity) {
            statement.bindLong(1, dataEntity.status);
            if (dataEntity.templateId == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, dataEntity.templateId);
            }

            if (dataEntity.content == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, dataEntity.content);
            }

            statement.bindLong(4, dataEntity.type);
         }
         
      };
      this.__deletionAdapterOfDataEntity = new EntityDeletionOrUpdateAdapter<TemplateEntity>(compFile) {
         @Override
         public String createQuery() {
            return "DELETE FROM `lat_long_poi_entity` WHERE `id` = ?";
         }

         // Only status is bound, as the id to delete. The other fields play no part, so an entity
         // whose status matches no row deletes nothing.
         @Override
         public void bind(SupportSQLiteStatement statement, TemplateEntity dataEntity) {
            statement.bindLong(1, dataEntity.status);
         }
         
      };
      this.__updateAdapterOfDataEntity = new EntityDeletionOrUpdateAdapter<TemplateEntity>(compFile) {
         @Override
         public String createQuery() {
            // Status fills both the SET id slot and the WHERE id slot, so the row keeps its id and
            // every other column is overwritten. OR REPLACE deletes any other row the new values
            // would collide with on a unique constraint.
            return "UPDATE OR REPLACE `lat_long_poi_entity` SET `id` = ?,`lat_long_key` = ?,`poi_list_content` = ?,`time_insert` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, TemplateEntity dataEntity) {
            statement.bindLong(1, dataEntity.status);
            if (dataEntity.templateId == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, dataEntity.templateId);
            }

            if (dataEntity.content == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, dataEntity.content);
            }

            statement.bindLong(4, dataEntity.type);
            statement.bindLong(5, dataEntity.status);
         }
         
      };
      this.clearByTimeStatement = new SharedSQLiteStatement(compFile) {
         @Override
         public String createQuery() {
            // Deletes rows whose time_insert is at least the first argument or at most the second.
            // With 100 and 10, rows with 11 to 99 survive; when the first argument is not above
            // the second, every row matches.
            return "DELETE FROM lat_long_poi_entity where time_insert >= ? OR time_insert <= ?";
         }
      };
   }

   @Override
   public long insert(TemplateEntity dataEntity) {
      // Room fails this call if a suspending transaction is active. Otherwise the insert runs in
      // its own transaction and returns the row id from insertAndReturnId.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long rowId;
      try {
         rowId = this.__insertionAdapterOfDataEntity.insertAndReturnId(dataEntity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return rowId;
   }

   @Override
   public long[] insertAll(List<TemplateEntity> entities) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long[] rowIds;
      try {
         // The whole list is inserted in one transaction, so an exception on any entity rolls all
         // of them back. Ids come back in list order.
         rowIds = this.__insertionAdapterOfDataEntity.insertAndReturnIdsArray(entities);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return rowIds;
   }

   @Override
   public void delete(TemplateEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__deletionAdapterOfDataEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public int update(TemplateEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      int updatedRows;
      try {
         // handle returns the number of changed rows, which is 0 when no row has the entity's
         // status as its id.
         updatedRows = this.__updateAdapterOfDataEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return updatedRows;
   }

   // Deletes every entity in the list.
   @Override
   public void updateAll(List<TemplateEntity> entities) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // All deletions share one transaction, so one failure undoes the rest.
         this.__deletionAdapterOfDataEntity.handleMultiple(entities);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }
}
