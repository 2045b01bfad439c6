/*
 * Parcelable description of one group: name, invite id, member count, role, colour, id, a status
 * code and a list of WatermarkContentWrapper entries. writeToParcel emits status first and then
 * the other fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. Changing one side without the other shifts every later value. Because onlyGroupWatermark
 * is skipped, a copy rebuilt from a Parcel always holds 0 there. GroupWatermarkInfoAll nests lists
 * of these objects.
 */
package com.calvelin.xcamera.data.model.bean.groupWatermark;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupWatermarkInfo implements Parcelable {
    private String group_name;
    private String invite_id;
    private int people_number;
    private String group_id;
    private int group_role;
    private String group_color;
    private List<WatermarkContentWrapper> watermark_list;
    // Not written to the parcel
    public int onlyGroupWatermark;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    public int getPeople_number() {
        return people_number;
    }

    public void setPeople_number(int people_number) {
        this.people_number = people_number;
    }

    public int getGroup_role() {
        return group_role;
    }

    public void setGroup_role(int group_role) {
        this.group_role = group_role;
    }

    public List<WatermarkContentWrapper> getWatermark_list() {
        return watermark_list;
    }

    public void setWatermark_list(List<WatermarkContentWrapper> watermark_list) {
        this.watermark_list = watermark_list;
    }

    public String getGroup_color() {
        return group_color;
    }

    public void setGroup_color(String group_color) {
        this.group_color = group_color;
    }

    /**
     * Leaves strings and the list null and all ints at 0 until setters fill them.
     */
    public GroupWatermarkInfo() {
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status is written first even though it is declared last, and the constructor reads it
        // first as well.
        dest.writeInt(this.status);
        dest.writeString(this.group_name);
        dest.writeString(this.invite_id);
        dest.writeInt(this.people_number);
        dest.writeInt(this.group_role);
        dest.writeString(this.group_color);
        dest.writeString(this.group_id);
        // writeTypedList flattens each wrapper through its own writeToParcel without a class name,
        // so the reader must supply WatermarkContentWrapper.CREATOR.
        dest.writeTypedList(this.watermark_list);
    }

    protected GroupWatermarkInfo(Parcel in) {
        this.status = in.readInt();
        this.group_name = in.readString();
        this.invite_id = in.readString();
        this.people_number = in.readInt();
        this.group_role = in.readInt();
        this.group_color = in.readString();
        this.group_id = in.readString();
        // createTypedArrayList returns null when a null list was written, so unlike in
        // GroupWatermark this list can be null after unparcelling.
        this.watermark_list = in.createTypedArrayList(WatermarkContentWrapper.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupWatermarkInfo> CREATOR = new Creator<GroupWatermarkInfo>() {
        @Override
        public GroupWatermarkInfo createFromParcel(Parcel source) {
            return new GroupWatermarkInfo(source);
        }

        @Override
        public GroupWatermarkInfo[] newArray(int size) {
            return new GroupWatermarkInfo[size];
        }
    };
}
