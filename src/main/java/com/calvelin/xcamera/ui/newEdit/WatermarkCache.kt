/*
 * Keeps keyed string records through AlbumDao, with keys built as baseId_watermarkId_id or
 * baseId_watermarkId_custom. putValue and putTimedValue insert a record or refresh the time of an
 * existing one with the same key and content, then trim that key's rows. The lookup helpers append
 * "%" to a key before counting, so they query by key prefix.
 */
package com.calvelin.xcamera.ui.newEdit

import com.calvelin.android.framework.log.StoreLocator
import android.text.TextUtils
import com.calvelin.xcamera.room.dao.AlbumDao
import com.calvelin.xcamera.room.entity.ProjectRecordEntity

fun hasItemKey(itemKey: String): Boolean {
    return StoreLocator.getService(AlbumDao::class.java).countByKey("$itemKey%") != null
}

fun hasWatermark(baseId: String, watermarkId: String, id: Int, isCustom: Boolean): Boolean {
    return StoreLocator.getService(AlbumDao::class.java).countByKey("${buildKey(baseId, watermarkId, id, isCustom)}%") != null
}

/**
 * Example: ("b", "w", 7, false) gives "b_w_7"; with isCustom true the id is dropped, giving
 * "b_w_custom".
 */
fun buildKey(baseId: String, watermarkId: String, id: Int, isCustom: Boolean): String {
    return "${baseId}_${watermarkId}_${if (isCustom) "custom" else id.toString()}"
}

/**
 * Long.MAX_VALUE means no explicit time was given; putValue passes it.
 */
fun putTimedValue(key: String, value: String, time: Long) {

    var oldValue = StoreLocator.getService(AlbumDao::class.java).getByKey(key)
    var entity: ProjectRecordEntity? = null
    if (oldValue != null && oldValue.size > 0) {
        for (item in oldValue) {
            // If several rows match, the last one in the list is kept.
            if (TextUtils.equals(item.itemContent, value) && TextUtils.equals(item.itemKey, key)) {
                entity = item
            }
        }
    }
    if (entity != null) {
        // A newer explicit time is stored; otherwise the time becomes now when none was given, or
        // the given time even if older.
        if (time != Long.MAX_VALUE && time > entity.time) {
            entity.setTime(time)
            StoreLocator.getService(AlbumDao::class.java).update(entity)
        } else {
            entity.setTime(if (time == Long.MAX_VALUE) System.currentTimeMillis() else time)
            StoreLocator.getService(AlbumDao::class.java).update(entity)
        }
    } else {
        // Without an explicit time the new record keeps whatever time its constructor sets.
        if (time == Long.MAX_VALUE) {
            StoreLocator.getService(AlbumDao::class.java).insert(
                    ProjectRecordEntity(key, value))
        } else {
            val projectRecordEntity = ProjectRecordEntity(key, value)
            projectRecordEntity.setTime(time)
            StoreLocator.getService(AlbumDao::class.java).insert(projectRecordEntity)
        }
    }
    try {
        //查询当前值目的是获取最新的数据实例
        oldValue = StoreLocator.getService(AlbumDao::class.java).getByKey(key)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Drops rows from the end of the re-read list until 1000 remain, e.g. 1003 rows loses the last
    // three.
    while (oldValue != null && oldValue.size > 1000) {
        val removeEntity = oldValue[oldValue.size - 1]
        oldValue.remove(removeEntity)
        StoreLocator.getService(AlbumDao::class.java).delete(removeEntity)
    }
}

fun putValue(key: String, value: String) {
    putTimedValue(key, value, Long.MAX_VALUE)
}
