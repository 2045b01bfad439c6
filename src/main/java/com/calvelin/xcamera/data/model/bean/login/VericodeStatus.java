package com.calvelin.xcamera.data.model.bean.login;

import android.os.Parcel;
import android.os.Parcelable;

import xhey.com.network.model.BaseResponseData;

/**
 * Reply of a login with a verification code: the account it logged into and its token. The code
 * login page hands it back to its caller in the result intent.
 */
public class VericodeStatus extends BaseResponseData implements Parcelable {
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

    public VericodeStatus() {
    }

    protected VericodeStatus(Parcel in) {
        status = in.readInt();
        msg = in.readString();
        userID = in.readString();
        nickname = in.readString();
        mobile = in.readString();
        headimgurl = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
        dest.writeString(userID);
        dest.writeString(nickname);
        dest.writeString(mobile);
        dest.writeString(headimgurl);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VericodeStatus> CREATOR = new Creator<VericodeStatus>() {
        @Override
        public VericodeStatus createFromParcel(Parcel in) {
            return new VericodeStatus(in);
        }

        @Override
        public VericodeStatus[] newArray(int size) {
            return new VericodeStatus[size];
        }
    };
}
