/*
 * Creates or edits a single attendance rule. It reads an AttendanceStatus from the launching
 * intent and lets the user set members, rule name, attendance way and work time through a picker
 * screen, dialogs and a time fragment, then sends the rule through AttendanceRuleViewModel. Two
 * detached copies of the rule, fixedRule for way 2 and flexibleRule for the other way, let a way
 * switch point attendanceStatus.rule at the matching copy. Member choices live in the shared
 * DepartmentSelection object; onResume rebuilds the member title from it and writes the ids back
 * into the rules. Saving runs as field check, confirm dialog, conflict check, optional conflict
 * confirmation, then add or update, and success finishes the screen.
 */
package com.calvelin.xcamera.ui.workspace.checkin

import com.calvelin.android.framework.ServiceLocator
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import androidx.lifecycle.Observer
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.GsonHolder
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceRuleConflict
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.ui.workspace.checkin.ui.rule.AttendanceRuleHelper
import com.calvelin.xcamera.ui.workspace.checkin.ui.rule.SetTimeRuleFragment2
import com.calvelin.xcamera.ui.workspace.checkin.v4.AttendanceRuleDialog
import com.calvelin.xcamera.ui.workspace.checkin.v4.SelectAttendanceMemberActivity
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.ui.workspace.department.BaseAddDialog
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData
import android.app.Activity
import android.widget.ImageButton
import com.calvelin.xcamera.ui.TitleBar
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.services.LogService
import com.calvelin.android.framework.services.RouterService

// Views that the synthetic import named, looked up by id.
private val Activity.title_bar: TitleBar get() = findViewById(R.id.title_bar)
/**
 * Each read performs a fresh findViewById on the current content view, so these work only after
 * setContentView in onCreate.
 */
private val Activity.ruleTimeTv: TextView get() = findViewById(R.id.ruleTimeTv)
private val Activity.nameTv: TextView get() = findViewById(R.id.nameTv)
private val Activity.memberTv: TextView get() = findViewById(R.id.memberTv)
private val Activity.rule_time_container: View get() = findViewById(R.id.rule_time_container)
private val Activity.ruleTv: TextView get() = findViewById(R.id.ruleTv)
private val Activity.memberNotSetTip: TextView get() = findViewById(R.id.memberNotSetTip)
private val Activity.ruleNameNotSetTip: TextView get() = findViewById(R.id.ruleNameNotSetTip)
private val Activity.ruleNotSetTip: TextView get() = findViewById(R.id.ruleNotSetTip)
private val Activity.ruleTimeNotSetTip: TextView get() = findViewById(R.id.ruleTimeNotSetTip)
private val Activity.attendance_member_container: View get() = findViewById(R.id.attendance_member_container)
private val Activity.attendance_name_container: View get() = findViewById(R.id.attendance_name_container)
private val Activity.attendance_rule_container: View get() = findViewById(R.id.attendance_rule_container)
private val Activity.saveTv: TextView get() = findViewById(R.id.saveTv)
private val Activity.ibService: ImageButton get() = findViewById(R.id.ibService)
private val Activity.ruleTimeTitle: TextView get() = findViewById(R.id.ruleTimeTitle)

/**
 * Holds the editing state in fields that onCreate seeds and the click handlers, dialog callbacks
 * and LiveData observers then update.
 */
