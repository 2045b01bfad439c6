package com.calvelin.xcamera.ui.camera.picNew

import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetViewModel
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.FilterService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.xcamera.R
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
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.xcamerasdk.ui.CameraGestureCaptureView

/**
 * The camera part of the preview: the camera surface under its gesture layer, the zoom scale, the
 * zoom tip and the shooting countdown. Gestures go to [GestureListener], countdown ticks to
 * [CountdownTickListener], and the plate recognition state lives in the field that
 * [VlpResultObservableProvider] makes.
 */
class CameraWidget(lifecycleOwner: LifecycleOwner) :
    BasePreviewWidget<CameraWidget.CameraData, CameraWidget.CameraPresenter>(lifecycleOwner) {

    val TAG = "CameraWidget"

    lateinit var cameraGestureView: CameraGestureCaptureView
    var cameraScaleView: CameraScaleAdjustView? = null
    var tipsTv: TextView? = null
    var cameraView: CameraGLSurfaceView? = null
    private var countdownView: Chronometer? = null

    /** Starts shots; [CountdownTickListener] hands it the shot at the end of a countdown. */
    var shootHelper: ShootHelper? = ShootHelper()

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
        cameraGestureView = findViewById3(R.id.camera_gesture_view)!!
        cameraScaleView = findViewById3(R.id.camera_scale_view)
        tipsTv = findViewById3(R.id.camera_tips)
        cameraView = findViewById3(R.id.camera_view)
        countdownView = findViewById3(R.id.camera_countdown)
        cameraGestureView.setCameraGestrueListener(GestureListener(this))
    }

    /** Ends the countdown and hides its number. */
    fun stopCountdown() {
        countdownView?.stop()
        countdownView?.onChronometerTickListener = null
        countdownView?.visibility = View.GONE
    }

    /** Shoots at once in the tab [mode] (2 photo, 3 video, 4 puzzle). */
    fun startShoot(mode: Int) {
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

    /** Sets the exposure from a brightness [percent] (50 is neutral). */
    fun updateBrightness(percent: Int) {
        CameraHelper.getInstance().setExposureCompensation(false, percent.toFloat())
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
     * it when zooming out. [onSwitched] runs on the main thread once the switch is done; nothing
     * happens while the preview is not ready.
     */
    fun switchCameraWithCheck(zoomIn: Boolean, onSwitched: () -> Unit) {
        val view = cameraView ?: return
        if (!view.isPreviewReady) return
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
