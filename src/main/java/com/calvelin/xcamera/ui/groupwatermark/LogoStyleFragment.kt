/*
 * Provides the editor panel for a group watermark's logo: a preview image driven by scale and
 * transparency sliders and by four position buttons, with committed choices written into an
 * activity-scoped GroupWatermarkLogoViewModel. onViewCreated wires everything once. The logo URL
 * LiveData then drives bitmap loading, and the gravity LiveData, written by the position buttons,
 * drives both the preview layout and the value locking in refreshUnobstructedTips. Sliders update
 * the preview live while dragging and write to the view model only when the drag ends. At view
 * creation, on each transparency commit, on each gravity applied and when values are locked, a
 * hosting context that is a VipClickListener is passed PaymentHelper's verdict on the current
 * position and transparency.
 */
package com.calvelin.xcamera.ui.groupwatermark

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.business.PaymentHelper
import com.calvelin.xcamera.business.PersonalVipHelper
import com.calvelin.xcamera.business.VipClickListener
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekListener
import com.calvelin.xcamera.ui.beauty.seekbar.widget.BeautySeekParams
import com.calvelin.xcamera.ui.beauty.seekbar.widget.IndicatorSeekBar
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.widget.ScaleImageView
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.util.SettingsStore
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.util.toFloatDimen
import com.calvelin.xcamera.util.toIntDimen
import com.calvelin.xcamera.watermark.IWatermarkNames
import com.calvelin.xcamera.watermark.IWatermarkNames.LogoOutGravity

class LogoStyleFragment : Fragment() {

