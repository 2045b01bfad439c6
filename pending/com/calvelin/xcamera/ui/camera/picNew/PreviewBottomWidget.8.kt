package com.calvelin.xcamera.ui.camera.picNew

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.app.framework.store.DataStores
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.trackEvent
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.util.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.AppServices
import com.calvelin.xcamera.ui.PermissionDescPopup
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.isInProgress
import com.calvelin.xcamera.ui.camera.picNew.presenter.PreviewViewModel
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity
import com.calvelin.xcamera.ui.workgroup.WorkGroupGuideActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.StatsParams
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.util.requestSync
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.xcamerasdk.util.ConstantsKey
import com.calvelin.xcamerasdk.util.camera.CaptureSequence
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import xhey.com.common.utils.FileProxy
import xhey.com.common.utils.CommonUtils

/**
 * Handles taps on the camera preview's bottom controls: preview image, watermark, recording, photo
 * sync, camera switch and collage shooting.
 */
class PreviewBottomWidget : BasePreviewWidget() {

    private lateinit var bottomImageView: ImageView

    private lateinit var imageAnimView: PreviewImageAnimView

    private lateinit var cancelThirdLaunchText: TextView

    private val logTag = ""

    private val dialogHelper = LoadingDialogFragment()

    // 点击事件处理
    private fun onViewClick(v: View?) {
        // Taps are ignored while clicks are disabled or the preview has started (delayed
        // shooting), so no branch below runs during a pending shot.
        if (!isClickEnabled()) return
        if (CameraHelper.getInstance().previewStarted()) {
            AppServices.logger().warn(logTag, "onIconClick $v break for delay shooting")
            return
        }
        when {
            v == imageAnimView -> {
                // record.evaluate() is attached to doOnComplete. On the Maybe returned by filter,
                // that fires only when the denied count is nonzero, so jumpToPreview and evaluate
                // never both run.
                val record = ServiceLocator.getInstance(ConditionService::class.java)
                    .begin("previewPermissionChecker")
                val permissions = RxPermissions(context2)
                val requiredPermissions = CaptureSequence.permissions()
                // Every permission from CaptureSequence is requested. Only results with state 1
                // pass on; state 0 shows the description popup and state 2 the settings dialog.
                requestSync(permissions, context2, *requiredPermissions)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter {
                        when (it.state) {
                            0 -> it.permission?.let { permission ->
                                PermissionDescPopup.show(context2, permission.name)
                            }
                            1 -> return@filter true
                            2 -> PermissionDescPopup.showSettingDialog(context2)
                        }
                        // Any state other than 1 is dropped here, so it never reaches the denied
                        // count below.
                        false
                    }
                    .map { it.permission }
                    .doOnNext { record.first(it.toString()) }
                    .map {
                        // A denied result shows a tip but still flows on, so it can be counted.
                        if (!it.granted) {
                            PermissionHelper.showDeniedTip(context2, it.name)
                        }
                        it
                    }
                    .doOnNext {
                        AppServices.logger().info(logTag, "preview click permission it is $it")
                    }
                    .filter { !it.granted }
                    .count()
                    // 所有权限都已授予时才打开预览
                    .filter { it == 0L }
                    .doOnSuccess { jumpToPreview() }
                    .doOnComplete { record.evaluate() }
                    .subscribe()
            }
            v == cancelThirdLaunchText -> {
                context2?.finish()
            }
            v == findCachedViewById(R.id.waterMarkTv) -> {
                EventReporter.reportClick("clickWatermark", "photoPage")
                openWaterMarkPage("")
            }
            v == findCachedViewById(R.id.recording_ctr_iv) -> {
                // isFastClick(1000L) drops a repeat tap within one second, so pause/continue and
                // camera switch cannot fire twice.
                if (CommonUtils.ClickGuard.isFastClick(1000L)) return
                toggleRecording()
            }
            v == findCachedViewById(R.id.recording_switch_cam_iv) -> {
                if (CommonUtils.ClickGuard.isFastClick(1000L)) return
                switchCamera()
            }
            v == findCachedViewById(R.id.shootIv) -> onShootClick("cameraButton")
            v == findCachedViewById(R.id.syncPicTv) -> {
                // The sync branches below need a FragmentActivity to start activities and dismiss
                // the group popup.
                val activity = context2 as FragmentActivity
                PreviewPageHelper.onSyncPicClick(activity)
                GroupWaterPopupManager.getInstance().dismiss()
                GroupWaterPopupManager.getInstance().dismissFor(activity)
                // Without a group id, the tap is reported and the user is sent to the guide or to
                // phone login. Camera mode 3 is reported as the video page and any other mode as
                // the photo page. With joined groups, photos sync; otherwise the join-or-create
                // page opens.
                if (TextUtils.isEmpty(PrefsStore.WorkGroup.getGroupId())) {
                    (getViewModel() as ShootViewModel?)?.cameraMode?.value?.let {
                        if (it == 3) {
                            EventReporter.reportSyncPhotoClick(
                                PrefsStore.WorkGroup.getJoinedGroups().size,
                                WorkGroupManager.getInstance().getGroupList().size,
                                "videoCameraPage"
                            )
                        } else {
                            EventReporter.reportSyncPhotoClick(
                                PrefsStore.WorkGroup.getJoinedGroups().size,
                                WorkGroupManager.getInstance().getGroupList().size,
                                "photoCameraPage"
                            )
                        }
                    }
                    StatsParams.workGroupGuideFrom = "syncPhoto"
                    // The AB config value "0" selects the guide page; any other value goes to
                    // phone login.
                    if (AbTestConfig.syncPhotoGuideType() == "0") {
                        val intent = Intent(context2, WorkGroupGuideActivity::class.java)
                        intent.putExtra("key_source_from", "syncPhoto")
                        intent.putExtra("_from_source_page", "_home_page")
                        activity.startActivity(intent)
                    } else {
                        // preLogin runs before login, with the same request code 10232.
                        LoginPhoneManager.getInstance().preLogin(activity, 10232)
                        LoginPhoneManager.getInstance().login(activity, 10232)
                    }
                } else if (PrefsStore.WorkGroup.getJoinedGroups().size > 0) {
                    syncToGroups()
                } else {
                    activity.startActivity(Intent(activity, JoinOrCreateEntryActivity::class.java))
                }
            }
            v == findCachedViewById(R.id.puzzleShootFinishTv) -> {
                // A missing status counts as mode 0 and goes through the isShooting check.
                val mode = (getViewModel() as ShootViewModel?)?.shootStatus?.value?.mode ?: 0
                if (!ShootModeHelper2.isShooting(mode)) {
                    trackEvent(this, "collage_photo_end", null)
                    finishPuzzleShoot()
                }
            }
            v == findCachedViewById(R.id.groupRl) -> handleSyncPhotoClick()
            v == findCachedViewById(R.id.cam_switchTv) -> {
                if (!CommonUtils.ClickGuard.isFastClick(1000L) && !CameraHelper.getInstance().previewStarted()) {
                    // Switching is refused while a photo result is still in progress or a shot is
                    // being taken.
                    if ((LifecycleStore.get(context2, "key_shoot_photo_result") as ShootResultExt?).isInProgress()) {
                        return
                    }
                    val mode = (getViewModel() as ShootViewModel?)?.shootStatus?.value?.mode ?: 0
                    if (ShootModeHelper2.isShooting(mode)) {
                        Logger.info(logTag, "forbid switch camera fun when take pic")
                        return
                    }
                    // The beauty guide is requested only when switching away from the back camera.
                    // The flag is cleared first, so the guide shows once.
                    if (CameraHelper.getInstance().isBackCamera() && PrefsStore.needShowBeautyGuide()) {
                        PrefsStore.setNeedShowBeautyGuide(false)
                        DataStores.put("key_beauty_guide_window", lifecycleOwner, Int::class.java, ShootModeHelper2.getDefaultMode())
                    }
                    DataStores.put("key_switch_cameraid", lifecycleOwner, Int::class.java, ShootModeHelper2.getDefaultMode())
                }
            }
            // This branch only matches when lifecycleOwner is a FragmentActivity; otherwise the
            // tap falls through every branch.
            v == findCachedViewById(R.id.puzzleShootCancelTv) && lifecycleOwner is FragmentActivity -> {
                DialogUtil.showConfirmDialog(
                    lifecycleOwner as FragmentActivity,
                    "留下",
                    "离开",
                    "离开将不保存刚才的边拍边拼",
                    object : DialogUtil.OnConfirmListener {
                        // Confirming deletes every collected collage file and logs each path. It
                        // then posts the cancel flag, clears puzzleShooting and leaves puzzle
                        // mode.
                        override fun onConfirm() {
                            (getViewModel() as ShootViewModel?)?.puzzleList?.value?.let { list ->
                                for (item in list) {
                                    ServiceLocator.getInstance(ConditionService::class.java)
                                        .begin(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                                        .first("puzzle shoot cancel and delete file " + item.mediaInfo.mPath + " ")
                                    // Each path is deleted through both FileProxy and FileUtil.
                                    FileProxy(item.mediaInfo.mPath).delete()
                                    FileUtil.delete(item.mediaInfo.mPath, true)
                                }
                            }
                            DataStores.put("key_puzzle_shoot_cancel", lifecycleOwner, Boolean::class.java, true)
                            (getViewModel() as ShootViewModel?)?.puzzleShooting?.value = false
                            (getHostViewModel() as PreviewViewModel?)?.exitPuzzleMode()
                            trackEvent(this@PreviewBottomWidget, "collage_photo_leave", null)
                            ServiceLocator.getInstance(ConditionService::class.java)
                                .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).first("puzzle shoot cancel ").evaluate()
                        }
                    }
                )
            }
        }
    }

