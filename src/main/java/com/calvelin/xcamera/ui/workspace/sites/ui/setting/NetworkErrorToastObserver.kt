/*
 * Turns any emitted Throwable into one constant custom toast, whatever the error's type or
 * message.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.setting

import androidx.lifecycle.Observer
import com.calvelin.xcamera.util.ToastUtils

object NetworkErrorToastObserver : Observer<Throwable> {

    override fun onChanged(t: Throwable) {
        showError(t)
    }

    private fun showError(e: Throwable?) {
        ToastUtils.showCustomToast("网络异常")
    }
}