class AttendanceV4Activity : BaseActivity() {
    // True when the intent's status carried no rule; it picks the titles, the create or update
    // request, and which view-model result is observed.
    private var isAddRule = true
    // True while creating, or when the chosen way differs from originalAttendanceType; together
    // with isSaved it hides the work-day text in refreshRuleTimeText.
    private var ruleChanged = false
    // Way of the rule as read in onCreate; -1 until then.
    private var originalAttendanceType = -1
    // Set once the time fragment has returned a status, after which work days are shown again.
    private var isSaved = false
    private val listSeparator = "\u3001"
    private val rangeSeparator = "-"
    // Text colours also act as state: checkRequiredFields counts a field as set only when its text
    // colour equals color_33, so filled fields must use color_33 and placeholders color999999.
    private val color_33 = UiUtils.getColor(R.color.color_33)
    private val color999999 = UiUtils.getColor(R.color.color_999999)
    // Request type codes passed to handleRequestResult and showFailToast to choose toasts.
    private val ADD_RULE_REQUEST = 1
    private val CHANGE_RULE_REQUEST = 2
    private val DELETE_RULE_REQUEST = 3
    private var attendanceStatus: AttendanceStatus? = null
    // JSON snapshot of attendanceStatus taken at the end of onCreate; onBackPressed compares
    // against it to detect unsaved edits.
    private var initialStatusJson = ""
    // 2 selects the fixed way and 1 the flexible way, as the reset methods and trackRuleSubmit
    // show; -1 means no way chosen yet.
    private var attendanceType = -1
    // Replaced by the "groupId" intent extra in onCreate.
    private var groupId = WorkGroupManager.getInstance().groupId
    // Detached copies made by a JSON round trip, so edits to one way's settings leave the other
    // way untouched.
    private var fixedRule: AttendanceStatus.RuleBean? = null
    private var flexibleRule: AttendanceStatus.RuleBean? = null
    // Parallel lists: departmentNames[i] is the name of departmentIds[i], and userNames likewise
    // follows userIds. buildMemberTitle uses them for ids that are still selected but whose
    // objects are absent from DepartmentSelection.
    private var departmentIds = ArrayList<String>()
    private var departmentNames = ArrayList<String>()
    private var userIds = ArrayList<String>()
    private var userNames = ArrayList<String>()
    private var viewModel = AttendanceRuleViewModel()
    // The when matches the clicked view by identity against a fresh lookup of each view;
    // ThrottledClickListener wraps the handler.
    private val clickListener = ThrottledClickListener(View.OnClickListener { view ->
        when (view) {
            attendance_member_container -> joinWorkDays()
            attendance_name_container -> showRuleNameDialog(isAddRule)
            attendance_rule_container -> showRuleWaySelector(attendanceType)
            rule_time_container -> showTimePickerAction()
            saveTv -> {
                // checkRequiredFields returns true when something is missing, so this branch runs
                // only when every field is set.
                if (!checkRequiredFields()) {
                    // The analytics event is sent before the dialog, so it is recorded even if the
                    // user then cancels.
                    trackRuleSubmit(attendanceStatus?.rule)
                    DialogUtil.showConfirmDialog(
                        this,
                        UiUtils.getString(R.string.check_in_at_now_work),
                        UiUtils.getString(R.string.today_before_check_in_not_change),
                        UiUtils.getString(R.string.cancel),
                        UiUtils.getString(R.string.confirm),
                        Consumer<Boolean> { confirmed ->
                            if (!confirmed) {
                                return@Consumer
                            }
                            // The conflict check uses the shared DepartmentSelection ids, and its
                            // action is "create" or "update" according to isAddRule.
                            val request = AttendanceRuleConflictRequest(
                                WorkGroupManager.getInstance().userId,
                                groupId,
                                attendanceStatus?.rule?.ruleChunkID,
                                if (isAddRule) "create" else "update",
                                DepartmentSelection.selectedDepartIds,
                                DepartmentSelection.selectedMemberIds
                            )
                            // This loading indicator is dismissed by handleConflictResult on
                            // failure or cancel; otherwise it stays up until handleRequestResult
                            // answers the add or update.
                            showLoading()
                            viewModel.checkRuleConflict(request)
                        })
                } else {
                    ToastUtils.showToastResId(R.string.can_not_save_attendance_rule)
                }
            }
            ibService -> {
                ContactUsFragment().show(supportFragmentManager, "attendanceRuleV4")
                ServiceLocator.getInstance(LogService::class.java).track(
                    "workgroup_team_statistics_rule_set_get_help",
                    JsonHelper.JsonBuilder().put("clickItem", "getCustomerService").getJson()
                )
            }
        }
    })

