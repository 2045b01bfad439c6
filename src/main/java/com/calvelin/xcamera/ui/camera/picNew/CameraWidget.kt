package com.calvelin.xcamera.ui.camera.picNew

import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.calvelin.android.framework.store.StoreKey
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.FilterService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.ui.mvvm.WidgetData
import androidx.lifecycle.Observer
import com.calvelin.xcamera.R
import com.calvelin.xcamera.camera.PhotoCaptureRequest
import com.calvelin.xcamera.camera.PhotoParams
import com.calvelin.xcamera.camera.PhotoWriter
import com.calvelin.xcamera.ui.camera.getLastLocation
import com.calvelin.xcamera.ui.camera.picNew.bean.ConfirmResult
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.clearWaitConsume
import com.calvelin.xcamera.ui.camera.picNew.capture.DefaultTakePictureCallBack
import com.calvelin.xcamera.ui.camera.picNew.result.shoot.ConfirmTakePictureCallBack
import com.calvelin.xcamera.ui.camera.picNew.result.shoot.ShootStatusCallback
import com.calvelin.xcamera.ui.camera.picNew.result.shoot.TakeConfirmCallback
import com.calvelin.xcamera.ui.camera.sound.CameraSoundPlayer
import com.calvelin.xcamera.ui.dragablewmview.DragLinearLayout
import com.calvelin.xcamera.ui.filter.BeautyFilterConverter
import com.calvelin.xcamera.ui.filter.BeautyParamsFilterInfo
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamerasdk.beauty.FilterParams
import com.calvelin.xcamerasdk.beauty.SenseTimeDrawer
import com.calvelin.xcamerasdk.callback.ShootStateListener
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref
import com.calvelin.xcamera.data.model.bean.FilterInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.bean.createConfirm
import com.calvelin.xcamera.ui.camera.picNew.bean.createPuzzle
import com.calvelin.xcamera.ui.camera.picNew.bean.createVideo
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isPuzzleMode
import com.calvelin.xcamera.ui.camera.picNew.bean.isVideoMode
import com.calvelin.xcamera.ui.camera.picNew.bean.withPuzzle
import com.calvelin.xcamerasdk.CameraGLSurfaceView
import com.calvelin.xcamerasdk.model.frame.ImageFrame
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.xcamerasdk.managers.CameraCompatManager
import com.calvelin.xcamerasdk.ui.CameraGestureCaptureView
import com.calvelin.xcamerasdk.service.ResourceConfigService

/**
 * The camera part of the preview: the gesture layer over the preview's camera surface, the zoom
 * scale, the zoom tip and the shooting countdown. Gestures go to [GestureListener], countdown ticks
 * to [CountdownTickListener], and the plate recognition state lives in the field that
 * [VlpResultObservableProvider] makes. It takes the shots that the shoot status asks for: a photo
 * through [PhotoWriter] with the watermark layers of the watermark frame, a video through
 * [VideoRecordHelper]. It shows the settings' grid over the camera view while its switch is on.
 */
