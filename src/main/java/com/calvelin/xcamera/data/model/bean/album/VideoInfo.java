package com.calvelin.xcamera.data.model.bean.album;

import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A video's length in milliseconds, its size in bytes and, as the team album reports them, its
 * frame's width and height; stored with an upload as JSON.
 */
public class VideoInfo implements Parcelable {
    public long duration;
    public long fileSize;
    public int width;
    public int height;

    public VideoInfo() {
    }

    /** A recorded video as the camera reports it: length, frame width and height, file size. */
    public VideoInfo(long duration, int width, int height, long fileSize) {
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.fileSize = fileSize;
    }

    protected VideoInfo(Parcel in) {
        duration = in.readLong();
        fileSize = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeLong(fileSize);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the length from the file's metadata; a file whose metadata can't be read gets 0.
     */
    public static VideoInfo getVideoInfo(String path) {
        VideoInfo info = new VideoInfo();
        info.fileSize = new File(path).length();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                info.duration = Long.parseLong(duration);
            }
        } catch (RuntimeException e) {
            info.duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }
}
