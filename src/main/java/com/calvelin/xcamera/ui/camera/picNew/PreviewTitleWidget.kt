/*
 * Runs the camera preview's top title bar, with the tools menu, flash, link, weather, add-text and
 * label buttons. onViewModelBinding looks up the views, seeds the flash state and then subscribes
 * to LifecycleStore keys, DataStores keys and LiveData, so each event turns into a view update or
 * a view-model call. Flash state for each capture mode and camera facing lives in flashStatusMap,
 * and applyTabState turns the tab type, facing and that map into flash visibility, the flash icon
 * and the published flash status. Clicks reach onViewClicked, which picks an action by view
 * identity. applyTheme and applyTabState read getCurrentData()'s tab mode and themeStyle, so they
 * depend on state set up during binding.
 */
package com.calvelin.xcamera.ui.camera.picNew

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.app.framework.widget.WidgetState
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.bugly.beta.Beta
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.NoticeMessageHelper
import com.calvelin.xcamera.R
import com.calvelin.xcamera.binding.PreviewTitleBinding
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.ConfigStatus
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.room.entity.ToviewBean
import com.calvelin.xcamera.ui.camera.WaterMarkDraggingBinder
import com.calvelin.xcamera.ui.camera.picNew.bean.LinkViewModel
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmCancelled
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmFinished
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPendingNoShare
import com.calvelin.xcamera.ui.camera.picNew.bean.isProcessingResult
import com.calvelin.xcamera.ui.camera.picNew.bean.isVideoMode
import com.calvelin.xcamera.ui.camera.picNew.presenter.OperationStrategyViewModel
import com.calvelin.xcamera.ui.camera.picNew.presenter.PicNewViewModel
import com.calvelin.xcamera.ui.filter.BeautyParamGuidePopup
import com.calvelin.xcamera.ui.setting.FlashSettingPopView
import com.calvelin.xcamera.ui.setting.SettingPopView
import com.calvelin.xcamera.ui.setting.SettingStyles.TitleViewStyle
import com.calvelin.xcamera.ui.setting.impl.ViewStyleFactory
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.util.StringArrayUtils
import com.calvelin.xcamera.util.abtest.AbTestUtil
import com.calvelin.xcamera.weather.WeatherService
import com.calvelin.xcamerasdk.managers.CameraCompatManager
import com.calvelin.xcamerasdk.managers.CameraStatsReporter
import com.calvelin.xcamerasdk.product.CameraHelper
import com.luck.picture.lib.tools.ScreenUtils
import xhey.com.common.utils.CommonUtils.ClickGuard
import java.util.HashMap

/**
 * The generic arguments pair LinkViewModel, the state delivered in WidgetState to onDataChanged,
 * with OperationStrategyViewModel, the view-model class returned by getViewModelClass.
 */
