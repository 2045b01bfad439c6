package com.calvelin.xcamera.upload;

import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;

/**
 * A video ready to upload: the file and the user comment read from it.
 */
public class UploadVideoWrapper {
    public final ExifInfoUserComment comment;
    public final String filePath;

    public UploadVideoWrapper(ExifInfoUserComment comment, String filePath) {
        this.comment = comment;
        this.filePath = filePath;
    }
}
