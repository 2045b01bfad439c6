/*
 * Gates VIP-only features and routes users by login and VIP state. isVipLogoOutAllowed needs both
 * a non-default logo-out setting and PersonalVipHelper.isSelfFrom(). checkLoginStatus sorts the
 * user into one of three statuses and passes that status through LoginStatusConsumer. For no login
 * or no VIP, the consumer opens the membership web page. It forwards only LOGIN_HAVE_VIP to the
 * caller, synchronously, so callers hear back only for VIPs.
 */
package com.calvelin.xcamera.business

import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.data.model.bean.BizOperationInfo
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare.LogInStatus
import com.calvelin.xcamera.ui.webview.WebViewFragment
import com.calvelin.xcamera.watermark.IWatermarkNames.LogoOutGravity

object PaymentHelper {
    /**
     * Example: gravity DEFAULT with scale 0.0 gives false whatever the VIP state. Scale 0.5 with
     * DEFAULT gravity then depends on isSelfFrom().
     */
    fun isVipLogoOutAllowed(logoOutGravity: LogoOutGravity, logoOutScale: Double): Boolean {
        return (
                logoOutGravity != LogoOutGravity.DEFAULT || logoOutScale != 0.0

                ) && PersonalVipHelper.isSelfFrom()
    }

    /**
     * 查询用户的Vip状态
     */
    fun checkLoginStatus(
        context: FragmentActivity,
        userId: String,
        loginStatus: Consumer<LogInStatus>
    ) {
        dispatchLoginStatus(
            userId, LoginStatusConsumer(
                context, loginStatus
            )
        )
    }

    private fun dispatchLoginStatus(
        userId: String,
        logInStatus: Consumer<LogInStatus>
    ) {
        // An empty userId counts as logged out before VIP state is consulted.
        if (TextUtils.isEmpty(userId)) {
            logInStatus.accept(LogInStatus.LOGIN_NO)
        } else {
            if (PersonalVipHelper.isVip) {
                logInStatus.accept(LogInStatus.LOGIN_HAVE_VIP)
            } else {
                logInStatus.accept(LogInStatus.LOGIN_NO_VIP)
            }
        }
    }

    /**
     * Builds a minimal operation info that carries only the member-open URL, which is enough for
     * the web view to open it.
     */
    private fun showOperationPage(activity: FragmentActivity) {
        val info = BizOperationInfo()
        val result = BizOperationInfo.Result()
        result.web_url = AppConfig.getMemberOpenUrl()
        info.result = result
        WebViewFragment.openWithInfo(activity, info)
    }

    /**
     * Wraps the caller's consumer so that non-VIP outcomes are handled here rather than reaching
     * the caller.
     */
    internal class LoginStatusConsumer(
        private val activity: FragmentActivity,
        private val logInStatus: Consumer<LogInStatus>
    ) : Consumer<LogInStatus> {
        override fun accept(logInStatus: LogInStatus?) {
            handleLoginStatus(logInStatus)
        }

        fun handleLoginStatus(logInStatus: LogInStatus?) {
            when (logInStatus) {
                LogInStatus.LOGIN_NO -> showOperationPage(activity)
                LogInStatus.LOGIN_NO_VIP -> showOperationPage(activity)
                // Only this status reaches the caller's consumer; null statuses are dropped.
                LogInStatus.LOGIN_HAVE_VIP -> this.logInStatus.accept(LogInStatus.LOGIN_HAVE_VIP)
                else -> Unit
            }
        }
    }
}