    // Order matters: views are bound first, and isAddRule must be known before initTitleBar and
    // before the result observers are chosen.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_v4)
        ViewUtils.setOnClickListeners(
            clickListener,
            attendance_member_container,
            attendance_name_container,
            attendance_rule_container,
            rule_time_container,
            saveTv,
            ibService
        )
        // DepartmentSelection is shared state. It is seeded from the rule here and cleared
        // in onDestroy, so the picker screen sees the current members.
        attendanceStatus = intent.getParcelableExtra("keyword")
        groupId = intent.getStringExtra("groupId")
        isAddRule = attendanceStatus?.rule == null
        initTitleBar()
        if (isAddRule) {
            // A new rule starts as a fresh RuleBean reset by the helper; the time row and delete
            // text stay hidden until a way is chosen, since applyAttendanceType shows the row only
            // for a way above 0.
            attendanceStatus?.rule = AttendanceStatus.RuleBean()
            ruleChanged = true
            attendanceStatus?.rule?.let { AttendanceRuleHelper.resetRule(it) }
            // Only one of the add and update results is observed, matching isAddRule.
            viewModel.addRuleResult.observe(this, Observer { handleRequestResult(it, ADD_RULE_REQUEST) })
            rule_time_container.visibility = View.GONE
            title_bar.getRightText().visibility = View.GONE
        } else {
            viewModel.updateRuleResult.observe(this, Observer { handleRequestResult(it, CHANGE_RULE_REQUEST) })
        }
        // For a new rule attendanceType stays -1, so no way appears chosen, while
        // originalAttendanceType still records the fresh rule's type.
        attendanceStatus?.rule?.let { rule ->
            originalAttendanceType = rule.attendanceType
            attendanceType = if (isAddRule) -1 else rule.attendanceType
            memberTv.text = rule.attendanceMemberTitle
            rule.attendanceDepartmentIDs?.let {
                DepartmentSelection.selectedDepartIds.addAll(it)
                departmentIds.addAll(it)
            }
            rule.attendanceDepartmentNames?.let { departmentNames.addAll(it) }
            rule.attendanceUserIDs?.let {
                DepartmentSelection.selectedMemberIds.addAll(it)
                userIds.addAll(it)
            }
            rule.attendanceUserNames?.let { userNames.addAll(it) }
            // Separate copies so that switching the attendance way keeps each way's settings
            val json = GsonHolder.gson.toJson(rule)
            fixedRule = GsonHolder.gson.fromJson(json, AttendanceStatus.RuleBean::class.java)
            flexibleRule = GsonHolder.gson.fromJson(json, AttendanceStatus.RuleBean::class.java)
            // Way 2 keeps the loaded values in fixedRule and resets flexibleRule to defaults; any
            // other way keeps them in flexibleRule and resets fixedRule. Example: a loaded rule of
            // way 1 keeps its times in flexibleRule, while fixedRule gets 120-minute windows and
            // no time rules.
            if (attendanceType == 2) {
                fixedRule?.attendanceType = 2
                resetFlexibleRule()
            } else {
                if (!isAddRule) {
                    // An existing rule whose way is not 2 is treated as way 1.
                    attendanceType = 1
                }
                flexibleRule?.attendanceType = 1
                resetFixedRule()
            }
        }
        // This also swaps attendanceStatus.rule for the copy of the current way, so later edits
        // land in that copy; for -1 the flexible copy becomes active and the way text is left
        // unset.
        applyAttendanceType(attendanceType)
        viewModel.deleteRuleResult.observe(this, Observer { handleRequestResult(it, DELETE_RULE_REQUEST) })
        viewModel.conflictRuleResult.observe(this, Observer { handleConflictResult(it) })
        // Taken after the rule swap and copying, so opening and leaving without edits does not
        // prompt.
        initialStatusJson = GsonHolder.gson.toJson(attendanceStatus)
    }

    override fun onResume() {
        super.onResume()
        // Runs after returning from the member picker; besides building the title,
        // buildMemberTitle writes the selected ids into every rule object, which the saved rule
        // depends on.
        val memberTitle: CharSequence = buildMemberTitle()
        // An empty title shows the grey placeholder, which checkRequiredFields then counts as
        // unset.
        if (memberTitle.isEmpty()) {
            memberTv.text = UiUtils.getString(R.string.add_attendance_member)
            memberTv.setTextColor(color999999)
        } else {
            memberTv.text = memberTitle
            memberTv.setTextColor(color_33)
            memberNotSetTip.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // When the time fragment sits at index 0 of the fragment list, back cancels it instead of
        // leaving the screen.
        if (supportFragmentManager.fragments.size > 0
            && supportFragmentManager.fragments[0] is SetTimeRuleFragment2
        ) {
            (supportFragmentManager.fragments[0] as SetTimeRuleFragment2).clickCancel()
            return
        }
        // Any difference between the current JSON and the onCreate snapshot asks before leaving.
        if (initialStatusJson != GsonHolder.gson.toJson(attendanceStatus)) {
            DialogUtil.showConfirmDialog(
                this,
                getString(R.string.set_not_save_sure_quit),
                "",
                getString(R.string.manager_confirm_quit),
                getString(R.string.continue_set),
                Consumer<Boolean> { continueEditing ->
                    if (!continueEditing) {
                        super.onBackPressed()
                    }
                })
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startForResult(1) in joinWorkDays, not ADD_RULE_REQUEST. On
        // RESULT_CODE_DATA_NO_CHANGED the shared selection is rolled back to the ids last synced by
        // buildMemberTitle.
        if (requestCode == 1 && resultCode == SelectAttendanceMemberActivity.RESULT_CODE_DATA_NO_CHANGED) {
            DepartmentSelection.clearSelections()
            DepartmentSelection.selectedDepartIds.addAll(departmentIds)
            DepartmentSelection.selectedMemberIds.addAll(userIds)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared selection keeps the next screen that uses DepartmentSelection from
        // seeing this rule's members.
        DepartmentSelection.clearSelections()
    }

    // Stores a JSON round-trip copy in the slot of the rule's way (2 to fixedRule, any other to
    // flexibleRule), so later changes to attendanceStatus.rule do not alter the stored copy.
    private fun storeRule(rule: AttendanceStatus.RuleBean) {
        val json = GsonHolder.gson.toJson(rule)
        if (rule.attendanceType == 2) {
            fixedRule = GsonHolder.gson.fromJson(json, AttendanceStatus.RuleBean::class.java)
        } else {
            flexibleRule = GsonHolder.gson.fromJson(json, AttendanceStatus.RuleBean::class.java)
        }
    }

    // Builds the member title from selected department names, then names of known departments
    // whose ids are still selected but absent from selectedDepartments, then the same two parts
    // for members. Example: departmentIds [a,b], departmentNames [A,B], picker left
    // selectedDepartments [{c,C}] and selectedDepartIds [a,c]: the title is "C、A".
    private fun buildMemberTitle(): String {
        DepartmentSelection.selectedDepartments.size
        val selectedDepartmentIds = ArrayList<String>()
        var title = ""
        for (department in DepartmentSelection.selectedDepartments) {
            title = title + department.name + listSeparator
            selectedDepartmentIds.add(department.id)
        }
        // Each part may end in a separator, so it is trimmed before the next part is appended.
        if (title.endsWith("\u3001")) {
            title = title.substring(0, title.length - 1)
        }
        departmentIds.size
        var index = 0
        for (id in departmentIds) {
            // index walks departmentIds in step with departmentNames, and the size check prevents
            // reading past a shorter names list.
            if (!selectedDepartmentIds.contains(id)
                && DepartmentSelection.selectedDepartIds.contains(id)
                && index < departmentNames.size
            ) {
                if (title.isNotEmpty() && !title.endsWith("\u3001")) {
                    title += "\u3001"
                }
                title = title + departmentNames[index] + listSeparator
            }
            index++
        }
        if (title.endsWith("\u3001")) {
            title = title.substring(0, title.length - 1)
        }
        // Ids go into the active rule and both copies, so members survive a later way switch.
        attendanceStatus?.rule?.attendanceDepartmentIDs?.clear()
        attendanceStatus?.rule?.attendanceDepartmentIDs?.addAll(DepartmentSelection.selectedDepartIds)
        fixedRule?.attendanceDepartmentIDs?.clear()
        fixedRule?.attendanceDepartmentIDs?.addAll(DepartmentSelection.selectedDepartIds)
        flexibleRule?.attendanceDepartmentIDs?.clear()
        flexibleRule?.attendanceDepartmentIDs?.addAll(DepartmentSelection.selectedDepartIds)
        // Must run after the loop above, because it overwrites departmentIds, which that loop
        // reads.
        syncDepartmentNames()
        // A separator joins the department part and the member part only when members are selected
        // and the title is not empty.
        if (DepartmentSelection.selectedMembers.size > 0
            && title.isNotEmpty() && !title.endsWith(listSeparator)
        ) {
            title += listSeparator
        }
        attendanceStatus?.rule?.attendanceUserIDs?.clear()
        attendanceStatus?.rule?.attendanceUserIDs?.addAll(DepartmentSelection.selectedMemberIds)
        fixedRule?.attendanceUserIDs?.clear()
        fixedRule?.attendanceUserIDs?.addAll(DepartmentSelection.selectedMemberIds)
        flexibleRule?.attendanceUserIDs?.clear()
        flexibleRule?.attendanceUserIDs?.addAll(DepartmentSelection.selectedMemberIds)
        val selectedUserIds = ArrayList<String>()
        for (member in DepartmentSelection.selectedMembers) {
            title = title + member.name + listSeparator
            selectedUserIds.add(member.userID)
        }
        if (title.endsWith("\u3001")) {
            title = title.substring(0, title.length - 1)
        }
        // userIndex walks userIds in step with userNames, as index does for departments.
        var userIndex = 0
        for (id in userIds) {
            if (!selectedUserIds.contains(id)
                && DepartmentSelection.selectedMemberIds.contains(id)
                && userIndex < userNames.size
            ) {
                if (title.isNotEmpty() && !title.endsWith("\u3001")) {
                    title += "\u3001"
                }
                title = title + userNames[userIndex] + listSeparator
            }
            userIndex++
        }
        // Like syncDepartmentNames, this must run after the loop that reads the old userIds.
        syncUserNames()
        if (title.endsWith("\u3001")) {
            title = title.substring(0, title.length - 1)
        }
        return title
    }

    // Replaces departmentIds with the shared selection and rebuilds departmentNames in the same
    // order. A name is taken from selectedDepartments when an id matches there, otherwise from the
    // old name at the same index in the previous ids; an id found in neither adds no entry.
    private fun syncDepartmentNames() {
        val previousIds = ArrayList<String>()
        val names = ArrayList<String>()
        previousIds.addAll(departmentIds)
        departmentIds.clear()
        departmentIds.addAll(DepartmentSelection.selectedDepartIds)
        val selectedCount = DepartmentSelection.selectedDepartments.size
        val nameCount = departmentNames.size
        for (id in departmentIds) {
            var found = false
            for (i in 0 until selectedCount) {
                if (DepartmentSelection.selectedDepartments[i].id == id) {
                    names.add(DepartmentSelection.selectedDepartments[i].name)
                    found = true
                    break
                }
            }
            if (!found) {
                for (i in 0 until nameCount) {
                    // The guard is needed because the old names list may be longer than the old
                    // ids list.
                    if (i < previousIds.size && id == previousIds[i]) {
                        names.add(departmentNames[i])
                        break
                    }
                }
            }
        }
        departmentNames.clear()
        departmentNames.addAll(names)
    }

    // Same rebuild as syncDepartmentNames, for member ids matched on userID and userNames.
    private fun syncUserNames() {
        val previousIds = ArrayList<String>()
        val names = ArrayList<String>()
        previousIds.addAll(userIds)
        userIds.clear()
        userIds.addAll(DepartmentSelection.selectedMemberIds)
        val selectedCount = DepartmentSelection.selectedMembers.size
        val nameCount = userNames.size
        for (id in userIds) {
            var found = false
            for (i in 0 until selectedCount) {
                if (DepartmentSelection.selectedMembers[i].userID == id) {
                    names.add(DepartmentSelection.selectedMembers[i].name)
                    found = true
                    break
                }
            }
            if (!found) {
                for (i in 0 until nameCount) {
                    if (i < previousIds.size && id == previousIds[i]) {
                        names.add(userNames[i])
                        break
                    }
                }
            }
        }
        userNames.clear()
        userNames.addAll(names)
    }

    private fun initTitleBar() {
        // The delete text is set here in both cases; onCreate hides it again for a new rule.
        if (isAddRule) {
            title_bar.setTitle(UiUtils.getString(R.string.add_attendance_rule))
        } else {
            title_bar.setTitle(UiUtils.getString(R.string.change_checking_in_rule))
        }
        title_bar.setRightText(UiUtils.getString(R.string.delete_attendance_rule))
        title_bar.setRightTextColor(UiUtils.getColor(R.color.color_eb5))
        title_bar.setBackIcon(R.drawable.back_arrow)
        title_bar.setBackClickListener { onBackPressed() }
        title_bar.setRightTextClickListener(ThrottledClickListener(View.OnClickListener {
            val dialog = ConfirmDialog(
                this,
                UiUtils.getString(R.string.confirm_delete_attendance_rule),
                Runnable {
                    // The delete request is sent only when the rule has a ruleChunkID, while the
                    // event is reported either way; the response reaches handleRequestResult with
                    // DELETE_RULE_REQUEST.
                    attendanceStatus?.rule?.ruleChunkID?.let { ruleChunkID ->
                        viewModel.deleteRule(
                            AttendanceRuleDeleteRequest(WorkGroupManager.getInstance().userId, groupId, ruleChunkID)
                        )
                    }
                    EventReporter.reportDeleteRulePop(
                        "confirm",
                        groupId,
                        attendanceStatus?.rule?.ruleChunkID ?: "",
                        attendanceStatus?.rule?.ruleTitle ?: ""
                    )
                },
                Runnable {
                    EventReporter.reportDeleteRulePop(
                        "cancel",
                        groupId,
                        attendanceStatus?.rule?.ruleChunkID ?: "",
                        attendanceStatus?.rule?.ruleTitle ?: ""
                    )
                })
            dialog.rightText = UiUtils.getString(R.string.confirm)
            dialog.leftTextColor = UiUtils.getColor(R.color.color_0093ff)
            dialog.rightTextColor = UiUtils.getColor(R.color.color_0093ff)
            dialog.show()
        }))
        // Turns the back view into a square of 46dp with no start margin, with padding inside it.
        val backView = title_bar.getBackView()
        val layoutParams = backView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginStart = 0
        layoutParams.width = UiUtils.getDimensionPx(R.dimen.dp_46)
        layoutParams.height = layoutParams.width
        backView.layoutParams = layoutParams
        backView.setPadding(
            UiUtils.getDimensionPx(R.dimen.dp_16),
            UiUtils.getDimensionPx(R.dimen.dp_16),
            UiUtils.getDimensionPx(R.dimen.dp_22),
            UiUtils.getDimensionPx(R.dimen.dp_15)
        )
        // Stretches the right-hand text to the bar's full height and centres it.
        val rightText = title_bar.findViewById<TextView>(R.id.tv_title_right_text)
        rightText.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        rightText.gravity = Gravity.CENTER
    }

    // Uses the copy for the current way rather than attendanceStatus.rule; a missing copy shows
    // the placeholder. The name line is refreshed from the same copy.
    private fun refreshRuleTimeText() {
        val rule = if (attendanceType == 2) fixedRule else flexibleRule
        if (rule == null) {
            ruleTimeTv.text = UiUtils.getString(R.string.select_work_time)
            ruleTimeTv.setTextColor(color999999)
        }
        if (rule != null) {
            if (rule.ruleTitle.isNullOrEmpty()) {
                nameTv.text = UiUtils.getString(R.string.add_attendance_rule_name)
                nameTv.setTextColor(color999999)
            } else {
                nameTv.text = rule.ruleTitle
                nameTv.setTextColor(color_33)
            }
            // Work days are shown only when the way is unchanged or the time was set again
            val workDays = if (ruleChanged && !isSaved) "" else AttendanceRuleHelper.getWeekdaysText(rule.workDays)
            // The text is the weekday text, then a fullwidth colon, then the time ranges; with no
            // weekday text only the ranges show, and an empty result falls back to the grey
            // placeholder.
            val ruleTime: CharSequence = StringBuilder()
                .append(if (!workDays.isNullOrEmpty()) workDays + "\uff1a" else "")
                .append(AttendanceRuleHelper.getTimeRangesText(rule.timeRules))
                .toString()
            if (ruleTime.isEmpty()) {
                ruleTimeTv.text = UiUtils.getString(R.string.select_work_time)
                ruleTimeTv.setTextColor(color999999)
            } else {
                ruleTimeTv.text = ruleTime
                ruleTimeTv.setTextColor(color_33)
            }
        }
    }

    // Example: editing a fixed rule (original way 2) and picking way 1 sets ruleChanged, makes
    // flexibleRule active, and hides work days until the time fragment returns. Way -1 leaves the
    // way text and time row as they are.
    private fun applyAttendanceType(type: Int) {
        ruleChanged = isAddRule || type != originalAttendanceType
        attendanceType = type
        attendanceStatus?.rule = if (type == 2) fixedRule else flexibleRule
        refreshRuleTimeText()
        if (type == 2) {
            ruleTv.setTextColor(color_33)
            ruleTv.text = UiUtils.getString(R.string.fixed_time_work_on_off)
            rule_time_container.visibility = View.VISIBLE
            ruleTimeTitle.text = UiUtils.getString(R.string.fixed_time_work_on_off_title)
        } else if (type > 0) {
            ruleTv.setTextColor(color_33)
            ruleTv.text = UiUtils.getString(R.string.choose_time_work_on_off)
            rule_time_container.visibility = View.VISIBLE
            ruleTimeTitle.text = UiUtils.getString(R.string.changed_time_work_on_off_title)
        }
    }

    // Opens the member picker with request code 1, which onActivityResult checks; the picked
    // members arrive through DepartmentSelection and are read in onResume.
    private fun joinWorkDays() {
        ServiceLocator.getInstance(RouterService::class.java)
            .newRoute(SelectAttendanceMemberActivity::class.java)
            .build()
            .onResult(1)
    }

    // Both branches set the same hint and button; editing also prefills the current name.
    private fun showRuleNameDialog(isAdd: Boolean) {
        val dialog = BaseAddDialog(this)
        dialog.title = UiUtils.getString(R.string.attendance_rule_name)
        if (isAdd) {
            dialog.hint = UiUtils.getString(R.string.add_attendance_rule_name_hit)
            dialog.buttonText = UiUtils.getString(R.string.confirm)
        } else {
            dialog.hint = UiUtils.getString(R.string.add_attendance_rule_name_hit)
            dialog.initialText = nameTv.text.toString()
            dialog.buttonText = UiUtils.getString(R.string.confirm)
        }
        dialog.onClickListener = object : BaseAddDialog.ConfirmListener {
            override fun onConfirm(name: String, checked: Boolean) {
                nameTv.text = name
                nameTv.setTextColor(color_33)
                ruleNameNotSetTip.visibility = View.GONE
                // The name goes into the active rule and both copies, so it survives a way switch.
                attendanceStatus?.rule?.ruleTitle = name
                fixedRule?.ruleTitle = name
                flexibleRule?.ruleTitle = name
            }
        }
        dialog.show()
    }

    /** Shows a tip under every unset field; returns true if any field is unset. */
    private fun checkRequiredFields(): Boolean {
        // Each field's tip depends only on whether its text colour is color_33.
        ruleNameNotSetTip.visibility = if (nameTv.currentTextColor != color_33) View.VISIBLE else View.GONE
        memberNotSetTip.visibility = if (memberTv.currentTextColor != color_33) View.VISIBLE else View.GONE
        ruleNotSetTip.visibility = if (ruleTv.currentTextColor != color_33) View.VISIBLE else View.GONE
        ruleTimeNotSetTip.visibility = if (ruleTimeTv.currentTextColor != color_33) View.VISIBLE else View.GONE
        return ruleNameNotSetTip.visibility == View.VISIBLE
                || memberNotSetTip.visibility == View.VISIBLE
                || ruleNotSetTip.visibility == View.VISIBLE
                || ruleTimeNotSetTip.visibility == View.VISIBLE
    }

    // Preselects the current way; choosing one applies it and hides the missing-way tip.
    private fun showRuleWaySelector(type: Int) {
        val dialog = AttendanceRuleDialog()
        dialog.selectedWay = type
        dialog.onRuleWaySelectListener = object : AttendanceRuleDialog.OnRuleWaySelectListener {
            override fun onRuleWaySelected(selectedType: Int) {
                applyAttendanceType(selectedType)
                ruleNotSetTip.visibility = View.GONE
            }
        }
        val transaction = supportFragmentManager.beginTransaction()
        val tag = AttendanceRuleDialog::class.simpleName
        // The slide animation is set only when no dialog with this tag is already present.
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
        }
        dialog.show(transaction, tag)
    }

    private fun showTimePickerAction() {
        // The fragment gets the current status and way; its result replaces attendanceStatus, sets
        // isSaved so work days show again, and stores a copy for the way before the time text and
        // its tip are refreshed.
        UiUtils.showFragment(
            supportFragmentManager,
            R.id.fragmentContainer,
            SetTimeRuleFragment2::class.java,
            Consumer<SetTimeRuleFragment2> { fragment ->
                fragment.setInitialStatus(attendanceStatus)
                fragment.setMode(attendanceType)
                fragment.setResultCallback(io.reactivex.functions.Consumer<AttendanceStatus> { status ->
                    attendanceStatus = status
                    isSaved = true
                    storeRule(status.rule)
                    refreshRuleTimeText()
                    ruleTimeNotSetTip.visibility =
                        if (ruleTimeTv.currentTextColor != color_33) View.VISIBLE else View.GONE
                })
            })
    }

    // Handles the conflict check started from the save button. The conflict count is departments
    // plus users: with 2 departments and 3 users the message shows 5. Confirming submits the rule,
    // cancelling dismisses the loading indicator, and no conflicts submits directly; a response
    // with no data only dismisses the loading indicator.
    private fun handleConflictResult(result: Result<BaseResponse<AttendanceRuleConflict>>) {
        if (result.isFailure) {
            if (isAddRule) {
                ToastUtils.showToastResId(R.string.fail_to_add_attendance_rule)
            } else {
                ToastUtils.showToastResId(R.string.fail_to_change_checking_in_rule)
            }
            dismissLoading()
            return
        }
        if (result.getOrNull() == null) {
            if (isAddRule) {
                ToastUtils.showToastResId(R.string.success_to_add_attendance_rule)
            } else {
                ToastUtils.showToastResId(R.string.success_change_checking_in_rule)
            }
            dismissLoading()
            return
        }
        if (NetworkStatusUtil.errorResponse(this, result.getOrNull()) == null) {
            result.getOrNull()?.data?.let { conflict ->
                val departmentCount = CollectionUtils.sizeOf(conflict.conflictDepartmentIDs)
                val userCount = CollectionUtils.sizeOf(conflict.conflictUserIDs)
                val conflictCount = userCount + departmentCount
                if (conflictCount > 0) {
                    val message = String.format(UiUtils.getString(R.string.rule_conflict_tip), conflictCount)
                    val dialog = ConfirmDialog(
                        this,
                        message,
                        Runnable {
                            EventReporter.reportRuleStopPop("confirm", departmentCount, userCount)
                            submitRule()
                        },
                        Runnable {
                            dismissLoading()
                            EventReporter.reportRuleStopPop("cancel", departmentCount, userCount)
                        })
                    dialog.rightText = UiUtils.getString(R.string.confirm)
                    dialog.leftTextColor = UiUtils.getColor(R.color.color_0093ff)
                    dialog.rightTextColor = UiUtils.getColor(R.color.color_0093ff)
                    dialog.show()
                } else {
                    submitRule()
                }
            } ?: dismissLoading()
        } else {
            dismissLoading()
        }
    }

    // Serves add, update and delete results alike; the loading indicator is always dismissed
    // first.
    private fun handleRequestResult(result: Result<BaseResponse<BaseResponseData>>, requestType: Int) {
        dismissLoading()
        if (result.isFailure) {
            showFailToast(requestType)
            return
        }
        if (result.getOrNull() == null) {
            showFailToast(requestType)
            return
        }
        val error = NetworkStatusUtil.errorResponse(this, result.getOrNull())
        if (error != null) {
            // Error code 1 gets its own over-limit toast; any other error uses the generic failure
            // toast.
            if (error.errorCode == 1) {
                ToastUtils.showToastResId(R.string.over_limit_attendance_rule_count)
            } else {
                showFailToast(requestType)
            }
        } else {
            if (requestType == ADD_RULE_REQUEST) {
                isAddRule = true
                ToastUtils.showToastResId(R.string.success_to_add_attendance_rule)
            } else if (requestType == CHANGE_RULE_REQUEST) {
                ToastUtils.showToastResId(R.string.success_change_checking_in_rule)
            }
            // Any success, including a delete, closes the screen; only add and update show a
            // success toast.
            finish()
        }
    }

    // Request codes other than the three constants show no toast.
    private fun showFailToast(requestType: Int) {
        if (requestType == ADD_RULE_REQUEST) {
            ToastUtils.showToastResId(R.string.fail_to_add_attendance_rule)
        } else if (requestType == CHANGE_RULE_REQUEST) {
            ToastUtils.showToastResId(R.string.fail_to_change_checking_in_rule)
        } else if (requestType == DELETE_RULE_REQUEST) {
            ToastUtils.showToastResId(R.string.fail_to_delete_attendance_rule)
        }
    }

    // Sends attendanceStatus.rule as it stands, holding the members from buildMemberTitle, the
    // name from the dialog and the time from the fragment; the response arrives through
    // handleRequestResult.
    fun submitRule() {
        if (attendanceStatus == null) {
            dismissLoading()
        }
        if (isAddRule) {
            attendanceStatus?.let { status ->
                viewModel.addRule(AttendanceRuleAddRequest(WorkGroupManager.getInstance().userId, groupId, status.rule))
            }
        } else {
            attendanceStatus?.let { status ->
                viewModel.updateRule(AttendanceRuleUpdateRequest(WorkGroupManager.getInstance().userId, groupId, status.rule))
            }
        }
    }

    // Defaults for the flexible way: 0-minute windows, statisticsType 1, no statutory holiday, no
    // minimum duration, every weekday and no time ranges.
    private fun resetFlexibleRule() {
        flexibleRule?.let {
            it.attendanceType = 1
            it.onworkEffectiveStart = 0
            it.offworkEffectiveEnd = 0
            it.statisticsType = 1
            it.statutoryHoliday = 0
            it.minDuration = 0
            it.workDays = AttendanceRuleHelper.getAllWeekdays()
            it.timeRules = ArrayList()
        }
    }

    // Defaults for the fixed way: the same as flexible except for 120-minute on-work and off-work
    // windows.
    private fun resetFixedRule() {
        fixedRule?.let {
            it.attendanceType = 2
            it.minDuration = 0
            it.statisticsType = 1
            it.statutoryHoliday = 0
            it.onworkEffectiveStart = 120
            it.offworkEffectiveEnd = 120
            it.workDays = AttendanceRuleHelper.getAllWeekdays()
            it.timeRules = ArrayList()
        }
    }

    // A null rule sends nothing. Way 1 is reported as "flexibleTime" and any other way as
    // "fixedTime", and statisticsType 3 sets the on-work-only flag.
    private fun trackRuleSubmit(rule: AttendanceStatus.RuleBean?) {
        if (rule != null) {
            val analytics = ServiceLocator.getInstance(LogService::class.java)
            val params = JsonHelper.JsonBuilder()
                .put("attendanceWay", if (rule.attendanceType == 1) "flexibleTime" else "fixedTime")
                .put("attendanceTime", formatTimelists(rule.timeRules))
                .put("onWorkTimeLimit", rule.onworkEffectiveStart)
                .put("ofWorkTimeLimit", rule.offworkEffectiveEnd)
                .put("workHoursLimit", rule.minDuration)
                .put("attendanceName", rule.ruleTitle)
                .put("attendanceDepartmentNum", rule.attendanceDepartmentIDs.size)
                .put("attendancePeopleNum", rule.attendanceUserIDs.size)
                .put("isOnlyOnWorkAttendance", rule.statisticsType == 3)
                .put("isStatutoryHoliday", rule.statutoryHoliday == 1)
                .put("workDays", joinWeekdays(rule.workDays))
                .put("isCreateAttendanceRule", isAddRule)
                .getJson()
            analytics.track("workgroup_team_statistics_rule_set", params)
        }
    }

    // Example: [1,2,3] gives "1,2,3"; an empty list gives "".
    private fun joinWeekdays(list: List<Int>): String {
        var days = ""
        for (day in list) {
            days = days + day + ","
        }
        if (days.isNotEmpty()) {
            days = days.substring(0, days.length - 1)
        }
        return days
    }

    // Each entry adds its formatted start; only an end above 0 adds "-", the formatted end and a
    // trailing comma, so an entry with end 0 runs straight into the next one.
    private fun formatTimelists(list: List<AttendanceStatus.TimeRulesBean>?): CharSequence {
        var text = ""
        if (list != null) {
            for (bean in list) {
                text += WaterMarkUtil.formatMinutesAsTime(bean.startTime)
                val endTime = bean.endTime
                if (endTime > 0) {
                    text = text + "-" + WaterMarkUtil.formatMinutesAsTime(endTime) + ","
                }
            }
        }
        return text
    }
}
