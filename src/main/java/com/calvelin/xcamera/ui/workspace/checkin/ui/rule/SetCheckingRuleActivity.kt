/*
 * Opens the attendance rule editor in the shared checking layout. An A/B test flag picks one of
 * two rule fragments. That fragment is then given the attendance status, its rule type and the
 * group id from the launch intent.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus
import com.calvelin.xcamera.util.abtest.AbTestConfig

class SetCheckingRuleActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checking_main)
        // When getAttendanceGuide() returns true, RuleTimeSelectFragment is shown; otherwise
        // SetTimeRuleFragment is shown.
        val clazz = if (AbTestConfig.getAttendanceGuide()) {
            RuleTimeSelectFragment::class.java
        } else {
            SetTimeRuleFragment::class.java
        }
        val fm: FragmentManager = supportFragmentManager
        // 确定打开Fragment
        UiUtils.showFragment(fm, R.id.fragmentContainer, clazz) { it ->
            val status: AttendanceStatus? = intent.getParcelableExtra("keyword")
            it.setAttendanceStatus(status)
            // The rule type is set only when both the status and its rule are present.
            it.getAttendanceStatus()?.rule?.let { rule ->
                it.setRuleType(rule.attendanceType)
            }
            // groupId is required, because a launch intent without it throws at the non-null
            // assertion.
            val groupId: String = intent.getStringExtra("groupId")!!
            it.setGroupId(groupId)
        }
    }
}
