/*
 * Loads the selected group watermark from preferences as soon as the ViewModel is built and
 * exposes it through LiveData, along with an error message and an editable flag. The flag comes
 * from the template row found by the content's group id. The screen edits the content in place,
 * and saveContent then writes it to preferences, to the matching record row and to the async
 * converter. saveRecord keeps a history of entered titles and contents under keys derived from a
 * user watermark id, with each key's list trimmed to 1000 rows.
 */
package com.calvelin.xcamera.ui.groupwatermark.edit

import com.calvelin.android.framework.log.StoreLocator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.dao.AlbumDao
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.room.entity.ProjectRecordEntity
import com.calvelin.xcamera.room.entity.TemplateInfoEntity
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter

class EditGroupWatermarkViewModel : ViewModel() {

    private val TAG: String = "EditGroupWatermarkViewModel"

    /**
     * Set only by init, when no selection is stored in preferences.
     */
    val errorLiveData = MutableLiveData<String?>()
    val contentLiveData = MutableLiveData<WatermarkContent>()

    // 是否可编辑
    val editableLiveData = MutableLiveData<Boolean>()

    /**
     * Assigned once in init and stays null when no selection exists or no template matches the
     * group id.
     */
    var currentEntity: TemplateInfoEntity? = null
        private set

    init {
        // Uses LiveData.setValue, so the ViewModel must be constructed on the main thread, and the
        // DAO lookup runs there too.
        val content = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
        if (content != null) {
            contentLiveData.value = content
            currentEntity = StoreLocator.getService(WorkGroupDao::class.java).getByGroupId(content.groupId)
            // Editable only when a template was found and its priority is 1 or 2. For example,
            // priority 3 or a missing template gives false.
            editableLiveData.value = (currentEntity != null && (currentEntity!!.priority == 1 || currentEntity!!.priority == 2))
        } else {
            errorLiveData.value = UiUtils.getString(R.string.data_error)
        }
    }


    /**
     * An item is kept when its switch is on and either its editType is 4, or its editType is 2
     * with a non-null contentEdit whose editType is 0 or 2. Id 410 is excluded in every case, and
     * an editType 2 item with a null contentEdit is dropped.
     */
    fun getSwitchableItems(watermarkContent: WatermarkContent): List<WatermarkContent.ItemsBean> {
        return watermarkContent.items.filter { item ->
            item.isSwitchStatus() && (
                    item.editType == 4 ||
                            (item.editType == 2 && item.contentEdit != null &&
                                    (item.contentEdit.editType == 0 || item.contentEdit.editType == 2)))
                    && item.id != 410
        }
    }

    // 保存水印内容，PrefsStore存一份，room存一份
    fun saveContent() {
        // Does nothing when no content was loaded.
        contentLiveData.value?.let {
            PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(it)
            // When no record row has this content's id, only the preferences copy and the
            // converter are updated.
            val item = StoreLocator.getService(WorkGroupRecordDao::class.java).getByKey(it.id)

            if (item != null) {

                // A failure in serializing or updating is logged and flushed, not rethrown, so the
                // converter call below still runs.
                try {
                    item.content = Gson().toJson(it)
                    StoreLocator.getService(WorkGroupRecordDao::class.java).update(item)
                } catch (e: Exception) {
                    Logger.instance.logDebug(
                        TAG,
                        "WorkGroupWaterMarkDao.update failed, entity:${Gson().toJson(item)}",
                        e
                    )
                    Logger.instance.flush()
                }
            }
            LegacyDataConverter.saveContentAsync(it)
        }
    }

    fun saveRecord(info: WatermarkContent.ItemsBean, keyUserWaterID: String) {
        val title = info.title
        val content = info.content
        //添加或修改自定义水印记录
        val nameKey = "${keyUserWaterID}_name"
        val contentKey = "${keyUserWaterID}_content"
        // A null or empty title or content writes nothing for that key.
        if (!title.isNullOrEmpty()) {
            upsertRecord(nameKey, title)
        }
        Logger.instance.logInfo("saveRecord","contentKey = $contentKey")
        if (!content.isNullOrEmpty()) {
            upsertRecord(contentKey, content)
        }
    }

    /**
     * 插入或更新水印记录
     */
    private fun upsertRecord(key: String, value: String) {
        var projectRecordItemList: MutableList<ProjectRecordEntity?>?
        var nameExists = false
        var itemToUpdate: ProjectRecordEntity? = null
        // Reads every history row stored under this key.
        projectRecordItemList = StoreLocator.getService(AlbumDao::class.java).getByKey(key)

        if (projectRecordItemList != null && projectRecordItemList.size > 0) {
            for (item in projectRecordItemList) {
                // A row matches only when both key and content are equal. A null element in the
                // list would throw here.
                if (item!!.itemContent == value && item.itemKey == key) {
                    // If several rows match, the last one in the list is the one updated.
                    nameExists = true
                    itemToUpdate = item
                }
            }
        }

        // A repeated value is re-timestamped rather than inserted again, so each key holds each
        // value at most once through this path.
        if (nameExists && itemToUpdate != null) {
            itemToUpdate.time = System.currentTimeMillis()
            StoreLocator.getService(AlbumDao::class.java).update(itemToUpdate)
        } else {
            StoreLocator.getService(AlbumDao::class.java).insert(ProjectRecordEntity(key, value))
        }

        // If the re-query throws, trimming works on the list read before the write.
        try {
            projectRecordItemList = StoreLocator.getService(AlbumDao::class.java).getByKey(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Removes rows from the end of the returned list until 1000 remain, so the DAO's ordering
        // decides which rows go. For example, 1003 rows lead to 3 deletions.
        while (projectRecordItemList != null && projectRecordItemList.size > 1000) {
            val item = projectRecordItemList[projectRecordItemList.size - 1]
            projectRecordItemList.remove(item)
            StoreLocator.getService(AlbumDao::class.java).delete(item)
        }
    }

    fun showItemDialog(clickItem: String, item: WatermarkContent.ItemsBean, isTitleVoiceInput: Boolean?, isContentVoiceInput: Boolean?) {
        // Note the argument order: the content voice flag comes before the title voice flag, with
        // three nulls in between.
        CommonDialogs.trackEditPageEvent(clickItem,item.id.toString(),item.title,item.content,null,null,null,isContentVoiceInput,isTitleVoiceInput)
    }

}
