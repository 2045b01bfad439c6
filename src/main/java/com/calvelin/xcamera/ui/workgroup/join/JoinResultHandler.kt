/*
 * Turns a join-work-group server response into the next UI step. Depending on the status, that
 * step is saving the group id and maybe opening the WeChat intro, showing a dialog, or routing to
 * the captcha or request-success page. handleJoinResponse switches on the status, and any branch
 * that yields a non-null value ends the handling. A missing data object, or a branch that yields
 * null, leads to a generic data-error toast.
 */
package com.calvelin.xcamera.ui.workgroup.join

import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.ServiceLocator
import com.calvelin.android.framework.log.Logger
import com.calvelin.android.framework.services.RouterService
import com.calvelin.xcamera.R
import com.calvelin.xcamera.data.model.bean.JoinWorkGroupResponse
import com.calvelin.xcamera.data.model.bean.workgroup.GroupJoinParam
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.network.service.NetworkStatusUtil
import com.calvelin.xcamera.ui.webview.captcha.CaptchaActivity
import com.calvelin.xcamera.ui.workgroup.WechatLoginIntroActivity
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.ToastUtils
import xhey.com.network.model.BaseResponse

object JoinResultHandler {
    /**
     * 处理加入工作组响应
     */
    fun handleJoinResponse(
        activity: FragmentActivity,
        response: BaseResponse<JoinWorkGroupResponse>,
        groupJoinParam: GroupJoinParam,
    ) {
        // Only data is checked here. When data is null, control goes straight to the toast.
        val data = response.data
        if (data != null) {
            Logger.instance.logInfo(TAG, "join group response status = ${data.status}")
            // a null result (also from errorResponse) falls through to the data error toast
            val result: Any? = when (data.status) {
                // On success the group id is stored first. joinType 2 skips the WeChat intro but
                // still yields Unit, so no toast is shown.
                0 -> {
                    PrefsStore.WorkGroupSettings.setGroupId(groupJoinParam.groupID)
                    if (groupJoinParam.joinType != 2) {
                        toWechatLoginIntro(
                            groupName = groupJoinParam.groupName,
                            color = "",
                            activity = activity,
                        )
                    } else Unit
                }
                -2 -> {
                    WorkGroupManager.getInstance().showInfoDialog(activity, activity.getString(R.string.group_id_not_exist))
                }

                100 -> {
                    toJoinRequestPage()
                }

                -62 -> {
                    toCaptchaPage(groupJoinParam)
                }

                -1 -> {
                    // At this point data.status is -1, so the failure handler always receives -1.
                    WorkGroupManager.getInstance().handleLoginFailure(response.data.status, activity)
                }

                -8 -> WorkGroupManager.getInstance().showTryLimitDialog(activity)

                else -> NetworkStatusUtil.errorResponse(activity, response)
            }
            if (result != null) {
                return
            }
        }
        ToastUtils.showCustomToast(activity.getString(R.string.net_work_data_error))
    }

    private val TAG: String = "JoinGroupConsumer"

    private fun toCaptchaPage(param: GroupJoinParam) {
        Logger.instance.logInfo(TAG, "toCaptchaPage")
        // The join parameters travel as a parcelable extra under key_group_param, and the route is
        // started for a result.
        val router = ServiceLocator.getInstance(RouterService::class.java).newRoute(CaptchaActivity::class.java)
            .putParcelable("key_group_param", param)
        router.build().onResult(10000)
    }

    fun toJoinRequestPage() {
        Logger.instance.logInfo(TAG, "toJoinRequestPage")
        val router = ServiceLocator.getInstance(RouterService::class.java).newRoute(JoinGroupRequestSuccessActivity::class.java)
        router.build().onResult(10001)
    }

    fun toWechatLoginIntro(groupName: String?, color: String, activity: FragmentActivity) {
        // Only API level 26 exactly skips the navigation; every lower and higher level opens the
        // intro screen.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return
        }
        val wechatIntent = Intent(activity, WechatLoginIntroActivity::class.java)
        wechatIntent.putExtra(WechatLoginIntroActivity.GROUP_NAME, groupName)
        wechatIntent.putExtra(WechatLoginIntroActivity.GROUP_COLOR, color)
        activity.startActivity(wechatIntent)
    }
}
