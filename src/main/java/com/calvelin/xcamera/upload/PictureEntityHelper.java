package com.calvelin.xcamera.upload;

import android.text.TextUtils;

import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.StoreLocator;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.oss.OssUploadManager;
import com.calvelin.xcamera.room.dao.PictureUploadDao;
import com.calvelin.xcamera.room.dao.WorkGroupPictureDao;
import com.calvelin.xcamera.room.entity.PictureUpEntity;
import com.calvelin.xcamera.room.entity.SimpleKeyValueEntity;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xhey.com.common.utils.CommonUtils;

/**
 * The upload records of the work-group sync (picture_up_table): a new record for each shot to
 * upload, the records found again by file name or source path with their upload state set
 * (uploadSucceed: 0 waiting, 1 done, 2 uploading, 3 failed), and which groups each upload goes to.
 */
public class PictureEntityHelper {
    private static final PictureEntityHelper INSTANCE = new PictureEntityHelper();

    public static PictureEntityHelper get() {
        return INSTANCE;
    }

    private static PictureUploadDao dao() {
        return StoreLocator.getService(PictureUploadDao.class);
    }

    /** Stores a new record for the file and binds it to the group; returns it, or null if it failed. */
    public PictureUpEntity insert(String filePath, String fileName, String time, String location, String latitude,
                                  String longitude, String screenType, boolean uploadSucceed, int locationType,
                                  int isHDEnable, String userComment, String sourceFilePath, int mediaType,
                                  String groupId, String photoNumber) {
        PictureUpEntity entity = new PictureUpEntity();
        entity.filePath = filePath;
        entity.fileName = fileName;
        entity.time = time;
        entity.location = location;
        entity.latitude = latitude;
        entity.longitude = longitude;
        entity.screenType = screenType;
        entity.setUploadSucceed(uploadSucceed);
        entity.locationType = locationType;
        entity.isHDEnable = isHDEnable;
        entity.userComment = userComment;
        entity.sourceFilePath = sourceFilePath;
        entity.mediaType = mediaType;
        entity.photoNumber = photoNumber;
        try {
            dao().insert(entity);
        } catch (Exception e) {
            return null;
        }
        if (!TextUtils.isEmpty(groupId)) {
            bindGroups(fileName, Collections.singletonList(groupId));
        }
        PictureUpEntity stored = dao().getByFileName(fileName);
        return stored != null ? stored : entity;
    }

    /** Stores the groups the file is uploaded to (work_group_picture_table, where the sync reads them); a later call replaces them. */
    public void bindGroups(String fileName, List<String> groupIds) {
        if (fileName == null) return;
        WorkGroupPictureDao groups = StoreLocator.getService(WorkGroupPictureDao.class);
        for (SimpleKeyValueEntity row : groups.getByFileName(fileName)) groups.delete(row);
        for (String groupId : groupIds == null ? new ArrayList<String>() : groupIds) {
            SimpleKeyValueEntity row = new SimpleKeyValueEntity();
            row.key = fileName;
            row.value = groupId;
            groups.insert(row);
        }
    }

    /**
     * The record with this file name, its file path set to path when one is given and its upload
     * state to state; null if there is none.
     */
    public static PictureUpEntity findEntity(String fileName, String path, int state) {
        PictureUpEntity entity = dao().getByFileName(fileName);
        return entity == null ? null : update(entity, path, state);
    }

    /**
     * The record of this file, looked up by file name and then by source path, with its media
     * type, original-quality flag and upload state set. A file that has none (one picked from the
     * gallery for a batch upload) gets a new one from what it holds: its capture time and the
     * app's comment, under a new object name. Null if it can't be stored.
     */
    public static PictureUpEntity findEntity(String path, String filePath, int mediaType, int isHDEnable, int state) {
        PictureUpEntity entity = dao().getByFileName(path);
        if (entity == null) entity = dao().getBySourceFilePath(path);
        if (entity == null) {
            entity = get().insert("", OssUploadManager.generateObjectKeyFromPath(path),
                    CommonUtils.DateUtils2.formatDateTime(ExifUtils.getCaptureTime(path)), "", "", "", "", false, 4, isHDEnable,
                    GsonHolder.getGson().toJson(WaterMarkUtil.readExifUserComment(path)), path, mediaType, null, "");
        }
        if (entity == null) return null;
        entity.mediaType = mediaType;
        entity.isHDEnable = isHDEnable;
        return update(entity, filePath, state);
    }

    private static PictureUpEntity update(PictureUpEntity entity, String path, int state) {
        if (!TextUtils.isEmpty(path)) entity.filePath = path;
        entity.setUploadSucceedFlag(state);
        dao().update(entity);
        return entity;
    }
}
