/*
 * Lets the user choose a flexible (type 1) or fixed (type 2) attendance rule for a work group,
 * edit its time rules in a child screen, and save it to the server. The status comes from the
 * caller or, if none was set, from a network query. applyRuleType is the hook subclasses override
 * to redraw for a type. A rule returned from the time editor arrives through accept and is kept as
 * originalStatus, which then wins over the loaded rule. Leaving compares the status JSON with a
 * snapshot taken at load, and asks before dropping edits.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

open class AttendanceRuleFragment : KeyboardAwareFragment(), View.OnClickListener, Consumer<Any> {

    /**
     * Type as loaded from the caller or server; onClick compares against it to decide whether to
     * restore savedRule or start a fresh rule.
     */
    private var ruleType = 0
    private var selectedType: Int = 0

    /**
     * Copy of the loaded rule, restored when the user switches back to the type it was loaded
     * with.
     */
    private var savedRule: AttendanceStatus.RuleBean? = null

    private var attendanceStatus: AttendanceStatus? = null

    /**
     * Status last delivered by the time-rule editor; its rule overrides both the loaded and the
     * default rule.
     */
    private var originalStatus: AttendanceStatus? = null

    /**
     * JSON snapshot of the loaded status; confirmExit compares against it to detect unsaved edits.
     */
    private var originalJson: String? = null

    fun setRuleType(ruleType: Int) {
        this.ruleType = ruleType
    }

    fun getRuleType(): Int {
        return ruleType
    }

    fun getSelectedType(): Int {
        return selectedType
    }

    fun setSavedRule(savedRule: AttendanceStatus.RuleBean?) {
        this.savedRule = savedRule
    }

    fun setAttendanceStatus(attendanceStatus: AttendanceStatus?) {
        this.attendanceStatus = attendanceStatus
    }

    fun getAttendanceStatus() = attendanceStatus

    private lateinit var netWorkServiceImplKt: NetWorkServiceImplKt

    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Defaults to the current group at construction; setGroupId must be called before
     * onViewCreated to query or save another group.
     */
    private var groupId: String = WorkGroupManager.getInstance().groupId

    fun setGroupId(groupId: String) {
        this.groupId = groupId
    }

    fun getGroupId() = groupId

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ViewUtils.inflate(context, container, getLayoutId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        netWorkServiceImplKt = NetWorkServiceImplKt()
        ViewUtils.setOnClickListeners(this, clickViews())

        // The snapshot is taken before any edit, so later changes to attendanceStatus show up as a
        // JSON difference.
        originalJson = GsonHolder.gson.toJson(attendanceStatus)
        attendanceStatus?.rule?.let { savedRule = it }
        // A status supplied through setAttendanceStatus is applied directly; only a missing one
        // triggers the server query.
        attendanceStatus?.let { applyRuleType(ruleType, it) }
            ?: netWorkServiceImplKt.attendanceRuleQuery(groupId, WorkGroupManager.getInstance().userId).subscribe({
                loadingDialog?.dismiss()
                // The response is used only when errorResponse reports no error and the response
                // is non-null.
                if (NetworkStatusUtil.errorResponse(activity, it) == null && it != null) {
                    it.data?.let {
                        originalJson = GsonHolder.gson.toJson(it)
                        attendanceStatus = it
                        attendanceStatus?.rule?.let {
                            savedRule = it
                        }
                        it.rule?.let {
                            // The server's type replaces any value from setRuleType, so the
                            // onClick comparisons use the stored type.
                            ruleType = it.attendanceType
                        }
                        applyRuleType(ruleType, it)
                    }
                }
            }, {
                loadingDialog?.dismiss()
                ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error))
            }).disposeOnDestroy(this)
    }

    /**
     * Subclasses return the views to wire to onClick; the base returns an empty list, so no clicks
     * are handled.
     */
    open fun clickViews() = arrayListOf<View>()

    /**
     * Base only records the type; it runs for types 1 and 2 from onClick and for any type from
     * onStatusLoaded.
     */
    open fun applyRuleType(type: Int, status: AttendanceStatus?) {
        selectedType = type
    }


    override fun onClick(v: View?) {
        when (v?.id) {

            // Switching to fixed: if the loaded type was already 2, the saved rule comes back;
            // otherwise a new rule with 120 on both effective windows and no time rules is used,
            // unless an editor result exists. The type is then forced to 2 either way.
            R.id.fixedTimeLayout -> {
                if (ruleType == 2) attendanceStatus?.rule = savedRule else {
                    attendanceStatus?.rule = AttendanceStatus.RuleBean().apply {
                        onworkEffectiveStart = 120
                        offworkEffectiveEnd = 120
                        timeRules = arrayListOf()
                    }
                    originalStatus?.rule?.let {
                        attendanceStatus?.rule = it
                    }
                }
                attendanceStatus?.rule?.attendanceType=2
                applyRuleType(2, attendanceStatus)

            }
            // Same as the fixed case, but the fresh rule sets only an empty time-rule list.
            R.id.flexibleTimeLayout -> {
                if (ruleType == 1) attendanceStatus?.rule = savedRule else {
                    attendanceStatus?.rule = AttendanceStatus.RuleBean().apply {
                        timeRules = arrayListOf()
                    }
                    originalStatus?.rule?.let {
                        attendanceStatus?.rule = it
                    }
                }
                attendanceStatus?.rule?.attendanceType=1
                applyRuleType(1, attendanceStatus)
            }
            R.id.setWorkTime,R.id.setFlexibleTimeTitle -> {
                // The editor gets the current type and status; its result comes back through
                // accept and onStatusLoaded.
                UiUtils.showFragment(parentFragmentManager, R.id.fragmentContainer, SetTimeRuleFragment2::class.java) {
                    attendanceStatus?.rule?.let { rule -> it.setMode(rule.attendanceType) }
                    it.setInitialStatus(attendanceStatus)
                    it.setResultCallback(Consumer { status -> accept(status) })
                }
            }
            R.id.checkRuleSureTag -> {
                // a rule delivered back through accept() takes precedence over the current one
                val rule = originalStatus?.rule ?: attendanceStatus?.rule
                rule?.let {
                    // Type 1 is reported as flexibleTime and every other type as fixedTime.
                    ServiceLocator.getInstance(LogService::class.java).track("workgroup_team_statistics_rule_set", JsonHelper.JsonBuilder().put("attendanceWay", if (it.attendanceType == 1) "flexibleTime" else "fixedTime").put("attendanceTime", formatTimeRules(it.timeRules)).put("onWorkTimeLimit", it.onworkEffectiveStart).put("ofWorkTimeLimit", it.offworkEffectiveEnd).put("workHoursLimit", it.minDuration).json)
                }
                activity?.let {
                    // With a null rule the dialog still shows, but confirming saves nothing
                    // because RuleConfirmListener ignores null.
                    DialogUtil.showConfirmDialog(it, UiUtils.getString(R.string.check_in_at_now_work), UiUtils.getString(R.string.today_before_check_in_not_change), UiUtils.getString(R.string.cancel), UiUtils.getString(R.string.confirm), RuleConfirmListener(rule))
                }
            }
            R.id.header_go_back -> confirmExit()
            R.id.setRuleGetHelp -> {
                ServiceLocator.getInstance(LogService::class.java).track("workgroup_team_statistics_rule_set_get_help", JsonHelper.JsonBuilder().put("clickItem", "getCustomerService").json)
                // Throws if the fragment is no longer attached to an activity.
                ContactUsFragment().show(activity!!.supportFragmentManager, "attendance_setRule")
            }
        }
        // Runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun formatTimeRules(list: List<AttendanceStatus.TimeRulesBean>?): CharSequence {
        var start = ""
        list?.forEach {
            // Entries with endTime above zero become start-end followed by a comma; an entry with
            // endTime 0 adds only its start with no separator, so it runs into the next entry's
            // text.
            start += WaterMarkUtil.formatMinutesAsTime(it.startTime)
            if (it.endTime > 0) {
                start += "-"
                start += WaterMarkUtil.formatMinutesAsTime(it.endTime)
                start += ","
            }
        }
        return start
    }

    private fun confirmExit() {
        // The dialog callback finishes the activity only when it receives false; true leaves the
        // user on the screen.
        if (!TextUtils.equals(originalJson, GsonHolder.gson.toJson(attendanceStatus)))
            activity?.let {
                DialogUtil.showConfirmDialog(it, getString(R.string.set_not_save_sure_quit), "", getString(R.string.manager_confirm_quit), getString(R.string.continue_set)) {
                    if (!it) activity?.finish()
                }
            }
        else activity?.finish()
    }

    override fun consumeBackPress(): Boolean {
        confirmExit()
        // Returning true means the fragment handles back; leaving always goes through confirmExit.
        return true
    }

    override fun accept(t: Any) {
        // Any argument that is not an AttendanceStatus throws ClassCastException.
        onStatusLoaded(t as AttendanceStatus)
    }

    /**
     * A null status is ignored; a status without a rule is stored as originalStatus but not
     * applied.
     */
    open fun onStatusLoaded(data: AttendanceStatus?) {
        data?.let {
            originalStatus = data
            data.rule?.let {
                applyRuleType(it.attendanceType, originalStatus)
            }
        }
    }

    open fun getLayoutId() = R.layout.fragment_set_checking_rule

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Handles the save dialog's answer for the rule chosen when the confirm button was pressed.
     */
    private inner class RuleConfirmListener(private val element: AttendanceStatus.RuleBean?) : androidx.core.util.Consumer<Boolean> {

        /**
         * Shows the error toast and hides the loading dialog when the save request fails.
         */
        private inner class SaveErrorConsumer : Consumer<Throwable> {
            @Throws(Exception::class)
            override fun accept(throwable: Throwable) {
                ToastUtils.showCustomToast(UiUtils.getString(R.string.data_error))
                loadingDialog?.dismiss()
            }
        }

        /**
         * On a response without error, writes the saved rule into attendanceStatus and returns it
         * to the calling activity under "keyword" with RESULT_OK.
         */
        private inner class SaveRuleConsumer(private val bean: AttendanceStatus.RuleBean?) : Consumer<BaseResponse<BaseResponseData>> {
            @Throws(Exception::class)
            override fun accept(responseWorkSpace: BaseResponse<BaseResponseData>?) {
                loadingDialog?.dismiss()
                if (NetworkStatusUtil.errorResponse(activity, responseWorkSpace) == null) {
                    val intent = Intent()
                    attendanceStatus?.rule = bean
                    intent.putExtra("keyword", attendanceStatus)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
            }

        }

        override fun accept(confirmed: Boolean) {
            if (confirmed && element != null) {
                // The dialog is created once and reused; it cannot be cancelled and dims the
                // screen while saving.
                if (loadingDialog == null) loadingDialog = LoadingDialogFragment()
                loadingDialog?.showCancel = false
                loadingDialog?.dimBackground = true
                loadingDialog?.show(this@AttendanceRuleFragment)
                element?.run {
                    // Fields that do not apply to the type are zeroed before sending: flexible
                    // clears both effective windows, fixed clears minDuration. Other types are
                    // sent unchanged. The bean is changed in place, so the held status sees the
                    // change too.
                    if (this.attendanceType == 1) {
                        onworkEffectiveStart = 0
                        offworkEffectiveEnd = 0
                    } else if (this.attendanceType == 2) {
                        minDuration = 0
                    }
                    // Bound to the fragment's destroy, so a pending save is disposed if the
                    // fragment goes away.
                    netWorkServiceImplKt.workgroupAttendanceRule(groupId, WorkGroupManager.getInstance().getUserId(), this).subscribe(SaveRuleConsumer(element), SaveErrorConsumer()).disposeOnDestroy(this@AttendanceRuleFragment)
                }
            }
        }
    }
}
