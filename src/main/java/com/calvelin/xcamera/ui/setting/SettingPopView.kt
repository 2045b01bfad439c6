/*
 * Drives the camera screen's "more" popup. The constructor seeds observable state from PrefsStore
 * and inflates the setting_dialog layout through data binding, with this object bound as the
 * layout's variables. show() then places the inflated root in a CustomPopWindow anchored at the
 * top of the given view. Taps in the layout come back through the SettingView overrides, which
 * cycle the frame ratio or video resolution and the shutter delay, set the manual-save flag, or
 * open other sheets, persisting each choice and reporting it through EventReporter or the log
 * service. popupWindow only exists after show(), so the overrides that dismiss it expect show() to
 * have run first.
 */
package com.calvelin.xcamera.ui.setting

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableFloat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.app.framework.store.DataStores
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.LifecycleStore
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.binding.BaseSettingItemBinding
import com.calvelin.xcamera.camera.product.Constants
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.data.model.bean.ConfigStatus
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt
import com.calvelin.xcamera.ui.camera.picNew.bean.isConfirmPendingNoShare
import com.calvelin.xcamera.ui.camera.picNew.hierarchy.IntentChecker
import com.calvelin.xcamera.ui.filter.FilterParamsFragment
import com.calvelin.xcamera.ui.setting.impl.ViewStyleFactory
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.widget.CustomPopWindow
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamerasdk.product.CameraHelper
import io.reactivex.functions.BiConsumer
import xhey.com.common.utils.CommonUtils

/**
 * Also acts as the touch listener of pop_layout, so a touch on the popup background closes the
 * window.
 */
class SettingPopView : View.OnTouchListener, SettingView {
    private var listener: FrameChangeListener? = null
    /**
     * Set from show()'s showShareButton argument; true while the ratio and delay items are drawn
     * disabled.
     */
    private var ratioDisabled = false
    private val tag = SettingPopView::class.java.name
    private val activity: FragmentActivity
    private lateinit var binding: BaseSettingItemBinding
    private lateinit var popupWindow: CustomPopWindow
    /**
     * Kept so the next show() can detach the observer registered by the previous call.
     */
    private var redPointObserver: Observer<Boolean>? = null
    val mirrorEnabled = MutableLiveData<Boolean>()
    /**
     * Shutter delay in seconds; hidePanel cycles it through 0, 5 and 10.
     */
    val delayMode = MutableLiveData<Int?>()
    val frameRatio = ObservableFloat()
    val manualSave = MutableLiveData<Boolean>()
    val menuVisible = MutableLiveData<Boolean>()
    /**
     * Chosen by the caller and defaulting to 2 when null; 3 turns the ratio item into a video
     * resolution item and hides the delay item.
     */
    private var mode = 2
    /**
     * Starts true on the back camera; showPanel uses it only to choose which click event to
     * report.
     */
    val filterMode: ObservableBoolean

    constructor(activity: FragmentActivity, deviceStates: ConfigStatus?, mode: Int?) {
        filterMode = ObservableBoolean(CameraHelper.getInstance().isBackCamera)
        this.activity = activity
        this.mode = mode ?: 2
        mirrorEnabled.setValue(PrefsStore.isSaveOriginalPic())
        delayMode.setValue(PrefsStore.getTakePictureDelayTime())
        manualSave.setValue(PrefsStore.isShootNeedConfirm())
        frameRatio.set(PrefsStore.getPreviewRatio())
        // The menu is visible unless the activity was started by a camera intent.
        menuVisible.setValue(!IntentChecker.isCameraIntent(activity.intent))
        with(LifecycleStore) {
            // Closes the popup when a shoot result is pending confirmation without share; the
            // isInitialized check is needed because a result can arrive before show() has built
            // the window.
            activity.observe("key_shoot_photo_result",
                Observer<ShootResultExt?> { result ->
                    if (result.isConfirmPendingNoShare() && ::popupWindow.isInitialized) {
                        popupWindow.dismiss()
                    }
                })
        }
        // Runs last because executePendingBindings evaluates the layout against this object, so
        // the fields above must already hold their values.
        initBinding(activity)
    }

