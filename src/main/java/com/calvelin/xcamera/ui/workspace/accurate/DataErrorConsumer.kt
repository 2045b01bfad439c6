/*
 * Handles any error from the place search request by showing the data_error toast; the throwable
 * itself is never examined.
 */
package com.calvelin.xcamera.ui.workspace.accurate

import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer

internal object DataErrorConsumer: Consumer<Throwable?> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable?) {
        handleError(throwable)
    }

    private fun handleError(e: Throwable?) {
        ToastUtils.showToastResId(R.string.data_error)
    }
}