    /**
     * Scoped to the activity, so other screens of the same activity share this logo URL, scale,
     * alpha and gravity; created on first access, which needs the fragment attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity()
        )[GroupWatermarkLogoViewModel::class.java]
    }
    /**
     * Last committed opacity, set at view creation and when a transparency drag ends; 1 - alpha is
     * the transparency given to the VIP check in applyGravityToPreview, and
     * refreshUnobstructedTips changes viewModel.logoAlpha without touching this field.
     */
    private var alpha = 0.0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_logo_style, container, false)
    }

    /**
     * Wires the panel in a fixed order: preview scale, URL observer, slider listeners, initial
     * slider positions, stored gravity, auto-adjust layout, gravity observer, VIP badges.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a logo URL nothing is wired up (no observers, listeners or initial values); the
        // analytics hook still runs before returning, as it does at the end of the normal path.
        if (viewModel.logoUrlLiveData.value.isNullOrEmpty()) {
           ToastUtils.showToastResId(R.string.data_error)
            SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
            return
        }
        view.findViewById<ScaleImageView>(R.id.scaleImageView)
            .setDefaultScale(viewModel.logoScale.toFloat())
        // Every new URL value starts a fresh load in loadLogo; the observer is tied to the view
        // lifecycle, so it stops with the view.
        viewModel.logoUrlLiveData.observe(viewLifecycleOwner, Observer {
            loadLogo(it)
        })
        view.findViewById<FrameLayout>(R.id.cl_logo_style_preview).background =
            RoundedBackgroundDrawable(
                0f,
                5f.toFloatDimen(),
                resources.getColor(R.color.color_efeff4),
                Color.TRANSPARENT
            )
        // Progress is divided by 100, so progress 50 shows the logo at scale 0.5; the view model
        // gets the value only when the finger lifts, and savedScale keeps it for restoring after a
        // locked default position.
        view.findViewById<IndicatorSeekBar>(R.id.seekBarScale).setOnSeekChangeListener(
            object : BeautySeekListener {
                override fun onSeeking(seekParams: BeautySeekParams) {
                    view.findViewById<ScaleImageView>(R.id.scaleImageView)
                        .applyScale(seekParams.progress / 100, true)
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    viewModel.logoScale = (seekBar.progressFloat / 100).toDouble()
                    savedScale=viewModel.logoScale
                    viewModel.trackLogoPageClick("logoSize")
                }
            })
        // Transparency is the inverse of opacity: progress 30 gives the preview alpha 1 - 30/100 =
        // 0.7.
        view.findViewById<IndicatorSeekBar>(R.id.seekBarTransparent).setOnSeekChangeListener(
            object : BeautySeekListener {
                override fun onSeeking(seekParams: BeautySeekParams) {
                    val iView = view.findViewById<ScaleImageView>(R.id.scaleImageView)
                    iView.alpha = 1 - seekParams.progress / 100
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
                // On release the opacity goes to the view model, the alpha field and savedAlpha,
                // then the VIP check reruns with transparency 1 - alpha, e.g. 0.3 for progress 30.
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    viewModel.logoAlpha = (1 - seekBar.progressFloat / 100).toDouble()
                    alpha=viewModel.logoAlpha
                    savedAlpha=viewModel.logoAlpha
                    if (context is VipClickListener) (context as VipClickListener).onVipClick(
                        PaymentHelper.isVipLogoOutAllowed(selectedGravity, 1-alpha)
                    )
                    viewModel.trackLogoPageClick("logoAlpha")
                }
            })
        // The scale slider's default mark sits at the watermark ratio times 100, the same ratio
        // refreshUnobstructedTips forces as scale while locked.
        view.findViewById<IndicatorSeekBar>(R.id.seekBarScale)
            .setProgressDefault(WaterMarkUtil.getWaterMarkRatio() * 100)
        view.findViewById<IndicatorSeekBar>(R.id.seekBarScale)
            .setProgress(viewModel.logoScale.toFloat() * 100)
        // Initial positions are the inverse of the listeners' mappings: logoAlpha 0.7 places the
        // transparency slider at 30.
        view.findViewById<IndicatorSeekBar>(R.id.seekBarTransparent)
            .setProgress(((1 - viewModel.logoAlpha) * 100).toFloat())

        val iView = view.findViewById<ScaleImageView>(R.id.scaleImageView)
        iView.alpha = viewModel.logoAlpha.toFloat()
        alpha=viewModel.logoAlpha
        // This runs before applyGravityToPreview, so selectedGravity is still DEFAULT here; the
        // check is repeated once the stored gravity is applied.
        if (context is VipClickListener) (context as VipClickListener).onVipClick(
            PaymentHelper.isVipLogoOutAllowed(selectedGravity,1-alpha)
        )

        // Each position maps to its button; bindGravityButtons uses the keys to tell which
        // position a clicked view stands for.
        val gravityButtons = hashMapOf<LogoOutGravity, View>(
            LogoOutGravity.DEFAULT to view.findViewById<ImageView>(R.id.iv_logo_follow),
            LogoOutGravity.LEFT_TOP to view.findViewById<ImageView>(R.id.iv_logo_left),
            LogoOutGravity.RIGHT_TOP to view.findViewById<ImageView>(R.id.iv_logo_right),
            LogoOutGravity.CENTER to view.findViewById<ImageView>(R.id.iv_logo_center)
        )
        // Resolved from the stored watermark's logo; when any link in the chain is null, the
        // preview layout, the currentGravity field and the button listeners and backgrounds are
        // not set here.
        val currentGravity = viewModel.watermarkItem?.logoBean?.gravity?.let {
            LogoOutGravity.fromValue(
                it
            )
        }
        currentGravity?.let {
            this.currentGravity=it
            applyGravityToPreview(it)
            bindGravityButtons(gravityButtons, it)
        }

        // In auto-adjust mode the logo shows in the fixed unobstructed image and the position,
        // size and transparency controls are hidden; refreshUnobstructedTips returns early in this
        // mode, so the gravity observer does not bring them back.
        if (viewModel.autoAdjust) {
            view.findViewById<TextView>(R.id.tv_unobstructed_tips).visibility = View.VISIBLE
            // 创建 SpannableString
            view.findViewById<TextView>(R.id.tv_unobstructed_tips).text =
                SpannableString("*无遮挡样式下不能调整位置、尺寸及透明度").apply {
                    // The end indexes 1 and 20 cover the star and then the rest; 20 is the
                    // string's length, and an end past the length makes setSpan throw, so both
                    // must follow any change to the text.
                    setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.color_0093ff)),
                        0,
                        1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    ) // 为 "*" 文字部分设置颜色
                    setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.color_666666)),
                        1,
                        20,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    ) // 为其余文字部分设置颜色
                }
            view.findViewById<ImageView>(R.id.iv_logo_unobstructed).visibility = View.VISIBLE
            view.findViewById<ScaleImageView>(R.id.scaleImageView).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.cl_logo_gravity).visibility = View.GONE
            view.findViewById<View>(R.id.view_divider).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.fl_scale_seek).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.fl_alpha_seek).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.iv_logo_unobstructed).visibility = View.GONE
            view.findViewById<ScaleImageView>(R.id.scaleImageView).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_unobstructed_tips).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.cl_logo_gravity).visibility = View.VISIBLE
            view.findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.fl_scale_seek).visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.fl_alpha_seek).visibility = View.VISIBLE
            // The guide keeps appearing until its close button stores false under this key.
            var showLocation = SettingsStore.getBoolean(R.string.key_show_select_logo_location_guide, true)
            if (showLocation) {
                // The guide points at the left-top button when the logo sits at the default
                // position, otherwise at the follow button; posting waits until the button is laid
                // out so its left coordinate is real.
                if (this.currentGravity == LogoOutGravity.DEFAULT) {
                    view.findViewById<ImageView>(R.id.iv_logo_left).post {
                        showLocationGuide(view.findViewById<ImageView>(R.id.iv_logo_left))
                    }
                } else {
                    view.findViewById<ImageView>(R.id.iv_logo_follow).post {
                        showLocationGuide(view.findViewById<ImageView>(R.id.iv_logo_follow))
                    }
                }
            }
        }

        // LiveData delivers a value already set right away, so this also runs at start when the
        // view model holds a gravity; later values come from the position buttons.
        viewModel.logoGravityLiveData.observe(viewLifecycleOwner) {
            applyGravityToPreview(it)
            refreshUnobstructedTips(it)
        }
        // Only logged; the badge choice below uses PersonalVipHelper.isSelfFrom instead.
        var fromWhere = PersonalVipHelper.vipFrom
        Logger.instance.logFatal("vipShowByFrom","LogoStyleFragment == fromWhere-->$fromWhere")
        // Badges on the three non-default positions and on transparency appear only when
        // PersonalVipHelper reports the self source.
        if (PersonalVipHelper.isSelfFrom()) {
            view.findViewById<AppCompatImageView>(R.id.iv_logo_left_vip).visibility = View.VISIBLE
            view.findViewById<AppCompatImageView>(R.id.iv_logo_right_vip).visibility = View.VISIBLE
            view.findViewById<AppCompatImageView>(R.id.iv_logo_center_vip).visibility = View.VISIBLE
            view.findViewById<AppCompatImageView>(R.id.iv_transparent_vip).visibility = View.VISIBLE
        } else {
            view.findViewById<AppCompatImageView>(R.id.iv_logo_left_vip).visibility = View.GONE
            view.findViewById<AppCompatImageView>(R.id.iv_logo_right_vip).visibility = View.GONE
            view.findViewById<AppCompatImageView>(R.id.iv_logo_center_vip).visibility = View.GONE
            view.findViewById<AppCompatImageView>(R.id.iv_transparent_vip).visibility = View.GONE
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Places the guide bubble under the given button: its left margin is the button's left inside
     * the gravity container plus that container's own left margin, e.g. 120 + 16 = 136 px; posting
     * again runs the measuring after pending layout work on the main thread.
     */
    private fun showLocationGuide(view: ImageView) {
        view.post {
            val itemLeft = view.left + (requireView().findViewById<ConstraintLayout>(R.id.cl_logo_gravity).layoutParams as MarginLayoutParams).leftMargin
            val layoutParams =
                requireView().findViewById<View>(R.id.layout_click_guide).layoutParams as MarginLayoutParams
            layoutParams.leftMargin = itemLeft
            requireView().findViewById<View>(R.id.layout_click_guide).visibility = View.VISIBLE
            // Closing stores false, so onViewCreated stops showing the guide from then on, and
            // hides the bubble.
            requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { close->
                SettingsStore.putBoolean(R.string.key_show_select_logo_location_guide, false)
                requireView().findViewById<View>(R.id.layout_click_guide).visibility = View.GONE
                SensorsDataAutoTrackHelper.trackViewOnClick(close)
            }
        }
    }

    // 固定前的透明度和尺寸，Double.MIN_VALUE 表示尚未保存
    private var savedAlpha: Double = Double.MIN_VALUE
    /**
     * Also written on every scale drag commit, so a restore brings back the last committed scale.
     */
    private var savedScale: Double = Double.MIN_VALUE
    /**
     * True while the locked default values are in force; it keeps a repeated locked gravity update
     * from overwriting savedAlpha and savedScale with the locked 1.0 and ratio.
     */
    private var fixedValuesApplied = false
    /**
     * Runs on each gravity update outside auto-adjust mode: DEFAULT together with useDefaultSize
     * locks opacity to 1.0 and scale to the watermark ratio and hides both sliders; any other case
     * shows them and restores the values saved before locking.
     */
    private fun refreshUnobstructedTips(gravity: LogoOutGravity) {
        if(viewModel.autoAdjust) return
        if (gravity == LogoOutGravity.DEFAULT && viewModel.useDefaultSize) {
            requireView().findViewById<TextView>(R.id.tv_unobstructed_tips).visibility = View.VISIBLE
            // 创建 SpannableString
            requireView().findViewById<TextView>(R.id.tv_unobstructed_tips).text =
                SpannableString("*更换品牌图位置后可调整尺寸及透明度").apply {
                    setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.color_0093ff)),
                        0,
                        1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    ) // 为 "*" 文字部分设置颜色
                    // As above, 18 is this string's length and must track the text.
                    setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.color_666666)),
                        1,
                        18,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    ) // 为其余文字部分设置颜色
                }
            requireView().findViewById<View>(R.id.view_divider).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_scale_seek).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.fl_alpha_seek).visibility = View.GONE
            // Saves only on the first locked update; without the flag, a repeated DEFAULT value
            // would save the locked values and lose the user's own.
            if (!fixedValuesApplied) {
                savedAlpha = viewModel.logoAlpha
                savedScale = viewModel.logoScale
            }
            fixedValuesApplied = true
            // Locked values go to the view model only, not to the alpha field or the slider
            // positions.
            viewModel.logoAlpha = 1.0.toDouble()
            viewModel.logoScale = WaterMarkUtil.getWaterMarkRatio().toDouble()

            requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                .alpha = viewModel.logoAlpha.toFloat()
            requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                .setScale(viewModel.logoScale.toFloat())
            // The transparency passed here is 1 - 1.0 = 0.
            if (context is VipClickListener) (context as VipClickListener).onVipClick(
                PaymentHelper.isVipLogoOutAllowed(selectedGravity,1-viewModel.logoAlpha)
            )
        } else {
            requireView().findViewById<TextView>(R.id.tv_unobstructed_tips).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_scale_seek).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_alpha_seek).visibility = View.VISIBLE
            fixedValuesApplied = false
            // 遮挡样本下这两个属性会固定，所以在开关时重置
            if(savedAlpha!= Double.MIN_VALUE)
            viewModel.logoAlpha =savedAlpha

            if(savedScale!= Double.MIN_VALUE)
            viewModel.logoScale =savedScale

            // The preview is refreshed from the view model either way, so it matches whatever the
            // restore left.
            requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                .alpha = viewModel.logoAlpha.toFloat()
            requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                .setScale(viewModel.logoScale.toFloat())
        }
    }

    /**
     * Gives each button a selected/unselected rounded background, a click listener and its initial
     * selection.
     */
    private fun bindGravityButtons(
        buttons: HashMap<LogoOutGravity, View>,
        currentGravity: LogoOutGravity
    ) {
        val listener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // Marks only the clicked view as selected, then writes its position to the
                // LiveData, whose observer lays out the preview; re-clicking the selected button
                // dispatches the same value again.
                buttons.forEach {
                    it.value.isSelected = it.value == v
                    if (it.value == v) {
                        viewModel.trackLogoPageClick("logoGravity")
                        viewModel.logoGravityLiveData.value = it.key
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

        buttons.forEach {
            // StateListDrawable uses the first state set that matches and the empty set matches
            // every state, so the selected entry must be added first.
            it.value.background =
                StateListDrawable().apply {
                    addState(
                        intArrayOf(android.R.attr.state_selected),
                        RoundedBackgroundDrawable(
                            1.5f.toFloatDimen(),
                            5f.toFloatDimen(),
                            Color.parseColor("#3397B8FA"),
                            resources.getColor(R.color.color_0093ff)
                        )
                    )
                    addState(
                        intArrayOf(),
                        RoundedBackgroundDrawable(
                            0f,
                            5f.toFloatDimen(),
                            Color.parseColor("#3397B8FA"),
                            Color.TRANSPARENT
                        )
                    )
                }
            // One listener instance serves all four buttons and tells them apart by comparing the
            // clicked view.
            it.value.setOnClickListener(ThrottledClickListener(listener))
            it.value.isSelected = it.key == currentGravity
        }
    }

    /**
     * Forwards visibility changes to the SensorsData tracking helper, as setUserVisibleHint and
     * onResume do for their events.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * Set only from the stored watermark at view creation and read only to choose where the
     * location guide points.
     */
    private var currentGravity = IWatermarkNames.LogoOutGravity.DEFAULT
    /**
     * Updated by every applyGravityToPreview call and read by the VIP checks.
     */
    private var selectedGravity = IWatermarkNames.LogoOutGravity.DEFAULT

    /**
     * Converted with toIntDimen when the fragment object is built; marginSmall separates the logo
     * from the watermark at the default position, and marginLarge is the top margin for the other
     * positions.
     */
    private val marginSmall = 8f.toIntDimen()
    private val marginLarge = 12f.toIntDimen()

    /**
     * Records the gravity, reruns the VIP check, then positions the preview logo inside its
     * FrameLayout.
     */
    private fun applyGravityToPreview(gravity: IWatermarkNames.LogoOutGravity) {
        selectedGravity = gravity
        if (context is VipClickListener) (context as VipClickListener).onVipClick(PaymentHelper.isVipLogoOutAllowed(selectedGravity,1-alpha))
        fun applyLayout() {
            val iView = requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
            val params = iView.layoutParams as FrameLayout.LayoutParams
            // For DEFAULT the logo is lifted above the watermark image by h = watermark
            // bottomMargin + marginSmall + watermark height, e.g. 20 + 24 + 100 = 144 px, used as
            // the bottom margin and, negated, as padding height with left-bottom gravity; the top
            // positions clear that offset and sit marginLarge from the top.
            when (gravity) {
                IWatermarkNames.LogoOutGravity.DEFAULT -> {
                    val watermarkParams =
                        requireView().findViewById<AppCompatImageView>(R.id.aivWatermark).layoutParams as FrameLayout.LayoutParams
                    val h = watermarkParams.bottomMargin + marginSmall + requireView().findViewById<AppCompatImageView>(R.id.aivWatermark).measuredHeight
                    requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                        .setPaddingHeight(-h)
                    params.bottomMargin = h
                    requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                        .setGravity(ScaleImageView.Gravity.LEFT_BOTTOM)
                }

                IWatermarkNames.LogoOutGravity.LEFT_TOP -> {
                    requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                        .setPaddingHeight(0)
                    params.bottomMargin = 0
                    params.topMargin = marginLarge
                    requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                        .setGravity(ScaleImageView.Gravity.LEFT_TOP)
                }
                IWatermarkNames.LogoOutGravity.RIGHT_TOP -> {
                    requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                        .setPaddingHeight(0)
                    params.bottomMargin = 0
                    params.topMargin = marginLarge
                    requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                        .setGravity(ScaleImageView.Gravity.RIGHT_TOP)
                }

                IWatermarkNames.LogoOutGravity.CENTER -> {
                    requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                        .setPaddingHeight(0)
                    params.bottomMargin = 0
                    params.topMargin = marginLarge
                    requireView().findViewById<ScaleImageView>(R.id.scaleImageView)
                        .setGravity(ScaleImageView.Gravity.CENTER)
                }
                else -> {
                }
            }
            // Reassigning the params makes the view request a layout with the changed margins;
            // other gravity values reach this line with the params unchanged.
            iView.setLayoutParams(params)
        }
        // A zero height means the watermark image has not been measured yet, so the layout is
        // deferred with post; otherwise h in the DEFAULT case would leave out the watermark's
        // height.
        val h = requireView().findViewById<AppCompatImageView>(R.id.aivWatermark).measuredHeight
        if (h == 0) {
            requireView().findViewById<AppCompatImageView>(R.id.aivWatermark).post {
                applyLayout()
            }
        } else applyLayout()

    }

   /**
    * Loads through IImageService: a null bitmap is skipped, errors are ignored, and the
    * subscription is disposed when the fragment is destroyed.
    */
   private fun loadLogo(url: String) {
        ServiceLocator.getInstance(IImageService::class.java).loadBitmap(url).subscribe({ logo ->
            if (logo != null) {
                showLogo(logo)
            }
        }, { }).disposeOnDestroy(this@LogoStyleFragment)
    }

    /**
     * Puts the bitmap in both the adjustable preview and the unobstructed image, so either mode
     * shows the logo.
     */
    private fun showLogo(logo: Bitmap?) {
        requireView().findViewById<ScaleImageView>(R.id.scaleImageView).setImageBitmap(logo)
        requireView().findViewById<ImageView>(R.id.iv_logo_unobstructed).setImageBitmap(logo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()

        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }
}
