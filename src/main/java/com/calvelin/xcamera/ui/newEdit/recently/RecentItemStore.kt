/*
 * Storage access for recent watermark items, plus lookup by watermark id.
 */
package com.calvelin.xcamera.ui.newEdit.recently

import com.calvelin.android.framework.store.EntityDao

interface RecentItemStore : EntityDao<RecentWatermarkItem> {

    fun queryByWatermarkId(watermarkId: String): List<RecentWatermarkItem>
}
