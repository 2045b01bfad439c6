package com.calvelin.xcamera.data.model.bean.webBean;

/**
 * The user part of what the web pages get from the app.
 */
public class User {
    public String userId;
    public String nickname;
    public String headimgurl;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
