/*
 * Saves a group watermark as a fresh copy: copyAsNewContent clones the given content under a new
 * id and group and normalizes its items. saveWatermarkContent sends that copy to the server, and
 * on success stores it locally and makes it the current selection. submitConfirmEdit instead hands
 * the copy to the content editing route without saving. Results reach observers through LiveData:
 * responseLiveData for a non-zero server status, limitReached, saveSuccess and errorLiveData.
 * saveDisposable keeps only the latest save request alive and is disposed when the ViewModel is
 * cleared.
 */
package com.calvelin.xcamera.ui.watermark.tabs.groupwatermark

import com.calvelin.android.framework.log.StoreLocator
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContentWrapper
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity
import com.calvelin.xcamera.ui.groupwatermark.WatermarkVersions
import com.calvelin.xcamera.ui.groupwatermark.route.ContentRoute
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.UUID

import xhey.com.network.model.BaseResponse

class GroupWatermarkViewModel : ViewModel() {

    val saveSuccess = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()
    val limitReached = MutableLiveData<Boolean>()
    /**
     * Carries the whole response when the server status is not 0, so the observer can read the
     * status itself.
     */
    val responseLiveData = MutableLiveData<BaseResponse<Status>>()
    private var saveDisposable: Disposable? = null
    /**
     * Only fields marked with Gson's Expose annotation are written into the JSON content.
     */
    val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    private val networkService: NetWorkServiceImplKt = NetWorkServiceImplKt()

    fun saveWatermarkContent(groupId: String, watermarkContent: WatermarkContent) {
        val newContent = copyAsNewContent(groupId, watermarkContent)
        val contentWrapper = WatermarkContentWrapper()
        contentWrapper.base_id = newContent.base_id
        contentWrapper.id = newContent.id
        contentWrapper.content = gson.toJson(newContent)
        // Sent empty; the times from the response are written into the local copy afterwards.
        contentWrapper.update_time = ""
        // Disposing the previous request first means only the most recent save can post results.
        saveDisposable?.dispose()
        saveDisposable = networkService.requestWatermarkAddEdit(WorkGroupManager.getInstance().userId, groupId, contentWrapper).subscribe({ statusBaseResponse ->
            if (statusBaseResponse.data.status != 0) {
                responseLiveData.setValue(statusBaseResponse)
            } else {
                // Status 0 is treated as success: the copy is recorded locally before any
                // preference changes.
                val recordDao: WorkGroupRecordDao = StoreLocator.getService(WorkGroupRecordDao::class.java)
                val workGroupWaterMarkEntity = WorkGroupWaterMarkEntity()
                workGroupWaterMarkEntity.setGroupId(groupId)
                workGroupWaterMarkEntity.setWaterMarkId(newContent.id)
                workGroupWaterMarkEntity.setBaseId(newContent.base_id)
                // Both update_time and createTime of the stored JSON take the server's createTime,
                // while the entity's own update time takes the response's update_time.
                newContent.update_time = statusBaseResponse.data.createTime
                newContent.createTime = statusBaseResponse.data.createTime
                workGroupWaterMarkEntity.setUpdateTime(statusBaseResponse.data.update_time)
                workGroupWaterMarkEntity.setContent(gson.toJson(newContent))
                workGroupWaterMarkEntity.setNetworkContent(gson.toJson(newContent))
                val value = recordDao.insert(workGroupWaterMarkEntity)
                val isEditMode = TodayApplication.getApplicationModel().isEditMode
                // In edit mode with base_id "21" the record is already inserted, but only
                // limitReached is posted; the group selection and preferences stay unchanged and
                // saveSuccess is not posted.
                if (isEditMode && "21" == newContent.base_id) {
                    limitReached.setValue(true)
                    return@subscribe
                }
                // These steps make the saved copy the current watermark for the group and the
                // camera.
                PrefsStore.WorkGroupSettings.setGroupId(groupId)
                PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(newContent)
                val watermarkStyleName = TodayApplication.getApplicationModel().getNameById(newContent.base_id)
                PrefsStore.setWaterMarkNameAndId(watermarkStyleName, newContent.base_id)
                WatermarkHelper.saveWatermarkChoice(watermarkStyleName, newContent.id, newContent.groupId)
                if ("50" == newContent.base_id) {
                    LegacyDataConverter.saveContentAsync(newContent)
                }
                // saveSuccess is posted only when insert returns a positive value.
                if (value > 0L) {
                    saveSuccess.setValue(true)
                }
            }
        }, Consumer { throwable ->
            errorLiveData.setValue(throwable)
        })
    }

