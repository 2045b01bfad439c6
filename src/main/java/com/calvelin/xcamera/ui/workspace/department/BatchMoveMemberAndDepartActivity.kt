/*
 * Lets the user pick a target department in a section list and moves the selected departments into
 * it. The group and source department IDs come from intent extras that launch sets. onConfirmClick
 * starts the move and asks for confirmation when more than one department is selected. The
 * repository's batch-move LiveData then reports the outcome to handleMoveResponse, which shows a
 * toast and, on success, refreshes DepartmentSelection and closes the screen.
 */
package com.calvelin.xcamera.ui.workspace.department

import android.os.Bundle
import androidx.lifecycle.Observer
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.CollectionUtils
import com.calvelin.android.framework.log.UiUtils
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.WorkInfoSectionListActivity
import com.calvelin.xcamera.ui.workspace.ext.ConfirmDialog
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.common.utils.CommonUtils.NetworkUtils2
import xhey.com.network.model.BaseResponse
import xhey.com.network.model.BaseResponseData

class BatchMoveMemberAndDepartActivity : WorkInfoSectionListActivity() {
    // 读取时直接取 intent 中的值
    private var groupId: String = ""
        get() = intent?.getStringExtra("group_id") ?: ""
    private var departmentId: String = ""
        get() = intent?.getStringExtra("department_id") ?: ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = intent?.getStringExtra("group_id") ?: ""
        departmentId = intent?.getStringExtra("department_id") ?: ""
        // Observed with this activity as lifecycle owner. A failed Result shows the failure toast
        // without checking the network, while a successful one goes to handleMoveResponse.
        viewModel.departmentRepository.getBatchMoveData().observe(this,object :Observer<Result<BaseResponse<BaseResponseData>>>{
            override fun onChanged(it: Result<BaseResponse<BaseResponseData>>) {
                if (it.isFailure) {
                    ToastUtils.showToastResId(R.string.fail_move_depart)
                    return
                }
                handleMoveResponse(it.getOrNull())
            }
        })
    }


    /**
     * Checks, in order, the network, a missing body, then NetworkStatusUtil.errorResponse; only a
     * null error counts as success. On success the result code is set through onClose, so the
     * caller receives MOVE_RESULT_CLOSE.
     */
    private fun handleMoveResponse(it: BaseResponse<BaseResponseData>?) {
        if (!NetworkUtils2.isNetworkAvailable(
                TodayApplication.appContext
            )
        ) {
            ToastUtils.showToastResId(R.string.network_disconnect)
            return
        }
        if (it == null) {
            ToastUtils.showToastResId(R.string.fail_move_depart)
            return
        }
        if (NetworkStatusUtil.errorResponse(this, it) == null) {
            ToastUtils.showToastResId(R.string.success_move_depart)
            DepartmentSelection.refreshLevels()
            onClose()
            finish()
        } else ToastUtils.showToastResId(R.string.fail_move_depart)
    }

    override fun onConfirmClick() {
        if (!NetworkUtils2.isNetworkAvailable(
                TodayApplication.appContext
            )
        ) {
            ToastUtils.showToastResId(R.string.network_disconnect)
            return
        }
        // With 0 or 1 selected, the move starts at once. With, say, 3 selected, the tip is
        // formatted with 3 and the move waits for the right-hand button, while the other button
        // does nothing.
        val size = CollectionUtils.sizeOf(viewModel.selectedDepartments)
        if (size <= 1) viewModel.moveSelectedDepartments(groupId) else {
            val message = java.lang.String.format(UiUtils.getString(R.string.move_depart_tip), size)
            val dialog =
                ConfirmDialog(this, message, Runnable { viewModel.moveSelectedDepartments(groupId) }, Runnable {
                    //do noting
                })
            dialog.rightTextColor = UiUtils.getColor(R.color.color_0093ff)
            dialog.rightText = UiUtils.getString(R.string.confirm)
            dialog.show()
        }
    }

    override fun onClose() {
        setResult(MOVE_RESULT_CLOSE)
    }

    override fun getTitleText(): String = getString(R.string.move_to_depart)

    /**
     * A department is selectable unless it is the source department; when the source ID is "0",
     * every department is disabled.
     */
    override fun isEnabled(departId: String): Boolean {
        return departmentId != departId && departmentId != "0"
    }

    override fun getPage(): String = "removePage"

    companion object {

        /**
         * The result codes work out to 0, 1 and 2, counted up from REQUEST_CODE_MOVE.
         */
        const val REQUEST_CODE_MOVE = 0x00000000
        const val MOVE_RESULT_SUCCESS = REQUEST_CODE_MOVE + 0
        const val MOVE_RESULT_FAIL = REQUEST_CODE_MOVE + 1
        const val MOVE_RESULT_CLOSE = REQUEST_CODE_MOVE + 2


        /**
         * Puts groupId and sourceDepartId under the same keys that the groupId and departmentId
         * getters read.
         */
        fun launch(groupId: String, sourceDepartId: String) {
            ServiceLocator.getInstance(RouterService::class.java).newRoute(BatchMoveMemberAndDepartActivity::class.java)
                .putString("group_id", groupId)
                .putString("department_id", sourceDepartId).build()
                .onResult(MOVE_RESULT_SUCCESS)
        }
    }

}
