/*
 * Shows a month calendar limited to the last 90 days and, for the selected day, its photo count,
 * first and last photo times, working duration, weather and a map of photo points, plus month
 * totals and a per-day chart. Taps and month changes on the calendar view call the view model
 * (select, loadMonth), and the activity renders the results by observing its selectedDate,
 * dayStats and monthStats LiveData. The flag needsMonthSwitch is set by the today button and read
 * and cleared once by the next month change. A timer rotates the tip rows in ll_more every 3
 * seconds. Sharing first asks for storage permission and may copy the map into an image before
 * taking the screenshot.
 */
package com.calvelin.xcamera.ui.calendar

import com.calvelin.xcamera.util.showToast
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.data.prefs.PrefsStore
import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.haibin.calendarview.CalendarView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tbruyelle.rxpermissions2.Permission
import com.calvelin.android.framework.extension.attachNoOp
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.util.Xlog
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.calendar.CalendarAlbumActivity
import com.calvelin.xcamera.calendar.CalendarStats
import com.calvelin.xcamera.data.model.bean.WeatherInfo
import com.calvelin.xcamera.data.model.bean.calendar.CalendarModel
import com.calvelin.xcamera.ui.webview.WebLauncher
import com.calvelin.xcamera.ui.widget.drawable.RoundedBackgroundDrawable
import com.calvelin.xcamera.uicompat.AdaptEnabled
import com.calvelin.xcamera.uikit.AttributeConstant
import com.calvelin.xcamera.uikit.DateSelectorTitle
import com.calvelin.xcamera.uikit.IconTintUtils
import com.calvelin.xcamera.util.ContactUtil
import com.calvelin.xcamera.util.PermissionUtil
import com.calvelin.xcamera.util.FontManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import android.app.Activity
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.ui.widget.RoundedCornerFrameLayout
import com.calvelin.xcamera.uikit.nav.NavigationBarRich

// Views that the synthetic import named, looked up by id.
private val Activity.calendarView: CalendarView get() = findViewById(R.id.calendarView)
/**
 * Each getter calls findViewById again on every access, so nothing is cached between uses.
 */
private val Activity.ll_more: LinearLayout get() = findViewById(R.id.ll_more)
private val Activity.nav_calendar: NavigationBarRich get() = findViewById(R.id.nav_calendar)
private val Activity.rv_chart: RecyclerView get() = findViewById(R.id.rv_chart)
private val Activity.tv_alert: TextView get() = findViewById(R.id.tv_alert)
private val Activity.tv_weather: TextView get() = findViewById(R.id.tv_weather)
private val Activity.date_title: DateSelectorTitle get() = findViewById(R.id.date_title)
private val Activity.tv_temperature: TextView get() = findViewById(R.id.tv_temperature)
private val Activity.tv_start_time: TextView get() = findViewById(R.id.tv_start_time)
private val Activity.tv_end_time: TextView get() = findViewById(R.id.tv_end_time)
private val Activity.tv_duration: TextView get() = findViewById(R.id.tv_duration)
private val Activity.cl_month_data: ConstraintLayout get() = findViewById(R.id.cl_month_data)
private val Activity.view_weather_card: View get() = findViewById(R.id.view_weather_card)
private val Activity.tv_no_map: TextView get() = findViewById(R.id.tv_no_map)
private val Activity.tmpMapImage: ImageView get() = findViewById(R.id.tmpMapImage)
private val Activity.tv_duration2: TextView get() = findViewById(R.id.tv_duration2)
private val Activity.tv_city: TextView get() = findViewById(R.id.tv_city)
private val Activity.iv_weather: ImageView get() = findViewById(R.id.iv_weather)
private val Activity.fl_map_card: RoundedCornerFrameLayout get() = findViewById(R.id.fl_map_card)
private val Activity.tv_photo_number_day: TextView get() = findViewById(R.id.tv_photo_number_day)
private val Activity.tv_photo_days: TextView get() = findViewById(R.id.tv_photo_days)
private val Activity.tv_photo_number_month: TextView get() = findViewById(R.id.tv_photo_number_month)
private val Activity.tv_customer_service: TextView get() = findViewById(R.id.tv_customer_service)
private val Activity.view_more_card: View get() = findViewById(R.id.view_more_card)
private val Activity.tv_photo_num_day_title: TextView get() = findViewById(R.id.tv_photo_num_day_title)
private val Activity.tv_no_start_photo: TextView get() = findViewById(R.id.tv_no_start_photo)
private val Activity.tv_no_end_photo: TextView get() = findViewById(R.id.tv_no_end_photo)
private val Activity.tv_no_weather: TextView get() = findViewById(R.id.tv_no_weather)
private val Activity.view_photo_time_card: View get() = findViewById(R.id.view_photo_time_card)
private val Activity.view_photo_num_card: View get() = findViewById(R.id.view_photo_num_card)
private val Activity.iv_question_mark: ImageView get() = findViewById(R.id.iv_question_mark)
private val Activity.tv_chart_title: TextView get() = findViewById(R.id.tv_chart_title)
private val Activity.tv_day: TextView get() = findViewById(R.id.tv_day)
private val Activity.screenshotPartOne: View get() = findViewById(R.id.screenshotPartOne)

