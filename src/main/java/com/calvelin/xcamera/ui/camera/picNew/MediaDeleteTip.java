package com.calvelin.xcamera.ui.camera.picNew;

import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.xcamera.R;

/**
 * The title and message of the confirm dialog shown before a photo or a video is deleted;
 * mediaType 1 is a video, anything else a photo.
 */
public final class MediaDeleteTip {

    private MediaDeleteTip() {
    }

    public static String getTitle(int mediaType) {
        return UiUtils.getString(mediaType == 1 ? R.string.delete_video_title : R.string.delete_photo_title);
    }

    public static String getMessage(int mediaType) {
        return UiUtils.getString(mediaType == 1 ? R.string.delete_video_message : R.string.delete_photo_message);
    }
}
