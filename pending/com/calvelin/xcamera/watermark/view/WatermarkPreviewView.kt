/*
 * Shows a watermark preview inside an inflated ConstraintLayout. initWithFragment or
 * initWithActivity resolve a lifecycle owner and view-model store, obtain a PictureViewModel keyed
 * by this view's hash code, create the logo, QR code and timer widgets, and then pick a watermark
 * by name. setWaterMarkByName clears the extras of the last watermark and routes the name to one
 * of three paths: a widget-built special watermark, a baby-info load first, or loadWatermark.
 * loadWatermark reuses a preloaded layout, builds a builder view, loads a widget, or fills the
 * unobstructed layout. Every normal load ends in handleWatermarkBinding and bindWatermark, which
 * add name-specific bindings and overlays.
 */
package com.calvelin.xcamera.watermark.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.app.framework.widget.WidgetFactory
import com.app.framework.widget.WidgetView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.store.DataStoresEx
import com.calvelin.android.framework.ui.mvvm.BaseViewModel
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.AppContainer
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.image.ImageLoader
import com.calvelin.xcamera.camera.picture.PictureCameraManager
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.binding.PictureWatermarkBinding
import com.calvelin.xcamera.binding.WatermarkCoverId54Binding
import com.calvelin.xcamera.binding.AiItemBinding
import com.calvelin.xcamera.binding.AbstractPictureDetailBinding
import com.calvelin.xcamera.binding.WatermarkInfoBinding4
import com.calvelin.xcamera.binding.PictureViewBinding
import com.calvelin.xcamera.binding.CameraRootBinding
import com.calvelin.xcamera.ui.camera.picture.PictureViewModel
import com.calvelin.xcamera.ui.camera.picNew.LogoScaleHelper
import com.calvelin.xcamera.ui.groupwatermark.WatermarkContentUtils
import com.calvelin.xcamera.ui.watermark.WatermarkManager2
import com.calvelin.xcamera.ui.watermark.WaterMarkManager
import com.calvelin.xcamera.ui.watermark.locpic.LocationPicViewModel
import com.calvelin.xcamera.ui.watermark.logo.LogoOutRenderWidget
import com.calvelin.xcamera.ui.watermark.logo.viewmodel.LogoRenderViewModel
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeChecker
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeRenderer
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeViewModel
import com.calvelin.xcamera.ui.watermark.qrcode.QrCodeWidget
import com.calvelin.xcamera.ui.watermark.timer.TimerViewModel
import com.calvelin.xcamera.ui.watermark.timer.TimerWidget
import com.calvelin.xcamera.ui.watermark.widgetNew.checkin.CheckInID21Widget
import com.calvelin.xcamera.ui.widget.LiveMarkImageView
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamera.ui.widget.TextImageView
import com.calvelin.xcamera.util.AngleFormatter
import com.calvelin.xcamera.util.BindingUtil
import com.calvelin.xcamera.util.DensityUtil as XcameraDensityUtil
import com.calvelin.xcamera.util.TemplateChecker
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.watermark.WaterMarkPreviewWidget
import com.calvelin.xcamera.watermark.WatermarkPreloader
import com.calvelin.xcamera.watermark.WatermarkRepository
import com.calvelin.xcamera.watermark.WatermarkUtil
import com.calvelin.xcamera.watermark.base.WatermarkContentAware
import com.calvelin.xcamera.watermark.builder.WatermarkBuilder
import com.calvelin.xcamera.watermark.builder.view.UnobstructedProjectRootView
import com.calvelin.xcamera.watermark.builder.view.WatermarkBaseView
import com.calvelin.xcamera.ui.watermark.WatermarkHelper
import com.calvelin.android.framework.services.StatusBarService

/**
 * Every lookup of a child view goes through findCachedViewById, and the casts there require the
 * inflated layout to hold views of the expected types under those ids.
 */
