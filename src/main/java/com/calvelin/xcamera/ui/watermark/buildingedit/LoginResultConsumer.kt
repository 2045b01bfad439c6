/*
 * Forwards an activity result's request code, result code and data to
 * LoginPhoneShare.handleActivityResult for the given activity, ignoring a null result; the history
 * list's login flow uses it as the ResultFragment callback.
 */
package com.calvelin.xcamera.ui.watermark.buildingedit

import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import com.calvelin.android.framework.result.ActivityResult
import com.calvelin.xcamera.ui.thirdpart.LoginPhoneShare

class LoginResultConsumer(private val activity: FragmentActivity) :
    Consumer<ActivityResult> {

    override fun accept(activityResult: ActivityResult?) {
        activityResult?.let { result ->
            LoginPhoneShare.handleActivityResult(
                activity,
                result.requestCode,
                result.resultCode,
                result.data
            )
        }
    }
}
