/*
 * Hosts RequireTimeFragment in the shared checking layout and gives it the attendance status read
 * from the intent's "keyword" parcelable extra.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity
import com.calvelin.xcamera.ui.workspace.checkin.model.AttendanceStatus

class TimeRequireRuleActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checking_main)
        val fm: FragmentManager = supportFragmentManager
        // 确定打开Fragment
        UiUtils.showFragment(fm, R.id.fragmentContainer, RequireTimeFragment::class.java) { it ->
            val status: AttendanceStatus? = intent.getParcelableExtra("keyword")
            // The status is null when the extra is absent, and it is assigned unchanged either
            // way.
            it.attendanceStatus = status
        }
    }
}
