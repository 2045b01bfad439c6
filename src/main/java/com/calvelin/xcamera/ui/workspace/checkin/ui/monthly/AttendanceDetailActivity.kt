/*
 * Shows one person's attendance for a month as a colour-coded calendar, plus a detail panel for
 * the selected day with check-in rows, worked hours, photo count and a photo bar chart. onCreate
 * reads the group, user and date from the intent and requests that month's attendance. The
 * attendance observer colours each returned day and fills the panel for the selected day. The
 * select listener rebuilds the panel from the cached LiveData value. The month listener reloads
 * and logs navigation, and the recount observer splices a recalculated day into the cache and
 * republishes it so the attendance observer redraws.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.monthly

import com.calvelin.android.framework.ServiceLocator
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast
import androidx.core.util.Consumer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.haibin.calendarview.CalendarView
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkInfoActivity
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import com.calvelin.xcamera.ui.workspace.checkin.model.convertPhotoStatisticsList
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import android.app.Activity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.ui.widget.BarChart
import com.haibin.calendarview.CalendarLayout

// Views that the synthetic import named, looked up by id.
private val Activity.atvContactManagerRecount: AppCompatTextView get() = findViewById(R.id.atvContactManagerRecount)
/**
 * Like the getter above, each of these runs findViewById on every read rather than caching the
 * view, so none may be read before setContentView in onCreate.
 */
private val Activity.llRecalculateNoCheckinRecord: LinearLayout get() = findViewById(R.id.llRecalculateNoCheckinRecord)
private val Activity.calendarView: CalendarView get() = findViewById(R.id.calendarView)
private val Activity.llNoCheckinRecord: LinearLayout get() = findViewById(R.id.llNoCheckinRecord)
private val Activity.llRulesNoAttendance: LinearLayout get() = findViewById(R.id.llRulesNoAttendance)
private val Activity.atvNoCheckinRecord: AppCompatTextView get() = findViewById(R.id.atvNoCheckinRecord)
private val Activity.atvContactManager: AppCompatTextView get() = findViewById(R.id.atvContactManager)
private val Activity.llOverHalfYearMonthly: LinearLayout get() = findViewById(R.id.llOverHalfYearMonthly)
private val Activity.rlCheckinDetail: RelativeLayout get() = findViewById(R.id.rlCheckinDetail)
private val Activity.pbLoading: ProgressBar get() = findViewById(R.id.pbLoading)
private val Activity.rlDuration: RelativeLayout get() = findViewById(R.id.rlDuration)
private val Activity.llRecalculate: LinearLayout get() = findViewById(R.id.llRecalculate)
private val Activity.rules: TextView get() = findViewById(R.id.rules)
private val Activity.barChart: BarChart get() = findViewById(R.id.barChart)
private val Activity.atv_date_monthly: AppCompatTextView get() = findViewById(R.id.atv_date_monthly)
private val Activity.rvOnOffWork: RecyclerView get() = findViewById(R.id.rvOnOffWork)
private val Activity.atvDurationHour: AppCompatTextView get() = findViewById(R.id.atvDurationHour)
private val Activity.atvPhotoCount: AppCompatTextView get() = findViewById(R.id.atvPhotoCount)
private val Activity.rulesNoAttendance: TextView get() = findViewById(R.id.rulesNoAttendance)
private val Activity.viewDivider: View get() = findViewById(R.id.viewDivider)
private val Activity.tvPhotoStatisticsTitle: TextView get() = findViewById(R.id.tvPhotoStatisticsTitle)
private val Activity.atv_title_daily: AppCompatTextView get() = findViewById(R.id.atv_title_daily)
private val Activity.aiv_pre_monthly: AppCompatImageView get() = findViewById(R.id.aiv_pre_monthly)
private val Activity.aiv_next_monthly: AppCompatImageView get() = findViewById(R.id.aiv_next_monthly)
private val Activity.aiv_back_monthly: AppCompatImageView get() = findViewById(R.id.aiv_back_monthly)
private val Activity.atv_check_photo: AppCompatTextView get() = findViewById(R.id.atv_check_photo)
private val Activity.acbStatementMonthly: AppCompatButton get() = findViewById(R.id.acbStatementMonthly)
private val Activity.atvRefreshCheckin: AppCompatTextView get() = findViewById(R.id.atvRefreshCheckin)
private val Activity.atvRefreshCheckinNoRecord: AppCompatTextView get() = findViewById(R.id.atvRefreshCheckinNoRecord)
private val Activity.calendarLayout: CalendarLayout get() = findViewById(R.id.calendarLayout)

/**
 * Each visit to a calendar day re-evaluates the panel visibility from scratch, using the role,
 * future-date and out-of-range flags below. So the order in which those flags are updated before
 * the panels are drawn matters.
 */
