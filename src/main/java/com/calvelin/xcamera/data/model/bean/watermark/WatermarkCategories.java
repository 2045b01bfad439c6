/*
 * Models one watermark category that Gson fills from JSON and that can travel through an Android
 * Parcel. The parcel carries the id, the name and the items in that order.
 */
package com.calvelin.xcamera.data.model.bean.watermark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 水印模板项
 */
public class WatermarkCategories implements Parcelable {
    @SerializedName("categoryID")
    public String categoryID;
    @SerializedName("categoryName")
    public String categroyName;
    @SerializedName("watermarkItems")
    public List<WatermarkItem> watermarkItems;

    public WatermarkCategories() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.categoryID);
        parcel.writeString(this.categroyName);
        // Each item goes through WatermarkItem's own writeToParcel, which keeps only its name,
        // cover URL, content string and parsed watermark, so isChecked, groupName and the search
        // fields come back at their defaults.
        parcel.writeTypedList(this.watermarkItems);
    }

    protected WatermarkCategories(Parcel in) {
        this.categoryID = in.readString();
        this.categroyName = in.readString();
        this.watermarkItems = in.createTypedArrayList(WatermarkItem.CREATOR);
    }

    public static final Parcelable.Creator<WatermarkCategories> CREATOR = new Parcelable.Creator<WatermarkCategories>() {
        @Override
        public WatermarkCategories createFromParcel(Parcel source) {
            return new WatermarkCategories(source);
        }

        @Override
        public WatermarkCategories[] newArray(int size) {
            return new WatermarkCategories[size];
        }
    };
}
