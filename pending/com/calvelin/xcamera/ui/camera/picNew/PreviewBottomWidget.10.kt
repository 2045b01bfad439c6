package com.calvelin.xcamera.ui.camera.picNew

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.binding.BottomCameraBindingBase
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSheetFragment
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.WaterMarkRegistrar
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.groupwatermark.edit.EditGroupWatermarkBottomSheetFragment
import com.calvelin.xcamera.ui.localpreview.LocalPicPreviewFragment
import com.calvelin.xcamera.ui.setting.impl.ViewStyleFactory
import com.calvelin.xcamera.ui.watermark.WatermarkListFragment
import com.calvelin.xcamera.ui.widget.CompoundTextView
import com.calvelin.xcamera.ui.workspace.WorkGroupAccount
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.util.showAlert
import com.calvelin.xcamerasdk.managers.CameraCompatManager
import com.calvelin.xcamerasdk.managers.XheyMediaSDK
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.xcamerasdk.util.ConstantsKey
import androidx.fragment.app.b
import java.lang.ref.WeakReference
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.Kits

class PreviewBottomWidget(context: Context) : BasePreviewWidget(context) {
    
    private var bottomBinding: BottomCameraBindingBase? = null
    
    private var cancelThirdLaunch: TextView? = null
    private var imageAnimView: PreviewImageAnimView? = null
    private var lastShootTime: Long = 0

    private val logTag = ""
    private var albumTextView: TextView? = null
    
    private var guideImageView: ImageView? = null
    
    private var bottomImageView: ImageView? = null
    
    /**
     * Runs action only if every gate passes, checked in this order: unfilled required watermark
     * fields, camera readiness, camera presence, then the system album directory. Any failing gate
     * shows a message and returns without calling action.
     */
    private fun checkBeforeShoot(action: ()->Unit) {
        // 检查是否有必填项为空
        PrefsStore.WorkGroupSettings.getCurrentWatermarkContent()?.let { groupWatermarkContent ->
            if (groupWatermarkContent.hasUnfilledRequiredField()) {
                Logger.instance.logDebug(logTag, "watermark has unfilled required item, watermarkContent=$groupWatermarkContent")
                EditGroupWatermarkBottomSheetFragment.show(context.supportFragmentManager, null, true)
                showAlert(context, "填完必填项才可\n拍摄")
                // 上报
                (currentData as ShootViewModel?)?.curMode?.value?.let {
                    // Because let is inline, the else branch returns from checkBeforeShoot itself,
                    // so modes outside 2–4 log no event. The shot is blocked either way.
                    val stopPlace = when (it) {
                        2 -> "takePhoto"
                        3 -> "takeVideo"
                        4 -> "takeCollagePhoto"
                        else -> return
                    }
                    ServiceLocator.getInstance(LogService::class.java).logEvent("shoot_save_stop_by_required_content",
                        JsonHelper.JsonBuilder().build().put("groupID", groupWatermarkContent.getGroupId()).put("stopPlace", stopPlace)
                    )
                }
                return
            }
        }

        // This gate runs only when the preference equals exactly 1. Any other value skips it, and
        // the same holds for the null check below.
        if (XheyMediaSDK.of().preference().checkCameraReadyStateBeforeTakePic == 1) {
            if (!CameraHelper.getInstance().takingPicture) {
                ToastUtils.postToast("相机初始化中，请稍等...")
                return
            } else if (CameraCompatManager.instance.isFProduct) {
                if (CameraHelper.getInstance().isShutterMuted) {
                    ToastUtils.postToast("相机初始化中，请稍等...")
                    return
                }
            }
        }
        if (XheyMediaSDK.of().preference().checkCameraNullBeforeTakePic == 1) {
            if (CameraHelper.getInstance().curCamera == null) {
                ToastUtils.postToast("相机发生异常，请重新启动App...")
                return
            } else if (CameraHelper.getInstance().curCamera.isPreviewRunning) {
                ToastUtils.postToast("相机发生异常，请重新启动App...")
                return
            }
        }
        // The album directory is not checked in building watermark mode, so shooting goes ahead
        // there even if the directory is absent.
        if (!isBuildingWatermarkMode()) {
            val dir = Kits.FileManager.getSystemAlbumDir()
            val fileProxy = FileProxy(dir.absolutePath)
            if (!fileProxy.exists() || !fileProxy.isDirectory) {
                // The record is tagged under both the puzzle and picture keys, because either flow
                // can hit this gate.
                ServiceLocator.getInstance(ConditionService::class.java).tag(ConstantsKey.Key.KEY_PUZZLE_RECORD).tag(ConstantsKey.Key.KEY_PICTURE_RECORD)
                    .record("system  album dir is fail ,dir = " + fileProxy.getPath() + "  exist=" + fileProxy.exists())
                ToastUtils.postToast("请检查目录设置、系统相机目录不存在")
                return
            }
        }
        action()
    }
    
