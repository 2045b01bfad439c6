/*
 * Parcelable record for one group's watermark: three id strings, a time string and a list of
 * WatermarkContent entries. A Parcel is read back by position, so writeToParcel and the Parcel
 * constructor must keep the same order: group_id, watermark_id, base_id, time, then the list.
 * Android rebuilds instances through CREATOR, which calls that constructor.
 */
package com.calvelin.xcamera.data.model.bean.groupWatermark;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupWatermark implements Parcelable {

    private String group_id;
    private String watermark_id;
    private String base_id;
    private String time;
    private List<WatermarkContent> watermark_list;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getWatermark_id() {
        return watermark_id;
    }

    public void setWatermark_id(String watermark_id) {
        this.watermark_id = watermark_id;
    }

    public String getBase_id() {
        return base_id;
    }

    public void setBase_id(String base_id) {
        this.base_id = base_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<WatermarkContent> getWatermark_list() {
        return watermark_list;
    }

    public void setWatermark_list(List<WatermarkContent> watermark_list) {
        this.watermark_list = watermark_list;
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group_id);
        dest.writeString(this.watermark_id);
        dest.writeString(this.base_id);
        dest.writeString(this.time);
        // writeList writes each element generically through Parcel.writeValue, so WatermarkContent
        // must be a type Parcel can write; a null list is written as a count of -1.
        dest.writeList(this.watermark_list);
    }

    public GroupWatermark() {
    }

    protected GroupWatermark(Parcel in) {
        this.group_id = in.readString();
        this.watermark_id = in.readString();
        this.base_id = in.readString();
        this.time = in.readString();
        // readList appends into an existing list, so a fresh one is created first; a list written
        // as null therefore comes back empty rather than null.
        this.watermark_list = new ArrayList<>();
        // The WatermarkContent class loader lets Parcel resolve the element classes it reads.
        in.readList(this.watermark_list, WatermarkContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<GroupWatermark> CREATOR = new Parcelable.Creator<GroupWatermark>() {
        @Override
        public GroupWatermark createFromParcel(Parcel source) {
            return new GroupWatermark(source);
        }

        @Override
        public GroupWatermark[] newArray(int size) {
            return new GroupWatermark[size];
        }
    };
}
