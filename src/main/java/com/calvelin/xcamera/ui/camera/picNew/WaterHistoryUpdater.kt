/*
 * Adds or refreshes this watermark's entry in the recent-use history each time it is invoked,
 * tagging the entry as FromWay.NORMAL.
 */
package com.calvelin.xcamera.ui.camera.picNew

import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.room.entity.UseRecentWaterMarkEntity.FromWay
import com.calvelin.xcamera.ui.watermark.WatermarkHelper.getRecentWatermarkEntity
import com.calvelin.xcamera.ui.watermark.WatermarkHelper.getWaterMarkId
import com.calvelin.xcamera.ui.watermark.WatermarkHelper.insertUseRecentWaterMark
import com.calvelin.xcamera.ui.watermark.WatermarkHelper.updateRecentWatermarkKeepType
import com.calvelin.xcamera.util.onEmpty
import com.calvelin.xcamera.util.onNotEmpty

/**
 * Implementing the function type lets an instance be passed wherever a (WatermarkContent) -> Unit
 * callback is expected. The activity is used only to reach its application for the stored choice.
 */
class WaterHistoryUpdater(private val activity: PreviewActivity) :
    (WatermarkContent) -> Unit {
    override fun invoke(watermarkContent: WatermarkContent) {
        // When nothing is stored under key_watermark_choose, the new record's use-recent flag
        // falls back to false.
        getWaterMarkId(watermarkContent).run {
            getRecentWatermarkEntity(this)
        }.onEmpty {
            // No recent record yet: insert one
            insertUseRecentWaterMark(
                watermarkContent,
                FromWay.NORMAL,
                with(LifecycleStore) { (activity.application).get<WaterMarkChange>("key_watermark_choose") }?.isFromUseRecent
                    ?: false
            )
        }.onNotEmpty {
            // Here this is the record found by the lookup.
            updateRecentWatermarkKeepType(this, FromWay.NORMAL)
        }
    }
}
