/*
 * Lets the user edit an attendance rule's check-in times as a list of start/end time items
 * followed by one footer item that carries the rule-wide settings. When the view is created, it
 * deep-copies the status given to setInitialStatus through JSON into currentStatus. It wraps each
 * time rule as a list item, adding one empty item if there are none, then appends a footer holding
 * currentStatus and hands the list to CheckInTimeRuleAdapter. The adapter reports taps through
 * onRuleItemAction, which opens pickers and writes the picked values straight into the wrapped
 * beans. Save and cancel both rebuild a fresh AttendanceStatus from the list with buildStatus.
 * setMode and setInitialStatus must be called before the view is created.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.services.LogService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.fragment.KeyboardAwareFragment
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.ui.workspace.checkin.model.TimeRulesBeanWrapper
import com.calvelin.xcamera.ui.workspace.remind.RemindTimeFormatter
import com.calvelin.xcamera.ui.workspace.remind.WorkDaySelectorDialog
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.TimeUtils
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer
import xhey.com.cooltimepicker.helper.builder.TimePickerBuilder2
import xhey.com.cooltimepicker.helper.listener.OptionsSelectListener
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

// Views that the synthetic import named, looked up by id.
private val Fragment.atvSetTimeClose: AppCompatTextView get() = requireView().findViewById(R.id.atvSetTimeClose)
/**
 * Each property calls requireView() and findViewById on every access, so nothing is cached, and
 * any access before the view exists or after it is destroyed throws IllegalStateException.
 */
private val Fragment.atvSetTimeSave: AppCompatTextView get() = requireView().findViewById(R.id.atvSetTimeSave)
private val Fragment.atvSetTimeTip: AppCompatTextView get() = requireView().findViewById(R.id.atvSetTimeTip)
private val Fragment.cancelTv: TextView get() = requireView().findViewById(R.id.cancelTv)
private val Fragment.rlSetTimesRule: RecyclerView get() = requireView().findViewById(R.id.rlSetTimesRule)
private val Fragment.workDayTv: TextView get() = requireView().findViewById(R.id.workDayTv)
private val Fragment.ruleTitle: TextView get() = requireView().findViewById(R.id.ruleTitle)
private val Fragment.work_day_container: View get() = requireView().findViewById(R.id.work_day_container)
private val Fragment.attendanceMemberTitle: TextView get() = requireView().findViewById(R.id.attendanceMemberTitle)
private val Fragment.timeRulesTitle: TextView get() = requireView().findViewById(R.id.timeRulesTitle)

/**
 * Hosts the rule list and is also the adapter's RuleActionListener, so every edit made inside a
 * row comes back here as a TimeItemAction.
 */
class SetTimeRuleFragment2 : KeyboardAwareFragment(), View.OnClickListener, RuleActionListener<TimeRulesBeanWrapper> {

    // Created in onViewCreated; any use before that throws because the property is lateinit.
    private lateinit var timeRuleAdapter: CheckInTimeRuleAdapter

    // The single trailing list item; ADD removes it and re-adds it so new time items always land
    // just before it.
    private lateinit var footBean: TimeRulesBeanWrapper

    // JSON deep copy of initialStatus, so edits made through the list, the work-day dialog and
    // onRuleToggled never touch initialStatus.
    private var currentStatus: AttendanceStatus? = null

    private var originalJson: String? = null

    // The untouched input; cancel compares against it, and buildStatus copies status, msg and
    // fallback rule fields from it.
    private var initialStatus: AttendanceStatus? = null

    // Receives the rebuilt status only when the save button is pressed.
    private var resultCallback: Consumer<AttendanceStatus>? = null

    // Backing list shared with the adapter by reference; item indices reported by the adapter
    // index into it.
    private val timeRuleList: MutableList<TimeRulesBeanWrapper> = mutableListOf()

    private val indexList: MutableList<Int> = mutableListOf()

    // Read in onViewCreated and copied into the adapter and the footer's viewType, so a later
    // setMode call does not update a view that already exists.
    private var mode = 0

    // Resolved through UiUtils when the fragment object is constructed, not when its view is
    // created.
    private val weekLabel: String = UiUtils.getString(R.string.week)

