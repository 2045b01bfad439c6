/*
 * Shows one fixed custom toast for every Throwable a LiveData emits and never reads the error's
 * contents.
 */
package com.calvelin.xcamera.ui.workspace.sites.ui.setting

import androidx.lifecycle.Observer
import com.calvelin.xcamera.util.ToastUtils

object NetworkErrorObserver : Observer<Throwable> {

    override fun onChanged(t: Throwable) {
        showError(t)
    }

    private fun showError(e: Throwable?) {
        ToastUtils.showCustomToast("网络异常")
    }
}
