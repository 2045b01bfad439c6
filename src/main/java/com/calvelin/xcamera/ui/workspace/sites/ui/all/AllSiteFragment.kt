/*
 * Shows a work group's customer list with a row of tabs that filter it by how long since each
 * customer was last visited, plus a header with the customer total and last month's change. There
 * is one list page at a time. Tab selection tears down the current page and builds a new one
 * inside vp_date_filter, and onStart tells the current page to show. LiveData observers turn the
 * page's results into one of four screens: the list, an empty state, a guide to turn on location
 * confirmation, or a network error. Managers can turn that setting on through a dialog, which
 * posts status 2 and then reloads the first page.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.all

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.IImageService
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.dialogs.base.BaseDialog
import com.calvelin.xcamera.base.dialogs.base.CommonDialogs
import com.calvelin.xcamera.base.dialogs.base.DialogViewHolder
import com.calvelin.xcamera.base.dialogs.base.ViewConvertListener
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.widget.transform.RoundedCornersTransformation
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.sites.model.CustomerStatisticsData
import com.calvelin.xcamera.ui.workspace.sites.model.SiteVisitedData
import com.calvelin.xcamera.ui.workspace.sites.ui.custom.AddCustomActivity
import com.calvelin.xcamera.util.FileUtil
import com.calvelin.xcamera.util.FontManager
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.calvelin.xcamera.ui.TitleBar

// Views that the synthetic import named, looked up by id.
private val Fragment.tbTop: TitleBar get() = requireView().findViewById(R.id.tbTop)
/**
 * Each of these getters calls findViewById on requireView every time it is read, with no caching.
 * They throw if used before onCreateView returns or after the view is destroyed.
 */
private val Fragment.clHasNoConsumerOff: ConstraintLayout get() = requireView().findViewById(R.id.clHasNoConsumerOff)
private val Fragment.clHasNoConsumerOn: ConstraintLayout get() = requireView().findViewById(R.id.clHasNoConsumerOn)
private val Fragment.atvConsumerCompareNum: AppCompatTextView get() = requireView().findViewById(R.id.atvConsumerCompareNum)
private val Fragment.tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)
private val Fragment.clNetworkError: ConstraintLayout get() = requireView().findViewById(R.id.clNetworkError)
/**
 * Holds the list area; it is hidden for the empty, guide and error screens and shown only when the
 * result is not an empty list.
 */
private val Fragment.all_site_root: View get() = requireView().findViewById(R.id.all_site_root)
private val Fragment.atvConsumerNum: AppCompatTextView get() = requireView().findViewById(R.id.atvConsumerNum)
private val Fragment.atvNoConsumerTip: AppCompatTextView get() = requireView().findViewById(R.id.atvNoConsumerTip)
private val Fragment.clConsumerContainer: ConstraintLayout get() = requireView().findViewById(R.id.clConsumerContainer)
private val Fragment.clGuidContent: ConstraintLayout get() = requireView().findViewById(R.id.clGuidContent)
private val Fragment.atvConfigOpenTip: AppCompatTextView get() = requireView().findViewById(R.id.atvConfigOpenTip)
/**
 * The container the current page's view is added to and removed from by createSitePage and
 * releaseSitePage.
 */
private val Fragment.vp_date_filter: LinearLayout get() = requireView().findViewById(R.id.vp_date_filter)
private val Fragment.sbConsumer: View get() = requireView().findViewById(R.id.sbConsumer)
private val Fragment.atvConfirmSend: AppCompatTextView get() = requireView().findViewById(R.id.atvConfirmSend)

/**
 * Builds the tabs, wires title-bar and search clicks, and switches visible sections from results
 * of the current OneSiteVisitedPage.
 */
class AllSiteFragment : KeyboardAwareFragment() {
    private val TAG: String = "AllSiteFragment"

    // Set in onActivityCreated; the click listeners registered before that assignment read it only
    // when clicked, by which time it is set.
    private lateinit var groupId: String
    // Becomes 1 only when a manager sees an empty list with confirmation off; the back handler
    // then logs the guide event instead of the normal one.
    private var guideStatus = 0 // 0未展示 1展示