    fun show(anchorView: View, showShareButton: Boolean) {
        val localView = anchorView
        // A new window is built on every call, and popupWindow is replaced with it. Closing it by
        // any route stores false under key_home_menu_show.
        popupWindow = CustomPopWindow.PopupWindowBuilder(localView.context)
            .setContentView(binding.root)
            .setFocusable(true)
            .setOutsideTouchable(true).setDimBackground(false)
            .setOnDismissListener { DataStores.put("key_home_menu_show", activity, Boolean::class.javaPrimitiveType, false) }
            .build()
            .showAtLocation(localView, Gravity.TOP, 0, 0)
        ratioDisabled = showShareButton
        val popLayout = binding.root.findViewById<FrameLayout>(R.id.pop_layout)
        popLayout.setOnTouchListener(this)
        // With the share button showing, the ratio and delay items are disabled and given their
        // greyed icons and text color.
        if (showShareButton) {
            binding.root.findViewById<LinearLayout>(R.id.ratio_layout).setEnabled(false)
            binding.root.findViewById<AppCompatImageView>(R.id.ratio_image)
                .setImageResource(R.drawable.photo_ratio_disable)
            binding.root.findViewById<AppCompatTextView>(R.id.ratio_text)
                .setTextColor(Color.parseColor("#B0B2BE"))
            binding.root.findViewById<LinearLayout>(R.id.picture_delay_layout).setEnabled(false)
            binding.root.findViewById<AppCompatImageView>(R.id.take_picture_delay)
                .setBackgroundResource(R.drawable.take_picture_delay_disable)
            binding.root.findViewById<AppCompatTextView>(R.id.picture_delay_text)
                .setTextColor(Color.parseColor("#B0B2BE"))
        }
        // The left text falls back to the persisted key_updateInfo_leftText value, then to
        // AppConfig.defaultUpdateText.
        AppConfig.setTextWithFallback(binding.root.findViewById<AppCompatTextView>(R.id.tvUpdateLeft), AppConfig.updateLeftText, PrefsStore.getStringByKeyOrDefault(R.string.key_updateInfo_leftText, AppConfig.defaultUpdateText))
        val iconUrl = PrefsStore.getStringByKeyOrDefault(R.string.key_updateInfo_iconUrl, "")
        // Once update info has loaded, AppConfig values are used; otherwise the persisted ones
        // are. In both cases an icon URL takes precedence over right-hand text, and with neither
        // the right side stays as the layout declares it.
        if (AppConfig.updateInfoLoaded) {
            if (!TextUtils.isEmpty(AppConfig.updateIconUrl)) {
                loadUpdateIcon(AppConfig.updateIconUrl)
            } else if (!TextUtils.isEmpty(AppConfig.updateRightText)) {
                val tvUpdateRight =
                    binding.root.findViewById<AppCompatTextView>(R.id.tvUpdateRight)
                tvUpdateRight?.visibility = View.VISIBLE
                tvUpdateRight?.text = AppConfig.updateRightText
                binding.root.findViewById<AppCompatImageView>(R.id.ivUpdateRight)?.visibility = View.GONE
            }
        } else if (!TextUtils.isEmpty(iconUrl)) {
            loadUpdateIcon(iconUrl)
        } else if (!TextUtils.isEmpty(PrefsStore.getStringByKeyOrDefault(R.string.key_updateInfo_rightText, ""))) {
            val tvUpdateRight = binding.root.findViewById<AppCompatTextView>(R.id.tvUpdateRight)
            tvUpdateRight?.visibility = View.VISIBLE
            tvUpdateRight?.text = PrefsStore.getStringByKeyOrDefault(R.string.key_updateInfo_rightText, "")
            binding.root.findViewById<AppCompatImageView>(R.id.ivUpdateRight)?.visibility =
                View.GONE
        }
        // show() can run many times on one instance; removing the previous observer keeps a single
        // one registered against the activity.
        redPointObserver?.let { AppConfig.redPointVisible.removeObserver(it) }
        redPointObserver = Observer<Boolean> { visible: Boolean ->
            if (visible) {
                val aivUpdateRed =
                    binding.root.findViewById<AppCompatImageView>(R.id.aivUpdateRed)
                aivUpdateRed?.visibility = View.VISIBLE
            } else {
                val aivUpdateRed =
                    binding.root.findViewById<AppCompatImageView>(R.id.aivUpdateRed)
                aivUpdateRed?.visibility = View.GONE
            }
        }
        AppConfig.redPointVisible.observe(activity, redPointObserver!!)
        val clUpdateInfo = binding.root.findViewById<View>(R.id.clUpdateInfo)
        clUpdateInfo?.setOnClickListener(ThrottledClickListener {
            EventReporter.reportCameraMoreClick("clickItem", "versionUpdateRecord")
            // Tapping clears the red dot and saves the update info before the web page opens.
            AppConfig.redPointVisible.setValue(false)
            AppConfig.saveUpdateInfo()
            val bizOperationInfo = BizOperationInfo()
            val result = BizOperationInfo.Result()
            // The URL comes from AppConfig.updateWebUrl when it is set, else from prefs, else from
            // AppConfig.defaultWebUrl.
            if (AppConfig.updateWebUrl.isNullOrEmpty()) {
                result.web_url = PrefsStore.getStringByKeyOrDefault(R.string.key_updateInfo_webUrl, AppConfig.defaultWebUrl)
            } else {
                result.web_url = AppConfig.updateWebUrl
            }
            bizOperationInfo.result = result
            WebViewFragment.openWithInfo(activity, bizOperationInfo)
            popupWindow?.dismiss()
        })
    }

