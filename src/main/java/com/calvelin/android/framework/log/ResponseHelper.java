/*
 * Maps a network BaseResponse to a ServiceException, or to null when the call succeeded. A non-200
 * code toasts the response msg and returns an exception with status 0 and toast_msg. Otherwise
 * status and message come from BaseResponseData, and status 0 counts as success. The listed
 * negative statuses also toast their message, and any other nonzero status returns the exception
 * without a toast.
 */
package com.calvelin.android.framework.log;

import android.content.Context;
import android.text.TextUtils;

import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.network.model.BaseResponse;
import xhey.com.network.model.BaseResponseData;
import xhey.com.network.model.ServiceException;

public class ResponseHelper {

    public static ServiceException parseResponse(BaseResponse response, Context context) {
        int status = 0;
        String message = "";
        if (response.code != 200) { //网络相关

            if (!TextUtils.isEmpty(response.msg)) {
                ToastUtils.postToast(response.msg);
            }

            return new ServiceException(response.code, 0, response.toast_msg);
        }

        // Data that is not BaseResponseData leaves status at 0, so it is treated as success.
        if (response.data instanceof BaseResponseData) {
            status = ((BaseResponseData) response.data).status;
            message = ((BaseResponseData) response.data).msg;
        }

        if (status == 0) {
            return null;
        }

        // statuses whose message is shown to the user
        switch (status) {
            case -12:
            case -9:
            case -2:
            case -1:
            case -31:
            case -30:
            case -29:
            case -28:
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.postToast(message);
                }
                break;
        }

        return new ServiceException(response.code, status, message);
    }
}
