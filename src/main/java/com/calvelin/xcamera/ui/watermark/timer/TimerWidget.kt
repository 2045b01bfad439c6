/*
 * Shows a day-count badge next to the watermark: a label, the count drawn one character at a time,
 * and a tagged target date, all positioned and rotated with the preview. onViewModelBinding wires
 * the data stores and the shared TimerDataViewModel LiveData into viewModel.state. A single
 * property callback on that state redraws everything through updateOutLogo whenever any of its
 * fields changes. updateContentVisibility reacts to watermark switches by writing the
 * content_hidden marker into dateTime, which reaches updateOutLogo through that same callback. The
 * view starts GONE and only updateOutLogo makes it visible.
 */
package com.calvelin.xcamera.ui.watermark.timer

import com.calvelin.xcamera.services.ServiceRegistry
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.Observable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.app.framework.store.DataStores
import com.app.framework.widget.WidgetLayoutConfig
import com.calvelin.android.framework.store.DataStoresEx
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.AutoReleaseObservableChanged
import com.calvelin.android.framework.ui.mvvm.BaseWidget
import com.calvelin.android.framework.ui.mvvm.WidgetData
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.WaterMarkChange
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.camera.StrokeTextView
import com.calvelin.xcamera.ui.camera.picNew.ShootModes
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatus
import com.calvelin.xcamera.ui.watermark.logo.LogoLayoutRules
import com.calvelin.xcamera.ui.widget.RotateLayout
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.watermark.IWatermarkNames
import xhey.com.common.utils.CommonUtils

/**
 * Widget whose content view must be a RotateLayout, and whose llcDays child must sit in a
 * ConstraintLayout, for the casts in updateOutLogo to succeed.
 */
class TimerWidget(lifecycleOwner: LifecycleOwner) : BaseWidget<WidgetData, TimerViewModel>(lifecycleOwner) {
    private val logTag = "TimerWidget"
    /**
     * Holds the last watermark content, which is reused whenever a watermark change event arrives,
     * and answers the timer visibility lookup by base id.
     */
    private val store = TimerContentStore()
    /**
     * Mirrors key_preview_tab_mode and falls back to 2 when nothing is stored.
     */
    private var previewTabMode: Int = 2

    /**
     * Pixel value of dp_10, read during binding and applied to all four outer margins of the
     * content view.
     */
    var margin = 0
        private set

