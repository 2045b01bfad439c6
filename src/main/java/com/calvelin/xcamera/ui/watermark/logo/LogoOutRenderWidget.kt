/*
 * Shows a logo image outside the watermark, placed around the preview and driven by an observable
 * logo state. Settings results, store events and watermark content all write into that state, and
 * any property change re-runs onChangeOutLogo, which sets placement, angle, alpha and visibility
 * and then starts an image load. Each load creates a new LogoImageTarget and stores it in
 * logoTarget. When a drawable arrives, the target records the bitmap's size and sizes the logo
 * view from the parent width, the padding and the scale ratio.
 */
package com.calvelin.xcamera.ui.watermark.logo

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.core.util.Consumer
import androidx.databinding.Observable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.AutoReleaseObservableChanged
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.services.ServiceRegistry
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.groupwatermark.SetLogoActivity
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamera.util.CaptureState
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.parseFloatSafe
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.ui.watermark.logo.state.LogoStateViewModel
import com.calvelin.xcamera.ui.watermark.logo.page.LogoPageViewModel

class LogoOutRenderWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<LogoStateViewModel, LogoPageViewModel>(lifecycleOwner) {

    /**
     * Target of the latest image load, or null when no logo is shown. Each load replaces it, so
     * results from older targets are ignored.
     */
    private var logoTarget: LogoImageTarget? = null

    /**
     * Pixel size of dp_12. It is used as all four root margins and taken twice off the parent
     * width when sizing the logo.
     */
    private var logoPadding: Int = 0

    /**
     * Inflates widget_logo_out as the widget's content view.
     */
    override fun getWidgetConfig() = WidgetLayoutConfig(0).also {
        it.layoutId = R.layout.widget_logo_out
    }

    override fun getViewModelClass() = LogoPageViewModel::class.java

    fun getPadding(): Int {
        return logoPadding
    }

    fun getLogoTarget(): LogoImageTarget? {
        return logoTarget
    }

    override fun onViewModelBinding() {
        super.onViewModelBinding()
        logoPadding = context.resources.getDimensionPixelOffset(R.dimen.dp_12)

        // Any property change rebuilds the whole logo from the state. Note the mapping:
        // positionIndex is the placement, gravity is the rotation angle, widthRatio is the alpha
        // and heightRatio is the scale.
        getCurrentData()?.state?.addOnPropertyChangedCallback(object : AutoReleaseObservableChanged(lifecycle) {
            override fun onObservablePropertyChanged(observable: Observable, propertyId: Int) {
                getCurrentData()?.state?.let {
                    onChangeOutLogo(
                        it.notifyEnabled,
                        it.positionIndex.get(),
                        it.gravity.get(),
                        it.widthRatio.get(),
                        it.heightRatio.get(),
                        it.logoUrl.get() ?: ""
                    )
                }
            }
        })

        // An orientation change writes the angle into gravity, which fires the callback above and
        // rotates the logo.
        DataStores.observe(StoreKey.valueOf("key_orientation", lifecycleOwner), Int::class.javaObjectType, Observer { t ->
            getCurrentData()?.state?.gravity?.set(t)
        }, this)

        // A preview ratio change only resizes the current target using heightRatio as the scale.
        // It does nothing until a bitmap has been loaded.
        DataStores.observe(StoreKey.valueOf("key_preview_ratio", lifecycleOwner), Float::class.javaObjectType, Observer { t ->
            getLogoTarget()?.updateLogoSize(getCurrentData()?.state?.heightRatio?.get() ?: WaterMarkUtil.defaultLogoScale())
        }, this)

        // Results from the logo settings screen. heightRatio is stored into state.widthRatio (used
        // as alpha), and widthRatio into state.heightRatio (used as scale).
        val settingsViewModel = ViewModelProvider(context as ViewModelStoreOwner).get(LogoSettingsViewModel::class.java)
        settingsViewModel.positionIndex.observe(context as LifecycleOwner, {
            ServiceRegistry.logService.logInfo(TAG, "view model result ,image gravity is $it")
            getCurrentData()?.state?.positionIndex?.set(it)
        })
        settingsViewModel.heightRatio.observe(context as LifecycleOwner, {
            ServiceRegistry.logService.logInfo(TAG, "view model result ,image alpha is $it")
            getCurrentData()?.state?.widthRatio?.set(it)
        })
        settingsViewModel.widthRatio.observe(context as LifecycleOwner, {
            ServiceRegistry.logService.logInfo(TAG, "view model result ,image scale is $it")
            getCurrentData()?.state?.heightRatio?.set(it)
        })
        // A null logo id is ignored. Otherwise it goes through setLogoUrl, which can still clear
        // the URL.
        settingsViewModel.logoId.observe(this as LifecycleOwner, {
            if (it == null) {
                return@observe
            } else {
                ServiceRegistry.logService.logInfo(TAG, "view model result ,image url is $it")
                setLogoUrl(it)
            }
        })

        // A watermark choice or change re-applies the page's current content. Both stores use the
        // process lifecycle.
        DataStores.observe(StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()), WaterMarkChange::class.java, Observer {
            page()?.watermarkContent?.let { content ->
                applyContent(content)
            }
        }, this)
        DataStores.observe(StoreKey.valueOf("key_change_watermark", ProcessLifecycleOwner.get()), String::class.java, Observer {
            page()?.watermarkContent?.let { content ->
                applyContent(content)
            }
        }, this)