    private var firstLoad = false

    private fun refreshBottomUi() {
        updateShootButtonIcon()
        updateSyncPicButton(firstLoad)
        updateLayoutState()
        val styleFactory = ViewStyleFactory.instance
        // A null saving value is treated as false when picking the style.
        val style = styleFactory.getStyle(context, viewModel.saving.value == true)
        imageAnimView?.setBoundColor(style.textColor)
        // The placeholder bound and circle colour apply only while the preview is empty or failed.
        // A loaded thumbnail keeps its current decoration.
        if (imageAnimView?.emptyOrFail == true) {
            imageAnimView?.setDecoratorBound(false)
            imageAnimView?.setCircleColor(style.emptyPreviewBackground)
        }
        bottomBinding?.setBackgroundDrawable(style.backgroundDrawable)
        ViewUtils.setTextColors(style.hintColor, cancelThirdLaunch, albumTextView,
            findCachedViewById(R.id.waterMarkTv) as CompoundTextView?,
            findCachedViewById(R.id.cam_switchTv) as CompoundTextView?,
            findCachedViewById(R.id.syncStatusTv) as AppCompatTextView?)
        ViewUtils.setTopDrawable(findCachedViewById(R.id.waterMarkTv) as CompoundTextView?, style.watermarkIcon)
        ViewUtils.setTopDrawable(cancelThirdLaunch, style.thirdPartyCallIcon)
        ViewUtils.setTopDrawable(findCachedViewById(R.id.cam_switchTv) as CompoundTextView?, style.switchIcon)
        updateBindings()
    }

    private fun updateShootButtonIcon() {
        (currentData as ShootViewModel?)?.curMode?.let { curMode ->
            if (curMode.value == 2) {
                (findCachedViewById(R.id.shootIv) as ImageView?)?.setImageDrawable(
                    ViewStyleFactory.instance.getStyle(context, viewModel.saving.value == true).shootIcon)
            } else {
                // Zero means no resource to apply, so setImageResource is skipped. In mode 3
                // outside a stop state, the default style icon is set directly and this stays 0.
                var iconStatus = 0
                if (curMode.value == 3) {
                    // A missing status falls back to 0 before the stop-state test.
                    val status = (currentData as ShootViewModel?)?.shootStatus?.value?.status ?: 0
                    if (ShootModes.isStopState(status)) {
                        iconStatus = R.drawable.cam_shooting
                    } else {
                        (findCachedViewById(R.id.shootIv) as ImageView?)?.setImageDrawable(
                            ViewStyleFactory.instance.getDefaultStyle(context).shootIcon)
                    }
                } else if (curMode.value == 4) {
                    iconStatus = R.drawable.cam_continue_shooting
                }
                if (iconStatus != 0) {
                    (findCachedViewById(R.id.shootIv) as ImageView?)?.setImageResource(iconStatus)
                }
            }
        }

    }
    
    /**
     * Held weakly, so the widget does not keep a dismissed sheet alive. get() may return null.
     */
    private var dialogReference: WeakReference<b>? = null
    
    fun setDialogReference(reference: WeakReference<b>) {
        this.dialogReference = reference
    }
    
    fun getDialogReference(): WeakReference<b>? {
        return dialogReference
    }
    
    private fun openWatermarkEditor(source: String) {
        // 隐藏水印红点
        guideImageView?.let {
            // The clicked flag is persisted only when the guide view exists.
            PrefsStore.setWaterMarkIconClicked(true)
            it.visibility = View.GONE
        }

        val currentActivity = context as FragmentActivity
        // lastWeather is copied only for a full-info watermark with a userDesc. The copied value
        // itself may still be null.
        if (WaterMarkUtil.isFullInfoWaterMark() && camera?.userDesc != null) {
            TodayApplication.getApplicationModel().lastWeather = camera?.userDesc?.value
        }
        dialogReference?.get()?.b()
        UiUtils.showBottomSheetConfigured(currentActivity, WatermarkListFragment::class.java, "watermark", Consumer {
            // The watermark observer is registered only for test group 2.
            if (AbTestConfig.instance.getTestGroup() == 2) {
                WaterMarkRegistrar.registerWaterMarkObserver(it.lifecycle, context)
            }
            // Replaces the stored reference, so only the most recently shown sheet is tracked.
            setDialogReference(WeakReference(it))
            it.sourceStatus = source
        })
    }

    /**
     * All three conditions must hold. A name match alone is not enough.
     */
    private fun isBuildingWatermarkMode(): Boolean {
        return TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") && PrefsStore.isUnobstructedWaterMark()
                && !WatermarkContentUtils.isDefaultCover
    }

    private fun isLocalSaveDisabled(): Boolean {
        return PrefsStore.getBoolean(R.string.key_sync_setting_is_save_to_local, true) || WorkGroupAccount.getInstance().syncedGroupIds.isEmpty()
    }