class AttendanceDetailActivity : BaseActivity() {

    // Lazily created through ViewModelProvider, so the same view model instance survives
    // configuration changes for this activity.
    val viewModel: MonthlyAttendanceViewModel by lazy {
        ViewModelProvider(this).get(MonthlyAttendanceViewModel::class.java)
    }
    private lateinit var adapter: OnOffWorkAdapter
    // Handed to OnOffWorkAdapter in onCreate; the day's check-in rows are appended here before
    // notifyDataSetChanged is called.
    private var attendanceList = ArrayList<Attendance.CheckinItem>()
    // Filled from the response's users, also handed to the adapter; cleared on every attendance
    // response before refilling.
    private var userList = ArrayList<Attendance.User>()
    // Parsed from the intent's date extra; it fixes the first month loaded and the day scrolled to
    // at startup.
    private lateinit var selectedCalendar: Calendar
    // Set when the server answers status -50, which makes the select listener show the
    // out-of-range panel and stops the no-record fallback from appearing.
    private var overHalfYear = false
    // Day markers for the calendar, keyed by each marker calendar's string form; entries are
    // overwritten per day but never removed, so markers from earlier months stay in the map.
    private var statusMap = HashMap<String, com.haibin.calendarview.Calendar>()
    private val TAG = "AttendanceDetailActivity"
    // Shared analytics payload; keys such as groupID, isSelf, role, clickItem and calendarStatus
    // accumulate, and every track call sends all keys put so far.
    val data = JsonHelper.JsonBuilder()
    // Set by the month listener so the selection that follows a month change is not logged as a
    // day click.
    var isMonthChanged = false
    // True until the first selection, so the startup selection is not logged as a day click
    // either.
    var isInit = true
    private lateinit var userID: String
    private lateinit var groupId: String
    private lateinit var date: String
    // Server role code copied from each attendance response: 0 is mapped to member, 1 to
    // chiefManager, 2 to manager in the log payload.
    private var userRole = 0
    private var daysOfMonth = 0
    private var currentMonth = 0
    private var currentYear = 0
    // Recomputed on each selection; when true, the no-record panel hides both the contact and
    // recalculate actions.
    private var isFutureDate = false
    private lateinit var today: Calendar
    // False between a month request and its response; the select listener returns early while it
    // is false, after only asking for photo statistics.
    private var isDataLoaded = false
    // Day-of-month numbers of every item in the last response, used to detect that the selected
    // day has no record at all; it holds only day numbers, so it assumes the response covers one
    // month.
    private var noResponseDates = ArrayList<Int>()
    // Decided by the offWork status of the last bucket entry of the selected day; status 5 hides
    // the duration row.
    var isOffFree = false

