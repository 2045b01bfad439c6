/*
 * Parcelable wrapper pairing a status code with a list of GroupWatermarkInfo groups. Each group is
 * flattened through its own writeToParcel into the same parcel stream and rebuilt with
 * GroupWatermarkInfo.CREATOR, so the nested field order must stay in step.
 */
package com.calvelin.xcamera.data.model.bean.groupWatermark;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupWatermarkInfoAll implements Parcelable {
    private int status;
    private List<GroupWatermarkInfo> groups;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<GroupWatermarkInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupWatermarkInfo> groups) {
        this.groups = groups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        // A null groups list is written as a count of -1, and an empty list as 0.
        dest.writeTypedList(this.groups);
    }

    public GroupWatermarkInfoAll() {
    }

    protected GroupWatermarkInfoAll(Parcel in) {
        this.status = in.readInt();
        // A -1 count comes back as a null list, and a 0 count comes back as an empty ArrayList, so
        // callers must check for both.
        this.groups = in.createTypedArrayList(GroupWatermarkInfo.CREATOR);
    }

    public static final Creator<GroupWatermarkInfoAll> CREATOR = new Creator<GroupWatermarkInfoAll>() {
        @Override
        public GroupWatermarkInfoAll createFromParcel(Parcel source) {
            return new GroupWatermarkInfoAll(source);
        }

        @Override
        public GroupWatermarkInfoAll[] newArray(int size) {
            return new GroupWatermarkInfoAll[size];
        }
    };
}
