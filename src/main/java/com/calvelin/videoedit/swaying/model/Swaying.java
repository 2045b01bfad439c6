/*
 * Holds a frame count, three strings, an X/Y direction pair and a width and height in mutable
 * fields, and moves them across process or component boundaries as an Android Parcelable.
 * writeToParcel writes all eight fields in one fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.calvelin.videoedit.swaying.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Swaying implements Parcelable {
    private int mFrameCount;
    private String mVideoFilePath;
    private String mPicturesDir;
    private String mBackgroundMusicPath;
    private float mDirectionX;
    private float mDirectionY;
    private int mWidth;
    private int mHeight;

    public Swaying() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other shifts every later value into the wrong
     * field.
     */
    protected Swaying(Parcel in) {
        mFrameCount = in.readInt();
        mVideoFilePath = in.readString();
        mPicturesDir = in.readString();
        mBackgroundMusicPath = in.readString();
        mDirectionX = in.readFloat();
        mDirectionY = in.readFloat();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    /**
     * The platform looks up this static field to rebuild instances. newArray only allocates the
     * array, so every slot starts out null.
     */
    public static final Creator<Swaying> CREATOR = new Creator<Swaying>() {
        @Override
        public Swaying createFromParcel(Parcel in) {
            return new Swaying(in);
        }

        @Override
        public Swaying[] newArray(int size) {
            return new Swaying[size];
        }
    };

    public int getFrameCount() {
        return mFrameCount;
    }

    public void setFrameCount(int frameCount) {
        mFrameCount = frameCount;
    }

    public String getVideoFilePath() {
        return mVideoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        mVideoFilePath = videoFilePath;
    }

    public String getPicturesDir() {
        return mPicturesDir;
    }

    public void setPicturesDir(String picturesDir) {
        mPicturesDir = picturesDir;
    }

    public String getBackgroundMusicPath() {
        return mBackgroundMusicPath;
    }

    public void setBackgroundMusicPath(String backgroundMusicPath) {
        mBackgroundMusicPath = backgroundMusicPath;
    }

    public float getDirectionX() {
        return mDirectionX;
    }

    public void setDirectionX(float directionX) {
        mDirectionX = directionX;
    }

    public float getDirectionY() {
        return mDirectionY;
    }

    public void setDirectionY(float directionY) {
        mDirectionY = directionY;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence in step with the Parcel constructor: int, three strings, two floats,
        // two ints.
        dest.writeInt(mFrameCount);
        // writeString accepts null and readString returns null for it, so unset strings survive
        // the round trip as null.
        dest.writeString(mVideoFilePath);
        dest.writeString(mPicturesDir);
        dest.writeString(mBackgroundMusicPath);
        dest.writeFloat(mDirectionX);
        dest.writeFloat(mDirectionY);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no special objects, such as file descriptors, are flattened
        // into the parcel.
        return 0;
    }
}