class CameraWidget(lifecycleOwner: LifecycleOwner) :
    BasePreviewWidget<CameraWidget.CameraData, CameraWidget.CameraPresenter>(lifecycleOwner) {

    val TAG = "CameraWidget"
    val vlpResult by lazy(VlpResultObservableProvider(this))

    lateinit var cameraGestureView: CameraGestureCaptureView
    var cameraScaleView: CameraScaleAdjustView? = null
    var tipsTv: TextView? = null
    var cameraView: CameraGLSurfaceView? = null
    private var countdownView: Chronometer? = null

    /** Starts shots; [CountdownTickListener] hands it the shot at the end of a countdown. */
    var shootHelper: ShootHelper? = ShootHelper()

    private val photoWriter = PhotoWriter()
    private var videoRecordHelper: VideoRecordHelper? = null

    /** The tab mode of a photo asked for before the preview drew a frame; taken at the next frame. */
    @Volatile
    private var pendingShot = 0

    /** A recognized vehicle plate: its number and colour; an empty number means none. */
    data class VLPState(val plateNumber: String = "", val plateColor: PlateColor? = null)

    class CameraData : WidgetData()

    class CameraPresenter : WidgetViewModel<CameraData>() {
        init {
            setData(CameraData())
        }
    }

    override fun getWidgetConfig(): WidgetLayoutConfig =
        WidgetLayoutConfig(0).apply { layoutId = R.layout.layout_camera_widget }

    override fun getViewModelClass(): Class<CameraPresenter> = CameraPresenter::class.java

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        cameraGestureView = findViewInContent(R.id.camera_gesture_view)!!
        cameraScaleView = findViewInContent(R.id.camera_scale_view)
        // The zoom panel's dots and ruler set the camera's zoom and show it in the zoom tip; a drag's end hides the tip,
        // and a tap's (the only animated change) hides it 300 ms later, as a pinch's end does.
        cameraScaleView?.setUpdateOutScaleInfoListener { scaling, scale, animate ->
            if (scaling) CameraHelper.getInstance().setZoomScale(scale)
            updateZoomText(scaling, scale, animate)
            if (scaling && animate) tipsTv?.postDelayed({ tipsTv?.visibility = View.GONE }, 300)
        }
        tipsTv = findViewInContent(R.id.camera_tips)
        cameraView = context.findViewById(R.id.cameraView)
        countdownView = findViewInContent(R.id.camera_countdown)
        cameraGestureView.setCameraGestrueListener(GestureListener(this))
        cameraView?.setOShootStateListener(ShotWaiter())
        with(LifecycleStore) { context.observe("key_shoot_status", Observer<ShootStatus> { onShootStatus(it) }) }
        with(LifecycleStore) { context.observe("key_shoot_photo_confirm_result", Observer<ConfirmResult> { onConfirmResult(it) }) }
        with(LifecycleStore) { context.observe("key_switch_cameraid", Observer<Int> { cameraView?.switchCamera(null) }) }
        // The flash status the title bar publishes (0 off, 1 on, 2 torch, 3 auto) goes to the camera's flash setter.
        with(LifecycleStore) { context.observe("key_flash_status", Observer<Int> { CameraHelper.getInstance().setFlashStatus(it) }) }
        PrefsStore.getFilterInfo()?.let { applyFilter(it) }
        DataStores.observe(StoreKey.valueOf("key_change_filter", context), FilterInfo::class.java, Observer<FilterInfo> { applyFilter(it) }, this)
        val compositionLine = context.findViewById<View>(R.id.composition_line)
        val showGrid = Observer<Boolean> { compositionLine.visibility = if (it) View.VISIBLE else View.GONE }
        showGrid.onChanged(PrefsStore.getBooleanByKeyOrDefault(R.string.key_composition_line, false))
        DataStores.observe(StoreKey.valueOf("KEY_COMPOSITION_LINE", ProcessLifecycleOwner.get()), Boolean::class.java, showGrid, this)
    }

    /**
     * Keeps the chosen filter and gives the camera view its lookup table at the filter's intensity.
     * A beauty value, which comes the same way with no table, goes to the camera view as the
     * SenseTime beauty type of its effect id, at its level.
     */
    private fun applyFilter(filter: FilterInfo) {
        if (filter is BeautyParamsFilterInfo) {
            val effectId = BeautyFilterConverter.typeToEffectId(filter.pid.toInt()).toLong()
            SenseTimeDrawer.getBeautifyTypes().firstOrNull { it.version == effectId }?.let { cameraView?.setEffect(it, filter.intensity) }
            return
        }
        if (filter.path.isNullOrEmpty()) return
        PrefsStore.saveFilterInfo(filter)
        ServiceLocator.getInstance(FilterService::class.java).selectFilter(filter)
        cameraView?.setEffect(FilterParams.createLutFromAsset(filter.path), filter.filer_intensity)
    }

    /** The status last seen: a tap during a shot stores its status again, which starts nothing. */
    private var lastStatus: ShootStatus? = null

    /** Photo and puzzle status 1 takes a photo; video status 3 starts a recording and 4 stops it. */
    private fun onShootStatus(status: ShootStatus) {
        val repeated = status == lastStatus
        lastStatus = status
        if (repeated) return
        when {
            (status.mode.isConfirmMode() || status.mode.isPuzzleMode()) && status.status == 1 -> takePhoto(status.mode)
            status.mode.isVideoMode() && status.status == 3 -> videoHelper()?.startRecording(status.mode, !CameraHelper.getInstance().isBackCamera)
            status.mode.isVideoMode() && status.status == 4 -> videoRecordHelper?.stopRecording()
        }
    }

    private fun videoHelper(): VideoRecordHelper? {
        val view = cameraView ?: return null
        if (videoRecordHelper == null) {
            videoRecordHelper = VideoRecordHelper(view, context.findViewById<RotateLayout>(R.id.waterMarkLayoutRl),
                context.findViewById<RotateLayout>(R.id.fl_out_logo), context.findViewById<RotateLayout>(R.id.fl_out_map),
                context.findViewById<DragLinearLayout>(R.id.fl_water_container), context)
        }
        return videoRecordHelper
    }

    /**
     * Takes a photo: the camera's picture goes through the photo writer with the watermark layers
     * of the watermark frame and the camera view's filter, and the result to the shoot callback.
     * With the setting to confirm each shot on, the picture, without the watermark, waits for the
     * confirm bar ([TakeConfirmCallback]). Before the preview is ready the shot waits for its
     * first frame.
     */
    private fun takePhoto(mode: Int) {
        val view = cameraView ?: return
        if (!view.isPreviewReady) {
            pendingShot = mode
            return
        }
        pendingShot = 0
        // With the menu's timer set, a tap counts down first; the countdown's shot comes back with the delay-shooting flag set.
        val delay = PrefsStore.getTakePictureDelayTime()
        if (delay > 0 && !CameraHelper.getInstance().previewStarted) return startCountdown(delay, mode)
        ShutterMuteReset.run()
        val root = context.findViewById<DragLinearLayout>(R.id.fl_water_container)
        val waterMarkLayout = context.findViewById<RotateLayout>(R.id.waterMarkLayoutRl)
        val location = getLastLocation()
        val builder = PhotoParams.Builder().setTodayCam(true).setFront(!CameraHelper.getInstance().isBackCamera).setOriginal(PrefsStore.isSaveOriginalPic())
            .setExtraPics(view.filterMap).setExtraFloats(view.effectValues)
        val confirm = mode.isConfirmMode() && context.isShootConfirmMode()
        val request = PhotoCaptureRequest(view.width, if (confirm) 0 else waterMarkLayout.angle, "cameraButton", location?.latitude ?: 0.0,
            location?.longitude ?: 0.0, false, cameraBuilder = builder)
        if (confirm) request.setWaterBitmapCallback(TakeConfirmCallback(0, false, CameraSoundPlayer(), context))
        else request.setGlSurfaceCallback(DefaultTakePictureCallBack(context, CameraSoundPlayer(), mode))
        request.prepareOutputPaths(context, false)
        request.notifyComplete()
        // A shot that waits for confirmation gets its watermark layers (its QR code among them) when confirmed (onConfirmResult).
        val layers = if (confirm) io.reactivex.Observable.just(ArrayList<com.calvelin.xcamerasdk.model.watermark.WaterMark?>())
            else WatermarkHelper.getWaterMarkObservable(waterMarkLayout, root, waterMarkLayout.angle, "", false)
        layers.take(1).subscribe { marks ->
            CameraHelper.getInstance().takePicture(view).subscribe { picture ->
                if (!picture.enabled || picture.source == null) {
                    request.onTakePictureError(picture.priority)
                    return@subscribe
                }
                builder.setData(picture.source)
                request.setPicSize(ServiceLocator.getInstance(ResourceConfigService::class.java).computeSizes(PrefsStore.getPreviewRatio())).takePicture(false, "")
                request.setWaterMarks(ArrayList(marks.filterNotNull()))
                photoWriter.takePhoto(view, request)
            }
        }
    }

    /**
     * The confirm bar's save or share of a shot that waits for confirmation: its picture goes
     * through the photo writer with the watermark layers, saved by [ConfirmTakePictureCallBack],
     * or for a share by [ShootStatusCallback], which hands the shot on to be shared.
     */
    private fun onConfirmResult(confirm: ConfirmResult) {
        val view = cameraView ?: return
        val shot = confirm.shootResultExt
        val picture = shot.noWaterProcessBitmap ?: return
        if (!confirm.waitConsume) return
        confirm.clearWaitConsume()
        val root = context.findViewById<DragLinearLayout>(R.id.fl_water_container)
        val waterMarkLayout = context.findViewById<RotateLayout>(R.id.waterMarkLayoutRl)
        val location = getLastLocation()
        val builder = PhotoParams.Builder().setTodayCam(true).setData(ImageFrame(picture, shot.mediaOrigin))
        val request = PhotoCaptureRequest(view.width, waterMarkLayout.angle, "cameraButton", location?.latitude ?: 0.0,
            location?.longitude ?: 0.0, false, cameraBuilder = builder)
            .setGlSurfaceCallback(if (confirm.shareMode) ShootStatusCallback(context, true, shot.takeMode, shot)
                else ConfirmTakePictureCallBack(context, CameraSoundPlayer(), shot.takeMode))
            .prepareOutputPaths(context, false)
        WatermarkHelper.getWaterMarkObservable(waterMarkLayout, root, waterMarkLayout.angle, "", false).take(1).subscribe { marks ->
            request.setPicSize(intArrayOf(picture.width, picture.height)).takePicture(false, "")
            request.setWaterMarks(ArrayList(marks.filterNotNull()))
            photoWriter.takePhoto(view, request)
        }
    }

    /** The drawing events a shot waits on: the writer's session once the surface is ready, a waiting shot at the next frame. */
    private inner class ShotWaiter : ShootStateListener {
        override fun onSurfaceTextureReady() {
            photoWriter.session
            // The camera just opened takes the flash status in force, the stored one at start.
            with(LifecycleStore) { context.get<Int>("key_flash_status") }?.let { CameraHelper.getInstance().setFlashStatus(it) }
        }

        override fun onFrameDrawn() {
            val mode = pendingShot
            if (mode != 0) {
                pendingShot = 0
                AndroidSchedulers.mainThread().scheduleDirect { takePhoto(mode) }
            }
        }
    }

    /** Shows [delay] counted down to 0 on the countdown view, other controls refusing taps meanwhile, then shoots in the tab [mode]. */
    private fun startCountdown(delay: Int, mode: Int) {
        val chronometer = countdownView ?: return
        CameraHelper.getInstance().previewStarted = true
        chronometer.visibility = View.VISIBLE
        chronometer.onChronometerTickListener = CountdownTickListener(chronometer, Ref.IntRef().apply { element = delay }, this, delay, true, mode)
        chronometer.start()
    }

    /** Ends the countdown and hides its number. */
    fun stopCountdown() {
        countdownView?.stop()
        countdownView?.onChronometerTickListener = null
        countdownView?.visibility = View.GONE
    }

    /** Shoots at once in the tab [mode] (2 photo, 3 video, 4 puzzle). */
    fun startShoot(mode: Int) {
        lastStatus = null
        shootHelper?.shoot(mode, false)
    }

    /**
     * Steps the filter by [step] from the one in use (-1 the previous, +1 the next); at either
     * end of the list the filter stays.
     */
    fun switchFilter(step: Int) {
        val filters = ServiceLocator.getInstance(FilterService::class.java).filters
        if (filters.isNullOrEmpty()) return
        val current = filters.indexOfFirst { it.name == PrefsStore.getFilterInfo()?.name }
        val target = (current + step).coerceIn(0, filters.size - 1)
        if (target == current) return
        val filter = filters[target]
        ServiceLocator.getInstance(FilterService::class.java).selectFilter(filter)
        DataStores.put("key_change_filter", context, FilterInfo::class.java, filter)
        PrefsStore.saveFilterInfo(filter)
    }

    /**
     * Sets the camera view's brightness effect from a brightness [percent], 50 neutral, as -0.5 to
     * 0.5, as a view effect rather than a camera setting.
     */
    fun updateBrightness(percent: Int) {
        cameraView?.setEffect(FilterParams.createBrightness(), (percent - 50) / 100f)
    }

    /** Shows or hides the zoom tip with [scale] as "1.0x"; [animate] fades it in. */
    fun updateZoomText(show: Boolean, scale: Float, animate: Boolean) {
        val tip = tipsTv ?: return
        if (!show) {
            tip.visibility = View.GONE
            return
        }
        tip.text = String.format("%.1fx", scale)
        if (tip.visibility != View.VISIBLE && animate) {
            tip.alpha = 0f
            tip.animate().alpha(1f).setDuration(200).start()
        }
        tip.visibility = View.VISIBLE
    }

    /**
     * Zooms past the lens in use by switching the wide-angle mode: out of it when zooming in, into
     * it when zooming out. [onSwitched] runs on the main thread once the switch is done, at once on
     * a camera with no wide-angle mode; nothing happens while the preview is not ready.
     */
    fun switchCameraWithCheck(zoomIn: Boolean, onSwitched: () -> Unit) {
        val view = cameraView ?: return
        if (!view.isPreviewReady) return
        if (!CameraCompatManager.ProductAdapterHelper.isAdapterB() && !CameraCompatManager.ProductHelper.isProductH()) return onSwitched()
        view.switchWideAngleMode(!zoomIn, CameraHelper.getInstance().currentZoom) {
            view.post { onSwitched() }
        }
    }

    /** Publishes a shot for the preview to take, as the shoot button does. */
    inner class ShootHelper {
        /** [confirm] marks the shot as one the user confirms before it is saved. */
        fun shoot(mode: Int, confirm: Boolean) {
            val status = when {
                mode.isPuzzleMode() -> createPuzzle(1)
                mode.isVideoMode() -> createVideo(1)
                mode.isConfirmMode() -> createConfirm(1)
                else -> return
            }
            with(LifecycleStore) { context.put("key_shoot_status", status.withPuzzle(confirm)) }
        }
    }
}
