package com.calvelin.xcamera.ui.camera.picNew

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.util.Consumer
import androidx.lifecycle.lifecycleScope
import com.app.framework.store.DataStores
import com.calvelin.android.framework.analytics.EventParams
import com.calvelin.android.framework.analytics.EventTracker
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.ShareDialog
import com.calvelin.xcamera.binding.BottomCameraBindingBase
import com.calvelin.xcamera.data.prefs.AppPreferences
import com.calvelin.xcamera.services.ServiceLocator
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSyncChange
import com.calvelin.xcamera.ui.camera.SchedulerRunnableManager
import com.calvelin.xcamera.ui.camera.ShootConfirmHelper
import com.calvelin.xcamera.ui.camera.TakePhotoGuideManager
import com.calvelin.xcamera.ui.camera.TakePhotoGuidePopup
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootConfirmResults
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResults
import com.calvelin.xcamera.ui.camera.picNew.bean.TakeModes
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView
import com.calvelin.xcamera.ui.groupwatermark.edit.GroupWatermarkEditDialog
import com.calvelin.xcamera.ui.watermark.guide.ShowGuideViewWidget
import com.calvelin.xcamera.util.StatisticsUtil
import com.calvelin.xcamera.util.ToastUtil
import com.calvelin.xcamerasdk.util.VideoFileUtil
import java.lang.ref.WeakReference

class PreviewBottomWidget : BasePreviewWidget() {

    private var previewImageAnimView: PreviewImageAnimView? = null
    private var imageView: ImageView? = null
    private var schedulerManager: SchedulerRunnableManager? = null
    private var bottomBinding: BottomCameraBindingBase? = null
    private var dialogManager: ShareDialog? = null
    private var cameraController: TakePhotoGuidePopup? = null
    private val logTag: String

    /**
     * 确定
     */
    private fun onConfirmSure() {
        // The pending result is read from the store on each click rather than kept in a field. A
        // missing result shows a toast, then either stays put or returns to capture.
        var shootResult = LifecycleStore.get<ShootResultExt>(context, "key_shoot_photo_result")
        if (shootResult == null) {
            ToastUtil.show("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u62cd\u7167")
            handleMissingResult()
            return
        }
        // A result already being processed is logged and ignored, so repeated taps cannot start a
        // second confirm.
        if (ShootResults.isProcessing(shootResult)) {
            ServiceLocator.getLogger().e(logTag, "confirm sure is processing, $shootResult")
            return
        }

        // A result that is not ready yet is ignored silently, with no toast or log.
        if (!ShootResults.isReady(shootResult)) return
        DataStores.put(StoreKey.valueOf("key_add_text_clicked", parentLifecycleOwner), parentLifecycleOwner, 3)

        // The confirm-clicked and processing flags are set on this local value, which is passed on
        // to the sync and apply steps. It is not written back to the store here.
        shootResult = ShootResults.withProcessing(ShootResults.withConfirmClicked(shootResult))

        if (ShootConfirmHelper.isWorkGroupSyncEnabled()) {
            // Unfilled required group watermark fields open the edit dialog instead of confirming.
            // Sync runs only once they are filled.
            val confirmRunnable = {
                val watermarkContent = AppPreferences.instance.getGroupWatermarkContent()
                if (watermarkContent != null && watermarkContent.hasUnfilledRequiredField()) {
                    GroupWatermarkEditDialog.show(context.getSupportFragmentManager(), null, true)
                } else{
                    // After sync, a context that implements WorkGroupSyncChange is told the
                    // outcome, and then the result is applied.
                    ShootConfirmHelper.confirmWithWorkGroupSync(context, shootResult, Consumer {
                        if (context is WorkGroupSyncChange) {
                            (context as WorkGroupSyncChange).onWorkGroupSyncChange(it)
                        }
                        applyShootResultInternal(shootResult)
                    })
                }
            }
            // Photos always go through the sync check. Videos go through it only when getFileSize
            // returns 65999 or less. A larger video is applied directly, skipping both the field
            // check and sync.
            if (TakeModes.isPhotoMode(shootResult.getTakeMode())) {
                confirmRunnable()
            } else if (TakeModes.isVideoMode(shootResult.getTakeMode()) ) {
                val videoFileSize = VideoFileUtil.getFileSize(shootResult.getVideoPath())
                if (videoFileSize > 65999) {
                    applyShootResultInternal(shootResult)
                } else  {
                     confirmRunnable()
                }
            }
        } else {
            // Without work group sync, the required-field check still blocks confirm.
            val watermarkContent = AppPreferences.instance.getGroupWatermarkContent()
            if (watermarkContent != null && watermarkContent.hasUnfilledRequiredField()) {
                GroupWatermarkEditDialog.show(context.getSupportFragmentManager(), null, true)
            } else {
                applyShootResultInternal(shootResult)
            }
        }
    }

