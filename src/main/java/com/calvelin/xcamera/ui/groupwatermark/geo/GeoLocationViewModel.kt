package com.calvelin.xcamera.ui.groupwatermark.geo

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceData
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceList
import com.calvelin.xcamera.data.model.bean.fence.GeoFenceType
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.watermark.WatermarkManager2
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import io.reactivex.Observable
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

/**
 * The places where the team watermark in use may be used: the watermark's row, the title, each
 * place of a supported fence type, and the reminder.
 */
class GeoLocationViewModel : ViewModel() {
    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()

    val items: ObservableList<Any> = ObservableArrayList()

    val fenceList = ArrayList<GeoFenceData>()

    fun requestFenceList(): Observable<BaseResponse<GeoFenceList>> {
        val watermark = WatermarkManager2.getCurrentWatermark()
        return networkService.watermarkFenceList(WorkGroupManager.getInstance().userId, watermark?.groupId ?: "", watermark?.id ?: "")
            .doOnNext { response ->
                if (BaseResponse.isOk(response) && BaseResponseData.isOk(response.data)) {
                    fenceList.clear()
                    response.data.fenceList?.filter { GeoFenceType.supportType.contains(it.fenceType) }?.let { fenceList.addAll(it) }
                    items.clear()
                    items.add(GeoWaterItem(watermark?.name ?: ""))
                    items.add(GeoTitleItem())
                    items.addAll(fenceList)
                    items.add(GeoRemindItem())
                }
            }
    }
}
