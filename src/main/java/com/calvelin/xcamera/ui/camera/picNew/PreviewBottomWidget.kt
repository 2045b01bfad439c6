/*
 * Drives the camera preview's bottom bar: it binds the bar's views, turns taps into shoot
 * requests, and renders shoot results, sync state and collage progress. onViewModelBinding
 * registers store observers that push values into PreviewViewModel, and onDataChanged consumes the
 * pending ShootViewModel fields once each and routes them to handlers such as onShootStatusChanged
 * or onPuzzleListChanged. A shot runs from onShootClick through permission and pre-shoot checks to
 * setShootStatus, which writes key_shoot_status. Results come back on key_shoot_photo_result and
 * are split by kind. The confirm-page buttons read that pending result and answer through
 * key_shoot_photo_confirm_result.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.Manifest
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.log.AnimationUtils2
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.ConditionService
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.LifecycleStore
import androidx.lifecycle.MutableLiveData
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.OneShotValue
import com.calvelin.xcamera.MainViewModel
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.alone.StandAloneManager
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.NiceDialog
import com.calvelin.xcamera.binding.BottomCameraBindingBase
import com.calvelin.xcamera.binding.SettingDialogBinding
import com.calvelin.xcamera.camera.bridge.CameraEventBridge
import com.calvelin.xcamera.camera.picture.ExifUtils
import com.calvelin.xcamera.camera.picture.JpegExtension
import com.calvelin.xcamera.camera.picture.PictureBuilderManager
import com.calvelin.xcamera.data.model.bean.NotifiStatus
import com.calvelin.xcamera.data.model.bean.NotificationStatusBean
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.WorkGroupStatusBean
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.puzzle.SelectAlbumn
import com.calvelin.xcamera.puzzle.ShootPuzzleHelper
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.PermissionDescPopup
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSheetFragment
import com.calvelin.xcamera.ui.bottomsheet.workgroup.WorkGroupSyncListener
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager
import com.calvelin.xcamera.ui.camera.GroupWaterPopupManager
import com.calvelin.xcamera.ui.camera.PreviewGuideController
import com.calvelin.xcamera.ui.camera.SchedulerRunnableManager
import com.calvelin.xcamera.ui.camera.ShootConfirmHelper
import com.calvelin.xcamera.ui.camera.SplashActivity
import com.calvelin.xcamera.ui.camera.SyncGuideDialog
import com.calvelin.xcamera.ui.camera.TakePhotoGuideManager
import com.calvelin.xcamera.ui.camera.WaterMarkDraggingBinder
import com.calvelin.xcamera.ui.camera.isWorkGroupAccountEmpty
import com.calvelin.xcamera.ui.camera.openUploadWebViewGuide
import com.calvelin.xcamera.ui.camera.picNew.bean.createShared
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.isProcessingResult
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmFinished
import com.calvelin.xcamera.ui.camera.picNew.bean.withConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withProcessing
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.createConfirm
import com.calvelin.xcamera.ui.camera.picNew.bean.createPuzzle
import com.calvelin.xcamera.ui.camera.picNew.bean.createVideo
import com.calvelin.xcamera.ui.camera.picNew.bean.createWxShared
import com.calvelin.xcamera.ui.camera.picNew.bean.isCancelOrError
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmCancelled
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmError
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmFinished
import com.calvelin.xcamera.ui.camera.picNew.bean.cameraButtonName
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPending
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPendingNoShare
import com.calvelin.xcamera.ui.camera.picNew.bean.isNotConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isVideoMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withPuzzle
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.registerWhenSelectWaterMark
import com.calvelin.xcamera.ui.camera.picNew.presenter.PicNewViewModel
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.IntentChecker
import com.calvelin.xcamera.ui.camera.picNew.presenter.PreviewActivityViewModel
import com.calvelin.xcamera.ui.camera.picNew.presenter.PreviewViewModel
import com.calvelin.xcamera.ui.camera.picNew.widget.GroupSyncButton
import com.calvelin.xcamera.ui.camera.picNew.widget.PreviewImageAnimView
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.groupwatermark.edit.EditGroupWatermarkBottomSheetFragment
import com.calvelin.xcamera.ui.localpreview.LocalPicPreviewFragment
import com.calvelin.xcamera.ui.setting.impl.ViewStyleFactory
import com.calvelin.xcamera.ui.thirdpart.ExperienceViewUtil
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneManager
import com.calvelin.xcamera.ui.watermark.WatermarkDataProcessor
import com.calvelin.xcamera.ui.watermark.WatermarkListFragment
import com.calvelin.xcamera.ui.watermark.guide.ShowGuideViewWidget
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeManager
import com.calvelin.xcamera.ui.widget.CompoundTextView
import com.calvelin.xcamera.ui.widget.RedDotView
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity
import com.calvelin.xcamera.ui.workgroup.WorkGroupGuideActivity
import com.calvelin.xcamera.ui.workspace.SyncPicModel
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.AnalyticsUtil
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.PermissionHelper
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamera.util.requestSync
import com.calvelin.xcamera.util.showAlert
import com.calvelin.xcamerasdk.managers.CameraCompatManager
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import com.calvelin.xcamerasdk.managers.MediaSdkManager
import com.calvelin.xcamerasdk.model.frame.RawData
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.xcamerasdk.util.ConstantsKey
import com.calvelin.xcamerasdk.util.camera.CaptureSequence
import com.calvelin.speechrecognition.config.AudioPermissionChecker
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.LazyThreadSafetyMode
import xhey.com.common.utils.CommonUtils
import xhey.com.common.utils.FileProxy
import xhey.com.network.reactivex.RxUtil
import com.calvelin.android.framework.util.Xlog

/**
 * Bottom bar of the shooting preview. Each view-model field is consumed and applied on its own, so
 * a single state update can run several of the blocks below.
 *
 * Handles taps on the camera preview's bottom controls: preview image, watermark, recording, photo
 * sync, camera switch and collage shooting.
 */
class PreviewBottomWidget(lifecycleOwner: LifecycleOwner) : BasePreviewWidget<ShootViewModel, PreviewViewModel>(lifecycleOwner){

