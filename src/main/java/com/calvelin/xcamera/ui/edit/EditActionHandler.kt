/*
 * Routes the video edit screen's button and dialog callbacks to the hosting VideoEditFragment and
 * its EditActivity, and reports analytics for most actions. Each handler reads the current
 * watermark state from PrefsStore, then either opens a sheet, dialog or activity, or calls back
 * into the fragment to save, finish, or show the watermark or filter views. Several handlers first
 * drop repeated taps through CommonUtils.ClickGuard. The handler keeps no state of its own; the
 * dialog built in showBabyDialog is stored on fragment.customDialog and shown from there.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.android.framework.log.StoreLocator
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.datawrap.AutoTakePicNumBean
import com.calvelin.xcamera.room.dao.BabyInfoDao
import com.calvelin.xcamera.ui.bottomsheet.babyform.BabyFormFragment
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.groupwatermark.edit.EditGroupWatermarkBottomSheetFragment
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.watermark.babywmedit.BabyWatermarkEditActivity
import com.calvelin.xcamera.ui.widget.customdialog.TakeNumberDialog
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.WatermarkBabyUtil
import com.calvelin.xcamera.util.showAlert
import com.calvelin.xcamera.watermark.BabyWatermarkHelper
import xhey.com.common.utils.CommonUtils

/**
 * Holds only the fragment, so every call reads the activity, context and view model through it at
 * call time.
 */
class EditActionHandler(private val fragment: VideoEditFragment) : EditActionListener {

    /**
     * Checks run in order: building watermarks go to BabyWatermarkHelper, non-baby watermarks
     * stop, more than one stored baby opens a chooser sheet, and zero or one baby starts the add
     * flow. For example, two stored babies open BabyFormFragment, while one opens the edit
     * activity or the dialog.
     */
    override fun onPreviewClick() {
        val ctx = fragment.context ?: return
        if (CommonUtils.ClickGuard.isFastClick()) return
        if (WatermarkBabyUtil.isBuildingWatermark(PrefsStore.getWaterMarkName(), ctx)) {
            BabyWatermarkHelper.selectWatermark(PrefsStore.getWaterMarkName(), ctx as BaseActivity)
            return
        }
        if (!WatermarkBabyUtil.isBabyWatermark(PrefsStore.getWaterMarkName(), ctx)) return
        val dbHelper = StoreLocator.getService(BabyInfoDao::class.java)
        val babyArray = dbHelper.all
        // A null list is handled like an empty one and falls into the first-add branch.
        if (babyArray != null && babyArray.size > 1) {
            val fm = fragment.activity?.supportFragmentManager ?: return
            // The same tag both finds an existing sheet and names the new one in show(), so an
            // already added sheet leaves fragmentDialog null and no second sheet opens.
            val fragmentDialog = if (fm.findFragmentByTag("tagbabychoose") == null) BabyFormFragment() else null
            if (fragmentDialog == null || fragmentDialog.isVisible) {
                return
            }
            if (fragment.activity!!.isFinishing) {
                return
            }
            fragmentDialog!!.show(fragment.activity!!.supportFragmentManager, "tagbabychoose")
            // The reported count is the number of stored babies, which is always above 1 in this
            // branch.
            EventReporter.reportBabyWatermarkSwitch(babyArray.size)
        } else {
            EventReporter.reportBabyWatermarkAdd("first_add")
            // Two-or-three baby watermarks are edited in a full activity, and all others in a
            // dialog on EditActivity.
            if (WatermarkBabyUtil.isBabyTwoOrThreeWatermark(PrefsStore.getWaterMarkName(), ctx)) {
                BabyWatermarkEditActivity.open(fragment.activity, true)
            } else {
                (fragment.activity as EditActivity).showNewBabyInfoEditDialog()
            }
        }
    }

    /**
     * These three listener callbacks are no-ops in this handler.
     */
    override fun onAuxiliaryAction() {}

    override fun onSecondaryAction() {}

    override fun onExtraAction() {}

