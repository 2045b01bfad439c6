/*
 * Builds and drives one page of a group's visited-site list outside of a fragment. It acts as its
 * own LifecycleOwner so LiveData observers can be bound to it. createView inflates the layout,
 * wires the pull-to-refresh and load-more callbacks to a SiteVisitedRepo, and observes its list,
 * error and statistics LiveData. show then moves the lifecycle to RESUMED, which lets those
 * observers receive values, and requests the first page. Paging follows the pageCond cursor of the
 * last response, and destroy ends the lifecycle.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.all

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.sites.model.CustomerStatisticsData
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisited
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisitedData
import com.calvelin.xcamera.ui.workspace.sites.ui.site.SiteDetailActivity
import com.calvelin.xcamera.util.SettingsStore
import xhey.com.network.model.BaseResponse

/**
 * groupId defaults to the current work group when not given; it is used for every request, for the
 * location tip preference lookup and for the click event.
 */
class OneSiteVisitedPage(private val groupId: String = WorkGroupManager.getInstance().groupId) : LifecycleOwner {

    /**
     * Shared by every instance of the page, so whichever page last received statistics with
     * non-null data sets the value.
     */
    companion object {
        // Latest customer statistics of the group
        val statisticsData = MutableLiveData<CustomerStatisticsData>()
    }


    private lateinit var siteVisitedRepo: SiteVisitedRepo


    /**
     * Set to true after a load-more request is sent and back to false by loadFirstPage; the list
     * observer uses it to choose between replacing and appending items.
     */
    private var loadingMore = false

    private lateinit var activity: FragmentActivity

    /**
     * The location type given to createView, reused by loadFirstPage for every first-page request.
     */
    private var visitedType = 0

    private lateinit var locationsView: RecyclerView

    /**
     * Republishes every list response, including ones NetworkStatusUtil reports as errors, for
     * code outside this page.
     */
    val visitedResult = MutableLiveData<BaseResponse<SiteVisitedData>>()

    val errorResult = MutableLiveData<Throwable>()


