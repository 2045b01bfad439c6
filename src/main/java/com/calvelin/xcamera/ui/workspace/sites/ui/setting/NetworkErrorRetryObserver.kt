/*
 * Answers each emitted Throwable with the same fixed custom toast and discards the error itself;
 * it does nothing else.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.setting

import androidx.lifecycle.Observer
import com.calvelin.xcamera.util.ToastUtils

object NetworkErrorRetryObserver : Observer<Throwable> {

    override fun onChanged(t: Throwable) {
        showError(t)
    }

    private fun showError(e: Throwable?) {
        ToastUtils.showCustomToast("网络异常")
    }
}