    /**
     * Because let is inline, each return inside it leaves showBabyDialog itself, so a missing
     * canvas or number item also skips the final show().
     */
    override fun showBabyDialog() {
        fragment.activity?.let { activity ->
            val groupId = PrefsStore.getCloudWaterMarkId()
            // Group id "20" takes the selected project watermark; any other id is read from
            // WatermarkDataProcessor. A null canvas or no item 400 returns without showing a
            // dialog.
            val canvas = if (groupId == "20") {
                WaterMarkUtil.getSelectedProjectWaterMark()
            } else {
                WatermarkDataProcessor.getInstance().readWatermark(groupId)
            } ?: return
            // 400 is the id of the auto-increment number item
            val textElement = canvas.items.firstOrNull { it.id == 400 } ?: return
            val textContent = textElement.content
            // The dialog's limit is the current text length, so content "007" gives a maximum of
            // 3.
            val maxLength = textElement.content.length
            val isShowRedPoint = PrefsStore.isClickedWatermarkEdit(canvas.base_id, canvas.id)
            val autoTakePicNumBean = AutoTakePicNumBean(textContent, maxLength, isShowRedPoint)
            val takeNumberDialog = TakeNumberDialog(activity, autoTakePicNumBean)
            fragment.customDialog = takeNumberDialog
            // On confirm, the new text is written into the same canvas item and the whole canvas
            // is saved back. The clicked flag is then stored for this base_id and id pair, and
            // "key_number_auto_plus" is set true under the process lifecycle.
            takeNumberDialog.setResultCallback { newNumberText: String, clicked: Boolean ->
                textElement.content = newNumberText
                WatermarkDataProcessor.getInstance().saveWatermark(canvas)
                PrefsStore.setWatermarkEditClicked(canvas.base_id, canvas.id, clicked)
                DataStores.put("key_number_auto_plus", ProcessLifecycleOwner.get(), Boolean::class.java, true)
            }
        }
        fragment.customDialog?.show()
    }

    override fun onWatermarkButtonClick() {
        if (CommonUtils.ClickGuard.isFastClick()) return
        EditAnalytics.reportPhotoVideoClick("watermarkButton", 1, fragment.eventSource)
        fragment.update("onWatermarkBtnClick")
        fragment.isFilterSwiping = false
        // This cast throws if the fragment's view model is of any other type.
        val vm = fragment.viewModel as EditFragmentViewModel
        // A null value is not equal to false, so the red dot is cleared and persisted only when
        // the LiveData explicitly holds false.
        if (vm.redDotOverWaterMarkClicked.value == false) {
            PrefsStore.setEditWaterMarkIconClicked(true)
            vm.redDotOverWaterMarkClicked.setValue(true)
        }
        // The animation flag and the distance are set before the view is shown with true, unlike
        // onWatermarkClick, which passes false.
        vm.waterMarkViewAnimation.value = true
        fragment.computeAnimDistance()
        fragment.showWaterMarkView(true)
    }

    /**
     * Saving is blocked while the selected group watermark has an unfilled required field. In that
     * case it opens the group edit sheet, shows an alert, logs the group id with stopPlace
     * "editVideo", and returns before saveVideo.
     */
    override fun onSaveClick() {
        EditAnalytics.reportPhotoVideoClick("save", 1, fragment.eventSource)
        if (fragment.activity == null) {
            return
        }
        val settings = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
        if (settings != null && settings.hasUnfilledRequiredField()) {
            EditGroupWatermarkBottomSheetFragment.show(fragment.childFragmentManager, null)
            fragment.showAlert("填完必填项才可\n拍摄")
            val groupID = settings.groupId
            val logService = ServiceLocator.getInstance(LogService::class.java)
            val params = JsonHelper.JsonBuilder().json
            params.put("groupID", groupID)
            params.put("stopPlace", "editVideo")
            logService.logEvent("shoot_save_stop_by_required_content", params)
            return
        }
        EventReporter.reportEditPhotoVideo("save_click", 1)
        fragment.saveVideo()
    }

    override fun onCancelClick() {
        EditAnalytics.reportPhotoVideoClick("cancel", 1, fragment.eventSource)
        EventReporter.reportEditPhotoVideo("cancel_click", 1)
        // The edit fragment is finished first, and then its host activity.
        fragment.finishEditFragment()
        (fragment.activity as EditActivity).finish()
    }

    override fun onWatermarkClick() {
        // Uses a 1000 ms tap window here and in onFilterClick, unlike the argument-free guard used
        // by the other handlers.
        if (CommonUtils.ClickGuard.isFastClick(1000L)) return
        EditAnalytics.reportPhotoVideoClick("watermark", 1, fragment.eventSource)
        fragment.showWaterMarkView(false)
    }

    override fun onFilterClick() {
        if (CommonUtils.ClickGuard.isFastClick(1000L)) return
        EditAnalytics.reportPhotoVideoClick("filterButton", 1, fragment.eventSource)
        (fragment.activity as EditActivity).showFilterFragment("", "")
    }
}
