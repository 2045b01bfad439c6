/*
 * Hosts three attendance pages (daily data, statement export and rule settings) in a ViewPager
 * driven by a bottom navigation bar, giving each fragment the group id and, for the first two, a
 * date taken from the intent. A tab selection moves the pager and logs a click event, and the
 * starting tab comes from the "pos" extra in onCreate and again in onNewIntent. After the video
 * guide is dismissed, a rule-setting popup in one of two A/B variants may appear once, controlled
 * by the "popup" flag in the "attendance" SharedPreferences. A network chain first fetches the
 * user's group role and then the address config, which decides whether to show the site-confirm
 * hint. The hint becomes visible only when both that result and a callback from the daily fragment
 * allow it, and that shared state lives in isManager and the two isSiteConfirm flags.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.bottomsheet.workgroup.NavigationUtil
import com.calvelin.xcamera.ui.contacts.GroupArgs
import com.calvelin.xcamera.ui.widget.pop.EasyPopup
import com.calvelin.xcamera.ui.workspace.share2.InviteNavigator
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity
import com.calvelin.xcamera.ui.workspace.checkin.ui.daily.AttendanceDailyFragment
import com.calvelin.xcamera.ui.workspace.checkin.ui.rule.AttendanceRuleHelper
import com.calvelin.xcamera.ui.workspace.checkin.ui.rule.RuleFragment
import com.calvelin.xcamera.ui.workspace.checkin.ui.callback.StatementFragment
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.ui.guide.VideoGuideController
import com.calvelin.xcamera.util.abtest.AbTestConfig
import io.reactivex.functions.Consumer
import java.util.ArrayList
import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView

// Views that the synthetic import named, looked up by id.
private val Activity.bnvNavigation: BottomNavigationView get() = findViewById(R.id.bnvNavigation)
private val Activity.vpContainer: ViewPager get() = findViewById(R.id.vpContainer)
/**
 * Resolves the same view id as myConfirm, so visibility writes through either name change one
 * group.
 */
private val Activity.gVisitorGuide: Group get() = findViewById(R.id.gVisitorGuide)
private val Activity.aivVisitorGuideClose: AppCompatImageView get() = findViewById(R.id.aivVisitorGuideClose)
private val Activity.atvTryCustomerManagement: AppCompatTextView get() = findViewById(R.id.atvTryCustomerManagement)

class AttendanceActivity : BaseActivity() {
    // Tab index: 0 is daily, 1 is statement and 2 is rule. Any other value falls back to daily
    // when a nav item is chosen.
    private var tabPosition = 0
    // Read from preferences each time the guide is dismissed. It defaults to true until a popup
    // action or the rule tab writes false.
    private var popupShown = false
    private var remindPopup: EasyPopup? = null
    private lateinit var networkService: NetWorkServiceImplKt
    // Set by the daily fragment's callback. The hint shows only when this flag and
    // isSiteConfirmNeedShow are both true.
    var isSiteConfirmCouldShow = false
    // Set only by the address-config result and cleared by the hint's close button, so a later
    // fragment callback cannot bring back a closed hint.
    var isSiteConfirmNeedShow = false
    lateinit var myConfirm: View
    // The preference key joins a string resource, the group id and "attendance", so closing the
    // hint is remembered separately for each group.
    lateinit var hintKey: String
    // Starts from the role cached in the application model and is overwritten once the role
    // request returns successfully.
    var isManager =
        GroupRoleUtils.isManagerRole(TodayApplication.getApplicationModel().groupRole)
    private val fragments: ArrayList<Fragment> = ArrayList()
    private var groupId = ""

