/*
 * Extends the watermark preview for the edit screen. It feeds logo, QR-code and timer content into
 * view models, and builds WaterMark objects from on-screen widgets for export. It also signals a
 * caller-supplied CountDownLatch once the out-of-frame widgets have loaded. The latch is counted
 * down right away when no switched-on item with id 210 exists; otherwise it waits on
 * outWidgetListener, which applyWatermarkItems attaches to the QR-code widget before the base
 * class applies items. View lookups go through a shared cache, so the get* builders and the
 * translation setter reuse views already found.
 */
package com.calvelin.xcamera.ui.edit

import com.calvelin.xcamera.data.prefs.PrefsStore
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.camera.picNew.LogoScaleHelper
import com.calvelin.xcamera.ui.watermark.OutWidgetListener
import com.calvelin.xcamera.ui.watermark.WatermarkManager2
import com.calvelin.xcamera.ui.watermark.locpic.LocationPicViewModel
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeViewModel
import com.calvelin.xcamera.ui.watermark.timer.TimerViewModel
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamera.util.postOnMain
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.watermark.view.ScalableWaterMarkView
import com.calvelin.xcamera.watermark.view.WatermarkPreviewView
import com.calvelin.xcamerasdk.model.watermark.WaterMark
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

class WatermarkPreviewInEditModelView(context: Context, attributeSet: AttributeSet) : WatermarkPreviewView(context, attributeSet) {
    private val TAG = "WatermarkPreviewInEditModelView"

    /**
     * Set from outside through countDownLatch; while it is null, count-downs do nothing.
     */
    private var mapLoadLatch: CountDownLatch? = null

    var countDownLatch: CountDownLatch?
        get() = mapLoadLatch
        set(value) {
            mapLoadLatch = value
        }

    /**
     * The isFinish flag is ignored, so any state change counts the latch down once.
     */
    private val outWidgetListener: OutWidgetListener = object : OutWidgetListener {
        override fun onWidgetStateChanged(isFinish: Boolean) {
            countDownMapLoaded()
        }
    }
    val onOutWidgetListener: OutWidgetListener
        get() = outWidgetListener

    /**
     * Walks the items in order and posts to a view model for each switched-on item whose id is
     * 210, 220 or 230; other items are skipped. It requires the owner to be an added Fragment,
     * which also makes the non-null assertion below hold.
     */
    suspend fun loadWatermarkItems(it: WatermarkContent?) {
        if (!isFragmentAdded()) return
        val owner = viewModelStoreOwner!!
        var hasLogo = false
        it?.items?.forEach { watermarkItem ->
            if (!coroutineContext.isActive) return
            when {
                watermarkItem.id == 210 && watermarkItem.isSwitchStatus -> {
                    hasLogo = true
                    val viewModel = ViewModelProvider(owner).get(
                        LocationPicViewModel::class.java
                    )
                    // The logo picture is converted from the current watermark by LogoScaleHelper
                    // before it is posted.
                    postOnMain(viewModel.picLiveData(), LogoScaleHelper.convert(WatermarkHelper.getCurrentWatermark()))
                }

                watermarkItem.id == 220 && watermarkItem.isSwitchStatus -> {
                    val viewModel = ViewModelProvider(owner).get(
                        QrCodeViewModel::class.java
                    )
                    postOnMain(viewModel.contentLiveData(), WatermarkHelper.getCurrentWatermark())
                }

                watermarkItem.id == 230 && watermarkItem.isSwitchStatus -> {
                    val viewModel = ViewModelProvider(owner).get(
                        TimerViewModel::class.java
                    )
                    // Clears the timer content with an empty string, then posts the item's content
                    // and title, all through postOnMain in this order.
                    postOnMain(viewModel.contentLiveData(), "")
                    postOnMain(viewModel.contentLiveData(), watermarkItem.content)
                    postOnMain(viewModel.titleLiveData(), watermarkItem.title)
                }
            }
        }
        // With no enabled id-210 item, the latch is counted down here rather than waiting on a
        // widget callback.
        if (!hasLogo) onOutWidgetListener.onWidgetStateChanged(true)
    }