    /**
     * Image and photo results show the share action and publish a confirmed copy under the confirm
     * key. Video results are saved and written back, confirmed, under the shoot key. Any other
     * mode does nothing.
     */
    private fun applyShootResultInternal(shootResult: ShootResultExt) {
        if (TakeModes.isImageMode(shootResult.getTakeMode()) || TakeModes.isPhotoMode(shootResult.getTakeMode())) {
            bottomBinding?.videoActionLayout?.setShareVisible(true)
            LifecycleStore.put(context, "key_shoot_photo_confirm_result", ShootConfirmResults.forConfirm(ShootResults.copyForResult(ShootResults.withConfirmed(shootResult))))
        } else if (TakeModes.isVideoMode(shootResult.getTakeMode())) {
            ShootConfirmHelper.saveVideo(shootResult, context)
            LifecycleStore.put(context, "key_shoot_photo_result", ShootResults.withConfirmed(shootResult))
        }
    }

    /**
     * 分享
     */
    private fun onShareClick() {
        val shootResult = LifecycleStore.get<ShootResultExt>(context, "key_shoot_photo_result") ?: run {
            ToastUtil.show("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u62cd\u7167")
            handleMissingResult()
            return
        }
        if (ShootResults.isProcessing(shootResult)) {
            ServiceLocator.getLogger().e(logTag, "confirm sure is processing, $shootResult")
            return
        }
        if (!ShootResults.isReady(shootResult)) return

        // Videos are shared as a file straight away. Other modes open a share dialog and publish a
        // share-type copy under the confirm key.
        if (TakeModes.isVideoMode(shootResult.getTakeMode())) {
            startShareFile(shootResult.getVideoPath())
        } else {
            DataStores.put(StoreKey.valueOf("key_add_text_clicked", parentLifecycleOwner), parentLifecycleOwner, 3)
            // Any earlier dialog is dismissed first, so at most one share dialog is held.
            dialogManager?.dismiss()
            dialogManager = ShareDialog().apply { show(context) }
            LifecycleStore.put(context, "key_shoot_photo_confirm_result", ShootConfirmResults.forShare(ShootResults.copyForResult(shootResult)))
        }
        StatisticsUtil.trackClickItem("share")
    }

    /**
     * 水印
     */
    private fun onWatermarkClick() {
        val shootResult = LifecycleStore.get<ShootResultExt>(
            context,
            "key_shoot_photo_result"
        ) ?: run {
            ToastUtil.show("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u62cd\u7167")
            handleMissingResult()
            return
        }
        if (ShootResults.isProcessing(shootResult)) {
            ServiceLocator.getLogger().e(logTag, "confirm sure is processing, $shootResult")
            return
        }

        // Readiness is checked on a fresh read from the store, not on the value fetched above.
        if (!ShootResults.isReady(
                LifecycleStore.get(
                    context,
                    "key_shoot_photo_result"
                )
            )
        ) {
            return
        }
        StatisticsUtil.trackClickItem("watermarkButton")
        StatisticsUtil.trackClick("clickWatermark", "photoConfirmPage")
        openWatermarkEditor("")
    }

    private fun handleMissingResult() {
        // While a result is still processing, the user stays on this screen. Otherwise capture is
        // resumed.
        if (ShootResults.isProcessing(LifecycleStore.get(context, "key_shoot_photo_result"))) {
            ServiceLocator.getLogger().e(logTag, "confirm sure is processing, ${LifecycleStore.get<ShootResultExt>(context, "key_shoot_photo_result")}")
            return
        }
        ShootConfirmHelper.backToCapture(context)
    }

    /*分享微信*/
    private fun startShareWXFile(waterPicPath: String?) {
        // launchWhenCreated waits until the lifecycle is at least CREATED before sharing.
        lifecycleScope.launchWhenCreated {
            ShootConfirmHelper.shareToWeChat(
                context,
                waterPicPath
            )
        }
    }

    /*目前是分享图相关，视频分享*/
    private fun startShareFile(waterPicPath: String?) {
        lifecycleScope.launchWhenCreated {
            ShootConfirmHelper.shareFile(
                context,
                waterPicPath
            )
        }
    }

