/*
 * Stores and reads notification records in the notification_entity table through a Room database.
 * Writes go through adapters and shared statements built once in the constructor, and each write
 * call runs inside its own transaction that is marked successful only after the statement
 * finishes, so an exception rolls the change back. Reads bind their arguments into a pooled query,
 * walk the cursor and build one NotificationEntity per row, folding the type, subtype and content
 * columns into a nested ToviewBean. Every read closes its cursor and releases its pooled query in
 * a finally block, even when column lookup throws. Columns are resolved by name on each read, so
 * the order in which SELECT * returns them does not matter.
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

import com.calvelin.xcamera.room.entity.NotificationEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;

import java.util.ArrayList;
import java.util.List;

public final class NotificationDaoImpl implements PoiListDao {
   /**
    * The database that every adapter, shared statement and query runs on; it also supplies the
    * beginTransaction, setTransactionSuccessful and endTransaction calls that each write wraps
    * itself in.
    */
   private final RoomDatabase __db;
   /**
    * Builds its INSERT text once from createQuery and binds one entity into its eleven slots per
    * row; insert and insertAll both go through it.
    */
   private final EntityInsertionAdapter<NotificationEntity> __insertionAdapterOfNotificationEntity;
   /**
    * Deletes by primary key only, binding nothing but the entity's id, so the other fields of the
    * passed entity have no effect on which row goes.
    */
   private final EntityDeletionOrUpdateAdapter<NotificationEntity> __deletionAdapterOfNotificationEntity;
   /**
    * Rewrites all eleven columns of the row whose id matches the entity's id.
    */
   private final EntityDeletionOrUpdateAdapter<NotificationEntity> __updateAdapterOfNotificationEntity;
   /**
    * Each SharedSQLiteStatement compiles its createQuery text once and hands it out through
    * acquire; every acquire must be paired with a release so a later call can take the statement
    * again.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByUserIdAndGroupIdAndSource;
   /**
    * Deletes every row of one user, whatever its group or source.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;
   /**
    * Empties the table; its SQL takes no arguments.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   /**
    * Only builds the adapters and statement holders; the constructor runs no SQL itself.
    */
   public NotificationDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      // an id of 0 is bound as NULL so that SQLite assigns a new one
      this.__insertionAdapterOfNotificationEntity = new EntityInsertionAdapter<NotificationEntity>(__db) {
         @Override
         public String createQuery() {
            // OR REPLACE means a row whose key already exists is removed and written again, so
            // inserting an entity with a known non-zero id overwrites all of that row's columns
            // instead of failing.
            return "INSERT OR REPLACE INTO `notification_entity` (`id`,`source`,`message_title`,`message_content`,`userID`,`userHeadImage`,`groupID`,`timestamp`,`type`,`subtype`,`content`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, NotificationEntity value) {
            // The raw id goes into slot 1; the nullif in the SQL text is what turns 0 into NULL.
            statement.bindLong(1, value.notificationId);
            // Slots 2 to 8 follow the column list in createQuery: source, title into
            // message_title, content into message_content, userId into userID, userHeadImage,
            // subtitle into groupID, and timestamp.
            if (value.source == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value.source);
            }

            if (value.title == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.title);
            }

            if (value.content == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.content);
            }

            if (value.userId == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.userId);
            }

            if (value.userHeadImage == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value.userHeadImage);
            }

            // subtitle is stored in the groupID column, the column that deleteByKeys and the
            // group-filtered finders match against.
            if (value.subtitle == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.subtitle);
            }

            // The timestamp is bound as a string, so the finders' ORDER BY and the <= comparison
            // work on whatever form the caller stored it in.
            if (value.timestamp == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value.timestamp);
            }

            // The nested bean is flattened into the type, subtype and content columns of the same
            // row rather than kept anywhere else.
            ToviewBean _tmpToview = value.toview;
            if (_tmpToview != null) {
               if (_tmpToview.type == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, _tmpToview.type);
               }

               if (_tmpToview.subtype == null) {
                  statement.bindNull(10);
               } else {
                  statement.bindString(10, _tmpToview.subtype);
               }

               if (_tmpToview.content == null) {
                  statement.bindNull(11);
               } else {
                  statement.bindString(11, _tmpToview.content);
               }
            } else {
               // A missing bean writes three NULLs; a bean whose three fields are all null writes
               // the same three NULLs, and the finders turn either case back into a null toview.
               statement.bindNull(9);
               statement.bindNull(10);
               statement.bindNull(11);
            }

         }
      };
      this.__deletionAdapterOfNotificationEntity = new EntityDeletionOrUpdateAdapter<NotificationEntity>(__db) {
         @Override
         public String createQuery() {
            // A single key comparison, so an entity whose id matches no row deletes nothing and
            // raises no error.
            return "DELETE FROM `notification_entity` WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, NotificationEntity value) {
            // Slot 1 is the only placeholder in this statement.
            statement.bindLong(1, value.notificationId);
         }
      };
      // The id is both written in slot 1 and matched in slot 12 with the same value, so the update
      // never moves a row to another key.
      this.__updateAdapterOfNotificationEntity = new EntityDeletionOrUpdateAdapter<NotificationEntity>(__db) {
         @Override
         public String createQuery() {
            // OR REPLACE here means that if the new column values clash with a uniqueness
            // constraint held by some other row, that other row is removed instead of the update
            // failing.
            return "UPDATE OR REPLACE `notification_entity` SET `id` = ?,`source` = ?,`message_title` = ?,`message_content` = ?,`userID` = ?,`userHeadImage` = ?,`groupID` = ?,`timestamp` = ?,`type` = ?,`subtype` = ?,`content` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, NotificationEntity value) {
            // Slots 1 to 11 are bound exactly as in the insertion adapter, including the
            // subtitle-to-groupID mapping and the flattening of the nested bean.
            statement.bindLong(1, value.notificationId);
            if (value.source == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value.source);
            }

            if (value.title == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value.title);
            }

            if (value.content == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.content);
            }

            if (value.userId == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, value.userId);
            }

            if (value.userHeadImage == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value.userHeadImage);
            }

            if (value.subtitle == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.subtitle);
            }

            if (value.timestamp == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, value.timestamp);
            }

            ToviewBean _tmpToview = value.toview;
            if (_tmpToview != null) {
               if (_tmpToview.type == null) {
                  statement.bindNull(9);
               } else {
                  statement.bindString(9, _tmpToview.type);
               }

               if (_tmpToview.subtype == null) {
                  statement.bindNull(10);
               } else {
                  statement.bindString(10, _tmpToview.subtype);
               }

               if (_tmpToview.content == null) {
                  statement.bindNull(11);
               } else {
                  statement.bindString(11, _tmpToview.content);
               }
            } else {
               statement.bindNull(9);
               statement.bindNull(10);
               statement.bindNull(11);
            }

            // Slot 12 feeds the WHERE clause; it repeats the id from slot 1, so an entity with id
            // 0 updates only a stored row whose id is literally 0, unlike insert, which turns 0
            // into a new id.
            statement.bindLong(12, value.notificationId);
         }
      };
      // The three filters are joined with and, so a row goes only when its userID, groupID and
      // source all equal the arguments.
      this.__preparedStmtOfDeleteByUserIdAndGroupIdAndSource = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM notification_entity WHERE userID = ? and groupID = ? and source = ?";
         }
      };
      // Matches on userID alone, so rows of that user in every group and from every source are
      // removed together.
      this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM notification_entity WHERE userID = ?";
         }
      };
      // No WHERE clause at all; running it removes every notification of every user.
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM notification_entity";
         }
      };
   }

   /**
    * Checked before beginTransaction, so if Room rejects a blocking call inside a suspending
    * transaction, nothing has been opened and nothing needs ending.
    */
   @Override
   public long insert(NotificationEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long _result;
      try {
         // Returns the row id of the written row, which for an entity with id 0 is the one SQLite
         // chose; the entity's notificationId field is never written back, so a caller needing the
         // new id must use this return value.
         _result = this.__insertionAdapterOfNotificationEntity.insertAndReturnId(entity);
         // Marking success before endTransaction is what commits; if insertAndReturnId throws,
         // this line is skipped and endTransaction rolls the insert back.
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Writes the whole list in one transaction, so a failure on any element rolls back the earlier
    * ones too.
    */
   @Override
   public long[] insertAll(List<NotificationEntity> entities) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long[] _result;
      try {
         // One id per list entry, in list order; an empty list writes nothing and gives an empty
         // array.
         _result = this.__insertionAdapterOfNotificationEntity.insertAndReturnIdsArray(entities);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Removes the row with the entity's id inside its own transaction; the count of removed rows is
    * dropped, so a missing row passes silently.
    */
   public void delete(NotificationEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__deletionAdapterOfNotificationEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Every entity in the list is deleted by its id inside one transaction, so either all the
    * deletes commit or none do.
    */
   @Override
   public void deleteAll(List<NotificationEntity> entities) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // handleMultiple runs the id delete once per entity; for ids [5, 5] the first pass
         // removes row 5 and the second matches nothing, without error.
         this.__deletionAdapterOfNotificationEntity.handleMultiple(entities);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Returns how many rows the update changed: the count of rows whose id matched, and 0 when none
    * did, which lets a caller tell that the row was missing.
    */
   public int update(NotificationEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      int _result;
      try {
         // handle runs the statement for this one entity and reports its changed-row count.
         int _total = this.__updateAdapterOfNotificationEntity.handle(entity);
         this.__db.setTransactionSuccessful();
         _result = _total;
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Removes the rows of one user, one group and one source in a transaction; the same arguments
    * given to findByKeyTripleAlt select exactly the rows this call removes.
    */
   @Override
   public void deleteByKeys(String userID, String groupID, String filterSource) {
      this.__db.assertNotSuspendingTransaction();
      // acquire hands out the shared compiled statement; the release in the finally block returns
      // it even when the delete throws.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByUserIdAndGroupIdAndSource.acquire();
      // A null argument is bound as NULL, and because userID = NULL is never true in SQL, a null
      // in any of the three arguments deletes no rows.
      if (userID == null) {
         _stmt.bindNull(1);
      } else {
         _stmt.bindString(1, userID);
      }

      if (groupID == null) {
         _stmt.bindNull(2);
      } else {
         _stmt.bindString(2, groupID);
      }

      if (filterSource == null) {
         _stmt.bindNull(3);
      } else {
         _stmt.bindString(3, filterSource);
      }

      // The arguments are bound before the transaction opens; only the execution itself runs
      // inside it.
      this.__db.beginTransaction();

      try {
         // The number of deleted rows is discarded, so the caller cannot tell whether anything
         // matched.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // The statement is released only after the transaction has ended, on both the success and
         // the failure path.
         this.__preparedStmtOfDeleteByUserIdAndGroupIdAndSource.release(_stmt);
      }

   }

   /**
    * Rows of one user from one source, newest timestamp first; the row mapping below is repeated
    * in each finder, so a column change must be made in all of them and in both adapters.
    */
   @Override
   public List<NotificationEntity> findByKeyPair(String userID, String filterSource) {
      final String _sql = "SELECT * FROM notification_entity WHERE userID = ? and source = ? ORDER BY timestamp DESC ";
      // The pooled query is sized for two arguments, which must equal the number of placeholders
      // in _sql.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      if (userID == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, userID);
      }

      // As with the user filter, a null source is bound as NULL and matches no rows, not the rows
      // whose source is NULL.
      if (filterSource == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, filterSource);
      }

      // The assertion runs after binding but before the cursor opens; DBUtil.query with false and
      // null neither copies the cursor nor accepts a cancellation signal.
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<NotificationEntity> _list;
      try {
         // Columns are looked up by name, so their order in SELECT * does not matter; a missing
         // column throws IllegalArgumentException before any row is read, and the finally block
         // still cleans up.
         int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
         int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
         int _cursorIndexOfUserHeadImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImage");
         // The groupID column is read into subtitle, mirroring the write side.
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         // The name content occurs twice: message_content fills the entity's content field, while
         // the bare content column fills the nested bean, hence the 2 suffix on this index.
         int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         // Sized to the row count up front; no matching rows gives an empty list, never null.
         List<NotificationEntity> _result = new ArrayList<>(_cursor.getCount());

         while(true) {
            if (!_cursor.moveToNext()) {
               _list = _result;
               break;
            }

            ToviewBean _tmpToview;
            // The bean is rebuilt only when at least one of its three columns is non-null; for
            // type 'a' with subtype and content NULL, a bean comes back holding 'a' and two nulls.
            if (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubtype) && _cursor.isNull(_cursorIndexOfContent2)) {
               _tmpToview = null;
            } else {
               _tmpToview = new ToviewBean();
               _tmpToview.type = _cursor.getString(_cursorIndexOfType);
               _tmpToview.subtype = _cursor.getString(_cursorIndexOfSubtype);
               _tmpToview.content = _cursor.getString(_cursorIndexOfContent2);
            }

            NotificationEntity _item = new NotificationEntity();
            // The id is read with getInt even though the adapters bind it with bindLong.
            _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.userHeadImage = _cursor.getString(_cursorIndexOfUserHeadImage);
            _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.toview = _tmpToview;
            _result.add(_item);
         }
      } finally {
         // Closing the cursor and releasing the pooled query happen on every exit, including a
         // throw from column lookup, so the pool gets the query object back.
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * Rows of one user whose source equals either of the two values bound after it, newest first,
    * across every group.
    */
   @Override
   public List<NotificationEntity> findByKeyTriple(String userID, String groupID, String filterSource) {
      // The or is bracketed so the userID filter applies to both alternatives; since and binds
      // tighter than or, without the brackets a row of any user with the second value as its
      // source would match.
      final String _sql = "SELECT * FROM notification_entity WHERE userID = ? and (source = ? or source = ? )ORDER BY timestamp DESC ";
      // Three arguments, matching the three placeholders, bound in the order they appear in the
      // SQL.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      if (userID == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, userID);
      }

      if (groupID == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, groupID);
      }

      if (filterSource == null) {
         _statement.bindNull(3);
      } else {
         _statement.bindString(3, filterSource);
      }

      // As in findByKeyPair, the cursor is read in full and closed before this method returns, so
      // the list does not depend on the cursor afterwards.
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<NotificationEntity> _list;
      try {
         int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
         int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
         int _cursorIndexOfUserHeadImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImage");
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         // Each row below is turned into a new entity by the same column mapping used in
         // findByKeyPair.
         List<NotificationEntity> _result = new ArrayList<>(_cursor.getCount());

         while(true) {
            if (!_cursor.moveToNext()) {
               _list = _result;
               break;
            }

            ToviewBean _tmpToview;
            if (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubtype) && _cursor.isNull(_cursorIndexOfContent2)) {
               _tmpToview = null;
            } else {
               _tmpToview = new ToviewBean();
               _tmpToview.type = _cursor.getString(_cursorIndexOfType);
               _tmpToview.subtype = _cursor.getString(_cursorIndexOfSubtype);
               _tmpToview.content = _cursor.getString(_cursorIndexOfContent2);
            }

            NotificationEntity _item = new NotificationEntity();
            _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.userHeadImage = _cursor.getString(_cursorIndexOfUserHeadImage);
            _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.toview = _tmpToview;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * Narrows to one user and one group, then accepts either of two sources, newest timestamp
    * first.
    */
   @Override
   public List<NotificationEntity> findByKeyQuad(String userID, String groupID, String filterSource1, String filterSource2) {
      final String _sql = "SELECT * FROM notification_entity WHERE userID = ? and groupID= ? and (source = ? or source = ? )ORDER BY timestamp DESC ";
      // Four arguments: user, group, then the two source alternatives in that order.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
      if (userID == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, userID);
      }

      // A null group is bound as NULL and matches nothing, so this finder never returns rows whose
      // groupID is NULL.
      if (groupID == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, groupID);
      }

      if (filterSource1 == null) {
         _statement.bindNull(3);
      } else {
         _statement.bindString(3, filterSource1);
      }

      if (filterSource2 == null) {
         _statement.bindNull(4);
      } else {
         _statement.bindString(4, filterSource2);
      }

      // The blocking query is checked against a suspending transaction only after all four slots
      // are bound.
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<NotificationEntity> _list;
      try {
         int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
         int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
         int _cursorIndexOfUserHeadImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImage");
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         List<NotificationEntity> _result = new ArrayList<>(_cursor.getCount());

         while(true) {
            if (!_cursor.moveToNext()) {
               _list = _result;
               break;
            }

            ToviewBean _tmpToview;
            // Same all-three-NULL rule as in the other finders, so a bean with every field null
            // does not survive a round trip.
            if (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubtype) && _cursor.isNull(_cursorIndexOfContent2)) {
               _tmpToview = null;
            } else {
               _tmpToview = new ToviewBean();
               _tmpToview.type = _cursor.getString(_cursorIndexOfType);
               _tmpToview.subtype = _cursor.getString(_cursorIndexOfSubtype);
               _tmpToview.content = _cursor.getString(_cursorIndexOfContent2);
            }

            NotificationEntity _item = new NotificationEntity();
            _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.userHeadImage = _cursor.getString(_cursorIndexOfUserHeadImage);
            _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.toview = _tmpToview;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * One user across up to three sources, in any group; repeating a source in two slots is
    * harmless, and a null in a source slot just removes that alternative, because source = NULL is
    * never true.
    */
   @Override
   public List<NotificationEntity> findByKeyQuadAlt(String userID, String filterSource1, String filterSource2, String filterSource3) {
      final String _sql = "SELECT * FROM notification_entity WHERE userID = ? and (source = ? or source = ? or source = ?)ORDER BY timestamp DESC ";
      // Four slots: the user and then three source alternatives.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
      if (userID == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, userID);
      }

      if (filterSource1 == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, filterSource1);
      }

      if (filterSource2 == null) {
         _statement.bindNull(3);
      } else {
         _statement.bindString(3, filterSource2);
      }

      if (filterSource3 == null) {
         _statement.bindNull(4);
      } else {
         _statement.bindString(4, filterSource3);
      }

      // Like the other finders, this runs the query on the calling thread and waits for the
      // cursor.
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<NotificationEntity> _list;
      try {
         int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
         int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
         int _cursorIndexOfUserHeadImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImage");
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         // Newest timestamp first, as the ORDER BY in _sql sorts before the cursor is walked.
         List<NotificationEntity> _result = new ArrayList<>(_cursor.getCount());

         while(true) {
            if (!_cursor.moveToNext()) {
               _list = _result;
               break;
            }

            ToviewBean _tmpToview;
            if (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubtype) && _cursor.isNull(_cursorIndexOfContent2)) {
               _tmpToview = null;
            } else {
               _tmpToview = new ToviewBean();
               _tmpToview.type = _cursor.getString(_cursorIndexOfType);
               _tmpToview.subtype = _cursor.getString(_cursorIndexOfSubtype);
               _tmpToview.content = _cursor.getString(_cursorIndexOfContent2);
            }

            NotificationEntity _item = new NotificationEntity();
            _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.userHeadImage = _cursor.getString(_cursorIndexOfUserHeadImage);
            _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.toview = _tmpToview;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * Runs the same SQL with the same binding order as findByKeyQuad, so for the same arguments
    * both return the same rows in the same order.
    */
   @Override
   public List<NotificationEntity> findByKeyQuadSecond(String userID, String groupID, String filterSource1, String filterSource2) {
      final String _sql = "SELECT * FROM notification_entity WHERE userID = ? and groupID= ? and (source = ? or source = ? )ORDER BY timestamp DESC ";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
      if (userID == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, userID);
      }

      if (groupID == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, groupID);
      }

      if (filterSource1 == null) {
         _statement.bindNull(3);
      } else {
         _statement.bindString(3, filterSource1);
      }

      if (filterSource2 == null) {
         _statement.bindNull(4);
      } else {
         _statement.bindString(4, filterSource2);
      }

      this.__db.assertNotSuspendingTransaction();
      // The cursor is opened on the database held in __db, the same one every write in this class
      // uses.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<NotificationEntity> _list;
      try {
         int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
         int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
         int _cursorIndexOfUserHeadImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImage");
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         // An empty list comes back when no row matches the four filters.
         List<NotificationEntity> _result = new ArrayList<>(_cursor.getCount());

         while(true) {
            if (!_cursor.moveToNext()) {
               _list = _result;
               break;
            }

            ToviewBean _tmpToview;
            if (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubtype) && _cursor.isNull(_cursorIndexOfContent2)) {
               _tmpToview = null;
            } else {
               _tmpToview = new ToviewBean();
               _tmpToview.type = _cursor.getString(_cursorIndexOfType);
               _tmpToview.subtype = _cursor.getString(_cursorIndexOfSubtype);
               _tmpToview.content = _cursor.getString(_cursorIndexOfContent2);
            }

            NotificationEntity _item = new NotificationEntity();
            _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.userHeadImage = _cursor.getString(_cursorIndexOfUserHeadImage);
            _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.toview = _tmpToview;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * Like findByKeyQuad but with a third source alternative; a null in filterSourceNull is bound
    * as NULL, so that alternative then matches no rows, including rows whose source is NULL,
    * because source = NULL is never true in SQL.
    */
   @Override
   public List<NotificationEntity> findByKeyQuint(String userID, String groupID, String filterSourceNull, String filterSource1, String filterSource2) {
      final String _sql = "SELECT * FROM notification_entity WHERE userID = ? and groupID= ? and (source = ? or source = ? or source = ?)ORDER BY timestamp DESC ";
      // Five slots, bound in order: user, group, then the three source values.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
      if (userID == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, userID);
      }

      if (groupID == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, groupID);
      }

      if (filterSourceNull == null) {
         _statement.bindNull(3);
      } else {
         _statement.bindString(3, filterSourceNull);
      }

      if (filterSource1 == null) {
         _statement.bindNull(4);
      } else {
         _statement.bindString(4, filterSource1);
      }

      if (filterSource2 == null) {
         _statement.bindNull(5);
      } else {
         _statement.bindString(5, filterSource2);
      }

      this.__db.assertNotSuspendingTransaction();
      // From here on the mapping and cleanup are the same as in the finders above.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<NotificationEntity> _list;
      try {
         int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
         int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
         int _cursorIndexOfUserHeadImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImage");
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         List<NotificationEntity> _result = new ArrayList<>(_cursor.getCount());

         while(true) {
            if (!_cursor.moveToNext()) {
               _list = _result;
               break;
            }

            ToviewBean _tmpToview;
            if (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubtype) && _cursor.isNull(_cursorIndexOfContent2)) {
               _tmpToview = null;
            } else {
               _tmpToview = new ToviewBean();
               _tmpToview.type = _cursor.getString(_cursorIndexOfType);
               _tmpToview.subtype = _cursor.getString(_cursorIndexOfSubtype);
               _tmpToview.content = _cursor.getString(_cursorIndexOfContent2);
            }

            NotificationEntity _item = new NotificationEntity();
            _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.userHeadImage = _cursor.getString(_cursorIndexOfUserHeadImage);
            _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.toview = _tmpToview;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * All three filters must match: one user, one group and one source, newest first; it selects
    * exactly the rows that deleteByKeys would remove for the same arguments.
    */
   @Override
   public List<NotificationEntity> findByKeyTripleAlt(String userID, String groupID, String filterSource) {
      // The double space before and has no effect on the query.
      final String _sql = "SELECT * FROM notification_entity WHERE userID = ?  and groupID= ? and source = ? ORDER BY timestamp DESC ";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      if (userID == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, userID);
      }

      if (groupID == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, groupID);
      }

      if (filterSource == null) {
         _statement.bindNull(3);
      } else {
         _statement.bindString(3, filterSource);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<NotificationEntity> _list;
      try {
         int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
         int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
         int _cursorIndexOfUserHeadImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImage");
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         // Each matching row is copied into a new entity; the cursor is never handed to the
         // caller.
         List<NotificationEntity> _result = new ArrayList<>(_cursor.getCount());

         while(true) {
            if (!_cursor.moveToNext()) {
               _list = _result;
               break;
            }

            ToviewBean _tmpToview;
            if (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubtype) && _cursor.isNull(_cursorIndexOfContent2)) {
               _tmpToview = null;
            } else {
               _tmpToview = new ToviewBean();
               _tmpToview.type = _cursor.getString(_cursorIndexOfType);
               _tmpToview.subtype = _cursor.getString(_cursorIndexOfSubtype);
               _tmpToview.content = _cursor.getString(_cursorIndexOfContent2);
            }

            NotificationEntity _item = new NotificationEntity();
            _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.userHeadImage = _cursor.getString(_cursorIndexOfUserHeadImage);
            _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.toview = _tmpToview;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * Unlike most finders this query has no ORDER BY, so rows come back in whatever order SQLite
    * produces and callers must not rely on it.
    */
   @Override
   public List<NotificationEntity> findByKeyTripleSecond(String userID, String filterSource, String timestamp) {
      final String _sql = "SELECT * FROM notification_entity WHERE userID = ? and timestamp <= ? and source != ?";
      // Three slots, filled in the order the arguments are declared, which is also the order of
      // the placeholders in _sql.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
      if (userID == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, userID);
      }

      if (filterSource == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, filterSource);
      }

      // A NULL in any slot yields no rows, since each comparison with NULL, != included, is not
      // true in SQL.
      if (timestamp == null) {
         _statement.bindNull(3);
      } else {
         _statement.bindString(3, timestamp);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<NotificationEntity> _list;
      try {
         int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
         int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
         int _cursorIndexOfUserHeadImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImage");
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         // The result may be empty, but it is never null.
         List<NotificationEntity> _result = new ArrayList<>(_cursor.getCount());

         while(true) {
            if (!_cursor.moveToNext()) {
               _list = _result;
               break;
            }

            ToviewBean _tmpToview;
            if (_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubtype) && _cursor.isNull(_cursorIndexOfContent2)) {
               _tmpToview = null;
            } else {
               _tmpToview = new ToviewBean();
               _tmpToview.type = _cursor.getString(_cursorIndexOfType);
               _tmpToview.subtype = _cursor.getString(_cursorIndexOfSubtype);
               _tmpToview.content = _cursor.getString(_cursorIndexOfContent2);
            }

            NotificationEntity _item = new NotificationEntity();
            _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.userHeadImage = _cursor.getString(_cursorIndexOfUserHeadImage);
            _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.toview = _tmpToview;
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * Exact match on user and timestamp, with no ORDER BY, so the order among matching rows is not
    * fixed.
    */
   @Override
   public List<NotificationEntity> queryByTimestamp(String userID, String timestamp) {
      final String _sql = "SELECT * FROM notification_entity WHERE userID = ? and timestamp = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      if (userID == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, userID);
      }

      if (timestamp == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, timestamp);
      }

      this.__db.assertNotSuspendingTransaction();
      // The query runs on the calling thread after the suspending-transaction check above.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "message_title");
         int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
         int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
         int _cursorIndexOfUserHeadImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userHeadImage");
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "groupID");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
         List<NotificationEntity> _result = new ArrayList<>(_cursor.getCount());
         // A plain while loop with the return inside try behaves the same as the break-based loops
         // above: the finally block still closes the cursor and releases the query before the list
         // reaches the caller.
         while (_cursor.moveToNext()) {
            ToviewBean _tmpToview = null;
            // The same rule written as a negation: a bean is built unless type, subtype and
            // content are all NULL.
            if (!(_cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSubtype) && _cursor.isNull(_cursorIndexOfContent2))) {
               _tmpToview = new ToviewBean();
               _tmpToview.type = _cursor.getString(_cursorIndexOfType);
               _tmpToview.subtype = _cursor.getString(_cursorIndexOfSubtype);
               _tmpToview.content = _cursor.getString(_cursorIndexOfContent2);
            }

            NotificationEntity _item = new NotificationEntity();
            _item.notificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.content = _cursor.getString(_cursorIndexOfContent);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.userHeadImage = _cursor.getString(_cursorIndexOfUserHeadImage);
            _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
            _item.timestamp = _cursor.getString(_cursorIndexOfTimestamp);
            _item.toview = _tmpToview;
            _result.add(_item);
         }
         // The list is complete before it is returned, because every row was copied out of the
         // cursor before the finally block closes it.
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }
}
