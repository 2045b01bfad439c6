package com.calvelin.xcamera.ui.workspace.sites.ui.all

import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.log.JsonHelper
import com.calvelin.android.framework.log.Logger
import com.calvelin.xcamera.TodayApplication
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils
import com.calvelin.xcamera.util.ToastUtils
import com.calvelin.xcamera.R

/**
 * The customer statistics' clicks, and the fix for photos that no customer was chosen for.
 */
object StatsHelper {

    /**
     * Records a click on the customer management page.
     */
    @JvmStatic
    fun trackEvent(clickItem: String, groupId: String) {
        Logger.instance.logEvent(
            "click_page_workgroup_customer_management", JsonHelper.JsonBuilder()
                .put("clickItem", clickItem)
                .put("role", GroupRoleUtils.getRoleKey(TodayApplication.getApplicationModel().groupRole))
                .put("groupID", groupId).json
        )
    }

    /**
     * Turns on the group's confirm-customer setting (status 2), so that members choose the
     * customer for each photo; callback tells whether the server took it.
     */
    @JvmStatic
    fun toResolve(groupId: String, activity: FragmentActivity, callback: (Boolean) -> Unit) {
        NetWorkServiceImplKt().requestGroupCustomerConfigSet(groupId, 2).subscribe({ response ->
            val ok = NetworkStatusUtil.errorResponse(activity, response) == null
            if (ok) ToastUtils.showCustomToast("开启成功")
            callback(ok)
        }, {
            ToastUtils.showToastResId(R.string.network_error)
            callback(false)
        })
    }
}
