/*
 * Turns a throwable into a user-facing toast. Service errors show their own message or a formatted
 * server-error string with their code. Unknown-host and connection failures, timeouts and HTTP
 * errors each get a fixed or code-formatted string. Anything else only has its stack trace
 * printed. Only the service-error branch returns true; the other toasted cases still return false.
 */
package com.calvelin.xcamera.exception;

import android.content.Context;
import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.util.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import xhey.com.network.reactivex.RxServiceException;

public class NetworkExceptionHandler implements ExceptionHandler {
    //统一处理错误信息
    @Override
    public boolean handle(Context context,final Throwable throwable) {
        if (throwable instanceof RxServiceException) {
            String errorMessage=throwable.getMessage();
            if(!TextUtils.isEmpty(errorMessage)){
                ToastUtils.showCustomToast(errorMessage);
            }
            else{
                // Falls back to the resource format string filled with the service code when the
                // message is null or empty.
                ToastUtils.showCustomToast(String.format(context.getString(R.string.server_error_format),((RxServiceException) throwable).getCode()));
            }

            ((RxServiceException) throwable).getCode();
            return true;

        } else if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
           ToastUtils.showToastResId(R.string.network_error_tips);
        } else if (throwable instanceof SocketTimeoutException) {
          ToastUtils.showToastResId(R.string.network_timeout_tips);
        } else if (throwable instanceof HttpException)  {
            // The HTTP status code fills the same server-error format used for service errors, so
            // the two cases look alike to the user.
            ToastUtils.showCustomToast(String.format(context.getString(R.string.server_error_format),((HttpException) throwable).code()));
        } else {
            throwable.printStackTrace();
        }
        // Reached by every branch except the service-error one, including those that already
        // showed a toast.
        return false;
    }
}
