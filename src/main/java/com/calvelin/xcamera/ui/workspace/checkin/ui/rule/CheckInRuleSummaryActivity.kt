/*
 * Hosts the check-in rule summary screen. It inflates the shared checking layout and shows
 * CheckInSummaryFragment in its fragment container, passing no extra setup to the fragment.
 */
package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

class CheckInRuleSummaryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checking_main)
        val fm: FragmentManager = supportFragmentManager
        // 确定打开Fragment
        UiUtils.showFragment(
            fm,
            R.id.fragmentContainer,
            CheckInSummaryFragment::class.java
        ) { }
    }
}