    /**
     * Hides the right-hand text, shows the image view, and hands DrawableSizeConsumer to loadInto
     * so the view is sized from the loaded drawable.
     */
    private fun loadUpdateIcon(updateIconUrl: String) {
        val tvUpdateRight = binding.root.findViewById<AppCompatTextView>(R.id.tvUpdateRight)
        tvUpdateRight?.visibility = View.GONE
        val ivUpdateRight = binding.root.findViewById<AppCompatImageView>(R.id.ivUpdateRight)
        if (ivUpdateRight != null) {
            ivUpdateRight.visibility = View.VISIBLE
            (ServiceLocator.getInstance(IImageService::class.java))
                .loadInto(ivUpdateRight, updateIconUrl, DrawableSizeConsumer(ivUpdateRight))
        }
    }

    /**
     * Any touch on the background layout closes the popup; returning true consumes the event.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        popupWindow.dismiss()
        return true
    }

    /**
     * Sizes the target view to the drawable's aspect ratio inside a 115 by 75 dp box and then sets
     * the drawable; on an error or a null drawable nothing changes.
     */
    class DrawableSizeConsumer(private val imageView: AppCompatImageView) : BiConsumer<Drawable?, Throwable?> {
        override fun accept(drawable: Drawable?, throwable: Throwable?) = run {
            if (throwable == null && drawable != null) {
                val w = drawable.intrinsicWidth
                val h = drawable.intrinsicHeight
                val maxW = UiUtils.dpToPx(115f)
                val maxH = UiUtils.dpToPx(75f)
                // Scale so the icon fits inside maxW x maxH while keeping its aspect ratio
                val ratio = if (maxW / maxH * h > w) {
                    maxH / h
                } else {
                    maxW / w
                }
                Logger.logError("SettingPopView", "w:$w h:$h maxW:$maxW maxH$maxH", null)
                imageView.layoutParams.width = (w * ratio).toInt()
                imageView.layoutParams.height = (h * ratio).toInt()
                Logger.logError("SettingPopView", "view.layoutParams.width :" + imageView.layoutParams.width + " view.layoutParams.height :" + imageView.layoutParams.height, null)
                imageView.setImageDrawable(drawable)
            }
        }
    }