    override fun onViewModelBinding() {
        super.onViewModelBinding()

        contentView!!.findViewById<TextView>(R.id.tv_logo_value).typeface = FontManager.hyQiHeiX65Typeface
        contentView!!.findViewById<AppCompatTextView>(R.id.tv_date_time_tag).typeface = FontManager.hyQiHeiX65Typeface

        previewTabMode = DataStores.get<Int>(StoreKey.valueOf("key_preview_tab_mode", lifecycleOwner)) ?: 2

        margin = context.resources.getDimensionPixelOffset(R.dimen.dp_10)

        // Any change to any state property redraws the whole badge from the current values; null
        // dateTime or label become empty strings, which updateOutLogo renders with the "--"
        // fallback.
        viewModel?.state?.apply {
            addOnPropertyChangedCallback(object : AutoReleaseObservableChanged(lifecycle) {
                override fun onObservablePropertyChanged(observable: Observable, propertyId: Int) {
                    viewModel?.state?.apply {
                        updateOutLogo(isEnabled, angle.get(), dateTime.get() ?: "", label.get() ?: "")
                    }
                }
            })
        }

        // Device orientation is written into state.angle, which fires the callback above and
        // re-rotates the badge.
        DataStores.observe(StoreKey.valueOf("key_orientation", lifecycleOwner!!), Int::class.javaObjectType, {
            viewModel?.state?.apply {
                angle?.set(it)
            }
        }, this)

        // The event payload is ignored; the cached store content is re-evaluated, and nothing
        // happens while the store has none.
        DataStores.observe(StoreKey.valueOf("key_watermark_choose", ProcessLifecycleOwner.get()), WaterMarkChange::class.java, {
            store.watermarkContent?.apply { updateContentVisibility(this) }
        }, this)

        DataStores.observe(StoreKey.valueOf("key_change_watermark", ProcessLifecycleOwner.get()), String::class.java, {
            store.watermarkContent?.apply { updateContentVisibility(this) }
        }, this)

        // Only modes 2, 3 and 4 are accepted; any other value leaves previewTabMode unchanged.
        DataStores.observe(StoreKey.valueOf("key_preview_tab_mode", lifecycleOwner!!), Int::class.javaObjectType, {
            when (it) {
                3 -> previewTabMode = 3
                2 -> previewTabMode = 2
                4 -> {
                    previewTabMode = 4
                }
            }
        }, this)

        // Scoped to the lifecycle owner when it is a ViewModelStoreOwner, otherwise to the
        // context, so widgets sharing that owner see the same TimerDataViewModel; the context cast
        // throws if neither qualifies.
        val vm = ((lifecycleOwner!! as? ViewModelStoreOwner) ?: context as ViewModelStoreOwner).let { ViewModelProvider(it) }
            .get(TimerDataViewModel::class.java)

        // Bridges the LiveData fields into the observable state; each set triggers the property
        // callback and so a redraw.
        vm.angle.observe(lifecycleOwner!!, Observer<Int> {
            viewModel?.state?.angle?.set(it)
        })
        vm.dateTime.observe(lifecycleOwner!!, Observer<String?> {
            viewModel?.state?.dateTime?.set(it)
        })
        vm.label.observe(lifecycleOwner!!, Observer<String?> {
            viewModel?.state?.label?.set(it)
        })

        // Margins are applied only when the parent's params support them; otherwise the view keeps
        // its layout defaults.
        if (contentView!!.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = contentView!!.layoutParams as ViewGroup.MarginLayoutParams?
            layoutParams?.let {
                it.leftMargin = margin
                it.rightMargin = margin
                it.topMargin = margin
                it.bottomMargin = margin
                contentView!!.requestLayout()
            }
        }

        // Status -1 replaces an empty or null dateTime with the locationFail text, while a real
        // date or the hidden marker is left alone.
        DataStores.observe(StoreKey.valueOf("key_loc_refresh_status", ProcessLifecycleOwner.get()), Int::class.javaObjectType, {
            if (it == -1) {
                viewModel?.state?.let {
                    if (!TextUtils.equals(it.dateTime.get(), UiUtils.getString(R.string.content_hidden)) && TextUtils.isEmpty(it.dateTime.get())) {
                        it.dateTime.set(UiUtils.getString(R.string.locationFail))
                    }
                }
            }
        }, this)

        // Hidden until updateOutLogo decides there is a date to show.
        contentView!!.visibility = View.GONE
    }

