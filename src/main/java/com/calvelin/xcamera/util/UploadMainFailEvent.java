package com.calvelin.xcamera.util;

import com.calvelin.xcamera.room.entity.PictureUpEntity;

/**
 * Posted on the event bus as a photo or video upload to the team moves on: its status, and the
 * upload it is about (null when the event is about the uploads as a whole).
 */
public class UploadMainFailEvent {

    public enum UploadStatus {
        UPLOAD_LOADING,
        UPLOAD_SUC,
        UPLOAD_FAILED,
        UPLOAD_FORBIDDEN,
        PROCESS_FAILED
    }

    private final UploadStatus status;
    private final PictureUpEntity entity;

    public UploadMainFailEvent(UploadStatus status) {
        this(status, null);
    }

    public UploadMainFailEvent(UploadStatus status, PictureUpEntity entity) {
        this.status = status;
        this.entity = entity;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public PictureUpEntity getEntity() {
        return entity;
    }
}
