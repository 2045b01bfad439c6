/*
 * Loads the watermark entity named by a WaterMarkChange from the WatermarkDao, or creates one if
 * none is stored, then hands it to WaterMarkManager.applyTheme. It runs when the Observable built
 * in WaterMarkManager.buildWaterMark is subscribed. It never calls onNext, so the entity reaches
 * callers only through the consumer given to applyTheme, and the stream just completes.
 */
package com.calvelin.xcamera.watermark

import com.calvelin.android.framework.log.StoreLocator
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.room.dao.WatermarkDao
import com.calvelin.xcamera.watermark.bean.WaterMarkEntity
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class WaterMarkEmitter(val waterMarkChange: WaterMarkChange, val consumer: Consumer<WaterMarkEntity>?) : ObservableOnSubscribe<WaterMarkEntity> {
    override fun subscribe(emitter: ObservableEmitter<WaterMarkEntity>) {
        // The DAO lookup is keyed by waterMarkId even though the method is findByName.
        val entity = StoreLocator.getService(WatermarkDao::class.java).findByName(waterMarkChange.waterMarkId)
        entity?.run {
            // A stored entity with null or blank content is given the change's id as content
            // before the log line and applyTheme read it.
            if (content.isNullOrBlank()) {
                content = waterMarkChange.waterMarkId
            }
        }
        // Group changes use model 3, which applyTheme uses to start the id50 theme, time and
        // location cells disabled; other changes use model 1.
        val model = if (waterMarkChange.groupWaterMark) 3 else 1
        Logger.instance.logInfo("devLog","buildData: id:${waterMarkChange.waterMarkId}  entityId:${entity?.content} entity:$entity")
        // A new entity gets initEntityDate true so applyTheme builds its cells; a stored one gets
        // false so its saved cells are kept and only refreshed.
        if (null == entity) {
            WaterMarkEntity().apply {
                layoutKey = waterMarkChange.waterMarkName
                content = waterMarkChange.waterMarkId ?: ""
                WaterMarkManager.applyTheme(this, true, model, consumer)
            }
        } else {
            WaterMarkManager.applyTheme(entity, false, model, consumer)
        }
        // Completion is signalled after applyTheme has already called the consumer.
        emitter.onComplete()
    }
}