    // Startup order: read intent extras, fix the month from the date extra, request that month,
    // then register observers and listeners, and finally post a scroll to the start day.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_detail)
        // A missing groupId extra falls back to the current work group from WorkGroupManager;
        // userId and date fall back to empty strings.
        groupId = intent.getStringExtra("groupId") ?: WorkGroupManager.getInstance().groupId
        userID = intent.getStringExtra("userId") ?: ""
        date = intent.getStringExtra("date") ?: ""
        // Whether the viewed person is the logged-in user; this gates the contact-manager actions
        // shown to members.
        val isSelf = userID == WorkGroupManager.getInstance().userId
        data.put("groupID", groupId)
        data.put("isSelf", isSelf)
        // Needs a date extra in yyyy-MM-dd form, because parseCalendar uses
        // SimpleDateFormat.parse, which throws when the text cannot be parsed.
        selectedCalendar = parseCalendar(date)
        currentMonth = selectedCalendar.get(Calendar.MONTH) + 1
        currentYear = selectedCalendar.get(Calendar.YEAR)
        today = Calendar.getInstance()
        // The parsed calendar sits at midnight, so a date equal to today is not in the future;
        // only later days are.
        isFutureDate = selectedCalendar > today
        calendarView.update()
        // Calendar.MONTH is zero-based, so 1 is added here and in the range strings below to get
        // the human month.
        atv_date_monthly.text = "${selectedCalendar.get(Calendar.YEAR)}\u5e74${selectedCalendar.get(Calendar.MONTH) + 1}\u6708"
        daysOfMonth = CommonUtils.DateUtils2.getDaysOfMonth(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH) + 1)
        // The range runs from day 01 to the month's last day, for example month 2 with 29 days
        // gives -02-01 to -02-29 after the year.
        val startDate = "${selectedCalendar.get(Calendar.YEAR)}-${padMonth(selectedCalendar.get(Calendar.MONTH) + 1)}-01"
        val endDate = "${selectedCalendar.get(Calendar.YEAR)}-${padMonth(selectedCalendar.get(Calendar.MONTH) + 1)}-$daysOfMonth"
        // The spinner shown next is hidden again by the attendance observer when the response
        // arrives.
        viewModel.loadAttendance(startDate, endDate, userID)
        pbLoading.visibility = View.VISIBLE
        rvOnOffWork.layoutManager = LinearLayoutManager(this)
        adapter = OnOffWorkAdapter(this, attendanceList, userList, date, 0, groupId)
        rvOnOffWork.adapter = adapter

        // Runs on every new attendance value, including the value republished by the recount
        // observer, and rebuilds the markers and the selected day's panel.
        viewModel.attendanceLiveData.observe(this, Observer { response ->
            pbLoading.visibility = View.GONE
            isDataLoaded = true
            // Status -50 bypasses the generic error handling so that it can reach the out-of-range
            // branch below; any other error response stops here.
            if (response.data.status != -50 && NetworkStatusUtil.errorResponse(this, response) != null) {
                return@Observer
            }
            // -50: the requested month is outside the range that can be queried
            if (response.data.status == -50) {
                llOverHalfYearMonthly.visibility = View.VISIBLE
                llNoCheckinRecord.visibility = View.GONE
                llRulesNoAttendance.visibility = View.GONE
                overHalfYear = true
                return@Observer
            }
            llOverHalfYearMonthly.visibility = View.GONE
            overHalfYear = false
            userRole = response.data.userRole
            val role = when (userRole) {
                0 -> "member"
                1 -> "chiefManager"
                2 -> "manager"
                else -> "unknown"
            }
            data.put("role", role)
            userList.clear()
            // The title takes the first user's name; an empty or null users list leaves the
            // previous title and an empty userList.
            response.data.users?.let { users ->
                if (users.isNotEmpty()) {
                    atv_title_daily.text = users[0].userName + "\u7684\u8003\u52e4\u660e\u7ec6"
                    userList.addAll(users)
                }
            }
            // Cleared before the loop, so it ends up listing exactly the days present in this
            // response.
            noResponseDates.clear()
            response.data.attendanceDatas?.let { attendanceDatas ->
                for (item in attendanceDatas) {
                    val calendar = parseCalendar(item.date)
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH) + 1
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    val color: Int
                    val text: String
                    // Marker colour and scheme text per day status: -1 uses color_eb5 with
                    // "abnomal", 0 uses primary_text_color with "nomal", and any other status is
                    // transparent with "none".
                    when (item.status) {
                        -1 -> {
                            color = resources.getColor(R.color.color_eb5)
                            text = "abnomal"
                        }
                        0 -> {
                            color = resources.getColor(R.color.primary_text_color)
                            text = "nomal"
                        }
                        else -> {
                            color = resources.getColor(R.color.transparent)
                            text = "none"
                        }
                    }
                    statusMap[getSchemeCalendar(year, month, day, color, text).toString()] =
                        getSchemeCalendar(year, month, day, color, text)
                    // The day is recorded whatever its status, so a day with status 1 or 2 still
                    // counts as having a record for the fallback check after the loop.
                    noResponseDates.add(day)
                    // Only the item whose date equals the calendar's selected day, formatted the
                    // same way, fills the detail panel; the other items only contribute markers.
                    if (item.date == CommonUtils.DateUtils2.formatDate(calendarView.selectedCalendar.timeInMillis)) {
                        // Each bucket entry overwrites the flag, so only the last entry's offWork
                        // status decides it.
                        item.bucket?.let { bucket ->
                            for (checkinItem in bucket) {
                                isOffFree = checkinItem.offWork.status == 5
                            }
                        }
                        if (isOffFree) {
                            rlDuration.visibility = View.GONE
                        } else {
                            rlDuration.visibility = View.VISIBLE
                        }
                        // Statuses 1 and 2 go to the no-record panel; every other status,
                        // including -1 and 0, shows the check-in detail.
                        if (item.status != 1 && item.status != 2) {
                            llRulesNoAttendance.visibility = View.GONE
                            llNoCheckinRecord.visibility = View.GONE
                            rlCheckinDetail.visibility = View.VISIBLE
                            // Looks up the rule chunk by ID; with no match the name is null and
                            // only the attendance type text is shown.
                            val ruleChunkName = response.data.ruleChunks
                                .filter { it.ruleChunkID == item.ruleChunkID }
                                .map { it.ruleChunkName }
                                .firstOrNull()
                            if (ruleChunkName != null && ruleChunkName.isNotEmpty()) {
                                rules.text = ruleChunkName + "\n" + item.attendanceTypeFmt
                            } else {
                                rules.text = "" + item.attendanceTypeFmt
                            }
                            val durationString = SpannableStringBuilder()
                            // workHoursStatus 0 shows the hours right away, for example workSecond
                            // 30600 / 3600 gives "8.5" followed by the unit text.
                            if (item.workHoursStatus == 0) {
                                durationString.append(String.format("%.1f", item.workSecond / 3600f) + "\u5c0f\u65f6")
                            } else {
                                // Otherwise any bucket entry with onWork or offWork status 4
                                // replaces the text with the fixed marker string that the next
                                // check compares against.
                                item.bucket?.let { bucket ->
                                    for (checkinItem in bucket) {
                                        if (checkinItem.onWork.status == 4 || checkinItem.offWork.status == 4) {
                                            durationString.clear()
                                            durationString.append("\u6838\u7b97\u4e2d")
                                        }
                                    }
                                }
                                // When no entry carried status 4, the hours are written instead
                                // and, for attendanceType 1, coloured color_eb5 across the whole
                                // string.
                                if (durationString.toString() != "\u6838\u7b97\u4e2d") {
                                    durationString.clear()
                                    durationString.append(String.format("%.1f", item.workSecond / 3600f) + "\u5c0f\u65f6")
                                    if (item.attendanceType == 1) {
                                        durationString.setSpan(
                                            ForegroundColorSpan(resources.getColor(R.color.color_eb5)),
                                            0,
                                            durationString.length,
                                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                        )
                                    }
                                }
                            }
                            atvDurationHour.text = durationString
                            atvPhotoCount.text = "${item.photoCount}\u5f20"
                            // The adapter is told the day's mode and date before its rows are
                            // replaced and refreshed.
                            adapter.mode = item.attendanceType
                            adapter.attendanceDay = item.date
                            adapter.checkinList.clear()
                            item.bucket?.let { attendanceList.addAll(it) }
                            adapter.notifyDataSetChanged()
                            // Members see the contact-manager action only on their own record; any
                            // other role sees the recalculate action instead.
                            if (userRole == 0) {
                                if (userID == WorkGroupManager.getInstance().userId) {
                                    atvContactManager.visibility = View.VISIBLE
                                } else {
                                    atvContactManager.visibility = View.GONE
                                }
                                llRecalculate.visibility = View.GONE
                            } else {
                                atvContactManager.visibility = View.GONE
                                llRecalculate.visibility = View.VISIBLE
                            }
                        } else {
                            // No-record panel: buttons depend on the role and the future-date
                            // flag, the same way as the fallback after the loop.
                            llNoCheckinRecord.visibility = View.VISIBLE
                            if (userRole == 0 && !isFutureDate) {
                                if (userID == WorkGroupManager.getInstance().userId) {
                                    atvContactManagerRecount.visibility = View.VISIBLE
                                } else {
                                    atvContactManagerRecount.visibility = View.GONE
                                }
                                llRecalculateNoCheckinRecord.visibility = View.GONE
                            } else if (!isFutureDate) {
                                atvContactManagerRecount.visibility = View.GONE
                                llRecalculateNoCheckinRecord.visibility = View.VISIBLE
                            } else {
                                atvContactManagerRecount.visibility = View.GONE
                                llRecalculateNoCheckinRecord.visibility = View.GONE
                                llRulesNoAttendance.visibility = View.GONE
                            }
                            rlCheckinDetail.visibility = View.GONE
                            llRulesNoAttendance.visibility = View.VISIBLE
                            // Reads the rule chunks from the LiveData's current value, which at
                            // this point is the response being handled.
                            viewModel.attendanceLiveData.value?.let { value ->
                                val ruleChunkName = value.data.ruleChunks
                                    .filter { it.ruleChunkID == item.ruleChunkID }
                                    .map { it.ruleChunkName }
                                    .firstOrNull()
                                rulesNoAttendance.text = (ruleChunkName ?: "") + "\n" + item.attendanceTypeFmt
                            }
                            // Status 2 and status 1 get different fixed label texts.
                            if (item.status == 2) {
                                atvNoCheckinRecord.text = "\u4f11\u606f\u65e5\n\u4e0d\u7edf\u8ba1\u8003\u52e4"
                            } else {
                                atvNoCheckinRecord.text = "\u672a\u51fa\u52e4"
                            }
                            // An empty rule chunk ID or type text hides the rules and both actions
                            // and switches to the no-record text.
                            if (item.ruleChunkID.isEmpty() || item.attendanceTypeFmt.isEmpty()) {
                                atvContactManagerRecount.visibility = View.GONE
                                llRecalculateNoCheckinRecord.visibility = View.GONE
                                llRulesNoAttendance.visibility = View.GONE
                                atvNoCheckinRecord.text = "\u65e0\u8003\u52e4\u8bb0\u5f55"
                            }
                        }
                    }
                }
            }
            // Markers are pushed to the calendar once, after all days have been processed.
            calendarView.setSchemeDate(statusMap)
            // Fallback for a selected day absent from the response: show the no-record panel with
            // buttons chosen by future date first, then role.
            if (!noResponseDates.contains(calendarView.selectedCalendar.day) && !overHalfYear) {
                llNoCheckinRecord.visibility = View.VISIBLE
                atvNoCheckinRecord.text = "\u65e0\u8003\u52e4\u8bb0\u5f55"
                if (isFutureDate) {
                    llNoCheckinRecord.visibility = View.VISIBLE
                    atvContactManagerRecount.visibility = View.GONE
                    llRecalculateNoCheckinRecord.visibility = View.GONE
                } else if (userRole == 0) {
                    if (userID == WorkGroupManager.getInstance().userId) {
                        atvContactManagerRecount.visibility = View.VISIBLE
                    } else {
                        atvContactManagerRecount.visibility = View.GONE
                    }
                    llRecalculateNoCheckinRecord.visibility = View.GONE
                } else {
                    atvContactManagerRecount.visibility = View.GONE
                    llRecalculateNoCheckinRecord.visibility = View.VISIBLE
                }
            }
        })

        // Day selection: update the label and future flag, log real clicks, reset the panels,
        // request photo statistics, then rebuild the panel from the cached month data.
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            // Called when the chosen day lies outside the calendar's allowed range; only a short
            // toast is shown.
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
                Toast.makeText(this@AttendanceDetailActivity, "\u8d85\u51fa\u8303\u56f4", Toast.LENGTH_SHORT).show()
            }

            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
                // The library calendar's month is already one-based here, unlike
                // java.util.Calendar.
                atv_date_monthly.text = "${calendar?.year}\u5e74${calendar?.month}\u6708"
                val instance = Calendar.getInstance()
                if (calendar != null) {
                    // Subtracting 1 converts back to java.util.Calendar's zero-based month; the
                    // time of day stays at the current time.
                    instance.set(calendar.year, calendar.month - 1, calendar.day)
                    // Because instance keeps the current time and is compared with a slightly
                    // later now, today counts as not in the future and only later days do.
                    isFutureDate = instance > Calendar.getInstance()
                }
                // Only a selection that is neither the first nor the one right after a month
                // change is logged, with the day's scheme text; the other case just clears both
                // flags.
                if (!isMonthChanged && !isInit) {
                    data.put("clickItem", "calendarDay")
                    data.put("calendarStatus", calendar?.scheme)
                    ServiceLocator.getInstance(LogService::class.java)
                        .track("workgroup_attendance_person_daily_detail_click", data.getJson())
                } else {
                    isMonthChanged = false
                    isInit = false
                }
                if (overHalfYear) {
                    llOverHalfYearMonthly.visibility = View.VISIBLE
                } else {
                    if (isFutureDate) {
                        pbLoading.visibility = View.GONE
                        llNoCheckinRecord.visibility = View.VISIBLE
                        atvContactManagerRecount.visibility = View.GONE
                        llRecalculateNoCheckinRecord.visibility = View.GONE
                        llRulesNoAttendance.visibility = View.GONE
                    } else {
                        llNoCheckinRecord.visibility = View.GONE
                        llRulesNoAttendance.visibility = View.GONE
                    }
                    llOverHalfYearMonthly.visibility = View.GONE
                }
                // The detail panel is hidden first and only shown again below if the selected day
                // has a check-in record.
                rlCheckinDetail.visibility = View.GONE
                // Photo statistics are requested for every selection, even before the month data
                // has loaded.
                if (calendar != null) {
                    viewModel.loadPhotoStatistics(userID, Date(calendar.timeInMillis))
                }
                // Before the month response arrives, the panel is left as just reset; the
                // attendance observer will fill it in when data comes.
                if (!isDataLoaded) {
                    return
                }
                // Same rules as the attendance observer, applied to the cached value, but a
                // missing rule chunk name here still gets the newline before the type text.
                viewModel.attendanceLiveData.value?.data?.attendanceDatas?.let { attendanceDatas ->
                    for (item in attendanceDatas) {
                        if (item.date == CommonUtils.DateUtils2.formatDate(calendarView.selectedCalendar.timeInMillis)) {
                            item.bucket?.let { bucket ->
                                for (checkinItem in bucket) {
                                    isOffFree = checkinItem.offWork.status == 5
                                }
                            }
                            if (isOffFree) {
                                rlDuration.visibility = View.GONE
                            } else {
                                rlDuration.visibility = View.VISIBLE
                            }
                            if (item.status != 1 && item.status != 2) {
                                llRulesNoAttendance.visibility = View.GONE
                                llNoCheckinRecord.visibility = View.GONE
                                rlCheckinDetail.visibility = View.VISIBLE
                                viewModel.attendanceLiveData.value?.let { value ->
                                    val ruleChunkName = value.data.ruleChunks
                                        .filter { it.ruleChunkID == item.ruleChunkID }
                                        .map { it.ruleChunkName }
                                        .firstOrNull()
                                    rules.text = (ruleChunkName ?: "") + "\n" + item.attendanceTypeFmt
                                }
                                val durationString = SpannableStringBuilder()
                                if (item.workHoursStatus == 0) {
                                    durationString.append(String.format("%.1f", item.workSecond / 3600f) + "\u5c0f\u65f6")
                                } else {
                                    item.bucket?.let { bucket ->
                                        for (checkinItem in bucket) {
                                            if (checkinItem.onWork.status == 4 || checkinItem.offWork.status == 4) {
                                                durationString.clear()
                                                durationString.append("\u6838\u7b97\u4e2d")
                                            }
                                        }
                                    }
                                    if (durationString.toString() != "\u6838\u7b97\u4e2d") {
                                        durationString.clear()
                                        durationString.append(String.format("%.1f", item.workSecond / 3600f) + "\u5c0f\u65f6")
                                        if (item.attendanceType == 1) {
                                            durationString.setSpan(
                                                ForegroundColorSpan(resources.getColor(R.color.color_eb5)),
                                                0,
                                                durationString.length,
                                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                                            )
                                        }
                                    }
                                }
                                atvDurationHour.text = durationString
                                atvPhotoCount.text = "${item.photoCount}\u5f20"
                                adapter.mode = item.attendanceType
                                adapter.attendanceDay = item.date
                                adapter.checkinList.clear()
                                item.bucket?.let { attendanceList.addAll(it) }
                                adapter.notifyDataSetChanged()
                                if (userRole == 0) {
                                    if (userID == WorkGroupManager.getInstance().userId) {
                                        atvContactManager.visibility = View.VISIBLE
                                    } else {
                                        atvContactManager.visibility = View.GONE
                                    }
                                    llRecalculate.visibility = View.GONE
                                } else {
                                    atvContactManager.visibility = View.GONE
                                    llRecalculate.visibility = View.VISIBLE
                                }
                            } else {
                                llNoCheckinRecord.visibility = View.VISIBLE
                                if (userRole == 0 && !isFutureDate) {
                                    if (userID == WorkGroupManager.getInstance().userId) {
                                        atvContactManagerRecount.visibility = View.VISIBLE
                                    } else {
                                        atvContactManagerRecount.visibility = View.GONE
                                    }
                                    llRecalculateNoCheckinRecord.visibility = View.GONE
                                } else if (!isFutureDate) {
                                    atvContactManagerRecount.visibility = View.GONE
                                    llRecalculateNoCheckinRecord.visibility = View.VISIBLE
                                } else {
                                    atvContactManagerRecount.visibility = View.GONE
                                    llRecalculateNoCheckinRecord.visibility = View.GONE
                                    llRulesNoAttendance.visibility = View.GONE
                                }
                                rlCheckinDetail.visibility = View.GONE
                                llRulesNoAttendance.visibility = View.VISIBLE
                                viewModel.attendanceLiveData.value?.let { value ->
                                    val ruleChunkName = value.data.ruleChunks
                                        .filter { it.ruleChunkID == item.ruleChunkID }
                                        .map { it.ruleChunkName }
                                        .firstOrNull()
                                    rulesNoAttendance.text = (ruleChunkName ?: "") + "\n" + item.attendanceTypeFmt
                                }
                                if (item.status == 2) {
                                    atvNoCheckinRecord.text = "\u4f11\u606f\u65e5\n\u4e0d\u7edf\u8ba1\u8003\u52e4"
                                } else {
                                    atvNoCheckinRecord.text = "\u672a\u51fa\u52e4"
                                }
                                if (item.ruleChunkID.isEmpty() || item.attendanceTypeFmt.isEmpty()) {
                                    atvContactManagerRecount.visibility = View.GONE
                                    llRecalculateNoCheckinRecord.visibility = View.GONE
                                    llRulesNoAttendance.visibility = View.GONE
                                    atvNoCheckinRecord.text = "\u65e0\u8003\u52e4\u8bb0\u5f55"
                                }
                            }
                        }
                    }
                }
                // Same absent-day fallback as after the attendance observer's loop.
                if (!noResponseDates.contains(calendarView.selectedCalendar.day) && !overHalfYear) {
                    llNoCheckinRecord.visibility = View.VISIBLE
                    atvNoCheckinRecord.text = "\u65e0\u8003\u52e4\u8bb0\u5f55"
                    if (isFutureDate) {
                        llNoCheckinRecord.visibility = View.VISIBLE
                        atvContactManagerRecount.visibility = View.GONE
                        llRecalculateNoCheckinRecord.visibility = View.GONE
                    } else if (userRole == 0) {
                        if (userID == WorkGroupManager.getInstance().userId) {
                            atvContactManagerRecount.visibility = View.VISIBLE
                        } else {
                            atvContactManagerRecount.visibility = View.GONE
                        }
                        llRecalculateNoCheckinRecord.visibility = View.GONE
                    } else {
                        atvContactManagerRecount.visibility = View.GONE
                        llRecalculateNoCheckinRecord.visibility = View.VISIBLE
                    }
                }
            }
        })

        // The library passes a one-based month; the whole new month is requested and the state
        // tied to the old month is reset until the response arrives.
        calendarView.setOnMonthChangeListener { year, month ->
            daysOfMonth = CommonUtils.DateUtils2.getDaysOfMonth(year, month)
            val monthStart = "$year-${padMonth(month)}-01"
            val monthEnd = "$year-${padMonth(month)}-$daysOfMonth"
            // The request goes out first; the panels, the spinner and the flags are reset right
            // after.
            viewModel.loadAttendance(monthStart, monthEnd, userID)
            llNoCheckinRecord.visibility = View.GONE
            llOverHalfYearMonthly.visibility = View.GONE
            pbLoading.visibility = View.VISIBLE
            noResponseDates.clear()
            overHalfYear = false
            // Makes the select listener skip panel rebuilding until the new month's response sets
            // it again.
            isDataLoaded = false
            // Year and month are compared with the last seen month to choose the event label. An
            // unchanged month logs nothing and leaves isMonthChanged unset.
            val order = (year * 12 + month).compareTo(currentYear * 12 + currentMonth)
            if (order != 0) {
                // Stores the new month so the next comparison is against it; for example going
                // from month 1 of year Y+1 to month 12 of year Y gives Y*12+12 < (Y+1)*12+1, so
                // previousMonth is logged.
                currentYear = year
                currentMonth = month
                isMonthChanged = true
                data.put("clickItem", if (order < 0) "previousMonth" else "nextMonth")
                ServiceLocator.getInstance(LogService::class.java)
                    .track("workgroup_attendance_person_daily_detail_click", data.getJson())
            }
        }
        // The arrows only scroll the calendar; the month listener above does the loading.
        aiv_pre_monthly.setOnClickListener {
            calendarView.scrollToPre()
        }
        aiv_next_monthly.setOnClickListener {
            calendarView.scrollToNext()
        }
        aiv_back_monthly.setOnClickListener {
            finish()
        }
        // Opens the photo view for the viewed user and group with an empty last argument, then
        // logs the click.
        atv_check_photo.setOnClickListener {
            WorkInfoActivity.openWorkInfoActivity(this, userID, groupId, "")
            data.put("clickItem", "checkAllPhoto")
            ServiceLocator.getInstance(LogService::class.java)
                .track("workgroup_attendance_person_daily_detail_click", data.getJson())
        }
        // Logs the export click, opens AttendanceActivity on position 1 for this group, and closes
        // this screen.
        acbStatementMonthly.setOnClickListener {
            data.put("clickItem", "exportReport")
            ServiceLocator.getInstance(LogService::class.java)
                .track("workgroup_attendance_person_daily_detail_click", data.getJson())
            val intent = Intent(this, AttendanceActivity::class.java)
            intent.putExtra("pos", 1)
            intent.putExtra("groupId", groupId)
            startActivity(intent)
            finish()
        }
        // Both refresh actions, in the detail panel and in the no-record panel, open the same
        // confirmation.
        atvRefreshCheckin.setOnClickListener {
            showRecountDialog()
        }
        atvRefreshCheckinNoRecord.setOnClickListener {
            showRecountDialog()
        }

        // Result of a recount request; status -42 shows an information dialog, and status 0
        // updates the cached month.
        viewModel.recountLiveData.observe(this, Observer { response ->
            if (NetworkStatusUtil.errorResponse(this, response) != null) {
                return@Observer
            }
            // -42: recount is only allowed for records within two months
            if (response.data.status == -42) {
                DialogUtil.showConfirmDialog(
                    this,
                    "\u4ec5\u80fd\u91cd\u65b0\u8ba1\u7b97\u4e24\u4e2a\u6708\u5185\u7684\u8003\u52e4\u8bb0\u5f55",
                    "",
                    null,
                    getString(R.string.i_know),
                    null
                )
                return@Observer
            }
            // The last cached item with the new data's date is removed, the new item appended, and
            // the value reassigned so the attendance observer redraws the month.
            if (response.data.status == 0) {
                // Replace the recounted day in the cached month data and republish it
                var attendanceItem: Attendance.AttendanceItem? = null
                val value = viewModel.attendanceLiveData.value
                val attendanceDatas = value?.data?.attendanceDatas
                if (attendanceDatas != null) {
                    for (item in attendanceDatas) {
                        if (item.date == response.data.newData.date) {
                            attendanceItem = item
                        }
                    }
                }
                // If no cached item matched, the reference is null and removing it leaves the list
                // unchanged, so the new item is simply added.
                value?.data?.attendanceDatas?.let {
                    (it as MutableCollection<Attendance.AttendanceItem?>).remove(attendanceItem)
                }
                value?.data?.attendanceDatas?.add(response.data.newData)
                viewModel.attendanceLiveData.value = value
            }
        })
        // Both request-error observers only log the exception and show the generic data error
        // toast; the spinner state is not changed.
        viewModel.attendanceErrorLiveData.observe(this, Observer { e ->
            Logger.instance.logDebug(TAG, "query attendance detail error", e)
            ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error))
        })
        viewModel.recountErrorLiveData.observe(this, Observer { e ->
            Logger.instance.logDebug(TAG, "recount error", e)
            ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error))
        })
        // A good response makes the chart, divider and title visible; only the first converted
        // entry's chart data is used, so an empty list keeps the previous chart.
        viewModel.photoStatisticsLiveData.observe(this, Observer { response ->
            if (NetworkStatusUtil.errorResponse(this, response) == null) {
                barChart.visibility = View.VISIBLE
                viewDivider.visibility = View.VISIBLE
                tvPhotoStatisticsTitle.visibility = View.VISIBLE
                // Conversion is keyed by the logged-in user's ID from WorkGroupManager, not the
                // viewed userID.
                val list = convertPhotoStatisticsList(WorkGroupManager.getInstance().userId, response.data)
                if (list.isNotEmpty()) {
                    barChart.chartData = list[0].chartData
                }
            }
        })
        // A failed statistics request hides the chart, divider and title together.
        viewModel.photoStatisticsErrorLiveData.observe(this, Observer { e ->
            Logger.instance.logDebug(TAG, "get photo statistics error", e)
            barChart.visibility = View.GONE
            viewDivider.visibility = View.GONE
            tvPhotoStatisticsTitle.visibility = View.GONE
        })
        // Posted with no delay, so the scroll to the start day runs after onCreate returns and the
        // listeners above are already registered.
        calendarLayout.postDelayed({
            calendarView.scrollToCalendar(
                selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH) + 1,
                selectedCalendar.get(Calendar.DAY_OF_MONTH)
            )
        }, 0L)
    }

    // The click is logged as soon as the dialog is shown, whether or not the user confirms.
    private fun showRecountDialog() {
        DialogUtil.showConfirmDialog(
            this,
            "\u786e\u5b9a\u91cd\u65b0\u8ba1\u7b97\u5f53\u65e5\u8003\u52e4\uff1f",
            "\u91cd\u65b0\u8ba1\u7b97\u540e\uff0c\u8003\u52e4\u7ed3\u679c\u53ef\u80fd\u53d1\u751f\u53d8\u5316",
            "\u53d6\u6d88",
            "\u786e\u5b9a",
            Consumer<Boolean> { confirmed ->
                if (confirmed == true) {
                    // Only an explicit true from the dialog starts a recount, for the currently
                    // selected calendar day formatted as a date string.
                    viewModel.loadRecountAttendance(
                        CommonUtils.DateUtils2.formatDate(calendarView.selectedCalendar.timeInMillis),
                        userID
                    )
                }
            }
        )
        data.put("clickItem", "recaculate")
        ServiceLocator.getInstance(LogService::class.java)
            .track("workgroup_attendance_person_daily_detail_click", data.getJson())
    }

    // Zero-pads months below 10, for example 3 becomes "03" while 12 stays "12", to match the
    // yyyy-MM-dd date strings.
    private fun padMonth(month: Int): String {
        return if (month < 10) "0$month" else month.toString()
    }

    // Builds a bare library calendar that carries only the date, marker colour and scheme text
    // used by setSchemeDate.
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }

    // Parses yyyy-MM-dd into a Calendar at midnight local time, using a new SimpleDateFormat on
    // each call.
    private fun parseCalendar(date: String): Calendar {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return Calendar.getInstance().apply {
            time = sdf.parse(date)
        }
    }

    // Public logging hook that only tracks a photoOrVideo click with the shared payload.
    fun clickPhotoOrVideo() {
        data.put("clickItem", "photoOrVideo")
        ServiceLocator.getInstance(LogService::class.java)
            .track("workgroup_attendance_person_daily_detail_click", data.getJson())
    }
}
