package com.calvelin.xcamera.base.mvvm;

import android.text.TextUtils;

import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.util.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import xhey.com.network.model.BaseResponse;

/**
 * The observer of one request made by a {@link BaseViewModel}: it shows and hides the model's
 * loading state, keeps the subscription for disposal, shows a server toast and posts errors, as
 * {@link RequestObserver} does for a BaseViewModel2.
 */
public class ResponseObserver<T> implements SingleObserver<T> {

    private boolean showLoading = true;
    private final BaseViewModel callback;

    public ResponseObserver(BaseViewModel callback) {
        this.callback = callback;
    }

    public ResponseObserver(BaseViewModel callback, boolean isShow) {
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
        callback.postError(e);
    }
}