/**
 * The activity is its own click listener, and onClick tells the cards apart by view identity.
 */
class PhotoCalendarActivity : BaseActivity(), View.OnClickListener, AdaptEnabled {
    // Used as the log tag here and, through activity.tag, in CalendarSelectListener.
    val tag = "PhotoCalendarActivity"

    // Lazy, so the provider is first asked for the view model inside onCreate.
    private val viewModel by lazy { ViewModelProvider(this).get(PhotoCalendarViewModel::class.java) }
    // Set by onTodayClicked when the selected day is in a different month from today. The next
    // onMonthChanged reads it and resets it. While it is true, loadMonth gets the flag,
    // month-direction tracking is skipped and no scroll to a photo day is done.
    private var needsMonthSwitch = false

    // These rows are added to ll_more in this order, and the tip rotation cycles through them.
    private val tips = listOf("设置考勤规则，统计考勤数据 ›", "创建团队，自动同步照片共享 ›", "拜访客户，新增客户管理 ›")
    // Created eagerly with the "simple" argument and put into fl_map in onCreate. Its points
    // follow dayStats, and its bitmap is used when sharing.
    private val mapSummaryFragment: MapSummaryFragment = MapSummaryFragment().apply { arguments = Bundle().apply { putBoolean("simple", true) } }

    // Created on the first tap on the map card that has a route to show, then added over
    // fl_container.
    private val mapFragment: PhotoRouteFragment by lazy { PhotoRouteFragment() }


