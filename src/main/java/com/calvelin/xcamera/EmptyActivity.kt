/*
 * Hosts a login flow without a layout of its own. With the action extra "login" it starts
 * LoginPhoneShare for the current work-group user and passes activity results back to it; with any
 * other action it closes at once. When login reports a status, the activity finishes first and
 * then hands the status to the registered login callback, if there is one.
 */
package com.calvelin.xcamera

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare
import com.calvelin.xcamera.ui.workspace.WorkGroupManager
import com.calvelin.xcamera.util.getLoginCallback

class EmptyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if ("login" == intent.getStringExtra("action")) {
            LoginPhoneShare.login(this, WorkGroupManager.getInstance().userId, object :
                Consumer<LoginPhoneShare.LogInStatus> {
                override fun accept(logInStatus: LoginPhoneShare.LogInStatus) {
                    finish()
                    getLoginCallback()?.invoke(logInStatus)
                }

            })
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val intent = intent

        // Results are forwarded only in login mode, the same check that onCreate uses to decide
        // whether a login was started.
        if ("login" == intent.getStringExtra("action")) {
            LoginPhoneShare.handleActivityResult(this, requestCode, resultCode, data)
        }
    }
}
