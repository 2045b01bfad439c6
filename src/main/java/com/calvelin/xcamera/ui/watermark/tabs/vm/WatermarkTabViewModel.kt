package com.calvelin.xcamera.ui.watermark.tabs.vm

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.GroupWaterMarkManagerList
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import io.reactivex.Observable
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

/**
 * The team watermarks of the group named by the screen's "group_id" extra (else the current
 * group): the rows of the manager's list, the group as last loaded, and the watermark whose page
 * (modify or place fence) is open over the list.
 */
class WatermarkTabViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    private val networkService: NetWorkServiceKt = NetWorkServiceImplKt()

    /** The watermarks, then one contact row (a String) after them. */
    val items: ObservableList<Any> = ObservableArrayList()

    private var group: GroupBean? = null

    /** The watermark the open page works on, as saved by saveWrapper. */
    var wrapper: WatermarkContentWrapper? = null
        private set

    val groupId: String
        get() = savedStateHandle.get<String>("group_id") ?: WorkGroupManager.getInstance().groupId

    fun groupBean(): GroupBean? = group

    fun saveWrapper(wrapper: WatermarkContentWrapper) {
        this.wrapper = wrapper
    }

    /** Loads the group's watermarks; a good answer replaces the rows and the group. */
    fun loadGroupList(): Observable<BaseResponse<GroupWaterMarkManagerList>> {
        return networkService.groupWatermarkManagerList(WorkGroupManager.getInstance().userId, groupId)
            .doOnNext { response ->
                if (BaseResponse.isOk(response) && BaseResponseData.isOk(response.data)) {
                    group = response.data.group
                    items.clear()
                    items.addAll(response.data.group.watermark_list)
                    items.add(CONTACT_ROW)
                }
            }
    }

    /** Sets whether the group's members may shoot only with the team's watermarks. */
    fun updateSyncEnabled(enabled: Boolean): Observable<BaseResponse<BaseResponseData>> {
        val type = if (enabled) 1 else 0
        return networkService.waterMarkTypeSet(WorkGroupManager.getInstance().userId, groupId, type)
            .doOnNext { response ->
                if (BaseResponse.isOk(response) && BaseResponseData.isOk(response.data)) {
                    group?.onlyGroupWatermark = type
                }
            }
    }

    companion object {
        private const val CONTACT_ROW = "contact"
    }
}
