package com.calvelin.xcamera.ui.camera.picNew

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.BottomCameraBindingBase
import com.calvelin.xcamera.binding.SettingDialogBinding
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager
import com.calvelin.xcamera.ui.camera.SyncGuideDialog
import com.calvelin.xcamera.ui.camera.isWorkGroupAccountEmpty
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPending
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isVideoMode
import com.calvelin.xcamera.ui.camera.picNew.presenter.PreviewViewModel
import com.calvelin.xcamera.ui.camera.picNew.widget.GroupSyncButton
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView
import com.calvelin.xcamera.ui.setting.impl.ViewStyleFactory
import com.calvelin.xcamera.ui.watermark.guide.ShowGuideViewWidget
import com.calvelin.xcamera.ui.workspace.SyncPicModel
import com.calvelin.xcamera.ui.workspace.WorkGroupAccount
import com.calvelin.xcamera.util.abtest.AbTestConfig
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import xhey.com.common.utils.FileProxy
import xhey.com.network.reactivex.RxUtil

// Excerpt of PreviewBottomWidget: the guide popup, the sync-state and shoot-button
// bindings, the drawable builders and the preview image loading. Other parts of
// the class hold the rest of its members.
// Members used here that are declared elsewhere in the class:
//   fun onViewClicked(view: View)
//   fun onShootClick(text: String)
//   fun updateSyncPicButton(visible: Boolean)
//   EmptyShootCallback, WatermarkContentSource, WatermarkContentFetcher,
//   SyncCountSource, SyncCountConsumer, ImageReadyTarget
class PreviewBottomWidget : BasePreviewWidget() {
    private val logTag: String = ""
    private var buttonName: String = ""
    private var cameraHolder: SyncGuideDialog? = null

    private var lastShootTimeMs: Long = 0L

    private var imageAnimView: PreviewImageAnimView? = null
    private var bottomImageView: ImageView? = null

    private var binding: SettingDialogBinding? = null

