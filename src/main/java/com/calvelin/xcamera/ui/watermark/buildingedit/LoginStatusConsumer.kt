/*
 * Singleton login-status callback handed to LoginPhoneShare.login from the history list; accept
 * routes each status through handleLoginStatus.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit

import androidx.core.util.Consumer
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare

object LoginStatusConsumer : Consumer<LoginPhoneShare.LogInStatus> {
    override fun accept(logStatus: LoginPhoneShare.LogInStatus) {
        handleLoginStatus(logStatus)

    }

    private fun handleLoginStatus(logStatus: LoginPhoneShare.LogInStatus) {

    }
}
