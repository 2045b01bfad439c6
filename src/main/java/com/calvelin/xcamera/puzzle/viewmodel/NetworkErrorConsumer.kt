/*
 * Serves as an RxJava error handler that reacts to any failure by showing the fixed network-error
 * toast through ToastUtils.
 */
package com.calvelin.xcamera.puzzle.viewmodel

import com.calvelin.xcamera.R
import com.calvelin.xcamera.util.ToastUtils
import io.reactivex.functions.Consumer

object NetworkErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        showNetworkError(t)
    }

    private fun showNetworkError(e: Throwable?) {
        ToastUtils.showToastResId(R.string.network_error_try_again)
    }

}