    // Appended after every selected weekday name; updateWorkDays drops the last character to
    // remove the trailing one.
    private val separator = "、"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_set_checking_time_rule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(this, atvSetTimeClose, atvSetTimeSave, atvSetTimeTip, cancelTv, work_day_container)
        // Mode 1 selects the changed-time title and tip; any other value selects the fixed-time
        // ones.
        atvSetTimeClose.text =
            if (mode == 1) getString(R.string.changed_time_work_on_off_title) else getString(R.string.fixed_time_work_on_off_title)
        atvSetTimeTip.text =
            if (mode == 1) String.format(
                getString(R.string.set_time_rule_tip), getString(R.string.choose_time_work_on_off)
            ) else String.format(
                getString(R.string.set_time_rule_tip), getString(R.string.fixed_time_work_on_off)
            )
        // The adapter needs the mode to lay out its rows and this fragment as the listener for row
        // actions.
        timeRuleAdapter = CheckInTimeRuleAdapter().apply {
            listener = this@SetTimeRuleFragment2
            mode = this@SetTimeRuleFragment2.mode
        }
        rlSetTimesRule.layoutManager = LinearLayoutManager(context)
        rlSetTimesRule.adapter = this.timeRuleAdapter
        // Cloning by JSON gives currentStatus its own nested rule and time beans, so the list's
        // beans can be changed in place.
        originalJson = GsonHolder.getGson().toJson(initialStatus)
        currentStatus = initialStatus?.let { WaterMarkUtil.cloneByJson(it, AttendanceStatus::class.java) }

        // 没有时间规则时补一个空的时间项
        if (currentStatus?.rule?.timeRules == null || currentStatus?.rule?.timeRules?.isEmpty() == true) {
            // The placeholder keeps at least one editable time item; its bean comes from the
            // default constructor, and refreshSaveState disables saving while it holds a negative
            // time.
            timeRuleList.add(
                TimeRulesBeanWrapper().apply {
                    viewType = 0
                    timeRulesBean = AttendanceStatus.TimeRulesBean()
                    attendanceStatus = null
                })
        }

        currentStatus?.rule?.timeRules?.forEach {
            timeRuleList.add(TimeRulesBeanWrapper().apply {
                viewType = 0
                timeRulesBean = it
                attendanceStatus = null
            })
        }

        // The footer shares the currentStatus object rather than a copy, so later changes to
        // workDays, statutoryHoliday, statisticsType and minDuration on currentStatus are read
        // back through it in buildStatus.
        footBean = TimeRulesBeanWrapper().apply {
            viewType = mode
            timeRulesBean = null
            attendanceStatus = currentStatus
        }
        timeRuleList.add(footBean)

