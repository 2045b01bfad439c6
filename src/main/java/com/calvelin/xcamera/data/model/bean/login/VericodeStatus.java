package com.calvelin.xcamera.data.model.bean.login;

import xhey.com.network.model.BaseResponseData;

/**
 * Reply of a login with a verification code: the account it logged into and its token.
 */
public class VericodeStatus extends BaseResponseData {
    public String userID;
    public String nickname;
    public String mobile;
    public String headimgurl;
    public String token;

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getToken() {
        return token;
    }

    public int getStatus() {
        return status;
    }
    
    public String getMsg() {
        return msg;
    }
}