    private var bottomBinding: BottomCameraBindingBase? = null
    private var firstLoad: Boolean = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        Log.d("onStateChanged", "current state = ${currentData?.shootStatus?.value} ")
        // Stopping while a special mode is active sends the shoot click again, with the same
        // button name, so that mode is ended by the usual click path. A missing status counts as
        // 0. Both paths return, so the ON_RESUME check is only reached for other events.
        if (event == Lifecycle.Event.ON_STOP && ShootModes.isSpecialMode(currentData?.shootStatus?.value?.status ?: 0)) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Leave at least one second after the last shot before shooting again
            if (elapsedRealtime - lastShootTimeMs < 1000L) {
                // The delay is what remains of the one-second gap: last shot at 10 000 ms, now 10
                // 400 ms, so 1000 - 10 400 + 10 000 = 600 ms and the shot fires at 11 000 ms.
                contentView?.postDelayed({ onShootClick(buttonName) }, 1000L - elapsedRealtime + lastShootTimeMs)
                return
            }
            onShootClick(buttonName)
            return
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            (viewModel as PreviewViewModel?)?.refreshPreviewIcon()
        }
    }

    private fun showWorkgroupGuide(): SyncGuideDialog {
        // Blocks dismissal of the guide held so far before the field is replaced by the new one.
        cameraHolder?.setDismissBlocked(true)
        val showGuideViewWidget = WidgetProvidersManager.getWidget(context, ShowGuideViewWidget::class.java)
        showGuideViewWidget?.hideGuide()
        Logger.logEvent("show_take_photo_guide_popup", JsonHelper.JsonBuilder().put("popupType", "workgroupGuide").json)
        val holder = SyncGuideDialog(context)
        cameraHolder = holder
        holder.setOnDismissListener(EmptyShootCallback())
        holder.setAnchorView(contentView?.findViewById<GroupSyncButton>(R.id.syncStatusBtn))
        holder.setCallback(object : SyncGuideDialog.DismissCallback {
            override fun onDismiss(dismissedByUser: Boolean) {
                // A dismissal not made by the user is logged as a guide click. In both cases the
                // sync text view is then handled as if tapped.
                if (!dismissedByUser) {
                    Logger.logEvent(
                        "show_take_photo_guide_popup_click",
                        JsonHelper.JsonBuilder().put("clickItem", "guidePic").put("popupType", "workgroupGuide").json
                    )
                }
                contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.let {
                    onViewClicked(it)
                }
            }
        })
        return holder
    }

    private fun updateBindings() {
        // A pending confirmation switches the bottom bar to its video-style action layout with the
        // confirm style. Otherwise video mode is cleared.
        if (LifecycleStore.get<ShootResultExt>(context, "key_shoot_photo_result").isConfirmPending()) {
            binding?.let {
                it.item = ViewStyleFactory.createConfirmBottomViewStyle(context, activityViewModel.cameraWhiteStyle.value ?: false)
            }
            // The non-null assertion relies on the same key having just reported a pending
            // confirmation.
            val result = LifecycleStore.get<ShootResultExt>(context, "key_shoot_photo_result")!!
            bottomBinding?.videoMode = true
            bottomBinding?.videoActionLayout?.waterVisible = isWorkGroupAccountEmpty()
            bottomBinding?.videoActionLayout?.wechatVisible = (result.takeMode).isVideoMode()
            bottomBinding?.videoActionLayout?.uploadVisible = result.aiPeopleMode
        } else {
            bottomBinding?.videoMode = false
        }

        // Applies the binding changes now rather than on the next frame.
        bottomBinding?.executePendingBindings()
    }

    private fun updateSyncButtonState() {
        val ext = LifecycleStore.get<ShootResultExt>(context, "key_shoot_photo_result")
        // A missing status counts as 0.
        if (ShootModes.isSpecialMode(currentData?.shootStatus?.value?.status ?: 0)) {
            activityViewModel.syncButtonEnabled.value = false
        } else {
            // The checks run in order and the first match wins. A missing mode counts as 2. In
            // puzzle mode the button is off while capturing or while shots are queued. It is also
            // off while a confirmation is pending, and on otherwise.
            when {
                (currentData?.curMode?.value ?: 2).isPuzzleMode() && ShootModes.isCapturing(currentData?.shootStatus?.value?.status ?: 0) -> activityViewModel.syncButtonEnabled.value =
                    false
                (currentData?.curMode?.value ?: 2).isPuzzleMode() && currentData?.puzzleShootList?.value.orEmpty().isNotEmpty() -> activityViewModel.syncButtonEnabled.value =
                    false
                ext.isConfirmPending() -> activityViewModel.syncButtonEnabled.value = false
                else -> activityViewModel.syncButtonEnabled.value = true
            }
        }
    }

    private fun observeSyncGroup() {
        RxUtil.applySchedulers(
            Observable.create(WatermarkContentSource)
        ).subscribe(Consumer<WatermarkContent> { content ->
            val buildGroup = SyncPicModel.getInstance().isPuzzlePicture(content.groupId)
            GroupWaterPopupManager.getInstance()
                .showWarnSyncDisablePopup(context as FragmentActivity, contentView?.findViewById(R.id.syncPicTv), content.groupId, buildGroup)
        }).attachNoOp(this)
    }

    private fun refreshSyncState() {
        // With no group key, or while a third-party app is taking the picture, the quick-login
        // text is shown and firstLoad is set to true.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupKey()) || MainViewModel.getSingletonInstance().thirdAppTakePic.value == true) {
            currentData?.curMode?.value
            contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text = AbTestConfig.quickLoginSyncFlag
            firstLoad = true
            updateSyncPicButton(true)
        } else if (WorkGroupAccount.getInstance().syncedGroupIds.size > 0) {
            PrefsStore.setWorkGroupSyncEnabled(true)
            val mode = currentData?.curMode?.value
            RxUtil.applySchedulers(Observable.create(SyncCountSource))
                .subscribe(SyncCountConsumer(mode, this))
            firstLoad = false
            updateSyncPicButton(false)
        } else {
            // Called only with false here, so the branch that shows a zero count is not taken from
            // this path.
            showNoGroupToSync(false)
        }

        // Runs after every branch above, whichever state was chosen.
        RxUtil.applySchedulers(
            Observable.create(WatermarkContentFetcher)
        ).subscribe(Consumer<WatermarkContent> { content ->
            val buildGroup = SyncPicModel.getInstance().isOtherPuzzleUploading(content.groupId)
            GroupWaterPopupManager.getInstance()
                .showSyncBlockedNotice(context as FragmentActivity, contentView?.findViewById(R.id.syncPicTv), content.groupId, buildGroup)
        }).attachNoOp(this)
    }

    private fun showNoGroupToSync(mode: Boolean) {
        Logger.di("devLog", "onNoGroupToSync  $mode")
        PrefsStore.setWorkGroupSyncEnabled(false)
        if (PrefsStore.WorkGroupSettings.getGroupList().isEmpty()) {
            // Mode 3 selects the video wording. Any other or missing mode gets the photo wording.
            // Both are filled with the synced group count.
            if (currentData?.curMode?.value != null && currentData?.curMode?.value == 3) {
                contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text =
                    String.format(
                        UiUtils.getString(R.string.take_video_group_sync_close),
                        WorkGroupAccount.getInstance().syncedGroupIds.size
                    )
            } else {
                contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text =
                    String.format(
                        UiUtils.getString(R.string.take_photo_group_sync_close),
                        WorkGroupAccount.getInstance().syncedGroupIds.size
                    )
            }
        } else {
            currentData?.curMode?.value
            if (mode) {
                // Shows a count of 0 and sets firstLoad to false.
                contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text = String.format(UiUtils.getString(R.string.take_video_group_sync_num), 0)
                firstLoad = false
                updateSyncPicButton(false)
            } else {
                contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text =
                    String.format(
                        UiUtils.getString(R.string.take_photo_group_sync_close),
                        WorkGroupAccount.getInstance().syncedGroupIds.size
                    )
                firstLoad = true
                updateSyncPicButton(true)
            }
        }
    }

    /**
     * Without a preview ratio, a transparent drawable is returned, so callers always get a
     * non-null Drawable.
     */
    private fun buildIconDrawable(): Drawable {
        return currentData?.previewRatio?.value?.let {
            ViewStyleFactory.createActionViewStyle(context, activityViewModel.cameraWhiteStyle.value == true).iconDrawable()
        } ?: ColorDrawable(Color.TRANSPARENT)
    }

    private fun buildTextDrawable(): Drawable {
        return currentData?.previewRatio?.value?.let {
            ViewStyleFactory.createActionViewStyle(context, activityViewModel.cameraWhiteStyle.value == true).textDrawable()
        } ?: ColorDrawable(Color.TRANSPARENT)
    }

    private fun extractPreviewBitmap(model: ShootViewModel.PreviewRawModel) {
        // Nothing is decoded unless the animation view exists.
        imageAnimView?.let {
            loadPreviewImage(
                ShootViewModel.PreviewModel(
                    null,
                    model.captureRawData?.toBitmap(model.captureRawData!!)
                )
            )
        }
    }

    private fun loadPreviewImage(model: ShootViewModel.PreviewModel) {
        imageAnimView?.let { image ->
            val targetWidth = (image.measuredWidth * 1.3f).toInt()
            Logger.di(logTag, "start to load preview Bitmap")
            val request = ServiceRegistry.imageService.newRequest(context)
            val bitmap = model.bitmap
            // An in-memory bitmap takes precedence over the media path.
            if (bitmap != null) {
                request.bitmap(bitmap)
            } else {
                request.file(FileProxy(model.mediaPath ?: ""))
            }
            // The result is cropped to a circle without center cropping. A failed load shows the
            // text drawable.
            request.size(targetWidth, targetWidth)
                .circle(true)
                .error(context.resources.getDimensionPixelOffset(R.dimen.dp_6))
                .drawable(ColorDrawable())
                .errorDrawable(buildTextDrawable())
                .centerCrop(false)
                .cacheStrategy(IImageService.DiskCacheStrategy.NONE)
                .target(ImageReadyTarget(image, image, this, model))
                .submit()
        }
    }
}
