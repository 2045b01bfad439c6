package com.calvelin.xcamera.ui.workspace.checkin.v4

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.workspace.department.org.BaseOrgFragment
import com.calvelin.xcamera.ui.workspace.department.org.OrganizationAdapter

/**
 * Picks the departments and members an attendance rule applies to, level by level through the
 * organisation, with a search over all members. The picks live in DepartmentSelection; OK hands
 * them back with RESULT_CODE_DATA_CHANGED, leaving by back with RESULT_CODE_DATA_NO_CHANGED.
 */
class AttendanceSelectMemberFragment : BaseOrgFragment() {

    override var orgAdapter: OrganizationAdapter = DepartmentListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_attendance_select_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById<RecyclerView>(R.id.org_list)
        setupRecyclerView(view)
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.back).setOnClickListener { consumeBackPress() }
        view.findViewById<View>(R.id.ok).setOnClickListener {
            finishWith(SelectAttendanceMemberActivity.RESULT_CODE_DATA_CHANGED)
        }
        view.findViewById<View>(R.id.search_entry).setOnClickListener {
            UiUtils.showFragment(parentFragmentManager, R.id.fragmentContainer, SearchMemberFragment::class.java,
                Consumer { search ->
                    search.confirmCallback = io.reactivex.functions.Consumer<Any?> { orgAdapter.notifyDataSetChanged() }
                    search.cancelCallback = io.reactivex.functions.Consumer<Any?> {
                        activity?.setResult(SelectAttendanceMemberActivity.RESULT_CODE_DATA_CHANGED)
                    }
                })
        }
    }

    /**
     * Back goes up one department; at the top it leaves without handing the picks back.
     */
    override fun consumeBackPress(): Boolean {
        if (!super.consumeBackPress()) {
            finishWith(SelectAttendanceMemberActivity.RESULT_CODE_DATA_NO_CHANGED)
        }
        return true
    }

    /** The picks outlive this page: AttendanceV4Activity sends them on Save and clears them in onDestroy. */
    override fun supportsCache(): Boolean = false

    private fun finishWith(resultCode: Int) {
        val activity: Activity = activity ?: return
        activity.setResult(resultCode)
        activity.finish()
    }
}