    private fun handleShootFinish(b: ShootResultExt) {
        // Guide handling applies only to photo mode once the puzzle is ready.
        if (!TakeModes.isPhotoMode(b.getTakeMode()) || !isPuzzleReady()) {
            return
        }
        // Each guide step reacts to a finished bitmap-mode shot that has its watermark bitmap.
        if (TakePhotoGuideManager.getInstance().isGuiding() && b.isBitmapMode() && ShootResults.isWaterBitmapReady(b)) {
            if (TakePhotoGuideManager.getInstance().getCurrentStep() == TakePhotoGuideManager.getPreviewGuideStep()) {
                val waterBitmap = b.getWaterBitmap()
                if (waterBitmap != null) {
                    val runnable = SaveBitmapRunnable(waterBitmap, this, b)
                    if (ShootResults.isWaterBitmapReady(b)) {
                        runnable.run()
                    } else {
                        schedulerManager?.addRunnable(Runnable {
                            if (TextUtils.isEmpty(AppPreferences.instance.getSelectedWatermarkId())) {
                                TakePhotoGuideManager.getInstance().setCurrentStep(TakePhotoGuideManager.getDoneStep())
                                binding.refresh()
                            }
                        })
                    }
                }
            } else if (TakePhotoGuideManager.getInstance().getCurrentStep() == TakePhotoGuideManager.getBitmapGuideStep()) {
                if (ShootResults.isWaterBitmapReady(b)) {
                    val waterBitmap = b.getWaterBitmap()
                    if (waterBitmap != null) {
                        val runnable = BitmapShootRunnable(waterBitmap, this)
                        runnable.run()
                    }
                }
            } else if (TakePhotoGuideManager.getInstance().getCurrentStep() == TakePhotoGuideManager.getWatermarkStep()) {
                // With no watermark selected, the watermark step jumps to the done step and
                // refreshes the binding.
                if (TextUtils.isEmpty(AppPreferences.instance.getSelectedWatermarkId())) {
                    val runnable = Runnable {
                        TakePhotoGuideManager.getInstance().setCurrentStep(TakePhotoGuideManager.getDoneStep())
                        binding.refresh()
                    }
                    if (ShootResults.isWaterBitmapReady(b)) {
                        runnable.run()
                    } else {
                        schedulerManager?.addRunnable(
                            DelegatingRunnable(
                                runnable
                            )
                        )
                    }
                }
            }
        } else if (TakePhotoGuideManager.getInstance().isGuiding()
            && (ShootResults.isWaterBitmapReady(b) && b.isShootFinish() || ShootResults.isShootFailed(b))
        ) {
            schedulerManager?.runAll()
        }
    }

    /**
     * The guide view is hidden and any previous popup dismissed first, so only one guide popup is
     * shown.
     */
    private fun createGuidePopup(bitmap: Bitmap, listener: TakePhotoGuidePopup.OnDismissListener): TakePhotoGuidePopup {
        WidgetFinder.findComponet(context, ShowGuideViewWidget::class.java)?.hideGuideView()
        cameraController?.dismiss(true)
        EventTracker.track(
            "show_take_photo_guide_popup",
            EventParams.Builder().put(
                "popupType",
                "previewPhoto"
            ).build()
        )
        return TakePhotoGuidePopup(context).apply {
            // The bitmap is held only through a WeakReference.
            setData(WeakReference(bitmap))
            setView(previewImageAnimView)
            findMenuView(this@PreviewBottomWidget.context.findViewById(R.id.remoteMenuBar))
            setTopMenuLayoutContainer(this@PreviewBottomWidget.context.findViewById(R.id.layout_container))
            // Orientation defaults to 0 when none is stored.
            setOrientation(DataStores.get("key_orientation", this@PreviewBottomWidget.context, Int::class.java) ?: 0)
            setOnDismissListener(object : TakePhotoGuidePopup.OnDismissListener {
                override fun onDismiss(z: Boolean) {
                    listener.onDismiss(z)
                }
            })
            setOnItemClickListener(object : TakePhotoGuidePopup.OnItemClickListener {
                override fun onItemClick(z: Boolean) {
                    // The click is tracked only when the flag is false. The preview view is
                    // forwarded as a click either way.
                    if (!z) {
                        EventTracker.track(
                            "show_take_photo_guide_popup_click",
                            EventParams.Builder()
                                .put("clickItem", "guidePic")
                                .put("popupType", "previewPhoto")
                                .build()
                        )
                    }
                    previewImageAnimView?.let {
                        onViewClicked(
                            it
                        )
                    }
                }
            })
        }
    }
}
