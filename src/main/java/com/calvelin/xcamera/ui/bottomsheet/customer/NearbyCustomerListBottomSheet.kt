/*
 * Shows a bottom sheet that lists nearby customers loaded by CustomerViewModel and lets the user
 * pick one, handing the pick to dataCallback when the view is destroyed. The view model's
 * pageState, loading, selectedWorkGroup and customers LiveData decide which buttons, labels and
 * error panel are visible. onClick then reads the current pageState, so the same two bottom
 * buttons run different actions in each state. The selection is held both in each Customer's
 * isCheck flag and in viewModel.selectedCustomer, and the click handler updates the two together.
 * The sheet slides up once laid out and slides down before popping the back stack; Launcher.show
 * is the entry point.
 */
package com.calvelin.xcamera.ui.bottomsheet.customer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.base.mvvm.fragment.OnSoftInputChangedListener
import com.calvelin.xcamera.data.model.bean.Customer
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.QuickAddCustomerFragment
import com.calvelin.xcamera.util.PermissionPageManager
import com.calvelin.xcamera.util.settings.SettingsIntentHelper
import com.calvelin.xcamera.util.showDualButtonDialog
import com.calvelin.xcamera.util.toIntDimen

class NearbyCustomerListBottomSheet: KeyboardAwareFragment(), View.OnClickListener, OnSoftInputChangedListener {

    private val tag = "NearbyCustomerListBottomSheetFragment"

    /**
     * Passed to openSiteStatisticsForResult and matched in onActivityResult, where a match reloads
     * the customer list.
     */
    private var requestCode = 0
    /**
     * Stops the cancel dialog from opening twice; only the dialog's right-hand button sets it back
     * to false, while the left-hand button leaves it true because the sheet is closing.
     */
    private var dismissing = false