    /**
     * Builds the same kind of entity as a successful save, but with an empty update time and
     * nothing sent or stored, then opens the content route with it.
     */
    fun submitConfirmEdit(groupId: String, watermarkContent: WatermarkContent) {
        val newContent = copyAsNewContent(groupId, watermarkContent)
        val entity = WorkGroupWaterMarkEntity()
        entity.groupId = groupId
        entity.waterMarkId = newContent.id
        entity.baseId = newContent.base_id
        entity.updateTime = ""
        entity.content = gson.toJson(newContent)
        entity.setNetworkContent(gson.toJson(newContent))
        ContentRoute.createFromEntity(groupId, "addConfirmPageEdit", entity, true).buildRoute().onCancel()
    }

    /**
     * Leaves the flow that added a shared watermark to a group: back to the camera preview, with
     * the screens opened on top of it closed.
     */
    fun exitGroupWatermark(activity: Activity) {
        val intent = Intent(activity, PreviewActivity::class.java)
        // CLEAR_TOP closes the activities above an existing PreviewActivity, and SINGLE_TOP lets
        // that instance receive the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
        activity.finish()
    }

    // Copies the content under a new id for the group, normalizing edit types and item styles and dropping item 400.
    private fun copyAsNewContent(newGroupId: String, old: WatermarkContent): WatermarkContent {
        // Every call gets a new random id, so saving the same content twice creates two separate
        // records.
        val newContent = old.clone()
        var mBaseItem: WatermarkContent.ItemsBean? = null
        newContent.id = UUID.randomUUID().toString()
        newContent.waterMarkType = 2
        newContent.groupId = newGroupId
        newContent.items?.forEach { item ->
            when (item.editType) {
                1 -> item.editType = 0
                3 -> item.editType = 2
            }
            // An item of edit type 2 with no contentEdit gets one with editType 0 and an empty
            // placeholder; otherwise any existing contentEdit is reset to editType 0.
            if (item.contentEdit == null && item.editType == 2) {
                item.contentEdit = WatermarkContent.ContentEdit().apply {
                    editType = 0
                    placeholder = ""
                }
            } else {
                item.contentEdit?.editType = 0
            }
            when (item.id) {
                // The style keeps its last two digits and moves into the 100s, e.g. 305 becomes
                // 105; item 4 does the same into the 200s (305 to 205), and item 3 maps into the
                // 500s by modulo 500 (1230 to 730).
                1 -> item.style = item.style % 100 + 100
                2 -> {
                    if (newContent.base_id != "21") {
                        // A cached index of 3 gives offset 2 and style 302, while an index of 0 or
                        // 1 gives 300; for base_id "21" the style is left unchanged.
                        val watermarkIndex = PrefsStore.getCachedWatermarkIndex()
                        val offset = if (watermarkIndex != 0) watermarkIndex - 1 else 0
                        item.style = 300 + offset
                    }
                }
                3 -> item.style = item.style % 500 + 500
                4 -> item.style = item.style % 100 + 200
                220 -> item.content = ""
                // The item is only remembered here, since removing it inside forEach would change
                // the list being iterated; if several items have id 400, only the last one is
                // removed.
                400 -> mBaseItem = item
            }
        }
        newContent.items?.let { items ->
            mBaseItem?.let {
                items.remove(it)
            }
        }
        // The version follows base_id, and createTime is the local time in milliseconds as a
        // string until a server save overwrites it.
        newContent.version = WatermarkVersions.getVersion(newContent.base_id)
        newContent.createTime = System.currentTimeMillis().toString()
        return newContent
    }

    override fun onCleared() {
        // Stops a pending save from posting to LiveData after the ViewModel is gone.
        saveDisposable?.dispose()
        super.onCleared()
    }

}
