package com.calvelin.xcamera.data.model.bean;

/**
 * A photo or video file of the device's media store, as the album screens list it. mediaType is 0
 * for an image and 1 for a video; path and mPath name the same file path.
 */
public class AlbumFile {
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
