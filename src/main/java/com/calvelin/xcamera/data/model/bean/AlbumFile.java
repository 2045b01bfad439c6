package com.calvelin.xcamera.data.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video file of the device's media store, as the album screens list it. mediaType is 0
 * for an image and 1 for a video; path and mPath name the same file path.
 */
public class AlbumFile implements Parcelable, Comparable<AlbumFile> {
    public String mPath;
    public int mediaType;
    public String bucketName;
    public String mimeType;
    public long addDate;
    public float latitude;
    public float longitude;
    public long size;
    public long duration;
    public int width;
    public int height;
    public int orientation;
    public String coverUrl;
    public boolean isScale;

    public AlbumFile() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected AlbumFile(Parcel in) {
        mPath = in.readString();
        mediaType = in.readInt();
        bucketName = in.readString();
        mimeType = in.readString();
        addDate = in.readLong();
        latitude = in.readFloat();
        longitude = in.readFloat();
        size = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        orientation = in.readInt();
        coverUrl = in.readString();
        isScale = in.readByte() != 0;
    }

    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeInt(mediaType);
        dest.writeString(bucketName);
        dest.writeString(mimeType);
        dest.writeLong(addDate);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
        dest.writeString(coverUrl);
        dest.writeByte((byte) (isScale ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Newest first: a later add date sorts before an earlier one.
     */
    @Override
    public int compareTo(AlbumFile other) {
        return Long.compare(other.addDate, addDate);
    }

    public String getmPath() {
        return mPath;
    }

    public String getPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
