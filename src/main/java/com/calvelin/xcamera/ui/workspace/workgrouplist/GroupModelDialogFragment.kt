/*
 * Shows a confirmation dialog for switching the work group list between closed (mode 1) and open
 * (mode 2). Tapping OK records an analytics click, asks the activity-scoped view model to change
 * the mode, and shows a loading dialog, and the response arrives through responseLiveData. On
 * success the mode is saved to PrefsStore and the user is sent either to a single group screen or
 * to the group list, after which the dialog closes.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calvelin.xcamera.R
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity
import com.calvelin.xcamera.ui.workspace.cityrole.GroupListBottomEntryViewModel
import org.greenrobot.eventbus.EventBus
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class GroupModelDialogFragment : DialogFragment() {

    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Model:1:关闭分组列表 2:开放分组列表
     */
    private var groupModel = 1

    /**
     * Set only by the OK tap, so that a value the shared LiveData already holds and delivers on
     * observe is ignored.
     */
    private var awaitingResponse = false

    /**
     * Scoped to the activity, so its LiveData can still hold a response from an earlier dialog.
     */
    private val viewModel: GroupListBottomEntryViewModel by lazy {
        ViewModelProvider(requireActivity()).get(GroupListBottomEntryViewModel::class.java)
    }
    companion object {
        /**
         * Shows the dialog at once and returns it; the mode is passed in the arguments under
         * "model".
         */
        fun newInstance(fragmentManager: FragmentManager, tag: String, model: Int) : GroupModelDialogFragment{
            val dialog = GroupModelDialogFragment()
            val bundle = Bundle()
            bundle.putInt("model", model)
            dialog.arguments = bundle
            dialog.show(fragmentManager, tag)
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No title bar and a transparent window background, and touches outside do not cancel the
        // dialog.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.fragment_group_model_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialogFragment()
        // Modes 1 and 2 set the texts; any other value keeps the layout's texts and leaves
        // groupModel at 1.
        if (arguments?.get("model", ) == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.atvTitle).text = getString(R.string.close_group_list)
            requireView().findViewById<AppCompatTextView>(R.id.atvCancel).text = getString(R.string.cancel_close)
            requireView().findViewById<AppCompatTextView>(R.id.atvOk).text = getString(R.string.confirm_close)
            groupModel = 1
        } else if (arguments?.get("model", ) == 2) {
            requireView().findViewById<AppCompatTextView>(R.id.atvTitle).text = getString(R.string.open_group_list)
            requireView().findViewById<AppCompatTextView>(R.id.atvCancel).text = getString(R.string.cancel_close)
            requireView().findViewById<AppCompatTextView>(R.id.atvOk).text = getString(R.string.confirm_close)
            groupModel = 2
        }

        // Cancel only records the click and closes; no request is sent.
        requireView().findViewById<AppCompatTextView>(R.id.atvCancel).setOnClickListener {
            viewModel.trackPopupClick(groupModel, "cancel")
            dismiss()
        }

        requireView().findViewById<AppCompatTextView>(R.id.atvOk).setOnClickListener {
            viewModel.trackPopupClick(groupModel, "ok")
            // The flag is raised before the request so that the response it triggers is handled.
            awaitingResponse = true
            viewModel.setWorkGroupModel(groupModel)
            loadingDialog?.show(activity)
        }

        viewModel.responseLiveData.observe(viewLifecycleOwner, object : Observer<BaseResponse<BaseResponseData>?> {
            override fun onChanged(response: BaseResponse<BaseResponseData>?) {
                if (!awaitingResponse) return
                awaitingResponse = false
                loadingDialog?.dismiss()
                // Only code 200 with data.status 0 counts as success; otherwise the loading dialog
                // closes but this dialog stays open.
                if (response != null && response.code == 200) {
                    if (response.data != null && response.data.status == 0) {
                        PrefsStore.WorkGroupSettings.setGroupEnterMode(groupModel)
                        if (groupModel == 1) {
                            // With no stored group id, the first synced group's id is used, which
                            // needs a non-empty sync list.
                            if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {
                                WorkGroupActivity.open(activity, PrefsStore.WorkGroupSettings.getWorkGroupSyncList()[0].group_id)
                            } else {
                                WorkGroupActivity.open(activity, PrefsStore.WorkGroupSettings.getGroupId())
                            }

                        } else {
                            // Opening the list notifies EventBus subscribers first, then starts
                            // the list screen.
                            EventBus.getDefault().post(GroupModelChangedEvent())
                            WorkGroupListActivity.open(activity, false)
                        }
                        dismiss()
                    }
                }
            }
        })

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards visibility changes to the Sensors Analytics auto-track helper, as onResume and
        // setUserVisibleHint also do.
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
