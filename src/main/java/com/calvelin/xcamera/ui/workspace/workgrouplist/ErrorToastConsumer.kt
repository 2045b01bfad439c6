/*
 * Shared Rx error handler that shows the same network-data-error toast for any throwable,
 * including null, without reading its details.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist

import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer

object ErrorToastConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        handleError(t)
    }

    private fun handleError(throwable: Throwable?) {
        ToastUtils.showToastResId(R.string.net_work_data_error)
    }

}