    /**
     * Lazy, so the provider is first queried on use rather than at construction; the view model is
     * scoped to this fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(CustomerViewModel::class.java)
    }

    /**
     * Built at construction, but the click lambda only calls requireView when a row is tapped, by
     * which time the view exists.
     */
    private val adapter = CustomerListAdapter().apply {
        onCustomerClick = { customer, position ->
            if (!customer.isCheck) {
                customer.isCheck = true
                // Unchecking the previous pick keeps one checked row: with A checked, tapping B
                // sets B.isCheck true, A.isCheck false and selectedCustomer to B.
                val lastCheck = viewModel.selectedCustomer
                if (lastCheck != null) {
                    lastCheck.isCheck = false
                }
                viewModel.selectedCustomer = customer
                requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).isClickable = true
                requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).alpha = 1.0f
                // A full refresh redraws both the newly checked row and the one just unchecked.
                notifyDataSetChanged()
            }
            viewModel.reportClick("customer")
        }
    }

    /**
     * No-op by default; onDestroyView calls it with selectedCustomer, which is null if the user
     * confirmed the cancel dialog.
     */
    var dataCallback: (post: Customer?) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nearby_customer_list, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Registered here and cleared in onStop, so keyboard callbacks, which call requireView,
        // arrive only while the fragment is started.
        setOnSoftInputChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when a state exists and is not AVAILABLE, e.g. on coming back from settings
        // after NO_LOCATION_PERMISSION; a null state means the first load from onActivityCreated
        // has not reported yet.
        if (viewModel.pageState.value != null && viewModel.pageState.value != PageState.AVAILABLE) {
            viewModel.refreshCustomers()
        }
        val layout = requireView().findViewById<ConstraintLayout>(R.id.cl_root)
        // If the root's layout height no longer matches its measured height, for example after a
        // keyboard callback changed it, a new layout pass is requested.
        if (layout.measuredHeight > 0) {
            val params = layout.layoutParams
            if (params.height != requireView().findViewById<ConstraintLayout>(R.id.cl_root).measuredHeight) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_root).requestLayout()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        setOnSoftInputChangedListener(null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_customer_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_customer_list).layoutManager = LinearLayoutManager(context)

        // Captured by the observer below; reportPageShown is retried on each state change until it
        // returns true, then never called again.
        var pageShownReported = false

        viewModel.pageState.observe(viewLifecycleOwner, {
            Logger.instance.logDebug(tag, "page state changed ,new state: $it")
            if (!pageShownReported) {
                pageShownReported = viewModel.reportPageShown()
            }
            when (it) {
                PageState.AVAILABLE -> {
                    requireView().findViewById<TextView>(R.id.tv_customer_management).visibility = View.VISIBLE
                    requireView().findViewById<Group>(R.id.group_error).visibility= View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.tv_customer_list_create).text = "快速新增"
                    requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).text = "确认"
                    // The confirm button is tappable and fully opaque only when a customer is
                    // selected; otherwise it is dimmed to 0.3.
                    if (viewModel.selectedCustomer == null) {
                        requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).isClickable = false
                        requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).alpha = 0.3f
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).isClickable = true
                        requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).alpha = 1.0f
                    }
                }
                // Both location states share one error panel; they differ only in which settings
                // screen the confirm button opens in onClick.
                PageState.NO_LOCATION_PERMISSION, PageState.LOCATION_SERVICE_DISABLE -> {
                    requireView().findViewById<TextView>(R.id.tv_customer_management).visibility = View.INVISIBLE
                    requireView().findViewById<Group>(R.id.group_error).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_error_image).setImageResource(R.drawable.ic_no_location)
                    requireView().findViewById<TextView>(R.id.tv_error_message).text = "未开启定位\n无法获取拜访客户的信息"
                    requireView().findViewById<TextView>(R.id.tv_customer_list_create).text = "暂不开启"
                    requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).text = "开启定位"
                }
                PageState.NETWORK_ERROR -> {
                    requireView().findViewById<TextView>(R.id.tv_customer_management).visibility = View.INVISIBLE
                    requireView().findViewById<Group>(R.id.group_error).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_error_image).setImageResource(R.drawable.ic_network_error)
                    requireView().findViewById<TextView>(R.id.tv_error_message).text = "加载失败\n点击按钮进行重新加载"
                    requireView().findViewById<TextView>(R.id.tv_customer_list_create).text = "继续拍照"
                    requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).text = "重新加载"
                }
                else -> {}
            }
        })

        // While loading, all action buttons are hidden under the overlay. Afterwards only the two
        // bottom buttons come back, and tv_customer_management is left to the pageState observer.
        viewModel.loading.observe(viewLifecycleOwner, {
            if (it) {
                requireView().findViewById<TextView>(R.id.tv_customer_management).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_customer_list_create).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_loading).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_customer_list_create).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_loading).visibility = View.INVISIBLE
            }
        })

        // The manager name shown by the adapter comes from the group's confirmPoiConfig and stays
        // unchanged when that config is null.
        viewModel.selectedWorkGroup.observe(viewLifecycleOwner, { workGroup ->
            val poiConfig = workGroup.confirmPoiConfig
            if (poiConfig != null) {
                adapter.managerName = poiConfig.confirmPoiStatusSetManager
            }
        })

        viewModel.customers.observe(viewLifecycleOwner, { customers ->
            var position = -1
            for ((index, customer) in customers.withIndex()) {
                if (customer.isCheck) {
                    position = index
                    break
                }
            }
            adapter.customers = customers
            adapter.notifyDataSetChanged()
            if (position >= 0) {
                requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).alpha = 1.0f
                requireView().findViewById<TextView>(R.id.tv_customer_list_confirm).isClickable = true
            }
            // Scrolls only when the checked row is past index 3, so a pick at index 5 scrolls into
            // view and one at index 2 does not.
            if (position > 3) {
                requireView().findViewById<RecyclerView>(R.id.rv_customer_list).smoothScrollToPosition(position)
            }
            // An empty list opens the quick-add form straight away.
            if (customers.isEmpty()) {
                showQuickAddFragment()
            }
        })

        // First load; its results reach the observers registered above.
        viewModel.refreshCustomers()

        // All four views share this fragment as their listener, wrapped in ThrottledClickListener.
        ViewUtils.setOnClickListeners(
            ThrottledClickListener(this),
            requireView().findViewById<TextView>(R.id.tv_customer_management),
            requireView().findViewById<TextView>(R.id.tv_customer_list_create),
            requireView().findViewById<TextView>(R.id.tv_customer_list_confirm),
            requireView().findViewById<View>(R.id.view_outside)
        )

        // Posted so it runs after layout, when measuredHeight is real. The root slides from its
        // full height below to its resting place in 200 ms and becomes visible when the animation
        // starts.
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).post {
            val layout = requireView().findViewById<ConstraintLayout>(R.id.cl_root)
            val startDistance = requireView().findViewById<ConstraintLayout>(R.id.cl_root).measuredHeight.toFloat()
            val distance = 0.0f
            val xEnd = 0.0f
            val yStart = startDistance
            val yEnd = distance
            val animation = TranslateAnimation(xEnd, xEnd, yStart, yEnd)
            animation.duration = 200
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_root).visibility = View.VISIBLE
                }
                override fun onAnimationEnd(animation: Animation?) {

                }
                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
            layout.startAnimation(animation)
        }
    }

    /**
     * 点击事件处理
     */
    override fun onClick(v: View?) {
        // Matches v by comparing it with each view looked up from the current root.
        when (v) {
            view?.findViewById<TextView>(R.id.tv_customer_management) -> {
                showTeamPicker()
                viewModel.reportClick("customerManagement")
            }
            view?.findViewById<TextView>(R.id.tv_customer_list_create) -> {
                // The left button quick-adds when the list is available; in the location and
                // network error states it closes the sheet.
                when (viewModel.pageState.value) {
                    PageState.AVAILABLE -> {
                        showQuickAddFragment()
                        viewModel.reportClick("quickAddCustomer")
                    }
                    PageState.NO_LOCATION_PERMISSION, PageState.LOCATION_SERVICE_DISABLE -> {
                        viewModel.reportClick("notOpen")
                        hideSheet()
                    }
                    PageState.NETWORK_ERROR -> {
                        viewModel.reportClick("keepTake")
                        hideSheet()
                    }
                    else -> {}
                }
            }
            view?.findViewById<TextView>(R.id.tv_customer_list_confirm) -> {
                // The right button closes with the selection when AVAILABLE and opens location or
                // app settings for the two location states, then closes. On NETWORK_ERROR it
                // reloads and the sheet stays open.
                when (viewModel.pageState.value) {
                    PageState.AVAILABLE -> {
                        viewModel.reportClick("confirm")
                        hideSheet()
                    }
                    PageState.LOCATION_SERVICE_DISABLE -> {
                        PermissionPageManager.openLocationSettings(activity)
                        viewModel.reportClick("openNow")
                        hideSheet()
                    }
                    PageState.NO_LOCATION_PERMISSION -> {
                        SettingsIntentHelper.openSettingsSafely(activity)
                        viewModel.reportClick("openNow")
                        hideSheet()
                    }
                    PageState.NETWORK_ERROR -> {
                        viewModel.refreshCustomers()
                        viewModel.reportClick("reload")
                    }
                    else -> {}
                }
            }
            view?.findViewById<View>(R.id.view_outside) -> {
                viewModel.reportClick("cancel")
                showCancelConfirm()
            }
        }
        // Each click, matched or not, is passed to the analytics tracker after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The result goes out here, which happens after hideSheet pops the back stack, so whatever
        // selectedCustomer holds at that moment is what the caller receives.
        dataCallback(viewModel.selectedCustomer)
    }

    override fun onKeyboardHidden() {
        Logger.instance.logDebug(tag, "onSoftInputHide")
        val layout = requireView().findViewById<ConstraintLayout>(R.id.cl_root)
        // Sets the root back to the larger 420 height converted by toIntDimen; onKeyboardShown
        // sets the smaller 310 height.
        layout.layoutParams.height = 420.0f.toIntDimen()
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).requestLayout()
    }

    override fun onKeyboardShown() {
        Logger.instance.logDebug(tag, "onSoftInputShow")
        val layout = requireView().findViewById<ConstraintLayout>(R.id.cl_root)
        layout.layoutParams.height = 310.0f.toIntDimen()
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).requestLayout()
    }

    /**
     * Back is always consumed and sends the user into the cancel dialog instead of closing the
     * sheet at once.
     */
    override fun consumeBackPress(): Boolean {
        showCancelConfirm()
        return true
    }

    /**
     * Shared by back press and taps outside the sheet.
     */
    private fun showCancelConfirm() {
        if (dismissing) {
            return
        }
        dismissing = true
        // Continue keeps the sheet open and re-arms the dialog. Cancel clears selectedCustomer so
        // the callback gets null, then slides the sheet out.
        showDualButtonDialog("取消后，你拜访的客户数将无法统计", false,
            rightText = "继续选择地点", leftText = "确认取消",
            rightClickListener = {
                viewModel.reportCancel("continue")
                dismissing = false
            }, leftClickListener = {
                viewModel.reportCancel("cancel")
                viewModel.selectedCustomer = null
                hideSheet()
            })
    }

    private fun showQuickAddFragment() {
        // Checked by exact class, so calls from both the empty-list observer and the quick-add
        // button put at most one form into fl_container.
        val fragment = childFragmentManager.fragments.firstOrNull {
            it::class.java == QuickAddCustomerFragment::class.java
        }
        if (fragment == null) {
            childFragmentManager.beginTransaction().add(R.id.fl_container, QuickAddCustomerFragment()).commit()
        }
    }

    private fun showTeamPicker() {
        // Navigation is skipped when the fragment has no activity; the result comes back through
        // onActivityResult under requestCode.
        fun openSiteStatistics(groupId : String) {
            activity ?: return
            NavigationUtil.openSiteStatisticsForResult(this@NearbyCustomerListBottomSheet, requestCode , GroupArgs(groupId, "", ""), true)
        }
        val groups = viewModel.workGroups.value
        if (groups != null) {
            // One group opens directly. More than one opens a picker whose chosen id is passed on.
            // A null or empty list does nothing.
            if (groups.size == 1) {
                openSiteStatistics(groups[0].group_id)
            } else if (groups.size > 1){
                CustomerGroupSheet.showSheet(R.id.fl_container, childFragmentManager, "选择进入的团队") {
                    openSiteStatistics(it)
                }
            }
        }
    }

    private fun hideSheet() {
        // The view lookup below returns early as well, so calls after the view is gone do nothing.
        if (isDetached) return
        val layout = view?.findViewById<ConstraintLayout>(R.id.cl_root) ?: return
        val startDistance = 0.0f
        // The slide runs from 0 down to the root's measured height, and the back stack is popped
        // in onAnimationEnd so the view stays until the slide finishes.
        val distance = layout.measuredHeight.toFloat()
        val xEnd = 0.0f
        val yStart = startDistance
        val yEnd = distance
        val animation = TranslateAnimation(xEnd, xEnd, yStart, yEnd)
        animation.duration = 200
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }
            override fun onAnimationEnd(animation: Animation?) {
                parentFragmentManager.popBackStack()
            }
            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        layout.startAnimation(animation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the site-statistics return matches, and it reloads customers so changes made there
        // show up.
        if (requestCode == this.requestCode) {
            viewModel.refreshCustomers()
        }
    }

    companion object Launcher {
        /**
         * Creates the sheet and attaches the callback. If CustomerSheetFragment.show returns
         * false, the callback still gets null, posted to the main looper so it runs after show
         * returns rather than inside it.
         */
        fun show(activity: FragmentActivity, dataCallback: (result: Customer?) -> Unit) {
            val nearbyCustomerListBottomSheet = NearbyCustomerListBottomSheet()
            nearbyCustomerListBottomSheet.dataCallback = dataCallback
            if (!CustomerSheetFragment.show(activity, nearbyCustomerListBottomSheet)) {
                Handler(Looper.getMainLooper()).post {
                    dataCallback(null)
                }
            }
        }
    }

}
