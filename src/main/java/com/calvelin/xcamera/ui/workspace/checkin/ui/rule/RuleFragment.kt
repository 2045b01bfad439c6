/*
 * Shows a work group's attendance rules in a pull-to-refresh list and lets managers add or modify
 * rules. onViewCreated wires the clicks, the refresh and the adapter callbacks, and observes
 * queryRuleResult on the activity-scoped view model. onFirstVisible then settles the role, sets
 * the tip and calls loadRules. loadRules shows a loading dialog and asks the view model for rules.
 * The observer dismisses the dialog, clears the refresh state and passes the response to
 * showRules, which fills the adapter or shows the empty or upgrade view. Adding and modifying both
 * go through AttendanceRuleHelper.subscribeGroupRole and then call setLoaded(false).
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.bugly.beta.Beta
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.checkin.AttendanceRuleQueryRequest
import com.calvelin.xcamera.ui.workspace.checkin.AttendanceRuleViewModel
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleChunks
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity
import com.calvelin.xcamera.ui.workspace.checkin.ui.LazyLoadFragment
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse

class RuleFragment : LazyLoadFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created on the first load and reused after that; it is dismissed when a result arrives and
     * in onPause.
     */
    private var progressDialog: LoadingDialogFragment? = null

    /**
     * Blocks overlapping pull refreshes. onRefresh sets it, and any query result, success or
     * failure, clears it.
     */
    private var refreshing: Boolean = false

    private val tag: String = "RuleFragmentV4"

    /**
     * Scoped to the activity, so the fragment shares one AttendanceRuleViewModel with its host
     * activity.
     */
    private val viewModelLazy = lazy { ViewModelProvider(requireActivity()).get(AttendanceRuleViewModel::class.java) }
    val viewModel: AttendanceRuleViewModel get() = viewModelLazy.value

    /**
     * A starting value from the application model; onFirstVisible replaces it with the host's
     * value when the host is an AttendanceActivity.
     */
    private var isManager: Boolean = GroupRoleUtils.isManagerRole(TodayApplication.getApplicationModel().groupRole)
    /**
     * Read again on each access. A "groupId" argument wins; otherwise the current group from
     * WorkGroupManager is used.
     */
    val groupId: String get() = arguments?.getString("groupId") ?: WorkGroupManager.getInstance().groupId
    private val ruleAdapter: RuleAdapter = RuleAdapter()
    val service: NetWorkServiceImplKt = NetWorkServiceImplKt()

    /**
     * One throttled listener for all buttons. It finds the tapped view by comparing it with views
     * looked up through requireView, so it only works while the view exists. Every tap is tracked
     * after its branch runs.
     */
    private val clickListener: ThrottledClickListener = ThrottledClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            if (v == requireView().findViewById<AppCompatTextView>(R.id.addRule) ||
                v == requireView().findViewById<AppCompatTextView>(R.id.addRuleForNoRule)
            ) {
                // Both add buttons report "defaultAddRule"; the add row in the list reports
                // "topAddRule".
                addRule("defaultAddRule")
            } else if (v == requireView().findViewById<AppCompatTextView>(R.id.ruleSummary)) {
                activity?.startActivity(Intent(activity, CheckInRuleSummaryActivity::class.java))
                EventReporter.reportRuleSetPageClick("attendanceExplain")
            } else if (v == requireView().findViewById<AppCompatTextView>(R.id.atvBack)) {
                activity?.finish()
            } else if (v == requireView().findViewById<AppCompatImageView>(R.id.closeTip)) {
                hideTip()
                // Saving the flag keeps the tip hidden on later visits through
                // updateTipVisibility.
                PrefsStore.markCheckInRulePreviewTipShown()
            } else if (v == requireView().findViewById<AppCompatTextView>(R.id.upgrade)) {
                EventReporter.reportRuleSetPageClick("update")
                Beta.checkAppUpgrade()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.checking_in_rule_v4, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById(R.id.addRule),
            requireView().findViewById(R.id.ruleSummary),
            requireView().findViewById(R.id.atvBack),
            requireView().findViewById(R.id.closeTip),
            requireView().findViewById(R.id.addRuleForNoRule),
            requireView().findViewById(R.id.upgrade)
        )
        // The pull distance is 400 px, with an opaque white spinner background.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setDistanceToTriggerSync(400)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setProgressBackgroundColorSchemeColor(Color.WHITE)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setSize(SwipeRefreshLayout.DEFAULT)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRules).adapter = ruleAdapter
        // Set here and again in onFirstVisible, after the role may have changed.
        ruleAdapter.showAddItem = isManager
        // Wraps the tapped rule in a new AttendanceStatus and goes through the same helper that
        // addRule calls with an empty status.
        ruleAdapter.onRuleClick = Consumer { rule ->
            val status = AttendanceStatus()
            status.rule = rule
            AttendanceRuleHelper.subscribeGroupRole(service, activity, groupId, status, null, null)
            setLoaded(false)
            EventReporter.reportRuleSetPageClick("modifyOneRule")
        }
        ruleAdapter.onAddClick = Consumer { addRule("topAddRule") }
        // Bound to viewLifecycleOwner, so results stop after the view is destroyed. A failure
        // logs, shows a toast and leaves the current list as it is.
        viewModel.queryRuleResult.observe(viewLifecycleOwner) { result ->
            progressDialog?.dismiss()
            refreshing = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setRefreshing(false)
            if (result.isFailure) {
                Logger.instance.logDebug(tag, "fail to query rule,", result.exceptionOrNull())
                ToastUtils.showToastResId(com.calvelin.xcamera.R.string.net_work_data_error)
                return@observe
            }
            showRules(result.getOrNull())
        }
    }

    override fun onFirstVisible() {
        if (activity is AttendanceActivity) {
            // The role must be known before the tip and the load, because both depend on
            // isManager.
            isManager = (activity as AttendanceActivity).isManager
        }
        ruleAdapter.showAddItem = isManager
        updateTipVisibility()
        loadRules()
    }

    override fun onPause() {
        super.onPause()
        // Dismissing here keeps the loading dialog from staying up after the fragment pauses.
        progressDialog?.dismiss()
    }

    fun loadRules() {
        if (null == progressDialog) {
            progressDialog = LoadingDialogFragment()
        }
        // The dialog cannot be cancelled and dims the screen behind it.
        progressDialog?.showCancel = false
        progressDialog?.dimBackground = true
        progressDialog?.show(this)
        // groupId is the group the hosting screen passed, else the current one; userId is read fresh on each load.
        val request = AttendanceRuleQueryRequest(WorkGroupManager.getInstance().userId, groupId)
        viewModel.queryRule(request)
    }

    override fun onRefresh() {
        // The spinner is shown on every pull, but a second query is only sent when no refresh is
        // pending. A load started from onFirstVisible does not set refreshing.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setRefreshing(true)
        if (!refreshing) {
            refreshing = true
            loadRules()
        }
    }

    private fun updateTipVisibility() {
        // Only non-managers who have not closed the tip see it.
        if (!isManager) {
            if (PrefsStore.isCheckInRulePreviewTipShown()) {
                hideTip()
            } else {
                showTip()
            }
        } else {
            hideTip()
        }
    }

    /**
     * Checks run in order: a null response shows a toast, status -100 ends the method, an error
     * from NetworkStatusUtil empties the list, and anything else replaces the list. For example, 2
     * rules for a manager give 3 rows, counting the add row.
     */
    private fun showRules(response: BaseResponse<AttendanceRuleChunks>?) {
        if (null == response) {
            ToastUtils.showToastResId(R.string.net_work_data_error)
            return
        }
        // Status -100 shows the upgrade tip instead of the rules
        if (response.data.status == -100) {
            requireView().findViewById<View>(R.id.upgradeTip).visibility = View.VISIBLE
            return
        } else {
            requireView().findViewById<View>(R.id.upgradeTip).visibility = View.GONE
        }
        // A non-null result is treated as an error.
        val network = NetworkStatusUtil.errorResponse(activity, response)
        if (network == null) {
            ruleAdapter.rules.clear()
            ruleAdapter.rules.addAll(response.data.ruleChunks)
            ruleAdapter.notifyDataSetChanged()
            updateNoRuleView(response.data.ruleChunks.isEmpty())
        } else {
            // On an error the old rules are removed, so the empty view is shown instead of stale
            // data.
            ruleAdapter.rules.clear()
            ruleAdapter.notifyDataSetChanged()
            updateNoRuleView(true)
        }
    }

    private fun updateNoRuleView(showNoRule: Boolean) {
        // The flag only controls the container; the tip text and the add button below are set by
        // role either way.
        requireView().findViewById<ConstraintLayout>(R.id.noRuleContainer).visibility = if (showNoRule) View.VISIBLE else View.GONE
        if (isManager) {
            requireView().findViewById<AppCompatTextView>(R.id.noRuleTip).text = UiUtils.getString(R.string.no_attendance_rule_for_manager)
            requireView().findViewById<AppCompatTextView>(R.id.addRuleForNoRule).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.noRuleTip).text = UiUtils.getString(R.string.no_attendance_rule_for_member)
            requireView().findViewById<AppCompatTextView>(R.id.addRuleForNoRule).visibility = View.GONE
        }
    }

    private fun hideTip() {
        // Null-aware calls do nothing when the view is gone, unlike the requireView lookups
        // elsewhere.
        view?.findViewById<AppCompatTextView>(R.id.tip)?.visibility = View.GONE
        view?.findViewById<AppCompatImageView>(R.id.closeTip)?.visibility = View.GONE
    }

    private fun showTip() {
        view?.findViewById<AppCompatTextView>(R.id.tip)?.visibility = View.VISIBLE
        view?.findViewById<AppCompatImageView>(R.id.closeTip)?.visibility = View.VISIBLE
    }

    private fun addRule(event: String) {
        // An empty AttendanceStatus means a new rule, where onRuleClick passes the existing one.
        AttendanceRuleHelper.subscribeGroupRole(service, activity, groupId, AttendanceStatus(), null, null)
        setLoaded(false)
        EventReporter.reportRuleSetPageClick(event)
    }
}
