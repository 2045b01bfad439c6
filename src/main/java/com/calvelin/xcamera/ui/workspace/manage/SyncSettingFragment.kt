/*
 * Dialog fragment that lets the user choose between two photo-source sync options for the current
 * work group. onViewCreated wires the clicks and draws the checkmark from workGroupInfo.syncType,
 * which the host should set before the view is created. A click on an option leads to setSyncType,
 * which sends the value to the server. On success it writes the value into workGroupInfo, redraws
 * the views and notifies syncTypeListener. Option 1 is sent only after a confirmation dialog,
 * while option 0 is sent at once. Stream errors go to NoOpErrorConsumer, so the views stay as they
 * were.
 */
package com.calvelin.xcamera.ui.workspace.manage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Consumer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.calvelin.android.framework.extension.disposeOnDestroy
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.log.ViewUtils
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupInfo
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.TransitionDialogFragment
import com.calvelin.xcamera.ui.setting.ContactUsFragment
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.DialogUtil
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class SyncSettingFragment : TransitionDialogFragment(), View.OnClickListener {
    var workGroupInfo: WorkGroupInfo? = null
    /**
     * Created in onViewCreated; setSyncType is only reached from clicks, which are wired after
     * this point.
     */
    private lateinit var netWorkService: NetWorkServiceImplKt

    // Notified with the new sync type after it has been saved
    var syncTypeListener: Consumer<Int>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ViewUtils.inflate(context, container, R.layout.layout_group_pic_source_setting)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        netWorkService = NetWorkServiceImplKt()

        ViewUtils.setOnClickListeners(
            this,
            requireView().findViewById(R.id.atvBack),
            requireView().findViewById(R.id.ibService),
            requireView().findViewById(R.id.picAllTv),
            requireView().findViewById(R.id.onlyTodayCameraTv),
        )

        // A null workGroupInfo passes null, which draws the same state as syncType 0.
        applySyncTypeToViews(workGroupInfo?.syncType)
    }

    private fun applySyncTypeToViews(syncType: Int?) {
        // Every value other than exactly 1 selects the second option and hides the tip. For
        // example, null, 0 and 2 all mark onlyTodayCameraTv.
        if (syncType == null || syncType != 1) {
            requireView().findViewById<AppCompatTextView>(R.id.picAllTv)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            requireView().findViewById<AppCompatTextView>(R.id.onlyTodayCameraTv)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.setting_option_selected,
                    0
                )
            requireView().findViewById<AppCompatTextView>(R.id.useAllTvTip).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.picAllTv)
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.setting_option_selected,
                    0
                )
            requireView().findViewById<AppCompatTextView>(R.id.onlyTodayCameraTv)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            requireView().findViewById<AppCompatTextView>(R.id.useAllTvTip).visibility = View.VISIBLE
        }
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.atvBack -> {
                dismiss()
            }
            R.id.ibService -> {
                ContactUsFragment().show(childFragmentManager, "syncSetting_SyncLimitSource")
            }
            R.id.picAllTv -> {
                // Lifting the limit asks for confirmation first; setSyncType(1) runs only if the
                // user confirms, and a cancel sends nothing.
                DialogUtil.showConfirmDialog(
                    activity,
                    "确定不再限制照片来源？",
                    "放开限制后，团队成员可同步拼图、手机原相机、数码相机等产生的照片或视频，但无法保证这些照片时间地点的真实性",
                    UiUtils.getString(R.string.cancel),
                    UiUtils.getString(R.string.confirm)
                ) { confirm ->
                    if (confirm) {
                        setSyncType(1)
                    }
                }
            }
            R.id.onlyTodayCameraTv -> {
                // Switching back to 0 needs no confirmation.
                setSyncType(0)
            }

            else -> {} // no-op
        }
        // Tracking runs after every click, including back, contact and unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun setSyncType(syncType: Int) {
        // The group and user for the request come from WorkGroupManager, not from workGroupInfo.
        val groupId: String = WorkGroupManager.getInstance().getGroupId()
        val userId: String = WorkGroupManager.getInstance().getUserId()

        // Nothing is drawn until the server answers. If the stream errors, NoOpErrorConsumer drops
        // the error, so the old selection stays and the listener is not called.
        disposeOnDestroy(
            netWorkService.workgroupSyncTypeSet(groupId, userId, syncType)
                .subscribe(
                    { response: BaseResponse<BaseResponseData> ->
                        val errorMessage =
                            NetworkStatusUtil.errorResponse(
                                activity,
                                response
                            )
                        // A null result from errorResponse is treated as success.
                        if (errorMessage == null) {
                            // With a null workGroupInfo, the server is still updated, but the
                            // views and the listener are left untouched.
                            workGroupInfo?.let {
                                it.syncType = syncType
                                applySyncTypeToViews(it.syncType)
                                syncTypeListener?.accept(it.syncType)
                            }

                        } else {
                            // On an error response the views are redrawn from the unchanged stored
                            // value. If that value is null, nothing is redrawn.
                            workGroupInfo?.syncType
                                ?.let { applySyncTypeToViews(it) }
                        }
                    }, NoOpErrorConsumer
                ),
            this
        )
    }
}