    // Each entry's position matches a tab position and the same index in tabKeys. The first value
    // is the interval handed to createSitePage: -1 for all customers, 0 for visited today, and N
    // for not visited in N days.
    companion object {
        //筛选Tab标签
        private val tabFilters = listOf(
            Pair(-1, "全部"),
            Pair(0, "今日拜访"),
            Pair(3, "3天未拜访"),
            Pair(7, "7天未拜访"),
            Pair(15, "15天未拜访"),
            Pair(30, "30天未拜访")
        )
    }

    // Only one page exists at a time; createSitePage releases the old one before assigning a new
    // one.
    private var sitePage: OneSiteVisitedPage? = null
    // Analytics keys logged on tab selection, in the same order as tabFilters, so tab position 3
    // logs "7daysNoVisit".
    private val tabKeys = arrayListOf(
        "allCustomer",
        "today",
        "3daysNoVisit",
        "7daysNoVisit",
        "15daysNoVisit",
        "30daysNoVisit"
    )
    // Read from the arguments with default 1; submitCustomerConfig sets it to 2 once the server
    // accepts, which changes the empty and guide branches in the result observer.
    private var confirmPoiStatus = 1 // 1: 默认 2: 开启

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_site_all, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The right-hand text opens the add-customer screen; the result observer hides or shows it
        // depending on role and config.
        tbTop.setRightText("新增客户")
        tbTop.setBackClickListener {
            // While the open-config guide is on screen, back logs the guide event and leaves
            // early, so the general management event is not logged as well.
            if (guideStatus == 1) {
                if (clHasNoConsumerOff.isVisible) {
                    Logger.instance.logEvent(
                        "click_page_workgroup_customer_management_open_guide",
                        JsonHelper.JsonBuilder()
                            .put("clickItem", "back")
                            .put("groupID", groupId)
                            .json
                    )
                    // Finishes the hosting activity rather than popping this fragment; see
                    // consumeBackPress.
                    consumeBackPress()
                    return@setBackClickListener
                }
            }
            Logger.instance.logEvent(
                "click_page_workgroup_customer_management",
                JsonHelper.JsonBuilder()
                    .put("clickItem", "back")
                    .put(
                        "role",
                        GroupRoleUtils.getRoleKey(
                            TodayApplication.getApplicationModel().groupRole
                        )
                    )
                    .put("groupID", groupId)
                    .json
            )
            consumeBackPress()
        }

