/*
 * Shows a transparent dialog that slides in from the bottom with a month calendar, limited to the
 * range from 1970-01-01 through today. It shares state with other screens through the
 * activity-scoped WorkGroupViewModel: selectedDate, calendarMarks, dateTimestamps and
 * calendarResponse. Tapping a day writes it into selectedDate and dismisses the dialog. The
 * hide-no-record button asks loadGroupCalendar for the shown month, unless that month was fetched
 * within the last 10 seconds. The response observer then greys out every day with no record and
 * pushes the marks back to the CalendarView. Each tap is logged as workgroup_calendar_page_click
 * using one shared eventParams builder.
 */
package com.calvelin.xcamera.ui.workspace

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.TransitionDialogFragment
import xhey.com.common.utils.CommonUtils
import java.text.SimpleDateFormat
import java.util.Calendar

class QuickLocationDayFragment : TransitionDialogFragment() {

    /**
     * Today's date with a 1-based month, the form the calendar library uses. It is set only in
     * initTodayCalendar and serves as the upper bound of the range.
     */
    private lateinit var todayCalendar: com.haibin.calendarview.Calendar

    // 1. ViewModel per-Activity单例
    val viewModel: WorkGroupViewModel by lazy {
        ViewModelProvider(requireActivity()).get(WorkGroupViewModel::class.java)
    }

    /**
     * The last value received from selectedDate. Because it is lateinit, reading it before the
     * selectedDate observer first fires throws an exception.
     */
    private lateinit var lastCalendar: Calendar

    /**
     * On the first selectedDate emission the calendar scrolls to that date. skipNextSelect then
     * makes the next onCalendarSelect call return without logging or dismissing.
     */
    private var firstLoad: Boolean = true
    private var skipNextSelect: Boolean = false
    /**
     * These track the month currently shown, which the hide-no-record button reads. onMonthChange
     * builds the key as year, dash and a two-digit month.
     */
    private var currentYearMonth: String = ""
    private var currentYear: Int = 0
    private var currentMonth: Int = 0
    /**
     * A snapshot of the shown month, taken when a request starts, so the response fills that month
     * even if the user has paged away since.
     */
    private var selectedMonth: Int = 0
    private var selectedYear: Int = 0

    /**
     * Keys stay in this builder across events, so a chooseDate added by a day tap is still present
     * in later month-button logs.
     */
    private var eventParams: JsonHelper.JsonBuilder = JsonHelper.JsonBuilder()

