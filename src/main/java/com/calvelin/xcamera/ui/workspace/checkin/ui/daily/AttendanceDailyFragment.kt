/*
 * Shows one day's attendance for a work group: a date selector, a member filter, and two pager
 * tabs (checked in and not checked in), each holding an AttendanceListFragment. Every reload goes
 * through reloadData, which writes the selected date into the activity-scoped
 * DailyAttendanceViewModel and asks it to load. Results come back asynchronously through
 * attendanceResponseLiveData or errorLiveData, whose observers switch the status panels, stop the
 * spinner and put counts into the tab titles. Loads are started by onFirstVisible, by
 * swipe-to-refresh, by picking a date, by confirming the filter, and by any new value in the
 * "attendance_refresh" store. statsParams collects analytics fields from each response and every
 * click event reuses it.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.daily

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.app.framework.store.DataStores
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.bugly.beta.Beta
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.checkin.model.Attendance
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity
import com.calvelin.xcamera.ui.workspace.checkin.ui.FragmentListPagerAdapter
import com.calvelin.xcamera.ui.workspace.checkin.ui.LazyLoadFragment
import com.calvelin.xcamera.ui.workspace.department.DepartmentFilterDialog
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils
import xhey.com.cooltimepicker.helper.listener.OnTimeSelectListener
import xhey.com.network.model.BaseResponse
import com.calvelin.xcamera.ui.widget.TimePickerDialog
import java.util.ArrayList
import java.util.Date

class AttendanceDailyFragment : LazyLoadFragment() {


    /**
     * Selected day as epoch milliseconds; it stays 0 until onActivityCreated reads the "date"
     * argument, and only the date picker changes it afterwards.
     */
    private var selectedDate: Long = 0
    /**
     * Counts from the last response that passed the status checks; tab selection logs them as
     * peopleNum.
     */
    private var attendanceCount: Int = 0
    private var unAttendanceCount: Int = 0

    /**
     * Scoped to the host activity, so groupId, date, the filter lists and the LiveData outlive
     * this fragment's view and are shared with any fragment of that activity that asks the same
     * provider.
     */
    val viewModel by lazy {
        ViewModelProvider(requireActivity())[DailyAttendanceViewModel::class.java]
    }

    /**
     * One mutable analytics payload for the whole fragment: each response rewrites role, groupID,
     * hasPermission and peopleNum, and each click overwrites clickItem before logging, so keys not
     * overwritten carry over from earlier events.
     */
    private val statsParams = JsonHelper.JsonBuilder();

    /**
     * Assigned in onActivityCreated after the response observer is registered; the observer reads
     * it only when LiveData delivers a value, which needs the view lifecycle to be started, after
     * onActivityCreated has returned.
     */
    private lateinit var tabTitles: Array<String>

    private val pages = ArrayList<Fragment>()

    /**
     * Copied into each list page when the pages are built, so it must be assigned before
     * onActivityCreated; replacing it later does not reach pages that already exist.
     */
    var changeCallback: (Boolean) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_one_day, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An explicit "groupId" argument wins over the manager's current group.
        val groupId = arguments?.getString("groupId") ?: WorkGroupManager.getInstance().groupId
        val pattern = TodayApplication.appContext
            .getSharedPreferences("attendance", Context.MODE_PRIVATE)
            .getInt("pattern", 1)
        // A stored pattern of 0 becomes 1 and a missing value defaults to 1; other values pass
        // through, for example 2 stays 2.
        viewModel.statisticsType = if (pattern == 0) 1 else pattern
        viewModel.groupId = groupId

        viewModel.attendanceResponseLiveData.observe(viewLifecycleOwner, object : Observer<BaseResponse<Attendance>> {
            override fun onChanged(attendanceBaseResponse: BaseResponse<Attendance>) {

                // -50: the chosen date is more than half a year back, -100: the app has to be updated
                if (attendanceBaseResponse.data.status == -50 || attendanceBaseResponse.data.status == -100 || NetworkStatusUtil.errorResponse(activity, attendanceBaseResponse) == null) {

                    // Status -50 hides the whole list and shows the over-half-year panel; it
                    // returns before the counts are touched, so the tab titles keep the previous
                    // day's numbers.
                    if (attendanceBaseResponse.data.status == -50) {
                        requireView().findViewById<LinearLayout>(R.id.llOverHalfYear).setVisibility(View.VISIBLE)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).isRefreshing = false
                        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).visibility = View.GONE
                        return
                    }
                    // Any status other than -50 brings the list back in case an earlier response
                    // had hidden it.
                    requireView().findViewById<LinearLayout>(R.id.llOverHalfYear).setVisibility(View.GONE)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).visibility = View.VISIBLE
                    // Status -100 leaves the list visible under the update panel and also returns
                    // before the counts change.
                    if (attendanceBaseResponse.data.status == -100) {
                        requireView().findViewById<LinearLayout>(R.id.llNeedUpdate).setVisibility(View.VISIBLE)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).isRefreshing = false
                        return
                    }
                    requireView().findViewById<LinearLayout>(R.id.llNeedUpdate).setVisibility(View.GONE)
                    // The member filter entry is offered only to users the response allows to view
                    // others.
                    if (attendanceBaseResponse.data.canViewOthers) {
                        requireView().findViewById<LinearLayout>(R.id.llCheckinFilter).setVisibility(View.VISIBLE)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llCheckinFilter).setVisibility(View.GONE)
                    }
                    // Each tab shows its base title, a space and its count; an attendanceCount of
                    // 12 gives the checked-in title followed by " 12".
                    requireView().findViewById<TabLayout>(R.id.tl_daily).getTabAt(0)?.setText(tabTitles[0] + " " + attendanceBaseResponse.data.attendanceCount)
                    requireView().findViewById<TabLayout>(R.id.tl_daily).getTabAt(1)?.setText(tabTitles[1] + " " + attendanceBaseResponse.data.unAttendanceCount)
                    attendanceCount = attendanceBaseResponse.data.attendanceCount
                    unAttendanceCount = attendanceBaseResponse.data.unAttendanceCount
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).isRefreshing = false

                    // Maps the numeric role to the analytics label; any value other than 0, 1 or 2
                    // is logged as "unknown".
                    val roleStr = when (attendanceBaseResponse.data.userRole) {
                        0 -> "member"
                        1 -> "chiefManager"
                        2 -> "manager"
                        else ->"unknown"
                    }
                    statsParams.put("role", roleStr)
                    statsParams.put("groupID", groupId)
                    statsParams.put("hasPermission", attendanceBaseResponse.data.canViewOthers)
                    // Reset on every response; tab selection fills in the real count before it
                    // logs.
                    statsParams.put("peopleNum", 0)
                }
            }
        })

        // A failed load only shows a toast and stops the spinner, leaving the panels and counts
        // from the previous response on screen.
        viewModel.errorLiveData.observe(viewLifecycleOwner, object : Observer<Throwable> {
            override fun onChanged(t: Throwable) {
                ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error))
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).isRefreshing = false
            }
        })

        requireView().findViewById<AppCompatButton>(R.id.acbStatement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {


                // The statement button does nothing except the tracking call when the fragment is
                // hosted by an activity other than AttendanceActivity.
                if (activity is AttendanceActivity) {
                    (activity as AttendanceActivity).goStatement()
                }
                // Each click listener ends with this auto-track call so the analytics SDK records
                // the click.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        requireView().findViewById<AppCompatImageView>(R.id.aiv_back_daily).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                activity?.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.atv_monthly_daily).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The monthly entry opens no screen; it only shows a notice dialog and logs the
                // click.
                DialogUtil.showConfirmDialog(activity, null, getString(R.string.monthly_count_developing), null, getString(R.string.i_know), null)
                statsParams.put("clickItem", "monthData")
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_team_statistics_click", statsParams.json)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).setColorSchemeResources(R.color.primary_text_color)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A swipe reloads with the current date and filter selections; SwipeRefreshLayout
                // shows its own spinner here, and the observers stop it.
                reloadData("refresh")
            }
        })
        // When no "date" argument is given, today is used.
        selectedDate = arguments?.getLong("date", System.currentTimeMillis()) ?: System.currentTimeMillis()
        requireView().findViewById<AppCompatTextView>(R.id.atv_date_daily).setText(formatDateLabel(selectedDate))
        requireView().findViewById<LinearLayout>(R.id.ll_select_date_daily).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showDatePicker()
                statsParams.put("clickItem", "dateChoose")
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_team_statistics_click", statsParams.json)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        val checkin = UiUtils.getString(R.string.ticked)
        val noCheckin = UiUtils.getString(R.string.no_checkin)
        tabTitles = arrayOf(checkin, noCheckin)

        // The fragment instance outlives its view, so the list is cleared to keep a recreated view
        // from appending a second set of pages.
        pages.clear()
        for (title in tabTitles) {
            val tab = requireView().findViewById<TabLayout>(R.id.tl_daily).newTab()
            requireView().findViewById<TabLayout>(R.id.tl_daily).addTab(tab!!)
            val attendanceListFragment = AttendanceListFragment()
            // Every page receives the same callback and its tab title and groupId through its
            // arguments.
            attendanceListFragment.onStateChanged = changeCallback
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("groupId", groupId)
            attendanceListFragment.arguments = bundle
            pages.add(attendanceListFragment)

        }
        requireView().findViewById<ViewPager>(R.id.vp_daily).setAdapter(FragmentListPagerAdapter(childFragmentManager, 1, pages))
        requireView().findViewById<TabLayout>(R.id.tl_daily).setupWithViewPager(requireView().findViewById(R.id.vp_daily))
        requireView().findViewById<TabLayout>(R.id.tl_daily).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 is logged as the checked-in tab and any other position as the
                // not-checked-in tab, each with its own count.
                if (tab?.position == 0) {
                    statsParams.put("clickItem", "XPhoto")
                    statsParams.put("peopleNum", attendanceCount)
                    ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_team_statistics_click", statsParams.json)
                } else {
                    statsParams.put("clickItem", "XNotPhoto")
                    statsParams.put("peopleNum", unAttendanceCount)
                    ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_team_statistics_click", statsParams.json)
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }
        })


        // setupWithViewPager rebuilds the tabs from the adapter, so the plain titles are set again
        // here; the response observer appends the counts later.
        for (i in 0..1) {
            val tab = requireView().findViewById<TabLayout>(R.id.tl_daily).getTabAt(i)
            tab?.setText(tabTitles[i])
        }


        activity?.let {
            // Any new value under "attendance_refresh" reloads with the spinner shown, whatever
            // the Boolean is. The observer follows the view's lifecycle.
            DataStores.observe(StoreKey.valueOf("attendance_refresh", it), Boolean::class.java, object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).isRefreshing = true
                    reloadData("ruleChanged")
                }
            }, viewLifecycleOwner)
        }

        // Tapping the filter entry opens the department filter sheet through FilterClickListener.
        requireView().findViewById<LinearLayout>(R.id.llCheckinFilter).setOnClickListener(FilterClickListener())
        requireView().findViewById<AppCompatButton>(R.id.acbUpdateNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                statsParams.put("clickItem", "update")
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_team_statistics_click", statsParams.json)
                // Starts the upgrade check of the Bugly Beta module, after logging the click.
                Beta.checkUpgrade()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

    }

    /**
     * The first load waits until the fragment is first shown; the spinner is turned on by hand
     * because only a swipe turns it on by itself.
     */
    override fun onFirstVisible() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).isRefreshing = true
        reloadData("init")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Formats both the timestamp and the current time as dates and compares the strings, so any
     * time on the current day gets the "today" prefix before the display date.
     */
    private fun formatDateLabel(timestamp: Long): String {
        return if (CommonUtils.DateUtils2.formatDate(timestamp) == CommonUtils.DateUtils2.formatDate(System.currentTimeMillis()))
            getString(R.string.today_now) + CommonUtils.DateUtils2.formatDisplayDate(timestamp)
        else
            CommonUtils.DateUtils2.formatDisplayDate(timestamp)
    }

    /**
     * Opens the picker at the current selection; choosing a date updates the label, stores the
     * date in PrefsStore, logs the choice with the group, reloads and shows the spinner.
     */
    private fun showDatePicker() {

        TimePickerDialog(
            requireActivity(), R.layout.dialog_custom_baby_watermark,
            object : OnTimeSelectListener {
                override fun onTimeSelect(view: View, date: Date) {
                    selectedDate = date.time
                    requireView().findViewById<AppCompatTextView>(R.id.atv_date_daily).setText(formatDateLabel(selectedDate))
                    PrefsStore.setKeySetDate(CommonUtils.DateUtils2.formatDate(selectedDate))
                    ServiceLocator.getInstance(LogService::class.java).logEvent(
                        "click_page_workgroup_team_statistics_choose_date",
                        JsonHelper.JsonBuilder()
                            .put("chooseDate", CommonUtils.DateUtils2.formatDate(selectedDate))
                            .put("groupID", viewModel.groupId).json
                    )
                    reloadData("date")
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_daily).isRefreshing = true
                }
            }, selectedDate
        ).show(null)


    }

    /**
     * Returns nothing: the result arrives later through the observers registered in
     * onActivityCreated, and callers turn the spinner on themselves where needed.
     */
    private fun reloadData(reason: String) {
        viewModel.date = Date(selectedDate)
        viewModel.loadAttendanceData()
    }

    /**
     * Opens the department filter sheet seeded with the ViewModel's current selection and writes
     * the confirmed selection back before reloading.
     */
    inner class FilterClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            statsParams.put("clickItem", "filterMembers")
            ServiceLocator.getInstance(LogService::class.java).logEvent(
                "workgroup_team_statistics_click",
                statsParams.json
            )
            UiUtils.showBottomSheetConfigured(
                activity,
                DepartmentFilterDialog::class.java,
                "departmentFilter"
            ) { dialog ->
                DepartmentSelection.selectedDepartIds.addAll(viewModel.selectedDepartmentIds)
                DepartmentSelection.lockedUserIds.addAll(viewModel.selectedUserIds)
                DepartmentSelection.selectedMembers.addAll(viewModel.members)
                dialog.setFilterKey("statistics")
                dialog.setFilterType(TodayApplication.getApplicationModel().filterType)
                // On confirm, each of the ViewModel's three lists is cleared and refilled from the
                // dialog; the label shows the default text when no departments and no users are
                // selected, and the filtered text otherwise.
                dialog.onConfirm = { selectedDepartIds, selectedUserIds, selectedMembers, selectedDepartments ->
                    viewModel.members.clear()
                    viewModel.members.addAll(selectedMembers)
                    viewModel.selectedDepartmentIds.clear()
                    viewModel.selectedDepartmentIds.addAll(selectedDepartIds)
                    viewModel.selectedUserIds.clear()
                    viewModel.selectedUserIds.addAll(selectedUserIds)


                    if (viewModel.selectedDepartmentIds.size == 0 && viewModel.selectedUserIds.size == 0) {
                        requireView().findViewById<AppCompatTextView>(R.id.atvFilterMembers).setText("筛选成员")

                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.atvFilterMembers).setText("已筛选")

                    }

                    reloadData("filter")
                }
            }

            // Tracking runs right after the sheet is requested, without waiting for the user to
            // confirm.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }
}
