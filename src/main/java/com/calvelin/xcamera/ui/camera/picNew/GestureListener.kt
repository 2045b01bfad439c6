/*
 * Turns camera preview gestures into camera-page actions for a CameraWidget. Most handlers first
 * read the shoot result from the widget's LifecycleStore and return while a confirmation is
 * pending; several also check the shoot status. Horizontal swipes switch filters when the guide
 * A/B status is 0, and otherwise step through watermarks with WatermarkHelper, writing the outcome
 * back to the store. Taps set focus, double taps request a camera switch through DataStores, and
 * pinch and drag gestures drive zoom and brightness on the shared CameraHelper singleton.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.view.View
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.SwipeWaterChange
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPending
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.isClickAllowed
import com.calvelin.xcamera.ui.camera.picNew.orientation.getOrientationComponentsService
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.abtest.AbTestConfig
import com.calvelin.xcamerasdk.managers.CameraCompatManager
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import com.calvelin.xcamerasdk.model.a.FocusPoint
import com.calvelin.xcamerasdk.product.BaseCamera
import com.calvelin.xcamerasdk.product.CameraHelper
import com.calvelin.xcamerasdk.ui.CameraGestureCaptureView

/**
 * Holds only the widget; all gesture state is read from the widget, its LifecycleStore and the
 * CameraHelper singleton on every event.
 */
class GestureListener(val widget: CameraWidget) : CameraGestureCaptureView.CameraGestureListener {