    /**
     * Must run before show, loadFirstPage or destroy, since it creates the lifecycle registry and
     * the repository they use. Observers are registered while the lifecycle is only CREATED, so
     * they receive nothing until show moves it to STARTED.
     */
    fun createView(context: Activity, type: Int): View {
        initLifecycle()
        visitedType = type
        activity = context as FragmentActivity
        pageView = LayoutInflater.from(activity).inflate(R.layout.fragment_site_one, null, false)
        locationsView = pageView.findViewById(R.id.location_visited_list)
        locationsView.layoutManager = LinearLayoutManager(activity)
        loadingMore = false
        // A new repository for each createView call, so its LiveData and subscriptions belong only
        // to this view.
        siteVisitedRepo = SiteVisitedRepo(groupId)
        locationsView.adapter = adapter

        val refreshLayout: SmartRefreshLayout = pageView.findViewById(R.id.smartRefreshLayout)
        val loadingView = pageView.findViewById<LinearLayout>(R.id.loading_layout)
        val netWorkErrView = pageView.findViewById<LinearLayout>(R.id.network_error_layout)
        val noDataView = pageView.findViewById<TextView>(R.id.tv_no_data)
        val ivNoConsumer = pageView.findViewById<AppCompatImageView>(R.id.ivNoConsumer)
        val tvTips = pageView.findViewById<TextView>(R.id.tvTips)
        val retryView = pageView.findViewById<TextView>(R.id.retry)

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // Load-more fires only from the user's pull, not automatically when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        refreshLayout.setRefreshFooter(ClassicsFooter(activity).setFinishDuration(0))
        val refreshHeader = MaterialHeader(activity)
        refreshHeader.setColorSchemeResources(R.color.primary_text_color)
        refreshLayout.setRefreshHeader(refreshHeader)

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                val value = siteVisitedRepo.siteVisitedLiveData.value
                // An empty pageCond in the last response means there is no next page, so no
                // request is sent and loadingMore keeps its value.
                if (value != null && value.data.pageCond.isNotEmpty()) {
                    Logger.instance.logInfo(logTag(), "load more data,page cond = ${value.data.pageCond}")
                    siteVisitedRepo.loadSiteVisitedList(type, value.data.pageCond)
                    loadingMore = true
                }
            }
        })

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                Logger.instance.logInfo(logTag(), "refresh load first page data")
                loadFirstPage()
            }
        })


        // Bound to this page's lifecycle, like the error and statistics observers below.
        siteVisitedRepo.siteVisitedLiveData.observe(this, Observer {
            Logger.instance.logInfo(logTag(), "receive site visited data size = ${it.data.locations.size}")
            loadingView.visibility = View.GONE
            visitedResult.value = it
            // The footer is finished for every response, before the error check, so an error
            // response does not leave it spinning.
            refreshLayout.finishLoadMore()
            val error = NetworkStatusUtil.errorResponse(activity, it)
            // On a non-null error the list and the empty views are left as they were; only the
            // header is finished.
            if (error != null) {
                refreshLayout.finishRefresh()
                return@Observer
            }


            // An empty cursor marks the last page, so the footer switches to its no-more-data
            // state and later pulls send nothing.
            if (it.data.pageCond.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            refreshLayout.finishRefresh()
            val locations = it.data.locations
            // Shows the empty state for an empty first page, or for an empty later page when
            // nothing is listed; e.g. a load-more returning 0 locations while 20 are shown keeps
            // those 20 visible.
            if (locations.size == 0 && (!loadingMore || adapter.getItems().isEmpty())) {
                noDataView.text = "暂无拜访记录"
                noDataView.visibility = View.VISIBLE
                ivNoConsumer.visibility = View.VISIBLE

            } else {
                netWorkErrView.visibility = View.GONE
                noDataView.visibility = View.GONE
                ivNoConsumer.visibility = View.GONE

                // The preference defaults to true when nothing is stored for this group, so the
                // flag is written unless it was set to false.
                if (SettingsStore.getGroupLocTipPrefs().getBoolean(groupId, true)) {
                    DataStores.put("key_notify_confirm_location", activity, Boolean::class.java, true)
                }
            }
            // A first page replaces the list; a later page is appended to it.
            if (!loadingMore) {
                adapter.getItems().clear()
            }

            Logger.instance.logInfo(logTag(), "notify data changed")
            adapter.getItems().addAll(it.data.locations)
            adapter.notifyDataSetChanged()
        })

        // Shows the network error view and forwards the throwable through errorResult for code
        // outside this page.
        siteVisitedRepo.errorLiveData.observe(this, Observer {
            Logger.instance.logInfo(logTag(), "request location list failed")
            loadingView.visibility = View.GONE
            netWorkErrView.visibility = View.VISIBLE
            refreshLayout.finishRefresh()
            errorResult.value = it
        })


        // Retry restarts from the first page, so any appended pages are replaced when the response
        // arrives.
        retryView.setOnClickListener {
            loadFirstPage()
            loadingView.visibility = View.VISIBLE
            netWorkErrView.visibility = View.GONE
        }

        // Responses without data are ignored, so the shared statisticsData keeps its previous
        // value.
        siteVisitedRepo.statisticsLiveData.observe(this) {
            if (it.data != null) {
                statisticsData.value = it.data
            }
        }

        return pageView
    }

    /**
     * Moving to STARTED activates the observers bound in createView; LiveData then also hands them
     * any value it already holds.
     */
    fun show() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        loadFirstPage()
    }


    /**
     * Resets loadingMore before requesting so the response replaces the list; an empty cursor asks
     * for the first page, and statistics are reloaded alongside.
     */
    fun loadFirstPage() {
        Logger.instance.logInfo(logTag(), "loadFirstPage")
        loadingMore = false
        siteVisitedRepo.loadSiteVisitedList(visitedType, "")
        siteVisitedRepo.loadStatistics()
    }


    private val siteVisitedList = ArrayList<SiteVisited>()
    /**
     * Built at construction, before createView, so the same adapter instance is reused if
     * createView is called again.
     */
    private val adapter = SiteVisitedAdapter(siteVisitedList).also {
        // A click logs an event with the user's group role and this groupId, then opens the detail
        // screen for the item's info.
        it.onItemClick = { siteVisited, _ ->
            // 添加拜访点击事件
            Logger.instance.logEvent("click_page_workgroup_customer_management", JsonHelper.JsonBuilder().put("clickItem", "customer").put("role", GroupRoleUtils.getRoleKey(TodayApplication.getApplicationModel().groupRole)).put("groupID", groupId).json)
            SiteDetailActivity.launch(groupId, siteVisited.info)
        }
    }

    lateinit var pageView: View
        private set

    private lateinit var lifecycleRegistry: LifecycleRegistry


    /**
     * Backed by the registry created in initLifecycle, so reading it before createView throws.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Removes the observers bound to this page's lifecycle.
     */
    fun destroy() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * Each call replaces the registry, so observers bound to an earlier registry no longer follow
     * show and destroy.
     */
    private fun initLifecycle() {
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    private fun logTag() = "OneSiteVisitedPage"
}
