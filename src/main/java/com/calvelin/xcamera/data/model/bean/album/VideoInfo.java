package com.calvelin.xcamera.data.model.bean.album;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * A video's length in milliseconds, its size in bytes and, as the team album reports them, its
 * frame's width and height; stored with an upload as JSON.
 */
public class VideoInfo {
    public long duration;
    public long fileSize;
    public int width;
    public int height;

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
