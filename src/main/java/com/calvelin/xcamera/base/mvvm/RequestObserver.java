/*
 * Drives a BaseViewModel2 through one Single request. It turns loading on at subscription and off
 * at the end, hands the subscription to the view model for disposal tracking, and on success shows
 * any non-empty toast_msg of a BaseResponse.
 */
package com.calvelin.xcamera.base.mvvm;

import android.text.TextUtils;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import xhey.com.network.model.BaseResponse;

public class RequestObserver<T> implements SingleObserver<T> {

    /**
     * Defaults to true; the two-argument constructor can switch both loading toggles off.
     */
    private boolean showLoading = true;
    private BaseViewModel2 callback;

    public RequestObserver(BaseViewModel2 callback) {
        this.callback = callback;
    }

    public RequestObserver(BaseViewModel2 callback, boolean isShow) {
        this.callback = callback;
        this.showLoading = isShow;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading) {
            callback.setLoading(true);
        }
        callback.addDisposable(d);
    }

    @Override
    public void onSuccess(T response) {
        if (showLoading) {
            callback.setLoading(false);
        }
        callback.removeDisposed();
        if (response instanceof BaseResponse) {
            String msg = ((BaseResponse<?>) response).toast_msg;
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showCustomToast(msg);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (showLoading) {
            callback.setLoading(false);
        }
        // The error path only turns loading off and passes the throwable on; removeDisposed is
        // called only in onSuccess.
        callback.postError(e);
    }
}