        // Tapping the logo opens the logo editor only when there is no group watermark content. If
        // the editor reports success, key_watermark_update is posted.
        findViewById<LogoImageView>(R.id.iv_logo).setOnClickListener {
            if (!WatermarkHelper.hasGroupWatermarkContent()) {
                CaptureState.extraInfo = "clickLogo"
                EventReporter.reportEditWatermarkClick(TodayApplication.appContext.getString(R.string.analyze_watermark_self), "logo")
                currentPage()?.watermarkContent?.let { content ->
                    SetLogoActivity.start(context, content, Consumer<Boolean> { result ->
                        if (result) {
                            DataStores.put("key_watermark_update", context as LifecycleOwner, Boolean::class.javaPrimitiveType, true)
                        }
                    })
                }
            }
        }

        // Applies the padding as margins only when the root has margin-capable layout params.
        rootView().layoutParams.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.leftMargin = logoPadding
                it.rightMargin = logoPadding
                it.topMargin = logoPadding
                it.bottomMargin = logoPadding
                rootView().requestLayout()
            }
        }

    }

    /**
     * 设置Logo图片
     */
    fun setLogoUrl(picUrl: String) {
        // Does nothing if the page has no watermark content. An unsupported watermark or the
        // content_hidden text clears the URL instead of setting it.
        currentPage()?.watermarkContent?.let { content ->
            if (currentPage()?.isLogoSupported(content.base_id ?: "") == true && picUrl != context.resources.getString(R.string.content_hidden)) {
                getCurrentData()?.state?.logoUrl?.set(picUrl)
            } else {
                getCurrentData()?.state?.logoUrl?.set("")
            }
        }
    }

    /**
     * Copies the logo settings from watermark content into the state. It first tells the state
     * whether this base_id supports a logo, and stops there if it does not.
     */
    private fun applyContent(content: WatermarkContent) {

        content.base_id?.let {
            val supported = currentPage()?.isLogoSupported(it) ?: false
            getCurrentData()?.state?.updateWaterMark(it, supported)
            if (!supported) return@let
            // With no logo data, the scale and alpha reset to 1 and the position to DEFAULT, which
            // onChangeOutLogo treats as hidden.
            if (content.logo == null) {
                setLogoUrl("")
                getCurrentData()?.state?.heightRatio?.set(1f)
                getCurrentData()?.state?.widthRatio?.set(1f)
                getCurrentData()?.state?.positionIndex?.set(IWatermarkNames.LogoOutGravity.DEFAULT.gravity)
                return@let
            }
            content.logo?.let { logo ->

                if (!logo.isSwitchStatus) {
                    getCurrentData()?.state?.logoUrl?.set("")
                } else {
                    setLogoUrl(logo.url ?: "")
                    getCurrentData()?.state?.heightRatio?.set(logo.scale.parseFloatSafe(1f))
                    getCurrentData()?.state?.widthRatio?.set(logo.alpha.parseFloatSafe(1f))
                    getCurrentData()?.state?.positionIndex?.set(logo.gravity)
                }
            }
        }
    }

    private val TAG = "LogoOutRenderWidget"

    /**
     * Handed to the image request as its listener. It binds the logo view and keeps the loaded
     * bitmap's size for layout.
     */
    inner class LogoImageTarget : DrawableImageViewTarget(findViewById<LogoImageView>(R.id.iv_logo)) {

        private var bitmapWidth = -1
        private var bitmapHeight = -1
        private var dismissed = false

        override fun setResource(drawable: Drawable?) {
            // Only the target currently stored in logoTarget may set an image, so a late result
            // from a replaced load is dropped.
            if (dismissed || logoTarget !== this) {
                return
            }
            try {
                // 超过100MB的位图不显示，用透明占位
                if (drawable is BitmapDrawable && drawable.bitmap.byteCount < 100 * 1024 * 1024) {
                    bitmapWidth = drawable.bitmap.width
                    bitmapHeight = drawable.bitmap.height
                    ServiceRegistry.logService.logInfo(TAG, "setResource: bw = $bitmapWidth , bh = $bitmapHeight")
                    // The size is computed before the drawable is set, so the view gets its final
                    // layout together with the image.
                    updateLogoSize(getLogoScale())
                    super.setResource(drawable)
                } else {
                    super.setResource(ColorDrawable(Color.TRANSPARENT))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        private fun getLogoScale(): Float {
            return getCurrentData()?.state?.heightRatio?.get() ?: WaterMarkUtil.defaultLogoScale()
        }

        fun updateLogoSize(logoScale: Float) {
            if (dismissed) {
                ServiceRegistry.logService.logInfo(TAG, "update: dismiss")
                return
            }
            // Sizing needs a loaded bitmap. bitmapHeight stays -1 until an accepted drawable has
            // arrived.
            if (bitmapHeight == -1) {
                ServiceRegistry.logService.logInfo(TAG, "update: bitmap size = -1")
                return
            }
            if (logoScale == -1f) {
                ServiceRegistry.logService.logInfo(TAG, "update: logoScale = -1")
                return
            }
            val rl = findViewById<LogoImageView>(R.id.iv_logo)
            val params = rl.layoutParams as RelativeLayout.LayoutParams

            // The names are swapped: bw holds the height and bh the width. So ratio is
            // height/width and scaleRatio is width/height.
            val bw: Int = bitmapHeight
            val bh: Int = bitmapWidth

            val ratio: Float = bw.toFloat() / bh
            val scaleRatio: Float = bh.toFloat() / bw
            // The longer side of the bitmap gets (parent width − 2·padding)·scale, and the other
            // side keeps the aspect ratio. For example, with parent width 1080, padding 36 and
            // scale 0.5, a 400×200 bitmap gets width 504 and height 252. A 200×400 bitmap gets
            // height 504 and width 252.
            if (scaleRatio >= 1) {
                val maxW = (measureParentWidth() - logoPadding - logoPadding) * logoScale
                params.width = maxW.toInt()
                params.height = (params.width * ratio).toInt()
            } else {
                val maxH = (measureParentWidth() - logoPadding - logoPadding) * logoScale
                params.height = maxH.toInt()
                params.width = (params.height * scaleRatio).toInt()
            }
            ServiceRegistry.logService.logInfo(TAG, "update logo layout pw:${measureParentWidth()} w:${params.width}  h:${params.height} scale:${getLogoScale()}")
            rl.requestLayout()
        }
    }

    /**
     * Returns from the whole method if the root's params are not RelativeLayout params. Placement
     * rules are cleared and added only in vertical mode. In horizontal mode only the angle, alpha
     * and visibility change.
     */
    private fun onChangeOutLogo(logoEnable: Boolean, logoGravity: Int, logoGravityAngle: Int, logoAlpha: Float, logoScale: Float, logoUrl: String) {
        ServiceRegistry.logService.logInfo(
            TAG, "onChangeOutLogo() called with: logoEnable = $logoEnable, logoGravity = $logoGravity,"
                    + " logoGravityAngle = $logoGravityAngle, logoAlpha = $logoAlpha, logoScale = $logoScale"
        )

        rootView().layoutParams?.let {
            if (it !is RelativeLayout.LayoutParams) return
            val isVerticalScreen = (rootView() as RotateLayout).isVertical()
            if (isVerticalScreen)
                LogoLayoutRules.clearRules(it)
            // Position DEFAULT, or a disabled state, hides the root and drops the current target,
            // which stops any pending load from showing.
            if (logoEnable && logoGravity != IWatermarkNames.LogoOutGravity.DEFAULT.gravity) {
                if (isVerticalScreen) {
                    LogoLayoutRules.addRules(it, LogoLayoutRules.wrapIndex(logoGravity, logoGravityAngle))
                }
                (rootView() as RotateLayout).setAngle(logoGravityAngle)
                rootView().alpha = logoAlpha
                rootView().visibility = View.VISIBLE
                updateLogo(logoUrl, logoScale)
            } else {
                updateLogo("", 0f)
                rootView().visibility = View.GONE
            }

            rootView().requestLayout()
        }
    }

    /**
     * An empty URL clears the image and the target. Otherwise a new target becomes current, so any
     * earlier load is ignored when it completes.
     */
    private fun updateLogo(logoUrl: String, logoScale: Float) {
        val rl = findViewById<LogoImageView>(R.id.iv_logo)
        if (TextUtils.isEmpty(logoUrl)) {
            logoTarget = null
            rl.setImageDrawable(null)
            return
        }
        logoTarget = LogoImageTarget()
        val pw = measureParentWidth()
        // The decode size is capped at parent width by parent width, and the original is kept in
        // the disk cache. logoScale is not used here; the target reads the scale from the state
        // when the image arrives.
        ServiceLocator.getInstance(IImageService::class.java)
            .newRequest(context)
            .loadBitmap(logoUrl)
            .diskCache(IImageService.DiskCacheStrategy.ORIGIN)
            .centerCrop(false) // the builder skips the memory cache unless this is set
            .override(pw, pw)
            .listener(logoTarget!!)
            .submit()

    }

    /**
     * Returns the parent's last measured width. This is 0 before the parent has been measured,
     * which would give the logo a size of 0.
     */
    private fun measureParentWidth(): Int {
        val measuredHeight = rootView().parent as ViewGroup
        return measuredHeight.measuredWidth
    }

    private fun currentPage() = viewModel
    private fun page() = viewModel
    private fun rootView() = contentView!!
    private fun <T : View> findViewById(@IdRes id: Int): T = rootView().findViewById<T>(id)


}