    /**
     * Steps the filter by -1 or queries the watermark selection with direction flag true;
     * onSwipeRight mirrors this with 1 and false.
     */
    override fun onSwipeLeft() {

        val shootPhotoResult =
            with(LifecycleStore) { (widget.context).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?
        if (shootPhotoResult.isConfirmPending()) {
            ServiceRegistry.logService.logInfo(widget.TAG,
                "LeftToRight return confirming")
            return
        }

        val shootStatus = with(LifecycleStore) { (widget.context).get<ShootStatus>("key_shoot_status") } as ShootStatus?
        val shootStatusValue = shootStatus?.status ?: 0

        // Capturing or special-mode statuses also drop the swipe.
        if (ShootModes.isCapturing(shootStatusValue) || ShootModes.isSpecialMode(shootStatusValue)) {
            ServiceRegistry.logService.logInfo(widget.TAG,
                "LeftToRight return ,status=$shootStatusValue")
            return
        }

        // Guide status 0 selects filter switching; any other value selects watermark swiping.
        if(AbTestConfig.getGuideStatus() == 0) {
            EventReporter.reportFilterSwitch("slide", "photoPage")
            widget.switchFilter(-1)
        } else {
            // When clicks are not allowed, the watermark swipe does nothing at all.
            if (isClickAllowed()) {
                // With no watermark selected, an empty string is written to key_water_mark_list
                // and the swipe stops before any query.
                if (PrefsStore.getWaterMarkName().equals("water_mark_des_none")) {
                    EventReporter.reportWatermarkSlide("noWatermarkSlided", "photoPage")
                    with(LifecycleStore) { (widget.context).set("key_water_mark_list", String()) }
                    return
                }
                // Status 2 additionally shows the guide dialog, and the watermark switch still
                // follows.
                if (AbTestConfig.getGuideStatus() == 2) {
                    RealTimeTipHelper.showGuideDialog(widget.context)
                }

                WatermarkHelper.queryWatermarkSelection(
                    true
                ) { index, custLogoPosition, categroyId, categroyName, watermarkContent ->
                    if (watermarkContent == null) {
                        EventReporter.reportWatermarkSlide("slideToTheEnd", "photoPage")
                        with(LifecycleStore) { (widget.context).set("key_water_mark_list", String()) }
                        return@queryWatermarkSelection
                    }

                    // Category id 3 is the only one applied as custom.
                    val isCustomWatermark = categroyId == 3
                    WatermarkHelper.applyWatermarkContent(watermarkContent, isCustomWatermark)
                    // The new index and custom logo position are published under
                    // key_water_mark_list_size_tag for readers of the store.
                    with(LifecycleStore) { (widget.context).set("key_water_mark_list_size_tag", SwipeWaterChange(
                            index, custLogoPosition
                        )) }

                    val watermarkTypeName = WatermarkHelper.getWatermarkTypeName(categroyId)
                    EventReporter.reportSlideWatermarkSwitch(watermarkTypeName, categroyName)
                }
            }
        }

    }

    /**
     * Same gates and flow as onSwipeLeft, except the filter step is 1 and the watermark query uses
     * direction flag false.
     */
    override fun onSwipeRight() {
        val shootPhotoResult =
            with(LifecycleStore) { (widget.context).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?
        if (shootPhotoResult.isConfirmPending()) {
            ServiceRegistry.logService.logInfo(widget.TAG,
                "RightToLeft return confirming")
            return
        }

        val shootStatus = with(LifecycleStore) { (widget.context).get<ShootStatus>("key_shoot_status") } as ShootStatus?
        val shootStatusValue = shootStatus?.status ?: 0

        if (ShootModes.isCapturing(shootStatusValue) || ShootModes.isSpecialMode(shootStatusValue)) {
            ServiceRegistry.logService.logInfo(widget.TAG,
                "RightToLeft return ,status=$shootStatusValue")
            return
        }

        if (AbTestConfig.getGuideStatus() == 0) {
            EventReporter.reportFilterSwitch("slide", "photoPage")
            widget.switchFilter(1)
        } else {
            if (isClickAllowed()) {

                if (PrefsStore.getWaterMarkName().equals("water_mark_des_none")) {
                    EventReporter.reportWatermarkSlide("noWatermarkSlided", "photoPage")
                    with(LifecycleStore) { (widget.context).set("key_water_mark_list", String()) }
                    return
                }
                if (AbTestConfig.getGuideStatus() == 2) {
                    RealTimeTipHelper.showGuideDialog(widget.context)
                }

                WatermarkHelper.queryWatermarkSelection(
                    false
                ) { index, custLogoPosition, categroyId, categroyName, watermarkContent ->
                    if (watermarkContent == null) {
                        EventReporter.reportWatermarkSlide("slideToTheEnd", "photoPage")
                        with(LifecycleStore) { (widget.context).set("key_water_mark_list", String()) }
                        return@queryWatermarkSelection
                    }

                    val isCustomWatermark = categroyId == 3
                    WatermarkHelper.applyWatermarkContent(watermarkContent, isCustomWatermark)
                    with(LifecycleStore) { (widget.context).set("key_water_mark_list_size_tag", SwipeWaterChange(
                            index, custLogoPosition
                        )) }

                    val watermarkTypeName = WatermarkHelper.getWatermarkTypeName(categroyId)
                    EventReporter.reportSlideWatermarkSwitch(watermarkTypeName, categroyName)
                }
            }
        }


    }

    /**
     * Requests a camera switch by writing the default mode to key_switch_cameraid. It is ignored
     * while confirming or while CameraHelper reports previewStarted.
     */
    override fun onDoubleTapCapture() {
        val shootPhotoResult =
            with(LifecycleStore) { (widget.context).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?
        if (shootPhotoResult.isConfirmPending()) {
            return
        }
        // previewStarted is cleared by ShutterMuteReset; until then double taps are dropped.
        if (CameraHelper.getInstance().previewStarted) {
            Logger.logDebug(widget.TAG, "isDelayShooting; can't triggle double click")
            return
        }
        val mode = widget.getStoreValue("key_preview_tab_mode", Int::class.javaObjectType)
        // A missing tab mode defaults to 2.
        val currentCameraMode = mode ?: 2
        if (CameraHelper.getInstance().isBackCamera) {
            // On the back camera, the first switch in mode 2 or 4 also posts the beauty guide
            // window, then clears the first-change flag so it happens once.
            if (PrefsStore.isFirstChangeCamera() && (currentCameraMode == 2 || currentCameraMode == 4)) {
                PrefsStore.setFirstChangeCamera(false)
                // Both DataStores writes need a non-null lifecycleOwner; !! throws otherwise.
                DataStores.put("key_beauty_guide_window", widget.lifecycleOwner!!, Int::class.java, ShootModes.getDefaultMode())
            }
        }
        DataStores.put("key_switch_cameraid", widget.lifecycleOwner!!, Int::class.java, ShootModes.getDefaultMode())
        val shootStatus = with(LifecycleStore) { (widget.context).get<ShootStatus>("key_shoot_status") } as ShootStatus?
        val shootStatusValue = shootStatus?.status ?: 0
        // Only a special-mode status reports the double click.
        if (ShootModes.isSpecialMode(shootStatusValue)){
            EventReporter.reportVideoProcessClick("doubleClickScreen")
        }
    }

    /**
     * Sets focus at the tap, resets brightness to 50, closes the scale panel and records the focus
     * click.
     */
    override fun onTapFocus(x: Float, y: Float) {

        val shootPhotoResult =
            with(LifecycleStore) { (widget.context).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?
        if (shootPhotoResult.isConfirmPending()) {
            return
        }

        val previewWidth = widget.cameraGestureView.width
        val previewHeight = widget.cameraGestureView.height

        // The tap position is passed along with the gesture view's current size.
        val focusPoint = FocusPoint(x, y, previewWidth, previewHeight)

        CameraHelper.getInstance().applyCaptureModel(focusPoint)
        widget.updateBrightness(50)
        widget.cameraScaleView?.closePanel()
        CameraStatsReporter.getInstance().onClickFocus()

        val shootStatus = with(LifecycleStore) { (widget.context).get<ShootStatus>("key_shoot_status") } as ShootStatus?
        if (!ShootModes.isSpecialMode(shootStatus?.status ?: 0)) {
            EventReporter.reportTapFocus()
        }
    }

    /**
     * Restarts the scale view's hide timer and hides the tips text 300 ms later.
     */
    override fun onPinchEnd() {
        val shootPhotoResult =
            with(LifecycleStore) { (widget.context).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?
        if (shootPhotoResult.isConfirmPending()) {
            return
        }
        // Pinch end and zoom are both ignored while the camera is switching.
        if (CameraHelper.getInstance().isSwitchingCamera) {
            return
        }

        widget.cameraScaleView?.resetHideTimer()

        // The delayed block re-reads tipsTv when it runs, so a view cleared in the meantime is
        // skipped.
        widget.tipsTv?.postDelayed({
            widget.tipsTv?.visibility = View.GONE
        }, 300)
    }

    override fun onAdjustStart() {
    }

    /**
     * Applies the brightness bar's final progress once a drag ends.
     */
    override fun onAdjustEnd() {
        val shootPhotoResult =
            with(LifecycleStore) { (widget.context).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?
        if (shootPhotoResult.isConfirmPending()) {
            return
        }
        widget.updateBrightness(widget.cameraGestureView.getCurBrightBarProgress())
    }

    /**
     * Reads orientation from the context's orientation service, with no confirmation check.
     */
    override fun getOrientation(): Int {
        return widget.context.getOrientationComponentsService().getOrientation
    }

    /**
     * Applies each intermediate brightness percent while the drag is in progress.
     */
    override fun onBrightnessChanged(percent: Int) {
        val shootPhotoResult =
            with(LifecycleStore) { (widget.context).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?
        if (shootPhotoResult.isConfirmPending()) {
            return
        }
        widget.updateBrightness(percent)
    }

    /**
     * Zooms within the current camera when flash support and a ready preview allow it; otherwise
     * the zoom runs as a callback passed to switchCameraWithCheck.
     */
    override fun onZoom(zoomIn: Boolean, scale: Float) {
        val shootPhotoResult =
            with(LifecycleStore) { (widget.context).get<ShootResultExt>("key_shoot_photo_result") } as ShootResultExt?
        if (shootPhotoResult.isConfirmPending()) {
            return
        }

        if (CameraHelper.getInstance().isSwitchingCamera) {
            return
        }

        val cameraScaleView = widget.cameraScaleView
        // A hidden scale view combined with a sensor orientation that passes supportsCapability
        // drops the gesture.
        if (cameraScaleView != null && cameraScaleView.visibility == View.GONE) {
            if (BaseCamera.CameraFeatureChecker.supportsCapability(CameraHelper.getInstance().sensorOrientation)) {
                return
            }
        }


        val cameraView = widget.cameraView
        if (BaseCamera.CameraFeatureChecker.supportsFlash(CameraHelper.getInstance().sensorOrientation) && cameraView != null && cameraView.isPreviewReady) {
            // With adapter B ready, the camera is not zoomed here; only the text is refreshed with
            // the current zoom.
            if (CameraCompatManager.ProductAdapterHelper.isAdapterBReady()) {
                // This local scale shadows the gesture scale parameter.
                val scale = CameraHelper.getInstance().currentZoom
                widget.updateZoomText(true, scale, false)
            } else {
                CameraHelper.getInstance().adjustZoom(zoomIn, scale)

                // The zoom is read back after adjustZoom, so the scale view and text
                // show what the camera reports, not the gesture value.
                val scaleNew = CameraHelper.getInstance().currentZoom
                widget.cameraScaleView?.setScaleValue(scaleNew)
                widget.updateZoomText(true, scaleNew, false)
            }
        } else {
            widget.switchCameraWithCheck(zoomIn) {
                // Zooming in with adapter B ready only shows 1.0 and skips adjustZoom.
                if (zoomIn && CameraCompatManager.ProductAdapterHelper.isAdapterBReady()) {
                    val scaleNew = 1.0f
                    widget.updateZoomText(true, scaleNew, false)
                    return@switchCameraWithCheck
                }

                // Same adjust-then-read-back order as the direct branch, so the view shows the
                // camera's value.
                CameraHelper.getInstance().adjustZoom(zoomIn, scale)

                val scaleNew = CameraHelper.getInstance().currentZoom
                widget.cameraScaleView?.setScaleValue(scaleNew)
                widget.updateZoomText(true, scaleNew, false)
            }
        }


    }
}
