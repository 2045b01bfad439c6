/*
 * Emits the stored custom POIs once as type 1 entries, giving rows without a content id a random
 * one and saving it back through the DAO. A row named lockLocation whose watermarkId differs from
 * the custom_loc_poi string is deleted by name and left out. A failed read emits an empty list,
 * and ObservableCreate turns an exception from update or delete into onError.
 */
package com.calvelin.xcamera.ui.bottomsheet.location

import com.calvelin.android.framework.log.StoreLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.MixedPoiInfo
import com.calvelin.xcamera.room.dao.CustomPoiDao
import com.calvelin.xcamera.room.entity.WaterMarkEntity
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.UUID

class CustomPoiLoader(private val lockLocation: String) : ObservableOnSubscribe<ArrayList<MixedPoiInfo>> {
    override fun subscribe(emitter: ObservableEmitter<ArrayList<MixedPoiInfo>>) {
        var customPois: List<WaterMarkEntity> = ArrayList()
        val tempList = ArrayList<MixedPoiInfo>()
        try {

            customPois = StoreLocator.getService(CustomPoiDao::class.java)
                    .getAll()
        } catch (e: Exception) {
        }

        if (!customPois.isNullOrEmpty()) {
            for (poi in customPois) {
                if (poi.content.isNullOrEmpty()) {
                    poi.content = UUID.randomUUID().toString()
                    StoreLocator.getService(CustomPoiDao::class.java).update(poi)
                }

                // Example: with lockLocation "Gate", a stored "Gate" row carrying another
                // watermarkId is removed, while one carrying that string is kept.
                if (poi.groupName == lockLocation && poi.watermarkId != UiUtils.getString(R.string.custom_loc_poi)) {
                    StoreLocator.getService(CustomPoiDao::class.java).deleteByPoiName(lockLocation)
                } else {
                    tempList.add(MixedPoiInfo(poi.groupName, poi.watermarkId,
                            "", "", "", 1, poi.content))
                }
            }
        }

        emitter.onNext(tempList)
    }
}
