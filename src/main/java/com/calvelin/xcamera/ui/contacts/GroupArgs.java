/*
 * Carries a work group's id, name, number, role, user id, entry code and color between screens as
 * a Parcelable stored under KEY_GROUP_ARGS. putTo writes the instance into a Bundle or an Intent,
 * and the matching valueOf reads it back. writeToParcel and the Parcel constructor must keep the
 * same field order, or values land in the wrong fields.
 */
package com.calvelin.xcamera.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvelin.xcamera.ui.workspace.WorkGroupManager;

public class GroupArgs implements Parcelable {
    public String groupId = "";
    public String groupName = "";
    public String groupNum = "0";
    public int groupRole = 0;
    public int entryCode = 0;
    /**
     * Evaluated for every constructor, the Parcel one included, which then overwrites it with the
     * parcelled value.
     */
    public String userId = WorkGroupManager.getInstance().getUserId();
    public String group_color = "";

    public static final String KEY_GROUP_ARGS = "KEY_GROUP_ARGS";

    public static GroupArgs valueOf(Bundle bundle) {
        // Returns null when the bundle has no entry under the key.
        return bundle.getParcelable(KEY_GROUP_ARGS);
    }

    public static GroupArgs valueOf(Intent intent) {
        return intent.getParcelableExtra(KEY_GROUP_ARGS);
    }

    public void putTo(Bundle bundle) {
        bundle.putParcelable(KEY_GROUP_ARGS, this);
    }

    public void putTo(Intent intent) {
        intent.putExtra(KEY_GROUP_ARGS, this);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: groupId, groupName,
     * groupNum, groupRole, userId, entryCode, group_color.
     */
    protected GroupArgs(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        groupNum = in.readString();
        groupRole = in.readInt();
        userId = in.readString();
        entryCode = in.readInt();
        group_color = in.readString();
    }

    public GroupArgs(String groupId, String groupName, String groupNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupNum = groupNum;
    }

    /**
     * groupRole and entryCode stay 0, and userId comes from WorkGroupManager.
     */
    public GroupArgs(String groupId, String groupName, String groupNum, String group_color) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupNum = groupNum;
        this.group_color = group_color;
    }

    public GroupArgs(String groupId, String groupName, String groupNum, int groupRole) {
        this(groupId, groupName, groupNum);
        this.groupRole = groupRole;
    }

    /**
     * Copies all seven fields; the strings are shared by reference.
     */
    public void copyFrom(GroupArgs source) {
        this.groupId = source.groupId;
        this.groupName = source.groupName;
        this.groupNum = source.groupNum;
        this.groupRole = source.groupRole;
        this.userId = source.userId;
        this.entryCode = source.entryCode;
        this.group_color = source.group_color;
    }

    public static final Creator<GroupArgs> CREATOR = new Creator<GroupArgs>() {
        @Override
        public GroupArgs createFromParcel(Parcel in) {
            return new GroupArgs(in);
        }

        @Override
        public GroupArgs[] newArray(int size) {
            return new GroupArgs[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(groupId);
        parcel.writeString(groupName);
        parcel.writeString(groupNum);
        parcel.writeInt(groupRole);
        parcel.writeString(userId);
        parcel.writeInt(entryCode);
        parcel.writeString(group_color);
    }

}
