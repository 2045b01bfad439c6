/*
 * Shows the pending join applications for one work group and lets the user approve or reject each
 * one. onCreate reads the group args and a store key from the intent, wires the list adapter and
 * the pull-to-refresh layout, then loads the first page. loadApplicants requests one page, passes
 * it to accept, and then moves pageCursor forward from the response. accept switches between the
 * error, empty and list views and appends rows to the list. Approve and reject responses lower
 * pendingApplyCount, which is read from DataStores at creation and written back after each
 * response.
 */
package com.calvelin.xcamera.ui.workgroup.join

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.framework.store.DataStores
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.store.StoreKey
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.model.bean.join.ApplicantBean
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetWorkServiceKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workgroup.ItemAction
import com.calvelin.xcamera.ui.workgroup.ItemActionListener
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator
import com.calvelin.xcamera.util.ToastUtils

class InviteJoinActivity : BaseActivity(), View.OnClickListener, Consumer<Pair<String, List<ApplicantBean>>>, ItemActionListener<ApplicantBean> {
    private var groupArgs: GroupArgs? = null
    private var inviteJoinAdapter: ApplicantAdapter? = null
    /**
     * Handed to ApplicantAdapter in onCreate; this activity never changes it directly, only
     * through the adapter's add and clear calls.
     */
    private val applicants = ArrayList<ApplicantBean>()
    private var networkService: NetWorkServiceKt? = null
    /**
     * Paging cursor, where an empty string means the first page. It is replaced by lastPageCond
     * after each successful response, and an empty lastPageCond means there are no further pages.
     */
    private var pageCursor: String = ""
    private var storeKey: StoreKey? = null
    private val logTag = "InviteJoinActivity"
    /**
     * Starts at 0 and is seeded from DataStores in onCreate. It drops by one for each approve or
     * reject that succeeds or returns -2003.
     */
    private var pendingApplyCount = 0

    companion object {
        fun start(activity: FragmentActivity, groupArgs: GroupArgs, storeKey: StoreKey) {
            val intent = Intent(activity, InviteJoinActivity::class.java)
            groupArgs.putTo(intent)
            // The cast throws ClassCastException if the StoreKey instance is not Parcelable;
            // onCreate reads it back under the same "apply_num" key.
            intent.putExtra("apply_num", storeKey as Parcelable)
            activity.startActivity(intent)
        }
    }