    /**
     * The month key whose fetch time the response handler records in dateTimestamps. While it is
     * empty, no timestamp is written.
     */
    private var refreshKey: String = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 1. 不让 Dialog 把背景改成黑色，保持透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 2. 使用自定义的 transition 动画 style
        transitionStyle = R.style.DialogTransitionFromBottom
        applyTransitionStyle(transitionStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quick_location_one_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // groupID is added once and is carried by every event logged from this dialog.
        eventParams.put("groupID", WorkGroupManager.getInstance().groupId)

        // This call needs the inflated view for its range call, so it must run here and not
        // earlier.
        initTodayCalendar()
        val calendarView = requireView().findViewById<CalendarView>(R.id.quickCalendarView)
        // Shows the marks already stored in the ViewModel, so months loaded earlier appear grey
        // again when the dialog reopens.
        calendarView.setSchemeDate(viewModel.calendarMarks.value)
        // 2. 上一月、下一月按钮处理
        requireView().findViewById<AppCompatImageView>(R.id.aiv_pre_monthly)
            .setOnClickListener {
                requireView().findViewById<CalendarView>(R.id.quickCalendarView).scrollToPre()
                eventParams.put("clickItem", "previousMonth")
                ServiceLocator.getInstance(LogService::class.java)
                    .logEvent("workgroup_calendar_page_click", eventParams.getJson())
            }
        requireView().findViewById<AppCompatImageView>(R.id.aiv_next_monthly)
            .setOnClickListener {
                requireView().findViewById<CalendarView>(R.id.quickCalendarView).scrollToNext()
                eventParams.put("clickItem", "nextMonth")
                ServiceLocator.getInstance(LogService::class.java)
                    .logEvent("workgroup_calendar_page_click", eventParams.getJson())
            }
        requireView().findViewById<View>(R.id.vClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.llHideNoRecordDay)
            .setOnClickListener {
                val loading = requireView().findViewById<ProgressBar>(R.id.quickLoading)
                // Taps are ignored while the spinner shows, so a second request cannot start
                // before the first response arrives.
                if (loading.visibility == View.VISIBLE) return@setOnClickListener
                if (viewModel.dateTimestamps.value?.containsKey(currentYearMonth)!!) {
                    val now = System.currentTimeMillis()
                    val lastUpdate = viewModel.dateTimestamps.value?.get(currentYearMonth)!!
                    // If the month was fetched 12000 ms ago, 12000 > 10000 and it is reloaded. If
                    // it was fetched 5000 ms ago, control falls through to the else branch below.
                    if (now - lastUpdate > 10000) {
                        loading.visibility = View.VISIBLE
                        // The response handler fills the days of selectedYear and selectedMonth and
                        // stamps refreshKey, so these are captured here before the request starts.
                        selectedMonth = currentMonth
                        selectedYear = currentYear
                        refreshKey = currentYearMonth
                        viewModel.loadGroupCalendar(currentYearMonth)
                        eventParams.put("clickItem", "hideNoPhotoDay")
                        ServiceLocator.getInstance(LogService::class.java)
                            .logEvent("workgroup_calendar_page_click", eventParams.getJson())
                        // Returning here skips the lower block, which would otherwise log the
                        // click a second time.
                        return@setOnClickListener
                    }
                }
                // A month with no timestamp has never been loaded, so it is requested. A recently
                // loaded month only shows the spinner for 200 ms, since its marks are already in
                // place.
                if (!viewModel.dateTimestamps.value?.containsKey(currentYearMonth)!!) {
                    loading.visibility = View.VISIBLE
                    selectedMonth = currentMonth
                    selectedYear = currentYear
                    refreshKey = currentYearMonth
                    viewModel.loadGroupCalendar(currentYearMonth)
                } else {
                    loading.visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(R.id.quickLoading).postDelayed({
                        val quickLoading = loading
                        quickLoading.visibility = View.GONE
                    }, 200)
                }
                // This logging serves both the first-load path and the recent-cache path.
                eventParams.put("clickItem", "hideNoPhotoDay")
                ServiceLocator.getInstance(LogService::class.java)
                    .logEvent("workgroup_calendar_page_click", eventParams.getJson())
            }

        // 2. 订阅月历加载结果
        viewModel.calendarResponse.observe(viewLifecycleOwner) { resp ->
            val loading = requireView().findViewById<ProgressBar>(R.id.quickLoading)
            // The spinner is hidden on every response, whether it succeeded or failed.
            loading.visibility = View.GONE

            // A non-null result from errorResponse means the request failed. In that case the
            // marks stay exactly as they were.
            val isError = NetworkStatusUtil.errorResponse(requireActivity(), resp) != null
            if (!isError) {
                if (!TextUtils.isEmpty(refreshKey)) {
                    // The timestamp written here is what the 10-second check in the button handler
                    // compares against.
                    viewModel.dateTimestamps.value?.set(refreshKey, System.currentTimeMillis())
                }

                // First pass: every day of the month is marked grey with the scheme "none".
                // Entries are keyed by calendar.toString(), the same key the select listener uses
                // to tell grey days from black ones.
                val daysInMonth = CommonUtils.DateUtils2.getDaysOfMonth(selectedYear, selectedMonth)
                for (day in 1..daysInMonth) {
                    val dateStr = "$selectedYear-${padTwoDigits(selectedMonth)}-${padTwoDigits(day)}"
                    val date = parseDate(dateStr)

                    val year = date.get(Calendar.YEAR)
                    val month = date.get(Calendar.MONTH) + 1
                    val dayOfMonth = date.get(Calendar.DAY_OF_MONTH)
                    val schemeColor = resources.getColor(R.color.color_e0e2eb)
                    val scheme = "none"

                    val calendar =
                        buildSchemeCalendar(year, month, dayOfMonth, schemeColor, scheme)
                    viewModel.calendarMarks.value?.put(calendar.toString(), calendar)
                }
                // If dates is null, only the first pass applies, and the whole month stays grey.
                val dates = resp.data.dates
                if (dates != null && dates.size >= 0) {
                    for (day in 1..daysInMonth) {
                        // The string must match the server's date strings exactly for contains to
                        // work. For example, month 3, day 5 becomes year-03-05.
                        val dateStr =
                            "$selectedYear-${padTwoDigits(selectedMonth)}-${padTwoDigits(day)}"
                        val date = parseDate(dateStr)

                        val year = date.get(Calendar.YEAR)
                        val month = date.get(Calendar.MONTH) + 1
                        val dayOfMonth = date.get(Calendar.DAY_OF_MONTH)
                        val schemeColor = resources.getColor(R.color.color_e0e2eb)
                        val scheme = "none"

                        val calendar =
                            buildSchemeCalendar(year, month, dayOfMonth, schemeColor, scheme)

                        // Days without records keep their mark. Days listed in dates lose it and
                        // show as normal days.
                        if (!dates.contains(dateStr)) {
                            viewModel.calendarMarks.value?.put(calendar.toString(), calendar)
                        } else {
                            if (viewModel.calendarMarks.value?.containsKey(calendar.toString())!!) {
                                // 移除已经存在的日期
                                viewModel.calendarMarks.value?.remove(calendar.toString())
                            }
                        }

                    }
                }
                val calendarView = requireView().findViewById<CalendarView>(R.id.quickCalendarView)
                // The updated map is pushed back to the view so the new marks are drawn.
                calendarView.setSchemeDate(viewModel.calendarMarks.value)
            }
        }
        // 3. 订阅选中日期变更
        viewModel.selectedDate.observe(viewLifecycleOwner) { cal ->
            // 3.1 更新 TextView
            lastCalendar = cal
            val tv = requireView().findViewById<AppCompatTextView>(R.id.atv_date_monthly)
            tv.text = "${cal[Calendar.YEAR]}年${cal[Calendar.MONTH] + 1}月"
            // Keeps the month key and numbers in step with the newly selected date, so the button
            // loads the right month.
            currentYearMonth = CommonUtils.DateUtils2.getY_m(cal.timeInMillis)
            currentYear = cal[Calendar.YEAR]
            currentMonth = cal[Calendar.MONTH] + 1

            // 3.2 首次打开时滚动到当天
            if (firstLoad) {
                val calendarLayout =
                    requireView().findViewById<CalendarLayout>(R.id.quickCalendarLayout)
                // The scroll is posted with a 100 ms delay on the layout's queue instead of
                // running inline.
                calendarLayout.postDelayed({
                    requireView().findViewById<CalendarView>(R.id.quickCalendarView)
                        .scrollToCalendar(
                            lastCalendar[Calendar.YEAR],
                            lastCalendar[Calendar.MONTH] + 1,
                            lastCalendar[Calendar.DAY_OF_MONTH]
                        )
                }, 100)
                firstLoad = false
                skipNextSelect = true
            }
        }

        // 4. 日期单点选中监听
        requireView().findViewById<CalendarView>(R.id.quickCalendarView)
            .setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                    if (skipNextSelect) {
                        skipNextSelect = false
                        return
                    }
                    // calendar is dereferenced with !!, so a null argument throws here.
                    if (calendar!!.isCurrentDay) {
                        eventParams.put("clickItem", "today")
                        eventParams.put(
                            "chooseDate",
                            "${calendar.year}-${calendar.month}-${calendar.day}"
                        )
                        ServiceLocator.getInstance(LogService::class.java)
                            .logEvent("workgroup_calendar_page_click", eventParams.getJson())
                    } else {
                        // A grey day is one that has an entry in calendarMarks, meaning it has no
                        // record.
                        if (viewModel.calendarMarks.value?.containsKey(calendar.toString())!!) {
                            eventParams.put("clickItem", "greyDay")
                        } else {
                            eventParams.put("clickItem", "blackDay")
                        }
                        eventParams.put(
                            "chooseDate",
                            "${calendar?.year}-${calendar?.month}-${calendar?.day}"
                        )
                        ServiceLocator.getInstance(LogService::class.java)
                            .logEvent("workgroup_calendar_page_click", eventParams.getJson())
                    }
                    // 点击的是当前已选中的日期：
                    if (calendar != null && lastCalendar[Calendar.YEAR] == calendar.year
                        && lastCalendar[Calendar.MONTH] + 1 == calendar.month
                        && lastCalendar[Calendar.DAY_OF_MONTH] == calendar.day
                    ) {
                        dismiss()
                    } else {
                        // 其它日期照常更新 quickLocationDay
                        val newCal = Calendar.getInstance().apply {
                            // The library's month is 1-based and java.util.Calendar's is 0-based,
                            // hence month - 1. The time-of-day fields come from getInstance().
                            calendar?.run { set(year, month - 1, day) }
                        }
                        viewModel.selectedDate.value = newCal
                    }
                    // Every tap that gets this far closes the dialog.
                    dismiss()
                }

