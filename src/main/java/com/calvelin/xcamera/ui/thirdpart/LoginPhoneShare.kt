/*
 * Starts a phone-number login or reports an existing one, keeping a process-wide logged-in flag in
 * the companion object. login() either answers at once through the callback when a value is
 * supplied, or hands the activity and callback to LoginPhoneManager to run its auth page.
 * handleActivityResult() forwards the host's activity result to that same manager.
 */
package com.calvelin.xcamera.ui.thirdpart

import com.calvelin.xcamera.ui.login.LoginPhoneActivity
import android.content.Intent
import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.xcamera.data.prefs.PrefsStore

class LoginPhoneShare {

    companion object {

        /**
         * Shared by every caller; login() is the only place that sets it, and only to true.
         */
        private var loggedIn = false

        fun isLoggedIn(): Boolean {
            return loggedIn
        }

        fun login(
            activity: FragmentActivity?,
            value: String?,
            loginStatusBack: Consumer<LogInStatus>
        ): Boolean {
            activity?.let {
                // A non-empty value counts as already logged in: the callback gets
                // LOGIN_SUCCEED_GROUPS when any group ids are stored, otherwise LOGIN_SUCCEED, and
                // true is returned.
                if (!TextUtils.isEmpty(value)) {
                    if (PrefsStore.WorkGroupSettings.getGroupIds().isEmpty()) {
                        loginStatusBack.accept(LogInStatus.LOGIN_SUCCEED)
                    } else {
                        loginStatusBack.accept(LogInStatus.LOGIN_SUCCEED_GROUPS)
                    }
                    loggedIn = true
                    return true
                }
                LoginPhoneManager.getInstance().loginWithCallback(it, loginStatusBack)
                LoginPhoneManager.getInstance().configureAuthPage(it, LoginPhoneActivity.LOGIN_PHONE)
            }
            // Reached with a null activity, which does nothing, or after starting the manager's
            // flow, whose outcome arrives later through loginStatusBack.
            return false
        }

        fun handleActivityResult(
            activity: FragmentActivity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            activity?.let {
                LoginPhoneManager.getInstance().onActivityResult(
                    it,
                    requestCode,
                    resultCode,
                    data
                )
            }
        }

    }


    enum class LogInStatus {
        LOGIN_NO,
        LOGIN_FAIL,
        LOGIN_CANCEL,
        LOGIN_SUCCEED,
        LOGIN_SUCCEED_GROUPS,
        LOGIN_HAVE_VIP,
        LOGIN_NO_VIP
    }
}