    /**
     * A null pair comes from a failed request and shows the error panel. Otherwise, first is the
     * cursor the page was requested with and second is that page's rows. An empty cursor with no
     * rows means the first page was empty, so the empty tip is shown. An empty later page, with a
     * non-empty cursor, goes to the list branch and adds nothing.
     */
    override fun accept(it: Pair<String, List<ApplicantBean>>?) {
        if (it == null) {
            ToastUtils.showToastResId(R.string.data_error)
            findViewById<LinearLayout>(R.id.ll_work_pic_error).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_work_pic_error).setBackgroundColor(UiUtils.getColor(R.color.window_background))
            findViewById<ConstraintLayout>(R.id.clNoInviteTip).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).visibility = View.GONE

        } else if (it.first.isEmpty() && it.second.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_work_pic_error).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clNoInviteTip).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).visibility = View.GONE
        } else {
            // The rows are copied into a new ArrayList before they are handed to the adapter,
            // which appends them; a refresh or retry has already cleared the list.
            inviteJoinAdapter?.addApplicants(ArrayList(it.second))
            findViewById<LinearLayout>(R.id.ll_work_pic_error).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clNoInviteTip).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activiy_invite_join)
        // If groupArgs is null, a null groupId is passed to every request, and the title shows
        // nothing.
        groupArgs = intent.getParcelableExtra("KEY_GROUP_ARGS")
        storeKey = intent.getParcelableExtra("apply_num")
        networkService = NetWorkServiceImplKt()
        findViewById<AppCompatTextView>(R.id.groupNameTv).text = groupArgs?.groupName
        inviteJoinAdapter = ApplicantAdapter(this, applicants)
        findViewById<RecyclerView>(R.id.rvInviteList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvInviteList).adapter = inviteJoinAdapter
        inviteJoinAdapter?.listener = this
        ViewUtils.setOnClickListeners(this, findViewById<AppCompatImageView>(R.id.backIv), findViewById<AppCompatTextView>(R.id.atvInviteJoin), findViewById<AppCompatTextView>(R.id.atv_pic_try_again))

        findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).setEnableAutoLoadMore(true)
        val header = MaterialHeader(this)
        header.setColorSchemeResources(R.color.primary_text_color)
        findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).setRefreshHeader(header)
        findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).setRefreshFooter(ClassicsFooter(this))
        // Loads the next page from the current cursor
        findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadApplicants(groupArgs?.groupId, pageCursor, this@InviteJoinActivity)
            }
        })
        // Clears the list and reloads from the first page
        findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                inviteJoinAdapter?.clearApplicants()
                pageCursor = ""
                loadApplicants(groupArgs?.groupId, pageCursor, this@InviteJoinActivity)
            }
        })
        // The first request goes out before pendingApplyCount is seeded, but its response is
        // asynchronous, and nothing in the load path reads the count.
        loadApplicants(groupArgs?.groupId, pageCursor, this)
        storeKey?.let {
            // If the store has no value, the count stays 0.
            DataStores.get(it, Int::class.java)?.let {
                pendingApplyCount = it
            }
        }
    }

    /**
     * Both the load-more and refresh indicators are finished in every callback, because either
     * gesture can start a load. If errorResponse reports a problem, b is not called, so the views
     * stay as they were. If the response has no applicants list, b is also skipped.
     */
    private fun loadApplicants(groupId: String?, page: String?, b: Consumer<Pair<String, List<ApplicantBean>>>) {
        val loadDisposable = networkService?.requestGroupJoinApplicants(groupId, page)?.subscribe({
            findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).finishRefresh()
            val networkError = NetworkStatusUtil.errorResponse(this, it)
            if (networkError == null) {
                it?.data?.applicants?.let {
                    // The cursor passed here is the one used for this request, because pageCursor
                    // is only updated below. For example, the first load passes "", and accept can
                    // then tell that the first page came back empty.
                    b.accept(Pair(this.pageCursor, it))
                }
                it?.data?.lastPageCond?.let {
                    pageCursor = it
                    if (it.isEmpty()) {
                        // An empty lastPageCond stops further load-more requests. A
                        // pull-to-refresh starts paging again from the first page.
                        findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).finishLoadMoreWithNoMoreData()
                    }
                }
            }
        }, {
            findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.inviteRefreshLayout).finishRefresh()
            // Passing null makes accept show the error panel and hide the list.
            b.accept(null)
        })
        disposeOnDestroy(loadDisposable, this)
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with the view found by its id, so only the three
        // views registered in onCreate match.
        when (v) {
            findViewById<AppCompatImageView>(R.id.backIv) -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_group_contacts_new_apply_click", JsonHelper.JsonBuilder().put("clickItem", "back").json)
                // If no PreviewActivity is running, one is started before this activity finishes,
                // so closing this screen never leaves the user without the preview screen.
                if (PreviewActivity.isRunning()) {
                    finish()
                } else {
                    PreviewActivity.start(this)
                    finish()
                }
            }

            findViewById<AppCompatTextView>(R.id.atvInviteJoin) -> {
                ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_group_contacts_new_apply_click", JsonHelper.JsonBuilder().put("clickItem", "invite").json)
                InviteNavigator.openInviteEntry(this, groupArgs?.groupId)
            }

            // The retry button does the same as pull-to-refresh: it clears the rows, resets the
            // cursor and loads the first page again.
            findViewById<AppCompatTextView>(R.id.atv_pic_try_again) -> {
                inviteJoinAdapter?.clearApplicants()
                pageCursor = ""
                loadApplicants(groupArgs?.groupId, pageCursor, this)
            }
        }
    }

    /**
     * The request uses the applicant's own groupID, not groupArgs. REJECT marks the row with
     * status 2 and APPROVE with status 1. With -2003 as the excepted code, errorExceptResponse
     * reports that case as an error instead of handling it, so the code can lower the count
     * without changing the row. On any other error the count is unchanged, but it is still written
     * to the store.
     */
    override fun onItemViewClick(bean: ApplicantBean, action: ItemAction) {
        val groupId = bean.groupID
        if (action == ItemAction.REJECT) {
            ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_group_contacts_new_apply_click",
                JsonHelper.JsonBuilder().put("isFirstApply", (bean.isFirstApply)).put("clickItem", "refuse").json)
            networkService?.requestGroupJoinReject(WorkGroupManager.getInstance().userId, groupId, bean.user.userID)?.subscribe({
                val networkError = NetworkStatusUtil.errorExceptResponse(this, it, false, -2003)
                if (networkError == null) {
                    pendingApplyCount--
                    bean.status = 2
                    inviteJoinAdapter?.notifyDataSetChanged()
                } else if (networkError.errorCode == -2003) {
                    // -2003: the application has already been handled
                    pendingApplyCount--
                    ToastUtils.showCustomToast("申请已被处理")
                    ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_group_contacts_new_apply_stopped",
                        JsonHelper.JsonBuilder().put("groupID", groupArgs?.groupId).put("stopreason", "isHandled").json)
                }
                storeKey?.let {
                    // The count is written under the "apply_num" key, and only when a store key
                    // came with the intent.
                    DataStores.put("apply_num", Int::class.java, pendingApplyCount)
                }
            }, {
                // A transport failure only shows a toast; the count and the store stay unchanged.
                ToastUtils.showToastResId(R.string.data_error)
            })
        } else if (action == ItemAction.APPROVE) {
            ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_group_contacts_new_apply_click",
                JsonHelper.JsonBuilder().put("isFirstApply", (bean.isFirstApply)).put("clickItem", "agree").json)
            networkService?.requestGroupJoinApprove(WorkGroupManager.getInstance().userId, groupId, bean.user.userID)?.subscribe({
                val networkError = NetworkStatusUtil.errorExceptResponse(this, it, false, -2003)
                if (networkError == null) {
                    // Status 1 and the notifyDataSetChanged call let the adapter redraw this row
                    // as approved.
                    bean.status = 1
                    inviteJoinAdapter?.notifyDataSetChanged()
                    pendingApplyCount--
                } else if (networkError.errorCode == -2003) {
                    // -2003: the application has already been handled
                    pendingApplyCount--
                    ToastUtils.showCustomToast("申请已被处理")
                    ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_group_contacts_new_apply_stopped",
                        JsonHelper.JsonBuilder().put("groupID", groupArgs?.groupId).put("stopreason", "isHandled").json)
                }
                storeKey?.let {
                    DataStores.put("apply_num", Int::class.java, pendingApplyCount)
                }
            }, {
                ToastUtils.showToastResId(R.string.data_error)
            })
        }
    }
}
