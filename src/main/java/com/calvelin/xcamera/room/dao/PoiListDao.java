/*
 * Declares NotificationEntity lookups filtered by two to five string keys in several variants, a
 * lookup by user and timestamp, and deletion by three keys or by entity list.
 */
package com.calvelin.xcamera.room.dao;

import com.calvelin.android.framework.store.EntityDao;
import com.calvelin.xcamera.room.entity.NotificationEntity;

import java.util.List;

public interface PoiListDao extends EntityDao<NotificationEntity> {
   List<NotificationEntity> findByKeyPair(String key1, String key2);

   List<NotificationEntity> findByKeyTriple(String key1, String key2, String key3);

   List<NotificationEntity> findByKeyQuad(String key1, String key2, String key3, String key4);

   List<NotificationEntity> findByKeyQuint(String key1, String key2, String key3, String key4, String key5);

   List<NotificationEntity> findByKeyTripleAlt(String key1, String key2, String key3);

   /**
    * The parameters are declared as key1, key2, key4, key3, and callers pass arguments in that
    * declared order.
    */
   List<NotificationEntity> findByKeyQuadAlt(String key1, String key2, String key4, String key3);

   List<NotificationEntity> findByKeyTripleSecond(String key1, String key2, String key3);

   List<NotificationEntity> findByKeyQuadSecond(String key1, String key2, String key4, String key3);

   void deleteByKeys(String key1, String key2, String key3);

   /** The user's stored notifications with exactly this timestamp. */
   List<NotificationEntity> queryByTimestamp(String userID, String timestamp);

   /**
    * This default forwards to deleteAll, so calling updateAll on this DAO removes the given
    * entities rather than writing them. An implementation that overrides deleteAll changes
    * updateAll as well.
    */
   @Override
   default void updateAll(List<NotificationEntity> entities) {
      deleteAll(entities);
   }

   void deleteAll(List<NotificationEntity> entities);
}
