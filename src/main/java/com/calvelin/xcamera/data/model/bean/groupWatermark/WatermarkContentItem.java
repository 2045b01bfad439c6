package com.calvelin.xcamera.data.model.bean.groupWatermark;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group watermark as the group watermark list shows it: its content, and whether it is the "add"
 * item, selected, or in edit mode.
 */
public class WatermarkContentItem implements Parcelable {
    public boolean idAdd;
    public boolean select;
    public boolean edit;
    public WatermarkContent watermarkContent;

    public WatermarkContentItem() {
    }

    protected WatermarkContentItem(Parcel in) {
        idAdd = in.readByte() != 0;
        select = in.readByte() != 0;
        edit = in.readByte() != 0;
        watermarkContent = in.readParcelable(WatermarkContent.class.getClassLoader());
    }

    /**
     * Screens hand an item to each other in an intent.
     */
    public static final Creator<WatermarkContentItem> CREATOR = new Creator<WatermarkContentItem>() {
        @Override
        public WatermarkContentItem createFromParcel(Parcel in) {
            return new WatermarkContentItem(in);
        }

        @Override
        public WatermarkContentItem[] newArray(int size) {
            return new WatermarkContentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (idAdd ? 1 : 0));
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeByte((byte) (edit ? 1 : 0));
        dest.writeParcelable(watermarkContent, flags);
    }

    public boolean isIdAdd() {
        return idAdd;
    }

    public void setIdAdd(boolean idAdd) {
        this.idAdd = idAdd;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public WatermarkContent getWatermarkContent() {
        return watermarkContent;
    }

    public void setWatermarkContent(WatermarkContent watermarkContent) {
        this.watermarkContent = watermarkContent;
    }
}