    // One builder is shared by all tab clicks. "groupID" is put once in onCreate and "clickItem"
    // is overwritten on each click before logging.
    private val eventParams = JsonHelper.JsonBuilder();

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)
        networkService = NetWorkServiceImplKt()
        // An explicit "groupId" extra wins; otherwise the current work group's id is used.
        groupId = intent.getStringExtra("groupId") ?: WorkGroupManager.getInstance().groupId


        // Defaults to the current time in milliseconds when the intent has no "date". Only the
        // daily and statement fragments receive it.
        val timeStound = intent.getLongExtra("date", System.currentTimeMillis())
        tabPosition = intent.getIntExtra("pos", 0)
        myConfirm = findViewById(R.id.gVisitorGuide)

        val dayFragment = AttendanceDailyFragment()
        val bundle = Bundle()
        bundle.putString("groupId", groupId)
        bundle.putLong("date", timeStound)
        dayFragment.arguments = bundle
        // Example: if the network result already set isSiteConfirmNeedShow and the fragment
        // reports true, the hint appears. A later false hides it again without clearing the need
        // flag.
        dayFragment.changeCallback = {
            isSiteConfirmCouldShow = it
            if (it && isSiteConfirmNeedShow) {
                myConfirm.visibility = View.VISIBLE
            } else {
                myConfirm.visibility = View.GONE
            }
        }
        fragments.add(dayFragment)
        val statementFragment = StatementFragment()
        val statementBundle = Bundle()
        statementBundle.putString("groupId", groupId)
        statementBundle.putLong("date", timeStound)
        statementFragment.arguments = statementBundle
        fragments.add(statementFragment)
        val ruleFragment = RuleFragment()
        val ruleBundle = Bundle()
        ruleBundle.putString("groupId", groupId)
        ruleFragment.arguments = ruleBundle
        // The list order fixes the page indices (0 daily, 1 statement, 2 rule), which the nav
        // listener and the tabPosition mapping below depend on.
        fragments.add(ruleFragment)

        eventParams.put("groupID", groupId)

        // 设置Rule显示文案
        bnvNavigation?.menu?.findItem(R.id.nav_rule)?.title = ruleTabTitle()
        // 设置ViewPager
        vpContainer.adapter = FragmentListPagerAdapter(supportFragmentManager, 1, fragments)
        // With three pages a limit of 2 keeps every fragment alive, so switching tabs never
        // recreates one.
        vpContainer.offscreenPageLimit = 2
        bnvNavigation.itemIconTintList = null

        // The listener's return value tells the bar whether to select the item. Ids outside the
        // three tabs return false, so the selection stays unchanged.
        bnvNavigation.setOnNavigationItemSelectedListener { item ->
            var navResult = false
            when (item.itemId) {
                R.id.nav_day -> {
                    vpContainer.currentItem = 0
                    eventParams.put("clickItem", "dailyData");
                    ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_team_statistics_click",eventParams.json)
                    navResult = true
                }
                R.id.nav_rule -> {
                    vpContainer.currentItem = 2
                    eventParams.put("clickItem", "ruleSetting");
                    ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_team_statistics_click",eventParams.json)
                    // Opening the rule tab by any route dismisses a showing reminder and
                    // permanently stops it from appearing again.
                    remindPopup?.dismiss()
                    TodayApplication.appContext.getSharedPreferences("attendance", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("popup", false)
                        .apply()
                    navResult = true
                }
                R.id.nav_statement -> {
                    vpContainer.currentItem = 1
                    eventParams.put("clickItem", "exportExcel");
                    ServiceLocator.getInstance(LogService::class.java).logEvent("workgroup_team_statistics_click",eventParams.json)
                    navResult = true
                }
            }
            // Tracking runs for every item, including ones the when block ignores.
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
            navResult
        }
        // Setting selectedItemId goes through the listener above, so the start tab also moves the
        // pager and logs a click event.
        bnvNavigation.selectedItemId = when (tabPosition) {
            1 -> R.id.nav_statement
            2 -> R.id.nav_rule
            else -> R.id.nav_day
        }
        // The reminder popup is considered only from this guide's dismiss callback, so it never
        // overlaps the guide.
        VideoGuideController(this).apply {
            this.show(
                R.string.key_guild_status_attendance,
                "attendanceStatistics",
                groupId
            )
            this.setCallback(object : VideoGuideController.Callback {
                override fun onDismiss() {
                    popupShown =
                        TodayApplication.appContext.getSharedPreferences("attendance", Context.MODE_PRIVATE)
                            .getBoolean("popup", true)
                    // If a rule-tab visit or a popup action has already stored false, nothing
                    // further is scheduled.
                    if (popupShown) {
                        // The 500 ms delay lets the popup anchor to the bar after the guide has
                        // closed.
                        bnvNavigation.postDelayed({
                            // A guide text of "1" picks the typeA popup, shown only to managers.
                            // Every other value shows typeB whatever the role.
                            if (AbTestConfig.getGuideText() == "1") {
                                if (isManager) showTypeAPopup(bnvNavigation)
                            } else {
                                showTypeBPopup(
                                    bnvNavigation,
                                    getString(R.string.set_attendance_rule),
                                    object : WorkGroupActivity.ActionCallback {
                                        // Confirm clears the flag and switches to the rule tab,
                                        // whose listener dismisses the popup and writes the same
                                        // flag again.
                                        override fun onConfirm() {
                                            TodayApplication.appContext.getSharedPreferences(
                                                "attendance",
                                                Context.MODE_PRIVATE
                                            )
                                                .edit()
                                                .putBoolean("popup", false)
                                                .apply()
                                            bnvNavigation.selectedItemId = R.id.nav_rule
                                        }
                                        // Cancel clears the flag without changing tab, so the
                                        // reminder is also gone for good.
                                        override fun onCancel() {
                                            TodayApplication.appContext.getSharedPreferences(
                                                "attendance",
                                                Context.MODE_PRIVATE
                                            )
                                                .edit()
                                                .putBoolean("popup", false)
                                                .apply()
                                        }
                                    })
                            }
                        }, 500)
                    }
                }
            })
        }
        hintKey = getString(R.string.key_isCustomerSiteConfirmHintShow) + groupId + "attendance"
        // If errorResponse reports a failure, the role stays unchanged and the earlier isManager
        // value decides. A non-manager throws, which skips the success block and sends the
        // exception to HintErrorHandler.
        networkService.requestWorkGroupUserRole(groupId, WorkGroupManager.getInstance().userId)
            .flatMapObservable {
                NetworkStatusUtil.errorResponse(this, it)
                    ?: it.data?.let { role ->
                        isManager = GroupRoleUtils.isManagerRole(role.group_role)
                    }
                if (!isManager) {
                    throw Exception("attendance site confirm hint , not manager")
                }
                networkService.addressConfig(groupId)
            }
            .subscribe({
                NetworkStatusUtil.errorResponse(this, it) ?: run {
                    val needShow =
                        it.data.confirmPoiStatus != 2
                    // A true preference under hintKey means the hint was closed before, and the
                    // manager check repeats the gate applied upstream.
                    if (needShow && !PrefsStore.getBooleanPref(hintKey, false) && isManager
                    ) {
                        isSiteConfirmNeedShow = true
                        // When the daily fragment has not yet reported true, the hint stays hidden
                        // until its callback fires with true.
                        gVisitorGuide.visibility = if (isSiteConfirmCouldShow) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    } else {
                        gVisitorGuide.visibility = View.GONE
                    }
                }
            }, HintErrorHandler).let { disposeOnDestroy(it, this) }
        // Closing persists the key and resets the need flag, so neither a later fragment callback
        // nor a new activity instance for this group shows the hint again.
        aivVisitorGuideClose.setOnClickListener {
            EventReporter.reportCustomerGuidePop("close",groupId,"statisticsMemberList")
            gVisitorGuide.visibility = View.GONE
            PrefsStore.setBooleanPref(hintKey, true)
            isSiteConfirmNeedShow = false
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        atvTryCustomerManagement.setOnClickListener {
            EventReporter.reportCustomerGuidePop("try",groupId,"statisticsMemberList")
            NavigationUtil.openSiteStatistics(this, GroupArgs(groupId, "", "", ""), true)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    // Switches tabs through the nav bar rather than the pager, so the listener's logging and page
    // change both run.
    fun goStatement() {
        bnvNavigation.selectedItemId = R.id.nav_statement
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent without "pos" resets to the daily tab. Only the tab is updated; the group
        // id and fragments stay as created in onCreate.
        tabPosition = intent?.getIntExtra("pos", 0) ?: 0
        bnvNavigation.selectedItemId = when (tabPosition) {
            1 -> R.id.nav_statement
            2 -> R.id.nav_rule
            else -> R.id.nav_day
        }
    }

    // A/B测试中typeB的规则设置提示弹窗
    private fun showTypeBPopup(view: View, text: String, callback: WorkGroupActivity.ActionCallback?) {
        // Builds the typeB reminder with the given text. Outside touches do not dismiss it, so the
        // text or close icon must be tapped.
        val popup = EasyPopup.create()
            .setContentView(this, R.layout.popup_window_checkin_tip)
            .setFocusAndOutsideEnable(false)
            .setBackgroundDimEnable(false)
            .setOnViewListener(object : EasyPopup.ViewInitializer {
                override fun initViews(v: View, popupWindow: EasyPopup) {
                    v.findViewById<AppCompatTextView>(R.id.atvRemind).apply {
                        this.text = text
                        setOnClickListener {
                            // The callback runs before dismissal, so in the typeB flow the tab
                            // switch happens while the popup is still showing and the rule-tab
                            // listener dismisses it first.
                            callback?.onConfirm()
                            popupWindow.dismiss()
                            EventReporter.reportTeamRuleSetPopup("goSetting", "typeB")
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                    v.findViewById<View>(R.id.close_iv)
                        .setOnClickListener {
                            callback?.onCancel()
                            popupWindow.dismiss()
                            EventReporter.reportTeamRuleSetPopup("close", "typeB")
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                }
            })
            .apply()
        // Keep the latest popup so the rule tab and onDestroy can dismiss it.
        remindPopup = popup
        // Shown anchored to the bar with 12 dp and -9 dp offsets; the report fires only after the
        // show call.
        popup?.showAtAnchorView(view, 1, 0, UiUtils.dpToPx(12f), UiUtils.dpToPx(-9f))
        EventReporter.reportTeamStatisticsPopup("typeB")
    }

    // Builds the managers-only typeA reminder, whose buttons handle preference writes and
    // navigation themselves instead of taking a callback.
    private fun showTypeAPopup(view: View) {
        val popup = EasyPopup.create()
            .setContentView(this, R.layout.popup_window_checkin_tip_ab)
            .setFocusAndOutsideEnable(false)
            .setBackgroundDimEnable(false)
            .setOnViewListener(object : EasyPopup.ViewInitializer {
                override fun initViews(v: View, popupWindow: EasyPopup) {
                    v.findViewById<AppCompatTextView>(R.id.goSet).apply {
                        setOnClickListener {
                            // Hands the role check and any follow-up to AttendanceRuleHelper. A
                            // non-null returned subscription is disposed with the activity.
                            networkService.let { network ->
                                AttendanceRuleHelper.subscribeGroupRole(
                                    network,
                                    this@AttendanceActivity,
                                    groupId,
                                    null,
                                    null,
                                    null
                                )?.also { d ->
                                    disposeOnDestroy(d, this@AttendanceActivity)
                                }
                            }
                            // The flag is cleared here directly, since typeA has no confirm
                            // callback to do it.
                            TodayApplication.appContext.getSharedPreferences("attendance", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("popup", false)
                                .apply()
                            popupWindow.dismiss()
                            EventReporter.reportTeamRuleSetPopup("goSetting", "typeA")
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                    v.findViewById<View>(R.id.close_iv).apply {
                        // A separate listener class does the close work: clearing the flag,
                        // dismissing and reporting typeA.
                        setOnClickListener(ClosePopupListener(popupWindow))
                    }
                }
            })
            .apply()
        // Keep the latest popup so the rule tab and onDestroy can dismiss it.
        remindPopup = popup
        popup?.showAtAnchorView(view, 1, 0, 0, UiUtils.dpToPx(-9f))
        EventReporter.reportTeamStatisticsPopup("typeA")
    }

    // Holds only the popup and uses the application context for preferences, so it keeps no
    // reference to the activity.
    private class ClosePopupListener(val popup: EasyPopup) : View.OnClickListener {
        override fun onClick(it: View) {
            TodayApplication.appContext.getSharedPreferences("attendance", Context.MODE_PRIVATE).edit()
                .putBoolean(
                    "popup",
                    false
                ).apply()
            popup.dismiss()
            EventReporter.reportTeamRuleSetPopup("close", "typeA")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here stops a reminder still showing when the activity goes away from
        // outliving its window.
        remindPopup?.dismiss()
    }

    // The View-argument signature fits a click handler. It logs the invite click with the group
    // id, then opens the invite entry for that group.
    fun inviteMember(v: View) {
        val logService = ServiceLocator.getInstance(LogService::class.java)
        val properties: JsonHelper.JsonBuilder = JsonHelper.JsonBuilder()
        properties.put("keyFunction", "attendanceStatistics")
        properties.put("groupID", groupId)
        logService.logEvent("workgroup_key_function_default_page_click_invite", properties.json)

        InviteNavigator.openInviteEntry(this, groupId)
    }

    private fun ruleTabTitle(): String {
        var ret = ""
        // ret is always empty at this point, so the title always comes from the
        // tab_attendance_rule string.
        if (TextUtils.isEmpty(ret)) ret = UiUtils.getString(R.string.tab_attendance_rule)
        return ret
    }

    private companion object
}

/**
 * Catches every error from the hint chain, including the non-manager exception, and logs only its
 * message under "Hint". The stream ends quietly and leaves the hint's visibility as it was.
 */
private object HintErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) = logError(t)
    private fun logError(e: Throwable) {
        Logger.instance.logInfo("Hint", e.message)
    }
}
