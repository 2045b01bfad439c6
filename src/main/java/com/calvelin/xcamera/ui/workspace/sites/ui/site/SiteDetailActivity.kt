/*
 * Shows one site's detail and a paged list of its day entries. Pages are loaded through
 * SiteDetailViewModel with a cursor and drawn by SiteDetailAdapter. The group id and customer id
 * from the launching intent go into the view model before the first load, which starts with an
 * empty cursor at the end of onCreate. Every response reaches the detailLiveData observer, which
 * shows an empty-state view, replaces viewModel.days or appends to it, depending on the paging
 * flag. Pull-to-refresh, a store value of -52 and a successful edit all reset paging and reload
 * the first page, while load-more passes on the cursor from the last response.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.site

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.framework.store.DataStores
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.RouterService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.Customer
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.sites.model.Info
import com.calvelin.xcamera.ui.workspace.sites.model.SiteInfo
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.AddCustomActivity
import com.calvelin.xcamera.util.CommonUtil
import com.calvelin.xcamera.util.EventReporter
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.xcamera.ui.TitleBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// Views that the synthetic import named, looked up by id.
private val Activity.smartRefreshLayout: SmartRefreshLayout get() = findViewById(R.id.smartRefreshLayout)
/**
 * Like the other getters here, this one runs findViewById again on every access rather than
 * caching the view.
 */
private val Activity.noRecorder: View get() = findViewById(R.id.noRecorder)
private val Activity.titleBar: TitleBar get() = findViewById(R.id.titleBar)
private val Activity.rvGalleryOfSite: RecyclerView get() = findViewById(R.id.rvGalleryOfSite)
private val Activity.noViewRecorderIcon: ImageView get() = findViewById(R.id.noViewRecorderIcon)
private val Activity.noDataTipTv: TextView get() = findViewById(R.id.noDataTipTv)


class SiteDetailActivity : BaseActivity(), View.OnClickListener {

    // Role key computed once from the application model's group role when the activity is
    // constructed; it goes to the edit screen and to every click report.
    private var role = GroupRoleUtils.getRoleKey(
        TodayApplication.getApplicationModel().groupRole
    )

    companion object {
        // Opens the screen through the router, passing the group id and the site info cast to
        // Parcelable under the keys onCreate reads back; requestCode defaults to -1.
        fun launch(groupId: String, info: SiteInfo?, requestCode: Int = -1) {
            ServiceLocator.getInstance(RouterService::class.java)
                .newRoute(SiteDetailActivity::class.java)
                .putString("group_id", groupId)
                .putParcelable("customer_info", info as Parcelable?)
                .build().onResult(requestCode)
        }

    }

    // Created on first use through ViewModelProvider, so it is scoped to this activity and
    // survives configuration changes.
    val viewModel: SiteDetailViewModel by lazy {
        ViewModelProvider(this).get(SiteDetailViewModel::class.java)
    }

