package com.calvelin.xcamera.data.model.bean.watermark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;

import java.util.Objects;

/**
 * 水印模板单个
 */
public class WatermarkItem implements Parcelable {
    /**
     * Boxed Boolean, so it can be null; equals and hashCode go through Objects and handle that.
     * Gson also matches it under the key "isChecked".
     */
    public Boolean isChecked = false;
    @SerializedName("name")
    public String name;
    @SerializedName("coverImageURL")
    public String coverImageURL;
    @SerializedName("watermarkContent")
    public String watermarkContent;
    /**
     * Neither this nor groupName is written to the Parcel, so both are null on the receiving side.
     */
    public String previewImageURL;
    public WatermarkContent watermark;
    /**
     * 群水印返回组名
     */
    @SerializedName("groupName")
    public String groupName;

    /**
     * Search results: where the watermark comes from (0 own, 1 a colleague's, 2 own team's, 3 and
     * 4 a brand's), whether it matches the whole keyword (1), its id, its brand logo and its
     * VIP type (0 for everyone). None of them is parcelled.
     */
    @SerializedName("fromType")
    public int fromType;
    @SerializedName("isAllMatch")
    public int isAllMatch;
    @SerializedName("watermarkID")
    public String watermarkId;
    @SerializedName("logo")
    public Logo logo;
    @SerializedName("vipType")
    public int vipType;
    /**
     * Set on the client: the search list's row type, whether the row is marked hot, and a fresh id
     * for a brand watermark that the keyword filled in, which sets it apart from other copies.
     */
    public int viewType;
    public boolean isHot;
    public String autoFillWMUniqueness;

    /**
     * The base id of the parsed watermark, or null before watermark is set.
     */
    public String getWatermarkBaseId() {
        return watermark == null ? null : watermark.getBase_id();
    }

    /**
     * A brand's logo with its size in pixels.
     */
    public static class Logo {
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }

    public WatermarkItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.coverImageURL);
        parcel.writeString(this.watermarkContent);
        // WatermarkContent has to be Parcelable for this call. It is read back with its own class
        // loader.
        parcel.writeParcelable(this.watermark, flags);
    }

    /**
     * isChecked is not parcelled, so after a round trip it is always back to its initial false.
     */
    public WatermarkItem(Parcel in) {
        this.name = in.readString();
        this.coverImageURL = in.readString();
        this.watermarkContent = in.readString();
        this.watermark = (WatermarkContent) in.readParcelable(WatermarkContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<WatermarkItem> CREATOR = new Parcelable.Creator<WatermarkItem>() {
        @Override
        public WatermarkItem createFromParcel(Parcel source) {
            return new WatermarkItem(source);
        }

        @Override
        public WatermarkItem[] newArray(int size) {
            return new WatermarkItem[size];
        }
    };

    /**
     * groupName and previewImageURL are left out, so items that differ only in these compare
     * equal. isChecked is included, so toggling it changes equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WatermarkItem that = (WatermarkItem) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(coverImageURL, that.coverImageURL) &&
                Objects.equals(watermarkContent, that.watermarkContent) &&
                Objects.equals(watermark, that.watermark) &&
                Objects.equals(isChecked, that.isChecked);
    }

    /**
     * isChecked is part of the hash. Toggling it while the item sits in a HashSet or HashMap key
     * makes it unfindable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, coverImageURL, watermarkContent, watermark, isChecked);
    }

    @Override
    public String toString() {
        return "WatermarkItem{" +
                "isChecked=" + isChecked +
                ", name='" + name + '\'' +
                ", coverImageURL='" + coverImageURL + '\'' +
                ", watermarkContent='" + watermarkContent + '\'' +
                ", watermark=" + watermark +
                ", groupName='" + groupName + '\'' +
                '}';
    }
}
