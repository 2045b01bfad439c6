/*
 * Keeps up to three recently used watermark sub-items in memory, backed by RecentItemStore.
 * loadSorted fills the list from the store once, skipping hidden entries and keeping the first
 * three under the given order, newest time first by default. recordUsage and removeItem read that
 * list and write their changes to the store through insert, update and delete. Before any
 * loadSorted call the list is null, so recordUsage just inserts and removeItem does nothing.
 */
package com.calvelin.xcamera.ui.newEdit.recently

import com.calvelin.android.framework.log.StoreLocator
import com.calvelin.xcamera.util.removeFirstMatch
import java.util.Date

class RecentWatermarkCache {

    private var items: MutableList<RecentWatermarkItem>? = null

    /**
     * Later calls return the list that was already loaded.
     */
    fun loadSorted(watermarkId: String, sorter: Comparator<RecentWatermarkItem> = compareByDescending { it.time }): List<RecentWatermarkItem> {
        if (items == null) {
            items =
                StoreLocator.getService(RecentItemStore::class.java).queryByWatermarkId(watermarkId).filterNot { it.isHidden }.sortedWith(sorter).take(3).toMutableList()
        }
        return items!!
    }

    fun removeItem(watermarkId: String, itemId: Int) {
        val removedItem =
            items?.removeFirstMatch { it.watermarkId == watermarkId && it.itemId == itemId }
        removedItem?.let {
            // Ids above 1600000000 are deleted from the store; any other match is kept but marked
            // hidden, which loadSorted filters out.
            if (itemId > 1600000000) {
                StoreLocator.getService(RecentItemStore::class.java).delete(it)
            } else {
                it.isHidden = true
                StoreLocator.getService(RecentItemStore::class.java).update(it)
            }
        }
    }

    /**
     * 记录一次使用
     */
    fun recordUsage(watermarkId: String, baseId: String, itemId: Int, allowOtherSubItem: Boolean) {
        if (!isEligible(baseId, itemId, allowOtherSubItem)) {
            return
        }

        val listNow = items
        // Example: a newest cached time of 5000 and a clock reading of 4000 give 5001, so the used
        // item still sorts newest. With no list, currentTime is 0 and the clock time is used.
        val currentTime = listNow?.maxOfOrNull { item -> item.time } ?: 0
        val systemTime = Date().time
        listNow?.firstOrNull { it.watermarkId == watermarkId && it.itemId == itemId }?.let {
            it.time = maxOf(currentTime + 1, systemTime)
            it.isHidden = false
            StoreLocator.getService(RecentItemStore::class.java).update(it)
            return
        }

        if (listNow?.size == 3) {
            // clear oldest
            val oldest = listNow.minByOrNull { it.time }
            oldest?.let {
                it.isHidden = true
                StoreLocator.getService(RecentItemStore::class.java).update(it)
            }
        }

        val new = RecentWatermarkItem(watermarkId, itemId, maxOf(currentTime + 1, systemTime), false)
        StoreLocator.getService(RecentItemStore::class.java).insert(new)
    }

    /**
     * 是否适合:最近使用
     * @param baseId 基础样式ID
     * @param itemId 子样式ID
     * @param allowOtherSubItem baseId为10时 是否允许11、13以外的子样式
     */
    private fun isEligible(baseId: String, itemId: Int, allowOtherSubItem: Boolean): Boolean {

        return when {
            baseId == "10" -> {
                itemId == 11 || itemId == 13 || allowOtherSubItem
            }

            baseId == "20" -> {
                itemId in 12..22
            }

            else -> {
                false
            }
        }
    }
}