class PreviewTitleWidget(lifecycleOwner: LifecycleOwner) :
    BasePreviewWidget<LinkViewModel, OperationStrategyViewModel>(lifecycleOwner) {

    private var menuView: ImageView? = null  // 相机工具菜单
    private var flashView: ImageView? = null  // 闪光灯
    private var linkView: ImageView? = null  // 跳转
    private var weatherView: TextView? = null
    private var themeStyle: TitleViewStyle? = null
    private var binding: PreviewTitleBinding? = null
    private var addTextView: TextView? = null
    private var labelView: TextView? = null
    private var updateRedDot: ImageView? = null

    /**
     * Holds the latest result from "key_shoot_photo_result". showTryEditPopup reads its takeMode
     * to skip take mode 3.
     */
    private var shootResult: ShootResultExt? = null
    /**
     * Holds the only popup that dismissMoreMenu closes. Each showMoreMenu call replaces it.
     */
    private var moreMenuPopup: BeautyParamGuidePopup? = null

    /**
     * Created on first use by findCachedViewById and maps a view id to its lookup result. A null
     * entry counts as a miss, so that id is looked up again next time.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val logTag = "PreviewTitleWidget"

    /**
     * These four keys name a capture mode and facing. Each is used both as a flashStatusMap key
     * and as the PrefsStore flash key.
     */
    private val imageBackKey = "ImageBack"
    private val imageFrontKey = "ImageFront"
    private val videoBackKey = "VideoBack"

    private val videoFrontKey = "VideoFront"

    /**
     * Keeps the in-memory flash status per mode and facing. It is filled from PrefsStore during
     * binding and can hold values that were persisted differently, such as image-back statuses
     * stored as 0.
     */
    private val flashStatusMap: HashMap<String, Int> = HashMap()

    /**
     * Gives the base widget the title bar layout. contentView and every findViewInContent lookup
     * below refer to views from this layout.
     */
    override fun getWidgetConfig(): WidgetLayoutConfig {
        val config = WidgetLayoutConfig(0)
        config.layoutId = R.layout.layout_preview_title
        return config

    }

    override fun getViewModelClass(): Class<OperationStrategyViewModel> {
        return OperationStrategyViewModel::class.java
    }

    /**
     * Handles three fields of the incoming state through consume(). A field acts here only when
     * consume() returns something for it.
     */
    override fun onDataChanged(t: WidgetState<LinkViewModel>?) {
        super.onDataChanged(t)
        Logger.logInfo(
            logTag,
            "t?.data?.linkBean = ${t?.data?.linkBean?.value}"
        )
        // The link icon loads its image and becomes visible only when the entry is open and has an
        // imageUrl. A closed or missing entry hides it, and an open entry without a URL leaves its
        // visibility as it was.
        t?.data?.linkBean?.consume()?.let { linkState ->
            val entry = linkState.value
            if (entry != null && entry.isOpen) {
                linkState.value?.imageUrl?.let {
                    ServiceLocator.getInstance(IImageService::class.java)
                        .loadIntoWithPlaceholder(linkView, it, R.drawable.round_rect_trans)
                    linkView?.visibility = View.VISIBLE
                }
            } else {
                linkView?.visibility = View.GONE
            }
        }

        // In a special shoot mode the bar becomes INVISIBLE, so it keeps its layout space.
        // Otherwise the bar is shown again and the flash icon is redrawn silently for the current
        // tab mode.
        t?.data?.shootStatus?.consume()?.value?.let {
            if (ShootModes.isSpecialMode(it)) {
                contentView?.visibility = View.INVISIBLE
            } else {
                contentView?.visibility = View.VISIBLE
                t?.data?.run {
                    tabMode?.value?.let { tabType ->
                        applyTabState(
                            tabType,
                            CameraHelper.getInstance().isBackCamera,
                            true
                        )
                    }
                }
            }
        }

        t?.data?.tabMode?.consume()?.let {
            // Camera id 0 is treated as the back camera here. This path needs the consumed tab
            // mode to carry a value.
            applyTabState(it.value!!, PrefsStore.getCameraId() == 0, true)
        }
    }

    /**
     * The order matters: the views are looked up before the binding, the flash map and the click
     * listeners use them, and all observers registered afterwards write into these fields.
     */
    override fun onViewModelBinding() {
        addTextView = findViewInContent(R.id.tv_add)
        labelView = findViewInContent(R.id.tv_label)

        menuView = findViewInContent(R.id.menuIv)
        updateRedDot = findViewInContent(R.id.aivUpdateRed)
        flashView = findViewInContent(R.id.flashIv)
        linkView = findViewInContent(R.id.linkIv)
        weatherView = findViewInContent(R.id.weatherTv)

        // Binds the data-binding class to the existing content view, so contentView must be set
        // before this point.
        binding = DataBindingUtil.bind(contentView!!)


        flashView?.isSelected = false
        // Seeds all four flash entries from PrefsStore. onFlashClick and applyTabState read these
        // entries later and unwrap the result with !!.
        flashStatusMap[imageBackKey] = PrefsStore.getFlashStatus(imageBackKey)
        flashStatusMap[imageFrontKey] = PrefsStore.getFlashStatus(imageFrontKey)

        flashStatusMap[videoBackKey] = PrefsStore.getFlashStatus(videoBackKey)
        flashStatusMap[videoFrontKey] = PrefsStore.getFlashStatus(videoFrontKey)

        // All six buttons share one listener from the base widget. Their clicks end up in
        // onViewClicked.
        ViewUtils.setOnClickListeners(
            getClickListener(),
            menuView,
            flashView,
            linkView,
            weatherView,
            addTextView,
            labelView
        )
        viewModel?.requestOperationStrategy()

        // Forwards every shoot status change to the view model's sort mode.
        with(LifecycleStore) { (context).observe("key_shoot_status", object : Observer<ShootStatus> {
            override fun onChanged(t: ShootStatus) {
                handleShootStatus(t)
            }

            private fun handleShootStatus(shootStatus: ShootStatus) {
                viewModel?.setSortMode(shootStatus.status)
            }

        }) }

        // While a watermark is being dragged, the bar fades to 0.6 alpha and clickEnabled is
        // cleared. Both are restored when dragging stops.
        with(LifecycleStore) { (context).observe("key_water_mark_dragging",
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    handleWaterMarkDragging(t)
                }

                private fun handleWaterMarkDragging(dragging: Boolean) {
                    if (dragging) {
                        contentView?.alpha = 0.6f
                        clickEnabled = false
                    } else {
                        contentView?.alpha = 1f
                        clickEnabled = true
                    }
                }

            }) }
        // Forwards the preview tab mode to the view model's display mode.
        with(LifecycleStore) { (context).observe("key_preview_tab_mode", object : Observer<Int> {
            override fun onChanged(t: Int) {
                handleTabMode(t)
            }

            private fun handleTabMode(tabMode: Int) {
                viewModel?.setDisplayMode(tabMode)
            }

        }) }

        // On a camera switch, reports the event and redraws the flash for the current tab. Nothing
        // is redrawn when the current data has no tab mode.
        with(LifecycleStore) { (context).observe("key_switch_cameraid", object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                handleCameraSwitch(t)
            }

            private fun handleCameraSwitch(t: Int?) {
                EventReporter.reportFrontBackCamera()
                getCurrentData()?.tabMode?.value?.let { tabMode ->

                    applyTabState(tabMode, !CameraHelper.getInstance().isBackCamera, true)
                }
            }

        }) }
        // Hides or shows only the flash button. The next applyTabState call sets its visibility
        // again from the tab and product checks.
        with(LifecycleStore) { (context).observe("key_flash_disable", object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                handleFlashDisable(t)
            }

            private fun handleFlashDisable(flashDisabled: Boolean) {
                flashView?.visibility = if (flashDisabled) View.GONE else View.VISIBLE
            }

        }) }

        // The weather key is scoped to ProcessLifecycleOwner, so any part of the process can
        // publish it, while this widget owns the observation. The label appears only when an H5
        // weather URL is configured, and its text reads temperature, degree sign, weather; for
        // example, "23" and "Sunny" give "23° Sunny". A null temperature sets the text to null.
        val weatherKey = StoreKey.valueOf("key_weather_refresh", ProcessLifecycleOwner.get())
        DataStores.observe(
            weatherKey,
            WeatherInfo::class.java,
            object : Observer<WeatherInfo?> {
                override fun onChanged(t: WeatherInfo?) {
                    handleWeather(t)
                }

                private fun handleWeather(weatherInfo: WeatherInfo?) {
                    Logger.logInfo(logTag, "weather update")
                    val view = weatherView ?: return
                    if (TextUtils.isEmpty(PrefsStore.getStringByKey(R.string.key_h5_weather_url))) {
                        return
                    }
                    view.visibility = View.VISIBLE
                    view.text = weatherInfo?.temperature?.let { "${weatherInfo.temperature}\u00B0 ${weatherInfo.weather}" }
                    view.typeface = FontManager.hyQiHeiTypeface
                }

            },
            this
        )

        // Lets WaterMarkDraggingBinder observe watermark dragging against this widget's content
        // view and lifecycle owner.
        WaterMarkDraggingBinder(lifecycleOwner!!, contentView!!, this).observeWaterMarkDragging()

        initNoticeBanner()
        // The emitted value is ignored. Every emission asks RealTimeTipHelper to show its tip
        // anchored on the title root.
        with(LifecycleStore) { (context).observe("key_home_notice_or_real_time_show", object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                handleNoticeShow(t)
            }

            private fun handleNoticeShow(t: Int?) {
                RealTimeTipHelper.showRealTimeTip(
                    context,
                    findCachedViewById<ConstraintLayout>(R.id.cl_title_root)
                )
            }

        }) }
        with(LifecycleStore) { (context).observe("key_image_back_flash_status",
            object : Observer<Int> {
                override fun onChanged(t: Int) {
                    handleImageBackFlash(t)
                }

                // Every emission is reported, but a status equal to the in-memory image-back value
                // stops here. Otherwise the toast key is published, the map is updated, the icon
                // is redrawn silently and the value is persisted. For example, with 0 stored and 2
                // arriving, the toast key and the map get 2 and the icon shows state 2.
                private fun handleImageBackFlash(status: Int) {
                    EventReporter.reportFlashPageClick(status)
                    val flashStatus = flashStatusMap[imageBackKey]
                    if (flashStatus == status) {
                        return
                    }
                    val toastStoreKey = StoreKey.valueOf(
                        "key_image_back_flash_trigger_toast",
                        lifecycleOwner!!
                    )
                    // The toast trigger is scoped to this widget's lifecycle owner, so only
                    // observers using that owner's key receive it.
                    DataStores.put(toastStoreKey, lifecycleOwner!!, Int::class.java, status)

                    flashStatusMap[imageBackKey] = status

                    // Unwraps getCurrentData() and its tab mode, so both must be set before a
                    // flash status arrives.
                    applyTabState(
                        getCurrentData()!!.tabMode.value!!,
                        CameraHelper.getInstance().isBackCamera,
                        true
                    )

                    // Modes 1, 2 and 4 are kept in memory only and are stored as 0, so after a
                    // restart they come back as 0. For example, status = 3 is stored as 3, and status = 2 is
                    // stored as 0.
                    val prefsStatus = if (status == 2 || status == 4 || status == 1) 0 else status

                    PrefsStore.setFlashStatus(imageBackKey, prefsStatus)
                }

            }) }


        with(LifecycleStore) { (context).observe("key_shoot_photo_result", object : Observer<ShootResultExt?> {
            override fun onChanged(t: ShootResultExt?) {
                handleShootPhotoResult(t)

            }

            // Keeps the result for showTryEditPopup before updating the buttons. updateShootUi is
            // called with the unwrapped result.
            private fun handleShootPhotoResult(result: ShootResultExt?) {
                shootResult = result
                updateShootUi(result!!)
            }

        }) }

        // Any emission, whatever its value, reopens the beauty guide popup under the menu button.
        with(LifecycleStore) { (context).observe("key_beauty_guide_window", object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                handleBeautyGuide(t)

            }

            private fun handleBeautyGuide(t: Int?) {
                showMoreMenu()
            }

        }) }
        // Uses the activity-scoped loading flag as the isLight argument, so the title theme
        // changes with loading.
        activityViewModel.loading.observe(lifecycleOwner!!,
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    handleLoading(t)
                }

                private fun handleLoading(loading: Boolean) {
                    applyTheme(loading)
                }

            })
        //更新小红点
        AppConfig.redPointVisible.observe(lifecycleOwner!!, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                handleRedPoint(t)
            }

            private fun handleRedPoint(visible: Boolean) {
                if (visible) updateRedDot?.visibility = View.VISIBLE
                else updateRedDot?.visibility = View.GONE
            }

        })

    }

    /**
     * The confirm button shows for video take modes. A pending result with no share opens the
     * try-edit hint, shows cancel, closes the guide popup and shows the menu according to
     * aiPeopleMode. A cancelled or finished result hides cancel, and any other state changes only
     * the confirm flag. executePendingBindings applies all of this right away instead of on the
     * next frame.
     */
    private fun updateShootUi(result: ShootResultExt) {
        binding?.setShowConfirm(result.takeMode.isVideoMode())
        when {
            result.isConfirmPendingNoShare() -> {
                showTryEditPopup()
                binding?.setShowCancel(true)
                dismissMoreMenu()
                binding?.setShowMenu(result.aiPeopleMode)
            }
            result.isConfirmCancelled() || result.isConfirmFinished() -> {
                binding?.setShowCancel(false)
            }
        }
        binding?.executePendingBindings()
    }

    private fun showTryEditPopup() {
        // The hint appears at most once, because the flag is set after showing it. It is skipped
        // for take mode 3.
        if (PrefsStore.isTryPhotoEdit()) {
            return
        }
        if (shootResult?.takeMode == 3) {
            return
        }
        val contentView =
            LayoutInflater.from(findCachedViewById<ConstraintLayout>(R.id.cl_title_root)?.context)
                .inflate(R.layout.layout_try_photo_edit, null)
        val popupWindow = PopupWindow(contentView)
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isOutsideTouchable = true
        val aivPhotoIsEditable =
            popupWindow.contentView.findViewById<AppCompatImageView>(R.id.aivPhotoIsEditable)
        aivPhotoIsEditable.setOnClickListener(PopupDismissListener(popupWindow))
        // The x offset is the screen width minus the popup content's measured width, with the
        // popup dropped below the title root.
        var xOffset = ScreenUtils.getScreenWidth(findCachedViewById<ConstraintLayout>(R.id.cl_title_root)?.context)
        xOffset -= popupWindow.contentView.measuredWidth
        popupWindow.showAsDropDown(findCachedViewById<ConstraintLayout>(R.id.cl_title_root), xOffset, 0)
        PrefsStore.setTryPhotoEdit(true)
    }

    /**
     * Closes its popup and then passes the click view to the analytics click tracker.
     */
    private class PopupDismissListener(private val window: PopupWindow) : View.OnClickListener {
        override fun onClick(v: View) {
            window.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Created without synchronization on first access. ViewModelProvider on the context returns
     * the PicNewViewModel shared with other users of that same context.
     */
    private val activityViewModel by lazy(mode = LazyThreadSafetyMode.NONE) {
        ViewModelProvider(context).get(PicNewViewModel::class.java)
    }

    private fun applyTheme(isLight: Boolean) {
        // Builds the title style, then applies its backgrounds, text colors and icons. themeStyle
        // is stored so applyTabState can draw the flash icon from the same icon set.
        val theme = ViewStyleFactory.createTitleViewStyle(context, isLight)
        findCachedViewById<ConstraintLayout>(R.id.cl_title_root)?.background = theme.backgroundDrawable

        menuView?.background = theme.moreIcon
        weatherView?.setTextColor(theme.primaryTextColor)
        weatherView?.background = theme.buttonBackground
        weatherView?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            theme.arrowIcon,
            null
        )
        binding?.contentBinding?.setRightColor(theme.secondaryTextColor)
        binding?.contentBinding?.setLeftColor(theme.darkTextColor)
        binding?.contentBinding?.setRightDrawable(theme.markLabelIcon)
        binding?.contentBinding?.setLeftDrawable(theme.markWordIcon)

        themeStyle = theme
        // Redraws the flash icon with the new theme's icon set. This needs getCurrentData() and its
        // tabMode value to be set.
        applyTabState(
            getCurrentData()!!.tabMode.value!!,
            PrefsStore.getCameraId() == 0,
            true
        )
    }

    /**
     * Dispatch compares by view identity, so only the views stored in onViewModelBinding match.
     */
    override fun onViewClicked(v: View) {
        when (v) {
            menuView -> onMenuClick(v)
            flashView -> onFlashToggleClick(v)
            linkView -> {
                // Builds a ToviewBean from the link bean's toView, with the content serialized to
                // JSON by Gson. Subtype "APP_LAUNCH_MP" goes to AbTestUtil. Any other subtype
                // needs an intent from NoticeMessageHelper, and without one the user gets an
                // upgrade dialog.
                val bean = viewModel?.data?.linkBean?.value
                bean?.let {
                    EventReporter.reportActivityEnter()

                    val toView = ToviewBean().apply {
                        type = bean?.toView?.type
                        subtype = bean?.toView?.subtype
                        content = GsonHolder.getGson().toJson(bean?.toView?.content)

                        if (subtype == "APP_LAUNCH_MP") {
                            AbTestUtil.openAbToView(context, this)
                        } else {
                            val intent = NoticeMessageHelper.getIntentByToView(context, this)
                            if (intent == null) {
                                DialogUtil.showConfirmDialog(
                                    context, "请升级版本查看", "当前版本不支持展示该内容", "取消", "去升级",
                                    object : Consumer<Boolean> {
                                        override fun accept(b: Boolean) {
                                            // Only a true answer from the dialog starts the app
                                            // upgrade check.
                                            if (b == true) {
                                                Beta.checkUpgrade()
                                            }
                                        }
                                    }
                                )
                            } else {
                                // startActivity throws when no activity can handle the intent. The
                                // failure is logged here instead of crashing the click.
                                try {
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Logger.logFatal(logTag, "to view start failed")
                                }
                            }
                        }
                    }
                }
            }

            weatherView -> {
                if (context == null) return
                val info = BizOperationInfo().apply {
                    result = BizOperationInfo.Result()
                }

                val url = PrefsStore.getStringByKey(R.string.key_h5_weather_url)
                val weatherInfo =
                    DataStores.get("key_weather_refresh", WeatherInfo::class.java)
                // The click is reported only when the stored temperature parses as an integer, for
                // example "23" but not "23.5".
                weatherInfo?.let {
                    it.temperature?.toIntOrNull()?.let { temp ->
                        EventReporter.reportWeatherClick(it.weather, temp)
                    }
                }

                // Without a configured URL containing "http" no page opens. The reporting above
                // has already run by then.
                if (url == null || !url.contains("http")) return
                val coordinate = PrefsStore.getLocationLatLng()
                // A stored coordinate is used first and must normalize to exactly two values. For
                // example, base URL "base" with [30.1, 120.2] gives
                // "base?lat=30.1&lng=120.2&coordSys=wgs84", and a base that already has "?" is
                // joined with "&".
                if (coordinate != null) {
                    val latLng = StringArrayUtils.normalizeLatLng(coordinate)
                    if (latLng == null || latLng.size != 2) return
                    info.result.web_url = if (url.contains("?")) {
                        "$url&lat=${latLng[0]}&lng=${latLng[1]}"
                    } else {
                        "$url?lat=${latLng[0]}&lng=${latLng[1]}"
                    }
                    info.result.web_url = info.result.web_url + "&coordSys=wgs84"

                } else {
                    // Without a stored coordinate, the weather service's current location is used
                    // with the same query format. When neither exists, no page opens.
                    val coord = ServiceLocator.getInstance(WeatherService::class.java).getLocation()
                    if (coord != null) {
                        info.result.web_url = if (url.contains("?")) {
                            "$url&"
                        } else {
                            "$url?"
                        }
                        info.result.web_url =
                            "${info.result.web_url}lat=${coord.latitude}&lng=${coord.longitude}&coordSys=wgs84"
                    } else return
                }
                WebViewFragment.openWithInfo(context, info)
            }

            addTextView -> {
                // Clicks within one second of the previous click are ignored, and so are clicks
                // while the shot result is still being processed.
                if (ClickGuard.isFastClick(1000L)) {
                    return
                }
                val shootResultExt =
                    with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }
                if (shootResultExt.isProcessingResult()) {
                    return
                }

                // Publishes 1 to "key_add_text_clicked" for whatever listens under this lifecycle
                // owner.
                DataStores.put("key_add_text_clicked", lifecycleOwner!!, Int::class.java, 1)
                EventReporter.reportPhotoConfirmClick("addText")
            }

            labelView -> {
                if (ClickGuard.isFastClick(1000L)) {
                    return
                }
                val shootResultExt =
                    with(LifecycleStore) { (context).get<ShootResultExt>("key_shoot_photo_result") }
                if (shootResultExt.isProcessingResult()) {
                    return
                }

                // Builds a full-width popup of label shapes. A tap publishes 1 for arrow, 2 for
                // rectangle or 3 for oval to "key_add_label_clicked", then closes the popup.
                val contentView =
                    LayoutInflater.from(findCachedViewById<ConstraintLayout>(R.id.cl_title_root)?.context)
                        .inflate(R.layout.layout_add_label_in_shoot_confirm, null)
                // popupWindow is a var so that the click listeners below can refer to it when
                // dismissing.
                var popupWindow: PopupWindow? = null
                popupWindow = PopupWindow(contentView)
                popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow.isOutsideTouchable = true
                val aiv_arrow =
                    popupWindow.contentView.findViewById<AppCompatImageView>(R.id.aiv_arrow)
                aiv_arrow.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DataStores.put(
                            "key_add_label_clicked",
                            lifecycleOwner!!,
                            Int::class.java,
                            1
                        )
                        popupWindow?.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }

                })
                val aiv_rectangle =
                    popupWindow.contentView.findViewById<AppCompatImageView>(R.id.aiv_rectangle)
                aiv_rectangle.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DataStores.put(
                            "key_add_label_clicked",
                            lifecycleOwner!!,
                            Int::class.java,
                            2
                        )
                        popupWindow?.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }

                })

                val aiv_oval =
                    popupWindow.contentView.findViewById<AppCompatImageView>(R.id.aiv_oval)
                aiv_oval.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DataStores.put(
                            "key_add_label_clicked",
                            lifecycleOwner!!,
                            Int::class.java,
                            3
                        )
                        popupWindow?.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }

                })

                var xOffset = ScreenUtils.getScreenWidth(findCachedViewById<ConstraintLayout>(R.id.cl_title_root)?.context)
                xOffset -= popupWindow.contentView.measuredWidth
                popupWindow.showAsDropDown(
                    findCachedViewById<ConstraintLayout>(R.id.cl_title_root),
                    xOffset,
                    0
                )
                EventReporter.reportPhotoConfirmClick("remark")
            }
        }
    }

    // ======拍照模式点击操作======

    private fun onMenuClick(v: View) {
        // The tab mode falls back to 2 when nothing is stored. The settings popup gets the
        // process-wide app config and is told whether the tab mode is 4, and "key_home_menu_show"
        // is set to true afterwards.
        val tabMode =
            DataStores.get<Int>(StoreKey.valueOf("key_preview_tab_mode", lifecycleOwner!!)) ?: 2
        val appConfig = DataStores.get(
            StoreKey.valueOf("key_app_config_status", ProcessLifecycleOwner.get()),
            ConfigStatus::class.java
        )
        val popView = SettingPopView(context, appConfig, tabMode)
        popView.show(v, tabMode == 4)
        EventReporter.reportCameraMoreOpen("moreSetting", tabMode)
        DataStores.put("key_home_menu_show", context, Boolean::class.java, true)
    }

    private fun onFlashClick(v: View) {
        val tabMode =
            DataStores.get<Int>(StoreKey.valueOf("key_preview_tab_mode", lifecycleOwner!!)) ?: 2
        val appConfig = DataStores.get(
            StoreKey.valueOf("key_app_config_status", ProcessLifecycleOwner.get()),
            ConfigStatus::class.java
        )
        val popView = FlashSettingPopView(context, appConfig)
        EventReporter.reportCameraMoreOpen("flashSetting", tabMode)
        // Opens the flash settings popup with the current image-back status. That entry was seeded
        // during binding.
        val flashStatus = flashStatusMap[imageBackKey]!!
        popView.show(v, flashStatus)
        DataStores.put("key_home_menu_show", context, Boolean::class.java, true)
    }

    private fun onFlashToggleClick(v: View) {
        // In video mode (tab 3) on the back camera, the video-back entry flips between 0 and 2,
        // with any non-zero value becoming 0. The flash is then redrawn and the click reported.
        val takeMode = getCurrentData()?.tabMode?.value
        val isBackCamera = CameraHelper.getInstance().isBackCamera

        if (takeMode != null && takeMode == 3) {
            if (isBackCamera) {
                val oldValue = flashStatusMap[videoBackKey]
                val newValue = when (oldValue) {
                    0 -> 2
                    else -> 0
                }
                flashStatusMap[videoBackKey] = newValue
                PrefsStore.setFlashStatus(videoBackKey, 0)
            }
            applyTabState(takeMode, isBackCamera, false)
        } else {
            // In other modes, the back camera opens the flash settings popup. The front camera
            // flips its image entry between 0 and 1 and persists it; for example, 0 becomes 1, and
            // a second tap gives 0.
            if (isBackCamera) {
                onFlashClick(v)
            } else {
                val oldValue = flashStatusMap[imageFrontKey]
                val newValue = when (oldValue) {
                    0 -> 1
                    else -> 0
                }
                flashStatusMap[imageFrontKey] = newValue
                PrefsStore.setFlashStatus(imageFrontKey, newValue)
                applyTabState(takeMode!!, isBackCamera, false)
            }
        }
    }

    /**
     * @param tabType 模式
     * @param isBackCamera 是否是后置
     */
    private fun applyTabState(tabType: Int, isBackCamera: Boolean, isSilent: Boolean) {
        // Logs the tab and facing, then sets flash visibility, icon, published status and stats in
        // that order.
        Logger.logInfo(logTag, "tab: $tabType  facing: $isBackCamera")
        // In video mode the front camera always hides the flash. In both modes, product 7 with the
        // adapter B check hides it, and everything else shows it.
        when (tabType) {
            3 -> { // 视频
                flashView?.visibility = if (!isBackCamera) {
                    View.GONE
                } else if (CameraCompatManager.ProductAdapterHelper.isProduct7Active()) {
                    if (CameraCompatManager.ProductAdapterHelper.needsAdapterBFix()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                } else {
                    View.VISIBLE
                }
            }

            else -> { // 拍照
                if (CameraCompatManager.ProductAdapterHelper.isProduct7Active()) {
                    if (CameraCompatManager.ProductAdapterHelper.needsAdapterBFix()) {
                        flashView?.visibility = View.GONE
                    } else {
                        flashView?.visibility = View.VISIBLE
                    }
                } else {
                    flashView?.visibility = View.VISIBLE
                }
            }
        }

        // The status comes from the map entry for this mode and facing. For example, tab 3 with
        // the front camera reads videoFrontKey, and tab 2 with the back camera reads imageBackKey.
        val flashStatus = if (tabType == 3) {
            if (isBackCamera) flashStatusMap[videoBackKey] else flashStatusMap[videoFrontKey]
        } else {
            if (isBackCamera) flashStatusMap[imageBackKey] else flashStatusMap[imageFrontKey]
        }

        // When themeStyle is still null, the icon is cleared, because a null drawable is set.
        flashView?.setImageDrawable(themeStyle?.lightStateIteration?.getStateIcon(flashStatus!!))
        // Publishes the resolved status under "key_flash_status" scoped to this widget's lifecycle
        // owner.
        DataStores.put(
            StoreKey.valueOf("key_flash_status", lifecycleOwner!!),
            lifecycleOwner!!,
            Int::class.java,
            flashStatus
        )
        Logger.logInfo(logTag, "flash status: $flashStatus")
        // The stats reporter and the trace cache receive 0 when no status is stored.
        CameraStatsReporter.getInstance().setFlashState(flashStatus ?: 0)
        TakePhotoTrace.putCacheValue("CameraDirection", flashStatus ?: 0)
        // Only user-triggered redraws report a click. Facing is sent as 1 for back and -1 for
        // front, and the page is "photoCameraPage" when the stored preview tab is 2 and
        // "videoCameraPage" otherwise.
        if (!isSilent) {
            EventReporter.reportFlashClick(
                flashStatus!!,
                if (isBackCamera) 1 else -1,
                when (DataStores.get(
                    StoreKey.valueOf("key_preview_tab_mode", lifecycleOwner!!),
                    Int::class.java
                )) {
                    2 -> "photoCameraPage"
                    else -> "videoCameraPage"
                }
            )
        }
    }

    private fun showMoreMenu() {
        // Closes any earlier guide popup first, so at most one tracked popup is open. The new one
        // drops from the menu button offset by dp_4 and dp_14, aligned to start and bottom.
        dismissMoreMenu()
        val popup = BeautyParamGuidePopup(context).also {
            this.moreMenuPopup = it
        }
        val showHeight = context.resources.getDimensionPixelSize(R.dimen.dp_4)
        popup.showAsDropDown(
            menuView,
            showHeight,
            context.resources.getDimensionPixelSize(R.dimen.dp_14),
            Gravity.START or Gravity.BOTTOM
        )
    }

    /**
     * Does nothing when no popup has been shown. The reference is kept after dismissing.
     */
    fun dismissMoreMenu() {
        moreMenuPopup?.run {
            dismiss()
        }
    }

    private fun initNoticeBanner() {
    }


    /**
     * 加了缓存，避免重复执行查找流程
     *
     * @param id the view's id
     * @return The view found or null otherwise
     */
    protected fun <T : View?> findCachedViewById(id: Int): T? {
        // A hit returns the stored view without searching. A miss searches contentView and stores
        // the result. The unchecked cast means a wrong T fails only where the returned view is
        // used, and a null contentView gives null.
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = contentView?.findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }
}
