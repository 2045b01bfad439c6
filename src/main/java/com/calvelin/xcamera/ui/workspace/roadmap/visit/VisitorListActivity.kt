/*
 * Shows a paged list of one group's visitors for a chosen day, with a date picker, a department
 * and member filter, pull-to-refresh and load-more. onCreate seeds calendarLiveData with the day
 * from the intent. Each calendar change updates the date label and calls autoRefresh, whose
 * refresh listener runs reloadFirstPage and then loadVisitors. Each visitorLiveData response
 * either replaces or extends the shared visitors list, depending on isLoadingMore, and is pushed
 * to the adapter. pageCondLiveData holds the paging cursor, and an empty cursor after a response
 * marks the last page.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.visit

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workspace.department.DepartmentFilterDialog
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.roadmap.RoadMapCalendarDialog
import com.calvelin.xcamera.ui.workspace.roadmap.model.MemberData
import com.calvelin.xcamera.ui.workspace.roadmap.model.Visitor
import com.calvelin.xcamera.util.EventReporter
import java.util.Date
import xhey.com.common.utils.CommonUtils.DateUtils2
import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// Views that the synthetic import named, looked up by id.
private val Activity.smartRefreshLayout: SmartRefreshLayout get() = findViewById(R.id.smartRefreshLayout)
/**
 * Each property calls findViewById on every access, so these views are looked up again each time
 * and never cached.
 */
private val Activity.atvSiteCountDate: AppCompatTextView get() = findViewById(R.id.atvSiteCountDate)
private val Activity.atvCustomerCount: AppCompatTextView get() = findViewById(R.id.atvCustomerCount)
private val Activity.rvVisitorList: RecyclerView get() = findViewById(R.id.rvVisitorList)
private val Activity.atvFilterMembers: AppCompatTextView get() = findViewById(R.id.atvFilterMembers)
private val Activity.gVisitorGuide: Group get() = findViewById(R.id.gVisitorGuide)
private val Activity.llSiteCountDate: LinearLayout get() = findViewById(R.id.llSiteCountDate)
private val Activity.llVisitorFilter: LinearLayout get() = findViewById(R.id.llVisitorFilter)
private val Activity.aivVisitorBack: AppCompatImageView get() = findViewById(R.id.aivVisitorBack)
private val Activity.aivVisitorGuideClose: AppCompatImageView get() = findViewById(R.id.aivVisitorGuideClose)
private val Activity.atvTryCustomerManagement: AppCompatTextView get() = findViewById(R.id.atvTryCustomerManagement)
class VisitorListActivity : BaseActivity() {
    companion object {
        /**
         * The extra keys must match the ones onCreate reads; groupRole goes on to the filter
         * dialog and to the address-config check.
         */
        fun start(context: FragmentActivity, currentTime: Long, groupID: String, groupRole: Int) {
            val intent = Intent(context, VisitorListActivity::class.java)
            intent.putExtra("currentTime", currentTime)
            intent.putExtra("groupID", groupID)
            intent.putExtra("groupRole", groupRole)
            context.startActivity(intent)
        }
    }

    // Created lazily on first access, which can come from onCreate or from the adapter's click
    // lambda; the view model is scoped to this activity.
    val viewModel: VisitViewModel by lazy { ViewModelProvider(this).get(VisitViewModel::class.java) }
    private var groupRole: Int = 0
    // The one list that collects pages: a first-page response clears it, a load-more response adds
    // to it, and the adapter is given this same instance.
    private val visitors = arrayListOf<Visitor>()
    // Opens the detail screen for the tapped visitor on the selected day; the !! relies on
    // onCreate having set calendarLiveData before any row can appear.
    private val adapter = VisitorAdapter().apply {
        onItemClick = {
            visitor, context ->
            viewModel.trackItemClick("member")
            RoadmapDetailActivity.start(context as FragmentActivity, viewModel.calendarLiveData.value?.timeInMillis!!, MemberData(visitor.portraitUrl, visitor.nickName, 0, visitor.userID, ""), viewModel.groupId)
        }
    }