        timeRuleAdapter.replaceItems(timeRuleList)
        refreshSaveState(timeRuleList)
        // The label is built from initialStatus here; later edits rebuild it through
        // updateWorkDays from the dialog's map.
        initialStatus?.rule?.workDays?.let {
            workDayTv.text = AttendanceRuleHelper.getWeekdaysText(it)
        }
    }


    // Enables the save button first, then disables it (alpha 0.3) if any viewType 0 item has a
    // negative start or end. For example, items with (480, 1080) and (600, -1) leave the button
    // disabled. Items without a timeRulesBean are skipped.
    private fun refreshSaveState(timeRuleList: List<TimeRulesBeanWrapper>?) {
        atvSetTimeSave.apply {
            isClickable = true
            alpha = 1.0f
            timeRuleList?.forEach {
                if (it.viewType == 0) {
                    it.timeRulesBean?.let { child ->
                        if (child.startTime < 0 || child.endTime < 0) {
                            isClickable = false
                            alpha = 0.3f
                        }
                    }
                }
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // 取消按钮，有未保存的修改时先确认
            R.id.cancelTv -> {
                // Builds the status the list would save and compares its JSON with the initial
                // status's JSON. Equal text closes the screen immediately; otherwise a confirm
                // dialog decides.
                val buildStatus: AttendanceStatus = buildStatus(timeRuleList)
                val changeJson = GsonHolder.getGson().toJson(buildStatus)
                if (!TextUtils.equals(changeJson, GsonHolder.getGson().toJson(initialStatus))) {
                    activity?.let {
                        DialogUtil.showConfirmDialog(
                            it,
                            getString(R.string.set_not_save_sure_quit),
                            "",
                            getString(R.string.manager_confirm_quit),
                            getString(R.string.continue_set),
                            { if (!it) {
                                // Only a false result from the dialog removes the fragment; true
                                // leaves the user on the editor.
                                consumeBackPress()
                            } }
                        )
                    }
                } else {
                    consumeBackPress()
                }
            }
            // 保存按钮
            R.id.atvSetTimeSave -> {
                // Hands the rebuilt status to the callback and then removes the fragment, even
                // when no callback is set.
                val buildStatus: AttendanceStatus = buildStatus(timeRuleList)
                resultCallback?.accept(buildStatus)
                consumeBackPress()
            }
            R.id.atvSetTimeTip -> {
                // Logs which help guide was asked for, then opens the matching guide page in a web
                // view, choosing by mode.
                ServiceLocator.getInstance(LogService::class.java).logEvent(
                    "workgroup_team_statistics_rule_set_get_help",
                    JsonHelper.JsonBuilder().put("clickItem", if (mode == 1) "getFlexibleTimeGuid" else "getFixedTimeGuid").json
                )
                val bizOperationInfo = BizOperationInfo()
                val result = BizOperationInfo.Result().apply {
                    web_url = if (mode == 1) "https://docs.example/share/flexible-time-guide?#"
                    else "https://docs.example/share/fixed-time-guide?#"
                }
                bizOperationInfo.result = result
                WebViewFragment.openWithInfo(activity, bizOperationInfo)
            }

            // 上下班日设置
            R.id.work_day_container -> {
                activity?.let { fragmentActivity ->
                    val weekMap =
                        LinkedHashMap<String, Boolean>().apply {
                            // index is incremented before use, so the first label maps to day 1,
                            // the second to day 2, and so on. A label is checked when
                            // currentStatus's workDays contains that number.
                            var index = 0
                            RemindTimeFormatter.weekdayLabels
                                .forEach {
                                    index++
                                    this[it] = currentStatus?.rule?.workDays?.contains(index) ?: false
                                }
                        }
                    // The dialog edits weekMap, and WeekDayConsumer copies each toggle into
                    // currentStatus. The holiday switch writes statutoryHoliday as 1 or 0.
                    WorkDaySelectorDialog(fragmentActivity, weekMap, WeekDayConsumer(weekMap, this@SetTimeRuleFragment2), {
                        currentStatus?.rule?.statutoryHoliday = if (it) 1 else 0
                    }).apply {
                        setEditable(true)
                        setHolidaysChecked(currentStatus?.rule?.statutoryHoliday == 1)
                    }.show()
                }
            }
        }
        // Reached for every click, including ids with no branch above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Returns a new AttendanceStatus. Time items with viewType 0 and both times non-negative are
    // kept, and each bean's num is set in place to its index in the list. For example, [set,
    // unset, set, footer] yields two rules with num 0 and 2. Items with any other viewType supply
    // the rule-wide fields through their attendanceStatus. initialStatus and its status must be
    // non-null here, or the !! throws.
    private fun buildStatus(timeRuleList: MutableList<TimeRulesBeanWrapper>?): AttendanceStatus {
        val attendanceStatus = AttendanceStatus()
        attendanceStatus.apply {
            status = initialStatus?.status!!
            msg = initialStatus?.msg
        }
        val rule = AttendanceStatus.RuleBean()
        rule.apply {
            ruleTitle = initialStatus?.rule?.ruleTitle
            // These values are only fallbacks; a footer read later in the loop overwrites
            // attendanceType and ruleTitle.
            attendanceType = initialStatus?.rule?.attendanceType ?: 2
            isUpdate = initialStatus?.rule?.isUpdate ?: 0
            // With a null or empty list, timeRules is never assigned on the new rule.
            if (!timeRuleList.isNullOrEmpty()) {
                val times = mutableListOf<AttendanceStatus.TimeRulesBean>()
                for (i in 0 until timeRuleList.size) {
                    if (timeRuleList[i].viewType == 0) {
                        timeRuleList[i].timeRulesBean?.let {
                            if (it.endTime >= 0 && it.startTime >= 0) {
                                it.num = i
                                times.add(it)
                            }
                        }
                    } else {
                        // 底部项携带的规则设置
                        timeRuleList[i].attendanceStatus?.let { footStatus ->
                            onworkEffectiveStart = footStatus.rule?.onworkEffectiveStart ?: 0
                            offworkEffectiveEnd = footStatus.rule?.offworkEffectiveEnd ?: 0
                            minDuration = footStatus.rule?.minDuration ?: 0
                            workDays = footStatus.rule?.workDays
                            statutoryHoliday = footStatus.rule?.statutoryHoliday ?: 0
                            attendanceDepartmentIDs = footStatus.rule?.attendanceDepartmentIDs
                            attendanceUserIDs = footStatus.rule?.attendanceUserIDs
                            ruleChunkID = footStatus.rule?.ruleChunkID
                            ruleTitle = footStatus.rule?.ruleTitle
                            attendanceMemberTitle = footStatus.rule?.attendanceMemberTitle

                            statisticsType = footStatus.rule?.statisticsType ?: 0
                            attendanceType = footStatus.rule?.attendanceType ?: 2
                            attendanceDepartmentNames = footStatus.rule?.attendanceDepartmentNames
                            attendanceUserNames = footStatus.rule?.attendanceUserNames
                            timeRulesTitle = footStatus.rule?.timeRulesTitle
                        }
                    }
                }
                timeRules = times
            }
        }
        attendanceStatus.rule = rule
        return attendanceStatus
    }


    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setInitialStatus(initialStatus: AttendanceStatus?) {
        this.initialStatus = initialStatus
    }

    // Returns the live backing list itself, so callers see, and can change, the same items the
    // adapter shows.
    fun calculateContentHeight(): List<TimeRulesBeanWrapper> {
        return timeRuleList
    }

    fun setResultCallback(resultCallback: Consumer<AttendanceStatus>?) {
        this.resultCallback = resultCallback
    }

    // Runs the same unsaved-change check as tapping cancel.
    fun clickCancel() {
        cancelTv.performClick()
    }

    // Always removes this fragment from the parent manager and reports the back press as handled.
    override fun consumeBackPress(): Boolean {
        UiUtils.removeFragment(parentFragmentManager, this)
        return true
    }

    override fun onRuleItemAction(item: TimeRulesBeanWrapper, pIndex: Int?, childType: ChildLocation, action: TimeItemAction) {
        when (action) {
            TimeItemAction.ADD -> {
                // Adding is refused when the tapped item has both its start and end unset
                // (negative), so empty items do not pile up.
                pIndex?.apply {
                    val bandSetStatus = timeRuleList[this]
                    bandSetStatus.timeRulesBean?.apply {
                        if (endTime < 0 && startTime < 0) {
                            ToastUtils.showToastResId(R.string.please_check_in_time)
                            return
                        }
                    }
                }
                val newTimeRule = TimeRulesBeanWrapper().apply {
                    viewType = 0
                    timeRulesBean = AttendanceStatus.TimeRulesBean()
                    attendanceStatus = null
                }
                // Moving the footer to the end keeps it last after the new item is appended.
                timeRuleList.remove(footBean)
                timeRuleList.add(newTimeRule)
                timeRuleList.add(footBean)
                timeRuleAdapter.replaceItems(timeRuleList)
                refreshSaveState(timeRuleList)
            }

            TimeItemAction.DEL -> {
                val fragmentAct = activity ?: return
                // 列表含底部项，至少保留一个时间项
                if (timeRuleList.size <= 2) {
                    ToastUtils.showToastResId(R.string.at_least_one_time)
                } else {
                    DialogUtil.showConfirmDialog(
                        fragmentAct,
                        "",
                        getString(R.string.sure_del_this_time),
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        {
                            if (it) {
                                timeRuleList.remove(item)
                                // 只剩一个时间项且开始时间已到次日时，清空结束时间
                                if (timeRuleList.size > 0 && timeRuleList.size == 2 && timeRuleList[0].viewType == 0) {
                                    timeRuleList[0].timeRulesBean?.let {
                                        if (it.startTime >= 1440) {
                                            it.endTime = -1
                                        }

                                    }
                                }
                                timeRuleAdapter.replaceItems(timeRuleList)
                                refreshSaveState(timeRuleList)
                            }
                        })
                }
            }

            TimeItemAction.ITEM -> {
                // The picked minute value is checked against the whole list by
                // WaterMarkUtil.checkTimeRuleError. A non-empty message is shown in a dialog and
                // nothing is stored. When pIndex is null, the check is skipped and the value is
                // applied.
                showTimePicker(childType, item, Consumer {
                    val error = if (pIndex == null || item == null) ""
                    else WaterMarkUtil.checkTimeRuleError(pIndex, childType, item, timeRuleList, it)
                    if (!TextUtils.isEmpty(error)) {
                        activity?.let { fragmentActivity -> DialogUtil.showConfirmDialog(fragmentActivity, "", error, "", getString(R.string.i_know), NoOpBooleanConsumer) }
                    } else {
                        if (childType == ChildLocation.TOP) item?.timeRulesBean?.startTime = it
                        else if (childType == ChildLocation.BOTTOM) item?.timeRulesBean?.endTime = it
                        pIndex?.apply {
                            timeRuleAdapter.notifyItemChanged(this)
                            // Recomputes save state from the adapter's items, which are the same
                            // entries as timeRuleList after replaceItems.
                            refreshSaveState(timeRuleAdapter.items)
                        }
                    }
                })
            }

            TimeItemAction.CHOOSE_TIME -> {
                // minDuration is stored on the item's attendanceStatus. For the footer, this is
                // currentStatus itself.
                showDurationPicker(item?.attendanceStatus?.rule?.minDuration ?: 0, Consumer {
                    item?.attendanceStatus?.rule?.minDuration = it
                    pIndex?.apply { timeRuleAdapter.notifyItemChanged(this) }
                })
            }

            TimeItemAction.FIX_TIME -> {
                // TOP edits the on-work effective start and BOTTOM edits the off-work effective
                // end, both on the item's attendanceStatus. Any other location stores nothing.
                showEffectiveRangePicker(childType, item) {
                    if (childType == ChildLocation.TOP) item?.attendanceStatus?.rule?.onworkEffectiveStart = it
                    else if (childType == ChildLocation.BOTTOM) item?.attendanceStatus?.rule?.offworkEffectiveEnd = it
                    pIndex?.apply { timeRuleAdapter.notifyItemChanged(this) }
                }
            }

            else -> {}
        }
    }

    override fun onRuleToggled(type: Boolean) {
        // A checked toggle stores statisticsType 3; unchecked stores 0.
        currentStatus?.rule?.statisticsType = if (type) 3 else 0
    }


    // Bridges the work-day dialog's toggles to currentStatus's workDays and then refreshes the
    // label.
    private class WeekDayConsumer(private val weekMap: LinkedHashMap<String, Boolean>, private val fragment: SetTimeRuleFragment2) : androidx.core.util.Consumer<Int> {
        override fun accept(t: Int) {
            updateWorkDay(t)
        }

        private fun updateWorkDay(position: Int) {
            // position is 0-based in weekMap's insertion order, so the stored day number is
            // position + 1. The map value is read after the dialog has toggled it, so true means
            // add and false means remove.
            val value = weekMap.values.elementAt(position)
            // Creates the list on first use so a rule without workDays can still receive days.
            if (fragment.currentStatus?.rule?.workDays == null) fragment.currentStatus?.rule?.workDays = mutableListOf()
            if (value) fragment.currentStatus?.rule?.workDays?.add(position + 1)
            else fragment.currentStatus?.rule?.workDays?.remove(position + 1)
            fragment.updateWorkDays(weekMap)
        }
    }

    // Concatenates weekLabel with the short name of each checked day plus a separator, then cuts
    // the final character. For example, with entries 0 and 2 checked, the label is weekLabel +
    // name0 + separator + name2, without a trailing separator.
    private fun updateWorkDays(weekMap: LinkedHashMap<String, Boolean>) {
        var text = weekLabel
        for ((index, value) in weekMap.values.withIndex()) {
            if (value) text = "${text}${RemindTimeFormatter.shortWeekdayNames[index]}${separator}"
        }
        workDayTv.text = text.subSequence(0, text.length - 1)
    }

    // Shows a one-wheel picker over WaterMarkUtil's duration list, preselected at the current
    // value's index, and passes the chosen entry's minutes to consumer. Does nothing when the
    // fragment has no activity.
    private fun showEffectiveRangePicker(childType: ChildLocation, item: TimeRulesBeanWrapper?, consumer: Consumer<Int>) {
        val activity = activity ?: return
        val timeTitle: String
        val currentTime: Int
        if (childType == ChildLocation.TOP) {
            timeTitle = getString(R.string.work_on_check_in)
            currentTime = item?.attendanceStatus?.rule?.onworkEffectiveStart ?: 0
        } else if (childType == ChildLocation.BOTTOM) {
            currentTime = item?.attendanceStatus?.rule?.offworkEffectiveEnd ?: 0
            timeTitle = getString(R.string.work_off_check_in)
        } else {
            timeTitle = ""
            currentTime = 0
        }
        val optionTitle =
            if (childType == ChildLocation.TOP) UiUtils.getString(R.string.on_work_range_can_check)
            else if (childType == ChildLocation.BOTTOM) UiUtils.getString(R.string.off_work_range_can_check)
            else ""
        // 未设置时默认选中最后一项
        val index = if (currentTime == 0) WaterMarkUtil.durationMinutes.size - 1 else WaterMarkUtil.indexOfDuration(currentTime)
        TimePickerBuilder2(activity, object : OptionsSelectListener {
            override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?) {
                consumer.accept(WaterMarkUtil.durationAt(option1))
            }

        }).setTextSize(WaterMarkUtil.scaleFactor).build<String>().apply {
            this.setOptions(WaterMarkUtil.getDurationOptions(optionTitle), null, null)
            setSelectOptions(index)
            setTitle(timeTitle)
            show()
        }
    }

    // Shows a three-wheel day/hour/minute picker for an item's start (TOP) or end (BOTTOM). The
    // selection is combined back into one minute count by WaterMarkUtil.toMinutes and handed to
    // consumer.
    private fun showTimePicker(childType: ChildLocation, item: TimeRulesBeanWrapper?, consumer: Consumer<Int>) {
        val activity = activity ?: return
        val timeTitle: String
        var currentTime = 0
        when (childType) {
            ChildLocation.TOP -> {
                timeTitle = if (mode == 1) UiUtils.getString(R.string.on_work_time_range) else UiUtils.getString(R.string.on_work_time)
                currentTime = item?.timeRulesBean?.startTime ?: 0
            }

            ChildLocation.BOTTOM -> {
                timeTitle = if (mode == 1) UiUtils.getString(R.string.off_work_time_range) else UiUtils.getString(R.string.off_work_time)
                currentTime = item?.timeRulesBean?.endTime ?: 0
            }

            else -> timeTitle = ""
        }
        // 未设置的时间以当前时间作为初始值
        if (currentTime < 0) {
            val now = TimeUtils.getCorrectedTime()
            currentTime = WaterMarkUtil.getMinutesOfDay(now)
        }
        // splitMinutes yields the day, hour and minute wheel positions in that order, matching the
        // three options set below.
        val parts = WaterMarkUtil.splitMinutes(currentTime)
        TimePickerBuilder2(activity, object : OptionsSelectListener {
            override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?) {
                consumer.accept(WaterMarkUtil.toMinutes(option1, option2, option3))
            }

        }).setTextSize(WaterMarkUtil.scaleFactor).build<String>().apply {
            this.setOptions(WaterMarkUtil.getDayOptions(), WaterMarkUtil.getHourOptions(), WaterMarkUtil.getMinuteOptions())
            setSelectOptions(parts[0], parts[1], parts[2])
            setTitle(timeTitle)
            show()
        }
    }

    // Shows an hour/minute picker with an on/off switch for the minimum duration. The switch
    // starts on when minutes > 0, and the day part of the split is ignored.
    private fun showDurationPicker(minutes: Int, consumer: Consumer<Int>) {
        var hourLabel = "小时"
        var minuteLabel = "分钟"
        val activity = activity ?: return
        val parts = WaterMarkUtil.splitMinutes(minutes)
        val pickerHelper = TimePickerHelper(activity, object : TimePickerHelper.TimePickerListener {
            override fun onSwitchChanged(isChecked: Boolean) {
                // 打开开关时默认 8 小时
                if (!isChecked) consumer.accept(0)
                else consumer.accept(WaterMarkUtil.toMinutes(0, 8, 0))
            }

            override fun onTimeSelected(hours: Int, minutes: Int, seconds: Int) {
                consumer.accept(WaterMarkUtil.toMinutes(0, hours, minutes))
            }
        }).setTextSize(WaterMarkUtil.scaleFactor)
        pickerHelper.build<String>().apply {
            setOptions(WaterMarkUtil.getHourOptionsWithSuffix(hourLabel), WaterMarkUtil.getMinuteOptionsWithSuffix(minuteLabel), null)
            setSelectOptions(parts[1], parts[2])
            setTitle(WaterMarkUtil.formatDurationText(minutes))
            pickerHelper.setSwitchChecked(minutes > 0)
            show()
        }
    }

    // Used as the callback of the information-only error dialog, where the button result needs no
    // handling.
    private object NoOpBooleanConsumer : androidx.core.util.Consumer<Boolean> {
        private fun ignore(result: Boolean) {}

        override fun accept(t: Boolean) = ignore(t)
    }

}
