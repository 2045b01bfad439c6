/*
 * Shows a photo-requirement example panel with a requirement line and an optional thumbnail, and
 * toggles its size mode on tap. getWidgetConfig inflates the binding, which onViewModelBinding
 * then wires to the view model's LiveData. Watermark store events from DataStoresEx go to a lazily
 * built TakeExampleView and to the view model's enabled flag. The panel shows only while both
 * exampleVisible and enabled are true.
 */
package com.calvelin.xcamera.ui.watermark.example

import com.calvelin.android.framework.log.UiUtils
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.app.framework.widget.WidgetLayoutConfig
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.store.DataStoresEx
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.databinding.TakeExampleBinding
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.groupwatermark.GroupWatermarkManager
import com.calvelin.xcamera.ui.photoexample.PhotoExampleHelper
import com.calvelin.xcamera.ui.watermark.WatermarkManager2
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.util.authCenterBind
import com.calvelin.xcamera.util.observe

class TakeExampleWidget(lifecycleOwner: LifecycleOwner) :
    BaseWidget<WidgetData, TakeExampleViewModel>(lifecycleOwner) {

    private val tag = "TakeExampleWidget"

    private lateinit var binding: TakeExampleBinding

    fun viewClass() = TakeExampleView::class.java

    /**
     * Built on first use over the current view model, so the view model must be set by the first
     * store event, or the non-null assertion throws.
     */
    private val exampleView by lazy { TakeExampleView(viewModel!!) }

    override fun getViewModelClass() = TakeExampleViewModel::class.java

    override fun getWidgetConfig(): WidgetLayoutConfig {
        // Asked again when the widget is dismissed, so the view is inflated once.
        if (!::binding.isInitialized) {
            val inflater = LayoutInflater.from(context)
            binding = DataBindingUtil.inflate(inflater, R.layout.view_take_example_preview, null, false)
        }
        val embeddedView = WidgetLayoutConfig(1)
        embeddedView.view = binding.root
        return embeddedView
    }

    /**
     * The binding must already exist, which getWidgetConfig ensures. The lifecycle owner is set
     * before observers attach, and pending bindings are flushed so the first values appear at
     * once.
     */
    override fun onViewModelBinding() {
        super.onViewModelBinding()
        binding.onItemClick = View.OnClickListener { view -> onItemClick(view) }
        binding.lifecycleOwner = context
        bindLiveData()
        binding.executePendingBindings()
        context.resources.displayMetrics.let {
            // The title starts at 292/360 of screen width (for example 1080 px gives 876 px) until
            // the image URL observer narrows it.
            binding.tvTitle.maxWidth = it.widthPixels * 292 / 360
        }

        binding.clPhotoExample.background = RoundedBackgroundDrawable(
            cornerRadius = (UiUtils.dpToPx(5f)).toFloat(),
            fillColor = Color.parseColor("#e5ffffff")
        )
        binding.clPhotoExample.setOnClickListener(::onPhotoExampleClick)
    }

    /**
     * Taps are reported to Sensors analytics even when the debounce in toggleSizeMode ignores
     * them.
     */
    private fun onItemClick(view: View) {
        toggleSizeMode()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onPhotoExampleClick(view: View) {
        val content = WatermarkManager2.currentContent()
        // A null content falls back to an empty group id for the second check.
        val isGroup = (content != null && WatermarkManager2.isGroupContent(content)) ||
            GroupWatermarkManager.isGroupWatermark(content?.groupId ?: "")
        // Copied into an ArrayList, and null when there is no example content.
        val tpsContent = content?.takeExampleBean?.tpsContent?.let { ArrayList(it) }
        Xlog.track("click_pop_photo_standard_alarm")
        PhotoExampleHelper.show(context.getSupportFragmentManager(), isGroup, tpsContent)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun bindLiveData() {
        val viewModel = this.viewModel!!
        // Each observer recomputes visibility as exampleVisible AND enabled, so a change to either
        // updates the panel. An unset enabled counts as true and an unset exampleVisible counts as
        // false. The shown event is logged every time the result comes out true.
        viewModel.exampleVisible.authCenterBind(context).observe { visible ->
            val realVisible = (viewModel?.enabled?.value ?: true) && visible
            binding.setExampleVisible(realVisible)
            if (realVisible) trackAlarmShown()
        }

        viewModel.enabled.authCenterBind(context).observe { enabled ->
            val realVisible = (viewModel?.exampleVisible?.value ?: false) && enabled
            binding.setExampleVisible(realVisible)
            if (realVisible) trackAlarmShown()
        }

        // Only the appended requirement is coloured; flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        viewModel.requirement.authCenterBind(context).observe { requirement ->
            val fullText = SpannableStringBuilder("拍照要求：").append(
                requirement,
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_ultrastrong)),
                18
            )
            binding.tvTitle.text = fullText
        }

        // With no image the title may use 292/360 of screen width. With an image it is held to
        // 259/360 (1080 px gives 777 px) to leave room for the 2 dp rounded thumbnail.
        viewModel.imageUrl.authCenterBind(context).observe { imageUrl ->
            if (imageUrl.isEmpty()) {
                binding.ivExample.visibility = View.GONE
                context.resources.displayMetrics.let {
                    binding.tvTitle.maxWidth = it.widthPixels * 292 / 360
                }
                binding.ivExample.setImageDrawable(null)
            } else {
                binding.ivExample.visibility = View.VISIBLE
                context.resources.displayMetrics.let {
                    binding.tvTitle.maxWidth = it.widthPixels * 259 / 360
                }
                ServiceLocator.getInstance(IImageService::class.java).loadIntoTransform(binding.ivExample, imageUrl, RoundedCorners(UiUtils.dpToPx(2f)))
            }
        }

        // 监听仓库变化
        with(DataStoresEx) {
            this@TakeExampleWidget.observeProcess<WatermarkContent>("key_watermark_content") { wm ->
                onWatermarkContentChanged(wm)
            }

            this@TakeExampleWidget.observeProcess<WaterMarkChange>("key_watermark_choose") { change ->
                onWatermarkChooseChanged(change)
            }

            this@TakeExampleWidget.observeProcess<String>("key_change_watermark") { data ->
                onChangeWatermark(data)
            }
        }
    }

    private fun onWatermarkContentChanged(wm: WatermarkContent?) {
        // Content with a null value or a base_id other than "21" is ignored.
        if (wm == null || wm.base_id != "21") return

        val example = wm.takeExampleBean

        var path = ""
        var name = ""

        // 取第一个 sourceType 为 0 的内容和第一个 sourceType 为 1 且内容不为空的内容
        example?.tpsContent?.let { tpsContent ->
            path = tpsContent.firstOrNull { it.sourceType == 0 }?.let { it.sourceContent } ?: ""
            // For [{1, null}, {0, "u"}, {1, "r"}] the path is "u" and the name is "r". A missing
            // match leaves an empty string.
            name = tpsContent.firstOrNull { it.sourceType == 1 && it.sourceContent != null }?.sourceContent ?: ""
        }

        exampleView?.apply {
            setImageUrl(path)
            setRequirement(name)
            // When there is no example bean the switch status is false.
            setSwitchStatus(example?.isSwitchStatus ?: false)
        }
    }

    /**
     * Enabled follows whether the view supports the chosen watermark name, and unsupported choices
     * reset the view.
     */
    private fun onWatermarkChooseChanged(change: WaterMarkChange) {
        val view = exampleView
        val supported = view?.isWatermarkSupported(change.waterMarkName) ?: false

        val viewModel = this.viewModel
        viewModel?.enabled?.value = supported

        if (!supported) {
            view?.reset()
        }
    }

    /**
     * Does the same as onWatermarkChooseChanged, but for a watermark given as a plain string.
     */
    private fun onChangeWatermark(data: String) {
        val view = exampleView
        val supported = view?.isWatermarkSupported(data) ?: false
        val viewModel = this.viewModel
        viewModel?.enabled?.value = supported
        if (!supported) {
            view?.reset()
        }
    }

    private fun trackAlarmShown() {
        Xlog.track("show_pop_photo_standard_alarm")
    }

    /**
     * A value of -1 means no tap has been accepted yet.
     */
    private var lastClickTime: Long = -1
    private fun isFastClick(): Boolean {
        if (lastClickTime == -1L) {
            lastClickTime = System.currentTimeMillis()
            return false
        }
        // A fast tap does not move the timestamp, so the 500 ms window counts from the last
        // accepted tap. Taps at 0, 300 and 600 ms give accept, reject, accept.
        if (System.currentTimeMillis() - lastClickTime > 500) {
            lastClickTime = System.currentTimeMillis()
            return false
        }
        return true
    }

    private fun toggleSizeMode() {
        if (isFastClick()) {
            Xlog.d(tag, "change size to fast")
            return
        }
        val viewModel = this.viewModel
        val sizeMode = viewModel?.sizeMode
        // Flips the mode, with a null or false value becoming true.
        sizeMode?.value = sizeMode?.value != true
    }
}