    /**
     * Debounces starts to one per second using elapsedRealtime, which wall-clock changes do not
     * affect. For example, with lastShootTime at 5000, a click at 5600 is rejected (600 < 1000). A
     * rejected click does not move the window, so a click at 6000 passes and is stored.
     */
    private fun isVideoStartTooFast(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastShootTime < 1000L) {
            Logger.instance.logFatal("shoot_action", "video state changed fast")
            ServiceLocator.getInstance(ConditionService::class.java).tag(ConstantsKey.Key.KEY_VIDEO_RECORD).record("video start click less than 1000")
            return true
        }
        lastShootTime = now
        return false
    }

    /**
     * Only codes 3 and 4 are recorded. Other codes are ignored.
     */
    private fun logVideoState(code: Int) {
        if (code == 4) {
            ServiceLocator.getInstance(ConditionService::class.java).tag(ConstantsKey.Key.KEY_VIDEO_RECORD).record("video start stop")
        } else if (code == 3) {
            ServiceLocator.getInstance(ConditionService::class.java).tag(ConstantsKey.Key.KEY_VIDEO_RECORD).record("video start recording")
        }
    }

    private fun openCameraRollForCurrentMode() {
        // Falls back to mode 2 when there is no view model or mode.
        val mode = (currentData as ShootViewModel?)?.curMode?.value ?: 2
        openCameraRoll(mode)
    }

    private fun updateSyncPicButton(firstLoad: Boolean) {
        // When saving is null, the button is left unchanged.
        val saving = viewModel.saving.value
        if (saving != null) {

            // When firstLoad is false, the active style is applied regardless of the saving value.
            if (!firstLoad) {
                (findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)?.setTextColor(
                    ContextCompat.getColor(context!!, R.color.white))

                (findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)?.background =
                    ContextCompat.getDrawable(context!!, R.drawable.bg_radius_3_0093ff)
                (findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)
                    ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.workgroup_sync_active_arrow, 0)
            } else if (!saving) {
                (findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)?.setTextColor(
                    ContextCompat.getColor(context!!, R.color.color_sub_title))
                (findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)?.background =
                    ContextCompat.getDrawable(context!!, R.drawable.bg_radius_3_efeffe)
                (findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)
                    ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.workgroup_sync_pause_arrow_on_light, 0)
            } else {
                (findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)?.setTextColor(
                    ContextCompat.getColor(context!!, R.color.white_trans_85))
                (findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)?.background =
                    ContextCompat.getDrawable(context!!, R.drawable.bg_radius_3_4d000)
                (findCachedViewById(R.id.syncPicTv) as AppCompatTextView?)
                    ?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.workgroup_sync_pause_arrow_on_dark, 0)
            }
        }
    }

    /**
     * The player opens before the event is logged. Modes outside 2–4 open it without logging.
     */
    private fun openCameraRoll(mode: Int) {
        LocalPicPreviewFragment.startVideoPlayer(context, null)
        when (mode) {
            2 -> {
                //拍照模式上报
                ServiceLocator.getInstance(LogService::class.java).logEvent("pull_cameraroll",
                    JsonHelper.JsonBuilder().put("place", "photoCameraPage").build())
            }
            3 -> {
                //录像模式上报
                ServiceLocator.getInstance(LogService::class.java).logEvent("pull_cameraroll",
                    JsonHelper.JsonBuilder().put("place", "videoCameraPage").build())
            }
            4 -> {
                //连拍模式上报
                ServiceLocator.getInstance(LogService::class.java).logEvent("pull_cameraroll",
                    JsonHelper.JsonBuilder().put("place", "photoCollagePage").build())
            }
        }
        
    }
    
    private fun openWorkGroupSheet() {
        val currentActivity = context as FragmentActivity
        // The mode is set on the sheet only if curMode has a value. Otherwise the sheet keeps its
        // own default.
        UiUtils.showBottomSheetConfigured(currentActivity, WorkGroupSheetFragment::class.java, "tagworkgroup", Consumer {
            (currentData as ShootViewModel?)?.curMode?.value?.let { mode ->
                it.mode = mode
            }

        })
        (currentData as ShootViewModel?)?.curMode?.value?.let { mode ->
            val localCount = PrefsStore.WorkGroupSettings.getWorkGroupList().size
            val cloudCount = WorkGroupAccount.getInstance().syncedGroupIds.size
            // Only mode 3 reports the video page. Modes 2, 4 and any others report the photo page.
            when (mode) {
                3 -> EventReporter.reportPhotoSyncButtonClick(localCount, cloudCount, "videoCameraPage")
                else -> EventReporter.reportPhotoSyncButtonClick(localCount, cloudCount, "photoCameraPage")
            }
        }
    }
}
