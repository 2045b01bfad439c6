/*
 * Shows the group's organisation tree so the user can pick departments and members to move,
 * keeping the picks in the shared DepartmentSelection state rather than in this fragment.
 * onCreateView copies the current department and the destination name from the hosting
 * MoveMemberAndDepartActivity and installs an ExcludeDepartmentAdapter before the base class sets
 * up. onViewCreated builds the list and then wires the back, close and ok buttons. Adapter
 * selection changes and loaded department details both refresh the ok button's alpha. The ok
 * button opens BatchMoveMemberAndDepartActivity only when the network is up and at least one
 * department or member is selected.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.data.model.bean.department.DepartmentDetailResponse
import com.calvelin.xcamera.ui.workspace.department.BatchMoveMemberAndDepartActivity
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import xhey.com.common.utils.CommonUtils.NetworkUtils2

class MoveMemberFragment : BaseOrgFragment() {
    /**
     * onDepartmentDetailLoaded returns early unless this is true, so loaded details add nothing to
     * the selection until it is set.
     */
    var loadDepartDetail = false

    /**
     * Copied from the host activity in onCreateView; nothing else in this class reads it.
     */
    var destDepartName = ""

    /**
     * Each click looks up the three buttons by id and compares them with the clicked view;
     * requireView means it may only fire while the fragment's view exists.
     */
    private val clickListener = ThrottledClickListener { v: View? ->
        if (v == requireView().findViewById<View>(R.id.back)) {
            // Go up one level if possible, otherwise close the activity
            if (!consumeBackPress()) {
                if (activity != null) activity?.finish()
            }
        } else if (v == requireView().findViewById<View>(R.id.close)) {
            // Clears the base cache and all selections, then finishes the activity.
            showLoadFailToast()
        } else if (v == requireView().findViewById<View>(R.id.ok)) {
            // The network check runs before the selection check, so an offline tap shows the error
            // even when nothing is selected.
            if (!NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                showNetworkError()
                return@ThrottledClickListener
            }
            // With both sets empty the tap is silently ignored; this matches the dimmed 0.3 alpha
            // set by updateOkButtonState.
            if (CollectionUtils.isEmpty(DepartmentSelection.selectedDepartIds)
                && CollectionUtils.isEmpty(DepartmentSelection.selectedMemberIds)
            ) {
                return@ThrottledClickListener
            }
            // Only the two ids are passed; the chosen departments and members stay in
            // DepartmentSelection.
            BatchMoveMemberAndDepartActivity.Companion.launch(
                groupId, departId
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The adapter and page type are set ahead of super.onCreateView, so they are already in
        // place when the base implementation runs.
        orgAdapter = ExcludeDepartmentAdapter()
        pageType = 7
        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = activity as MoveMemberAndDepartActivity
        departId = activity.currDepartId
        destDepartName = activity.destDepartName
        (orgAdapter as ExcludeDepartmentAdapter).selectedDepartId = departId
        super.onCreateView(inflater, container, savedInstanceState)
        // The view from super.onCreateView is discarded; this inflated layout becomes the
        // fragment's view.
        return ViewUtils.inflate(getContext(), container, R.layout.fragment_add_member)
    }

    override fun setupRecyclerView(rootView: View) {
        val rvOrgList = rootView.findViewById<RecyclerView>(R.id.org_list)
        // recyclerView and titleView are assigned before super.setupRecyclerView, so the base
        // setup works on these views.
        recyclerView = rvOrgList
        titleView = rootView.findViewById(R.id.title)
        super.setupRecyclerView(rootView)
        if (titleView != null) {
            titleView!!.setText(UiUtils.getString(R.string.move_member_title))
        }
        orgAdapter!!.mode = 7
        // Every selection change in the adapter refreshes the ok button; the shouldScrollToTop
        // flag is ignored.
        orgAdapter!!.onSelectedChangeListener = object : OrganizationAdapter.OnSelectedChangeListener {
            override fun onSelectedChanged(shouldScrollToTop: Boolean) {
                updateOkButtonState()
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list is built before super.onViewCreated runs.
        setupRecyclerView(view)
        super.onViewCreated(view, savedInstanceState)

        // Set up click listeners
        ViewUtils.setOnClickListeners(
            this.clickListener,
            this.requireView().findViewById(R.id.back),
            this.requireView().findViewById(R.id.close),
            this.requireView().findViewById(R.id.ok)
        )

    }

    /**
     * Clears the selection and reloads the departments of the group
     */
    fun resetToRootState() {
        showLoadingDialog()

        // The selection is emptied first, so the reload starts from nothing selected.
        loadDepartment(groupId)
    }

    override fun onDepartmentDetailLoaded(departDetail: DepartmentDetailResponse) {
        if (!loadDepartDetail) return

        // Select all departments and members of the loaded department
        for (d in departDetail.department) {
            DepartmentSelection.selectedDepartIds.add(d.id)
        }

        for (m in departDetail.member) {
            DepartmentSelection.selectedMemberIds.add(m.id)
        }


        updateOkButtonState()
    }

    private fun showLoadingDialog() {
        // clear the selected departments and members
        DepartmentSelection.trimDeparts(0, true)
        DepartmentSelection.clearSelections()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showLoadFailToast() {
        // Order: the base cache is cleared, then the selections, then the activity is finished if
        // it is still attached.
        super.clearCachedOrganizations()
        showLoadingDialog()
        if (activity != null) {
            activity?.finish()
        }
    }


    private fun updateOkButtonState() {
        // Only the alpha changes and the button stays clickable; the empty check in the click
        // listener is what blocks the action.
        if (DepartmentSelection.selectedMemberIds.size == 0 && DepartmentSelection.selectedDepartIds.size == 0) {
            requireView().findViewById<View>(R.id.ok).alpha = 0.3f
        } else {
            requireView().findViewById<View>(R.id.ok).alpha = 1.0f
        }
    }

    /**
     * Opts this page out of the base class's organisation cache.
     */
    override fun supportsCache(): Boolean {
        return false
    }

}