    private fun initBinding(context: Context) {
        // Inflated without a parent because the root becomes the popup's content view in show().
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.setting_dialog, null, false
        )
        // Both data binding variables of the layout point at this view
        binding.setVariable(117, this)
        binding.setVariable(153, this)
        // The lifecycle owner lets the LiveData fields update the bound views for the activity's
        // lifecycle.
        binding.setLifecycleOwner(activity)
        binding.executePendingBindings()
        // In mode 3 the ratio item shows the video resolution picked by the saved index (default
        // 1) into videoResolutions, and the delay item is hidden.
        if (mode == 3) {
            binding.root.findViewById<LinearLayout>(R.id.ratio_layout).visibility = View.VISIBLE
            binding.root.findViewById<AppCompatTextView>(R.id.ratio_text)
                .text = UiUtils.getString(R.string.video_ratio)
            setVideoResolutionIcon(
                TodayApplication.applicationViewModel.videoResolutions[
                        PrefsStore.getIntByKeyOrDefault(
                            R.string.key_video_ratio_index,
                            1
                        )]
            )
            binding.root.findViewById<LinearLayout>(R.id.picture_delay_layout).visibility =
                View.GONE
        }
        // A false photo-editable flag is switched to true after the first inflation.
        if (!PrefsStore.isPhotoEditable()) {
            binding.root.findViewById<AppCompatImageView>(R.id.aivPhotoIsEditable).visibility =
                View.GONE
            PrefsStore.setPhotoEditable(true)
        } else {
            binding.root.findViewById<AppCompatImageView>(R.id.aivPhotoIsEditable).visibility =
                View.GONE
        }
    }

    override fun refreshStyle() {
        // Does nothing when ClickGuard.isFastClick(1000) reports a fast click or previewStarted is
        // true.
        if (!CommonUtils.ClickGuard.isFastClick(1000)) {
            if (!CameraHelper.getInstance().previewStarted) {
                if (mode == 3) {
                    var index = PrefsStore.getIntByKeyOrDefault(R.string.key_video_ratio_index, 1)
                    // Advances the saved index and wraps it; with three resolutions, index 2
                    // becomes 0.
                    index = (index + 1) % TodayApplication.applicationViewModel.videoResolutions.size
                    PrefsStore.setIntByKey(R.string.key_video_ratio_index, index)
                    val resolution = TodayApplication.applicationViewModel.videoResolutions[index]
                    setVideoResolutionIcon(resolution)
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "click_video_resolution",
                        JsonHelper.JsonBuilder().put("afterClick", "" + resolution + "P").getJson()
                    )
                    // Landing on index 2 shows the 1080p notice dialog, whose result is discarded.
                    if (index == 2) {
                        DialogUtil.showConfirmDialog(
                            activity,
                            UiUtils.getString(R.string.video_1080p_title),
                            UiUtils.getString(R.string.video_1080p_content),
                            "", UiUtils.getString(R.string.i_know),
                            NoOpBooleanConsumer
                        )
                    }
                } else {
                    EventReporter.reportCameraMoreClick("clickItem", "frame")
                    // Other modes step frameRatio to the next entry of RatioLookup.RATIOS, notify
                    // the listener if one is set, and store the new ratio under key_preview_ratio
                    // for the activity.
                    val newRatio = Constants.RatioLookup.nextRatio(Constants.RatioLookup.RATIOS, frameRatio.get())
                    frameRatio.set(newRatio)
                    if (listener != null) {
                        listener!!.onFrameChanged(newRatio)
                    }
                    Logger.logEvent("click_pic_frame", JsonHelper.JsonBuilder().put("FrameType", ViewStyleFactory.formatRatioLabel(newRatio)).json)
                    DataStores.put(StoreKey.valueOf("key_preview_ratio", activity), activity, Float::class.javaPrimitiveType, newRatio)
                }
            }
        }
    }

    /**
     * Opens the filter sheet, reports filter or beauty depending on filterMode, then closes the
     * popup.
     */
    override fun showPanel() {
        openFilter()
        if (filterMode.get()) {
            EventReporter.reportCameraMoreClick("clickItem", "filterButton")
        } else {
            EventReporter.reportCameraMoreClick("clickItem", "beautyButton")
        }
        popupWindow.dismiss()
    }

    override fun getIconForRatio(ratio: Float): Drawable {
        return ViewStyleFactory.createPreviewViewStyle(activity, ratio)
            .ratioIcon
    }

    /**
     * Persists the shoot-confirm flag and reports it as onManualSave or offManualSave.
     */
    override fun setSelected(selected: Boolean) {
        PrefsStore.setShootNeedConfirm(selected)
        EventReporter.reportCameraMoreClick("clickItem", if (selected) "onManualSave" else "offManualSave")
    }

    private fun openFilter() {
        UiUtils.showBottomSheetSimple(
            activity,
            FilterParamsFragment::class.java, "filter"
        )
    }

    override fun hidePanel() {
        // Uses a 100 ms click guard and the same previewStarted check as refreshStyle.
        if (!CommonUtils.ClickGuard.isFastClick(100)) {
            if (!CameraHelper.getInstance().previewStarted) {
                EventReporter.reportCameraMoreClick("clickItem", "photoTimer")
                var delaySeconds = 0
                // Cycles 0 to 5 and 5 to 10, and sends anything else, including null or 10, back
                // to 0; for example, a delay of 5 becomes 10 and reports timer click 2.
                if (delayMode.value != null && delayMode.value == 0) {
                    delayMode.value = 5
                    delaySeconds = 5
                    PrefsStore.setTakePictureDelayTime(5)
                    EventReporter.reportPhotoTimerClick(1)
                } else if (delayMode.value != null && delayMode.value == 5) {
                    delayMode.value = 10
                    delaySeconds = 10
                    PrefsStore.setTakePictureDelayTime(10)
                    EventReporter.reportPhotoTimerClick(2)
                } else {
                    delayMode.setValue(0)
                    delaySeconds = 0
                    PrefsStore.setTakePictureDelayTime(0)
                    EventReporter.reportPhotoTimerClick(0)
                }
                // The chosen seconds are also stored under key_shoot_delay_duration for this
                // activity.
                DataStores.put("key_shoot_delay_duration", activity, Int::class.javaPrimitiveType, delaySeconds)
            }
        }
    }

    /**
     * Reports contactUs, closes the popup and opens ContactUsFragment as a bottom sheet.
     */
    override fun onSelect() {
        if (activity.supportFragmentManager != null) {
            EventReporter.reportCameraMoreClick("clickItem", "contactUs")
            popupWindow.dismiss()
            UiUtils.showBottomSheetSimple(
                activity,
                ContactUsFragment::class.java, "cam_more"
            )
        }
    }

    /**
     * Reports camSetting, closes the popup and opens CameraSettingFragment as a bottom sheet.
     */
    override fun onReset() {
        EventReporter.reportCameraMoreClick("clickItem", "camSetting")
        popupWindow.dismiss()
        UiUtils.showBottomSheetSimple(
            activity,
            CameraSettingFragment::class.java, "applicationSetting"
        )
    }

    /**
     * Only 1080, 720 and 540 change the icon; any other value leaves the current image in place.
     */
    private fun setVideoResolutionIcon(resolution: Int) {
        when (resolution) {
            1080 -> {
                (binding.root.findViewById<AppCompatImageView>(R.id.ratio_image))
                    .setImageResource(R.drawable.more_video_quality_1080)
            }

            720 -> {
                (binding.root.findViewById<AppCompatImageView>(R.id.ratio_image))
                    .setImageResource(R.drawable.more_video_quality_720)
            }

            540 -> {
                (binding.root.findViewById<AppCompatImageView>(R.id.ratio_image))
                    .setImageResource(R.drawable.more_video_quality_540)
            }
        }
    }

    /**
     * Called by refreshStyle with each new frame ratio when a listener is set.
     */
    fun interface FrameChangeListener {
        fun onFrameChanged(newRatio: Float)
    }

    /**
     * Passed to the 1080p notice dialog so that its confirm result is ignored.
     */
    object NoOpBooleanConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean?) {}
    }

    companion object {
        /**
         * A getter that returns the same fixed string on each access.
         */
        val pathKey: String
            get() = "_custom_save_path"
    }
}