    private lateinit var adapter: SiteDetailAdapter
    private var groupId = ""
    // True while the latest request is a load-more; the observer then appends to days instead of
    // replacing them, and shows the empty view only when it is false.
    private var paging: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_detail)

        // Falls back to the current work group when the intent carries no group id.
        groupId = intent.getStringExtra("group_id") ?: WorkGroupManager.getInstance().groupId

        viewModel.groupId = groupId
        // A missing site extra or a null customerID leaves customerId empty.
        val customerId = intent.getParcelableExtra<SiteInfo>("customer_info")?.customerID ?: ""
        viewModel.customerId = customerId

        // Stays visible until the first detail response or error arrives; both observers dismiss
        // it.
        showLoading()

        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(true)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setRefreshHeader(MaterialHeader(this).apply { setColorSchemeResources(R.color.primary_text_color) })
        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener { refreshLayout ->
            if (viewModel.infoLiveData.value != null) {
                // The pageCond of the last response is the cursor for the next page: a non-empty
                // one requests that page and sets paging so its rows are appended, and an empty
                // one ends loading with no more data. Nothing happens until infoLiveData has a
                // value.
                val cursor = viewModel.detailLiveData.value?.data?.pageCond!!
                if (cursor.isNotEmpty()) {
                    viewModel.loadDetail(cursor)
                    paging = true
                } else {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })

        smartRefreshLayout.setOnRefreshListener(OnRefreshListener { refreshLayout ->
            viewModel.photos.clear()
            reloadFirstPage()
        })

        titleBar.setBackClickListener {
            reportClick("back")
            finish()
        }

        // Modify opens the edit screen only once detail info has loaded, using request code 1 so
        // onActivityResult can tell its results apart.
        titleBar.setRightTextWithClickListener(UiUtils.getString(R.string.modify), View.OnClickListener {
            viewModel.detailLiveData.value?.data?.info?.let {
                AddCustomActivity.launchForEdit(groupId, role, it.toCustomer(), 1)
                reportClick("modify")
            }
        })

        // The adapter is built over viewModel.days; the observer changes that list and then
        // notifies the adapter.
        adapter = SiteDetailAdapter(viewModel.days).apply {
            photosClickListener = { imgPosition, photos ->
                viewModel.openPreview(this@SiteDetailActivity, photos, imgPosition)
                viewModel.reportLocationClick("photo")
                reportClick("photo")
            }
            // Clicks pass through ThrottledClickListener; only the address and phone containers
            // are handled, and other ids are ignored.
            listener = (ThrottledClickListener {
                when (it.id) {
                    R.id.addressContainer -> {
                        viewModel.navigateToSite(this@SiteDetailActivity)
                        viewModel.reportLocationClick("fmtAddress")
                        reportClick("customerAddress")
                    }
                    R.id.phoneContainer -> {
                        viewModel.detailLiveData.value?.data?.info?.let {
                            // Dialing uses contractTel from the loaded info and is skipped if no
                            // detail has loaded yet, though the click is still reported.
                            CommonUtil.dialPhone(it.contractTel)
                        }
                        reportClick("customerPhone")
                    }
                }
            })
        }
        rvGalleryOfSite.layoutManager = LinearLayoutManager(this)
        rvGalleryOfSite.adapter = adapter

        viewModel.detailLiveData.observe(this) {
            // Every response first stops the loading view and both refresh animations; an error
            // response is handled by NetworkStatusUtil and leaves the list unchanged.
            dismissLoading()
            smartRefreshLayout.finishLoadMore()
            smartRefreshLayout.finishRefresh()

            val error = NetworkStatusUtil.errorResponse(this, it)
            if (error != null) {
                return@observe
            }
            adapter.siteDetail = it.data
            // An empty cursor means this is the last page, so load-more is closed here as well as
            // in the listener.
            if (it.data.pageCond.isEmpty()) smartRefreshLayout.finishLoadMoreWithNoMoreData()
            // The empty state applies only to a first-page response. An empty page while paging
            // falls through: with 10 rows shown, addAll adds nothing and
            // notifyItemRangeInserted(10, 0) changes nothing.
            if (it.data.days.isEmpty() && !paging) {
                noRecorder.visibility = View.VISIBLE
                val layoutParams = noRecorder.layoutParams
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    // An empty lastVisit userID selects the no-visit icon, text and dp_101 margin;
                    // any other value, including a null userID, selects the no-photo set with
                    // dp_180.
                    if (it.data.lastVisit.userID?.isEmpty() == true) {
                        topMargin = UiUtils.getDimensionPx(R.dimen.dp_101) // 没有拜访记录
                        noViewRecorderIcon.setImageResource(R.drawable.no_view_recorder_icon)
                        noDataTipTv.text = UiUtils.getString(R.string.no_view_recorder)
                    } else { // 没有照片
                        topMargin = UiUtils.getDimensionPx(R.dimen.dp_180)
                        noViewRecorderIcon.setImageResource(R.drawable.no_photo)
                        noDataTipTv.text = UiUtils.getString(R.string.no_view_photo)
                    }
                }
                // Clearing days here drops rows left from an earlier load, so the list shows
                // nothing behind the empty view.
                viewModel.days.clear()
                adapter.notifyDataSetChanged()
            } else {
                noRecorder.visibility = View.GONE
                if (paging) {
                    // Example: with 10 days shown and 5 new ones, rows 10 to 14 are inserted.
                    val oldSize = viewModel.days.size
                    viewModel.days.addAll(it.data.days)
                    adapter.notifyItemRangeInserted(oldSize, it.data.days.size)
                } else {
                    viewModel.days.clear()
                    viewModel.days.addAll(it.data.days)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // A general error only hides the loading view.
        viewModel.errorLiveData.observe(this) {
            dismissLoading()
        }

        // Listens on a store key scoped to this activity: -52 clears photos and reloads the first
        // page, -53 closes the screen, and any other value is ignored.
        DataStores.observe(
            StoreKey.valueOf("key_site_about_activity_scope", this@SiteDetailActivity),
            Int::class.java,
            { data ->
                when (data) {
                    -52 -> {
                        viewModel.photos.clear()
                        reloadFirstPage()
                    }
                    -53 -> {
                        finish()
                    }
                    else -> { }
                }
            },
            this@SiteDetailActivity
        )

        // The initial load uses an empty cursor to request the first page; paging is still false,
        // so the result replaces the list.
        viewModel.loadDetail("")
    }

    private fun reloadFirstPage() {
        // Resetting paging before the request makes the next response replace days rather than
        // append to them.
        paging = false
        viewModel.loadDetail("")
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_back -> {
                reloadFirstPage()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches are tried in order, so -53 and -54 close the screen for any request code before
        // the edit-screen codes are compared.
        when {
            resultCode == -53 -> finish()
            resultCode == -54 -> finish()
            // A removal from the edit request is passed on to this screen's caller before closing.
            resultCode == AddCustomActivity.RESULT_CODE_REMOVED -> if (requestCode == 1) {
                setResult(1)
                finish()
            }
            // A successful update from the edit request reloads from the first page.
            resultCode == AddCustomActivity.RESULT_CODE_UPDATE_SUCCESS && requestCode == 1 -> {
                reloadFirstPage()
            }
        }
    }

    // Builds the Customer passed to the edit screen, turning null fields into empty strings and
    // taking groupId from this activity; the two literal arguments are fixed values.
    private fun Info.toCustomer() = Customer(
        address ?: "",
        contractName ?: "",
        contractTel ?: "",
        coverFile ?: "",
        customerID ?: "",
        customerName ?: "",
        "0",
        groupId,
        "",
        lat ?: "",
        lng ?: ""
    )

    private fun reportClick(action: String) {
        // Every click report carries the role, group id and customer id set when the screen was
        // created.
        EventReporter.reportCustomerDetailClick(action, role, groupId, viewModel.customerId)
    }

}
