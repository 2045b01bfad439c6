/*
 * Describes one image filter that can be passed between Android components as a Parcelable. The
 * four-argument constructor gives it DEFAULT_FILTER_INTENSITY as its intensity. Equality and
 * hashing depend on id alone, so collections treat filters with the same id as one entry, whatever
 * their other fields hold.
 */
package com.calvelin.xcamera.data.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class FilterInfo implements Parcelable {
    public String id;
    public String name;
    public String path;
    public int imgRcsId;
    public boolean isSelected;
    public float filer_intensity;
    /**
     * The intensity given to filters built with the four-argument constructor.
     */
    public static final float DEFAULT_FILTER_INTENSITY = 0.6f;


    public FilterInfo(String id, String name, String path, int imgRcsId) {
        this(id, name, path, imgRcsId, DEFAULT_FILTER_INTENSITY);
    }

    /**
     * isSelected is not a parameter here, so it starts false.
     */
    public FilterInfo(String id, String name, String path, int imgRcsId, float filer_intensity) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.imgRcsId = imgRcsId;
        this.filer_intensity = filer_intensity;
    }

    /**
     * Only id counts: two filters with id "a" and intensities 0.6 and 1.0 are equal, and two null
     * ids are also equal. The getClass check makes a subclass instance never equal to a
     * FilterInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FilterInfo that = (FilterInfo) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's reads: three strings, the int,
     * isSelected as byte 1 or 0, then the float.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeInt(this.imgRcsId);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.filer_intensity);
    }

    protected FilterInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.path = in.readString();
        this.imgRcsId = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.filer_intensity = in.readFloat();
    }

    public static final Creator<FilterInfo> CREATOR = new Creator<FilterInfo>() {
        @Override
        public FilterInfo createFromParcel(Parcel source) {
            return new FilterInfo(source);
        }

        @Override
        public FilterInfo[] newArray(int size) {
            return new FilterInfo[size];
        }
    };
}
