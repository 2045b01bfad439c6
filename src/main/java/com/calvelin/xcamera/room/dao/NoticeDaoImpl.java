/*
 * Writes HomeNoticeEntity rows to home_notice_table through Room. The constructor builds one
 * insertion adapter, two delete-or-update adapters and two shared statements on the given
 * database. Each public method wraps one of them in its own transaction. Entity fields map to ten
 * columns, and the three ToviewBean fields are flattened into the type, subtype and content
 * columns. Every method first checks that it is not inside a suspending transaction, then begins,
 * marks successful and ends a transaction in that order.
 */
package com.calvelin.xcamera.room.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import com.calvelin.xcamera.room.entity.HomeNoticeEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;

import java.util.List;

public final class NoticeDaoImpl implements TagDao {
   /**
    * Every adapter and shared statement is bound to this database, and all transactions in this
    * class begin and end on it.
    */
   private final RoomDatabase __db;
   /**
    * Binds all ten columns of an entity. Because the SQL is INSERT OR REPLACE, a row whose id
    * already exists is replaced instead of raising a conflict error.
    */
   private final EntityInsertionAdapter<HomeNoticeEntity> __insertionAdapterOfHomeNoticeEntity;
   /**
    * Deletes by primary key only, so noticeId is the only field it reads from the entity.
    */
   private final EntityDeletionOrUpdateAdapter<HomeNoticeEntity> __deletionAdapterOfHomeNoticeEntity;
   /**
    * Binds eleven parameters: the ten column values, then noticeId again for the WHERE clause.
    */
   private final EntityDeletionOrUpdateAdapter<HomeNoticeEntity> __updateAdapterOfHomeNoticeEntity;
   /**
    * Shared statements are reused between calls through acquire() and release() instead of being
    * prepared again for each call.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;
   private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   public NoticeDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfHomeNoticeEntity = new EntityInsertionAdapter<HomeNoticeEntity>(__db) {
         @Override
         public String createQuery() {
            // This column order fixes the bind indexes 1 to 10 used in bind(). The entity's type
            // goes to type_notice and its content to content_notice, while the plain type, subtype
            // and content columns hold the ToviewBean values.
            return "INSERT OR REPLACE INTO `home_notice_table` (`id`,`type_notice`,`timestamp`,`title`,`content_notice`,`groupColor`,`groupName`,`type`,`subtype`,`content`) VALUES (?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, HomeNoticeEntity value) {
            // Each nullable String field is split into bindNull or bindString, so a null field is
            // stored as SQL NULL.
            if (value.noticeId == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.noticeId);
            }

            // type is written with bindLong and has no null branch, so the type_notice column
            // always receives a number.
            statement.bindLong(2, value.type);
            if (value.timestamp == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.timestamp);
            }

            if (value.title == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.title);
            }

            if (value.content == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.content);
            }

            if (value.groupColor == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value.groupColor);
            }

            if (value.groupName == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.groupName);
            }

            // A null ToviewBean writes NULL into all three of its columns, so nothing from a
            // replaced row's type, subtype or content survives.
            ToviewBean _tmpToview = value.toview;
            if (_tmpToview != null) {
               if (_tmpToview.type == null) {
                  statement.bindNull(8);
               } else {
                  statement.bindString(8, _tmpToview.type);
               }

               if (_tmpToview.subtype == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, _tmpToview.subtype);
               }

               if (_tmpToview.content == null) {
                  statement.bindNull(10);
               } else {
                  statement.bindString(10, _tmpToview.content);
               }
            } else {
               statement.bindNull(8);
               statement.bindNull(9);
               statement.bindNull(10);
            }

         }
      };
      // Only the id parameter is bound and the entity's other fields are ignored, so an entity
      // with just noticeId set is enough to delete its row.
      this.__deletionAdapterOfHomeNoticeEntity = new EntityDeletionOrUpdateAdapter<HomeNoticeEntity>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `home_notice_table` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, HomeNoticeEntity value) {
            if (value.noticeId == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.noticeId);
            }

         }
      };
      this.__updateAdapterOfHomeNoticeEntity = new EntityDeletionOrUpdateAdapter<HomeNoticeEntity>(__db) {
         @Override
         public String createQuery() {
            // With UPDATE OR REPLACE, if the id being written already belonged to another row,
            // SQLite removes that row instead of failing the update.
            return "UPDATE OR REPLACE `home_notice_table` SET `id` = ?,`type_notice` = ?,`timestamp` = ?,`title` = ?,`content_notice` = ?,`groupColor` = ?,`groupName` = ?,`type` = ?,`subtype` = ?,`content` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, HomeNoticeEntity value) {
            if (value.noticeId == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.noticeId);
            }

            statement.bindLong(2, value.type);
            if (value.timestamp == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.timestamp);
            }

            if (value.title == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.title);
            }

            if (value.content == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.content);
            }

            if (value.groupColor == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value.groupColor);
            }

            if (value.groupName == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.groupName);
            }

            // This is the same flattening as in the insertion adapter, and both bind bodies must
            // stay in step with their column lists.
            ToviewBean _tmpToview = value.toview;
            if (_tmpToview != null) {
               if (_tmpToview.type == null) {
                  statement.bindNull(8);
               } else {
                  statement.bindString(8, _tmpToview.type);
               }

               if (_tmpToview.subtype == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, _tmpToview.subtype);
               }

               if (_tmpToview.content == null) {
                  statement.bindNull(10);
               } else {
                  statement.bindString(10, _tmpToview.content);
               }
            } else {
               statement.bindNull(8);
               statement.bindNull(9);
               statement.bindNull(10);
            }

            // WHERE `id` = ?
            if (value.noticeId == null) {
               // Parameter 11 repeats the noticeId from parameter 1, so the SET never moves a row
               // to a different id. A null noticeId matches no row, because id = NULL is never
               // true in SQL.
               statement.bindNull(11);
            } else {
               statement.bindString(11, value.noticeId);
            }

         }
      };
      this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Has the same effect as the deletion adapter, but takes the key directly instead of
            // an entity.
            return "DELETE FROM home_notice_table where id = ?";
         }
      };
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // With no WHERE clause, this statement clears every row of the table.
            return "DELETE FROM home_notice_table";
         }
      };
   }

   @Override
   public long insert(HomeNoticeEntity entity) {
      // setTransactionSuccessful() runs only when the adapter call returns normally.
      // endTransaction() runs in the finally block whether or not that call throws. The other write
      // methods repeat this order.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long rowId;
      try {
         // Returns the rowid that SQLite reports for the written row.
         rowId = this.__insertionAdapterOfHomeNoticeEntity.insertAndReturnId(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      // rowId is read only after the finally block. If the insert throws, the exception propagates
      // and nothing is returned.
      return rowId;
   }

   @Override
   public long[] insertAll(List<HomeNoticeEntity> list) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long[] rowIds;
      try {
         // All rows go in one transaction, so an exception on any element rolls back the earlier
         // ones too. The array holds one rowid per list element, in list order, and an empty list
         // gives an empty array.
         rowIds = this.__insertionAdapterOfHomeNoticeEntity.insertAndReturnIdsArray(list);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return rowIds;
   }

   public void delete(HomeNoticeEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // handle() returns the number of affected rows, but it is discarded here. Deleting an id
         // that does not exist is not an error.
         this.__deletionAdapterOfHomeNoticeEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void updateAll(List<HomeNoticeEntity> entityList) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__deletionAdapterOfHomeNoticeEntity.handleMultiple(entityList);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   public int update(HomeNoticeEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      int updatedRows;
      try {
         // Counts the rows matched by the entity's id, so 0 means no row had that id.
         updatedRows = this.__updateAdapterOfHomeNoticeEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return updatedRows;
   }

   @Override
   public void deleteByKey(String entityKey) {
      this.__db.assertNotSuspendingTransaction();
      // The key is bound before beginTransaction() runs. A null key takes the one-argument form, as
      // null entity fields do.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByKey.acquire();
      if (entityKey == null) {
         _stmt.bindNull(1);
      } else {
         _stmt.bindString(1, entityKey);
      }

      this.__db.beginTransaction();

      try {
         // executeUpdateDelete() returns the number of deleted rows, which this method drops.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // The statement from acquire() is passed back to the same holder in finally, so this also
         // happens when execution throws.
         this.__preparedStmtOfDeleteByKey.release(_stmt);
      }

   }

   @Override
   public void deleteAll() {
      this.__db.assertNotSuspendingTransaction();
      // Unlike deleteByKey, nothing is bound here, so the statement runs exactly as acquired.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteAll.release(_stmt);
      }

   }
}
