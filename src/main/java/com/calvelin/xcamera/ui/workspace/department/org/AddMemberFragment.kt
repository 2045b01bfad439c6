/*
 * Hosts the picker where the user chooses members and departments to add to a target department,
 * then submits them as one request. The target department's id and name are read from the hosting
 * AddMemberActivity, and the choices live in the shared DepartmentSelection object. The base
 * fragment and its view model supply the list, the adapter and the add call. A successful response
 * is reported as an event, cached organizations and the selection are reset, and the activity
 * finishes.
 */
package com.calvelin.xcamera.ui.workspace.department.org

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.android.framework.ui.mvvm.ThrottledClickListener
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.department.DepartmentAddRequest
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.ui.workspace.department.DepartmentSelection
import com.calvelin.xcamera.util.EventReporter
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class AddMemberFragment : BaseOrgFragment() {
    private val TAG = "AddMemberFragment"
    private var currDepartId = defaultDepartId
    private var destDepartName = ""
    /**
     * Throttled, and matches the clicked view by identity against a fresh lookup of each button.
     * Back finishes the activity only when the base fragment does not consume the press.
     */
    private val clickListener: View.OnClickListener =
        ThrottledClickListener { view: View ->
            if (view === getView()?.findViewById<View>(R.id.back)) {
                if (!consumeBackPress()) {
                    activity?.finish()
                }
            } else if (view === getView()?.findViewById<View>(R.id.close)) {
                showLoadFailToast()
            } else if (view === getView()?.findViewById<View>(R.id.ok)) {
                // Pressing OK with nothing selected takes the same exit path as Close instead of
                // sending an empty request.
                if (CollectionUtils.isEmpty(DepartmentSelection.selectedDepartIds) && CollectionUtils.isEmpty(
                        DepartmentSelection.selectedMemberIds
                    )
                ) {
                    showLoadFailToast()
                } else {
                    viewModel.addMembers(
                        DepartmentAddRequest(
                            groupId,
                            WorkGroupManager.getInstance().userId,
                            DepartmentSelection.selectedMemberIds,
                            DepartmentSelection.selectedDepartIds,
                            currDepartId
                        )
                    )
                }
            }
        }

    /**
     * Makes the base fragment treat the target department as the root of the list.
     */
    override fun getRootDepartId(): String = currDepartId

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before super so that recyclerView is already assigned when the base setup uses it.
        setupRecyclerView(view)
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setOnClickListeners(
            clickListener,
            requireView().findViewById(R.id.back),
            requireView().findViewById(R.id.close),
            requireView().findViewById(R.id.ok)
        )
        // A failed result is logged and shown as a toast, and the screen stays open for another
        // try.
        viewModel.getAddData().observe(
            viewLifecycleOwner
        ) { result ->
            if (result.isFailure) {
                Logger.instance
                    .logFatal(TAG, "fail to add member:" + result.exceptionOrNull()?.message)
                ToastUtils.showToastResId(R.string.fail_add_member)
            } else {
                onAddMemberSuccess(result.getOrNull())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // These fields are assigned before super.onCreateView runs. The casts throw
        // ClassCastException if the fragment is hosted by any other activity.
        pageType = 2
        departId = defaultDepartId
        currDepartId = (activity as AddMemberActivity).currDepartId
        destDepartName = (activity as AddMemberActivity).destDepartName
        super.onCreateView(inflater, container, savedInstanceState)
        return ViewUtils.inflate(context, container, R.layout.fragment_add_member)
    }

    override fun setupRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.org_list)
        super.setupRecyclerView(view)
        val backView = getView()?.findViewById<AppCompatImageView>(R.id.back)
        // Back is hidden while the list shows the default department, since there is no level
        // above it.
        backView?.visibility = if (departId == defaultDepartId) View.GONE else View.VISIBLE
        orgAdapter.mode = 2
        // The listener ignores isSelected and reads the shared selection instead. For example, 0
        // members and 0 departments dim OK to 0.3, and any single pick restores it to 1.
        orgAdapter.onSelectedChangeListener = OrganizationAdapter.OnSelectedChangeListener { isSelected: Boolean ->
            if (DepartmentSelection.selectedMemberIds.size == 0 && DepartmentSelection.selectedDepartIds.size == 0) {
                requireView().findViewById<AppCompatTextView>(R.id.ok).alpha = 0.3f
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.ok).alpha = 1f
            }
        }
    }

    override fun calculateContentHeight() {
        super.calculateContentHeight()
        // The no-member tip shows only when the adapter has no rows. Back visibility is refreshed
        // here too because departId changes as the user navigates.
        if (orgAdapter.itemCount == 0) {
            getView()?.findViewById<ConstraintLayout>(R.id.no_member_tip)
                ?.setVisibility(View.VISIBLE)
        } else {
            getView()?.findViewById<ConstraintLayout>(R.id.no_member_tip)
                ?.setVisibility(View.GONE)
        }
        getView()?.findViewById<AppCompatImageView>(R.id.back)?.visibility =
            if (departId == defaultDepartId) View.GONE else View.VISIBLE
    }

    private fun resetToRootState() {
        DepartmentSelection.trimDeparts(0, true)
    }

    private fun onAddMemberSuccess(addRes: BaseResponse<BaseResponseData>?) {
        // Finishes only when the body is non-null and errorResponse finds no error. Otherwise the
        // screen stays open.
        if (addRes != null && NetworkStatusUtil.errorResponse(activity, addRes) == null) {
            // Reads the selection counts before resetToRootState trims it, so the event reflects
            // what was submitted.
            EventReporter.reportDepartmentAddMemberSuc(
                destDepartName,
                DepartmentSelection.getDepartCount(true) - 1,
                CollectionUtils.sizeOf(DepartmentSelection.selectedMemberIds),
                CollectionUtils.sizeOf(DepartmentSelection.selectedDepartIds),
                groupId
            )
            clearCachedOrganizations()
            resetToRootState()
            DepartmentSelection.refreshLevels()
            activity?.finish()
        }
    }

    /**
     * Despite its name, this shows no toast. It clears cached organizations, trims the selection
     * to the root and closes the activity.
     */
    private fun showLoadFailToast() {
        clearCachedOrganizations()
        resetToRootState()
        activity?.finish()
    }

    fun isEditable(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