    // Holds the month's days that have photos. scrollToDay finds the selected day in its items
    // with indexOf, so it depends on DayStats equality.
    private val chartAdapter = ChartAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_calendar)
        // Gives the map card an 8dp corner radius and a 1dp border in the medium border colour.
        fl_map_card.setCorners(UiUtils.dpToPx(8f).toFloat(), UiUtils.dpToPx(1f).toFloat(),resources.getColor(R.color.border_medium))
        // Uses replace rather than add, so fl_map holds one map fragment under the tag photoMap.
        supportFragmentManager.beginTransaction().replace(R.id.fl_map, mapSummaryFragment, "photoMap").commit()
        date_title.setMode(DateSelectorTitle.modeMonth)

        // Takes the date 90 days before now into the calendar library's type. Calendar.MONTH in
        // java.util is 0-based and the library's month is 1-based, so a java value of 2 becomes
        // month 3.
        val earliestTime = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -90) }.let {
            com.haibin.calendarview.Calendar().apply {
                year = it.get(Calendar.YEAR)
                month = it.get(Calendar.MONTH) + 1
                day = it.get(Calendar.DAY_OF_MONTH)
            }
        }
        // The title's arrows can only move between the earliest allowed date and now.
        date_title.setDateRange(Date(earliestTime.timeInMillis), Date())

        // The arrows only scroll the calendar view. The month change that follows reaches
        // onMonthChanged, which sets the title's date.
        date_title.setOnDateChangeListener { action, _ ->
            when (action) {
                DateSelectorTitle.Action.PREVIOUS -> {
                    calendarView.scrollToPre(true)
                }

                DateSelectorTitle.Action.NEXT -> {
                    calendarView.scrollToNext(true)
                }

                else -> {}
            }
        }
        // The today button starts hidden. updateDateTitle shows it whenever the selected day is
        // not today.
        nav_calendar.setAction1Visible(View.INVISIBLE)
        nav_calendar.setLeftActionListener(this::onBackClicked)
        nav_calendar.setActionClickListener(AttributeConstant.NavRichAction.ACTION1, this::onTodayClicked)
        nav_calendar.setActionClickListener(AttributeConstant.NavRichAction.ACTION2, this::onShareClicked)

        val today = viewModel.today()
        // The calendar's range runs from earliestTime to the view model's today, and the same
        // bounds drive the out-of-range callback.
        calendarView.setRange(
            earliestTime.year, earliestTime.month, earliestTime.day,
            today.year, today.month, today.day,
        )
        // The listener gets earliestTime so it can tell dates before the range from dates after
        // it.
        calendarView.setOnCalendarSelectListener(CalendarSelectListener(earliestTime, this))
        calendarView.setOnMonthChangeListener { year: Int, month: Int -> onMonthChanged(today, earliestTime, year, month) }

        // selectedDate updates the day title, dayStats fills the day cards, and monthStats fills
        // the month totals, the chart and the day marks.
        viewModel.selectedDate.observe(this) { updateDateTitle(it) }
        viewModel.dayStats.observe(this, ::onDayDataChanged)
        viewModel.monthStats.observe(this, ::onMonthDataChanged)

        // All numeric text fields use the number typeface.
        tv_photo_number_day.typeface = FontManager.numberTypeface
        tv_temperature.typeface = FontManager.numberTypeface
        tv_start_time.typeface = FontManager.numberTypeface
        tv_end_time.typeface = FontManager.numberTypeface
        tv_duration.typeface = FontManager.numberTypeface
        tv_photo_days.typeface = FontManager.numberTypeface
        tv_photo_number_month.typeface = FontManager.numberTypeface
        // The six cards share one ThrottledClickListener that wraps this activity, so their taps
        // end in onClick.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            view_weather_card,
            view_photo_time_card,
            view_photo_num_card,
            tv_customer_service,
            fl_map_card,
            view_more_card,
        )
        // Called after all listeners are registered, so any callbacks it triggers are handled.
        calendarView.scrollToCurrent()

        // Tints the question-mark icon with the medium icon colour.
        iv_question_mark.setImageDrawable(IconTintUtils.tint(resources.getDrawable(R.drawable.global_border_question), resources.getColor(R.color.icon_medium)))

        tv_customer_service.let {
            val content = "想要更多信息？在线客服"
            // Colours characters 7 to 10, the last four of the 11-character text, with the
            // highlight colour.
            val spannableString = SpannableString(content).also { it.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_highlight)), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
            it.text = spannableString
        }

        // The chart scrolls horizontally. scrollToDay measures its offsets along this axis.
        rv_chart.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_chart.adapter = chartAdapter

        // Draws a rounded outline in the error text colour behind the alert label.
        tv_alert.background = RoundedBackgroundDrawable(
            UiUtils.dpToPx(1f).toFloat(), UiUtils.dpToPx(2f).toFloat(), strokeColor = resources.getColor(R.color.text_error)
        )

        // Each tip row is 20dp tall, the same distance startTipScroll moves them, so one animation
        // shifts the list by exactly one row.
        tips.forEach { tip ->
            ll_more.addView(TextView(this).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(resources.getColor(R.color.text_strong))
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                text = tip
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(20f))
            })
        }
        // A mutable holder shared by startTipScroll and AttachStateListener. The listener can then
        // cancel whichever animator was started last.
        val valueAnimatorRef = Ref.ObjectRef<ValueAnimator?>()
        // The detach listener is registered only if ll_more is already attached to a window.
        ll_more.let { view ->
            if (ViewCompat.isAttachedToWindow(view)) {
                view.addOnAttachStateChangeListener(AttachStateListener(view, valueAnimatorRef))
            } else {
                valueAnimatorRef.element?.cancel()
            }
        }
        // Ticks at once and then every 3 seconds. Ticks are observed on the main thread because
        // each one starts a view animation.
        Observable.interval(0, 3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { startTipScroll(valueAnimatorRef, it) }.attachNoOp(this)
    }

    // Finishes the activity, then records the back event and the click.
    private fun onBackClicked(view: View) {
        finish()
        viewModel.track("back")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // If no date is selected, needsMonthSwitch keeps its previous value. If the selected day is
    // two months back, the flag becomes true, so the month change caused by scrollToCurrent is
    // loaded as a jump to today.
    private fun onTodayClicked(view: View) {
        val today = viewModel.today()
        val selectedDate = viewModel.selectedDate.value

        if (selectedDate != null) {
            val isDifferentMonth = selectedDate.year != today.year || selectedDate.month != today.month
            needsMonthSwitch = isDifferentMonth
        }

        calendarView.scrollToCurrent()
        nav_calendar.setAction1Visible(View.INVISIBLE)
        viewModel.track("backToday")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // Every permission result emitted by the request is passed to handleSharePermission.
    private fun onShareClicked(view: View) {
        PermissionUtil.getInstance().requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { permission -> handleSharePermission(permission) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // When granted and the map is shown, the map bitmap is fetched first and the share runs inside
    // its callback. Without a map, the share runs at once. Denial opens the settings page for that
    // permission. The share event is recorded as soon as permission is granted, before the bitmap
    // callback.
    private fun handleSharePermission(permission: Permission) {
        if (permission.granted) {
            if (tv_no_map.visibility != View.VISIBLE) {
                mapSummaryFragment.getMapBitmap(object : MapSummaryFragment.MapBitmapCallback {
                    override fun onMapBitmap(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            // The bitmap is shown in tmpMapImage only for the share call and is
                            // hidden right after. If the bitmap is null, the image view's
                            // visibility is left unchanged.
                            tmpMapImage.setImageBitmap(bitmap)
                            tmpMapImage.visibility = View.VISIBLE
                        }
                        ShareHelper().share(screenshotPartOne, cl_month_data, this@PhotoCalendarActivity)
                        tmpMapImage.visibility = View.GONE
                    }
                })
            } else {
                ShareHelper().share(screenshotPartOne, cl_month_data, this)
            }
            viewModel.track("share")
        } else {
            PermissionUtil.getInstance().openSettings(this, permission.name)
        }
    }

    // year and month come from the calendar library and are 1-based. The 10th of the month stands
    // in for the whole month when setting the title and comparing direction.
    private fun onMonthChanged(
        today: com.haibin.calendarview.Calendar,
        earliestTime: com.haibin.calendarview.Calendar,
        year: Int,
        month: Int,
    ) {
        val lastSelectedDate = viewModel.selectedDate.value
        val selectDate = Date(com.haibin.calendarview.Calendar().apply {
            this.year = year
            this.month = month
            this.day = 10
        }.timeInMillis)
        Xlog.i(tag, "on calendarView select $year-$month")

        date_title.setCurrentTime(selectDate)

        // The flag is read and cleared here, so only the first month change after the today button
        // sees it.
        val clickGoToday = needsMonthSwitch
        needsMonthSwitch = false
        // Checked before the load, using the previous month's stats. On the first month change
        // monthStats is still null, so no scroll to a photo day happens.
        val needScrollToAvailableDay = !clickGoToday && viewModel.monthStats.value != null

        // loadMonth runs inside the coroutine before the tracking and scrolling steps.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.loadMonth(year, month, clickGoToday)
            if (!clickGoToday) {
                lastSelectedDate?.let {
                    // If the old selection is before the 10th of the new month, the event is
                    // recorded as backwardMonth; otherwise it is recorded as forwardMonth.
                    if (it.timeInMillis < selectDate.time) {
                        viewModel.track("backwardMonth")
                    } else {
                        viewModel.track("forwardMonth")
                    }
                }
            }
            // The current month jumps to today. Other months scroll to their first day with stats,
            // or to day 1 if there are none.
            if (year == today.year && month == today.month) {
                calendarView.scrollToCurrent()
            } else if (needScrollToAvailableDay) {
                // Takes the first key in the map's iteration order. The keys are days of the
                // month.
                val firstDay = viewModel.monthStats.value?.dayStats?.keys?.firstOrNull() ?: 1
                // 不早于可查看的最早日期
                val targetDay = if (year == earliestTime.year && month == earliestTime.month && firstDay < earliestTime.day) {
                    earliestTime.day
                } else {
                    firstDay
                }
                calendarView.scrollToCalendar(year, month, targetDay)
            }
        }
    }

    private fun onDayDataChanged(dayStats: CalendarStats.DayStats) {
        updateDayStats(dayStats)
    }

    // Both the totals and the calendar's day marks are rebuilt from the same MonthStats.
    private fun onMonthDataChanged(monthStats: CalendarStats.MonthStats) {
        updateMonthStats(monthStats)
        addCalendarSchemes(monthStats)
    }

    // Each tick moves every tip row from 0 to -20dp over 500ms and stores the animator in the
    // shared ref. If it is cancelled, nothing resets the translation.
    private fun startTipScroll(valueAnimatorRef: Ref.ObjectRef<ValueAnimator?>, l: Long) {
        val animator = ValueAnimator.ofFloat(0f, UiUtils.dpToPx(-20f).toFloat())
        valueAnimatorRef.element = animator
        animator.addUpdateListener { updateTipTranslation(it) }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) = Unit

            override fun onAnimationEnd(p0: Animator) {
                if (ll_more != null) {
                    // 将第一条提示移到末尾，实现循环滚动
                    val head = ll_more.children.first()
                    ll_more.removeViewAt(0)
                    ll_more.addView(head)
                    // After the head row moves to the end, every row drops back to translation 0,
                    // so the next tip fills the visible slot without a jump.
                    ll_more.children.forEach { it.translationY = 0f }
                }
            }

            override fun onAnimationCancel(p0: Animator) = Unit
            override fun onAnimationRepeat(p0: Animator) = Unit
        })
        animator.setDuration(500).start()
    }

    // The same animated value is applied to every row, so the rows move as one block.
    private fun updateTipTranslation(animator: ValueAnimator) {
        ll_more?.let {
            val value = (animator.animatedValue as Float)
            it.children.forEach { child -> child.translationY = value }
        } ?: return
    }

    // On detach it unregisters itself and cancels the latest tip animator held in the shared ref.
    private class AttachStateListener(
        private val view: View,
        private val ref: Ref.ObjectRef<ValueAnimator?>,
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) {
            view.removeOnAttachStateChangeListener(this)
            ref.element?.cancel()
        }
    }


    // Opens the album for the selected day only when permission is granted. A denial does nothing
    // here, unlike sharing.
    private fun onPhotoStatsPermission(
        selectedDate: com.haibin.calendarview.Calendar,
        permission: Permission,
    ) {
        if (permission.granted) CalendarAlbumActivity.openForDate(selectedDate.timeInMillis)
    }

    // The whole month block is hidden when no day in the month has photos. The chart gets only the
    // days with photos, in the map's value order, and is fully rebound.
    private fun updateMonthStats(monthStats: CalendarStats.MonthStats) {
        if (monthStats.photoDays > 0) {
            cl_month_data.visibility = View.VISIBLE
            tv_photo_days.text = "${monthStats.photoDays}"
            tv_photo_number_month.text = "${monthStats.photoCount}"
            tv_chart_title.text = "${monthStats.year}年${monthStats.month}月每日拍摄次数"
            viewModel.monthStats.value?.let {
                // The month comes from the LiveData's current value. When this runs from its
                // observer, that is the same object as the argument.
                val month = it.month
                val days = monthStats.dayStats.values.map { d -> d }.filter { d -> d.photoCount > 0 }
                chartAdapter.setData(month, days)
                chartAdapter.notifyDataSetChanged()
            }
        } else {
            cl_month_data.visibility = View.GONE
        }
    }

    private fun updateDateTitle(calendar: com.haibin.calendarview.Calendar) {
        // Values 1 to 6 map to Monday through Saturday, and any other value, such as 0 or 7, shows
        // Sunday.
        val week = when (calendar.week) {
            1 -> "星期一"
            2 -> "星期二"
            3 -> "星期三"
            4 -> "星期四"
            5 -> "星期五"
            6 -> "星期六"
            else -> "星期日"
        }
        tv_day.text = "${calendar.month}月${calendar.day}日 $week"
        // The today button and the photo-count label both depend on whether the selected day is
        // today.
        if (calendar.isCurrentDay) {
            nav_calendar.setAction1Visible(View.INVISIBLE)
            tv_photo_num_day_title.text = "今日已拍摄 ›"
        } else {
            nav_calendar.setAction1Visible(View.VISIBLE)
            tv_photo_num_day_title.text = "该日拍摄 ›"
        }
    }

    private fun updateDayStats(dayStats: CalendarStats.DayStats) {
        tv_photo_number_day.text = "${dayStats.photoCount}"
        // duration holds hours at index 0 and minutes at index 1. Example: [2, 30] shows "2" and
        // then hours plus 30 minutes. [0, 45] shows 45 minutes. [0, 0] takes the first branch and
        // shows 0 hours.
        val durationHmParts = dayStats.duration
        if (durationHmParts[1] == 0) {
            tv_duration.text = "${durationHmParts[0]}"
            tv_duration2.text = "小时"
        } else if (durationHmParts[0] == 0) {
            tv_duration.text = "${durationHmParts[1]}"
            tv_duration2.text = "分钟"
        } else {
            tv_duration.text = "${durationHmParts[0]}"
            tv_duration2.text = "小时${durationHmParts[1]}分钟"
        }
        // Times are shown in hours without a leading zero, such as 8:05, using the default locale
        // and time zone.
        val simpleDateFormat = SimpleDateFormat("H:mm")
        // A start time needs at least one photo, and an end time needs at least two.
        if (dayStats.photoCount == 0) {
            tv_no_start_photo.visibility = View.VISIBLE
            tv_start_time.visibility = View.INVISIBLE
        } else {
            tv_no_start_photo.visibility = View.INVISIBLE
            tv_start_time.visibility = View.VISIBLE
            tv_start_time.text = simpleDateFormat.format(Date(dayStats.startTime))
        }
        if (dayStats.photoCount <= 1) {
            tv_no_end_photo.visibility = View.VISIBLE
            tv_end_time.visibility = View.INVISIBLE
        } else {
            tv_no_end_photo.visibility = View.INVISIBLE
            tv_end_time.visibility = View.VISIBLE
            tv_end_time.text = simpleDateFormat.format(Date(dayStats.endTime))
        }
        val locations = dayStats.points
        // Points are drawn only if at least one has both a non-zero latitude and a non-zero
        // longitude. Otherwise the map is cleared and the placeholder is shown, which also turns
        // off map tapping and bitmap capture when sharing.
        if (!locations.isNullOrEmpty() && locations.firstOrNull { it.latitude != 0.0 && it.longitude != 0.0 } != null) {
            mapSummaryFragment.showPoints(locations)

            tv_no_map.visibility = View.INVISIBLE
            updateWeatherCard(dayStats.weather, dayStats.city)
            scrollToDay(dayStats)
        } else {
            mapSummaryFragment.clearPoints()
            tv_no_map.visibility = View.VISIBLE
            updateWeatherCard(dayStats.weather, dayStats.city)
            scrollToDay(dayStats)
        }
    }

    // Scrolls the chart so the day's bar is centred. It does nothing until the chart has laid out
    // at least one row, and it assumes every bar is as wide as the first child.
    private fun scrollToDay(dayStats: CalendarStats.DayStats) {
        // 当天无拍摄记录时不滚动图表
        if (dayStats.photoCount == 0) return
        if (rv_chart.childCount > 0) {
            val itemView = rv_chart.getChildAt(0)
            val scrollToItem = chartAdapter.items.indexOf(dayStats)

            val leftPadding = (rv_chart.measuredWidth - itemView.measuredWidth) / 2

            val linearLayoutManager = rv_chart.layoutManager as LinearLayoutManager
            val firstVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            val firstView = linearLayoutManager.findViewByPosition(firstVisibleItemPos)!!

            // Current scroll offset, taken from the first fully visible item. Example: item width
            // 60 with item 2 at left 10 gives 2*60-10 = 110 px.
            val scrollHalfPoint = firstVisibleItemPos * itemView.measuredWidth - firstView.left

            // Example: chart width 300 gives leftPadding (300-60)/2 = 120. Centring item 5 then
            // needs 5*60-120-110 = 70 px to the right.
            val targetOffset = scrollToItem * itemView.measuredWidth - leftPadding - scrollHalfPoint

            rv_chart.smoothScrollBy(targetOffset, 0)
        }
    }

    // Adds one mark per day key. Each mark's obj carries a CalendarModel with the photo count and
    // the weather icon resource, or 0 when there is no weather or no icon.
    private fun addCalendarSchemes(monthStats: CalendarStats.MonthStats) {
        monthStats.dayStats.forEach { e ->
            calendarView.addSchemeDate(
                com.haibin.calendarview.Calendar().apply {
                    year = monthStats.year
                    month = monthStats.month
                    day = e.key
                    val model = CalendarModel(e.value.photoCount, e.value.weather?.let { WeatherIconMapper.iconResOf(it) } ?: 0)
                    val scheme = com.haibin.calendarview.Calendar.Scheme(0, "")
                    scheme.obj = model
                    addScheme(scheme)
                },
            )
        }
    }

    // With no weather, every weather view is hidden and a placeholder with its own background is
    // shown. Otherwise the city, temperature and weather line are shown, and the alert label
    // appears only when alertInfo is not empty.
    private fun updateWeatherCard(weatherBean: WeatherInfo?, city: String) {
        if (weatherBean == null) {
            tv_city.visibility = View.INVISIBLE
            tv_alert.visibility = View.INVISIBLE
            tv_temperature.visibility = View.INVISIBLE
            tv_weather.visibility = View.INVISIBLE
            iv_weather.visibility = View.INVISIBLE
            tv_no_weather.visibility = View.VISIBLE
            view_weather_card.setBackgroundResource(R.drawable.bg_no_weather_card)
        } else {
            view_weather_card.setBackgroundResource(R.drawable.bg_radius_8_ffffffff)
            tv_city.visibility = View.VISIBLE
            tv_no_weather.visibility = View.INVISIBLE
            // If no icon maps to the weather, iv_weather is hidden.
            WeatherIconMapper.iconResOf(weatherBean)?.let {
                iv_weather.visibility = View.VISIBLE
                iv_weather.setImageResource(it)
            } ?: run { iv_weather.visibility = View.INVISIBLE }
            tv_temperature.visibility = View.VISIBLE
            tv_city.text = "$city ›"
            // The temperature is followed by a degree sign and a variation selector.
            tv_temperature.text = "${weatherBean.temperature}\u00b0\ufe0f"
            tv_weather.visibility = View.VISIBLE
            val maxLine: Int
            if (!weatherBean.alertInfo.isNullOrEmpty()) {
                tv_weather.text = weatherBean.weather
                tv_alert.visibility = View.VISIBLE
                tv_alert.text = weatherBean.alertInfo
                // With an alert, the weather line gets fewer ems, one less per alert character. A
                // 2-character alert leaves 4, and at least 1 is always kept.
                maxLine = (6 - weatherBean.alertInfo.length).coerceAtLeast(1)
            } else {
                // Without an alert, the line adds wind direction and wind power after the weather
                // text.
                tv_weather.text = "${weatherBean.weather} ${weatherBean.winddirection}${weatherBean.windpower}" // 风向
                maxLine = 6
                tv_alert.visibility = View.GONE
            }
            // Limits the width of the weather line, measured in ems, to the value chosen above.
            tv_weather.maxEms = maxLine
        }
    }

    // Every branch, and any unmatched view, ends with the click tracking call below.
    override fun onClick(v: View) {
        when (v) {
            view_more_card -> {
                viewModel.track("more")
                // Opens a fixed page of more features in the in-app web view.
                WebLauncher.open(this, "https://h5.camera.example/moreFeatures?app-hide-actions=1")
            }

            tv_customer_service -> {
                viewModel.track("contactUs")
                ContactUtil.openCustomerService(this, "拍照日历")
            }

            view_photo_num_card -> {
                viewModel.track("photoStatistics")
                // Needs a selected date. Storage permission is requested before the album for that
                // day opens.
                viewModel.selectedDate.value?.let { selectedDate ->
                    PermissionUtil.getInstance().requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { permission -> onPhotoStatsPermission(selectedDate, permission) }.attachNoOp(this)
                }
            }

            view_photo_time_card -> {
                viewModel.track("workingHours")
                WorkingHoursDialog().show(supportFragmentManager, null)
            }

            view_weather_card -> {
                // Weather details open only for today, and only when weather exists. A past day
                // with weather gets a toast, and a day without weather only records an event.
                if (viewModel.selectedDate.value?.isCurrentDay == true && viewModel.dayStats.value?.weather != null) {
                    viewModel.track("todayWeather")
                    PrefsStore.getStringByKey(R.string.key_h5_weather_url)?.let { url ->
                        if (url.contains("http")) {
                            // Nothing opens if the stored URL has no "http" or the location is
                            // null. location[0] is used as latitude and location[1] as longitude.
                            // Example: a URL without "?" becomes url?lat=a&lng=b&coordSys=wgs84.
                            viewModel.location()?.let { location ->
                                val source = if (url.contains("?")) {
                                    "$url&lat=${location[0]}&lng=${location[1]}"
                                } else {
                                    "$url?lat=${location[0]}&lng=${location[1]}"
                                }

                                WebLauncher.open(this, "$source&coordSys=wgs84")
                            }
                        }
                    }
                } else if (viewModel.dayStats.value?.weather != null) {
                    showToast("暂无历史天气详情")
                    viewModel.track("historyWeather")
                } else {
                    viewModel.track("defaultWeather")
                }
            }

            fl_map_card -> {
                // Only a shown map opens the route view. It slides in over fl_container and goes
                // on the back stack, so Back removes it.
                if (tv_no_map.visibility != View.VISIBLE) {
                    viewModel.track("photoRoute")
                    supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_from_right, R.anim.slide_out_to_right, R.anim.slide_from_right, R.anim.slide_out_to_right).add(R.id.fl_container, mapFragment).addToBackStack(null).commit()
                } else {
                    viewModel.track("defaultPhotoRoute")
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Passes each selection to the view model. On a tap, it records the event from whatever
    // dayStats holds right after select returns.
    inner class CalendarSelectListener(
        private val earliestTime: com.haibin.calendarview.Calendar,
        private val activity: PhotoCalendarActivity,
    ) : CalendarView.OnCalendarSelectListener {
        override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
            if (calendar == null) return
            Xlog.i(activity.tag, "on calendarView select $calendar,isClick:$isClick")
            viewModel.select(calendar, isClick)
            if (isClick) {
                viewModel.dayStats.value?.let { dayStats ->
                    if (dayStats.photoCount > 0) {
                        viewModel.track("blackDate")
                    } else {
                        viewModel.track("greyDate")
                    }
                }
            }
        }

        /**
         * Dates before earliestTime show the 90-day limit toast. Any other out-of-range date,
         * meaning after today, only records futureDate.
         */
        override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
            if (calendar != null) {
                if (calendar.compareTo(earliestTime) < 0) {
                    activity?.showToast("仅可查看90天内数据")
                } else {
                    activity.viewModel.track("futureDate")
                }
            }
        }
    }

    // Returns whatever the base activity decides.
    override fun isAdaptEnabled(): Boolean = super.isAdaptEnabled()
}
