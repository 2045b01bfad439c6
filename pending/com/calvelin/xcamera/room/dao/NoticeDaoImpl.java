package com.calvelin.xcamera.room.dao;

import androidx.h.a.f;
import androidx.room.RoomDatabase;
import androidx.room.b_2;
import androidx.room.c;
import androidx.room.o;
import com.calvelin.xcamera.room.entity.HomeNoticeEntity;
import com.calvelin.xcamera.room.entity.ToviewBean;

import java.util.List;

/**
 * DAO over `home_notice_table`. Each write builds its SQL text and binds HomeNoticeEntity fields
 * by 1-based placeholder index, so the index order must track the column lists.
 */
public final class NoticeDaoImpl implements TagDao {
   private final RoomDatabase __db;
   private final c<HomeNoticeEntity> __insertionAdapterOfHomeNoticeEntity;
   private final b_2<HomeNoticeEntity> __deletionAdapterOfHomeNoticeEntity;
   private final b_2<HomeNoticeEntity> __updateAdapterOfHomeNoticeEntity;
   private final o __preparedStmtOfDeleteByKey;
   private final o __preparedStmtOfDeleteAll;

   public NoticeDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfHomeNoticeEntity = new c<HomeNoticeEntity>(__db) {
         @Override
         public String a() {
            // Column names differ from field names: noticeId goes to `id`, type to `type_notice`,
            // content to `content_notice`, and the embedded toview fields go to `type`, `subtype`
            // and `content`. A row whose id already exists is replaced, not rejected.
            return "INSERT OR REPLACE INTO `home_notice_table` (`id`,`type_notice`,`timestamp`,`title`,`content_notice`,`groupColor`,`groupName`,`type`,`subtype`,`content`) VALUES (?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void a(f statement, HomeNoticeEntity value) {
            if (value.noticeId == null) {
               statement.a(1);
            } else {
               statement.a(1, value.noticeId);
            }

            // Unlike every other field bound in this method, type has no null branch.
            statement.a(2, value.type);
            if (value.timestamp == null) {
               statement.a(3);
            } else {
               statement.a(3, value.timestamp);
            }

            if (value.title == null) {
               statement.a(4);
            } else {
               statement.a(4, value.title);
            }

            if (value.content == null) {
               statement.a(5);
            } else {
               statement.a(5, value.content);
            }

            if (value.groupColor == null) {
               statement.a(6);
            } else {
               statement.a(6, value.groupColor);
            }

            if (value.groupName == null) {
               statement.a(7);
            } else {
               statement.a(7, value.groupName);
            }

            // The three toview columns are flattened into the same row. A null toview fills
            // indexes 8 to 10 the same way a null field does.
            ToviewBean _tmpToview = value.toview;
            if (_tmpToview != null) {
               if (_tmpToview.type == null) {
                  statement.a(8);
               } else {
                  statement.a(8, _tmpToview.type);
               }

               if (_tmpToview.subtype == null) {
                  statement.a(9);
               } else {
                  statement.a(9, _tmpToview.subtype);
               }

               if (_tmpToview.content == null) {
                  statement.a(10);
               } else {
                  statement.a(10, _tmpToview.content);
               }
            } else {
               statement.a(8);
               statement.a(9);
               statement.a(10);
            }

         }
      };
      this.__deletionAdapterOfHomeNoticeEntity = new b_2<HomeNoticeEntity>(__db) {
         @Override
         public String a() {
            return "DELETE FROM `home_notice_table` WHERE `id` = ?";
         }

         @Override
         public void a(f statement, HomeNoticeEntity value) {
            if (value.noticeId == null) {
               statement.a(1);
            } else {
               statement.a(1, value.noticeId);
            }

         }
      };
      this.__updateAdapterOfHomeNoticeEntity = new b_2<HomeNoticeEntity>(__db) {
         @Override
         public String a() {
            // With OR REPLACE, a new value that clashes with a unique constraint on another row
            // removes that other row instead of failing.
            return "UPDATE OR REPLACE `home_notice_table` SET `id` = ?,`type_notice` = ?,`timestamp` = ?,`title` = ?,`content_notice` = ?,`groupColor` = ?,`groupName` = ?,`type` = ?,`subtype` = ?,`content` = ? WHERE `id` = ?";
         }

         @Override
         public void a(f statement, HomeNoticeEntity value) {
            // noticeId is bound twice, at 1 for SET and at 11 for WHERE, so the row keeps its id.
            if (value.noticeId == null) {
               statement.a(1);
            } else {
               statement.a(1, value.noticeId);
            }

            statement.a(2, value.type);
            if (value.timestamp == null) {
               statement.a(3);
            } else {
               statement.a(3, value.timestamp);
            }

            if (value.title == null) {
               statement.a(4);
            } else {
               statement.a(4, value.title);
            }

            if (value.content == null) {
               statement.a(5);
            } else {
               statement.a(5, value.content);
            }

            if (value.groupColor == null) {
               statement.a(6);
            } else {
               statement.a(6, value.groupColor);
            }

            if (value.groupName == null) {
               statement.a(7);
            } else {
               statement.a(7, value.groupName);
            }

            ToviewBean _tmpToview = value.toview;
            if (_tmpToview != null) {
               if (_tmpToview.type == null) {
                  statement.a(8);
               } else {
                  statement.a(8, _tmpToview.type);
               }

               if (_tmpToview.subtype == null) {
                  statement.a(9);
               } else {
                  statement.a(9, _tmpToview.subtype);
               }

               if (_tmpToview.content == null) {
                  statement.a(10);
               } else {
                  statement.a(10, _tmpToview.content);
               }
            } else {
               statement.a(8);
               statement.a(9);
               statement.a(10);
            }

            // WHERE `id` = ?
            if (value.noticeId == null) {
               statement.a(11);
            } else {
               statement.a(11, value.noticeId);
            }

         }
      };
      this.__preparedStmtOfDeleteByKey = new o(__db) {
         @Override
         public String a() {
            // Unlike the adapters, this query takes the key string directly, so no entity is
            // needed to delete a row.
            return "DELETE FROM home_notice_table where id = ?";
         }
      };
      this.__preparedStmtOfDeleteAll = new o(__db) {
         @Override
         public String a() {
            return "DELETE FROM home_notice_table";
         }
      };
   }

   @Override
   public long insert(HomeNoticeEntity obj) {
      // j() runs only when the adapter call returns normally. h() runs in the finally block
      // whether or not that call throws. The other write methods repeat this order.
      this.__db.f();
      this.__db.g();

      long rowId;
      try {
         rowId = this.__insertionAdapterOfHomeNoticeEntity.a(obj);
         this.__db.j();
      } finally {
         this.__db.h();
      }

      return rowId;
   }

   @Override
   public long[] insertAll(List<HomeNoticeEntity> list) {
      this.__db.f();
      this.__db.g();

      long[] rowIds;
      try {
         rowIds = this.__insertionAdapterOfHomeNoticeEntity.a(list);
         this.__db.j();
      } finally {
         this.__db.h();
      }

      return rowIds;
   }

   public void delete(HomeNoticeEntity obj) {
      this.__db.f();
      this.__db.g();

      try {
         this.__deletionAdapterOfHomeNoticeEntity.a(obj);
         this.__db.j();
      } finally {
         this.__db.h();
      }

   }

   @Override
   public void updateAll(List<HomeNoticeEntity> entityList) {
      this.__db.f();
      this.__db.g();

      try {
         this.__deletionAdapterOfHomeNoticeEntity.a(entityList);
         this.__db.j();
      } finally {
         this.__db.h();
      }

   }

   public int update(HomeNoticeEntity obj) {
      this.__db.f();
      this.__db.g();

      int updatedRows;
      try {
         updatedRows = this.__updateAdapterOfHomeNoticeEntity.a(obj) + 0;
         this.__db.j();
      } finally {
         this.__db.h();
      }

      return updatedRows;
   }

   @Override
   public void deleteByKey(String entityKey) {
      this.__db.f();
      // The key is bound before g() runs. A null key takes the one-argument form, as null entity
      // fields do.
      f _stmt = this.__preparedStmtOfDeleteByKey.c();
      if (entityKey == null) {
         _stmt.a(1);
      } else {
         _stmt.a(1, entityKey);
      }

      this.__db.g();

      try {
         _stmt.a();
         this.__db.j();
      } finally {
         this.__db.h();
         // The statement from c() is passed back to the same holder in finally, so this also
         // happens when execution throws.
         this.__preparedStmtOfDeleteByKey.a(_stmt);
      }

   }

   @Override
   public void deleteAll() {
      this.__db.f();
      f _stmt = this.__preparedStmtOfDeleteAll.c();
      this.__db.g();

      try {
         _stmt.a();
         this.__db.j();
      } finally {
         this.__db.h();
         this.__preparedStmtOfDeleteAll.a(_stmt);
      }

   }
}
