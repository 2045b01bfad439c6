package com.calvelin.xcamera.ui.edit

import com.calvelin.android.framework.log.StoreLocator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcelable
import android.text.TextUtils
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.ProgressLoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2
import com.calvelin.xcamera.binding.CameraEditBaseBinding
import com.calvelin.xcamera.binding.WatermarkCoverId54Binding
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.data.model.bean.FilterInfo
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo
import com.calvelin.xcamera.data.prefs.Prefs
import com.calvelin.xcamera.room.dao.WorkGroupDao
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao
import com.calvelin.xcamera.ui.groupwatermark.edit.EditGroupWatermarkBottomSheetFragment
import com.calvelin.xcamera.ui.newEdit.WatermarkEditFragment
import com.calvelin.xcamera.ui.watermark.CommonWaterMarkItemsActivity
import com.calvelin.xcamera.ui.watermark.WaterMarkIdGroups
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditActivity
import com.calvelin.xcamera.ui.watermark.clock.WaterFor47Activity
import com.calvelin.xcamera.ui.watermark.dianwang.DianWangActivity
import com.calvelin.xcamera.ui.watermark.lawenforce.LawEnforceActivity
import com.calvelin.xcamera.ui.watermark.realtime.RealTimeEditActivity
import com.calvelin.xcamera.ui.watermark.yuandaoeditt.YuanDaoEditActivity
import com.calvelin.xcamera.ui.watermark.zhan.ZhanActivity
import com.calvelin.xcamera.ui.dragablewmview.DragListener
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.watermark.Util.LegacyDataConverter
import com.calvelin.xcamera.watermark.Util.WatermarkEditGuard
import com.calvelin.xcamera.watermark.WaterMarkEditWidget
import com.calvelin.xcamera.watermark.WaterMarkManager
import com.calvelin.xcamera.watermark.WaterMarkViewModel2
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import java.io.IOException

class VideoEditFragment : BaseFragment2<CameraEditBaseBinding, EditFragmentViewModel>(), DragListener {

    companion object {
        /**
         * Being in the companion object, this value is shared by all instances and outlives any
         * single fragment.
         */
        private var savedIndex = 0
    }

    private var hasCustomItemsShown = false

    private var waterMarkWidget: WaterMarkEditWidget? = null

    private var loadingDialog2: ProgressLoadingDialogFragment? = null

    private var coverBinding: WatermarkCoverId54Binding? = null

    private var currentPosition: Long = 0

    private var duration: Long = 0

    private var watermarkBitmap: Bitmap? = null

    private var hasExifLocation = false

    private val tag = ""

    private var scaleRatio: Float = 0f

    private var previewOffset: Float = 0f

    private var savedText: String? = null

    private var isPrepared = false

    private var ignoreFlag = false

    private val cameraGestureListener = GestureListener()

    val waterMarks = ArrayList<WaterMark>()

    fun finishEditFragment() {
        Logger.i(tag, "finishEditFragment")
        val content = Prefs.WorkGroupSettings.getCurrentWatermarkContent()
        // Edit mode and the last location are cleared on every finish, the same reset
        // onDestroyView does.
        TodayApplication.getApplicationModel().setEditMode(false)
        TodayApplication.getApplicationModel().setLastLatLng("")
        TodayApplication.getApplicationModel().setLastAddress("")
        // A known watermark name keeps its edited content by syncing it back. Otherwise the
        // selection stored as the pending change is switched to instead.
        if (WaterMarkManager.containsMarkName(Prefs.getSelectedWaterMarkName())) {
            if (content != null) {
                LegacyDataConverter.syncContent(content)
            }
        } else {
            val change = Prefs.getWaterMarkChange()
            WatermarkHelper.switchWaterMark(change.waterMarkName, change.waterMarkId, change.groupId, change.isFromUseRecent)
        }
    }