    /**
     * Returns the single loading dialog created with this widget, so every caller shares one
     * instance.
     */
    fun getDialogManager(): LoadingDialogFragment = dialogHelper

    // 结束边拍边拼
    private fun finishPuzzleShoot() {
        var runnable: () -> Unit = {
            ServiceLocator.getInstance(ConditionService::class.java)
                .second("puzzle_full_screen").first("puzzle success add pic to jump preview").evaluate()
        }

        // A denied storage permission only shows a tip. The record is evaluated only after a
        // granted result.
        RxPermissions(context2)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .compose(ObservableTransformer<Permission, Permission> { upstream ->
                upstream.filter { p -> !p.granted }
                    .doOnNext { t ->
                        PermissionHelper.showDeniedTip(context2, t.name)
                    }.subscribe()
                // Returning upstream lets granted results reach the filter below.
                upstream
            })
            .filter { p -> p.granted }
            .doOnNext {
                runnable()
            }.subscribe()
    }

    // 切换摄像头
    private fun switchCamera() {
        (getViewModel() as ShootViewModel?)?.shootStatus?.value?.let { status ->
            if (!ShootModeHelper2.isSpecialMode(status.mode)) return
            // Only special modes reach here; in any other mode the tap does nothing.
            EventReporter.reportVideoProcessClick("switchCamera")
            LifecycleStore.put(context2, "key_switch_cameraid", ShootModeHelper2.getDefaultMode())
        }
    }

    // 录像暂停或继续
    private fun toggleRecording() {
        (getViewModel() as ShootViewModel?)?.shootStatus?.value?.let { status ->
            val mode = status.mode
            // Modes 3 and 7 pause to 6, and 6 continues as 7. Any other mode maps to -1 and leaves
            // the state unchanged.
            val newMode = when (mode) {
                3, 7 -> {
                    EventReporter.reportVideoProcessClick("pauseShooting")
                    6
                }
                6 -> {
                    EventReporter.reportVideoProcessClick("continueShooting")
                    7
                }
                else -> -1
            }
            if (newMode != -1) {
                setModeEnabled(newMode, false)
            }
        }
    }
}