    override fun applyWatermarkItems(it: WatermarkContent?) {
        // The unobstructed QR widget is chosen only when the saved watermark name is
        // water_mark_des_building and the unobstructed preference is on.
        val isBuildingHasStyle =
            TextUtils.equals(PrefsStore.getWaterMarkName(), "water_mark_des_building") && PrefsStore.isUnobstructedWaterMark()
        val targetQrCodeWidget =
            if (isBuildingHasStyle) unobstructedQrCodeWidget else qrCodeWidget
        // The listener is attached before super.applyWatermarkItems, so a state change raised
        // while items are applied can reach the latch; a null widget attaches nothing.
        targetQrCodeWidget?.setOutWidgetListener(outWidgetListener)
        val hasLogo = it?.items?.any { watermarkItem -> watermarkItem.id == 210 && watermarkItem.isSwitchStatus } == true
        // This count-down is independent of the one in loadWatermarkItems, so calling both without
        // a logo counts the latch down twice.
        if (!hasLogo) outWidgetListener.onWidgetStateChanged(true)
        super.applyWatermarkItems(it)
    }

    /**
     * Only non-null lookups are cached, so a missing view is searched for again on every call.
     */
    override fun findCachedViewById(viewId: Int): View? {
        var targetView = viewCache[viewId]
        if (targetView == null) {
            targetView = findViewById(viewId)
            if (targetView != null) viewCache[viewId] = targetView
        }
        return targetView
    }

    override fun observeAzimuth() {
        // Does nothing unless the picture view model is an EditPictureViewModel. lifecycleOwner
        // must be set by then, and a null LiveData skips observing.
        val azimuthWrapper = pictureViewModel as? EditPictureViewModel ?: return
        azimuthWrapper.watermarkNameLiveData()?.observe(lifecycleOwner!!) { watermarkName ->
            refreshWatermark(watermarkName)
        }
    }

    fun refreshWaterMarkPreview() {
        val widget = waterMarkPreviewWidget
        widget?.updatePreview(pictureViewModel?.waterMarkPreviewData)
    }

    /**
     * Returns null when the current watermark does not support anti-theft, or when antiTheftIv is
     * null or not VISIBLE. Otherwise it snapshots the view as a bitmap with width and height 2 and
     * position -1, -1.
     */
    fun getAntiLeft(): WaterMark? {
        if (!WatermarkManager2.supportsAntiTheft(curWaterMarkName)) return null
        antiTheftIv?.let {
            if (it.visibility != View.VISIBLE) return null
            val waterMark = WaterMark()
            val bitmap = UiUtils.viewToBitmap(antiTheftIv)
            waterMark.mWaterMarkBmp = bitmap
            waterMark.setW(2f)
            waterMark.setH(2f)
            waterMark.setX(-1f)
            waterMark.setY(-1f)
            return waterMark
        }
        return null
    }

    fun getOutLogo(): WaterMark? {
        // The casts are unchecked, so a missing or differently typed view throws; the same holds
        // in getQrCode, getTimer and setWatermarkTranslateX.
        val relativeLayoutOut = findCachedViewById(R.id.outWidgetContainer) as RelativeLayout
        val rotateLayout = findCachedViewById(R.id.fl_out_logo) as RotateLayout
        return WatermarkManager2.createOutLogoMark(relativeLayoutOut, rotateLayout, false)
    }

    fun getQrCode(): WaterMark? {
        val relativeLayoutOut = findCachedViewById(R.id.outWidgetContainer) as RelativeLayout
        val rotateLayout = findCachedViewById(R.id.rlQrCode) as RotateLayout
        // The QR and timer builders pass true where the logo builder passes false, and each passes
        // its own WaterMark flag.
        return WatermarkManager2.createQrCodeMark(WaterMark.WaterMarkBitmapFlagShowQrCodeMark, relativeLayoutOut, rotateLayout, true)
    }

    fun getTimer(): WaterMark? {
        val relativeLayoutOut = findCachedViewById(R.id.outWidgetContainer) as RelativeLayout
        val rotateLayout = findCachedViewById(R.id.rlTimer) as RotateLayout
        return WatermarkManager2.createTimerMark(WaterMark.WatermarkBitmapFlagTimer, relativeLayoutOut, rotateLayout, true)
    }

    fun setWatermarkTranslateX(value: Float) {
        (findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).setContentTranslateX(value)
    }

    private fun countDownMapLoaded() {
        Xlog.d(TAG, "map bitmap is loaded completely")
        mapLoadLatch?.countDown()
    }

    /**
     * True only when the owner is a Fragment that is currently added; any other owner type, or
     * null, gives false.
     */
    private fun isFragmentAdded(): Boolean {
        return (this.viewModelStoreOwner as? Fragment)?.isAdded == true
    }
}