    /**
     * Tag for the widget's logService and Logger calls; the internal tag property near the end of
     * the class returns the same value to code outside the class.
     */
    private val logTag = "PreviewBottomWidget"
    /**
     * Album thumbnail (iv_album). loadPreviewImage draws the latest photo or video frame into it.
     * A tap on it requests the capture permissions before opening the camera roll for the current
     * tab mode.
     */
    private var imageAnimView: PreviewImageAnimView? = null
    private var firstImageView: ImageView? = null
    private var secondImageView: ImageView? = null
    /**
     * Caption under the thumbnail. setPreviewVisible shows and hides it together with the
     * thumbnail, and refreshBottomUi gives it the style's hint color.
     */
    private var albumTextView: TextView? = null
    /**
     * Cancel control for a capture requested by another app; a tap finishes the activity without
     * shooting.
     */
    private var cancelThirdLaunchText: TextView? = null
    /**
     * Elapsed recording time (recordDurationTv), formatted with DateUtils.formatElapsedTime, which
     * reads the value as seconds, so 75 shows as 01:15. resetRecordUi puts it back to 00:00.
     */
    private var labelText: TextView? = null
    /**
     * Red dot on the watermark button, looked up only while the watermark icon has never been
     * clicked. openWatermarkEditor records the click and hides it, so the dot is gone for good
     * after the first visit.
     */
    private var guideImageView: ImageView? = null
    /**
     * Last result of updateHdrState. onShootClick uses that result to choose between shooting
     * straight after checkBeforeShoot (false) and requesting permissions first (true).
     */
    private var hdrEnabled = true
    /**
     * These three getters run containerView.findViewById on every read instead of going through
     * findCachedViewById, so each access does a fresh lookup in the current view tree.
     */
    private val shootIv: ImageView get() = containerView.findViewById(R.id.shootIv)
    private val redPoint: RedDotView get() = containerView.findViewById(R.id.redPoint)
    private val aivNumRedTip: TextView get() = containerView.findViewById(R.id.aivNumRedTip)
    /**
     * Activity-scoped view model obtained through ViewModelProvider; context must be a
     * ViewModelStoreOwner or the first read throws a ClassCastException. It supplies
     * cameraWhiteStyle for the confirm style and holds syncButtonEnabled, which
     * updateSyncButtonState writes. With LazyThreadSafetyMode.NONE the first read must not race
     * between threads.
     */
    private val activityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(context as ViewModelStoreOwner).get(PreviewActivityViewModel::class.java)
    }

    /**
     * True while photo sync is not active. refreshSyncState and showNoGroupToSync set it, and
     * updateSyncPicButton receives it to pick the sync label's style and to set
     * picNewViewModel.syncing to its negation.
     */
    private var firstLoad = true
    /**
     * Loading dialog handed out by getDialogManager; this class does not show it itself.
     */
    private val dialogHelper = LoadingDialogFragment()
    private var dialogRef: WeakReference<DialogFragment>? = null
    /**
     * Name of the control that triggered the last shot. onShootClick stores its way argument here
     * (collage shots then switch it to cameraButtonPuzzle), and onStateChanged reuses it when it
     * ends a recording as the screen stops.
     */
    private var buttonName = "cameraButton"
    // Replays the press animation of the shoot button
    private var pendingRunnable: Runnable? = object : Runnable {
        // The AnimatorSet is built on the first run only. Later runs cancel the running set and
        // reset the scale to 1 before starting again, so rapid presses restart the pulse from full
        // size instead of stacking. Nothing happens once the context is no longer alive.
        override fun run() {
            if (UiUtils.isContextAlive(context)) {
                if (animatorSet == null) {
                    // Built with 120 and the scale steps 1, 0.8, 1 for the shoot button, then
                    // reused for later presses.
                    animatorSet = AnimationUtils2.scale(shootIv, 120, 1f, 0.8f, 1f)
                } else {
                    animatorSet?.cancel()
                }
                shootIv.scaleX = 1f
                shootIv.scaleY = 1f
                animatorSet?.start()
            }
        }
    }
    /**
     * Queue for guide-step work that must wait for the photo bitmap. handleShootFinish adds
     * runnables to it and calls runAll when a guided shot finishes or fails; getSchedulerManager
     * exposes it to the helper runnables.
     */
    private var schedulerManager: SchedulerRunnableManager? = null
    /**
     * Record button (recordIv). Its tap runs onShootClick behind a 1000 ms fast-click guard
     * instead of the shoot button's checks.
     */
    private var bottomImageView: android.widget.ImageView? = null
    private var dataSpaceDialog: BaseDialog? = null
    /**
     * Binding for the confirm-page action row (videoActionLayout inside bottomBinding).
     * updateBindings sets its style item, and observeWaterMarkDragging enables or disables its
     * controls.
     */
    private var binding: SettingDialogBinding? = null
    /**
     * Binding attached to cl_bottom_root in onViewModelBinding; its videoMode flag switches
     * between the capture bar and the confirm-page action row.
     */
    private var bottomBinding: BottomCameraBindingBase? = null
    /**
     * Wall-clock time of the last photo status write; setShootStatus stamps it only in photo
     * (confirm) mode.
     */
    internal var picStartTime = 0L
    /**
     * Collage helper, created on first need by ensurePuzzleManager and reused. onShootModeChanged
     * attaches it in mode 4 and detaches it otherwise.
     */
    private var puzzleManager: ShootPuzzleHelper? = null
    /**
     * Loading dialog for a WeChat share of a confirmed photo. onConfirmClicked dismisses any
     * previous one and shows a new one, and handleShootPhotoResult dismisses it when a share-mode
     * result arrives, whether it succeeded or not.
     */
    private var dialogManager: LoadingDialogFragment? = null
    /**
     * Loading dialog for a plain share of a confirmed photo, with the same life cycle as
     * dialogManager but started by onShareClick.
     */
    private var shareDialog: LoadingDialogFragment? = null
    /**
     * Guide popup last created through getCameraResult; createGuidePopup dismisses it before
     * building the next one, so at most one is held.
     */
    private var cameraController: PreviewGuideController? = null
    /**
     * Work-group guide dialog last created by showWorkgroupGuide, which dismisses the previous one
     * before replacing it.
     */
    private var cameraHolder: SyncGuideDialog? = null
    private var lastShootTimeMs = 0L
    /**
     * Deferred action set through the companion's setPendingAction. setSyncPicVisibility runs it
     * once and clears it when the sync label is shown again. onShootClick also runs it on each
     * photo or collage shot but leaves it set.
     */
    private var pendingAction: Runnable? = null
    /**
     * Press animation of the shoot button, created by pendingRunnable and cancelled by
     * stopAnimation.
     */
    private var animatorSet:AnimatorSet? = null

    /** The shutter press: the shoot button plays its press animation. */
    private fun setShootStatusAndFinish() {
        pendingRunnable?.run()
    }

    private fun refreshShootStatus() {
        // onShootClick calls this just before setShootStatus, so the icon is drawn from the shoot
        // status still stored at that moment. Several status cases in onShootStatusChanged redraw
        // it once the new status arrives.
        updateShootButtonIcon()
    }

    /** Stops the shoot button's press animation and leaves it at full size. */
    private fun stopAnimation() {
        // Cancelling an AnimatorSet leaves the view at whatever scale it had reached, so the scale
        // is reset explicitly afterwards.
        animatorSet?.cancel()
        shootIv.scaleX = 1f
        shootIv.scaleY = 1f
    }

    /**
     * Hint text shown by observeBottomState when the work-group entry is hidden; null if the
     * layout has no tv_content_hint.
     */
    private fun getHintText(): TextView? = findCachedViewById(R.id.tv_content_hint)

    /** The title widget shows the flash button unless key_flash_disable is true. */
    private fun setFlashState(visibility: Int) {
        // Any visibility other than VISIBLE disables the flash: GONE or INVISIBLE store true,
        // VISIBLE stores false.
        with(LifecycleStore) { (context).put("key_flash_disable", visibility != View.VISIBLE) }
    }

    private fun updateHdrState(): Boolean {
        // The second argument is true only in video mode (curMode 3); a missing mode or view model
        // counts as not video. The value is cached in hdrEnabled and returned to onShootClick.
        hdrEnabled = CaptureSequence.isHdrEnabled(context, (getCurrentData() as ShootViewModel?)?.curMode?.value == 3)
        return hdrEnabled
    }

    /**
     * Only one helper exists per widget: the first call builds it with 2, the container layout and
     * the hosting activity, and later calls return the same instance. context must be a
     * FragmentActivity.
     */
    private fun ensurePuzzleManager(): ShootPuzzleHelper =
        puzzleManager ?: ShootPuzzleHelper(2, containerLayout as ViewGroup, context as FragmentActivity).also {
            puzzleManager = it
        }

    override fun getWidgetConfig(): WidgetLayoutConfig = WidgetLayoutConfig(0).apply {
        this.layoutId = R.layout.layout_preview_bottom
    }

    override fun getViewModelClass(): Class<PreviewViewModel> = PreviewViewModel::class.java

    /**
     * Shows or hides the thumbnail and its caption together; collage mode and the hidden
     * work-group entry both call this with false.
     */
    fun setPreviewVisible(visible: Boolean) {
        imageAnimView?.visibility = if (visible) View.VISIBLE else View.GONE
        albumTextView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Runs once the view model is bound. It looks up and styles the bar's views, wires the clicks,
     * and registers the store observers that feed PreviewViewModel. Registration order matters
     * where a store value is seeded, as with the initial shoot status written after its observer.
     */
    override fun onViewModelBinding() {
        // Hands the current work-group name to AbTestConfig before any view is bound.
        AbTestConfig.setLastSetString(SplashActivity.workGroupNameLive.value)

        // The nullable casts yield null when an id is missing from the layout, but throw if the
        // view has another type.
        imageAnimView = findViewInContent<View>(R.id.iv_album) as PreviewImageAnimView?
        albumTextView = findViewInContent<View>(R.id.tv_album) as TextView?

        schedulerManager = SchedulerRunnableManager(context)

        cancelThirdLaunchText = findViewInContent<View>(R.id.cancelThirdLaunchTv) as TextView?
        // Cancel belongs to another app's capture request only; the layout hides it otherwise.
        if (IntentChecker.isCameraIntent(context.intent)) cancelThirdLaunchText?.visibility = View.VISIBLE
        labelText = findViewInContent<View>(R.id.recordDurationTv) as TextView?

        bottomImageView = findViewInContent<View>(R.id.recordIv) as ImageView?
        pauseResumeIv = findViewInContent<View>(R.id.recording_ctr_iv) as ImageView?

        firstImageView = (findViewInContent<View>(R.id.firstIv)) as ImageView?
        secondImageView = (findViewInContent<View>(R.id.secondIv)) as ImageView?
        val bottomRoot = findViewInContent<View>(R.id.cl_bottom_root);
        // cl_bottom_root must exist; the !! throws otherwise, before any listener is attached.
        // binding is the confirm-page row nested inside this binding.
        bottomBinding = DataBindingUtil.bind<BottomCameraBindingBase>(bottomRoot!!)
        binding = bottomBinding?.videoActionLayout

        // Thumbnail frame: width 4, no decorator bound and a dp_5 corner radius. Its placeholder
        // comes from buildIconDrawable, which is transparent until the view model has a preview
        // ratio.
        imageAnimView?.boundWidth = 4
        imageAnimView?.isDecoratorBound = false
        imageAnimView?.boundRadius = context.resources.getDimensionPixelOffset(R.dimen.dp_5)
        imageAnimView?.drawable = buildIconDrawable()

        // isShootPicGuideShown is true once the shoot guide was seen, so the red dot is shown only
        // while it has not been.
        val showShootGuide = PrefsStore.isShootPicGuideShown()
        if (!showShootGuide) {
            findCachedViewById<RedDotView>(R.id.redPoint)?.visibility = View.VISIBLE
            findCachedViewById<RedDotView>(R.id.redPoint)!!
                .setBackgroundResource(R.drawable.bg_radius_circle_red)
        }

        // Same pattern for the watermark button: its red dot is looked up and shown only until the
        // watermark icon has been clicked once.
        val showWaterMarkGuide = PrefsStore.isWaterMarkIconClicked()
        if (!showWaterMarkGuide) {
            guideImageView = findViewInContent<View>(R.id.waterMarkRedPoint) as ImageView?
            guideImageView?.visibility = View.VISIBLE
        }

        // Collage shot counter badge, drawn with a 14 dp corner radius on a translucent fill; the
        // !! requires shootCntTv in the layout.
        val shootCntTv = findCachedViewById<AppCompatTextView>(R.id.shootCntTv)!!
        val badgeRadius = UiUtils.dpToPx(14F)
        val color = Color.parseColor("#66000000")
        shootCntTv.background = RoundedBackgroundDrawable(cornerRadius = badgeRadius.toFloat(), fillColor = color)

        // The preview ratio is seeded from its pref, before the observers below take over.
        viewModel?.applyRatio(PrefsStore.getPreviewRatio())

        // Sets the sync label's text and style once before any sync store value arrives.
        refreshSyncState()

        // Retake: both analytics events are sent, then resetPreview returns to capture only if a
        // confirmation is still pending.
        bottomBinding?.videoActionLayout?.setOnCancelListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsUtil.trackPreviewAction("retake")
                AnalyticsUtil.trackResultAction("retake")

                resetPreview()

            }
        })

        bottomBinding?.videoActionLayout?.setOnWaterListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onWatermarkClick()
            }
        })

        bottomBinding?.videoActionLayout?.setOnShareListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onShareClick()
            }
        })

        bottomBinding?.videoActionLayout?.setOnSureListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                onConfirmSure()
            }
        })

        // The WeChat button goes to onConfirmClicked, which shares the pending result to WeChat
        // rather than confirming it.
        bottomBinding?.videoActionLayout?.setOnWechatListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onConfirmClicked()
            }
        })

        // Upload opens the how-to-sync web guide; it does not upload anything itself.
        bottomBinding?.videoActionLayout?.setOnUploadListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showHowToSync()

            }
        })

        // These views share the listener from getClickListener. onViewClick tells them apart by
        // comparing the tapped view with the same fields and cached lookups, so a view that
        // matches none of its cases gets no action.
        ViewUtils.setOnClickListeners(
            getClickListener(),
            cancelThirdLaunchText,
            imageAnimView,
            findCachedViewById<View>(R.id.waterMarkTv) as CompoundTextView?,
            findCachedViewById<View>(R.id.cam_switchTv) as CompoundTextView?,
            firstImageView,
            secondImageView,
            findCachedViewById<View>(R.id.puzzleShootFinishTv) as TextView?,
            findCachedViewById<View>(R.id.syncPicTv) as AppCompatTextView?,
            findCachedViewById<View>(R.id.groupRl) as ConstraintLayout?,
            findCachedViewById<View>(R.id.puzzleShootCancelTv) as TextView?,
            pauseResumeIv,
            findCachedViewById<View>(R.id.recording_switch_cam_iv),
        )

        (findCachedViewById<View>(R.id.shootIv) as ImageView).setOnClickListener {
            // Shoot button: ignored while the activity is gone or a picture is being taken. With a
            // mode set, the free-storage check comes first; photo mode (2) then shoots without the
            // 1500 ms fast-click guard, while video and collage taps within 1500 ms of the last
            // are dropped.
            if (UiUtils.isActivityAlive(context)) {
                val capturing = CameraHelper.getInstance().isTakingPicture
                if (!capturing) {
                    val getCurrentData = getCurrentData() as ShootViewModel?
                    val mLiveDataModeType = getCurrentData?.curMode?.value
                    mLiveDataModeType?.let {
                        if (!CameraEventBridge.checkStorageSpace(context)) {
                            ServiceRegistry.logService.logInfo(logTag, "shootIv break isCaptureAvaiable")
                            return@setOnClickListener
                        }
                        if (it != 2) {
                            if (CommonUtils.ClickGuard.isFastClick(1500L)) {
                                return@setOnClickListener
                            }
                        }

                        onShootClick("cameraButton")
                    }
                    // Reached with or without a mode, so only an ignored tap (dead activity or
                    // picture in progress) gets past this to the log line below.
                    return@setOnClickListener

                }
            }
            ServiceRegistry.logService.logInfo(logTag, "shootIv break return@setOnClickListener")
        }

        // The record button skips the alive, capture-in-progress and storage checks above and
        // applies only a 1000 ms fast-click guard.
        bottomImageView?.setOnClickListener {
            if (CommonUtils.ClickGuard.isFastClick(1000L)) {
                return@setOnClickListener
            }
            onShootClick("cameraButton")
        }

        // Preview ratio from the store; the cast requires a Float, and this observer takes over
        // from the initial applyRatio call above.
        DataStores.observe(
            StoreKey.valueOf("key_preview_ratio", lifecycleOwner),
            Float::class.javaObjectType, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    viewModel?.setRatio(value as Float)
                }
            },
            this
        )

        //接收相机数据为原图
        with(LifecycleStore) { (context).observeForever("key_shoot_raw_photo_result",
            object : Observer<Any?> {

                // A null value is wrapped as PreviewRawModel(null) rather than dropped.
                override fun onChanged(rawData: Any?) {
                    val raw = rawData as RawData?
                    Logger.i(logTag, "receive key_shoot_raw_photo_result event $raw")
                    viewModel?.setWatermark(ShootViewModel.PreviewRawModel(raw))
                }
            }) }

        //接收拍摄结果
        with(LifecycleStore) { (context).observeForever("key_shoot_photo_result",
            object : Observer<Any?> {
                // Results written to key_shoot_photo_result land here, including the finished
                // video result that applyShootResultInternal writes back. The plain cast requires
                // a non-null ShootResultExt. Confirmation outcomes are handled first, then the
                // result goes to one handler, and the binding is flushed at the end.
                override fun onChanged(value: Any?) {


                    val shootResultExt = value as ShootResultExt

                    ServiceRegistry.logService
                        .logInfo(logTag, "KEY_SHOOT_PHOTO_RESULT result:  $shootResultExt")

                    var needUpdate = false
                    // Finished, errored and cancelled confirmations take the same path: the share
                    // button is hidden and needUpdate resets the picture builder below.
                    if (shootResultExt.isConfirmFinished() || shootResultExt.isConfirmError()) {
                        bottomBinding?.videoActionLayout?.setShareVisible(false)
                        needUpdate = true
                    } else if (shootResultExt.isConfirmCancelled()) {
                        bottomBinding?.videoActionLayout?.setShareVisible(false)
                        needUpdate = true
                    }
                    // A result waiting for confirmation without a share closes the watermark list
                    // sheet opened by openWatermarkEditor, if it is still showing; a failing
                    // dismiss is only printed.
                    if (shootResultExt.isConfirmPendingNoShare()) {
                        try {
                            dialogReference?.get()?.dismissAllowingStateLoss()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    }
                    // Builder reset after a confirmation ends: mode 0 is set before the top
                    // builder is popped.
                    if (needUpdate) {
                        PictureBuilderManager.setMode(0)
                        PictureBuilderManager.popBuilder()
                    }
                    when {
                        // The first matching case wins, so a result flagged as both a finished
                        // shot and a collage is handled only as a finished shot. The last case
                        // shows a confirm-mode bitmap result in the thumbnail and requires both
                        // waterPicPath and waterBitmap to be non-null.
                        shootResultExt.isShootFinish -> handleShootPhotoResult(shootResultExt)
                        shootResultExt.isPuzzleModel -> handlePuzzleShootResult(shootResultExt)
                        shootResultExt.isVideoFinish -> handleVideoShootResult(shootResultExt)

                        !shootResultExt.isCancelOrError() && shootResultExt.isBitmapMode
                                && shootResultExt.takeMode.isConfirmMode() -> {
                            val filePath = shootResultExt.waterPicPath
                            val bitmap = shootResultExt.waterBitmap
                            showPreviewImage(filePath!!, bitmap!!)
                        }

                    }

                    // Applies the binding changes made by the handlers above right away instead of
                    // on the next frame.
                    bottomBinding?.executePendingBindings();
                }
            }) }

        //接受快门进度
        DataStores.observe(
            StoreKey.valueOf("key_shoot_progress", lifecycleOwner),
            Int::class.javaObjectType, object : Observer<Any?> {
                // Shutter progress arrives as an Int and is scaled by 1/100, so 45 becomes 0.45.
                override fun onChanged(shootProgress: Any?) {
                    viewModel?.setScale((shootProgress as Int).toFloat() / 100)
                }
            },
            this
        )

        //接受快门状态
        with(LifecycleStore) { (context).observeForever("key_shoot_status",
            object : Observer<Any?> {
                // The shoot status goes to CustomerVisitedManager together with the collage shot
                // count (0 when there is no list), then into the view model. setShootStatus writes
                // this same key.
                override fun onChanged(shootStatus: Any?) {
                    shootStatus as ShootStatus
                    CustomerVisitedManager
                        .onShootStatusUpdate(
                            shootStatus,
                            viewModel?.data?.puzzleShootList?.value?.size ?: 0
                        )
                    Logger.i(logTag, "shoot status change $shootStatus")
                    viewModel?.setStatus(shootStatus)

                }
            }) }

        DataStores.observe(
            StoreKey.valueOf("key_sync_work_group_num", lifecycleOwner),
            Int::class.javaObjectType, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    viewModel?.setSelectedIndex(value as Int)
                }
            },
            this
        )

        // Seeds the shoot status with ShootStatus(0) after the status observer above has
        // been registered.
        DataStores.set("key_shoot_status", lifecycleOwner!!, ShootStatus::class.java, ShootStatus(0))

        //接受同步状态
        DataStores.observe(
            StoreKey.valueOf("key_notifi_status", ProcessLifecycleOwner.get()),
            NotificationStatusBean::class.java,
            object : Observer<Any?> {
                override fun onChanged(notiStatus: Any?) {
                    viewModel?.setNotification(notiStatus as NotificationStatusBean)
                }
            },
            this
        )
        DataStores.observe(
            StoreKey.valueOf("key_group_icon_status", ProcessLifecycleOwner.get()),
            WorkGroupStatusBean::class.java,
            object : Observer<Any?> {
                override fun onChanged(workGroupStatusBean: Any?) {
                    viewModel?.setWorkGroupStatus(workGroupStatusBean as WorkGroupStatusBean)
                }
            },
            this
        )

        DataStores.observe(
            StoreKey.valueOf("key_group_water_status", ProcessLifecycleOwner.get()),
            Int::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(waterStatus: Any?) {
                    //接受水印红点状态
                    Logger.e("GROUP_WATER_STATUS", "===status===${waterStatus}")
                    viewModel?.setWorkGroupCount(waterStatus as Int)

                }
            },
            this
        )

        DataStores.observe(
            StoreKey.valueOf("key_group_water_red_num", ProcessLifecycleOwner.get()),
            Int::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(redNumObj: Any?) {
                    //接受水印红点数量
                    viewModel?.updateBadge(redNumObj as Int)
                }
            },
            this
        )

        //退出
        DataStores.observe(
            StoreKey.valueOf("key_work_account_quit", ProcessLifecycleOwner.get()),
            Int::class.javaObjectType,
            object : Observer<Any?> {
                // When the work account quits, auto-sync status 1 is stored for this widget, the
                // sync button stops on the default icon, the label shows the current group name,
                // and the sync button's enabled state is recomputed.
                override fun onChanged(status: Any?) {
                    DataStores.set(
                        "key_auto_sync_status",
                        this@PreviewBottomWidget,
                        Int::class.java,
                        1
                    )
                    findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)
                        ?.stopWithImage(R.drawable.cam_workgroup_default_on_light)
                    findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)
                        ?.text = SplashActivity.workGroupNameLive.value

                    updateSyncButtonState()
                }
            },
            this
        )
        //打开云同步
        DataStores.observe(
            StoreKey.valueOf("key_new_group_sync_open", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType,
            object : Observer<Any?> {
                // Restyles the sync label with the current firstLoad, so opening sync changes the
                // label's look only once refreshSyncState has cleared firstLoad.
                override fun onChanged(isOpen: Any?) {
                    viewModel?.setSelectionEnabled(isOpen as Boolean)
                    updateSyncPicButton(firstLoad)

                    updateSyncButtonState()
                }
            },
            this
        )


        DataStores.observe(
            StoreKey.valueOf("key_video_record_duration", lifecycleOwner),
            Long::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(elapsed: Any?) {
                    viewModel?.setTimestamp(elapsed as Long)

                }
            },
            this
        )

        //水印拖动
        WaterMarkDraggingBinder(
            lifecycleOwner!!,
            contentView!!,
            this,
        ).observeWaterMarkDragging()

        // Registered in addition to WaterMarkDraggingBinder; this observer only enables and
        // disables the confirm-page row.
        observeWaterMarkDragging()


        DataStores.observe(
            StoreKey.valueOf("key_outer_shoot_request", lifecycleOwner),
            String::class.java,
            object : Observer<Any?> {
                // Shoot requests from outside the bar are taken only once a tab mode is known. The
                // keyword becomes the trigger name, and a null keyword makes the !! throw.
                override fun onChanged(value: Any?) {
                    val keyWord = value as String?;
                    if ((getCurrentData() as ShootViewModel?)?.curMode?.value != null) {
                        Logger.i("shoot_action", "shoot keyword is $keyWord")
                        onShootClick(keyWord!!)
                    }
                }
            },
            this
        )

        DataStores.observe(
            StoreKey.valueOf("key_login_or_logout", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    viewModel?.setPreviewEnabled(value as Boolean)
                }
            },
            this
        )

        // Drives the sync button animation from the auto-sync status that syncToGroups writes.
        // Values other than 0, 1 and -1, including null, change nothing.
        DataStores.observe(
            StoreKey.valueOf("key_auto_sync_status", lifecycleOwner),
            Int::class.javaObjectType,
            object : Observer<Int?> {
                override fun onChanged(syncStatus: Int?) {
                    // 0 正在同步  1 同步完成 -1 同步失败
                    if (0 == syncStatus) {
                        // Start of a sync: the notification goes back to ZERO, the button animates
                        // with the upload, success and on icons, and the label says shooting can
                        // continue. Every view here is required through !!.
                        val notificationStatusBean =
                            NotificationStatusBean(NotifiStatus.ZERO, "")
                        viewModel?.setNotification(notificationStatusBean)

                        findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)!!.startAnimation(
                            SplashActivity.cameraTeamIcon_upload.value,
                            SplashActivity.cameraTeamIcon_uploadsuccess.value,
                            SplashActivity.cameraTeamIcon_on.value
                        )//同步动画

                        findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)!!
                            .text = UiUtils.getString(R.string.sync_ing_can_take_pic)

                    } else if (1 == syncStatus) {
                        // End of a sync: the button's own end animation runs, and its callback
                        // restores the group name.
                        findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)!!.endWithConsumer(object :
                            Consumer<Boolean> {
                            // isSuccess is not read, so the text is reset on both outcomes. The
                            // update is always posted to the UI thread and is skipped when
                            // context is null.
                            override fun accept(isSuccess: Boolean?) {
                                context?.runOnUiThread(Runnable {
                                    Logger.debug(logTag, "sync photo or video completed")
                                    findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)!!
                                        .text = SplashActivity.workGroupNameLive.value
                                })
                            }
                        })


                    } else if (-1 == syncStatus) {
                        // Failed sync: the button stops on the joined icon, the notification turns
                        // ERROR, and the icon is then replaced with cameraTeamIcon_on, so that
                        // last call decides what is drawn.
                        Logger.debug(logTag, "sync photo or video failed")
                        findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)!!
                            .stopWithImage(R.drawable.cam_workgroup_joined_on_light)

                        val notificationStatusBean =
                            NotificationStatusBean(NotifiStatus.ERROR, "")
                        viewModel?.setNotification(notificationStatusBean)

                        findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)
                            ?.setImageDrawable(SplashActivity.cameraTeamIcon_on.value)

                        findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)!!
                            .text = SplashActivity.workGroupNameLive.value
                    }
                }
            }, this)

        DataStores.observe(
            StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()),
            WaterMarkChange::class.java,
            object : Observer<Any?> {
                override fun onChanged(waterMarkChooseChange: Any?) {
                    viewModel?.setWaterMarkChange(waterMarkChooseChange as WaterMarkChange)
                }
            },
            this
        )


        // Only restyles the sync label; the Boolean value itself is ignored.
        DataStores.observe(
            StoreKey.valueOf("KEY_REFRESH_SYNC_TV", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType,
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    updateSyncPicButton(firstLoad)
                }
            },
            this
        )

        observeBottomState()
        // Any change of the watermark list's chosen type recomputes the sync label; the value is
        // ignored.
        DataStores.observe(
            StoreKey.valueOf("watermarkListChooseType", lifecycleOwner),
            String::class.java,
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    refreshSyncState()
                }
            },
            this
        )

        // Keeps the sync status label in step with the work-group name; syncStatusTv must exist.
        SplashActivity.workGroupNameLive.observe(this, object : Observer<String?> {
            override fun onChanged(value: String?) {
                findCachedViewById<AppCompatTextView>(R.id.syncStatusTv)!!.text = value
            }
        })
        DataStores.observe(
            StoreKey.valueOf("key_preview_tab_mode", lifecycleOwner),
            Int::class.javaObjectType, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    viewModel?.setAspectMode(value as Int)
                }
            },
            this
        )

        // Only true triggers a full restyle of the bar; false is ignored.
        DataStores.observe(
            StoreKey.valueOf("KEY_REFRESH_SYNC_SHARE", ProcessLifecycleOwner.get()),
            Boolean::class.javaObjectType, object : Observer<Any?> {

            override fun onChanged(value: Any?) {
                val refresh = value as Boolean

                if (refresh) {
                    refreshBottomUi()
                }
            }
        }, this)

        // A change of the watermark list recomputes the sync label; the value is ignored.
        with(LifecycleStore) { (context).observe("key_water_mark_list",
            object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    refreshSyncState()
                }
            }) }

        // The LiveData is created here and never written again, so the observer receives only its
        // initial value, once context becomes active, and refreshBottomUi runs that one time.
        MutableLiveData(AbTestConfig.getDefaultLogoFlag()).observe(context, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                refreshBottomUi()
            }
        })

        // viewModel must be set here; the stop event cancels the shoot button pulse.
        viewModel!!.getStopAnimEvent().observe(context, object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                stopAnimation()
            }
        })
    }

    private var imageView: ImageView? = null

    private var delayedRunnable: Runnable? = null

    private fun observeWaterMarkDragging() {
        // While the watermark is dragged, every bottom control is disabled and then re-enabled on
        // release. Both the store key and the observer are tied to lifecycleOwner!!.
        DataStores.observe(
            StoreKey.valueOf("key_water_mark_dragging", lifecycleOwner!!),
            Boolean::class.java,
            object : Observer<Boolean> {
                override fun onChanged(isDragging: Boolean) {
                    // Disabled views stop delivering clicks, so no confirm-page action can fire in
                    // the middle of a drag; release turns them all back on.
                    if (isDragging) {
                        binding?.cancelText?.isEnabled = false
                        binding?.shareText?.isEnabled = false
                        binding?.uploadText?.isEnabled = false
                        binding?.sureIcon?.isEnabled = false
                        binding?.titleText?.isEnabled = false
                        binding?.waterText?.isEnabled = false
                        binding?.divider?.isEnabled = false
                    } else {
                        binding?.cancelText?.isEnabled = true
                        binding?.shareText?.isEnabled = true
                        binding?.uploadText?.isEnabled = true
                        binding?.sureIcon?.isEnabled = true
                        binding?.titleText?.isEnabled = true
                        binding?.waterText?.isEnabled = true
                        binding?.divider?.isEnabled = true
                    }
                }
            },
            lifecycleOwner!!
        )
    }

    /**
     * Opens the upload guide page first, then reports the howToSync click.
     */
    private fun showHowToSync() {
        context.openUploadWebViewGuide()
        EventReporter.reportPhotoConfirmClick("howToSync")
    }

    /**
     * Wraps the path and bitmap for the view model. When such a model reaches loadPreviewImage, a
     * non-null bitmap is drawn and the path is used only without one.
     */
    private fun showPreviewImage(path: String, bitmap: Bitmap?) {
        viewModel?.setPreviewResource(
            ShootViewModel.PreviewModel(
                mediaPath = path,
                bitmap = bitmap
            )
        )
    }

    /**
     * Handles collage results. A shot in the middle of a collage is added to the view model's
     * media list, with the cloud watermark when getCloudWatermark returns one. The final result
     * closes the log record, may show the location tip, may replace the thumbnail and is synced to
     * groups. Errors and cancels skip all of that except the final binding and sync-button
     * refresh.
     */
    private fun handlePuzzleShootResult(ext: ShootResultExt) {
        // Built now but invoked only for the finished collage, so intermediate shots do not close
        // the log record.
        val puzzleLogEnd: () -> Boolean = PuzzleShootResultLogEnd(ext)
        if (ext.isPuzzleFinish) {
            puzzleLogEnd.invoke()
            checkAccurateLocTip()
        }
        if (!ext.isCancelOrError()) {
            if (!ext.isPuzzleFinish) {
                getCloudWatermark().let { cloudWaterMark ->
                    if (cloudWaterMark != null) {
                        Logger.instance.logFatal(
                            "waterMarkLru",
                            "==cloudWaterMark====" + GsonHolder.gson.toJson(cloudWaterMark)
                        )
                        ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("add  pic and water mark that path is ${ext.waterPicPath}")
                        viewModel?.addMediaItem(
                            ext.waterPicPath ?: "",
                            ext.jpegExtension,
                            cloudWaterMark
                        )
                    } else {
                        ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD).and("add  pic and water mark that path is ${ext.waterPicPath}")
                        viewModel?.addMediaItem(
                            ext.waterPicPath ?: "",
                            ext.jpegExtension
                        )
                        Logger.instance.logFatal(
                            "waterMarkLru",
                            "==watermarkContent===cloudWaterMark=null"
                        )
                    }
                }
            } else if (ext.isPuzzleFinish && isLocalSaveDisabled()) {
                // Finished collage: the thumbnail switches to the saved file when
                // isLocalSaveDisabled is true, that is when the save-to-local setting is on (its
                // default) or no group is synced.
                viewModel?.setPreviewResource(
                    ShootViewModel.PreviewModel(
                        mediaPath = ext.waterPicPath ?: ""
                    )
                )
            }
            if (ext.isPuzzleFinish) syncToGroups(ext)
        }
        updateBindings()
        updateSyncButtonState()
    }

    /**
     * Handles video results. A non-confirm recording that finished without cancel, or a
     * confirmation that finished, points the thumbnail at the video file and may show the location
     * tip; cancels and errors are only logged. Each case ends with the binding and sync-button
     * refresh.
     */
    private fun handleVideoShootResult(ext: ShootResultExt) {
        ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_VIDEO_RECORD).and("preview refresh icon ,the path is ${ext.videoPath}")
        when {
            ext.isCancelOrError() -> {
                ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_VIDEO_RECORD).and(" video is invalid state $ext")
            }
            ext.isNotConfirmMode() && ext.isVideoFinish && !ext.isCancel -> {
                viewModel?.setPreviewResource(
                    ShootViewModel.PreviewModel(
                        ext.videoPath ?: ""
                    )
                )
                checkAccurateLocTip()
                ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_VIDEO_RECORD)
                    .and("preview reset to SHOOT_STATUS_PREVIEW")
            }
            ext.isConfirmFinished() -> {
                viewModel?.setPreviewResource(
                    ShootViewModel.PreviewModel(
                        ext.videoPath ?: ""
                    )
                )
                checkAccurateLocTip()
                ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_VIDEO_RECORD)
                    .and("preview reset to SHOOT_STATUS_PREVIEW")
            }
        }
        updateBindings()
        updateSyncButtonState()
    }

    /**
     * Handles photo results in four cases, checked in order: share mode, pending confirmation
     * without share, cancel or error, and a finished photo. Each ends with updateBindings and
     * updateSyncButtonState. Only a finished photo outside share mode goes on to the guide steps,
     * group sync and thumbnail.
     */
    private fun handleShootPhotoResult(ext: ShootResultExt) {

        // Share mode: both loading dialogs close on either outcome. On success a photo is shared
        // (to WeChat or generally) and its watermark files are uploaded; otherwise the video path
        // is shared. The shared path must be non-null.
        if (ext.isShareMode) {
            if (ext.isCancelOrError()) {
                dialogManager?.dismiss()
                shareDialog?.dismiss()
                ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_PICTURE_RECORD).and("photo result error by share mode")
            } else {
                dialogManager?.dismiss()
                shareDialog?.dismiss()
                ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_PICTURE_RECORD).and("photo result by share mode")
                if (ext.takeMode.isConfirmMode()) {

                    if (ext.isShareWXMode) {
                        startShareWXFile(ext.waterPicPath!!)
                    } else {
                        startShareFile(ext.waterPicPath!!)
                    }
                    QrCodeManager.uploadWatermarkFiles(
                        context,
                        lifecycleScope,
                        ext.jpegExtension,
                        ext.waterPicPath
                    )
                } else {
                    if (ext.isShareWXMode) {
                        startShareWXFile(ext.videoPath!!)
                    } else {
                        startShareFile(ext.videoPath!!)
                    }
                }
            }
            updateBindings()
            updateSyncButtonState()
            return
        }

        // Invoked in each non-share case below, so the log record closes however the shot ended.
        val photoResultLogEnd: () -> Boolean = PhotoShootResultLogEnd(ext)

        if (ext.isConfirmPendingNoShare()) {


            updateBindings()
            updateSyncButtonState()
            photoResultLogEnd.invoke()
            ServiceRegistry.logService.logInfo(logTag, "KEY_SHOOT_PHOTO_RESULT confirm picture")
            return
        }

        if (ext.isCancelOrError()) {


            updateBindings()
            updateSyncButtonState()
            photoResultLogEnd.invoke()
            ServiceRegistry.logService.logInfo(
                logTag,
                "KEY_SHOOT_PHOTO_RESULT e:${ext.isError} " +
                        " c:${ext.isCancel}"
            )
            return
        }

        photoResultLogEnd.invoke()
        checkAccurateLocTip()
        handleShootFinish(ext)
        syncToGroups(ext)

        // The thumbnail is set here when isLocalSaveDisabled is true, or for the first photo after
        // app start. Example: with the save-to-local setting off and two synced groups, only the
        // first photo since launch takes this branch, and isFirstLoad is cleared on the way in.
        if (isLocalSaveDisabled() || TodayApplication.getApplicationModel().isFirstLoad) {
            TodayApplication.getApplicationModel().isFirstLoad = false
            saveWatermarkRecord(ext.waterPicPath, ext.jpegExtension)
            viewModel?.setPreviewResource(
                ShootViewModel.PreviewModel(
                    mediaPath = ext.waterPicPath ?: ""
                )
            )
        }
        updateBindings()
        updateSyncButtonState()


    }

    // With sync on and a synced group, the photo or finished collage goes to the synced groups once the nearby customer is settled
    // (a choice on the customer sheet hands the result back here); the sync button shows how it went.
    // The customer chosen names the photo's site; without one, the site the shot itself names stands.
    private fun syncToGroups(ext: ShootResultExt) {
        // The three checks run left to right and stop at the first false, so the customer sheet is
        // consulted only when upload sync is on and at least one group is synced; only a return of
        // 1 proceeds.
        if (PrefsStore.isWorkGroupPicUploadSync() && WorkGroupManager.getInstance().getSyncedGroupIds().size > 0 && CustomerVisitedManager.handleCustomerVisit(context, ext, false) == 1) {
            // Status 0 starts the syncing animation in the key_auto_sync_status observer before
            // the upload begins.
            DataStores.set("key_auto_sync_status", lifecycleOwner!!, Int::class.java, 0)
            // The upload starts only after SyncPicCompletable completes on the schedulers RxUtil
            // applies. The orientation is read from the watermarked file's EXIF, and the visited
            // customer's location is attached only while its tip is showing.
            RxUtil.applySchedulers(Completable.create(SyncPicCompletable(ext))).subscribe {
                SyncPicModel.getInstance().uploadWorkPic(context, ext.takeMode.cameraButtonName(), ext.waterPicPath, ExifUtils.getImageOrientation(ext.waterPicPath), 0,
                    WorkGroupManager.getInstance().groupId, ext.watermarkFromGroupID, if (CustomerVisitedManager.visitedTipShowing) CustomerVisitedManager.buildGroupLocation() else null) {
                    // A response with status 0 stores 1 (sync finished); any other status, or a
                    // null response, stores -1 (sync failed).
                    DataStores.set("key_auto_sync_status", lifecycleOwner!!, Int::class.java, if (it?.status == 0) 1 else -1)
                }
            }
        }
    }

    /**
     * Nothing is saved without a path. The saved time is the photo's EXIF DateTimeOriginal when a
     * JPEG extension is present, else the current time, stored with the watermark location text.
     */
    private fun saveWatermarkRecord(path: String?, extension: JpegExtension?) {
        if (path != null) {
            val timeMillis = System.currentTimeMillis()
            StandAloneManager.savePhoto(
                path,
                PrefsStore.getWaterMarkLocationText(),
                if (extension != null) ExifUtils.parseExifTimeMillis(extension.dateTimeOriginal) else timeMillis
            )
        }
    }

    /**
     * The id "20" takes the selected project watermark; any other id is read from
     * WatermarkDataProcessor. The content is returned only when no current work group is set; with
     * a group, or when nothing is found, the result is null.
     */
    private fun getCloudWatermark(): WatermarkContent? {
        var watermarkContent: WatermarkContent? = null
        val watermarkId = PrefsStore.getCloudWaterMarkId()
        watermarkContent = if ("20".equals(watermarkId)) {
            WaterMarkUtil.getSelectedProjectWaterMark()
        } else {
            WatermarkDataProcessor.getInstance().readWatermark(watermarkId)
        }
        return if (PrefsStore.WorkGroupSettings.getCurrentGroup() == null && watermarkContent != null) {
            Logger.instance.logFatal(
                "waterMarkLru",
                "==cloudWaterMark====" + GsonHolder.gson.toJson(watermarkContent)
            )
            watermarkContent
        } else null
    }

    /**
     * Only in photo (2) and video (3) modes. When showWorkGroupTip reports 2,
     * key_get_accurate_loc_tip is stored as true.
     */
    private fun checkAccurateLocTip() {


        val takeMode = getCurrentData()?.curMode?.value
        if (takeMode == 2 || takeMode == 3) {
            if (RealTimeTipHelper.showWorkGroupTip(context, findViewInContent<View>(R.id.syncPicTv) as AppCompatTextView?) == 2) {
                with(LifecycleStore) { (context as LifecycleOwner).put("key_get_accurate_loc_tip", true) }
            }
        }
    }

    /**
     * WeChat button on the confirm page. A missing result shows a toast and falls back to capture,
     * a result still processing is logged and ignored, and anything other than a pending
     * confirmation does nothing. A pending video is shared at once; a pending photo shows a
     * loading dialog and asks for a WeChat-shared confirm result, and handleShootPhotoResult
     * dismisses that dialog when the share-mode result arrives.
     */
    private fun onConfirmClicked() {
        val ext = with(LifecycleStore) { (context as LifecycleOwner).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?
        if (ext == null) {
            ToastUtils.showCustomToast("数据异常，请重新拍照")
            handleMissingResult()
            return
        }
        if (ext.isProcessingResult()) {
            ServiceRegistry.logService.logFatal(logTag, "confirm sure is processing, $ext")
            return
        }
        if (ext.isConfirmPending()) {
            if (ext.takeMode.isVideoMode()) {
                startShareWXFile(ext.videoPath)
            } else if (ext.isConfirmPending()) {
                DataStores.put(
                    StoreKey.valueOf("key_add_text_clicked", lifecycleOwner!!),
                    lifecycleOwner!!,
                    3
                )

                // Any loading dialog still open from an earlier tap is closed before a new one
                // replaces the field, so only the latest one can be dismissed by the result
                // handler.
                dialogManager?.dismiss()
                dialogManager = LoadingDialogFragment()
                dialogManager?.show(context)
                with(LifecycleStore) { (context as LifecycleOwner).set("key_shoot_photo_confirm_result",
                    createWxShared(ext)) }
            }
            EventReporter.reportPhotoConfirmClick("shareWechat")
        }
    }

    private var previewImageAnimView: PreviewImageAnimView? = null

    /**
     * 确定
     */
    private fun onConfirmSure() {
        // Confirm button. Missing, processing or non-pending results stop here the same way as in
        // onConfirmClicked. A pending result is marked as confirm and processing, then either goes
        // through work-group sync first or is applied directly.
        var shootResult = with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }
        if (shootResult == null) {
            ToastUtils.showToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u62cd\u7167")
            handleMissingResult()
            return
        }
        if ((shootResult).isProcessingResult()) {
            ServiceRegistry.logService.logFatal(logTag, "confirm sure is processing, $shootResult")
            return
        }

        if (!shootResult.isConfirmPending()) return
        DataStores.put(StoreKey.valueOf("key_add_text_clicked", lifecycleOwner!!), lifecycleOwner!!, 3)

        // The marked result is what confirmRunnable and applyShootResultInternal receive below.
        shootResult = shootResult.withConfirmMode().withProcessing()

        // With work-group sync on, a photo (confirm mode) always goes through confirmRunnable,
        // while a video does so only when its file size, as getFileSize reports it, is at most
        // 65999; larger videos are applied without the group sync step. A result in neither mode
        // is left as it is here.
        if (ShootConfirmHelper.isWorkGroupSyncEnabled()) {
            // Unfilled required fields in the selected group watermark open the editor instead,
            // and nothing is confirmed on this tap.
            val confirmRunnable = {
                val watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
                if (watermarkContent != null && watermarkContent.hasUnfilledRequiredField()) {
                    EditGroupWatermarkBottomSheetFragment.show(context.getSupportFragmentManager(), null, true)
                } else{
                    // After sync, a context that implements WorkGroupSyncListener is told the
                    // outcome, and then the result is applied.
                    ShootConfirmHelper.confirmWithWorkGroupSync(context, shootResult, Consumer {
                        if (context is WorkGroupSyncListener) {
                            (context as WorkGroupSyncListener).onWorkGroupSyncChange(it)
                        }
                        applyShootResultInternal(shootResult)
                    })
                }
            }
            if (shootResult.takeMode.isConfirmMode()) {
                confirmRunnable()
            } else if (shootResult.takeMode.isVideoMode() ) {
                val videoFileSize = CommonUtils.DeviceInfoUtil.getFileSize(shootResult.videoPath)
                if (videoFileSize > 65999) {
                    applyShootResultInternal(shootResult)
                } else  {
                     confirmRunnable()
                }
            }
        } else {
            // Without work-group sync the only gate is the required-field check.
            val watermarkContent = PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()
            if (watermarkContent != null && watermarkContent.hasUnfilledRequiredField()) {
                EditGroupWatermarkBottomSheetFragment.show(context.getSupportFragmentManager(), null, true)
            } else {
                applyShootResultInternal(shootResult)
            }
        }
    }

    /**
     * Photo and collage confirmations show the share button and publish a finished confirm result
     * on key_shoot_photo_confirm_result. A video is saved here and the finished result is written
     * back to key_shoot_photo_result, which the result observer in onViewModelBinding then handles
     * as a finished confirmation.
     */
    private fun applyShootResultInternal(shootResult: ShootResultExt) {
        if (shootResult.takeMode.isPuzzleMode() || shootResult.takeMode.isConfirmMode()) {
            bottomBinding?.videoActionLayout?.setShareVisible(true)
            with(LifecycleStore) { (context).put("key_shoot_photo_confirm_result", createConfirm(shootResult.withConfirmFinished())) }
        } else if (shootResult.takeMode.isVideoMode()) {
            ShootConfirmHelper.saveVideo(shootResult, context)
            with(LifecycleStore) { (context).put("key_shoot_photo_result", shootResult.withConfirmFinished()) }
        }
    }

    /**
     * 分享
     */
    private fun onShareClick() {
        // Share button, behind the same guards as the confirm button. A pending video is shared
        // directly; a pending photo shows a loading dialog and requests a shared confirm result.
        val shootResult = with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") } ?: run {
            ToastUtils.showToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u62cd\u7167")
            handleMissingResult()
            return
        }
        if ((shootResult).isProcessingResult()) {
            ServiceRegistry.logService.logFatal(logTag, "confirm sure is processing, $shootResult")
            return
        }
        if (!shootResult.isConfirmPending()) return

        if (shootResult.takeMode.isVideoMode()) {
            startShareFile(shootResult.videoPath)
        } else {
            DataStores.put(StoreKey.valueOf("key_add_text_clicked", lifecycleOwner!!), lifecycleOwner!!, 3)
            shareDialog?.dismiss()
            shareDialog = LoadingDialogFragment().also { it.show(context) }
            with(LifecycleStore) { (context).put("key_shoot_photo_confirm_result", createShared(shootResult)) }
        }
        EventReporter.reportPhotoConfirmClick("share")
    }

    /**
     * 水印
     */
    private fun onWatermarkClick() {
        // Watermark button on the confirm page: after the same guards it opens the watermark list
        // with an empty source. The pending check reads the store a second time rather than
        // reusing shootResult.
        val shootResult = with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") } ?: run {
            ToastUtils.showToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u62cd\u7167")
            handleMissingResult()
            return
        }
        if ((shootResult).isProcessingResult()) {
            ServiceRegistry.logService.logFatal(logTag, "confirm sure is processing, $shootResult")
            return
        }

        if (!with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }.isConfirmPending()
        ) {
            return
        }
        EventReporter.reportPhotoConfirmClick("watermarkButton")
        AnalyticsUtil.trackEvent("clickWatermark", "photoConfirmPage")
        openWatermarkEditor("")
    }

    /**
     * Used when a confirm-page button finds no result: unless the stored result reports
     * processing, the screen goes back to capture.
     */
    private fun handleMissingResult() {
        if ((with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }).isProcessingResult()) {
            ServiceRegistry.logService.logFatal(logTag, "confirm sure is processing, ${with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }}")
            return
        }
        ShootConfirmHelper.backToCapture(context)
    }

    /*分享微信*/
    private fun startShareWXFile(waterPicPath: String?) {
        // launchWhenCreated suspends the share while the lifecycle is below CREATED and cancels it
        // on destroy.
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

    /**
     * Runs the take-photo guide after a finished photo, only in photo (confirm) mode and outside a
     * collage. While guiding with a bitmap result, the current step decides: the preview step runs
     * SaveBitmapRunnable, the bitmap step runs BitmapShootRunnable, and the watermark step with no
     * watermark chosen ends the guide. A guided result outside those cases that finished with a
     * bitmap, or failed, flushes the queued steps.
     */
    private fun handleShootFinish(b: ShootResultExt) {
        if (!b.takeMode.isConfirmMode() || !isPuzzleReady()) {
            return
        }
        if (TakePhotoGuideManager.getInstance().isGuiding() && b.isBitmapMode && (b.waterBitmap != null)) {
            if (TakePhotoGuideManager.getInstance().getCurrentStep() == TakePhotoGuideManager.getPreviewGuideStep()) {
                val waterBitmap = b.waterBitmap
                if (waterBitmap != null) {
                    val runnable = SaveBitmapRunnable(waterBitmap, this, b)
                    if ((b.waterBitmap != null)) {
                        runnable.run()
                    } else {
                        schedulerManager?.addRunnable(Runnable {
                            if (TextUtils.isEmpty(PrefsStore.getWaterMarkId())) {
                                TakePhotoGuideManager.getInstance().setCurrentStep(TakePhotoGuideManager.getDoneStep())
                                binding?.invalidateAll()
                            }
                        })
                    }
                }
            } else if (TakePhotoGuideManager.getInstance().getCurrentStep() == TakePhotoGuideManager.getBitmapGuideStep()) {
                if ((b.waterBitmap != null)) {
                    val waterBitmap = b.waterBitmap
                    if (waterBitmap != null) {
                        val runnable = BitmapShootRunnable(waterBitmap, this)
                        runnable.run()
                    }
                }
            } else if (TakePhotoGuideManager.getInstance().getCurrentStep() == TakePhotoGuideManager.getWatermarkStep()) {
                // Ends the guide by moving to the done step and redrawing the action row; it runs
                // at once when the bitmap is present, otherwise it waits in schedulerManager.
                if (TextUtils.isEmpty(PrefsStore.getWaterMarkId())) {
                    val runnable = Runnable {
                        TakePhotoGuideManager.getInstance().setCurrentStep(TakePhotoGuideManager.getDoneStep())
                        binding?.invalidateAll()
                    }
                    if ((b.waterBitmap != null)) {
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
            && ((b.waterBitmap != null) && b.isShootFinish || b.isCancelOrError())
        ) {
            // Operator precedence groups the condition as (bitmap present and shot finished) or
            // (cancel or error); either way the queued guide steps run now through runAll.
            schedulerManager?.runAll()
        }
    }

    /**
     * Builds the preview-photo guide popup: any guide view on screen is hidden, the previous popup
     * is dismissed, and the popup gets the bitmap, the menu bar as target, the container as
     * overlay and the stored orientation (0 when none). Its dismiss is forwarded to listener; its
     * action tracks a click only when not confirmed and then passes previewImageAnimView, when
     * set, to onViewClicked.
     */
    private fun createGuidePopup(bitmap: Bitmap, listener: PreviewGuideController.DismissListener): PreviewGuideController {
        (WidgetProvidersManager.manager.getWidget(context, ShowGuideViewWidget::class.java) as ShowGuideViewWidget?)?.hideGuideView()
        cameraController?.dismiss(true)
        Xlog.track(
            "show_take_photo_guide_popup",
            JsonHelper.JsonBuilder().put(
                "popupType",
                "previewPhoto"
            ).getJson()
        )
        return PreviewGuideController(context).apply {
            // A WeakReference does not keep the bitmap reachable, so the popup cannot by itself
            // hold it in memory.
            bitmapRef = WeakReference(bitmap)
            anchorView = previewImageAnimView
            targetView = this@PreviewBottomWidget.context.findViewById(R.id.remoteMenuBar)
            overlayView = this@PreviewBottomWidget.context.findViewById(R.id.layout_container)
            orientation = DataStores.get("key_orientation", this@PreviewBottomWidget.context, Int::class.java) ?: 0
            onDismissListener = object : PreviewGuideController.DismissListener {
                override fun onDismiss(animated: Boolean) {
                    listener.onDismiss(animated)
                }
            }
            actionListener = object : PreviewGuideController.ActionListener {
                override fun onAction(confirmed: Boolean) {
                    if (!confirmed) {
                        Xlog.track(
                            "show_take_photo_guide_popup_click",
                            JsonHelper.JsonBuilder()
                                .put("clickItem", "guidePic")
                                .put("popupType", "previewPhoto")
                                .getJson()
                        )
                    }
                    previewImageAnimView?.let {
                        onViewClicked(
                            it
                        )
                    }
                }
            }
        }
    }

    /**
     * When the screen stops during a recording, onShootClick runs with the last trigger name,
     * which in video mode normally turns a recording status into 4. If less than a second has
     * passed since lastShootTimeMs, the call is posted for the rest of that second: 400 ms after
     * the shot it runs 600 ms later. ON_RESUME refreshes the thumbnail.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        Log.d("onStateChanged", "current state = ${getCurrentData()?.shootStatus?.value} ")
        if (event == Lifecycle.Event.ON_STOP && ShootModes.isSpecialMode(getCurrentData()?.shootStatus?.value?.status ?: 0)) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Leave at least one second after the last shot before shooting again
            if (elapsedRealtime - lastShootTimeMs < 1000L) {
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

    internal fun showWorkgroupGuide(): SyncGuideDialog {
        // The guide held so far is dismissed before the field is replaced by the new one.
        cameraHolder?.dismiss(true)
        (WidgetProvidersManager.manager.getWidget(context, ShowGuideViewWidget::class.java) as ShowGuideViewWidget?)?.hideGuideView()
        Logger.logEvent("show_take_photo_guide_popup", JsonHelper.JsonBuilder().put("popupType", "workgroupGuide").json)
        val holder = SyncGuideDialog(context)
        cameraHolder = holder
        holder.setOnDismissListener(EmptyShootCallback())
        holder.anchorView = contentView?.findViewById<GroupSyncButton>(R.id.syncStatusBtn)
        // On dismiss, a click is tracked only when the user did not dismiss it, and in both cases
        // the sync label is tapped programmatically through onViewClicked, which leads to login,
        // the work-group sheet or join-or-create.
        holder.callback = (object : SyncGuideDialog.DismissCallback {
            override fun onDismiss(dismissedByUser: Boolean) {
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

    /**
     * Confirm layout while a confirmation is pending: confirm style from cameraWhiteStyle (false
     * when unset), watermark button only without a work-group account, WeChat only for videos,
     * upload only in AI people mode, share always. Otherwise the capture bar returns. Bindings are
     * flushed either way.
     */
    private fun updateBindings() {
        if (with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }.isConfirmPending()) {
            binding?.let {
                it.item = ViewStyleFactory.createConfirmBottomViewStyle(context, activityViewModel.cameraWhiteStyle.value ?: false)
            }
            val result = with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }!!
            bottomBinding?.videoMode = true
            bottomBinding?.videoActionLayout?.waterVisible = isWorkGroupAccountEmpty()
            bottomBinding?.videoActionLayout?.wechatVisible = (result.takeMode).isVideoMode()
            bottomBinding?.videoActionLayout?.uploadVisible = result.aiPeopleMode
            // The share that the last shot's end hid shows again for this one.
            bottomBinding?.videoActionLayout?.setShareVisible(true)
        } else {
            bottomBinding?.videoMode = false
        }

        bottomBinding?.executePendingBindings()
    }

    /**
     * The sync button is off while recording, during a collage capture, while a collage has shots,
     * or while a confirmation is pending, and on otherwise. A missing tab mode counts as 2, so the
     * collage checks fail. Example: collage mode with three shots and no capture running gives
     * false.
     */
    private fun updateSyncButtonState() {
        val ext = with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }
        if (ShootModes.isSpecialMode(getCurrentData()?.shootStatus?.value?.status ?: 0)) {
            activityViewModel.syncButtonEnabled.value = false
        } else {
            when {
                (getCurrentData()?.curMode?.value ?: 2).isPuzzleMode() && ShootModes.isCapturing(getCurrentData()?.shootStatus?.value?.status ?: 0) -> activityViewModel.syncButtonEnabled.value =
                    false
                (getCurrentData()?.curMode?.value ?: 2).isPuzzleMode() && getCurrentData()?.puzzleShootList?.value.orEmpty().isNotEmpty() -> activityViewModel.syncButtonEnabled.value =
                    false
                ext.isConfirmPending() -> activityViewModel.syncButtonEnabled.value = false
                else -> activityViewModel.syncButtonEnabled.value = true
            }
        }
    }

    private fun observeSyncGroup() {
        RxUtil.applySchedulers(
            Observable.create(WatermarkContentSource)
        ).subscribe(io.reactivex.functions.Consumer<WatermarkContent> { content ->
            val buildGroup = SyncPicModel.getInstance().isPuzzlePicture(content.groupId)
            GroupWaterPopupManager.getInstance()
                .showWarnSyncDisablePopup(context as FragmentActivity, contentView?.findViewById(R.id.syncPicTv), content.groupId, buildGroup)
        }).attachNoOp(this)
    }

    private fun refreshSyncState() {
        // With no group key, or while a third-party app is taking the picture, the sync label's
        // text ("Log in" unless the TeamSyncLabelShowText test gives another) is shown and
        // firstLoad is set to true.
        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupKey()) || MainViewModel.getInstance().thirdAppTakePic.value == true) {
            getCurrentData()?.curMode?.value
            contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text = AbTestConfig.getSyncLabelShowText()
            firstLoad = true
            updateSyncPicButton(true)
        } else if (WorkGroupManager.getInstance().syncedGroupIds.size > 0) {
            // With synced groups, upload sync is switched on, the group count is fetched in the
            // background for SyncCountConsumer, and the label takes the active style.
            PrefsStore.setWorkGroupPicUploadSync(true)
            val mode = getCurrentData()?.curMode?.value
            RxUtil.applySchedulers(Observable.create(SyncCountSource))
                .subscribe(SyncCountConsumer(mode, this))
            firstLoad = false
            updateSyncPicButton(false)
        } else {
            // Neither a missing group key nor synced groups: the no-group label is chosen by
            // showNoGroupToSync(false).
            showNoGroupToSync(false)
        }

        // Runs after each branch above: each watermark content that WatermarkContentFetcher emits
        // may show the sync-blocked notice under the sync label.
        RxUtil.applySchedulers(
            Observable.create(WatermarkContentFetcher)
        ).subscribe(io.reactivex.functions.Consumer<WatermarkContent> { content ->
            val buildGroup = SyncPicModel.getInstance().isOtherPuzzleUploading(content.groupId)
            GroupWaterPopupManager.getInstance()
                .showSyncBlockedNotice(context as FragmentActivity, contentView?.findViewById(R.id.syncPicTv), content.groupId, buildGroup)
        }).attachNoOp(this)
    }

    /**
     * Turns upload sync off, then picks the label. With no local sync list, the text says sync is
     * closed, in the video wording in mode 3, with the synced-group count, and firstLoad is left
     * as it is. With a list, mode true shows the video sync count with 0 in the active style, and
     * false shows the closed photo text in the inactive style.
     */
    internal fun showNoGroupToSync(mode: Boolean) {
        Logger.instance.logDebug("devLog", "onNoGroupToSync  $mode")
        PrefsStore.setWorkGroupPicUploadSync(false)
        if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().isEmpty()) {
            if (getCurrentData()?.curMode?.value != null && getCurrentData()?.curMode?.value == 3) {
                contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text =
                    String.format(
                        UiUtils.getString(R.string.take_video_group_sync_close),
                        WorkGroupManager.getInstance().syncedGroupIds.size
                    )
            } else {
                contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text =
                    String.format(
                        UiUtils.getString(R.string.take_photo_group_sync_close),
                        WorkGroupManager.getInstance().syncedGroupIds.size
                    )
            }
        } else {
            getCurrentData()?.curMode?.value
            if (mode) {
                contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text = String.format(UiUtils.getString(R.string.take_video_group_sync_num), 0)
                firstLoad = false
                updateSyncPicButton(false)
            } else {
                contentView?.findViewById<AppCompatTextView>(R.id.syncPicTv)?.text =
                    String.format(
                        UiUtils.getString(R.string.take_photo_group_sync_close),
                        WorkGroupManager.getInstance().syncedGroupIds.size
                    )
                firstLoad = true
                updateSyncPicButton(true)
            }
        }
    }

    /**
     * Only whether previewRatio has a value matters; the ratio itself is not read. Until it has
     * one, the thumbnail placeholder is transparent.
     */
    private fun buildIconDrawable(): Drawable {
        return getCurrentData()?.previewRatio?.value?.let {
            ViewStyleFactory.createActionViewStyle(context, activityViewModel.cameraWhiteStyle.value == true).emptyPreviewIcon
        } ?: ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Same rule for the placeholder background, which loadPreviewImage uses as its error drawable.
     */
    private fun buildTextDrawable(): Drawable {
        return getCurrentData()?.previewRatio?.value?.let {
            ViewStyleFactory.createActionViewStyle(context, activityViewModel.cameraWhiteStyle.value == true).emptyPreviewBackground
        } ?: ColorDrawable(Color.TRANSPARENT)
    }

    /**
     * Converts the raw capture to a bitmap and loads it without a file path; nothing is done when
     * the thumbnail view is missing.
     */
    private fun extractPreviewBitmap(model: ShootViewModel.PreviewRawModel) {
        imageAnimView?.let {
            loadPreviewImage(
                ShootViewModel.PreviewModel(
                    null,
                    model.captureRawData?.toBitmap(model.captureRawData!!)
                )
            )
        }
    }

    /**
     * Loads a square, circular thumbnail into imageAnimView at 1.3 times its measured width, so a
     * 100 px view requests 130 × 130. A bitmap in the model wins over the file path. The disk
     * cache is off, so each call decodes again, and ImageReadyTarget receives the result together
     * with the model.
     */
    private fun loadPreviewImage(model: ShootViewModel.PreviewModel) {
        imageAnimView?.let { image ->
            val targetWidth = (image.measuredWidth * 1.3f).toInt()
            Logger.instance.logDebug(logTag, "start to load preview Bitmap")
            val request = ServiceRegistry.imageService.newRequest(context)
            val bitmap = model.bitmap
            if (bitmap != null) {
                request.bitmap(bitmap)
            } else {
                request.file(FileProxy(model.mediaPath ?: ""))
            }
            request.override(targetWidth, targetWidth)
                .circle(true)
                .error(context.resources.getDimensionPixelOffset(R.dimen.dp_6))
                .drawable(ColorDrawable())
                .errorDrawable(buildTextDrawable())
                .centerCrop(false)
                .diskCache(IImageService.DiskCacheStrategy.NONE)
                .listener(ImageReadyTarget(image, image, this, model))
                .submit()
        }
    }

    private val TAG = ""

    // Applies each pending view-model change to the bottom bar.
    override fun onDataChanged(t: WidgetState<ShootViewModel>?) {
        super.onDataChanged(t)
        val vm: ShootViewModel? = t?.data as ShootViewModel?
        //显示预览图
        vm?.previewIcon?.consume()?.value?.let {
            loadPreviewImage(it)
        }
        //显示预览文件
        vm?.previewRaw?.consume()?.value?.let {
            Logger.i(TAG, "preview raw data changed")
            extractPreviewBitmap(it)
        }
        // The progress value is consumed and dropped, so a pending progress update has no effect
        // on this bar.
        vm?.previewIconProgress?.consume()
        // A ratio change reruns onShootModeChanged with the current mode without consuming it;
        // when the mode changed in the same update, the block below runs it a second time.
        vm?.previewRatio?.consume()?.let {
            vm.curMode?.let { mode -> onShootModeChanged(mode) }
        }
        // A mode change also redraws the shoot button and records the mode (0 when null) in
        // TakePhotoTrace.
        vm?.curMode?.consume()?.let { mode ->
            onShootModeChanged(mode)
            updateShootButtonIcon()
            TakePhotoTrace.putCacheValue("takeType", mode.value ?: 0)
        }

        vm?.shootStatus?.consume()?.let {
            it.value?.let { status ->
                Logger.instance.logFatal(TAG, "onChanged shoot status : $status")
                onShootStatusChanged(
                    status
                )
            }
        }

        vm?.syncWorkGroupNum?.consume()?.let {
            refreshSyncState()
        }
        vm?.notificationStatus?.consume()?.let {
            // The dot is first hidden and given the error tip, then each status sets its own size,
            // background and visibility: NUM 16 dp high and as wide as its text, ZERO and RED 8 ×
            // 8 dp, ERROR 20 × 20 dp. ZERO stays hidden when the red dot is turned off in
            // work-group settings.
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
                        // Remaining statuses show the 8 dp notification dot unless the red dot is
                        // turned off, in which case it stays hidden.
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
            // A work-group change recomputes the sync label, and the group icon too when the bean
            // carries an icon status.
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
            // Group watermark status is acted on only while the preview watermark editor is not on
            // screen. Status 6 asks checkSettingGroupWatermark and opens the editor when it
            // answers true; other statuses go to handleStatus. The sync label is recomputed in
            // both cases.
            it.value?.let { value ->
                if (context.supportFragmentManager.findFragmentByTag("preview_watermark_edit_fragment") == null) {
                    val popupManager = GroupWaterPopupManager.getInstance()
                    val act = context
                    if (value == 6) {
                        popupManager.checkSettingGroupWatermark(act, object : Consumer<Boolean> {
                            override fun accept(t: Boolean) {
                                if (t) {
                                    openWatermarkEditor("fromGroupStatus6")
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
            // Opening group sync shows the sync-open popup under the sync label, with the photo
            // page and 2 in modes 2 and 4, and the video page and 3 in any other mode.
            it.value?.let { value ->
                if (value) {
                    when ((getCurrentData() as ShootViewModel?)?.curMode?.value) {
                        2, 4 -> {
                            GroupWaterPopupManager.getInstance()
                                .showGroupSyncOpenPopup(context, findCachedViewById<View>(R.id.syncPicTv), "photoCameraPage", 2)
                        }
                        else -> {
                            GroupWaterPopupManager.getInstance()
                                .showGroupSyncOpenPopup(context, findCachedViewById<View>(R.id.syncPicTv), "videoCameraPage", 3)
                        }
                    }
                }
            }
        }

        vm?.loginOrout?.consume()?.let {
            refreshSyncState()
            refreshGroupIcon()
        }

        // With synced groups, durations from 50 to 59 inclusive show the sync recording tip with
        // the time, so 55 reads as 00:55 inside the tip, while 60 falls back to the plain 01:00.
        // Without synced groups only the time is shown. The value must be non-null.
        vm?.videoDuration?.consume()?.let {
            if (WorkGroupManager.getInstance().syncedGroupIds.size > 0) {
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

        // The collage list is applied only in collage mode; a missing mode counts as 2, so the
        // list is ignored then.
        vm?.puzzleShootList?.consume()?.let {
            val mode = (getCurrentData() as ShootViewModel?)?.curMode?.value ?: 2
            if (mode.isPuzzleMode()) {
                onPuzzleListChanged(it)
            }
        }

        // shootConfig sets the visibility and text of the aivNumRedTip badge, then the sync label
        // is recomputed even when the config value is null.
        vm?.shootConfig?.consume()?.let {
            it.value?.let {
                aivNumRedTip.visibility = it.visibility
                aivNumRedTip.text = it.text
            }
            refreshSyncState()
        }

        // A watermark change recomputes the sync label only in photo, video and collage modes.
        vm?.waterMarkChange?.consume()?.let {
            val curModeValue = (getCurrentData() as ShootViewModel?)?.curMode?.value
            if (curModeValue == 2 || curModeValue == 4 || curModeValue == 3) {
                refreshSyncState()
            }
        }
    }

    private var recordTimeTv: TextView? = null

    /**
     * Pause/resume control in the recording bar; onShootStatusChanged and resetRecordUi swap its
     * icon.
     */
    private var pauseResumeIv: ImageView? = null

    /**
     * Kept so the no-space dialog is not shown again while a previous one is still open.
     */
    private var noSpaceDialog: NiceDialog? = null

    private var timestamp: Long = 0L

    /**
     * Same value as logTag, readable by code outside this class.
     */
    internal val tag: String = logTag

    /** The sync button shows the joined icon while a home group is set, else the default one. */
    private fun refreshGroupIcon() {
        val joined = !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())
        findCachedViewById<GroupSyncButton>(R.id.syncStatusBtn)?.setImageDrawable(
            (if (joined) SplashActivity.cameraTeamIcon_on else SplashActivity.cameraTeamIcon_off).value)
    }

    /** The capture bar's usual controls, hidden while the collage bar takes their place. */
    private fun setNormalModeViewsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        findCachedViewById<View>(R.id.waterMarkTv)?.visibility = visibility
        findCachedViewById<View>(R.id.cam_switchTv)?.visibility = visibility
        setPreviewVisible(visible)
    }

    /** Guide steps follow a plain photo, not one taken in the middle of a collage. */
    private fun isPuzzleReady(): Boolean = getCurrentData()?.puzzleInProgress?.value != true

    /** The recording controls show only while a video is recorded or paused (3, 6, 7). */
    private fun refreshRecordViews() {
        val recording = ShootModes.isSpecialMode(getCurrentData()?.shootStatus?.value?.status ?: 0)
        val visibility = if (recording) View.VISIBLE else View.GONE
        for (id in intArrayOf(R.id.recording_ctr_iv, R.id.recording_switch_cam_iv, R.id.tv_video_state, R.id.recordDurationTv)) {
            findCachedViewById<View>(id)?.visibility = visibility
        }
    }

    /** Back to a new recording: no elapsed time and the pause icon. */
    private fun resetRecordUi() {
        labelText?.text = DateUtils.formatElapsedTime(0L)
        recordTimeTv?.text = DateUtils.formatElapsedTime(0L)
        pauseResumeIv?.setImageDrawable(UiUtils.getDrawable(R.drawable.ico_video_recording_pause))
    }

    /** A retake drops the pending confirmation and goes back to capture; otherwise nothing. */
    private fun resetPreview() {
        if (with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }.isConfirmPending()) {
            ShootConfirmHelper.backToCapture(context)
        }
    }

    /**
     * Applies a new shoot status to the bar; the confirm layout flag follows isSpecialMode. 3
     * starts a recording (time reset, recording views shown, pause icon), 6 shows the resume icon
     * and 7 the pause icon again. 1 resets the recording bar and opens the collage bar on the
     * first collage shot, 5 also shows the no-space dialog, and 0, 2, 4, 8 and 9 reset the bar.
     * Other values only log.
     */
    private fun onShootStatusChanged(shootStatus: ShootStatus) {
        val status = shootStatus.status
        bottomBinding?.setConfirmMode(ShootModes.isSpecialMode(status))
        when (status) {
            3 -> {
                recordTimeTv?.text = DateUtils.formatElapsedTime(0L)
                refreshRecordViews()
                pauseResumeIv?.setImageDrawable(UiUtils.getDrawable(R.drawable.ico_video_recording_pause))
                contentView!!.findViewById<TextView>(R.id.tv_video_state).setText(R.string.picture_pause_audio)
                updateShootButtonIcon()
            }

            6 -> {
                pauseResumeIv?.setImageDrawable(UiUtils.getDrawable(R.drawable.ico_video_recording_go_on))
                contentView!!.findViewById<TextView>(R.id.tv_video_state).setText(R.string.continue_record)
            }

            7 -> {
                pauseResumeIv?.setImageDrawable(UiUtils.getDrawable(R.drawable.ico_video_recording_pause))
                contentView!!.findViewById<TextView>(R.id.tv_video_state).setText(R.string.picture_pause_audio)
            }

            4 -> {
                updateShootButtonIcon()
                refreshRecordViews()
                resetRecordUi()
            }

            0 -> {
                updateShootButtonIcon()
                refreshRecordViews()
                resetRecordUi()
            }

            1 -> {
                resetRecordUi()
                updateShootButtonIcon()
                // Only the first collage shot opens the collage bar; with shots already listed
                // nothing changes here.
                if (shootStatus.mode.isPuzzleMode()) {
                    val puzzles = (viewModel as PreviewViewModel?)?.data?.puzzleShootList?.value
                    if (puzzles.isNullOrEmpty()) {
                        enterPuzzleUi()
                    }
                }
            }

            2 -> {
                resetRecordUi()
                updateShootButtonIcon()
                refreshRecordViews()
            }

            5 -> {
                updateShootButtonIcon()
                refreshRecordViews()
                resetRecordUi()
                // Shown only when no earlier no-space dialog is still open; the consumer ignores
                // the user's choice.
                if (!DialogUtil.isDialogShowing(context, noSpaceDialog)) {
                    noSpaceDialog = DialogUtil.showCancelableDialog(
                        context as FragmentActivity,
                        UiUtils.getString(R.string.not_data_space),
                        UiUtils.getString(R.string.release_data_space),
                        Consumer<Boolean> { }
                    )
                }
            }

            8, 9 -> {
                updateShootButtonIcon()
                refreshRecordViews()
                resetRecordUi()
            }
        }
        Logger.instance.logDebug(
            tag,
            "PreviewBottomModel.data.shootStatus changed, current value $status, refresh ui"
        )
    }

    /**
     * Updates the collage bar from the shot list; a null list changes nothing. The counter shows
     * the size, finishing needs at least two shots, the first shot sets the collage aspect, an
     * empty list closes the bar, and a tenth shot finishes the collage at once. Example: one shot
     * leaves finish at 0.3 alpha and not clickable and applies the aspect; two shots make it
     * clickable at full opacity.
     */
    private fun onPuzzleListChanged(puzzleList: OneShotValue<MutableList<SelectAlbumn>>) {
        val list = puzzleList.value
        if (list != null) {
            if (list.isNotEmpty()) {
                ServiceLocator.getInstance(ConditionService::class.java)
                    .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("puzzle list size is " + list.size)
                val shootCntTv = contentView!!.findViewById<AppCompatTextView>(R.id.shootCntTv)
                shootCntTv.text = "已拍：" + list.size
                val finishTv = contentView!!.findViewById<TextView>(R.id.puzzleShootFinishTv)
                if (list.size > 1) {
                    finishTv.isClickable = true
                    finishTv.alpha = 1.0f
                } else {
                    finishTv.isClickable = false
                    finishTv.alpha = 0.3f
                }
                if (list.size == 1) {
                    puzzleManager?.applyFirstPhotoAspect(list)
                }
            } else {
                exitPuzzleUi()
            }
            // The puzzle holds at most 10 shots
            if (10 == list.size) {
                ServiceLocator.getInstance(ConditionService::class.java)
                    .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("puzzle list size is max")
                finishPuzzleShoot()
            }
        }
    }

    /**
     * Swaps the usual controls for the collage bar: counter at 0, finish shown but disabled until
     * a second shot, work-group entry and sync label hidden, and the continue-shooting icon on the
     * shoot button.
     */
    private fun enterPuzzleUi() {
        setNormalModeViewsVisible(false)
        contentView!!.findViewById<ConstraintLayout>(R.id.cl_puzzle_bar).visibility = View.VISIBLE
        contentView!!.findViewById<AppCompatTextView>(R.id.shootCntTv).text = "已拍：0"
        val finishTv = contentView!!.findViewById<TextView>(R.id.puzzleShootFinishTv)
        finishTv.visibility = View.VISIBLE
        finishTv.isClickable = false
        finishTv.alpha = 0.3f
        contentView!!.findViewById<ConstraintLayout>(R.id.groupRl).visibility = View.GONE
        contentView!!.findViewById<ImageView>(R.id.shootIv)
            .setImageResource(R.drawable.cam_continue_shooting)
        setSyncPicVisibility(View.GONE)
    }

    /**
     * Reverses enterPuzzleUi when the list empties. Showing the sync label again runs any
     * pendingAction, and the work-group entry returns unless another app is taking the picture.
     */
    private fun exitPuzzleUi() {
        ServiceLocator.getInstance(ConditionService::class.java)
            .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("puzzle list size is empty")
        contentView!!.findViewById<ConstraintLayout>(R.id.cl_puzzle_bar).visibility = View.GONE
        contentView!!.findViewById<TextView>(R.id.puzzleShootFinishTv).visibility = View.GONE
        setSyncPicVisibility(View.VISIBLE)
        val groupRl: ConstraintLayout? = contentView!!.findViewById(R.id.groupRl)
        groupRl?.visibility =
            if (MainViewModel.getInstance().thirdAppTakePic.value != true) View.VISIBLE else View.GONE
        updateShootButtonIcon()
        setNormalModeViewsVisible(true)
        contentView!!.findViewById<ImageView>(R.id.shootIv)
            .setImageResource(R.drawable.cam_continue_shooting)
    }

    /**
     * Only the VISIBLE case schedules pendingAction; hiding the label leaves the action waiting.
     */
    private fun setSyncPicVisibility(visibility: Int) {
        val syncPicTv: AppCompatTextView? = contentView!!.findViewById(R.id.syncPicTv)
        syncPicTv?.visibility = visibility
        if (visibility == View.VISIBLE) {
            val syncPicView: AppCompatTextView? = contentView!!.findViewById(R.id.syncPicTv)
            // Run the deferred action once the view is shown, then drop it
            syncPicView?.postOnAnimation {
                pendingAction?.run()
                pendingAction = null
            }
        }
    }

    /**
     * Binds the sync button image to the style's previewLiveData unless the auto-sync status is 0
     * (syncing); a missing status counts as 1. Each call builds a new style and adds another
     * observer, and onShootModeChanged calls it on every mode change.
     */
    fun setupSyncButtonObserver() {
        val autoSyncStatus = DataStores.get("key_auto_sync_status", Int::class.java)
        if ((autoSyncStatus ?: 1) != 0) {
            ViewStyleFactory.createActionViewStyle(context, picNewViewModel.saving.value == true).previewLiveData
                .observe(this, Observer<Drawable> { drawable ->
                    val button: GroupSyncButton? = contentView!!.findViewById(R.id.syncStatusBtn)
                    button?.setImageDrawable(drawable)
                })
        }
    }

    /**
     * Any mode other than 4, including none, detaches the collage helper, shows the work-group
     * entry unless another app is taking the picture, and hides the collage bar. Mode 4 attaches
     * the helper and replays the current shot list without consuming it.
     */
    private fun onShootModeChanged(shootMode: OneShotValue<Int>) {
        setupSyncButtonObserver()
        refreshSyncState()
        val mode = shootMode.value
        if (mode == null || mode != 4) {
            puzzleManager?.detachView()
            val groupRl: ConstraintLayout? = contentView!!.findViewById(R.id.groupRl)
            groupRl?.visibility =
                if (MainViewModel.getInstance().thirdAppTakePic.value == true) View.GONE else View.VISIBLE
            contentView!!.findViewById<ConstraintLayout>(R.id.cl_puzzle_bar).visibility = View.GONE
            contentView!!.findViewById<TextView>(R.id.puzzleShootFinishTv).visibility = View.GONE
        } else {
            ensurePuzzleManager().attachView()
            (getCurrentData() as ShootViewModel?)?.puzzleShootList?.let { onPuzzleListChanged(it) }
        }
    }

    override fun onViewClicked(v: View) {
        onViewClick(v)
    }

    // 点击事件处理
    private fun onViewClick(v: View?) {
        // Taps are dropped while clicks are disabled or while CameraHelper reports previewStarted,
        // which this method logs as a delayed shot.
        if (!clickEnabled) return
        if (CameraHelper.getInstance().previewStarted) {
            ServiceRegistry.logService.logWarn(logTag, "onIconClick $v break for delay shooting")
            return
        }
        when {
            v == imageAnimView -> {
                // record.evaluate runs on doOnComplete, which a Maybe fires only when the last
                // filter drops the count, so it runs when at least one permission was denied; a
                // count of 0 opens the camera roll instead. Example: three permissions with one
                // denied give 1, so the roll stays closed and the record is evaluated.
                val record = ServiceLocator.getInstance(ConditionService::class.java)
                    .first("previewPermissionChecker")
                val permissions = RxPermissions(context)
                val requiredPermissions = CaptureSequence.permissions()
                // Every permission from CaptureSequence is requested. Only results with state 1
                // pass on; state 0 shows the description popup and state 2 dismisses it.
                permissions.requestSync(context, *requiredPermissions)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter {
                        when (it.getRequestCode()) {
                            0 -> it.getPermission()?.let { permission ->
                                PermissionDescPopup.showPermissionDesc(context, permission.name)
                            }
                            1 -> return@filter true
                            2 -> PermissionDescPopup.dismiss(context)
                        }
                        false
                    }
                    .map { it.getPermission()!! }
                    .doOnNext { record.and(it.toString()) }
                    .map {
                        // A denied permission shows its rationale but still passes on, so the
                        // denial count below includes it.
                        if (!it.granted) {
                            PermissionHelper.showPermissionRationale(context, it.name)
                        }
                        it
                    }
                    .doOnNext {
                        ServiceRegistry.logService.logInfo(logTag, "preview click permission it is $it")
                    }
                    .filter { !it.granted }
                    .count()
                    // 所有权限都已授予时才打开预览
                    .filter { it == 0L }
                    .doOnSuccess { openCameraRollForCurrentMode() }
                    .doOnComplete { record.evaluate() }
                    .subscribe()
            }
            // Another app's capture is abandoned by finishing the activity.
            v == cancelThirdLaunchText -> {
                context?.finish()
            }
            v == findCachedViewById(R.id.waterMarkTv) -> {
                AnalyticsUtil.trackEvent("clickWatermark", "photoPage")
                openWatermarkEditor("")
            }
            // Pause or resume, behind a 1000 ms fast-click guard.
            v == findCachedViewById(R.id.recording_ctr_iv) -> {
                if (CommonUtils.ClickGuard.isFastClick(1000L)) return
                toggleRecording()
            }
            v == findCachedViewById(R.id.recording_switch_cam_iv) -> {
                if (CommonUtils.ClickGuard.isFastClick(1000L)) return
                switchCamera()
            }
            v == findCachedViewById(R.id.shootIv) -> onShootClick("cameraButton")
            // Sync label: tips and sync popups close first. Without a home group, the click is
            // reported per mode and the user goes to the work-group guide when the guide flag is
            // "0", else to one-key login with 10232. With a home group, a non-empty sync list
            // opens the work-group sheet and an empty one opens join-or-create.
            v == findCachedViewById(R.id.syncPicTv) -> {
                val activity = context as FragmentActivity
                RealTimeTipHelper.dismissSyncTips(activity)
                GroupWaterPopupManager.getInstance().dismissSyncDisablePopup()
                GroupWaterPopupManager.getInstance().dismissSyncOpenPopup(activity)
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
                    getCurrentData()?.curMode?.value?.let {
                        if (it == 3) {
                            EventReporter.reportPhotoSyncButtonClick(
                                PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size,
                                WorkGroupManager.getInstance().getSyncedGroupIds().size,
                                "videoCameraPage"
                            )
                        } else {
                            EventReporter.reportPhotoSyncButtonClick(
                                PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size,
                                WorkGroupManager.getInstance().getSyncedGroupIds().size,
                                "photoCameraPage"
                            )
                        }
                    }
                    CaptureState.deviceTag = "syncPhoto"
                    if (AbTestConfig.getWorkgroupGuideFlag() == "0") {
                        val intent = Intent(context, WorkGroupGuideActivity::class.java)
                        intent.putExtra("key_source_from", "syncPhoto")
                        intent.putExtra("_from_source_page", "_home_page")
                        activity.startActivity(intent)
                    } else {
                        LoginPhoneManager.getInstance().startOneKeyLogin(activity, 10232)
                        LoginPhoneManager.getInstance().configureAuthPage(activity, 10232)
                    }
                } else if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size > 0) {
                    openWorkGroupSheet()
                } else {
                    activity.startActivity(Intent(activity, JoinOrCreateEntryActivity::class.java))
                }
            }
            // Finishing a collage is refused while a capture is running.
            v == findCachedViewById(R.id.puzzleShootFinishTv) -> {
                val mode = getCurrentData()?.shootStatus?.value?.status ?: 0
                if (!ShootModes.isCapturing(mode)) {
                    Xlog.track("collage_photo_end", null)
                    finishPuzzleShoot()
                }
            }
            v == findCachedViewById(R.id.groupRl) -> handleSyncPhotoClick()
            // Camera switch: a fast click, a delayed shot, a processing result or a running
            // capture stops it. On the back camera the beauty guide request is stored once, before
            // the switch request.
            v == findCachedViewById(R.id.cam_switchTv) -> {
                if (!CommonUtils.ClickGuard.isFastClick(1000L) && !CameraHelper.getInstance().previewStarted) {
                    if ((with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?).isProcessingResult()) {
                        return
                    }
                    val mode = getCurrentData()?.shootStatus?.value?.status ?: 0
                    if (ShootModes.isCapturing(mode)) {
                        Logger.i(logTag, "forbid switch camera fun when take pic")
                        return
                    }
                    if (CameraHelper.getInstance().isBackCamera() && PrefsStore.needShowBeautyGuide()) {
                        PrefsStore.setNeedShowBeautyGuide(false)
                        DataStores.put("key_beauty_guide_window", lifecycleOwner!!, Int::class.java, ShootModes.getDefaultMode())
                    }
                    DataStores.put("key_switch_cameraid", lifecycleOwner!!, Int::class.java, ShootModes.getDefaultMode())
                }
            }
            // Leaving a collage asks first; only confirming deletes the shot files, signals
            // key_puzzle_shoot_cancel, clears the collage-in-progress flag and clears the view
            // model's media.
            v == findCachedViewById(R.id.puzzleShootCancelTv) && lifecycleOwner is FragmentActivity -> {
                DialogUtil.showConfirmCancelDialog(
                    lifecycleOwner as FragmentActivity,
                    "留下",
                    "离开",
                    "离开将不保存刚才的边拍边拼",
                    object : DialogUtil.OnConfirmListener {
                        override fun onConfirm() {
                            getCurrentData()?.puzzleShootList?.value?.let { list ->
                                for (item in list) {
                                    ServiceLocator.getInstance(ConditionService::class.java)
                                        .first(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                                        .and("puzzle shoot cancel and delete file " + item.albumFile.mPath + " ")
                                    // Each shot is removed through both FileProxy and FileUtil for
                                    // the same path.
                                    FileProxy(item.albumFile.mPath).delete()
                                    FileUtil.deleteFileByPath(item.albumFile.mPath)
                                }
                            }
                            DataStores.put("key_puzzle_shoot_cancel", lifecycleOwner!!, Boolean::class.java, true)
                            getCurrentData()?.puzzleInProgress?.value = false
                            viewModel?.clearMedia()
                            Xlog.track("collage_photo_leave", null)
                            ServiceLocator.getInstance(ConditionService::class.java)
                                .second(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("puzzle shoot cancel ").evaluate()
                        }
                    }
                )
            }
        }
    }

    fun getDialogManager(): LoadingDialogFragment = dialogHelper

    // 结束边拍边拼
    private fun finishPuzzleShoot() {
        // Ends the collage once storage write permission is granted: the condition record is
        // evaluated and PuzzleShootFinishRunnable runs. The transformer subscribes to the request
        // stream separately to show a rationale for each denial and returns the same stream for
        // the granted path, so a denied request ends without finishing.
        var runnable: () -> Unit = {
            ServiceLocator.getInstance(ConditionService::class.java)
                .second("puzzle_full_screen").and("puzzle success add pic to jump preview").evaluate()
        }

        RxPermissions(context)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .compose(ObservableTransformer<Permission, Permission> { upstream ->
                upstream.filter { p -> !p.granted }
                    .doOnNext { t ->
                        PermissionHelper.showPermissionRationale(context, t.name)
                    }.subscribe()
                upstream
            })
            .filter { p -> p.granted }
            .doOnNext {
                runnable()
                PuzzleShootFinishRunnable(this).invoke()
            }.subscribe()
    }

    // 切换摄像头
    private fun switchCamera() {
        // The camera switch is requested only when the current status's mode passes isSpecialMode;
        // otherwise the tap does nothing.
        getCurrentData()?.shootStatus?.value?.let { status ->
            if (!ShootModes.isSpecialMode(status.mode)) return
            EventReporter.reportVideoProcessClick("switchCamera")
            with(LifecycleStore) { (context).put("key_switch_cameraid", ShootModes.getDefaultMode()) }
        }
    }

    // 录像暂停或继续
    private fun toggleRecording() {
        // Pauses or resumes: status 3 or 7 becomes 6 with a pauseShooting report, and 6 becomes 7
        // with a continueShooting report. Any other status, or none, changes nothing; the new
        // status is written with takeTogether false.
        getCurrentData()?.shootStatus?.value?.let { status ->
            val mode = status.status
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
                setShootStatus(newMode, false)
            }
        }
    }

    private var lastTimeMs: Long = 0

    /**
     * Entry for each shot trigger, with way naming the control. Disabled clicks stop it at once.
     * The shot itself is shootClickRunnable, which runs after checkBeforeShoot when updateHdrState
     * returns false, or once every requested permission is granted when it returns true.
     */
    private fun onShootClick(way: String) {
        if (!clickEnabled) {
            ServiceRegistry.logService.logDebug(logTag, "on shoot click enableClick = false")
            return
        }
        // Decides the target status from the tab mode and the stored status, then writes it with
        // setShootStatus. With no tab mode it returns before writing or logging anything.
        val shootClickRunnable: (Boolean) -> Unit = runnable@{ takeTogether ->
            CameraStatsReporter.getInstance().markPhotoStart()
            buttonName = way
            val curMode = (getCurrentData() as ShootViewModel?)?.curMode ?: return@runnable
            // Tab modes: 2 picture, 3 video, 4 puzzle
            when (curMode.value) {
                3 -> {
                    ServiceLocator.getInstance(ConditionService::class.java)
                        .first(ConstantsKey.Key.KEY_VIDEO_RECORD)
                        .and("start  video click")
                    //统计视频拍摄手动拍摄
                    if (PrefsStore.isShootNeedConfirm()) {
                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                            "munaul_save_take_video",
                            JsonHelper.JsonBuilder().put("WatermarkID", WatermarkContentUtils.getWatermarkId())
                                .put("baseID", WatermarkContentUtils.getBaseId()).json
                        )
                    }
                }

                2 -> {
                    ServiceLocator.getInstance(ConditionService::class.java)
                        .first(ConstantsKey.Key.KEY_PICTURE_RECORD)
                        .and("start  picture click")
                    //统计拍照手动拍摄
                    if (PrefsStore.isShootNeedConfirm()) {
                        ServiceLocator.getInstance(LogService::class.java).logEvent(
                            "munaul_save_take_photo",
                            JsonHelper.JsonBuilder().put("WatermarkID", WatermarkContentUtils.getWatermarkId())
                                .put("baseID", WatermarkContentUtils.getBaseId()).json
                        )
                    }
                }

                4 -> {
                    ServiceLocator.getInstance(ConditionService::class.java)
                        .first(ConstantsKey.Key.KEY_PUZZLE_RECORD).and("start  puzzle click")
                    if ((getCurrentData() as ShootViewModel?)?.puzzleShootList?.value.isNullOrEmpty()) {
                        // #tag_sink 用户拍摄了第一张拼图照片，神策埋点名称：collage_photo_start
                        Logger.logInfo("collage_photo_start")
                    }
                }
            }

            // A collage at ten shots takes no more; otherwise the trigger becomes
            // cameraButtonPuzzle and the collage is marked in progress. Every other mode clears
            // that mark.
            if (curMode.value == 4) {
                if ((getCurrentData() as ShootViewModel?)?.puzzleShootList?.value?.size == 10) {
                    ServiceLocator.getInstance(ConditionService::class.java)
                        .second(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                        .and("puzzle list is max ")
                    return@runnable
                }
                buttonName = "cameraButtonPuzzle"
                (getCurrentData() as ShootViewModel?)?.puzzleInProgress?.value = true
            } else {
                (getCurrentData() as ShootViewModel?)?.puzzleInProgress?.value = false
            }
            // With no status stored yet, the previous status counts as 0, which is passed to
            // ShootModes.isCapturing and isSpecialMode (recording).
            val prevCOporarterivState = (getCurrentData() as ShootViewModel?)?.shootStatus?.value?.status ?: 0
            // Target status: 1 capture started, 3 video recording started, 4 video recording stopped
            val toStatus: Int = when (curMode.value) {
                // Photo and collage: a photo in confirm mode switches the picture builder to mode
                // 1 and plays the press pulse. A new capture starts (status 1) only when none is
                // running, and it also drops a pending confirmation through resetPreview. A tap
                // during a capture keeps the current status. pendingAction runs in both cases.
                2, 4 -> {
                    if (curMode.value == 2) {
                        if (context.isShootConfirmMode()) {
                            PictureBuilderManager.switchMode(1)
                        }
                        setShootStatusAndFinish()
                        ServiceLocator.getInstance(ConditionService::class.java)
                            .second(ConstantsKey.Key.KEY_PICTURE_RECORD)
                            .and("start  picture preview wait anim")
                    }
                    val captureStatus = if (!ShootModes.isCapturing(prevCOporarterivState)) {
                        CameraStatsReporter.getInstance().startTakePic()
                        // 打点判断是否第一次拍照
                        PrefsStore.setFirstShot(false)
                        resetPreview()
                        ServiceLocator.getInstance(ConditionService::class.java)
                            .second(if (curMode.value == 2) ConstantsKey.Key.KEY_PICTURE_RECORD else ConstantsKey.Key.KEY_PUZZLE_RECORD)
                            .and("current capture state is started")
                        1
                    } else {
                        ServiceLocator.getInstance(ConditionService::class.java)
                            .second(if (curMode.value == 2) ConstantsKey.Key.KEY_PICTURE_RECORD else ConstantsKey.Key.KEY_PUZZLE_RECORD)
                            .and("current capture state is capture")
                        ServiceRegistry.logService.logFatal(
                            logTag,
                            "take picture is fail  that status is SHOOT_STATUS_CAPTURE "
                        )
                        prevCOporarterivState
                    }
                    pendingAction?.run()
                    captureStatus
                }

                // Video: a running capture, or a tap within a second of the last accepted one,
                // keeps the status. Otherwise a recording (isSpecialMode) stops with status 4 and
                // the press pulse, and an idle camera starts recording with status 3 after the
                // location and sync tips are closed.
                3 -> {
                    when {
                        ShootModes.isCapturing(prevCOporarterivState) -> {
                            ServiceRegistry.logService.logFatal(
                                logTag,
                                "take video fail that take picture is running ," + "this status is " + prevCOporarterivState + " "
                            )
                            prevCOporarterivState
                        }

                        // In video mode a toggle within a second of the last one is rejected and
                        // keeps the current status.
                        isVideoStartTooFast() -> {
                            ServiceRegistry.logService.logFatal(
                                logTag,
                                "take video fail that double click intercepted , " + "this status is " + prevCOporarterivState + " "
                            )
                            prevCOporarterivState
                        }

                        else -> {
                            val videoStatus = if (ShootModes.isSpecialMode(prevCOporarterivState)) {
                                EventReporter.reportVideoProcessClick("endTake")
                                setShootStatusAndFinish()
                                4
                            } else {
                                GroupWaterPopupManager.getInstance().dismissAccurateLocTip(context)
                                RealTimeTipHelper.dismissSyncTips(context)
                                3
                            }
                            logVideoState(videoStatus)
                            videoStatus
                        }
                    }
                }

                else -> 0
            }

            refreshShootStatus()
            setShootStatus(toStatus, takeTogether)
            Logger.logInfo(
                "shoot_action",
                "curTabMode = ${curMode.value} , "
                        + "toStatus = $toStatus , "
                        + "takeWay = $buttonName"
            )
        }


        // success will execute shootClickRunnable , fail will not
        if (!updateHdrState()) {
            // This branch shoots after checkBeforeShoot without requesting any permission.
            TakePhotoTrace.resetTrace()
            Logger.logInfo("shoot_action", "permission needRequestPermissionWhenClickShoot = false and start click")
            checkBeforeShoot { shootClickRunnable(false) }
        } else {
            // Permissions per mode: video adds CAMERA and, when audio is not yet allowed,
            // RECORD_AUDIO; photo and collage add CAMERA; other modes request none. This path does
            // not call checkBeforeShoot.
            var permissions: Array<String> = arrayOf()
            if ((getCurrentData() as ShootViewModel?)?.curMode?.value == 3) {
                permissions = if (AudioPermissionChecker.hasRecordAudioPermission(context)) {
                    arrayOf(*CaptureSequence.basePermissions(), Manifest.permission.CAMERA)
                } else {
                    arrayOf(*CaptureSequence.basePermissions(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                }
            } else if ((getCurrentData() as ShootViewModel?)?.curMode?.value == 2 || (getCurrentData() as ShootViewModel?)?.curMode?.value == 4) {
                permissions = arrayOf(*CaptureSequence.basePermissions(), Manifest.permission.CAMERA)
            }
            // True when the camera permission is missing before the request; a CAMERA grant during
            // this request then fires picNewViewModel.refreshTrigger.
            val retry = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED

            RxPermissions(context)
                .requestSync(context, *permissions)
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // 0: show the permission description, 1: request result, 2: dismiss the description
                    when (it.getRequestCode()) {
                        0 -> it.getPermission()?.let { requested ->
                            PermissionDescPopup.showPermissionDesc(context, requested.name)
                        }

                        1 -> return@filter true

                        2 -> PermissionDescPopup.dismiss(context)
                    }
                    false
                }
                .map {
                    // RECORD_AUDIO is treated as denied whenever AudioPermissionChecker still
                    // reports no audio permission, even if the request result says granted; any
                    // denial shows its rationale.
                    val requested = it.getPermission()
                    if (requested != null && requested.name == Manifest.permission.RECORD_AUDIO && !AudioPermissionChecker.hasRecordAudioPermission(context)) {
                        PermissionHelper.showPermissionRationale(context, requested.name)
                        Permission(requested.name, false, requested.shouldShowRequestPermissionRationale)
                    } else if (requested != null && !requested.granted) {
                        PermissionHelper.showPermissionRationale(context, requested.name)
                        requested
                    } else {
                        requested!!
                    }
                }
                .doOnNext { permission3 ->
                    ServiceLocator.getInstance(LogService::class.java).logInfo(logTag, "on shoot click permission next $permission3")
                    ServiceLocator.getInstance(LogService::class.java).logInfo(logTag, "on shoot click camera refresh $retry ")
                    if (retry && permission3.name == Manifest.permission.CAMERA && permission3.granted) {
                        picNewViewModel.refreshTrigger.value = Any()
                    }
                }.doOnSubscribe {
                }.doOnSubscribe {
                }.filter {
                    // The shot runs only when the granted count equals the number requested.
                    // Example: video without audio permission requests the base permissions plus
                    // two; if RECORD_AUDIO stays refused, the count is one short and no shot is
                    // taken.
                    it.granted
                }
                .count()
                .filter {
                    it == permissions.size.toLong()
                }
                .doOnSuccess {
                    shootClickRunnable(false)
                }.doOnSuccess {
                }.doOnSuccess {
                }.doOnError {
                }.doOnError {
                    // A failed request records the mode and the requested permissions in
                    // TakePhotoTrace.
                    val message = "Mode:${(getCurrentData() as ShootViewModel?)?.curMode?.value} Permission:${permissions.contentToString()}"
                    TakePhotoTrace.recordMidwayDetail(message)
                }.doOnError {
                }.subscribe()
        }
    }

    /**
     * Writes the status for the tab mode stored under key_preview_tab_mode (2 when missing):
     * collage, photo (which also stamps picStartTime) or video, each marked with isConfrim through
     * withPuzzle. Any other mode writes nothing. The key_shoot_status observer in
     * onViewModelBinding picks the value up. Example: mode 4 and status 1 write
     * createPuzzle(1).withPuzzle(false).
     */
    private fun setShootStatus(status: Int, isConfrim: Boolean) {
        val mode = with(LifecycleStore) { (context).get<Int>("key_preview_tab_mode") } as Int? ?: 2
        when {
            mode.isPuzzleMode() -> {
                with(LifecycleStore) { (context).put("key_shoot_status",
                    createPuzzle(status).withPuzzle(isConfrim)) }
            }

            mode.isConfirmMode() -> {
                Logger.logInfo(logTag, "start take pic ")
                picStartTime = System.currentTimeMillis()
                with(LifecycleStore) { (context).put("key_shoot_status",
                    createConfirm(status).withPuzzle(isConfrim)) }
            }

            mode.isVideoMode() -> {
                with(LifecycleStore) { (context).put("key_shoot_status",
                    createVideo(status).withPuzzle(isConfrim)) }
            }
        }
    }

    private var cancelThirdLaunch: TextView? = null

    private var lastShootTime: Long = 0

    /**
     * Pre-shot checks; the action runs only if all pass. Unfilled required fields in the selected
     * group watermark open the editor, show an alert and report where the shot stopped (takePhoto,
     * takeVideo, takeCollagePhoto for 2, 3, 4; other modes return before reporting). Two media SDK
     * settings, when 1, add camera-state checks that stop with a toast. Outside building-watermark
     * mode, the default album directory must exist and be a directory.
     */
    private fun checkBeforeShoot(action: ()->Unit) {
        // 检查是否有必填项为空
        PrefsStore.WorkGroupSettings.getGroupWatermarkSelect()?.let { groupWatermarkContent ->
            if (groupWatermarkContent.hasUnfilledRequiredField()) {
                Logger.instance.logDebug(logTag, "watermark has unfilled required item, watermarkContent=$groupWatermarkContent")
                EditGroupWatermarkBottomSheetFragment.show(context.supportFragmentManager, null, true)
                context.showAlert("填完必填项才可\n拍摄")
                // 上报
                (getCurrentData() as ShootViewModel?)?.curMode?.value?.let {
                    val stopPlace = when (it) {
                        2 -> "takePhoto"
                        3 -> "takeVideo"
                        4 -> "takeCollagePhoto"
                        else -> return
                    }
                    ServiceLocator.getInstance(LogService::class.java).logEvent("shoot_save_stop_by_required_content",
                        JsonHelper.JsonBuilder().getJson().put("groupID", groupWatermarkContent.getGroupId()).put("stopPlace", stopPlace)
                    )
                }
                return
            }
        }

        if (MediaSdkManager.getInstance().settings.checkCameraReadyStateBeforeTakePic == 1) {
            if (!CameraHelper.getInstance().takingPicture) {
                ToastUtils.postToast("相机初始化中，请稍等...")
                return
            } else if (CameraCompatManager.CameraKitHelper.isFProduct()) {
                if (CameraHelper.getInstance().isSwitchingCamera) {
                    ToastUtils.postToast("相机初始化中，请稍等...")
                    return
                }
            }
        }
        if (MediaSdkManager.getInstance().settings.checkCameraNullBeforeTakePic == 1) {
            if (CameraHelper.getInstance().api == null) {
                ToastUtils.postToast("相机发生异常，请重新启动App...")
                return
            } else if (CameraHelper.getInstance().api.isPreviewRunning) {
                ToastUtils.postToast("相机发生异常，请重新启动App...")
                return
            }
        }
        if (!isBuildingWatermarkMode()) {
            val dir = CommonUtils.StoragePaths.getDefaultDir()
            val fileProxy = FileProxy(dir.absolutePath)
            if (!fileProxy.exists() || !fileProxy.isDirectory) {
                ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_PUZZLE_RECORD).or(ConstantsKey.Key.KEY_PICTURE_RECORD)
                    .and("system  album dir is fail ,dir = " + fileProxy.getPath() + "  exist=" + fileProxy.exists())
                ToastUtils.postToast("请检查目录设置、系统相机目录不存在")
                return
            }
        }
        action()
    }

    /**
     * Restyles the whole bar from the current saving state: shoot icon, sync label and button,
     * thumbnail frame (its circle color only while empty or failed), background, text colors and
     * top icons, then the confirm bindings.
     */
    private fun refreshBottomUi() {
        updateShootButtonIcon()
        updateSyncPicButton(firstLoad)
        updateSyncButtonState()
        val style = ViewStyleFactory.createActionViewStyle(context, picNewViewModel.saving.value == true)
        imageAnimView?.setBoundColor(style.textColor)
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

    /**
     * Photo mode uses the style's shoot icon; video uses the shooting drawable while recording and
     * the video style's icon otherwise; collage uses the continue-shooting drawable. An iconStatus
     * still 0 means the icon was already set or the mode has none, so nothing more is drawn.
     */
    private fun updateShootButtonIcon() {
        (getCurrentData() as ShootViewModel?)?.curMode?.let { curMode ->
            if (curMode.value == 2) {
                (findCachedViewById(R.id.shootIv) as ImageView?)?.setImageDrawable(
                    ViewStyleFactory.createActionViewStyle(context, picNewViewModel.saving.value == true).shootIcon)
            } else {
                var iconStatus = 0
                if (curMode.value == 3) {
                    val status = (getCurrentData() as ShootViewModel?)?.shootStatus?.value?.status ?: 0
                    if (ShootModes.isSpecialMode(status)) {
                        iconStatus = R.drawable.cam_shooting
                    } else {
                        (findCachedViewById(R.id.shootIv) as ImageView?)?.setImageDrawable(
                            ViewStyleFactory.createVideoActionViewStyle(context).shootIcon)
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
     * Weak reference to the watermark list sheet opened by openWatermarkEditor; the sheet is
     * closed before another opens and when a result waits for confirmation without a share. The
     * reference does not keep a closed fragment reachable.
     */
    private var dialogReference: WeakReference<DialogFragment>? = null

    fun setDialogReference(reference: WeakReference<DialogFragment>) {
        this.dialogReference = reference
    }

    fun getDialogReference(): WeakReference<DialogFragment>? {
        return dialogReference
    }

    /**
     * Opens the watermark list sheet. The first visit clears the watermark red dot, a full-info
     * watermark copies the camera's user description to the app model, and any open sheet is
     * closed first. The configure callback registers the watermark-selection guide when the guide
     * status is 2, keeps a weak reference to the new sheet and passes source on.
     */
    private fun openWatermarkEditor(source: String) {
        // 隐藏水印红点
        guideImageView?.let {
            PrefsStore.setWaterMarkIconClicked(true)
            it.visibility = View.GONE
        }

        val currentActivity = context as FragmentActivity
        if (WaterMarkUtil.isFullInfoWaterMark() && camera?.userDesc != null) {
            TodayApplication.getApplicationModel().lastWeather = camera?.userDesc?.value
        }
        dialogReference?.get()?.dismissAllowingStateLoss()
        UiUtils.showBottomSheetConfigured(currentActivity, WatermarkListFragment::class.java, "watermark", Consumer {
            if (AbTestConfig.getGuideStatus() == 2) {
                it.lifecycle.registerWhenSelectWaterMark(context)
            }
            setDialogReference(WeakReference(it))
            it.sourceStatus = source
        })
    }

    /**
     * True only for the water_mark_des_building watermark in unobstructed mode without the default
     * cover; checkBeforeShoot then skips the album directory check.
     */
    private fun isBuildingWatermarkMode(): Boolean {
        return TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") && PrefsStore.isUnobstructedWaterMark()
                && !WatermarkContentUtils.isDefaultCover
    }

    /**
     * True when the save-to-local setting is on (missing counts as on) or no group is synced.
     * Example: the setting off with two synced groups gives false.
     */
    private fun isLocalSaveDisabled(): Boolean {
        return PrefsStore.getBooleanByKeyOrDefault(R.string.key_sync_setting_is_save_to_local, true) || WorkGroupManager.getInstance().syncedGroupIds.isEmpty()
    }

    /**
     * Rejects a video toggle within 1000 ms of the last accepted one. Only accepted taps move
     * lastShootTime, so with taps at 0, 600 and 1100 ms the second is rejected and the third
     * accepted.
     */
    private fun isVideoStartTooFast(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastShootTime < 1000L) {
            Logger.instance.logFatal("shoot_action", "video state changed fast")
            ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_VIDEO_RECORD).and("video start click less than 1000")
            return true
        }
        lastShootTime = now
        return false
    }

    /**
     * Logs the video transition, 4 as a stop and 3 as a start; other codes are not logged.
     */
    private fun logVideoState(code: Int) {
        if (code == 4) {
            ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_VIDEO_RECORD).and("video start stop")
        } else if (code == 3) {
            ServiceLocator.getInstance(ConditionService::class.java).second(ConstantsKey.Key.KEY_VIDEO_RECORD).and("video start recording")
        }
    }

    /**
     * A missing tab mode opens the roll as photo mode (2).
     */
    private fun openCameraRollForCurrentMode() {
        val mode = (getCurrentData() as ShootViewModel?)?.curMode?.value ?: 2
        openCameraRoll(mode)
    }

    private fun updateSyncPicButton(firstLoad: Boolean) {
        // The preview's sync state (active unless firstLoad), which the tab bar's style follows.
        picNewViewModel.syncing.value = !firstLoad
        // The label is restyled only once saving has a value. Active sync (firstLoad false) gets
        // white text, the active background and arrow; inactive sync gets the light style when not
        // saving and the dark style when saving.
        val saving = picNewViewModel.saving.value
        if (saving != null) {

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
     * Opens the local preview player with no item, then reports the pull with the page of the
     * mode; modes other than 2, 3 and 4 are not reported.
     */
    private fun openCameraRoll(mode: Int) {
        LocalPicPreviewFragment.startVideoPlayer(context, null)
        when (mode) {
            2 -> {
                //拍照模式上报
                ServiceLocator.getInstance(LogService::class.java).logEvent("pull_cameraroll",
                    JsonHelper.JsonBuilder().put("place", "photoCameraPage").getJson())
            }
            3 -> {
                //录像模式上报
                ServiceLocator.getInstance(LogService::class.java).logEvent("pull_cameraroll",
                    JsonHelper.JsonBuilder().put("place", "videoCameraPage").getJson())
            }
            4 -> {
                //连拍模式上报
                ServiceLocator.getInstance(LogService::class.java).logEvent("pull_cameraroll",
                    JsonHelper.JsonBuilder().put("place", "photoCollagePage").getJson())
            }
        }
        
    }

    /**
     * Shows the work-group sheet with the current mode handed to it, then reports the click with
     * the local sync list size and the synced-group count, as the video page in mode 3 and the
     * photo page otherwise.
     */
    private fun openWorkGroupSheet() {
        val currentActivity = context as FragmentActivity
        UiUtils.showBottomSheetConfigured(currentActivity, WorkGroupSheetFragment::class.java, "tagworkgroup", Consumer {
            (getCurrentData() as ShootViewModel?)?.curMode?.value?.let { mode ->
                it.mode = mode
            }

        })
        (getCurrentData() as ShootViewModel?)?.curMode?.value?.let { mode ->
            val localCount = PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size
            val cloudCount = WorkGroupManager.getInstance().syncedGroupIds.size
            when (mode) {
                3 -> EventReporter.reportPhotoSyncButtonClick(localCount, cloudCount, "videoCameraPage")
                else -> EventReporter.reportPhotoSyncButtonClick(localCount, cloudCount, "photoCameraPage")
            }
        }
    }

    /**
     * Handles the sync photo button tap: routes to login or work group selection
     * depending on the user's current state.
     */
    private fun handleSyncPhotoClick(): Boolean {
        // The entry is marked clicked first. Without a home group, the red dot is hidden and the
        // user goes to the guide or one-key login (10232); without a phone number, experience mode
        // ends and phone authorization starts (10231). Both return true. Otherwise the work-group
        // list or home opens and false is returned.
        val hasHomeTeamId = !TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())
        PrefsStore.WorkGroupSettings.setWorkGroupEntryClicked(true)
        val activity = context
        val groupNum = PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size

        if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
            (findCachedViewById(R.id.redPoint) as RedDotView?)?.setVisibility(View.INVISIBLE)

            EventReporter.reportHomeWorkGroupClick(groupNum != 0, groupNum, hasHomeTeamId, false)
            CaptureState.deviceTag = "homeTeamClick"
            if (AbTestConfig.getWorkgroupGuideFlag() == "0") {
                val intent = Intent(activity, WorkGroupGuideActivity::class.java)
                intent.putExtra("key_source_from", "syncPhoto")
                intent.putExtra("_from_source_page", "_home_page")
                activity.startActivity(intent)
            } else {
                LoginPhoneManager.getInstance().startOneKeyLogin(activity, 10232)
                LoginPhoneManager.getInstance().configureAuthPage(activity, 10232)
            }
            return true
        } else if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getPhoneNum()) && activity is FragmentActivity) {
            ExperienceViewUtil.disableExperienceMode()
            LoginPhoneManager.getInstance().startPhoneAuth(activity, 10231)
            LoginPhoneManager.getInstance().configureAuthPage(activity, 10231)
            EventReporter.reportHomeWorkGroupClick(PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size != 0, PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size, hasHomeTeamId, true)
            return true
        }

        EventReporter.reportHomeWorkGroupClick(if (groupNum == 0) false else true, groupNum, hasHomeTeamId, false)
        NavigationUtil.routeToWorkGroupListOrHome(activity, false)
        return false
    }

    /**
     * Observes MainViewModel and, when it emits true, shows the hint text
     * and hides the work group entry views.
     */
    private fun observeBottomState() {
        // Only true changes anything; false leaves the views as they are, and nothing here shows
        // them again.
        MainViewModel.getInstance().getHideWorkGroupEntry().observe(this) { shouldShowNoPhotoDialog ->
            if (shouldShowNoPhotoDialog) {
                getHintText()?.setVisibility(View.VISIBLE)
                setPreviewVisible(false)
                (findCachedViewById(R.id.redPoint) as RedDotView?)?.setVisibility(View.GONE)
                shootIv.setVisibility(View.GONE)
                (findCachedViewById(R.id.groupRl) as ConstraintLayout?)?.setVisibility(View.GONE)
                setFlashState(View.GONE)
            }
        }
    }

    private fun onInitEmpty() {
    }

    /**
     * The activity's picture view model (saving state), created on first use.
     */
    private val picNewViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Read from the activity's ViewModelStore, so context must be a ViewModelStoreOwner.
        ViewModelProvider(context as ViewModelStoreOwner).get(PicNewViewModel::class.java)
    }

    /**
     * Per-widget cache of view lookups by id, created on first use.
     */
    private var viewCache29: HashMap<Int, View?>? = null

    /**
     * Looks up a view in the container view, caching the result by id.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <T : View> findCachedViewById(id: Int): T? {
        // A miss, including an id not in the layout, is looked up again on each call, since a
        // stored null counts as a miss. The cast is unchecked, so a wrong T fails only where the
        // result is used.
        if (viewCache29 == null) {
            viewCache29 = HashMap()
        }
        var view = viewCache29!![id]
        if (view == null) {
            view = containerView.findViewById(id)
            viewCache29!![id] = view
        }

        return view as T?
    }

    /** The guide popup for [bitmap], kept as the one shown; the split-out runnables show it. */
    internal fun getCameraResult(bitmap: Bitmap, listener: PreviewGuideController.DismissListener): PreviewGuideController =
        createGuidePopup(bitmap, listener).also { cameraController = it }

    internal fun getSchedulerManager(): SchedulerRunnableManager? = schedulerManager

    /** How the consumers and runnables split out of this widget reach its private state. */
    companion object {
        /** Runs [action] once the bottom bar's view has been laid out. */
        internal fun runWhenReady(widget: PreviewBottomWidget, action: () -> Unit) {
            widget.containerView.post(action)
        }

        /** Held until the sync button is shown again when the collage bar closes. */
        internal fun setPendingAction(widget: PreviewBottomWidget, action: Runnable) {
            widget.pendingAction = action
        }

        /**
         * Creates the helper if it does not exist yet, so the result is never null.
         */
        internal fun getPuzzleManager(widget: PreviewBottomWidget): ShootPuzzleHelper? = widget.ensurePuzzleManager()

        /** The collage is saved: the shoot status goes back to the idle preview. */
        internal fun onShootFinished(widget: PreviewBottomWidget) {
            // Status 0 is written for the current tab mode without the isConfrim mark.
            widget.setShootStatus(0, false)
        }

        internal fun refreshBottomBar(widget: PreviewBottomWidget) {
            widget.refreshBottomUi()
        }

        /** The saved collage takes the preview only when it is not also kept locally. */
        internal fun isTipShowing(widget: PreviewBottomWidget): Boolean = widget.isLocalSaveDisabled()
    }
}