    // Holds the day taken from the intent's currentTime, which is not necessarily the device's
    // current date.
    private lateinit var todayCalendar: Calendar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitor_list)
        val groupId = intent.getStringExtra("groupID")
        // A missing or empty groupID leaves the view model's groupId as it was.
        if (groupId != null && groupId.isNotEmpty()) {
            viewModel.groupId = groupId
        }
        val currentTime = intent.getLongExtra("currentTime", System.currentTimeMillis())
        groupRole = intent.getIntExtra("groupRole", 0)
        val calendar = java.util.Calendar.getInstance().apply { time = Date(currentTime) }
        todayCalendar = com.haibin.calendarview.Calendar().apply {
            year = calendar[java.util.Calendar.YEAR]
            // java.util.Calendar months count from zero and this Calendar's months count from one,
            // so March is read as 2 and stored as 3.
            month = calendar[java.util.Calendar.MONTH] + 1
            day = calendar[java.util.Calendar.DAY_OF_MONTH]
        }
        // The value is set before observe is called, so the observer gets it once the activity
        // starts; that first call runs autoRefresh and so starts the first load.
        viewModel.calendarLiveData.value = todayCalendar
        viewModel.calendarLiveData.observe(this) {
            // Compares the formatted selected day with the formatted current device time and adds
            // the today marker only when they match.
            if (TextUtils.equals(
                    DateUtils2.formatDate(it.timeInMillis),
                    DateUtils2.formatDate(System.currentTimeMillis())
                )
            ) {
                atvSiteCountDate.text =
                    DateUtils2.formatDisplayDate(it.timeInMillis) + "(今天)"
            } else {
                atvSiteCountDate.text = DateUtils2.formatDisplayDate(it.timeInMillis)
            }
            // autoRefresh fires the refresh listener, so each date change reloads page one.
            smartRefreshLayout.autoRefresh()
        }
        viewModel.visitorLiveData.observe(this) {
            response ->
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
            if (NetworkStatusUtil.errorResponse(this, response) != null) {
                return@observe
            }
            // The !! needs pageCondLiveData to hold a value; an empty cursor here turns the footer
            // into its no-more-data state.
            if (viewModel.pageCondLiveData.value!!.isEmpty()) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            // A first-page response replaces the old rows, and a load-more response keeps them and
            // adds the new page.
            if (!isLoadingMore) {
                visitors.clear()
            }
            // The count shown comes from locationTotal in the response, not from the number of
            // rows loaded.
            atvCustomerCount.text = String.format(getString(R.string.customer_count), response.data.locationTotal)
            atvCustomerCount.visibility = View.VISIBLE
            visitors.addAll(response.data.routePersons)
            showVisitors(visitors)
        }
        rvVisitorList.layoutManager = LinearLayoutManager(this)
        rvVisitorList.adapter = adapter
        llSiteCountDate.setOnClickListener {
            showCalendar()
            viewModel.trackItemClick("dateFilter")
        }
        llVisitorFilter.setOnClickListener {
            UiUtils.showBottomSheetConfigured(
                this,
                DepartmentFilterDialog::class.java,
                "departmentFilter"
            ) { filterFragment ->
                DepartmentSelection.selectedDepartIds.addAll(viewModel.departmentIds)
                // The dialog starts from the current selection: DepartmentSelection's sets are
                // filled with the view model's department and member ids before it opens.
                DepartmentSelection.lockedUserIds.addAll(viewModel.memberIds)
                filterFragment.setFilterKey("photosumpage")
                filterFragment.setFilterType(groupRole)
                // On confirm the view model's ids are replaced with the chosen ones, the label
                // switches between unfiltered and filtered, and the list reloads from page one.
                filterFragment.onConfirm = { dIDs, mIDs, uIDs, sDepartments ->
                    viewModel.departmentIds.clear()
                    viewModel.departmentIds.addAll(dIDs)
                    viewModel.memberIds.clear()
                    viewModel.memberIds.addAll(mIDs)
                    if (viewModel.departmentIds.size == 0 && viewModel.memberIds.size == 0) {
                        atvFilterMembers.text = "筛选成员"
                    } else {
                        atvFilterMembers.text = "已筛选"
                    }
                    reloadFirstPage()
                }
            }
            viewModel.trackItemClick("memberFilter")
        }
        aivVisitorBack.setOnClickListener {
            finish()
        }

        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(true)
        // With auto load-more on, reaching the list's end fires the load-more listener below.
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setRefreshHeader(
            MaterialHeader(this).apply {
                setColorSchemeResources(R.color.primary_text_color)
            }
        )
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(this))
        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // Loads the next page only while the cursor is non-empty and marks the load as a
            // load-more so the response adds to the list.
            if (viewModel.pageCondLiveData.value?.isNotEmpty() == true) {
                viewModel.loadVisitors()
                isLoadingMore = true
            }
        })
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            reloadFirstPage()
        })
        // The guide stays hidden for this group once it has been closed
        val hintKey = getString(R.string.key_isCustomerSiteConfirmHintShow) + groupId + "visitor_list"
        // The guide appears only when confirmLiveData emits false and this group's key has not
        // been set; the key joins a string resource, the groupId and a suffix, so each group is
        // tracked separately.
        viewModel.confirmLiveData.observe(this) {
            aBoolean ->
            if (!aBoolean && !PrefsStore.getBooleanPref(hintKey, false)) {
                gVisitorGuide.visibility = View.VISIBLE
            }
        }

        aivVisitorGuideClose.setOnClickListener {
            EventReporter.reportCustomerGuidePop("close", groupId, "routeMemberList")
            gVisitorGuide.visibility = View.GONE
            // Saving the flag keeps the guide hidden on later visits for this group.
            PrefsStore.setBooleanPref(hintKey, true)
        }
        // Only roles above zero request the address config.
        if (groupRole > 0) {
            viewModel.loadAddressConfig()
        }
        atvTryCustomerManagement.setOnClickListener {
            EventReporter.reportCustomerGuidePop("try", groupId, "routeMemberList")
            // Opens site statistics for this group, with the other GroupArgs fields left empty.
            NavigationUtil.openSiteStatistics(
                this,
                GroupArgs(groupId, "", "", ""),
                true
            )
        }
    }

    // Set to true only after a load-more request and reset by reloadFirstPage; the visitorLiveData
    // observer reads it to choose between replacing and adding.
    private var isLoadingMore = false

    private fun reloadFirstPage() {
        // The flag and the cursor are reset before loadVisitors, so the request starts from page
        // one and its response replaces the list.
        isLoadingMore = false
        viewModel.pageCondLiveData.value = ""
        viewModel.loadVisitors()
    }

    private fun showVisitors(visitors: ArrayList<Visitor>) {
        // Passes the activity's own list, then rebinds every row.
        adapter.visitors = visitors
        adapter.notifyDataSetChanged()
    }

    private fun showCalendar() {
        // The dialog opens on the selected day; a new pick is written to calendarLiveData, which
        // updates the label and reloads page one.
        RoadMapCalendarDialog(viewModel.calendarLiveData.value!!).apply {
            dateSelectListener = {
                viewModel.calendarLiveData.value = it
            }
        }.show(supportFragmentManager, RoadMapCalendarDialog::class.java.simpleName)
    }
}
