package com.calvelin.xcamera.data.model.bean.login;

import xhey.com.network.model.BaseResponseData;

/**
 * Reply of a request to send a verification code by SMS.
 */
public class VericodeSendStatus extends BaseResponseData {

    public int getStatus() {
        return status;
    }
    
    public String getMsg() {
        return msg;
    }
}
