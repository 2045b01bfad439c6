/*
 * Handles the server reply to saving a group watermark's content. A null reply shows a data-error
 * toast, a non-zero status is passed to GroupErrorHandler, and a zero status either opens a
 * confirm dialog (edit mode with id "21") or persists the content. Persisting updates or inserts
 * the room record with the content as JSON and updates the prefs and the stored choice. It flags a
 * cover refresh when the alpha changed, then returns RESULT_OK, finishes the activity and opens
 * the finished screen.
 */
package com.calvelin.xcamera.ui.groupwatermark

import com.calvelin.android.framework.log.StoreLocator
import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.google.gson.Gson
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.data.model.bean.Status
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.room.entity.WorkGroupWaterMarkEntity
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.ratio.RatioConverter
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter

/**
 * The activity supplies groupId, alpha, pageStatus and watermarkStatus, and content is the object
 * serialized and stored.
 */
internal class SaveStatusCallback(
    val activity: SetGroupWaterMarkContentActivity,
    private val content: WatermarkContent,
) : GroupWatermarkRepository.Callback2<Status> {

    override fun onCallBack(t: Status?) = handleSaveStatus(t)

    fun handleSaveStatus(response: Status?) {
        if (response == null) {
            ToastUtils.showToastResId(R.string.data_error)
            return
        }
        if (response.status != 0) {
            GroupErrorHandler.handleGroupError(activity, response.status)
            return
        }

        // On this path saveWatermarkContent is not called here; the dialog converter receives this
        // callback instead.
        if (TodayApplication.getApplicationModel().isEditMode && TextUtils.equals(activity.waterMarkInfo.id, "21")) {
            CommonDialogs.showConfirmDialog(activity, ExitEditDialogConverter(this))
        } else saveWatermarkContent(response)
    }

    private fun saveWatermarkContent(response: Status) {
        // Records are looked up by content.id, so a second save of the same watermark updates the
        // record rather than inserting one.
        val itemDao = StoreLocator.getService(WorkGroupRecordDao::class.java)
        val existing = itemDao.getByKey(content.id)
        if (existing != null) {
            existing.updateTime = response.update_time
            // A serialization failure is swallowed, so the old JSON stays while the update time is
            // still changed and the record is still updated.
            try {
                existing.content = Gson().toJson(content)
                existing.networkContent = Gson().toJson(content)
            } catch (ignored: Exception) {
            }
            itemDao.update(existing)
        } else {
            // 保存新记录
            var entity = WorkGroupWaterMarkEntity()
            entity.groupId = activity.groupId
            entity.waterMarkId = content.id
            entity.baseId = content.base_id
            entity.updateTime = response.update_time
            entity.content = Gson().toJson(content)
            entity.networkContent = Gson().toJson(content)
            itemDao.insert(entity)
            PrefsStore.WorkGroupSettings.saveSetKeyTime(activity.groupId)
        }
        PrefsStore.WorkGroupSettings.setGroupWatermarkSelect(content)

        // The cover flag is set only when the theme exists and RatioConverter reports a change
        // between the activity's alpha and the theme's alpha for this base id.
        if (content.theme != null && RatioConverter.isValueChanged(
                content.base_id,
                activity.alpha,
                content.theme!!.alpha
            )
        ) {
            DataStores.put("pre_cover_water_mark", ProcessLifecycleOwner.get(), Boolean::class.java, true)
        }

        val defaultName = TodayApplication.getApplicationModel().getNameById(content.base_id)
        PrefsStore.setWaterMarkNameAndId(defaultName, content.base_id)
        LegacyDataConverter.saveContent(content)
        WatermarkHelper.saveWatermarkChoice(defaultName, content.id, content.groupId)
        // A "re-edit" page saves the content a second time through the async variant.
        if (TextUtils.equals(activity.pageStatus, "re-edit")) {
            LegacyDataConverter.saveContentAsync(content)
        }
        // The result is set before finish so the caller receives RESULT_OK. The finished screen is
        // labelled "modify" when watermarkStatus is 10 and "added" otherwise.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
        WaterMarkAddedToGroupFinishedActivity.open(
            activity, if (activity.watermarkStatus == 10) "modify" else "added"
        )
    }
}
