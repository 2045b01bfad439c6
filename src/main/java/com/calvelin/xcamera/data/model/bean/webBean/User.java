package com.calvelin.xcamera.data.model.bean.webBean;

import com.google.gson.annotations.SerializedName;

/**
 * The user part of what the web pages get from the app.
 */
public class User {
    public String userId;
    public String nickname;
    public String headimgurl;
    public String mobile;
    /** Whether the app runs against the trial service. */
    @SerializedName("try")
    public boolean tryMode;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTry(boolean tryMode) {
        this.tryMode = tryMode;
    }
}
