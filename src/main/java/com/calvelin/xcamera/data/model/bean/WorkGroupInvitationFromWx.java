package com.calvelin.xcamera.data.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvelin.xcamera.util.scheme.ParseModel;

/**
 * An invitation to join a work group, as a scheme link or a WeChat share carries it: the group,
 * who invited whom (inviterID, inviteeID, inviteID), where it came from (from, environment), the
 * inviter's name and icon, and whether joining needs no approval (joinPermission).
 */
public class WorkGroupInvitationFromWx implements ParseModel, Parcelable {
    @ParseModel.ScoreExclude(values = "")
    public String groupId;
    public String groupName;
    public String userId;
    public String userName;
    public String userIcon;
    public String from;
    public String inviteID;
    public String inviterID;
    public String inviteeID;
    public String environment;
    public boolean joinPermission;

    public WorkGroupInvitationFromWx() {
    }

    protected WorkGroupInvitationFromWx(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        userId = in.readString();
        userName = in.readString();
        userIcon = in.readString();
        from = in.readString();
        inviteID = in.readString();
        inviterID = in.readString();
        inviteeID = in.readString();
        environment = in.readString();
        joinPermission = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userIcon);
        dest.writeString(from);
        dest.writeString(inviteID);
        dest.writeString(inviterID);
        dest.writeString(inviteeID);
        dest.writeString(environment);
        dest.writeByte((byte) (joinPermission ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkGroupInvitationFromWx> CREATOR = new Creator<WorkGroupInvitationFromWx>() {
        @Override
        public WorkGroupInvitationFromWx createFromParcel(Parcel in) {
            return new WorkGroupInvitationFromWx(in);
        }

        @Override
        public WorkGroupInvitationFromWx[] newArray(int size) {
            return new WorkGroupInvitationFromWx[size];
        }
    };

    /**
     * A link parses into an invitation only when it names a group.
     */
    @Override
    public boolean checkSuccess() {
        return ParseModel.ScoreCalculator.reflectScore(this) > 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getInviteID() {
        return inviteID;
    }

    public String getInviterID() {
        return inviterID;
    }

    public String getInviteeID() {
        return inviteeID;
    }

    public String getEnvironment() {
        return environment;
    }

    public boolean getJoinPermission() {
        return joinPermission;
    }
}
