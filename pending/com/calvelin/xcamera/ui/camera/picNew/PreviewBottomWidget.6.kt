package com.calvelin.xcamera.ui.camera.picNew

import android.text.format.DateUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.app.framework.widget.WidgetState
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.NotifiStatus
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.workspace.WorkGroupManager

/**
 * Bottom bar of the shooting preview. Each view-model field is consumed and applied on its own, so
 * a single state update can run several of the blocks below.
 */
class PreviewBottomWidget : BasePreviewWidget() {

    private val TAG = ""
    private var bottomImageView: ImageView? = null
    private var labelText: TextView? = null

    // Applies each pending view-model change to the bottom bar.
    override fun onDataChanged(t: WidgetState<*>?) {
        super.onDataChanged(t)
        // The state data must be a ShootViewModel or null; any other type throws here.
        val vm: ShootViewModel? = t?.data as ShootViewModel?
        //显示预览图
        vm?.previewIcon?.consume()?.value?.let {
            bindPreviewIcon(it)
        }
        //显示预览文件
        vm?.previewRaw?.consume()?.value?.let {
            Logger.i(TAG, "preview raw data changed")
            bindPreviewFile(it)
        }
        vm?.previewIconProgress?.consume()
        // A ratio change redoes the layout for the current mode without consuming curMode. If the
        // mode also changed, the block below still runs and lays out again.
        vm?.previewRatio?.consume()?.let {
            vm.curMode?.let { it1 -> updateModeLayout(it1) }
        }
        vm?.curMode?.consume()?.let { mode ->
            updateModeLayout(mode)
            updateShootButtonIcon()
            // A mode with no value is cached as takeType 0.
            TakePhotoTrace.putCacheValue("takeType", mode.value ?: 0)
        }

        vm?.shootStatus?.consume()?.let {
            it.value?.let { it1 ->
                Logger.fatal(TAG, "onChanged shoot status : $it1")
                onShootStatusChanged(
                    it1
                )
            }
        }

        vm?.syncWorkGroupNum?.consume()?.let {
            refreshSyncState()
        }
        vm?.notificationStatus?.consume()?.let {
            it.value?.status?.let { status ->
                redPoint?.isVisible = false
                redPoint?.setText(it.value?.errorTip)

                Logger.d(TAG, "notification status is $status,errorTip  = ${it.value?.errorTip}")

                @Suppress("WHEN_ENUM_CAN_BE_NULL_IN_JAVA")
                when (status) {
                    NotifiStatus.NUM -> {
                        redPoint?.apply {
                            layoutParams.height = UiUtils.dpToPx(16f)
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        redPoint?.isVisible = true
                        redPoint.setBackgroundResource(R.drawable.bg_radius_circle_red)
                    }

                    NotifiStatus.ZERO -> {

                        redPoint?.apply {
                            layoutParams.height = UiUtils.dpToPx(8f)
                            layoutParams.width = UiUtils.dpToPx(8f)
                        }

                        redPoint.setBackgroundResource(R.drawable.bg_radius_circle_red)
                        // A ZERO status shows a plain 8dp dot unless the user has hidden red dots.
                        redPoint?.isVisible = !PrefsStore.WorkGroupSettings.isRedDotHidden()
                    }

                    NotifiStatus.RED -> {
                        redPoint?.apply {
                            layoutParams.height = UiUtils.dpToPx(8f)
                            layoutParams.width = UiUtils.dpToPx(8f)
                        }

                        redPoint?.isVisible = true
                        redPoint?.setBackgroundResource(R.drawable.notification_dot)
                    }

                    NotifiStatus.ERROR -> {
                        redPoint?.apply {
                            layoutParams.height = UiUtils.dpToPx(20f)
                            layoutParams.width = UiUtils.dpToPx(20f)
                        }

                        redPoint?.isVisible = true
                        redPoint?.setBackgroundResource(R.drawable.workgroup_sync_error_badge)
                    }
                    else -> {
                        // Any other status gets the default 8dp dot only when red dots are not
                        // hidden. Otherwise it stays hidden.
                        if (!PrefsStore.WorkGroupSettings.isRedDotHidden()) {
                            redPoint?.apply {
                                layoutParams.height = UiUtils.dpToPx(8f)
                                layoutParams.width = UiUtils.dpToPx(8f)
                            }

                            redPoint.setBackgroundResource(R.drawable.notification_dot)
                            redPoint?.isVisible = true
                        } else {
                            redPoint?.isVisible = !PrefsStore.WorkGroupSettings.isRedDotHidden()
                        }
                    }
                }
            }
        }

        vm?.workGroupStatus?.consume()?.let {
            it.value?.let { value ->
                value.synGroup
                refreshSyncState()

                if (value.iconStatus != null) {
                    refreshGroupIcon()
                }
            }
        }

        //groupWaterStatus
        vm?.groupWaterStatus?.consume()?.let {
            it.value?.let { value ->
                if (activity.supportFragmentManager.findFragmentByTag("preview_watermark_edit_fragment") == null) {
                    val popupManager = GroupWaterPopupManager.getInstance()
                    val act = activity as FragmentActivity
                    // Status 6 opens the group watermark setting only when the check reports true.
                    if (value == 6) {
                        popupManager.checkSettingGroupWatermark(act, object : Consumer<Boolean> {
                            override fun accept(t: Boolean) {
                                if (t) {
                                    handleGroupWatermarkSetting("fromGroupStatus6")
                                }
                            }
                        })
                    } else {
                        popupManager.handleStatus(act, value)
                    }
                }

                refreshSyncState()
            }
        }

        vm?.newGroupSyncOpen?.consume()?.let {
            it.value?.let { value ->
                if (value) {
                    // Modes 2 and 4 report the photo page with source 2. Every other mode reports
                    // the video page with source 3.
                    when ((currentData as ShootViewModel?)?.curMode?.value) {
                        2, 4 -> {
                            GroupWaterPopupManager.getInstance()
                                .showGroupSyncOpenPopup(activity as FragmentActivity, syncPicTv, "photoCameraPage", 2)
                        }
                        else -> {
                            GroupWaterPopupManager.getInstance()
                                .showGroupSyncOpenPopup(activity as FragmentActivity, syncPicTv, "videoCameraPage", 3)
                        }
                    }
                }
            }
        }

        vm?.loginOrout?.consume()?.let {
            refreshSyncState()
            refreshGroupIcon()
        }

        vm?.videoDuration?.consume()?.let {
            if (WorkGroupManager.getInstance().syncedGroupIds.size > 0) {
                // The sync tip only shows while groups are synced and the recording is between 50
                // and 59 seconds inclusive. For example, 55 is formatted by formatElapsedTime as
                // "00:55" inside the tip. A null value throws.
                if (50 <= it.value!! && 59 >= it.value!!) {
                    labelText?.text = String.format(
                        UiUtils.getString(R.string.sync_recording_time_tip),
                        DateUtils.formatElapsedTime(it.value!!)
                    )
                } else {
                    labelText?.text = DateUtils.formatElapsedTime(it.value!!)
                }
            } else {
                labelText?.text = DateUtils.formatElapsedTime(it.value!!)
            }

        }

        vm?.puzzleShootList?.consume()?.let {
            // Mode 2 is assumed when no current mode is set.
            val mode = (currentData as ShootViewModel?)?.curMode?.value ?: 2
            if (isPuzzleMode(mode)) {
                onPuzzleListChanged(it)
            }
        }

        vm?.shootConfig?.consume()?.let {
            it.value?.let {
                aivNumRedTip.visibility = it.visibility
                aivNumRedTip.text = it.text
            }
            refreshSyncState()
        }

        vm?.waterMarkChange?.consume()?.let {
            val curModeValue = (currentData as ShootViewModel?)?.curMode?.value
            // A watermark change refreshes the sync state only in modes 2, 3 and 4.
            if (curModeValue == 2 || curModeValue == 4 || curModeValue == 3) {
                refreshSyncState()
            }
        }
    }
}
