/*
 * Shows one day's attendance statistics for a work group as a list whose rows and empty-state
 * labels depend on a numeric display mode, plus two paged lists for per-user photo counts and
 * shooting-site visitors. All data comes from a DailyAttendanceViewModel shared with the host
 * activity. onActivityCreated reads the arguments, checks the radio button matching the view
 * model's statisticsType and registers LiveData observers that filter each response into the
 * adapter and toggle the empty, invite and hint labels. The radio group listener and both paged
 * lists are wired only when the title argument equals the ticked string; otherwise countPattern
 * becomes 1 and the group is hidden. Row taps open a detail screen and log analytics events using
 * tracking parameters collected from the latest response.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.daily

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import com.calvelin.xcamera.ui.workspace.checkin.ui.monthly.AttendanceDetailActivity
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.roadmap.visit.RoadmapDetailActivity
import com.calvelin.xcamera.ui.workspace.roadmap.visit.VisitorAdapter
import xhey.com.common.utils.CommonUtils

class AttendanceListFragment : Fragment(), View.OnClickListener {
    /**
     * Assigned near the end of onActivityCreated, after the observers are registered. The radio
     * listener, the observers and resetEmptyViews all read its displayMode, so none of them may
     * run before that assignment.
     */
    private lateinit var adapter: AttendanceAdapter
    private lateinit var networkService: NetWorkServiceImplKt
    /**
     * Taken from the "groupId" argument, falling back to the current work group; sent to the
     * detail screen and added to every tracking payload.
     */
    private lateinit var groupId: String
    /**
     * Size of the list filterAbnormalItems returns for the latest data. It is formatted into the
     * late/early radio label and sent as peopleNum when that option is tapped.
     */
    private var peopleCount: Int = 0
    /**
     * Copied from each accepted response. When false, resetEmptyViews shows the only-self hint and
     * adjustTopMargin pushes the status block down.
     */
    private var canViewOthers: Boolean = true
    /**
     * Scratch result of checkAllNormal, reset to true on every call.
     */
    private var allChecked: Boolean = true

    /**
     * Invoked with true when the site-count mode is chosen and with false for every other mode.
     * The default lambda ignores the value, so a host that never sets it gets no notification.
     */
    var onStateChanged: (Boolean) -> Unit = {}

    //0：已拍照，1：未拍照
    private var countPattern = 0

    /**
     * Tapping a photo-statistics row opens the attendance detail for that row's user on the view
     * model's current date, formatted by DateUtils2.formatDate.
     */
    private val photoAdapter = PhotoStatisticsAdapter().apply {
        onItemClick = { item ->
            openAttendanceDetail(item.userID, CommonUtils.DateUtils2.formatDate(viewModel.date.time))
        }
    }

    /**
     * 拜访/外勤Adapter
     */
    private val visitorAdapter = VisitorAdapter().apply {
        // Wraps the tapped visitor in a MemberData with 0 and an empty string for the two fields
        // it lacks and opens the roadmap detail for the view model's date and group. The passed
        // context must be a FragmentActivity or the cast throws.
        onItemClick = { data, context ->
            val memberData = MemberData(data.portraitUrl, data.nickName, 0, data.userID, "")
            RoadmapDetailActivity.start(context as FragmentActivity, viewModel.date.time, memberData, viewModel.groupId)
        }
    }

    /**
     * Passed to the AttendanceAdapter constructor and refilled by the attendance observer with
     * items whose status equals countPattern when no display-mode branch applies.
     */
    private val attendanceItems = ArrayList<Attendance.AttendanceItem>()
    /**
     * Holds the response items with status -1 or 0; its size decides hasData.
     */
    private val abnormalItems = ArrayList<Attendance.AttendanceItem>()
    /**
     * Passed to the adapter and replaced on every accepted response with the users list the
     * response carries.
     */
    private val users = ArrayList<Attendance.User>()
    /**
     * True when the latest data has at least one item with status -1 or 0, or when modes 0 to 2
     * produced a non-empty list. In mode 3 it chooses between the no-late/early hint and the
     * nobody-checked text when no abnormal rows remain.
     */
    private var hasData = false
    /**
     * One builder reused for every click event, so keys set once (role, groupID, hasPermission,
     * peopleNum) stay in later payloads until they are overwritten.
     */
    private val trackParams = JsonHelper.JsonBuilder()
    /**
     * Scratch result of checkMultipleRuleChunks, reset to false on every call.
     */
    private var multipleRules = false

    /**
     * Compared with tickedText to decide whether the mode switcher and the paged lists are set up.
     */
    private var title: String? = ""

    /**
     * Scoped to the activity, so every fragment of the same activity shares one view model
     * instance and its cached LiveData values. The first access needs the fragment to be attached.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(requireActivity()).get(DailyAttendanceViewModel::class.java)
    }

    val viewModel: DailyAttendanceViewModel by viewModelLazy

    /**
     * requireView throws outside the window between onCreateView and onDestroyView, so every
     * lookup through this property is valid only while the view exists.
     */
    private val rootView: View
        get() = requireView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_attendance_list, container, false)
    }

    /**
     * Does all wiring here rather than in onViewCreated. Observers registered on
     * viewLifecycleOwner are not called until that lifecycle is started, which is after the
     * adapter assignment further down.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing argument bundle or a missing key both fall back to the group id held by
        // WorkGroupManager.
        groupId = arguments?.getString("groupId") ?: WorkGroupManager.getInstance().groupId
        title = arguments?.getString("title")

        networkService = NetWorkServiceImplKt()

        // Checks the radio button for statisticsType 0 to 5; any other value leaves the group
        // unchecked. The change listener is attached only further down, so these isChecked calls
        // do not run the listener's reload logic, and modes 4 and 5 set their list visibility
        // directly here.
        when (viewModel.statisticsType) {
            0 -> rootView.findViewById<RadioButton>(R.id.rb_duration).isChecked = true
            1 -> rootView.findViewById<RadioButton>(R.id.rb_on_off).isChecked = true
            2 -> rootView.findViewById<RadioButton>(R.id.rb_photo_total).isChecked = true
            3 -> rootView.findViewById<RadioButton>(R.id.rb_late_early).isChecked = true
            4 -> {
                rootView.findViewById<RadioButton>(R.id.rb_photo_count).isChecked = true
                // In mode 4 with the ticked title, the plain list is hidden and the
                // photo-statistics list is shown in its place.
                if (TextUtils.equals(title, tickedText)) rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.INVISIBLE else rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE

                if (TextUtils.equals(title, tickedText)) rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.VISIBLE
                else rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.INVISIBLE
                if (TextUtils.equals(title, tickedText)) rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.INVISIBLE else rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.INVISIBLE
            }

            5 -> {
                rootView.findViewById<RadioButton>(R.id.rb_site_count).isChecked = true
                // Mirrors the listener: the site-count mode is the only one that reports true.
                onStateChanged.invoke(true)
                val scrollView = rootView.findViewById<HorizontalScrollView>(R.id.scrollView)
                // Posting defers the scroll until the scroll view has been laid out and knows its
                // content width, so the site-count button at the far right comes into view.
                scrollView.post { scrollView.fullScroll(View.FOCUS_RIGHT) }
                if (TextUtils.equals(title, tickedText)) rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.INVISIBLE else rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE

                if (TextUtils.equals(title, tickedText)) rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.VISIBLE else rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.INVISIBLE

                if (TextUtils.equals(title, tickedText)) rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.INVISIBLE else rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.INVISIBLE
            }
        }
        if (TextUtils.equals(title, tickedText)) {
            // countPattern 0 selects the mode-driven branches in the observers; it is also what
            // makes the adapter receive statisticsType instead of -1.
            countPattern = 0
            rootView.findViewById<RadioGroup>(R.id.rg_count_pattern).visibility = View.VISIBLE
            // Each selection sets the three lists' visibility, stores the matching number in
            // adapter.displayMode, notifies onStateChanged and logs a click event. It then
            // rebuilds the visible content from the view model's cached values, without starting a
            // new request.
            rootView.findViewById<RadioGroup>(R.id.rg_count_pattern).setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_duration -> {
                        rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.INVISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.INVISIBLE
                        // The displayMode numbers 0 to 5 match the statisticsType values used in
                        // the switch above, so a mode saved in preferences maps back to the same
                        // radio button.
                        adapter.displayMode = 0
                        onStateChanged.invoke(false)
                        trackParams.put("clickItem", "workHours")
                        ServiceLocator.getInstance(LogService::class.java)
                                .logEvent("workgroup_team_statistics_click", trackParams.json)
                    }
                    R.id.rb_on_off -> {
                        rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.INVISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.INVISIBLE
                        adapter.displayMode = 1
                        onStateChanged.invoke(false)
                        trackParams.put("clickItem", "onWorkOffWorkTime")
                        ServiceLocator.getInstance(LogService::class.java)
                                .logEvent("workgroup_team_statistics_click", trackParams.json)
                    }
                    R.id.rb_photo_total -> {
                        rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.INVISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.INVISIBLE
                        adapter.displayMode = 2
                        onStateChanged.invoke(false)
                        trackParams.put("clickItem", "photosNum")
                        ServiceLocator.getInstance(LogService::class.java)
                                .logEvent("workgroup_team_statistics_click", trackParams.json)
                    }
                    R.id.rb_late_early -> {
                        rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.INVISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.INVISIBLE
                        adapter.displayMode = 3
                        onStateChanged.invoke(false)
                        trackParams.put("clickItem", "abnormal")
                        // Only the abnormal option adds the current count; the attendance observer
                        // resets peopleNum to 0 after every response.
                        trackParams.put("peopleNum", peopleCount)
                        ServiceLocator.getInstance(LogService::class.java)
                                .logEvent("workgroup_team_statistics_click", trackParams.json)
                    }
                    R.id.rb_photo_count -> {
                        adapter.displayMode = 4
                        rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.INVISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.VISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.INVISIBLE
                        onStateChanged.invoke(false)
                        trackParams.put("clickItem", "photosNumHours")
                        ServiceLocator.getInstance(LogService::class.java)
                                .logEvent("workgroup_team_statistics_click", trackParams.json)
                    }
                    R.id.rb_site_count -> {
                        adapter.displayMode = 5
                        rootView.findViewById<RecyclerView>(R.id.rv_list).visibility = View.INVISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility = View.INVISIBLE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).visibility = View.VISIBLE
                        onStateChanged.invoke(true)
                        trackParams.put("clickItem", "photoLocationNum")
                        ServiceLocator.getInstance(LogService::class.java)
                                .logEvent("workgroup_team_statistics_click", trackParams.json)
                    }
                }
                // resetEmptyViews reads adapter.displayMode, so it must run after the branch above
                // has assigned the new mode.
                adjustTopMargin()
                resetEmptyViews()
                // Modes 0 to 3 are rebuilt from the cached attendance response, mode 5 from the
                // cached route persons, and mode 4 from the cached photo statistics. If the cached
                // value is null, nothing below changes.
                if (adapter.displayMode != 4 && adapter.displayMode != 5) {
                    viewModel.attendanceResponseLiveData.value?.data?.let { data ->
                        val checkedPeople = filterAbnormalItems(data)
                        peopleCount = checkedPeople?.size ?: 0
                        rootView.findViewById<RadioButton>(R.id.rb_late_early).text = String.format(resources.getString(R.string.late_early), peopleCount)
                        // checkAllNormal is true when every item has status 2, and also when
                        // attendanceDatas is null or empty. For example, statuses [2, 2] give the
                        // day-off message, while [2, 0] fall through to the list.
                        if (checkAllNormal(data)) {
                            rootView.findViewById<AppCompatTextView>(R.id.atvOnlySelf).visibility = View.GONE
                            rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.VISIBLE
                            rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                            rootView.findViewById<AppCompatTextView>(R.id.state_default)
                                    .text = getString(R.string.is_day_off_or_nobody)
                        } else {
                            rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                            rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                            data.attendanceDatas?.let { attendanceDatas ->
                                adapter.attendanceList.clear()
                                // Abnormal mode keeps only the rows filterAbnormalItems accepts.
                                // When none remain, hasData and canViewOthers decide between the
                                // no-late/early hint, the only-self hint and the nobody-checked
                                // text.
                                if (adapter.displayMode == 3) {
                                    val abnormalItems = filterAbnormalItems(data)
                                    abnormalItems?.let {
                                        adapter.attendanceList.addAll(it)
                                    }
                                    if (adapter.attendanceList.isEmpty()) {
                                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                                        rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                                        if (hasData) {
                                            if (canViewOthers) {
                                                rootView.findViewById<AppCompatTextView>(R.id.atvNoLateEarly).visibility = View.VISIBLE
                                                rootView.findViewById<AppCompatTextView>(R.id.atvOnlySelf).visibility = View.GONE
                                            } else {
                                                rootView.findViewById<AppCompatTextView>(R.id.atvNoLateEarly).visibility = View.GONE
                                                rootView.findViewById<AppCompatTextView>(R.id.atvOnlySelf).visibility = View.VISIBLE
                                            }
                                        } else {
                                            rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                                            rootView.findViewById<AppCompatTextView>(R.id.state_default)
                                                    .text = getString(R.string.nobody_checked)
                                            rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                                        }
                                    }
                                } else if (adapter.displayMode == 0 || adapter.displayMode == 1 || adapter.displayMode == 2) {
                                    if (adapter.displayMode == 1) {
                                        // On/off mode takes items with status -1 or 0. If the
                                        // response has at least two rule chunks and those items
                                        // span more than one ruleChunkID, they are regrouped by
                                        // chunk; otherwise they are added in response order.
                                        val normalItems = attendanceDatas.filter { return@filter it.status == -1 || it.status == 0 }
                                        val mutableNormalItems = ArrayList<Attendance.AttendanceItem>()
                                        mutableNormalItems.addAll(normalItems)
                                        var result: List<Attendance.AttendanceItem> = normalItems
                                        if (data.ruleChunks.isNotEmpty() && data.ruleChunks.size > 1) {
                                            if (checkMultipleRuleChunks(mutableNormalItems)) {
                                                result = groupByRuleChunk(data.ruleChunks, mutableNormalItems)
                                            }
                                        }
                                        adapter.attendanceList.addAll(result)
                                    } else {
                                        // Modes 0 and 2 use the same status filter without
                                        // grouping.
                                        adapter.attendanceList.addAll(attendanceDatas.filter { it.status == -1 || it.status == 0 })
                                    }
                                    if (adapter.attendanceList.isEmpty()) {
                                        hasData = false
                                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                                        rootView.findViewById<AppCompatTextView>(R.id.invite).visibility =
                                                if (data.userRole > 0) View.VISIBLE else View.GONE
                                        rootView.findViewById<AppCompatTextView>(R.id.state_default)
                                                .text = getString(R.string.nobody_checked)
                                    } else {
                                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                                        rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                                        hasData = true
                                    }
                                } else {
                                    // Reached for a displayMode outside 0 to 5. It keeps items
                                    // whose status equals countPattern and whose ruleChunkID and
                                    // attendanceTypeFmt are both non-empty.
                                    adapter.attendanceList
                                            .addAll(attendanceDatas.filter { it.status == countPattern && it.ruleChunkID.isNotEmpty() && it.attendanceTypeFmt.isNotEmpty() })
                                }
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                } else if (adapter.displayMode == 5) {
                    // Site-count mode only toggles the empty and invite labels here; the visitor
                    // list itself is filled by the routePersonsLiveData observer.
                    viewModel.routePersonsLiveData.value?.let {
                        if (it.isEmpty()) {
                            rootView.findViewById<AppCompatTextView>(R.id.state_default)
                                    .text = getString(R.string.nobody_checked)
                            rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                            viewModel.attendanceResponseLiveData.value?.data?.let {
                                rootView.findViewById<AppCompatTextView>(R.id.invite).visibility =
                                        if (it.userRole > 0) View.VISIBLE else View.GONE
                            }

                        } else {
                            rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                            rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                        }
                    }
                } else {
                    // Photo-count mode works the same way, using the cached photo statistics.
                    viewModel.photoStatisticsLiveData.value?.let {
                        if (it.isEmpty()) {
                            rootView.findViewById<AppCompatTextView>(R.id.state_default)
                                    .text = getString(R.string.nobody_checked)
                            rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                            viewModel.attendanceResponseLiveData.value?.data?.let {
                                rootView.findViewById<AppCompatTextView>(R.id.invite).visibility =
                                        if (it.userRole > 0) View.VISIBLE else View.GONE
                            }

                        } else {
                            rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                            rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                        }
                    }
                }
                //save
                TodayApplication.appContext.getSharedPreferences("attendance", Context.MODE_PRIVATE).edit()
                        .putInt("pattern", adapter.displayMode).apply()
                // Reports the radio change to the Sensors auto-track helper after the views and
                // the stored pattern are updated.
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }
            // Pull-to-refresh is off and load-more is on, so the only gesture is loading the next
            // page through loadSiteCount. The footer stays under the last row once there is no
            // more data.
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).setEnableRefresh(false)
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).setEnableLoadMore(true)
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).setEnableFooterFollowWhenNoMoreData(true)
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).setRefreshFooter(ClassicsFooter(context))
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).setOnLoadMoreListener(com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
                viewModel.loadSiteCount()
            })
            rootView.findViewById<RecyclerView>(R.id.rv_shoot_site_count).layoutManager = LinearLayoutManager(context)
            rootView.findViewById<RecyclerView>(R.id.rv_shoot_site_count).adapter = visitorAdapter

            // An empty visitorPageCond in the view model marks the last page, so the footer is
            // switched to the no-more-data state.
            viewModel.routePersonsLiveData.observe(viewLifecycleOwner, Observer { visitors ->
                if (viewModel.visitorPageCond.isEmpty()) {
                    rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).finishLoadMoreWithNoMoreData()
                }
                // A Loading state means this delivery answers a load-more, so the page is
                // appended. Any other state treats the value as a fresh first page and replaces
                // the list.
                if (rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).state == RefreshState.Loading) {
                    rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).finishLoadMore(true)
                    visitorAdapter.visitors.addAll(visitors)
                } else {
                    visitorAdapter.visitors = visitors
                }
                // The empty label and load-more switch are touched only while site-count mode is
                // shown. An empty list turns load-more off so the footer cannot request again.
                if (adapter.displayMode == 5) {
                    if (visitorAdapter.visitors.isEmpty()) {
                        rootView.findViewById<AppCompatTextView>(R.id.state_default)
                                .text = getString(R.string.nobody_checked)
                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                        viewModel.attendanceResponseLiveData.value?.data?.let {
                            rootView.findViewById<AppCompatTextView>(R.id.invite).visibility =
                                    if (it.userRole > 0) View.VISIBLE else View.GONE
                        }
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).setEnableLoadMore(false)
                    } else {
                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                        rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).setEnableLoadMore(true)
                    }
                }
                // The margin depends on which paged list is visible and whether it has rows, so it
                // is recomputed after every delivery.
                adjustTopMargin()
                visitorAdapter.notifyDataSetChanged()
            })
            // Same setup as the site-count list; load-more calls loadPhotoStatistics.
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).setEnableRefresh(false)
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).setEnableLoadMore(true)
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).setEnableFooterFollowWhenNoMoreData(true)
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).setRefreshFooter(ClassicsFooter(context))
            rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).setOnLoadMoreListener(com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
                viewModel.loadPhotoStatistics()
            })
            rootView.findViewById<RecyclerView>(R.id.rv_photo_statistics).layoutManager = LinearLayoutManager(context)
            rootView.findViewById<RecyclerView>(R.id.rv_photo_statistics).adapter = photoAdapter

            // Append on load-more, replace otherwise, as in the visitor observer above.
            viewModel.photoStatisticsLiveData.observe(viewLifecycleOwner, Observer { data ->
                if (rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).state == RefreshState.Loading) {
                    rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).finishLoadMore(true)
                    photoAdapter.data.addAll(data)
                } else {
                    photoAdapter.data = data
                }
                // Empty-state handling applies only while photo-count mode is shown. An empty list
                // disables load-more, and a non-empty one re-enables it.
                if (adapter.displayMode == 4) {
                    if (photoAdapter.data.isEmpty()) {
                        rootView.findViewById<AppCompatTextView>(R.id.state_default)
                                .text = getString(R.string.nobody_checked)
                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                        viewModel.attendanceResponseLiveData.value?.data?.let {
                            rootView.findViewById<AppCompatTextView>(R.id.invite).visibility =
                                    if (it.userRole > 0) View.VISIBLE else View.GONE
                        }
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).setEnableLoadMore(false)
                    } else {
                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                        rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).setEnableLoadMore(true)
                    }
                }
                adjustTopMargin()
                photoAdapter.notifyDataSetChanged()
            })

            // true puts the photo list footer into the no-more-data state; false clears that state
            // so load-more can fire again.
            viewModel.loadingState.observe(viewLifecycleOwner, Observer {
                if (it) {
                    rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).finishLoadMoreWithNoMoreData()
                } else {
                    rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).setNoMoreData(false)
                }
            })
            // A failed response ends a pending photo load-more as unsuccessful before
            // NetworkStatusUtil handles the error response.
            viewModel.responseLiveData.observe(viewLifecycleOwner, Observer {
                if (rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).isLoading()) {
                    rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).finishLoadMore(false)
                }
                NetworkStatusUtil.errorResponse(activity, it)
            })
        } else {
            // Without the ticked title there is no mode switcher and the paged lists and their
            // observers are not set up. countPattern 1 routes the attendance observer to its
            // status-equals-countPattern branch.
            countPattern = 1
            rootView.findViewById<RadioGroup>(R.id.rg_count_pattern).visibility = View.GONE
        }

        // Responses whose data status is -50 or -100 are dropped without calling errorResponse.
        // Any other status goes to NetworkStatusUtil.errorResponse first, and the observer stops
        // when that returns non-null.
        viewModel.attendanceResponseLiveData.observe(viewLifecycleOwner, Observer {
            if (it.data.status != -50 && it.data.status != -100) {
                if (NetworkStatusUtil.errorResponse(activity, it) != null) return@Observer
            }
            if (it.data.status == -50 || it.data.status == -100) return@Observer

            // Updated before resetEmptyViews, which reads it to decide on the only-self hint.
            canViewOthers = it.data.canViewOthers
            resetEmptyViews()

            // The three backing lists are cleared on each accepted response so they only hold this
            // response's data.
            attendanceItems.clear()
            abnormalItems.clear()
            users.clear()
            it.data.attendanceDatas?.let {
                // hasData is derived here from items with status -1 or 0. For example, statuses
                // [2, 0, 2] give one such item and hasData true; an all-2 list gives false.
                val abnormalItems = it.filter { return@filter it.status == -1 || it.status == 0 }
                this.abnormalItems.addAll(abnormalItems)
                hasData = this.abnormalItems.size > 0
            }
            // Computed before the all-normal check so the late/early label is updated even when
            // the observer returns early.
            val checkedPeople = it.data.let { data -> filterAbnormalItems(data) }
            peopleCount = checkedPeople?.size ?: 0
            rootView.findViewById<RadioButton>(R.id.rb_late_early).text = String.format(resources.getString(R.string.late_early), peopleCount)
            // When every item has status 2 (or the list is null or empty), outside the photo and
            // site count modes, the day-off message is shown, the emptied list is refreshed and the
            // observer returns early. That skips the users refill, the everybody-checked label and
            // the tracking parameters for this response.
            if (checkAllNormal(it.data) && adapter.displayMode != 4 && adapter.displayMode != 5) {
                rootView.findViewById<AppCompatTextView>(R.id.atvOnlySelf).visibility = View.GONE
                rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.VISIBLE
                rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                rootView.findViewById<AppCompatTextView>(R.id.state_default).text = getString(R.string.is_day_off_or_nobody)
                adapter.notifyDataSetChanged()
                return@Observer
            } else {
                rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                // Abnormal rows are built only in the ticked layout. With countPattern 1, mode 3
                // skips this branch and the next one and falls to the final else.
                if (adapter.displayMode == 3 && countPattern != 1) {
                    val abnormalItems = filterAbnormalItems(it.data)
                    abnormalItems?.let {
                        adapter.attendanceList.addAll(it)
                    }
                    if (adapter.attendanceList.isEmpty()) {
                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                        rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                        if (hasData) {
                            if (canViewOthers) {
                                rootView.findViewById<AppCompatTextView>(R.id.atvNoLateEarly).visibility = View.VISIBLE
                                rootView.findViewById<AppCompatTextView>(R.id.atvOnlySelf).visibility = View.GONE
                            } else {
                                rootView.findViewById<AppCompatTextView>(R.id.atvNoLateEarly).visibility = View.GONE
                                rootView.findViewById<AppCompatTextView>(R.id.atvOnlySelf).visibility = View.VISIBLE
                            }
                        } else {
                            rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                            rootView.findViewById<AppCompatTextView>(R.id.state_default)
                                    .text = getString(R.string.nobody_checked)
                            rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                        }
                    }
                } else if (adapter.displayMode == 0 || adapter.displayMode == 1 || adapter.displayMode == 2) {
                    // Same filtering and optional rule-chunk grouping as in the radio listener,
                    // applied to the fresh response.
                    it.data.attendanceDatas?.let { attendanceDatas ->
                        if (adapter.displayMode == 1) {
                            val normalItems = attendanceDatas.filter { return@filter it.status == -1 || it.status == 0 }
                            val mutableNormalItems = ArrayList<Attendance.AttendanceItem>()
                            mutableNormalItems.addAll(normalItems)
                            var result: List<Attendance.AttendanceItem> = normalItems
                            if (it.data.ruleChunks.isNotEmpty() && it.data.ruleChunks.size > 1) {
                                if (checkMultipleRuleChunks(mutableNormalItems)) {
                                    result = groupByRuleChunk(it.data.ruleChunks, mutableNormalItems)
                                }
                            }
                            adapter.attendanceList.addAll(result)
                        } else {
                            adapter.attendanceList.addAll(attendanceDatas.filter { it.status == -1 || it.status == 0 })
                        }
                    }
                    // With an empty result, hasData is cleared and the nobody-checked text is
                    // shown, plus the invite label for userRole above 0.
                    if (adapter.attendanceList.isEmpty()) {
                        hasData = false
                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.VISIBLE
                        rootView.findViewById<AppCompatTextView>(R.id.invite).visibility =
                                if (it.data.userRole > 0) View.VISIBLE else View.GONE
                        rootView.findViewById<AppCompatTextView>(R.id.state_default)
                                .text = getString(R.string.nobody_checked)
                    } else {
                        hasData = true
                        rootView.findViewById<AppCompatTextView>(R.id.state_default).visibility = View.GONE
                        rootView.findViewById<AppCompatTextView>(R.id.invite).visibility = View.GONE
                    }
                } else {
                    // Fills attendanceItems rather than adapter.attendanceList. With countPattern
                    // 1, statuses [1, 0, 1] whose chunk ID and type text are non-empty yield two
                    // items.
                    it.data.attendanceDatas?.let {
                        attendanceItems.addAll(it.filter { it.status == countPattern && it.ruleChunkID.isNotEmpty() && it.attendanceTypeFmt.isNotEmpty() })
                    }
                }
            }
            //后端返回送的显示用的人员数据，直接显示
            it.data.users?.let { users.addAll(it) }

            // A single refresh after all the lists are rebuilt.
            adapter.notifyDataSetChanged()

            // The everybody-checked label is used only in the untitled layout (countPattern 1),
            // and only when adapter.attendanceList is empty.
            if (countPattern == 1 && adapter.attendanceList.isEmpty()) {
                rootView.findViewById<AppCompatTextView>(R.id.atvEverybodyChecked).visibility = View.VISIBLE
            } else {
                rootView.findViewById<AppCompatTextView>(R.id.atvEverybodyChecked).visibility = View.GONE
            }

            // Maps userRole 0, 1 and 2 to role names; any other value is tracked as "unknown".
            val roleName = when (it.data.userRole) {
                0 -> "member"
                1 -> "chiefManager"
                2 -> "manager"
                else -> "unknown"
            }
            trackParams.put("role", roleName)
            trackParams.put("groupID", groupId)
            trackParams.put("hasPermission", it.data.canViewOthers)
            // peopleNum is reset after each response; only a tap on the abnormal option writes the
            // real count back.
            trackParams.put("peopleNum", 0)
        })

        rootView.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(
                activity)
        // countPattern is already 0 or 1 at this point, set by the title check above. The ticked
        // layout passes statisticsType and the other layout passes -1.
        adapter = if (countPattern == 0) AttendanceAdapter(this, attendanceItems, users, viewModel.statisticsType) else AttendanceAdapter(this, attendanceItems, users, -1)
        rootView.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        // A generic error ends any pending load-more on either paged list as failed, so the footer
        // spinner stops.
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer {
            if (rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).isLoading()) {
                rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).finishLoadMore(false)
            }
            if (rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).isLoading()) {
                rootView.findViewById<SmartRefreshLayout>(R.id.refresh_shoot_site_count).finishLoadMore(false)
            }
        })

        ViewUtils.setOnClickListeners(this)
    }

    /**
     * Runs only for users who cannot view others. The status block's top margin becomes 154 dp
     * when the photo-statistics list is visible and has rows, and 90 dp in every other case, such
     * as an empty photo list or a visible site-count list.
     */
    private fun adjustTopMargin() {
        if (!canViewOthers) {
            val height = if (rootView.findViewById<SmartRefreshLayout>(R.id.refresh_photo_statistics).visibility == View.VISIBLE && photoAdapter.data.isNotEmpty()) UiUtils.dpToPx(154.0f) else UiUtils.dpToPx(90.0f)
            val param = rootView.findViewById<ConstraintLayout>(R.id.cl_status).layoutParams as ViewGroup.MarginLayoutParams
            param.topMargin = height
            rootView.findViewById<ConstraintLayout>(R.id.cl_status).layoutParams = param
        }
    }

    /**
     * Hides both hint labels, then shows the only-self hint again for users who cannot view
     * others, except in photo-count mode (4). It reads adapter.displayMode, so it may only run
     * after the adapter is assigned.
     */
    private fun resetEmptyViews() {
        rootView.findViewById<AppCompatTextView>(R.id.atvNoLateEarly).visibility = View.GONE
        rootView.findViewById<AppCompatTextView>(R.id.atvOnlySelf).visibility = View.GONE
        if (!canViewOthers) {
            if (adapter.displayMode != 4) rootView.findViewById<AppCompatTextView>(R.id.atvOnlySelf).visibility = View.VISIBLE
        }
    }

    /**
     * Opens AttendanceDetailActivity with the user id, date string and group id as extras, then
     * logs a person-click event. The role comes from the cached response and is "unknown" when no
     * response has arrived yet.
     */
    fun openAttendanceDetail(userID: String, date: String) {
        val intent = Intent(activity, AttendanceDetailActivity::class.java)
        intent.putExtra("userId", userID)
        intent.putExtra("date", date)
        intent.putExtra("groupId", groupId)
        startActivity(intent)
        val trackCommParams = JsonHelper.JsonBuilder()
        val role = viewModel.attendanceResponseLiveData.value?.data?.userRole
        val roleName = when (role) {
            0 -> "member"
            1 -> "chiefManager"
            2 -> "manager"
            else -> "unknown"
        }
        // In the ticked layout the status name follows display modes 0 to 3, with modes 4 and 5
        // tracked as "unknown". In the other layout every tap is tracked as "notPhoto".
        val status = if (countPattern == 0) {
            when (adapter.displayMode) {
                0 -> "workHours"
                1 -> "onWorkOffWorkTime"
                2 -> "photosNum"
                3 -> "abnormal"
                else -> "unknown"
            }
        } else "notPhoto"
        // isSelf compares the tapped user id with the current user's id from WorkGroupManager.
        val isSelf = userID == WorkGroupManager.getInstance().userId
        trackCommParams.put("groupID", groupId)
        trackCommParams.put("role", roleName)
        trackCommParams.put("dataStatus", status)
        trackCommParams.put("isSelf", isSelf)
        ServiceLocator.getInstance(LogService::class.java)
                .logEvent("workgroup_team_statistics_dailydata_click_person", trackCommParams.json)
    }

    /**
     * Only forwards the click to the Sensors auto-track helper.
     */
    override fun onClick(v: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    /**
     * Read from resources on every access, so each comparison uses the string for the current
     * locale.
     */
    private val tickedText: String
        get() = UiUtils.getString(R.string.ticked)

    /**
     * Returns true as soon as any item's ruleChunkID differs from the first item's; the loop keeps
     * running but cannot reset the flag. Chunk IDs [A, A, B] give true, and [A, A] give false. An
     * empty list skips the loop, so first() is never called and the result is false.
     */
    private fun checkMultipleRuleChunks(allNormalItem: ArrayList<Attendance.AttendanceItem>): Boolean {
        multipleRules = false
        for (item in allNormalItem) {
            if (allNormalItem.first().ruleChunkID != item.ruleChunkID) {
                multipleRules = true
            }
        }
        return multipleRules
    }

    /**
     * Mutates allItems. When the first item belongs to the current user, that item and the other
     * items in its chunk are moved to the top under an entry built from the chunk's ID and name.
     * The remaining items follow, grouped in ruleChunks order, and a chunk with no items gets no
     * entry. Example: chunks [A, B] and items [self(B), x(A), y(B)] give [B entry, self, y, A
     * entry, x].
     */
    private fun groupByRuleChunk(ruleChunks: List<Attendance.Chunk>, allItems: ArrayList<Attendance.AttendanceItem>): ArrayList<Attendance.AttendanceItem> {
        val resultItems = ArrayList<Attendance.AttendanceItem>()
        if (allItems.isNotEmpty()) {
            if (allItems[0].userID == WorkGroupManager.getInstance().userId) {
                val first = allItems.removeAt(0)
                var chunkName: String? = null
                val chunk = ruleChunks.filter { return@filter it.ruleChunkID == first.ruleChunkID }
                if (chunk.isNotEmpty()) {
                    chunkName = chunk.first().ruleChunkName
                }
                val items = allItems.filter { return@filter it.ruleChunkID == first.ruleChunkID }
                chunkName?.let {
                    resultItems.add(Attendance.AttendanceItem(first.ruleChunkID, it))
                    resultItems.add(first)
                    resultItems.addAll(items)
                    allItems.removeAll(items)
                }
            }
        }
        for (ruleChunk in ruleChunks) {
            val activeItems = allItems.filter {
                return@filter ruleChunk.ruleChunkID == it.ruleChunkID
            }
            if (activeItems.isNotEmpty()) {
                resultItems.add(Attendance.AttendanceItem(ruleChunk.ruleChunkID, ruleChunk.ruleChunkName))
                resultItems.addAll(activeItems)
            }
        }
        return resultItems
    }

    /**
     * Returns null when attendanceDatas is null. An item is kept when its status is -1 or 0 and at
     * least one bucket matches: onWork.status 1 or 3, offWork.status 2 or 3, or (attendanceType 1,
     * workHoursStatus 1, and neither side at 4). Because && binds tighter than ||, the three
     * conditions form one alternative. A null bucket list never matches.
     */
    private fun filterAbnormalItems(attendance: Attendance): List<Attendance.AttendanceItem>? {
        return attendance.attendanceDatas?.filter {
            return@filter it.bucket?.any { bucket -> bucket.onWork.status == 1 || bucket.offWork.status == 2 || bucket.onWork.status == 3 || bucket.offWork.status == 3 || it.attendanceType == 1 && it.workHoursStatus == 1 && bucket.onWork.status != 4 && bucket.offWork.status != 4 } == true && (it.status == -1 || it.status == 0)
        }
    }

    /**
     * Any item with a status other than 2 makes the result false. A null or empty list leaves it
     * true, and the callers then show the day-off message.
     */
    private fun checkAllNormal(attendance: Attendance): Boolean {
        allChecked = true
        attendance.attendanceDatas?.forEach {
            if (it.status != 2) allChecked = false
        }
        return allChecked
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 页面显示状态改变回调
     * @param hidden 是否隐藏
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * 页面重新可见回调
     */
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    /**
     * 通知SensorsDataAutoTrackHelper页面视图已创建
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)

    }

    /**
     * 回调判断Fragment需要显示/隐藏
     * @param isVisibleToUser
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)

    }
}