                // Days after today fall outside the range set in initTodayCalendar and arrive
                // here, where they are ignored.
                override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
                    // 超出范围的日期不处理
                }
            })

        requireView().findViewById<CalendarView>(R.id.quickCalendarView)
            .setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
                // Called when the user swipes or uses the arrow buttons. month is 1-based, so July
                // gives the key suffix 07.
                override fun onMonthChange(year: Int, month: Int) {
                    val tv = requireView().findViewById<AppCompatTextView>(R.id.atv_date_monthly)
                    tv.text = "${year}年${month}月"
                    currentYearMonth = "$year-${padTwoDigits(month)}"
                    currentYear = year
                    currentMonth = month
                }
            })

    }

    // 自定义解析日期的函数
    private fun parseDate(dateStr: String): Calendar {
        // A new format is created on each call. Parsing uses the default time zone and locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat.parse(dateStr)
        return calendar
    }

    private fun buildSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        scheme: String
    ): com.haibin.calendarview.Calendar {
        // Only the date, colour and scheme text are set. The map key comes from this object's
        // toString().
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day

        calendar.schemeColor = color
        calendar.scheme = scheme

        return calendar
    }

    // 补零函数
    private fun padTwoDigits(number: Int): String {
        // 7 becomes "07", and 12 stays "12".
        return if (number < 10) "0$number" else number.toString()
    }

    private fun initTodayCalendar() {
        val today = Calendar.getInstance()
        todayCalendar = com.haibin.calendarview.Calendar()
        todayCalendar.year = today[Calendar.YEAR]
        todayCalendar.month = today[Calendar.MONTH] + 1
        todayCalendar.day = today[Calendar.DAY_OF_MONTH]
        requireView().findViewById<CalendarView>(R.id.quickCalendarView)
            .setRange(1970, 1, 1, todayCalendar.year, todayCalendar.month, todayCalendar.day)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
