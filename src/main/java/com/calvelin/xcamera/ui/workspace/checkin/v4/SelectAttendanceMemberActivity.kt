/*
 * Hosts AttendanceSelectMemberFragment in fragmentContainer and keeps a static reference to it,
 * which FragmentSetter fills when UiUtils.showFragment passes the fragment to it. Back presses go
 * to that fragment's consumeBackPress instead of the default behaviour. onDestroy clears the
 * reference only while it still points at this activity's own fragment.
 */
package com.calvelin.xcamera.ui.workspace.checkin.v4

import android.os.Bundle
import androidx.core.util.Consumer
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity

class SelectAttendanceMemberActivity : BaseActivity() {

    companion object {
        /**
         * Shared by all instances of the activity, and null until FragmentSetter receives a
         * fragment.
         */
        private var fragment: AttendanceSelectMemberFragment? = null
        const val REQUEST_CODE_ADD_MEMBER = 1
        const val RESULT_CODE_DATA_CHANGED = 1
        const val RESULT_CODE_DATA_NO_CHANGED = 2

        fun setFragment(fragment: AttendanceSelectMemberFragment?) {
            this.fragment = fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_attendance_member)

        UiUtils.showFragment(
            supportFragmentManager, R.id.fragmentContainer, AttendanceSelectMemberFragment::class.java, FragmentSetter
        )
    }

    override fun onDestroy() {
        // The identity check stops an activity that is being destroyed from clearing a reference
        // that a newer instance has already replaced.
        if (fragment != null && supportFragmentManager.findFragmentById(R.id.fragmentContainer) === fragment) {
            setFragment(null)
        }
        super.onDestroy()
    }

    private object FragmentSetter : Consumer<AttendanceSelectMemberFragment> {
        override fun accept(fragment: AttendanceSelectMemberFragment?) {
            setFragment(fragment)
        }
    }

    /**
     * super is not called, so the fragment decides whether to close; with no fragment set, back
     * does nothing.
     */
    override fun onBackPressed() {
        fragment?.consumeBackPress()
    }
}