        // The throttled wrapper limits repeated taps so the add-customer screen is not launched
        // several times.
        tbTop.setRightTextClickListener(ThrottledClickListener {
            AddCustomActivity.launch(
                groupId,
                GroupRoleUtils.getRoleKey(TodayApplication.getApplicationModel().groupRole), true
            )
            Logger.instance.logEvent(
                "click_page_workgroup_customer_management",
                JsonHelper.JsonBuilder()
                    .put("clickItem", "addCustomer")
                    .put(
                        "role",
                        GroupRoleUtils.getRoleKey(
                            TodayApplication.getApplicationModel().groupRole
                        )
                    )
                    .put("groupID", groupId)
                    .json
            )
        })
        // Falls back to the current work group when no "groupId" argument was passed or there are
        // no arguments.
        groupId = arguments?.getString("groupId") ?: WorkGroupManager.getInstance().groupId
        // If arguments is null the let block is skipped and the field keeps its default of 1.
        arguments?.getInt("confirmPoiStatus", 1)?.let { confirmPoiStatus = it }
        Logger.instance.logInfo(TAG, "onActivityCreated")
        // Tabs are added before the listener is registered. TabLayout selects the first tab added,
        // but no onTabSelected fires for it, so the first page is built separately below and
        // addTabs styles tab 0 by hand.
        addTabs()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Reverts the tab label to normal weight and the secondary colour; the cast
                // assumes the custom view set in addTabs.
                Logger.instance.logInfo(TAG, "onTabUnselected position = " + tab.position)
                (tab.customView as FrameLayout).findViewById<TextView>(R.id.tab_name).setTypeface(
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                )
                (tab.customView as FrameLayout).findViewById<TextView>(R.id.tab_name)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.color_sub_title))
            }

            // Reselecting the current tab does nothing, so it does not rebuild or reload the page.
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as FrameLayout).findViewById<TextView>(R.id.tab_name).setTypeface(
                    Typeface.defaultFromStyle(Typeface.BOLD)
                )
                (tab.customView as FrameLayout).findViewById<TextView>(R.id.tab_name).setTextColor(
                    ContextCompat.getColor(activity!!, R.color.primary_text_color)
                )
                // Maps tab position to interval and replaces the page, then shows it. Tab position
                // 2, for example, gives interval 3, for customers not visited in three days.
                createSitePage(tabFilters.get(tab.position).first).show()
                Logger.instance.logInfo(TAG, "onTabSelected position = " + tab.position)
                Logger.instance.logEvent(
                    "click_page_workgroup_customer_management",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", tabKeys[tab.position])
                        .put(
                            "role",
                            GroupRoleUtils.getRoleKey(TodayApplication.getApplicationModel().groupRole)
                        )
                        .put("groupID", groupId)
                        .json
                )
            }
        })
        // This first page is not loaded here; onStart, which runs after onActivityCreated, calls
        // show on it.
        createSitePage(tabFilters.get(0).first)
        // The observers below are registered only if the fragment is attached to an activity; they
        // are bound to the view lifecycle, so they stop at onDestroyView.
        activity?.let {
            // tab上面统计的数据
            OneSiteVisitedPage.statisticsData.observe(
                viewLifecycleOwner,
                object : Observer<Any?> {
                    // statisticsData is read from the OneSiteVisitedPage class itself, not from a
                    // page instance, so the header keeps the same source when the page is
                    // replaced. The cast throws if a value of another type is posted.
                    override fun onChanged(value: Any?) {
                        onChanged(value as CustomerStatisticsData)
                    }

                    fun onChanged(consumerStatisticsData: CustomerStatisticsData) {
                        atvConsumerNum.setTypeface(FontManager.dinAlternateTypeface)
                        atvConsumerNum.text = "${consumerStatisticsData.total}"
                        atvConsumerCompareNum.setTypeface(FontManager.dinAlternateTypeface)
                        // Positive changes get an explicit plus sign; negatives already carry
                        // their minus. So 5 shows "+5", -2 shows "-2", and 0 shows "0".
                        if (consumerStatisticsData.lastMonthAdded > 0) {
                            atvConsumerCompareNum.text =
                                "+${consumerStatisticsData.lastMonthAdded}"
                        } else if (consumerStatisticsData.lastMonthAdded < 0) {
                            atvConsumerCompareNum.text =
                                "${consumerStatisticsData.lastMonthAdded}"
                        } else {
                            atvConsumerCompareNum.text =
                                "${consumerStatisticsData.lastMonthAdded}"
                        }
                    }
                }
            )
            // Both safe calls skip observing if sitePage is null at this point.
            sitePage?.visitedResult
                ?.observe(viewLifecycleOwner, object : Observer<Any?> {
                    override fun onChanged(value: Any?) {
                        onChanged(value as BaseResponse<SiteVisitedData>)
                    }

                    // Picks the screen from the response. An empty location list leads to the
                    // empty or guide state depending on role and config; anything else shows the
                    // list.
                    fun onChanged(it: BaseResponse<SiteVisitedData>) {
                        clNetworkError.visibility = View.GONE
                        // Only an actual empty list matches. If data or locations is null the
                        // comparison is false, so control falls through to the list branch below.
                        if (it.data?.locations?.size == 0) {
                            all_site_root.visibility = View.GONE
                            it.data?.let { siteData ->
                                if (GroupRoleUtils.isManagerRole(TodayApplication.getApplicationModel().groupRole)) {
                                    // Manager with confirmation already on: nothing to configure,
                                    // so show the waiting message and keep add-customer available.
                                    if (confirmPoiStatus == 2) {
                                        tbTop.getRightText().visibility = View.VISIBLE
                                        clHasNoConsumerOn.visibility = View.VISIBLE
                                        clHasNoConsumerOff.visibility = View.GONE
                                        atvNoConsumerTip.text =
                                            "暂无客户\n请等待员工拍照时新增"
                                    } else {
                                        // Manager with confirmation off: hide add-customer and
                                        // show the open-config panel, whose button opens the same
                                        // dialog as the guide tips.
                                        tbTop.getRightText().visibility = View.GONE
                                        guideStatus = 1
                                        onGuideVisibilityChanged(true)
                                        clHasNoConsumerOn.visibility = View.GONE
                                        clHasNoConsumerOff.visibility = View.VISIBLE
                                        clHasNoConsumerOff.findViewById<View?>(R.id.openConfig)
                                            ?.setOnClickListener(
                                                ThrottledClickListener {
                                                    showConfigDialog()
                                                    Logger.instance.logEvent(
                                                        "click_page_workgroup_customer_management_open_guide",
                                                        JsonHelper.JsonBuilder()
                                                            .put("clickItem", "open")
                                                            .put("groupID", groupId)
                                                            .json
                                                    )
                                                }
                                            )
                                    }
                                } else {
                                    // 展示添加客户引导
                                    tbTop.getRightText().visibility = View.VISIBLE
                                    // Members see the plain empty message and can still add a
                                    // customer.
                                    clHasNoConsumerOn.visibility = View.VISIBLE
                                    clHasNoConsumerOff.visibility = View.GONE
                                    atvNoConsumerTip.text = "您尚未添加客户"
                                }
                            }
                            onGuideVisibilityChanged(true)
                            // Returning here keeps the list-visible steps below from undoing the
                            // empty-state layout.
                            return
                        }
                        // Reached for a non-empty list and also when data or locations is null.
                        tbTop.getRightText().visibility = View.VISIBLE
                        onGuideVisibilityChanged(true)
                        clHasNoConsumerOn.visibility = View.GONE
                        clHasNoConsumerOff.visibility = View.GONE
                        all_site_root.visibility = View.VISIBLE
                        it.data?.let { siteData ->
                            val isAdmin = GroupRoleUtils.isManagerRole(TodayApplication.getApplicationModel().groupRole)
                            if (isAdmin) {
                                clConsumerContainer.visibility = View.VISIBLE
                            } else {
                                clConsumerContainer.visibility = View.GONE
                            }
                            // The guide banner is shown only to managers while confirmation is
                            // still off (status 1); once submitCustomerConfig sets 2, reloading
                            // hides it.
                            if (isAdmin && confirmPoiStatus == 1) {
                                // 展示指引
                                clGuidContent.visibility = View.VISIBLE
                                bindGuideTips()
                            } else {
                                clGuidContent.visibility = View.GONE
                            }
                        }
                    }
                })
            sitePage?.errorResult
                ?.observe(
                    viewLifecycleOwner,
                    object : Observer<Any?> {
                        override fun onChanged(value: Any?) {
                            onChanged(value as Throwable)
                        }

                        // Any error hides the list and both empty panels and shows only the
                        // network-error panel.
                        fun onChanged(it: Throwable) {
                            clHasNoConsumerOn.visibility = View.GONE
                            clHasNoConsumerOff.visibility = View.GONE
                            all_site_root.visibility = View.GONE
                            clNetworkError.visibility = View.VISIBLE
                            clNetworkError.findViewById<View?>(R.id.clTryAgain)
                                ?.setOnClickListener(
                                    ThrottledClickListener {
                                        // Retry reloads the first page of the current page object
                                        // and does not rebuild it.
                                        sitePage?.loadFirstPage()
                                    }
                                )
                            onGuideVisibilityChanged(false)
                        }
                    }
                )
        }
        // Opens the search screen in the parent's fragmentSiteContainer. groupId goes in only if
        // the new fragment already has an arguments bundle, because putString is a safe call.
        sbConsumer.setOnClickListener(
            ThrottledClickListener {
                Logger.instance.logEvent(
                    "click_page_workgroup_customer_management",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "customerSearch")
                        .put(
                            "role",
                            GroupRoleUtils.getRoleKey(
                                TodayApplication.getApplicationModel().groupRole
                            )
                        )
                        .put("groupID", groupId)
                        .json
                )
                UiUtils.showFragment(
                    parentFragmentManager,
                    R.id.fragmentSiteContainer,
                    ConsumerSearchFragment::class.java
                ) { it: ConsumerSearchFragment->
                    it.arguments?.putString(
                        "groupId",
                        groupId
                    )
                }
            }
        )
    }

    private fun onGuideVisibilityChanged(isShowGuide: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Sends the new config status for the group. On success it hides the guide, records status 2
    // and reloads. Failures, including a server-reported error thrown below, end in
    // SiteLoadErrorConsumer.
    private fun submitCustomerConfig(customerConfigOpenStatus: Int, dialog: BaseDialog?) {
        val createRetrofit = NetWorkServiceImplKt()
        createRetrofit.requestGroupCustomerConfigSet(groupId, customerConfigOpenStatus)
            .subscribe(
                object : io.reactivex.functions.Consumer<Any?> {
                    override fun accept(value: Any?) {
                        accept(value as BaseResponse<BaseResponseData>)
                    }

                    fun accept(response: BaseResponse<BaseResponseData>) {
                        activity?.let {
                            // The dialog is closed before the response is checked, so it closes on
                            // both the success and server-error paths while the activity exists.
                            dialog?.dismissDialog()
                            val serviceException =
                                NetworkStatusUtil.errorResponse(
                                    it, response
                                )
                            if (serviceException != null) {
                                // RxJava passes an exception thrown from the success consumer to
                                // the error consumer given to subscribe, so this shows the
                                // network-error toast.
                                throw serviceException
                            } else {
                                clGuidContent.visibility =
                                    View.GONE

                                ToastUtils.showCustomToast("开启成功")
                                // Updated before reloading so the result observer sees status 2
                                // and picks the confirmation-on branches.
                                confirmPoiStatus = 2
                                sitePage?.loadFirstPage()
                            }
                        }
                    }
                },
                SiteLoadErrorConsumer(dialog)
            )
    }

    // A nested class with no link to the fragment; the only state it keeps is the dialog it
    // dismisses after showing the error toast.
    private class SiteLoadErrorConsumer(private val dialog: BaseDialog?) : io.reactivex.functions.Consumer<Any?> {
        override fun accept(value: Any?) {
            accept(value as Throwable)
        }

        /**
         * The toast uses a fixed string resource; the throwable's own message is not shown.
         */
        fun accept(throwable: Throwable) {
            ToastUtils.showToastResId(R.string.net_work_data_error)
            dialog?.dismissDialog()
        }
    }

    // Both the tip text and the send button open the same config dialog and log the same analytics
    // key.
    private fun bindGuideTips() {
        val simpleString =
            "请开启<font color='#0093FF'>【拍照后确认地点】</font>"
        // The tag in the string colours the bracketed setting name in the tip text.
        atvConfigOpenTip.text = Html.fromHtml(simpleString)
        atvConfigOpenTip.setOnClickListener(
            ThrottledClickListener {
                showConfigDialog()

                Logger.instance.logEvent(
                    "click_page_workgroup_customer_management",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "openConfirmLocation")
                        .put(
                            "role",
                            GroupRoleUtils.getRoleKey(
                                TodayApplication.getApplicationModel().groupRole
                            )
                        )
                        .put("groupID", groupId)
                        .json
                )
            }
        )
        atvConfirmSend.setOnClickListener(
            ThrottledClickListener {
                showConfigDialog()
                Logger.instance.logEvent(
                    "click_page_workgroup_customer_management",
                    JsonHelper.JsonBuilder()
                        .put("clickItem", "openConfirmLocation")
                        .put(
                            "role",
                            GroupRoleUtils.getRoleKey(
                                TodayApplication.getApplicationModel().groupRole
                            )
                        )
                        .put("groupID", groupId)
                        .json
                )
            }
        )
    }

    // Inflates the config dialog, loads its illustration through the shared image service, and
    // wires confirm to submit status 2 and cancel to just close it.
    private fun showConfigDialog() {
        CommonDialogs.showDialog(
            activity,
            R.layout.open_consumer_location_config,
            object :
                ViewConvertListener() {
                override fun convertView(holder: DialogViewHolder?, dialog: BaseDialog?) {
                    holder?.getConvertView()?.findViewById<AppCompatImageView>(R.id.aivConfigTip)
                        ?.let {
                            ServiceLocator.getInstance(IImageService::class.java)
                                .loadIntoTransform(
                                    it as ImageView,
                                    FileUtil.getResourceUri(R.drawable.open_location_config),
                                    RoundedCornersTransformation(5, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
                                )
                        }

                    // The confirm button id comes from the R class of a different package from the
                    // cancel button's id.
                    holder?.getConvertView()?.findViewById<AppCompatButton>(xhey.com.share.R.id.confirm)?.setOnClickListener(
                        ThrottledClickListener {
                            // The dialog is passed along so submitCustomerConfig can dismiss it on
                            // success or failure.
                            submitCustomerConfig(2, dialog)
                            Logger.instance.logEvent(
                                "click_pop_workgroup_customer_management_open_munaul_confirm",
                                JsonHelper.JsonBuilder()
                                    .put("clickItem", "confirm")
                                    .put("groupID", groupId)
                                    .json
                            )
                        }
                    )

                    holder?.getConvertView()?.findViewById<AppCompatButton>(R.id.cancel)?.setOnClickListener(
                        ThrottledClickListener {
                            dialog?.dismissDialog()
                            Logger.instance.logEvent(
                                "click_pop_workgroup_customer_management_open_munaul_confirm",
                                JsonHelper.JsonBuilder()
                                    .put("clickItem", "cancel")
                                    .put("groupID", groupId)
                                    .json
                            )
                        }
                    )
                }
            },
            true
        )
    }

    // The first page built in onActivityCreated is first shown here. Every later start also calls
    // show again on the current page.
    override fun onStart() {
        super.onStart()
        Logger.instance.logInfo(TAG, "onStart")
        sitePage?.show()
    }

    // Returning true marks back as handled; the whole activity is finished, not just this
    // fragment.
    override fun consumeBackPress(): Boolean {
        activity?.finish()
        return true
    }

    // Builds one custom tab view per filter entry. Tab 0 is styled as selected here because the
    // selection listener is not registered yet when it is added.
    private fun addTabs() {
        for (i in tabFilters.indices) {
            // Inflated with a null parent because the TabLayout takes ownership of the view once
            // it is set as the tab's custom view.
            val tabItem = LayoutInflater.from(activity).inflate(R.layout.location_tab_item, null)
            val tabFrameItem = tabItem as FrameLayout
            val tabTextView = tabFrameItem.findViewById<TextView>(R.id.tab_name)
            tabTextView.text = tabFilters[i].second
            if (i == 0) {
                tabTextView.setTextColor(ContextCompat.getColor(activity!!, R.color.primary_text_color))
                tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)) // 加粗
            }
            val tab = tabLayout.newTab()
            tab.customView = tabFrameItem
            tabLayout.addTab(tab)
        }
    }

    // Destroys the page before removing its view, so nothing of it stays in vp_date_filter.
    private fun releaseSitePage(sitePage: OneSiteVisitedPage) {
        sitePage.destroy()
        vp_date_filter.removeView(sitePage.pageView)
    }

    // Replaces any existing page and adds the new page's view to vp_date_filter. interval must be
    // non-null because of the !! below; both callers pass values from tabFilters, which are never
    // null.
    private fun createSitePage(interval: Int?): OneSiteVisitedPage {
        sitePage?.let {
            releaseSitePage(it)
        }
        sitePage = OneSiteVisitedPage(groupId)
        // Requires the fragment to be attached, because activity is cast to FragmentActivity
        // without a null check.
        vp_date_filter.addView(sitePage?.createView(this.activity as FragmentActivity, interval!!))
        return sitePage as OneSiteVisitedPage
    }
    // Destroys the current page when the fragment itself is destroyed; earlier pages were already
    // released in createSitePage.
    override fun onDestroy() {
        super.onDestroy()
        Logger.instance.logInfo(TAG, "onStop")
        sitePage?.destroy()
    }
}
