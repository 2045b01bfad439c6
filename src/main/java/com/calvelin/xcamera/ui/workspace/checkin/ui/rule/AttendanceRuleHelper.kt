/*
 * Checks the current user's role in a work group and decides what happens next, plus text helpers
 * for attendance rules. subscribeGroupRole requests the role and hands the reply to
 * RoleResponseConsumer. That consumer opens AttendanceV4Activity for managers and shows a notice
 * dialog to anyone else. Failed requests go to ErrorConsumer, which shows a toast. The remaining
 * helpers build display strings for rules or reset a rule to defaults.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import com.app.framework.store.DataStores
import com.calvelin.android.framework.log.ResultFragment
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.GroupRole
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.checkin.AttendanceV4Activity
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.ui.workspace.remind.RemindTimeFormatter
import com.calvelin.xcamera.util.DialogUtil
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import xhey.com.network.model.BaseResponse

class AttendanceRuleHelper {
    companion object {
        /**
         * Reads the user id from WorkGroupManager at call time and returns the subscription's
         * Disposable so the caller can cancel it; the caller's consumers run before any UI this
         * helper shows.
         */
        fun subscribeGroupRole(
            netWorkServiceImplKt: NetWorkServiceImplKt,
            activity: FragmentActivity?,
            groupId: String,
            status: AttendanceStatus?,
            consumer: Consumer<BaseResponse<GroupRole>>?,
            errorConsumer: Consumer<Throwable>?
        ): Disposable {
            val userId = WorkGroupManager.getInstance().userId
            return netWorkServiceImplKt.requestWorkGroupUserRole(groupId, userId)
                .subscribe(RoleResponseConsumer(activity, consumer, status, groupId), ErrorConsumer(errorConsumer))
        }

        private class RoleResponseConsumer(
            private val activity: FragmentActivity?,
            private val consumer: Consumer<BaseResponse<GroupRole>>?,
            private val status: AttendanceStatus?,
            private val groupId: String
        ) : Consumer<BaseResponse<GroupRole>> {
            /**
             * The caller's consumer gets every response, even when errorResponse reports an error;
             * navigation happens only for an error-free response with non-null data. A null
             * activity skips all UI but still notifies the consumer.
             */
            override fun accept(t: BaseResponse<GroupRole>?) {
                val error = NetworkStatusUtil.errorResponse(activity, t)
                consumer?.accept(t)
                if (error == null && t != null) {
                    val data = t.data
                    if (data != null) {
                        // Only managers may open the rule editor; others get a notice dialog
                        if (GroupRoleUtils.isManagerRole(data.group_role)) {
                            activity?.let {
                                // The fragment both launches the editor and receives its result,
                                // so the same request code 103 is used to match the result.
                                ResultFragment.showResultFragment(it, { itFragment ->
                                    itFragment.startActivityForResult(
                                        Intent(itFragment.context, AttendanceV4Activity::class.java).apply {
                                            // The status is passed only when present, so the
                                            // editor may start without a "keyword" extra.
                                            if (status != null) putExtra("keyword", status as Parcelable)
                                            putExtra("groupId", groupId)
                                        },
                                        103
                                    )
                                }, { result ->
                                    if (result?.takeIf { it.requestCode == 103 && it.resultCode == Activity.RESULT_OK }?.data
                                            ?.getParcelableExtra<AttendanceStatus>("keyword") != null && activity != null
                                    ) {
                                        // Sets the "attendance_refresh" flag only when the editor
                                        // returned RESULT_OK with a "keyword" status.
                                        DataStores.put("attendance_refresh", activity, Boolean::class.java, true)
                                    }
                                })
                            }
                        } else {
                            activity?.let {
                                DialogUtil.showConfirmDialog(
                                    it, "你不是管理员，请联系管理员修改", "",
                                    "", UiUtils.getString(R.string.i_know), NoOpBooleanConsumer()
                                )
                            }
                        }
                    }
                }
            }
        }

        /**
         * Forwards the throwable first, then always shows the generic data-error toast, whether or
         * not a consumer was given.
         */
        private class ErrorConsumer(private val consumer: Consumer<Throwable>?) : Consumer<Throwable> {
            override fun accept(t: Throwable?) {
                consumer?.accept(t)
                ToastUtils.showToast(UiUtils.getString(R.string.data_error))
            }
        }

        /**
         * Passed as the dialog callback because the notice needs no action on confirm.
         */
        private class NoOpBooleanConsumer : androidx.core.util.Consumer<Boolean> {
            override fun accept(t: Boolean?) {
            }
        }

        /**
         * Holds the seven weekday numbers used as 1-based indexes into shortWeekdayNames.
         */
        fun getAllWeekdays(): List<Int> = listOf(1, 2, 3, 4, 5, 6, 7)

        fun getTimeModeText(timeMode: Int): String {
            // A value of 2 picks the fixed-time text; any other value, including 0, picks the
            // choose-time text.
            return if (timeMode == 2) {
                UiUtils.getString(R.string.fixed_time_work_on_off)
            } else {
                UiUtils.getString(R.string.choose_time_work_on_off)
            }
        }

        fun getWeekdaysText(workDays: List<Int>?): String {
            var weekdaysText = UiUtils.getString(R.string.week)
            val size = RemindTimeFormatter.shortWeekdayNames.size
            // Numbers outside 1..size and duplicates are not filtered by other means: 0 or 8 are
            // skipped, but a repeated day appears twice. For [1, 3], the prefix gets name 1 plus a
            // separator, then name 3 plus a separator.
            workDays?.forEach { if (1 <= it && size >= it) weekdaysText += "${RemindTimeFormatter.shortWeekdayNames[it - 1]}、" }
            // Drop the trailing separator (or the prefix when no day was added)
            return weekdaysText.substring(0, weekdaysText.length - 1)
        }

        fun getTimeRangesText(timeRules: List<AttendanceStatus.TimeRulesBean>): String {
            val size = timeRules.size
            // Adds a separator after every range except the last, so an empty list gives an empty
            // string. Two rules give "start1-end1、start2-end2", with minute values converted by
            // formatMinutesAsTime.
            return timeRules.mapIndexed { index, bean ->
                "${WaterMarkUtil.formatMinutesAsTime(bean.startTime)}-${WaterMarkUtil.formatMinutesAsTime(bean.endTime)}${if (index == size - 1) "" else "、"}"
            }.joinToString("")
        }

        /**
         * Mutates the given rule in place. The department, user, name and time lists become new
         * empty lists, and minDuration becomes 0.
         */
        fun resetRule(rule: AttendanceStatus.RuleBean) {
            rule.attendanceDepartmentIDs = mutableListOf()
            rule.attendanceUserIDs = mutableListOf()
            // Work days reset to all seven days rather than to an empty list.
            rule.workDays = getAllWeekdays()
            rule.attendanceUserNames = mutableListOf()
            rule.attendanceDepartmentNames = mutableListOf()
            rule.timeRules = mutableListOf()
            rule.minDuration = 0
        }
    }
}
