/*
 * Counts down on the resend-code text view. While it runs it keeps the view unclickable and shows
 * whole seconds left; at the end it restores endText, makes the view clickable again and passes
 * true to the optional callback.
 */
package com.calvelin.xcamera.ui.workgroup.changephone

import androidx.appcompat.widget.AppCompatTextView
import com.calvelin.xcamerasdk.registry.CountdownTimer
import io.reactivex.functions.Consumer

class VerifyCodeCountDown(tvShowNumTip: AppCompatTextView, private val endText: String, millisInFuture: Long, countDownInterval: Long, callback: Consumer<Boolean>?) : CountdownTimer(millisInFuture, countDownInterval) {
    private val textView: AppCompatTextView?
    private val finishCallback: Consumer<Boolean>?

    init {
        textView = tvShowNumTip
        finishCallback = callback
    }

    override fun onProgress(millisUntilFinished: Long) {
        textView?.isClickable = false
        // Integer division truncates, so 1999 ms left shows "1s".
        textView?.text = (millisUntilFinished / 1000).toString() + "s"
    }

    override fun onFinish() {
        textView?.text = endText
        textView?.isClickable = true
        finishCallback?.accept(true)
    }
}