    private fun showWaterMarkView(show: Boolean) {
        Logger.i(tag, "showWaterMarkView ...")
        // With no activity, neither branch can open anything, so the call is dropped.
        if (activity == null) {
            return
        }
        if (show) {
            viewModel.waterMarkViewAnimation.value = true
            (activity as EditActivity).showWaterMarkFragment("preview", "watermark")
        } else {
            val content = Prefs.WorkGroupSettings.getCurrentWatermarkContent()

            // With no group content and a base id in one of these groups, the editor opens here
            // and returns early. Id "47" has its own activity, so none of the name-based branches
            // below apply.
            if (content == null && (WaterMarkIdGroups.isPrimary(Prefs.getSelectedWaterMarkBaseId()) || WaterMarkIdGroups.isSingle(Prefs.getSelectedWaterMarkBaseId()) || WaterMarkIdGroups.isSecondary(Prefs.getSelectedWaterMarkBaseId()))) {
                if (Prefs.getSelectedWaterMarkBaseId() == "47") {
                    ServiceLocator.getInstance(RouterService::class.java).newRoute(WaterFor47Activity::class.java).build().start()
                } else {
                    WatermarkEditFragment.show(activity!!.supportFragmentManager, false)
                }
                return
            }
            val name = Prefs.getSelectedWaterMarkName()
            val watermarkContent = Prefs.WorkGroupSettings.getCurrentWatermarkContent()

            if (watermarkContent != null) {
                // Items with editType 1, 2 or 3 count as editable. A null item list counts as
                // none.
                val hasCustomItems = watermarkContent.items?.any { it.editType == 1 || it.editType == 2 || it.editType == 3 } ?: false
                // A group role of 1 or 2 allows editing; otherwise only watermarks with editable items open the editor
                val record = StoreLocator.getService(WorkGroupRecordDao::class.java).queryByWatermarkId(watermarkContent.id)
                // The group is looked up only when a record links this watermark to one. Without a
                // record, only hasCustomItems decides.
                val group = if (record != null) StoreLocator.getService(WorkGroupDao::class.java).queryByGroupId(record.groupId) else null
                val canEdit = if (group != null && (group.role == 1 || group.role == 2)) true else hasCustomItems
                if (canEdit) {
                    EditGroupWatermarkBottomSheetFragment.show(childFragmentManager, null)
                }
                // Group content always returns here, even when nothing opens, so it never reaches
                // the name-based dispatch below.
                return
            }

            if (TextUtils.equals(name, "water_mark_des_baby") || TextUtils.equals(name, "water_mark_des_baby_1")) {
                if (Prefs.isMultiBabyEnabled()) {
                    (activity as EditActivity).showAllBabyInfoEditDialog()
                } else {
                    (activity as EditActivity).showBabyInfoEditDialog()
                }
            } else if (TextUtils.equals(name, "water_mark_des_baby_2") || TextUtils.equals(name, "water_mark_des_baby_3")) {
                if (Prefs.isMultiBabyEnabled()) {
                    (activity as EditActivity).showAllBabyInfoEditDialog()
                } else if (TextUtils.isEmpty(Prefs.getWaterMarkBabyBirthText())) {
                    BabyWatermarkEditActivity.open(context, true)
                } else {
                    BabyWatermarkEditActivity.open(context, false)
                }
            } else if (TextUtils.equals(name, "water_mark_des_seconds")) {
                if (activity != null) {
                    RealTimeEditActivity.open(activity)
                }
            } else if (TextUtils.equals(name, "water_mark_des_travel")) {
                (activity as EditActivity).showFullInfoEditDialog(0)
            } else if (TextUtils.equals(name, "water_mark_des_yuan_dao")) {
                activity?.let {
                    YuanDaoEditActivity.start(it)
                }
            } else if (WaterMarkInfo.isShowLocationEditType(name) && !TextUtils.equals(name, "water_mark_des_check_in")) {
                (activity as EditActivity).showLocationFragment("watermark", "location")
            } else if (TextUtils.equals(name, "water_mark_des_law_enforce")) {
                LawEnforceActivity.open(activity)
            } else if (TextUtils.equals(name, "water_mark_des_44")) {
                DianWangActivity.open(activity)
            } else if (TextUtils.equals(name, "water_mark_des_45")) {
                ZhanActivity.open(activity)
            } else if (TextUtils.equals(name, "water_mark_des_46")) {
                val waterMarkContent = Prefs.getWatermarkContent("water_mark_des_46")
                val intent = Intent(context, CommonWaterMarkItemsActivity::class.java).apply {
                    // The cast picks Intent's Parcelable overload of putExtra. A null content is
                    // passed as a null extra.
                    putExtra("_water_mark_content", waterMarkContent as Parcelable?)
                    putExtra("_water_mark_title", "品牌水印")
                    putExtra("_water_mark_name", "water_mark_des_46")
                    putExtra("_water_mark_id", "46")
                }
                startActivity(intent)
            } else if (!WaterMarkManager.containsMarkName(name)) {
                ToastUtils.showCustomToast(getString(R.string.can_not_edit))
            } else {
                WatermarkEditGuard.startEditIfEnabled(activity, waterMarkWidget?.viewModel as WaterMarkViewModel2?)
            }
        }
    }

    fun setFilter(filterInfo: FilterInfo) {
        Logger.i(tag, "setFilter ...")
        viewModel.setFilter(filterInfo)
        viewModel.shutterEnable.value = true
    }

    private fun initRenderer() {
        Logger.i(tag, "initRenderer")
        val assetManager = resources.assets
        try {
            // The filter comes from an asset path. On IOException the error is only printed and
            // watermarkBitmap keeps its previous value.
            val inputStream = assetManager.open(Prefs.getSelectedFilter().path)
            watermarkBitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.i(tag, "onDestroyView ...")
        // This repeats the finishEditFragment reset and also clears the JPEG extension, so nothing
        // from this edit carries over.
        TodayApplication.getApplicationModel().setEditMode(false)
        TodayApplication.getApplicationModel().setLastLatLng("")
        TodayApplication.getApplicationModel().setLastAddress("")
        TodayApplication.getApplicationModel().setJpegExtension(null as JpegExtension?)
    }

    fun deleteMp4File(mp4Path: String?) {
        Logger.i(tag, "delMp4File, $mp4Path")
        // A null path is ignored rather than passed to FileUtil.
        if (mp4Path != null) {
            FileUtil.deleteFileByPath(mp4Path)
        }
    }

    /**
     * This stores into `duration`, which acts as the baseline for the 300 ms refresh gate in
     * updateWatermarkInEdit.
     */
    fun setLastSyncPosition(pos: Long) {
        this.duration = pos
    }

    fun updateWatermarkInEdit(pos: Long) {
        Logger.i(tag, "updateWatermarkInEdit currentPosition $pos")

        // Refresh the watermark overlay at most every 300 ms of playback
        if (pos - duration > 300) {
            activity?.runOnUiThread(Runnable {
                updateTime(pos)
                onWatermarkChanged()
                getSimpleVideoEditor().updateWatermarks(waterMarks)
                setLastSyncPosition(pos)
            })
        }
    }
}