    private fun updateOutLogo(isOpen: Boolean, rotate: Int, dateTime: String, address: String) {
        ServiceRegistry.logService.d(logTag, "onChangeOutLogo() called with: logoEnable = $isOpen, logoGravityAngle = $rotate, logoUrl = $dateTime")
        //录制过程中不更新
        val stateM = ShootModes
        // A missing shoot status counts as status 0; in a special mode the method returns before
        // touching text, rotation or visibility.
        val shootStatusBean = with(DataStoresEx) { (context as LifecycleOwner).getValue<Any?>("key_shoot_status") } as ShootStatus?
        if (stateM.isSpecialMode(if (shootStatusBean == null) 0 else shootStatusBean.status)) {
            Xlog.d(logTag, "do not rotate during record")
            return
        }

        // Disabled or hidden content skips all text building; the visibility block below then sets
        // the view to GONE.
        if (isOpen && !TextUtils.equals(dateTime, UiUtils.getString(R.string.content_hidden))) {
            // Only the string length is used, and only to test for an empty date.
            val day = dateTime.length

            // Defaults: "--" as the label suffix, and endTimer 0 meaning no target date, which
            // later forces dayType 2.
            var dayTime: Any = "--"
            var endTimer = 0L
            var actualDay = 0L
            if (day > 0) {
                //优先使用校准过的时间 (getCorrectedTime gives the synced time once the clock is checked)
                val logoDate: Long = TimeUtils.getCorrectedTime()
                Xlog.d(logTag, "timer start time=$logoDate")
                endTimer = CommonUtils.DateUtils2.parseDate(dateTime)
                // The current corrected time is normalised by a format/parse round trip before
                // being paired with the parsed target date.
                val timerpair = TimerDayUtil.calculate(CommonUtils.DateUtils2.parseDate(CommonUtils.DateUtils2.formatDate(logoDate)), endTimer)
                dayTime = timerpair.third
                // The second element is cast to Long and throws if it is anything else.
                actualDay = timerpair.second as Long
            }

            contentView!!.findViewById<TextView>(R.id.tv_logo_value).let {
                // Newlines are stripped so the label stays on one line, and the calculated suffix
                // is appended directly.
                it.text = address.replace("\n", "") + dayTime
            }
            // dayType 0 means today, 1 means a positive day count, and 2 is the fallback text; a
            // negative actualDay or a zero endTimer stays type 2, while a positive count such as
            // 12 gives "12天" and type 1.
            var dayText = "日期无法获取"
            var dayType = 2
            if (endTimer != 0L) {
                if (actualDay == 0L) {
                    dayText = "今天"
                    dayType = 0

                } else if (actualDay > 0) {
                    dayText = "${actualDay}天"
                    dayType = 1
                }
            }
            val color: Int
            val dateText: String
            // dayTime is compared by equality with "已经" to pick green with the start-date tag;
            // every other value, including "--", gets orange and the deadline tag.
            if (dayTime == "已经") {
                color = context.resources.getColor(R.color.color_28bc80)
                dateText = "开始日期"
            } else {
                color = context.resources.getColor(R.color.color_ff7a00)
                dateText = "截止日期"

            }
            val llcDays = contentView!!.findViewById<LinearLayoutCompat>(R.id.llcDays)
            // Cleared first so that repeated callbacks rebuild the characters instead of appending
            // to them.
            llcDays.removeAllViews()
            when (dayType) {
                0 -> {
                    // Each character becomes two overlaid views sharing text, size and typeface: a
                    // coloured fill and a StrokeTextView whose own text colour is transparent.
                    for (aDay in 0 until dayText.length) {
                        val dayChar = dayText[aDay]
                        val view = context.layoutInflater.inflate(R.layout.layout_text_with_border, null)
                        val tvColor: AppCompatTextView = view.findViewById(R.id.tvColor)
                        val stcvBorder: StrokeTextView = view.findViewById(R.id.stvBorder)
                        tvColor.text = dayChar.toString()
                        tvColor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                        tvColor.typeface = FontManager.hyQiHeiX65Typeface
                        tvColor.setTextColor(color)
                        stcvBorder.text = dayChar.toString()
                        stcvBorder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                        stcvBorder.typeface = FontManager.hyQiHeiX65Typeface
                        stcvBorder.setTextColor(Color.TRANSPARENT)
                        llcDays.addView(view, LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT))
                    }
                    //距离顶部  3dp
                    val linearLayoutCompat = llcDays.layoutParams as ConstraintLayout.LayoutParams
                    // The cast requires llcDays to be laid out inside a ConstraintLayout.
                    linearLayoutCompat.topMargin = CommonUtils.DensityUtil.dpToPx(llcDays.context, 3f)
                    llcDays.layoutParams = linearLayoutCompat
                }
                1 -> {
                    //两个分开写，数字字体大一些
                    var day = 0
                    for (aDay in 0 until dayText.length) {
                        val dayChar = dayText[aDay]
                        //两个分开显示
                        if (day++ == dayText.length - 1) {
                            val view = context.layoutInflater.inflate(R.layout.layout_text_with_border_small, null)
                            val tvColor: AppCompatTextView = view.findViewById(R.id.tvColor)
                            val stcvBorder: StrokeTextView = view.findViewById(R.id.stvBorder)
                            tvColor.text = dayChar.toString()
                            tvColor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                            tvColor.typeface = FontManager.hyQiHeiX65Typeface
                            tvColor.setTextColor(color)
                            stcvBorder.text = dayChar.toString()
                            stcvBorder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                            stcvBorder.typeface = FontManager.hyQiHeiX65Typeface
                            stcvBorder.setTextColor(Color.TRANSPARENT)
                            val layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
                            //底部对齐 3dp
                            layoutParams.bottomMargin = CommonUtils.DensityUtil.dpToPx(view.context, 3f)
                            llcDays.addView(view, layoutParams)
                        } else {
                            val view = context.layoutInflater.inflate(R.layout.layout_text_with_border, null)
                            val tvColor: AppCompatTextView = view.findViewById(R.id.tvColor)
                            val stcvBorder: StrokeTextView = view.findViewById(R.id.stvBorder)

                            tvColor.text = dayChar.toString()
                            tvColor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                            tvColor.typeface = FontManager.numberTypeface
                            tvColor.setTextColor(color)
                            stcvBorder.text = dayChar.toString()
                            stcvBorder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
                            stcvBorder.typeface = FontManager.numberTypeface
                            stcvBorder.setTextColor(Color.TRANSPARENT)
                            llcDays.addView(view, LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT))
                        }
                    }
                    val linearLayoutCompat = llcDays.layoutParams as ConstraintLayout.LayoutParams
                    // The larger digits take an 8dp top margin, while the other two modes use 3dp.
                    linearLayoutCompat.topMargin = CommonUtils.DensityUtil.dpToPx(llcDays.context, 8f)
                    llcDays.layoutParams = linearLayoutCompat
                }
                2 -> {
                    // Fallback text is drawn entirely in the small 10dp layout.
                    for (aDay in 0 until dayText.length) {
                        val dayChar = dayText[aDay]
                        val view = context.layoutInflater.inflate(R.layout.layout_text_with_border_small, null)
                        val tvColor: AppCompatTextView = view.findViewById(R.id.tvColor)
                        val stcvBorder: StrokeTextView = view.findViewById(R.id.stvBorder)
                        tvColor.text = dayChar.toString()
                        tvColor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                        tvColor.typeface = FontManager.hyQiHeiX65Typeface
                        tvColor.setTextColor(color)
                        stcvBorder.text = dayChar.toString()
                        stcvBorder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                        stcvBorder.typeface = FontManager.hyQiHeiX65Typeface

                        stcvBorder.setTextColor(Color.TRANSPARENT)

                        llcDays.addView(view, LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT))
                    }
                    val linearLayoutCompat = llcDays.layoutParams as ConstraintLayout.LayoutParams
                    linearLayoutCompat.topMargin = CommonUtils.DensityUtil.dpToPx(llcDays.context, 3f)
                    llcDays.layoutParams = linearLayoutCompat
                }
            }

            // The tag shows the colour-dependent label above the target date, re-parsed from
            // dateTime and formatted for display.
            val dateV = CommonUtils.DateUtils2.formatDisplayDate(CommonUtils.DateUtils2.parseDate(dateTime))
            contentView!!.findViewById<AppCompatTextView>(R.id.tv_date_time_tag).text = "$dateText\n$dateV"
        }
        // Positioning and visibility change only under a RelativeLayout parent; under any other
        // parent the view keeps its previous visibility, GONE at first.
        if (contentView!!.layoutParams is RelativeLayout.LayoutParams) {
            val layoutParams = contentView!!.layoutParams as RelativeLayout.LayoutParams
            LogoLayoutRules.clearRules(layoutParams)
            if (isOpen && !TextUtils.equals(dateTime, UiUtils.getString(R.string.content_hidden))) {
                // Old rules are cleared first, then the right-top gravity is remapped for the
                // current rotation before the same angle is applied to the RotateLayout.
                LogoLayoutRules.addRules(
                        layoutParams,
                        LogoLayoutRules.wrapIndex(IWatermarkNames.LogoOutGravity.RIGHT_TOP.gravity, rotate)
                )
                (contentView!! as RotateLayout).setAngle(rotate)
                contentView!!.visibility = View.VISIBLE
            } else {
                contentView!!.visibility = View.GONE
            }
            contentView!!.requestLayout()
        }
    }

    /**
     * Content without a base_id changes nothing. A hidden timer always gets the hidden marker. A
     * visible one keeps its time only when an item with id 230 is switched on, and a null items
     * list leaves dateTime untouched.
     */
    private fun updateContentVisibility(v: WatermarkContent) {
        // 从 base_id 拿到是否隐藏
        v.base_id?.let {
            // 更新隐藏标志以及UI 显隐
            val visibility = store.isTimerVisible(it)
            viewModel?.state?.updateVisibility(it, visibility)
            // 时间隐藏
            if (visibility) {
                var isShowTime = false
                v.items?.also {
                    it.forEach {
                        if (it.id == 230 && it.isSwitchStatus) {
                            isShowTime = true
                        }
                    }
                    if (!isShowTime) {
                        viewModel?.state?.dateTime?.set(UiUtils.getString(R.string.content_hidden))
                    }
                }
            } else {
                viewModel?.state?.dateTime?.set(UiUtils.getString(R.string.content_hidden))
            }
        }
    }

    /**
     * Supplies the layout inflated as this widget's content view.
     */
    override fun getWidgetConfig(): WidgetLayoutConfig {
        val layoutConfig = WidgetLayoutConfig(0)
        layoutConfig.layoutId = R.layout.layout_timer
        return layoutConfig
    }

    /**
     * Exposes the content store class to callers.
     */
    fun getStoreClass() = TimerContentStore::class.java

    /**
     * Tells BaseWidget which view model class to create for viewModel.
     */
    override fun getViewModelClass() = TimerViewModel::class.java
}