open class WatermarkPreviewView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    /**
     * Assigned only in initWithActivity, so reading it earlier (the check-in or widget load paths)
     * throws UninitializedPropertyAccessException.
     */
    lateinit var widgetProviders: WidgetFactory
    /**
     * Maps a view id to the view found under this layout; findCachedViewById fills it lazily and
     * nothing here removes entries.
     */
    val viewCache = mutableMapOf<Int, View>()
    protected lateinit var xmlRootView: ConstraintLayout
    /**
     * The setter raises _isWatermarkChanged when the id changes or the suffix pair differs; it
     * never lowers the flag. Example: id "a" to "a" with suffixes "" and "x" sets the flag, while
     * id "a" to "a" with equal suffixes leaves it unchanged.
     */
    protected var watermarkContent: WatermarkContent? = null
        set(value) {
            Xlog.d(logTag, "currentWatermarkId=${field?.id}, newWatermarkId=${value?.id}, watermarkIdSuffix=$watermarkIdSuffix, privWatermarkIdSuffix=$privWatermarkIdSuffix")
            if (field?.id != value?.id || (privWatermarkIdSuffix != watermarkIdSuffix)) {
                _isWatermarkChanged = true
            }
            field = value
        }
    private val logTag = "WatermarkPreviewView"
    protected var waterMarkPreviewWidget: WaterMarkPreviewWidget? = null
    private var activity: FragmentActivity? = null
    var onlyShowWatermark = false
    var scaleContent = false
    /**
     * When true, loadWatermark first asks WatermarkPreloader for a view of the requested name
     * before building one.
     */
    open var usedPreloadXml = false

    /**
     * Stored here and forwarded to the scalable layout when it can be found; initWithActivity also
     * copies the stored value into that layout.
     */
    var watermarkScale = 1f
        set(value) { field = value; (findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView?)?.watermarkScale = value }
    /**
     * Copied into the layout only by initWithActivity, so a later change takes effect on the next
     * init.
     */
    var exactlyWidth = 0

    protected var antiTheftIv: TextImageView? = null
    var pictureViewModel: PictureViewModel? = null
    /**
     * Last binding that bindWatermark handled; updateWatermarkContent rebinds it and
     * setWaterMarkByName unbinds it before loading another watermark.
     */
    private var currentDataBinding: ViewDataBinding? = null
    private var fragment: Fragment? = null
    protected var lifecycleOwner: LifecycleOwner? = null
    protected var viewModelStoreOwner: ViewModelStoreOwner? = null

    private var watermark54Binding: WatermarkCoverId54Binding? = null
    private var watermark56Binding: WatermarkInfoBinding4? = null
    private var watermark52Binding: PictureViewBinding? = null
    private var watermark55Binding: AiItemBinding? = null
    private var watermark34Binding: AbstractPictureDetailBinding? = null
    protected var qrCodeWidget: QrCodeWidget? = null
    protected var unobstructedQrCodeWidget: QrCodeWidget? = null
    private var buildingBinding: ViewDataBinding? = null
    private var liveMarkImageView: LiveMarkImageView? = null
    /**
     * Holds the check-in widget created by handleSpecialWatermark; destroyed at each
     * setWaterMarkByName call.
     */
    private var watermarkWidget: BaseWidget<out BaseViewModel, out WidgetView<out BaseViewModel>>? = null
    private var unobstructedBinding: CameraRootBinding? = null

    /**
     * View and name of the last preloaded watermark; they are handed back to WatermarkPreloader
     * when the next preloaded view replaces them.
     */
    private var loadedWatermarkView: View? = null
    private var loadedWatermarkName = ""
    /**
     * These remember which owner already has the logo and anti-theft observers, so repeated loads
     * under the same owner do not register them twice.
     */
    private var logoObservedOwner: LifecycleOwner? = null
    private var antiTheftObservedOwner: LifecycleOwner? = null

    /**
     * Binding of the current preloaded view; loadWatermark passes it to WatermarkPreloader.recycle
     * together with the view it belongs to.
     */
    protected var dataBinding: ViewDataBinding? = null
    protected var curWaterMarkName = ""
    private var prevWaterMarkName = ""
    protected var currentWatermarkId = ""
    /**
     * initWithActivity shifts watermarkIdSuffix into this before storing the new suffix, and the
     * watermarkContent setter compares the two.
     */
    protected var privWatermarkIdSuffix = ""
    protected var watermarkIdSuffix = ""
    protected var _isWatermarkChanged = false
    /**
     * When false, loadWatermark always takes the normal path, and IWatermarkNames.loadWidget
     * receives true for its unobstructed-related flag.
     */
    protected open var supportUnobstructedWaterMark = true

    init {
        // Inflated with attachToRoot false and then added by hand, so the layout root is kept in
        // xmlRootView as well as being a child of this frame.
        val view = LayoutInflater.from(context).inflate(R.layout.watermark_preview_layout, this, false) as ConstraintLayout
        addView(view)
        xmlRootView = view
    }

    /**
     * Listens to the "key_azimution" store value while the current watermark is not check-in. The
     * observed angle goes to the shared model, but the texts are built from the sensor azimuth
     * read from PictureCameraManager. Example: azimuth 87.6 gives formatDirection(87.6) followed
     * by "87°", because toInt truncates.
     */
    protected open fun observeAzimuth() {
        ServiceLocator.getInstance(StatusBarService::class.java).attach(activity)
        activity?.let {
            DataStoresEx.observe(it, "key_azimution") { angle: Float? ->
                if (!TextUtils.equals(curWaterMarkName, "water_mark_des_check_in")) {
                    AppContainer.sharedModel().azimuthValue().value = angle
                    val output = PictureCameraManager.cameraState().sensorInfo()
                    val azimuthValue = output.azimuth()
                    pictureViewModel?.azimuthText()?.value = AngleFormatter.formatDirection(azimuthValue) + "${azimuthValue.toInt()}°"
                    pictureViewModel?.azimuthValue()?.value = azimuthValue
                    pictureViewModel?.azimuthLabelText()?.value = UiUtils.getString(R.string.azimuth_colon) + AngleFormatter.formatDirection(azimuthValue) + "${azimuthValue.toInt()}°"
                    AppContainer.sharedModel().azimuthText().value = pictureViewModel?.azimuthText()?.value
                }
            }
        }
    }

    /**
     * Sets the fragment as owner and then calls attachActivity, which replaces any owner that is
     * not the activity. The fragment owner therefore survives only when fragment.activity is null.
     */
    protected fun attachFragment(fragment: Fragment) {
        this.fragment = fragment
        lifecycleOwner = fragment
        viewModelStoreOwner = fragment
        fragment.activity?.let {
            attachActivity(it)
        }
    }

    protected fun attachActivity(activity: FragmentActivity) {
        this.activity = activity
        // The null test is implied by the inequality; the effect is that the activity always
        // becomes owner and view-model store.
        if (lifecycleOwner == null || lifecycleOwner != activity) {
            lifecycleOwner = activity
            viewModelStoreOwner = activity
        }
    }

    /**
     * The fragment becomes owner and store before initWithActivity runs, and that method keeps a
     * non-null owner. The view model and the item view models are therefore scoped to the
     * fragment. When the fragment has no activity, nothing else is initialised.
     */
    open fun <T : PictureViewModel> initWithFragment(watermarkContent: WatermarkContent?, fragment: Fragment, viewModelClass: Class<T>, wmIdSuffix: String = "") {
        this@WatermarkPreviewView.fragment = fragment
        lifecycleOwner = fragment
        viewModelStoreOwner = fragment

        fragment.activity?.let {
            initWithActivity(watermarkContent, it, viewModelClass, wmIdSuffix)
        }
    }

    /**
     * No effect until initWithActivity has created pictureViewModel.
     */
    open fun setAntiTheftShown(shownAntiTheft: Boolean) {
        pictureViewModel?.antiTheftShown?.value = shownAntiTheft
    }

    /**
     * Pushes new content into the view model only; this.watermarkContent and _isWatermarkChanged
     * stay as they were. The view model must implement WatermarkContentAware for the cast to
     * succeed. The last binding is then rebound under curWaterMarkName.
     */
    open fun updateWatermarkContent(watermarkContent: WatermarkContent?) {
        pictureViewModel?.apply {
            currentWatermarkContent = watermarkContent
            (this as WatermarkContentAware).setWatermarkContent(watermarkContent)
            updateWatermarkData()
            currentDataBinding?.let {
                bindWatermark(curWaterMarkName, it, System.currentTimeMillis())
            }
        }
    }

    /**
     * Content is assigned after the suffix shift, so the setter sees the new suffix.
     */
    open fun <T : PictureViewModel> initWithActivity(watermarkContent: WatermarkContent?, activity: FragmentActivity, viewModelClass: Class<T>, wmIdSuffix: String = "") {
        privWatermarkIdSuffix = watermarkIdSuffix
        watermarkIdSuffix = wmIdSuffix
        this@WatermarkPreviewView.activity = activity

        // An owner set earlier by a fragment takes precedence over the activity.
        if (lifecycleOwner == null) {
            lifecycleOwner = activity
            viewModelStoreOwner = activity
        }
        this@WatermarkPreviewView.watermarkContent = watermarkContent

        // A new factory is created on each call; widgets created through it attach automatically.
        widgetProviders = WidgetFactory(activity).apply { setAutoAttach(true) }
        if (pictureViewModel == null) {
            // Keyed by this view's hash code, so two previews sharing a store get separate models.
            // The model is created once, and later calls reuse it even if viewModelClass differs.
            pictureViewModel = ViewModelProvider(viewModelStoreOwner!!).get(hashCode().toString(), viewModelClass)
        }
        (pictureViewModel as? WatermarkContentAware)?.setWatermarkContent(watermarkContent)
        // Non-null here because the block above fills it when it was missing.
        val lifecycleOwner = lifecycleOwner!!

        // The scale settings are copied before any watermark is added, so the first load is laid
        // out with them.
        val waterMarkLayout = findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView
        waterMarkLayout.scaleContent = scaleContent
        waterMarkLayout.watermarkScale = watermarkScale
        waterMarkLayout.exactlyWidth = exactlyWidth

        // Preview-only mode skips the side widgets and item view models, and leaves anti-theft and
        // live-mark overlays uncreated in bindWatermark.
        if (!onlyShowWatermark) {
            widgetProviders.apply {
                createWidgetById(R.id.logoClRoot, LogoOutRenderWidget::class.java, lifecycleOwner, this@WatermarkPreviewView)?.obtainViewModel()?.let {
                    (it as LogoRenderViewModel).setWatermarkContent(watermarkContent)
                }
                // The QR widget in the normal layout gets the content, while the one inside the
                // template container is created without it.
                qrCodeWidget = createWidgetById(R.id.clQrCodeContainer, QrCodeWidget::class.java, lifecycleOwner, this@WatermarkPreviewView) as QrCodeWidget?
                qrCodeWidget?.obtainViewModel()?.let { (it as QrCodeRenderer).setWatermarkContent(watermarkContent) }
                unobstructedQrCodeWidget = createWidgetById(R.id.clQrCodeContainerInTemplate, QrCodeWidget::class.java, lifecycleOwner, this@WatermarkPreviewView) as QrCodeWidget?

                createWidgetById(R.id.clTimerContainer, TimerWidget::class.java, lifecycleOwner, this@WatermarkPreviewView)
                createWidgetById(R.id.tvTimerInTemplate, TimerWidget::class.java, lifecycleOwner, this@WatermarkPreviewView)
            }
            // binding default items in watermark items
            applyWatermarkItems(watermarkContent)
        }

        // find WM layout root
        waterMarkPreviewWidget = widgetProviders.createWidget(waterMarkLayout, WaterMarkPreviewWidget::class.java, lifecycleOwner) as WaterMarkPreviewWidget
        // Auto show is switched off, so the preview widget's visibility is left to code outside
        // this method.
        waterMarkPreviewWidget?.setAutoShow(false)
        // init WM
        watermarkContent?.let {
            // With null content no watermark is loaded, and the previous layout stays in place.
            val watermarkName = WaterMarkManager.getNameById(it.base_id)
            // The watermark is set before the cover visibility is decided; the cover is only ever
            // made visible here, never hidden.
            setWaterMarkByName(watermarkName)

            // only support unobstructed watermark when the constraint is satisfied
            if (supportUnobstructedWaterMark && WatermarkContentUtils.updateTransparentFlag(watermarkName, it)) {
                (findCachedViewById(R.id.nsPreviewCoverInPreviewView) as NestedScrollView).visibility = View.VISIBLE
            }
        }

        // Registers a new azimuth observer on each call of initWithActivity.
        observeAzimuth()
    }

    /**
     * Only items whose switch is on write a value, and the view models come from the default key
     * of the owner's store, so they are shared with other users of that store. Items that are off
     * leave earlier values untouched. Example: item 230 switched on copies its content and title
     * into TimerViewModel.
     */
    protected open fun applyWatermarkItems(watermarkContent: WatermarkContent?) {
        // Asserted non-null; initWithActivity calls this only after the owners are set.
        val viewModelStore = viewModelStoreOwner!!

        watermarkContent?.items?.let { items ->
            for (bean in items) {
                if (bean.id == 210 && bean.isSwitchStatus) {
                    ViewModelProvider(viewModelStore).get(LocationPicViewModel::class.java).apply {
                        // Item 210 gets the current watermark converted by LogoScaleHelper, while
                        // item 220 below gets it unconverted.
                        BindingUtil.updateValue(locationPicLiveData(), LogoScaleHelper.convertForLocationPic(WatermarkHelper.getCurrentWatermark()))
                    }
                } else if (bean.id == 220 && bean.isSwitchStatus) {
                    // 只有开启才更新展示的二维码
                    ViewModelProvider(viewModelStore).get(QrCodeViewModel::class.java).apply {
                        BindingUtil.updateValue(qrCodeLiveData(), WatermarkHelper.getCurrentWatermark())
                    }
                } else if (bean.id == 230 && bean.isSwitchStatus) {
                    ViewModelProvider(viewModelStore).get(TimerViewModel::class.java).apply {
                        BindingUtil.updateValue(contentLiveData(), bean.content)
                        BindingUtil.updateValue(titleLiveData(), bean.title)
                    }
                }
            }
        }
    }

    /**
     * Drops the fragment, activity and owners but keeps pictureViewModel and the cached views.
     * Afterwards, paths that assert lifecycleOwner non-null throw until a new init.
     */
    fun release() {
        fragment = null
        activity = null
        lifecycleOwner = null
        viewModelStoreOwner = null
        (getChildAt(0) as? WatermarkBaseView)?.clearLifecycleOwner()
    }

    /**
     * With an empty argument the current name is reloaded; if that is empty too,
     * setWaterMarkByName clears the preview.
     */
    open fun refreshWatermark(watermarkName: String = "") {
        setWaterMarkByName(watermarkName.ifEmpty { curWaterMarkName })
    }

    protected open fun reset() {
    }

    /**
     * Extras that belong to other names are removed first. The bookkeeping fields are then updated
     * and the old widget and binding torn down. Finally the name goes to the special, baby-info or
     * normal load path.
     */
    private fun setWaterMarkByName(watermarkName: String) {
        // The empty-name branch clears views only: curWaterMarkName, currentWatermarkId and the
        // bindings keep their values.
        if (TextUtils.isEmpty(watermarkName)) {
            (findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).removeAllViews()

            antiTheftIv?.let {
                (findCachedViewById(R.id.outWidgetContainer) as RelativeLayout).removeView(it)
                antiTheftIv = null
            }

            liveMarkImageView?.let {
                (findCachedViewById(R.id.fl_water_container) as RelativeLayout).removeView(it)
                liveMarkImageView = null
            }
            return
        }

        // In fit mode the scale is recomputed from the content, overriding the value set through
        // watermarkScale.
        if ((findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).isFitMode()){
            (findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).watermarkScale = WatermarkManager2.getWatermarkScale(watermarkContent)
        }

        // The anti-theft view survives only for water_mark_des_46. Switching from 46 to 55 removes
        // it here, and bindWatermark then creates a new one, because both names use it.
        if (!TextUtils.equals(watermarkName, "water_mark_des_46") && antiTheftIv != null) {
            (findCachedViewById(R.id.outWidgetContainer) as RelativeLayout).removeView(antiTheftIv)
            antiTheftIv = null
        }

        // Likewise, the live-mark view survives only for water_mark_des_yuan_dao.
        if (!TextUtils.equals(watermarkName, "water_mark_des_yuan_dao") && liveMarkImageView != null) {
            (findCachedViewById(R.id.fl_water_container) as RelativeLayout).removeView(liveMarkImageView)
            liveMarkImageView = null
        }
        // The previous name is recorded before curWaterMarkName is overwritten. loadWatermark hands
        // the old view back to the preloader under the name it was loaded with.
        prevWaterMarkName = curWaterMarkName
        // An empty string is stored when there is no content.
        currentWatermarkId = watermarkContent?.id ?: ""
        curWaterMarkName = watermarkName
        // The previous widget and binding are released before the new watermark is attached, so
        // their observers stop updating removed views.
        watermarkWidget?.destroy()
        currentDataBinding?.unbind()
        // The content is handed over before loading, so every path below reads the current content
        // from the view model.
        pictureViewModel?.currentWatermarkContent = watermarkContent

        // Handle special watermark generated by Widget
        if (handleSpecialWatermark(watermarkName)) {
            return
        }

        // Loading waits until the baby info list emits; the subscription is tied to lifecycleOwner
        // through attachNoOp.
        if (TemplateChecker.needsBabyInfo(watermarkName, activity)) {
            WatermarkRepository.loadBabyInfoList().subscribe {
                // 获取宝宝信息成功回调, 加载水印
                loadWatermark(watermarkName)
            }.attachNoOp(lifecycleOwner)
            return
        }

        // The template check runs before the synchronous load, and also on the path with no baby
        // info.
        TemplateChecker.checkTemplate(watermarkName, activity)

        loadWatermark(watermarkName)
    }

    /**
     * The hook decides loadWatermark's path only; initWithActivity calls WatermarkContentUtils
     * directly for the cover visibility, so an override does not change that.
     */
    protected open fun supportsUnobstructed(watermarkName: String, watermarkContent: WatermarkContent?): Boolean =
        WatermarkContentUtils.updateTransparentFlag(watermarkName, watermarkContent)

    /**
     * Returns true when the name was handled here, which makes setWaterMarkByName stop.
     */
    protected fun handleSpecialWatermark(watermarkName: String): Boolean {
        when {
            // House watermarks are drawn by the preview widget from the content, with no layout
            // loaded.
            WatermarkUtil.isHouseWatermarkName(watermarkName) -> waterMarkPreviewWidget?.updateWatermark(watermarkContent)
            TextUtils.equals(watermarkName, "water_mark_des_check_in") -> {
                val waterMarkLayout = findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView
                waterMarkLayout.removeAllViews()

                // The check-in widget fills the scalable layout and is kept in watermarkWidget so
                // that the next setWaterMarkByName destroys it.
                watermarkWidget = widgetProviders.createWidget(findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView,
                    CheckInID21Widget::class.java, lifecycleOwner!!).also {
                    it.setAutoShow(false)
                }
                lifecycleOwner?.apply {
                    // The content is stored under a key that ends in the layout's hash code, so
                    // each preview's layout has its own entry.
                    DataStoresEx.putValue(this, "key_watermark_content${((findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).hashCode())}", watermarkContent)
                }
            }
            else -> return false
        }
        return true
    }

    private fun loadWatermark(watermarkName: String) {
        // Chooses the unobstructed path only when both the class flag and supportsUnobstructed
        // allow it; otherwise it takes the normal path.
        Xlog.d(logTag, "watermarkName=$watermarkName")

        if (!supportUnobstructedWaterMark || !supportsUnobstructed(watermarkName, watermarkContent)) {
            // Handle normal watermarks
            val loadTimeStart = System.currentTimeMillis()

            (if (usedPreloadXml) WatermarkPreloader.getPreloaded(watermarkName) else null)
                .let { xml ->
                    XcameraDensityUtil.otherwise(XcameraDensityUtil.ifNotNull(xml) { result ->
                        result.apply {
                            // The first lambda uses a preloaded result: its own binding if
                            // present, else one bound from its view.
                            val watermarkView = view
                            // ensure binding
                            (binding ?: DataBindingUtil.bind(watermarkView))?.apply {
                                // data binding variable id of the picture view model
                                this.setVariable(120, pictureViewModel)
                                // Bindings from the preloader get this preview's view model and
                                // owner before they are shown.
                                this.lifecycleOwner = this@WatermarkPreviewView.lifecycleOwner
                                // hand the last watermark view back to the preloader
                                loadedWatermarkView?.let {
                                    if (loadedWatermarkName.isNotEmpty()) {
                                        // The previous view is recycled with dataBinding before
                                        // dataBinding is overwritten below. The old view therefore
                                        // goes back with its own binding, under the name it was
                                        // loaded with.
                                        WatermarkPreloader.recycle(loadedWatermarkName, it, dataBinding)
                                    }
                                }

                                (findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).removeAllViews()
                                (findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).addView(watermarkView)

                                // These three fields describe the view now shown, so the next
                                // preloaded load can recycle it.
                                loadedWatermarkView = watermarkView
                                loadedWatermarkName = watermarkName
                                dataBinding = this

                                // Passing the same start time through keeps one timestamp for the
                                // whole load.
                                handleWatermarkBinding(watermarkName, this, loadTimeStart)
                            }
                                ?: Xlog.d(logTag, "loadWatermark viewDataBinding is null.")
                        }
                    },
                    {
                        // The second lambda builds the view without a preloaded result.
                        if (WatermarkManager2.isBuilderWatermark(watermarkContent?.base_id)) {
                            val watermarkView = WatermarkBuilder.createView(watermarkContent?.base_id ?: "", context)
                            // A null binding is passed, so bindWatermark is skipped and
                            // currentDataBinding keeps its old value. The view model is set on the
                            // builder view after the data refresh.
                            handleWatermarkBinding(watermarkName, null, loadTimeStart)
                            watermarkView?.setWatermarkViewModel(pictureViewModel)
                            (findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).removeAllViews()
                            (findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).addView(watermarkView)
                        } else {
                            // The widget loader calls back with the binding it created, and that
                            // binding is then bound like a preloaded one.
                            IWatermarkNames.loadWidget(
                                watermarkName,
                                widgetProviders,
                                lifecycleOwner!!,
                                findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView,
                                pictureViewModel,
                                !supportUnobstructedWaterMark,
                                false
                            ) {
                                // The callback runs when IWatermarkNames.loadWidget invokes it,
                                // which may be after loadWatermark returns.
                                handleWatermarkBinding(watermarkName, it, loadTimeStart)
                            }
                        }
                    }
                    )
                }
        } else {
            // Handle unobstructed watermark
            if (TextUtils.equals(watermarkName, "water_mark_des_building")) {
                (findCachedViewById(R.id.unobstructedMarkLayout) as RelativeLayout).removeAllViews()
                // Unobstructed building watermarks use their own root view in a separate layout,
                // and the mode flag is raised before the data refresh that reads it.
                val unobstructedProjectRootView = UnobstructedProjectRootView(context)
                unobstructedProjectRootView.setWatermarkViewModel(pictureViewModel)
                (findCachedViewById(R.id.unobstructedMarkLayout) as RelativeLayout).addView(unobstructedProjectRootView)
                pictureViewModel?.unobstructedMode = true

                // The data is refreshed directly, since this path does not go through
                // handleWatermarkBinding.
                pictureViewModel?.updateWatermarkData()
                // The logo observer is registered once per owner; an empty URL or the
                // hidden-content string hides the logo view.
                if (logoObservedOwner !== lifecycleOwner) {
                    logoObservedOwner = lifecycleOwner
                    pictureViewModel?.logoUrl()?.observe(lifecycleOwner!!) { logoUrl ->
                        if (TextUtils.isEmpty(logoUrl) || TextUtils.equals(logoUrl, UiUtils.getString(R.string.content_hidden))) {
                            (findCachedViewById(R.id.logoIv) as AppCompatImageView).visibility = View.GONE
                        } else {
                            (findCachedViewById(R.id.logoIv) as AppCompatImageView).visibility = View.VISIBLE
                            ImageLoader.load(findCachedViewById(R.id.logoIv) as AppCompatImageView, logoUrl)
                        }
                    }
                }

                // The QR code and timer containers in the template follow the content: the timer
                // shows only when item 230 is switched on.
                if (QrCodeChecker.isQrCodeEnabled(watermarkContent)) {
                    (findCachedViewById(R.id.clQrCodeContainerInTemplate) as RotateLayout).visibility = View.VISIBLE
                } else {
                    (findCachedViewById(R.id.clQrCodeContainerInTemplate) as RotateLayout).visibility = View.GONE
                }

                if (watermarkContent?.items?.any { it.id == 230 && it.isSwitchStatus } == true) {
                    (findCachedViewById(R.id.rlTimerUnobstructedInTemplate) as RotateLayout).visibility = View.VISIBLE
                } else {
                    (findCachedViewById(R.id.rlTimerUnobstructedInTemplate) as RotateLayout).visibility = View.GONE
                }
                // Scale is applied through LogoScaleHelper with the unobstructed binding field.
                LogoScaleHelper.applyUnobstructedScale(pictureViewModel, unobstructedBinding)
            }
        }
    }

    /**
     * Most branches match the watermarkName argument, but the 34 and law-enforcement branches
     * match curWaterMarkName. From updateWatermarkContent both are the same. Each cast requires
     * the binding class that matches the name.
     */
    protected fun bindWatermark(watermarkName: String, viewDataBinding: ViewDataBinding, loadTimeStart: Long) {
        // Asserted non-null, so binding after release throws.
        val lifecycleOwner = lifecycleOwner!!
        when {
            // The full watermark matches here, so no later branch runs for it.
            TextUtils.equals(watermarkName, "water_mark_des_full") -> {
                // no extra binding for the full watermark
            }
            TextUtils.equals(watermarkName, "water_mark_des_54") -> {
                watermark54Binding = viewDataBinding as WatermarkCoverId54Binding
                WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, watermark54Binding?.recyclerView)
            }
            TextUtils.equals(watermarkName, "water_mark_des_56") -> {
                watermark56Binding = viewDataBinding as WatermarkInfoBinding4
                WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, watermark56Binding?.recyclerView)
            }
            TextUtils.equals(watermarkName, "water_mark_des_52") -> {
                watermark52Binding = viewDataBinding as PictureViewBinding
                WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, watermark52Binding?.recyclerView)
            }
            // A normal-path building watermark clears the unobstructed flag that the unobstructed
            // branch of loadWatermark raises.
            TextUtils.equals(watermarkName, "water_mark_des_building") -> {
                buildingBinding = viewDataBinding
                pictureViewModel?.unobstructedMode = false
                LogoScaleHelper.applyScale(watermarkName, pictureViewModel, buildingBinding)
            }
            // Names 46 and 55 share the anti-theft overlay, and 55 also binds its list to the
            // camera preview.
            TextUtils.equals(watermarkName, "water_mark_des_46") || TextUtils.equals(watermarkName, "water_mark_des_55") -> {
                if (TextUtils.equals(watermarkName, "water_mark_des_55")) {
                    watermark55Binding = viewDataBinding as AiItemBinding
                    WatermarkContentUtils.bindCameraPreview(watermarkName, pictureViewModel, watermark55Binding?.recyclerView)
                }
                // Create only once
                if (antiTheftIv == null && !onlyShowWatermark) {
                    antiTheftIv = IWatermarkNames.createAntiTheftView(
                        lifecycleOwner, findCachedViewById(R.id.outWidgetContainer) as RelativeLayout, pictureViewModel)
                }

                // These three observers are registered once per owner, including a live-mark
                // observer for this branch.
                if (antiTheftObservedOwner !== lifecycleOwner) {
                    antiTheftObservedOwner = lifecycleOwner
                    pictureViewModel?.antiTheftVisible()?.observe(lifecycleOwner) { isShown ->
                        if (isShown) {
                            antiTheftIv?.visibility = View.VISIBLE
                        } else {
                            antiTheftIv?.visibility = View.GONE
                        }
                    }

                    pictureViewModel?.liveMarkEnabled()?.observe(lifecycleOwner) { enable ->
                        if (enable) {
                            liveMarkImageView?.visibility = View.VISIBLE
                        } else {
                            liveMarkImageView?.visibility = View.GONE
                        }
                    }

                    pictureViewModel?.antiTheftText()?.observe(lifecycleOwner) { text ->
                        antiTheftIv?.setText(text)
                        // The angle is reset to zero on every text change.
                        antiTheftIv?.angle = 0
                    }
                }
            }
            TextUtils.equals(watermarkName, "water_mark_des_yuan_dao") -> {
                // Created once, and not in preview-only mode; the tag marks the view inside the
                // shared container.
                if (liveMarkImageView == null && !onlyShowWatermark) {
                    liveMarkImageView = IWatermarkNames.createLiveMarkView(lifecycleOwner,
                        findCachedViewById(R.id.fl_water_container) as RelativeLayout, pictureViewModel)
                    liveMarkImageView?.tag = "live_shoot_mark"
                }
                // Unlike the 46/55 branch, this observer has no owner guard.
                pictureViewModel?.liveMarkEnabled()?.observe(lifecycleOwner) { enabled ->
                    if (enabled) {
                        liveMarkImageView?.visibility = View.VISIBLE
                    } else {
                        liveMarkImageView?.visibility = View.GONE
                    }
                }
            }
            TextUtils.equals(curWaterMarkName, "water_mark_des_34") -> {
                watermark34Binding = viewDataBinding as AbstractPictureDetailBinding
                WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, watermark34Binding?.recyclerView)
            }
            TextUtils.equals(curWaterMarkName, "water_mark_des_law_enforce") -> {
                (viewDataBinding as PictureWatermarkBinding).apply {
                    WatermarkContentUtils.bindCameraPreview(curWaterMarkName, pictureViewModel, this.recyclerView)
                }
            }
        }
        // Stored for every name, including names with no matching branch, so
        // updateWatermarkContent can rebind it.
        currentDataBinding = viewDataBinding
    }

    /**
     * Runs in a fixed order: the clipping change, the reset hook, the data refresh, then the
     * name-specific binding on fresh data.
     */
    private fun handleWatermarkBinding(watermarkName: String, viewDataBinding: ViewDataBinding?, loadTimeStart: Long) {
        if (scaleContent) {
            (findCachedViewById(R.id.waterMarkLayoutRl) as ScalableWaterMarkView).disableClipping()
        }
        // The reset hook is empty here and runs before the data refresh.
        reset()
        pictureViewModel?.updateWatermarkData()
        viewDataBinding?.let {
            bindWatermark(watermarkName, it, loadTimeStart)
        }
    }

    /**
     * Only non-null hits are cached; a missing id is searched again on every call. Example: the
     * first call for waterMarkLayoutRl runs findViewById, and later calls return the stored view.
     */
    open fun findCachedViewById(id: Int): View? = viewCache[id] ?: findViewById<View?>(id)?.apply { viewCache[id] = this }
}
