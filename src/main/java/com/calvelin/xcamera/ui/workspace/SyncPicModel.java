/*
 * Syncs captured photos and videos to work groups: each item becomes a persisted PictureUpEntity,
 * is compressed into a cache file, pushed to object storage through an OssUploader, and then
 * registered with the work-group server. When the object-storage push fails for a photo, it falls
 * back to a direct server file upload. One shared instance keeps a ConcurrentHashMap from entity
 * to SyncPicStatus that each step reads before acting and writes when it moves on; this guards
 * against duplicate work and answers the "uploading" and "failed" queries. Outcomes reach the UI
 * as UploadMainFailEvent posts on EventBus. The batch listeners call uploadPictureBatch again
 * after every result until the map is empty or the shared error counter has reached three.
 */
package com.calvelin.xcamera.ui.workspace;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.StoreLocator;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.log.CollectionUtils;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.bootstrap.BuglyInitializer;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.camera.picture.JpegExtension;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.album.VideoInfo;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.oss.OssUploadManager;
import com.calvelin.xcamera.oss.OssUploader;
import com.calvelin.xcamera.room.dao.PictureUploadDao;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.dao.WorkGroupPictureDao;
import com.calvelin.xcamera.room.entity.PictureUpEntity;
import com.calvelin.xcamera.room.entity.SimpleKeyValueEntity;
import com.calvelin.xcamera.room.entity.TemplateInfoEntity;
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor;
import com.calvelin.xcamera.upload.UploadVideoWrapper;
import com.calvelin.xcamera.upload.PictureEntityHelper;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.UploadMainFailEvent;
import com.calvelin.xcamera.util.compressimg.Biscuit;
import com.calvelin.xcamera.util.compressimg.CompressException;
import com.calvelin.xcamera.util.compressimg.CompressListener;
import com.calvelin.xcamerasdk.registry.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;
import xhey.com.network.retrofit2.AESUtil;

/**
 * Process-wide upload coordinator reached through getInstance; every caller shares the same status
 * map, error counter and timing fields, so a change here affects all upload entry points at once.
 */
public class SyncPicModel extends BaseViewModel2 {
    /**
     * Read only by restorePictureUploads, and cleared inside its loop after the first entity, so
     * the flag reset there can apply to at most the first entity of the first non-empty restore.
     */
    private boolean firstInit = true;
    /**
     * Central record of every entity known to this session and its current step. Entries are
     * removed only on server success (status 0 or -68), when uploadPicToOss finds no processed
     * file, or when uploadSinglePicture gets a non-null status. The batch listeners treat an empty
     * map as "all done", and keySet snapshots of it feed each retry round.
     */
    private final ConcurrentHashMap<PictureUpEntity, SyncPicStatus> uploadStatusMap = new ConcurrentHashMap<>();
    /**
     * Static and shared by every listener created in this class, so failures from different
     * batches add to the same count. A null WorkStatus increments it, a passing status resets it
     * to 0, and uploadPictures resets it at entry.
     */
    private static int uploadErrorTimes = 0;
    /**
     * Written by updatePendingCount, which getUploadGroupIds calls on every use, so the value
     * reflects the most recent group computation rather than any particular upload.
     */
    public int pendingCount;
    /**
     * Reported as "place" in sync analytics; the server callbacks may overwrite it with
     * "confirmVideo" or "batchUpload" when the shoot-confirm preference is on, and the new value
     * then persists for later reports.
     */
    private String syncPlace;
    /**
     * Reset at the start of each uploadPictureBatch call and shared across all concurrent uploads;
     * the success reports compute "syncTimeServer" as now minus this value.
     */
    long serverSyncStartTime;
    /**
     * Set when an object-storage push completes, so "syncTimeAliyun" in the success reports
     * measures from that completion to the server reply; it is shared by all uploads in flight.
     */
    long aliyunSyncStartTime;

    /**
     * Initialization-on-demand holder: the JVM creates the instance the first time getInstance
     * touches this class, which makes creation lazy and thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final SyncPicModel instance = new SyncPicModel();
    }

    public static SyncPicModel getInstance() {
        return InstanceHolder.instance;
    }

    public void setSyncPlace(String syncPlace) {
        this.syncPlace = syncPlace;
    }

    /**
     * Step an entity is at in the upload pipeline. The numeric value is exposed through getValue,
     * while this class itself compares the constants directly. PROCESS means compression is
     * running, PRE means queued, OSS and SERVER mean a request is in flight, and FAILED means the
     * last attempt ended badly.
     */
    private enum SyncPicStatus {
        UPLOAD_PIC_PROCESS(-2),
        UPLOAD_PIC_PRE(0),
        UPLOAD_PIC_OSS(1),
        UPLOAD_PIC_SERVER(2),
        UPLOAD_PIC_CONTACT_GROUP(3),
        UPLOAD_PIC_FAILED(-1);

        private final int value;

        SyncPicStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Rebuilds the status map from every persisted upload row so a retry can pick them up. Rows
     * already in the map keep their current status, and new ones enter as UPLOAD_PIC_PRE. Any
     * exception, including one from the DAO, is logged and swallowed; entries added before the
     * failure stay in the map.
     */
    public void restorePictureUploads() {
        try {
            PictureUploadDao pictureUploadDao = StoreLocator.getService(PictureUploadDao.class);

            List<PictureUpEntity> pictureUpEntities = pictureUploadDao.getAll();
            DebugLog.logWithCaller("new_up", "initPictureUploadError size " + pictureUpEntities.size());

            for (PictureUpEntity pictureUpEntity : pictureUpEntities) {
                // A row with no processed file path but a flag of 2 is set back to 0 here, which
                // makes uploadPictureBatch send it through preprocessing again instead of straight
                // to object storage.
                if (firstInit && TextUtils.isEmpty(pictureUpEntity.filePath) && pictureUpEntity.uploadSucceed == 2) {
                    pictureUpEntity.setUploadSucceedFlag(0);
                }
                firstInit = false;

                // Skipping existing keys keeps in-flight statuses such as OSS or SERVER from being
                // reset to PRE when restore runs again during an upload.
                if (!uploadStatusMap.containsKey(pictureUpEntity)) {
                    uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_PRE);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logInfo("initPictureUploadError", e.getMessage());
            Logger.INSTANCE.logWarn("upload");
        }
    }

    /**
     * Returns true as soon as any entry is PRE, PROCESS, OSS or SERVER; FAILED and CONTACT_GROUP
     * entries do not count, and an empty map gives false.
     */
    public boolean isPictureUploading() {
        boolean isUpLoading = false;
        for (SyncPicStatus syncPictureStatus : uploadStatusMap.values()) {
            if (syncPictureStatus == SyncPicStatus.UPLOAD_PIC_OSS
                    || syncPictureStatus == SyncPicStatus.UPLOAD_PIC_SERVER
                    || syncPictureStatus == SyncPicStatus.UPLOAD_PIC_PRE
                    || syncPictureStatus == SyncPicStatus.UPLOAD_PIC_PROCESS) {
                isUpLoading = true;
                break;
            }
        }
        Logger.INSTANCE.logInfo("isPictureUpLoading", "isUpLoading " + isUpLoading);
        return isUpLoading;
    }

    /**
     * True only when the map is non-empty and no entry is PRE, OSS or SERVER. PROCESS is not in
     * this check, so {A: FAILED, B: PROCESS} returns true while isPictureUploading also returns
     * true for the same map.
     */
    public boolean isPictureUploadFailed() {
        boolean isFailed = false;
        if (!uploadStatusMap.isEmpty()) {
            isFailed = true;
            for (SyncPicStatus syncPictureStatus : uploadStatusMap.values()) {
                if (syncPictureStatus == SyncPicStatus.UPLOAD_PIC_OSS
                        || syncPictureStatus == SyncPicStatus.UPLOAD_PIC_SERVER
                        || syncPictureStatus == SyncPicStatus.UPLOAD_PIC_PRE) {
                    isFailed = false;
                    break;
                }
            }
        }
        Logger.INSTANCE.logInfo("isPictureUpLoadFailed", "isFailed " + isFailed);
        return isFailed;
    }

    /**
     * Hands out the live map rather than a copy, so callers see later status changes and any
     * change they make affects the upload logic directly.
     */
    public ConcurrentHashMap<PictureUpEntity, SyncPicStatus> getUploadStatusMap() {
        return uploadStatusMap;
    }

    /**
     * Counts map entries by media type, with mediaType 1 counted as video and every other value as
     * picture, then appends each non-zero count with its label. When both counts are zero nothing
     * is appended.
     */
    public String getUploadStatusSummary() {
        StringBuilder retBuilder = new StringBuilder();
        int pictureCount = 0;
        int videoCount = 0;
        for (Map.Entry<PictureUpEntity, SyncPicStatus> entry : uploadStatusMap.entrySet()) {
            if (entry.getKey().mediaType == 1) {
                videoCount++;
            } else {
                pictureCount++;
            }
        }
        if (pictureCount != 0) {
            retBuilder.append(pictureCount).append("");
        }
        if (pictureCount != 0 && videoCount != 0) {
            retBuilder.append("");
        }
        if (videoCount != 0) {
            retBuilder.append(videoCount).append("");
        }
        Logger.INSTANCE.logInfo("getCurrentStatus", "retBuilder " + retBuilder.toString());
        return retBuilder.toString();
    }

    /**
     * Retries everything currently in the map. It resets the shared error counter, posts LOADING,
     * and starts a batch from a keySet snapshot. The listener runs after each server outcome and
     * starts the next batch, so the work continues round by round until the map is empty or
     * failures stop it. It does nothing when the map is empty.
     */
    public void uploadPictures(FragmentActivity context) {
        Logger.INSTANCE.logInfo("asyncPicture", "asyncPicture entry");
        uploadErrorTimes = 0;
        if (uploadStatusMap.size() != 0) {
            WorkGroupViewModel.WorkStatusListener listener = new WorkGroupViewModel.WorkStatusListener() {
                @Override
                public void onWorkStatus(WorkStatus workStatus) {
                        // A null status means that attempt failed. The first three nulls only
                        // raise the counter (0→1→2→3) and the loop continues; the fourth, with the
                        // counter at 3, posts UPLOAD_FAILED and returns without scheduling another
                        // batch.
                        if(workStatus == null){
                            DebugLog.logWithCaller( "onPicUploadResponse", "WorkStatus is null");
                            if (uploadErrorTimes >= 3) {
                                DebugLog.logWithCaller( "onPicUploadResponse", "UPLOAD_FAILED");
                                EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_FAILED));
                                return;
                            } else {
                                uploadErrorTimes++;
                            }
                        } else {
                            DebugLog.logWithCaller("onPicUploadResponse", "WorkStatus " + workStatus.toString());
                            // With the counter at 3 or more and a non-zero status, FAILED (plus
                            // FORBIDDEN for -68) is posted but there is no return, so the code
                            // below still schedules the next batch. Any other non-null status,
                            // including -68 below the limit, resets the counter and posts LOADING.
                            if (uploadErrorTimes >= 3 && workStatus.getStatus() != 0) {
                                DebugLog.logWithCaller("onPicUploadResponse", "UPLOAD_FAILED status " + workStatus.getStatus());
                                EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_FAILED));
                                if (workStatus.getStatus() == -68) {
                                    EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_FORBIDDEN));
                                }
                            } else {
                                uploadErrorTimes = 0;
                                EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_LOADING));
                                DebugLog.logWithCaller( "onPicUploadResponse", "UPLOAD_LOADING");
                            }
                        }

                        // Server success removes the entity before this listener runs, so an empty
                        // map here means every queued item finished.
                        if (uploadStatusMap.size() == 0) {
                            DebugLog.logWithCaller("onPicUploadResponse", "UPLOAD_SUC");
                            EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_SUC));
                        } else {
                            DebugLog.logWithCaller("onPicUploadResponse", "");
                            // Passing this listener keeps the same retry loop and counter
                            // semantics for the next round; each round takes a fresh snapshot, so
                            // entities added meanwhile are included.
                            uploadPictureBatch(context, uploadStatusMap.keySet().toArray(new PictureUpEntity[0]), this);
                        }

                }
            };
            DebugLog.logWithCaller( "new_up", "asyncPicture ");
            EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_LOADING));
            uploadPictureBatch(context, uploadStatusMap.keySet().toArray(new PictureUpEntity[0]), listener);
        }
    }

    /**
     * Retries one entity and reports per-entity events. In the shown paths a non-null WorkStatus
     * arrives only after server success with status 0 or -68, and both remove the entry and post
     * UPLOAD_SUC. Status -68 additionally posts FORBIDDEN. A null posts FAILED for this entity and
     * does not retry.
     */
    public void uploadSinglePicture(FragmentActivity context, PictureUpEntity pictureUpEntity) {
        WorkGroupViewModel.WorkStatusListener listener = new WorkGroupViewModel.WorkStatusListener() {
            @Override
            public void onWorkStatus(WorkStatus workStatus) {

                    if (workStatus == null) {
                        EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_FAILED, pictureUpEntity));
                    } else {
                        uploadStatusMap.remove(pictureUpEntity);
                        EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_SUC, pictureUpEntity));
                        if (workStatus.status == -68) {
                            EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_FORBIDDEN, pictureUpEntity));
                        }
                    }

            }
        };
        EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_LOADING, pictureUpEntity));
        uploadPictureBatch(context, new PictureUpEntity[]{pictureUpEntity}, listener);
    }

    /**
     * Core dispatcher for one round. It takes at most five entities and records the server start
     * time. On an io thread, each entity is routed one of three ways: entities reporting
     * isUploadSucceed go straight to server registration, entities needing preprocessing are
     * compressed first, and the rest go to object storage. Group ids come from WorkGroupPictureDao
     * by file name. A null context, or an empty group list once the later steps see it, ends that
     * entity's attempt early.
     */
    private void uploadPictureBatch(final FragmentActivity context, PictureUpEntity[] pictureUpEntities, WorkGroupViewModel.WorkStatusListener listener) {
        Logger.INSTANCE.logInfo("", "doUploadPic entry");
        if (pictureUpEntities == null) {
            return;
        }

        // Example: with 12 queued entities, only the first five in the array are handled now. The
        // others wait for a later round started by the listener, and the order depends on the
        // keySet snapshot the caller passed.
        if (pictureUpEntities.length > 5) {
            PictureUpEntity[] newPictureUpEntities = new PictureUpEntity[5];
            System.arraycopy(pictureUpEntities, 0, newPictureUpEntities, 0, 5);
            pictureUpEntities = newPictureUpEntities;
        }

        serverSyncStartTime = System.currentTimeMillis();
        Observable.fromArray(pictureUpEntities).subscribeOn(Schedulers.io()).subscribe(pictureUpEntity -> {
            // Already-uploaded entities skip compression and object storage and only need the
            // server registration with their bound group ids.
            if (pictureUpEntity.isUploadSucceed()) {
                DebugLog.logWithCaller("", "subscribe already upload");

                List<String> ids = new ArrayList<>();
                try {
                    // Blank group values are dropped. If the lookup throws, the list stays empty,
                    // and uploadToWorkGroupServer then marks the entity SERVER and returns without
                    // a request.
                    List<SimpleKeyValueEntity> groupIdList = StoreLocator.getService(WorkGroupPictureDao.class).getByFileName(pictureUpEntity.fileName);
                    for (SimpleKeyValueEntity entity : groupIdList) {
                        if (!TextUtils.isEmpty(entity.getValue())) {
                            ids.add(entity.getValue());
                        }
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logInfo("", e.getMessage());
                    Logger.INSTANCE.flush();
                }

                if (context != null) {
                    uploadToWorkGroupServer(context, pictureUpEntity, ids, listener);
                }
            } else {
                DebugLog.logWithCaller( "", "subscribe unUpload");

                final List<String> groupIds = new ArrayList<>();
                try {
                    List<SimpleKeyValueEntity> groupIdList = StoreLocator.getService(WorkGroupPictureDao.class).getByFileName(pictureUpEntity.fileName);
                    for (SimpleKeyValueEntity entity : groupIdList) {
                        if (!TextUtils.isEmpty(entity.getValue())) {
                            groupIds.add(entity.getValue());
                        }
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logInfo("", e.getMessage());
                    Logger.INSTANCE.flush();
                }

                if (context != null) {
                    // Preprocessing is needed only when there is no processed file path and the
                    // flag is not 2; otherwise the else branch below sends the existing file to
                    // object storage.
                    if (TextUtils.isEmpty(pictureUpEntity.getFilePath()) && pictureUpEntity.getUploadSucceedFlag() != 2) {
                        DebugLog.logWithCaller( "new_up", "");
                        Logger.INSTANCE.logInfo("", "file path " + pictureUpEntity.getFilePath() + " getUpload_succeed " + pictureUpEntity.getUploadSucceedFlag());
                        // An entity marked PROCESS is already being compressed, by
                        // batchUploadWorkPic, so this round skips it rather than start a second
                        // compression of the same source.
                        if (uploadStatusMap.containsKey(pictureUpEntity) && uploadStatusMap.get(pictureUpEntity) != null
                                && uploadStatusMap.get(pictureUpEntity) == SyncPicStatus.UPLOAD_PIC_PROCESS) {
                            DebugLog.logWithCaller( "getProcessedFilePath", "source_file_path " + pictureUpEntity.sourceFilePath + " getFile_path " + pictureUpEntity.getFilePath());
                            return;
                        }
                        EventReporter.reportEmptyTriple("preprocess", "before", pictureUpEntity.mediaType);
                        // Video preprocessing: the stored user-comment JSON is parsed (a parse
                        // error leaves it null and is logged). The source is then compressed into
                        // the video cache under the same file name, and the result continues to
                        // object storage.
                        if (pictureUpEntity.mediaType == 1) {
                            RxUtil.applySchedulers(Observable.create(emitter -> {
                                final String source_file_path = pictureUpEntity.sourceFilePath;
                                // With no source path the observable completes immediately,
                                // leaving the entity's map status unchanged for the next round.
                                if (TextUtils.isEmpty(source_file_path)) {
                                    emitter.onComplete();
                                    return;
                                }

                                File sourceFile = new FileProxy(source_file_path);
                                DebugLog.logWithCaller( "video", "source_file_path " + source_file_path);

                                ExifInfoUserComment exInfoUserComment = null;
                                try {
                                    exInfoUserComment = GsonHolder.getGson().fromJson(pictureUpEntity.userComment, ExifInfoUserComment.class);
                                } catch (Exception e) {
                                    Logger.INSTANCE.logFatal("error", "视频文件ExifInfoUserComment不存在 " + e.getMessage());
                                    Logger.INSTANCE.flush();
                                }

                                String videoCachePath = AppFileDirs.getInstance().getVideoCacheDir(TodayApplication.getApplicationModel().getContext());
                                File targetFile = new FileProxy(videoCachePath, sourceFile.getName());
                                long startTime = System.currentTimeMillis();
                                DebugLog.logWithCaller( "video", "target " + targetFile.getPath());

                                if (exInfoUserComment == null) {
                                    Logger.INSTANCE.logInfo("video", "user comment is null");
                                    Logger.INSTANCE.flush();
                                }

                                ExifInfoUserComment finalExInfoUserComment = exInfoUserComment;
                                DebugLog.logWithCaller( "new_up", "");
                                // Marking the in-memory entity with 2 before compressing makes a
                                // later pass through the check above send it to object storage
                                // instead of compressing it again.
                                pictureUpEntity.setUploadSucceedFlag(2);
                                // On success the stored row for the compressed target is looked up
                                // with flag 2; if found, LOADING is posted and the upload
                                // continues to object storage. If the row is not found, only a log
                                // entry is written and the entity keeps its current status.
                                MediaCompressor.compressVideo(source_file_path, targetFile.getAbsolutePath(), finalExInfoUserComment, (Boolean succ) -> {
                                        if (succ) {
                                            DebugLog.logWithCaller( "new_up", "");
                                            EventReporter.reportEmptyTriple("preprocess", "success", pictureUpEntity.mediaType);
                                            final PictureUpEntity storedEntity = PictureEntityHelper.findEntity(pictureUpEntity.fileName, targetFile.getAbsolutePath(), 2);
                                                if (storedEntity != null) {
                                                    EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_LOADING, storedEntity));
                                                    uploadPicToOss(context, pictureUpEntity, groupIds, listener);
                                                } else {
                                                    DebugLog.logWithCaller( "video", "upEntity is null");
                                                    Logger.INSTANCE.flush();
                                                }
                                        } else {
                                            EventReporter.reportEmptyTriple("preprocess", "failure", pictureUpEntity.mediaType);
                                            DebugLog.logWithCaller( "video", "" + source_file_path);
                                            DebugLog.logWithCaller( "new_up", "");

                                            // On failure the row is looked up with flag 3 and
                                            // PROCESS_FAILED is posted. A failure event is logged
                                            // with the capture-state code and message, source
                                            // type, file size, duration, processing time and
                                            // resolution, where the resolution comes from elements
                                            // 1 and 2 of getVideoInfo.
                                            final PictureUpEntity storedEntity = PictureEntityHelper.findEntity(pictureUpEntity.fileName, targetFile.getAbsolutePath(), 3);
                                            EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.PROCESS_FAILED, storedEntity));
                                            final String videoPath = storedEntity.sourceFilePath;
                                            int[] video = VideoUtils.getVideoInfo(videoPath);
                                            ServiceLocator.getInstance(LogService.class).logEvent("photoProcessFail", new JsonHelper.JsonBuilder().put("isManualCancel", false).put("errorCode", CaptureState.sceneCode).put("errorMsg", CaptureState.locationSource).put("sourceType", CaptureState.getCameraSourceLabel(GsonHolder.getGson().fromJson(storedEntity.userComment, ExifInfoUserComment.class))).put("fileSize", FileUtil.getFileSize(videoPath)).put("VideoTime", VideoUtils.getVideoDuration(videoPath)).put("processTime", System.currentTimeMillis() - startTime).put("videoResolution", video[1] + "" + video[2]).getJson());

                                            // CaptureState fields are static; clearing them after
                                            // reporting stops the next failure report from
                                            // carrying this capture's code and message.
                                            CaptureState.sceneCode = 0;
                                            CaptureState.locationSource = "";
                                        }
                                        emitter.onComplete();
                                });
                            })).subscribe(file -> {
                            });
                        } else if (pictureUpEntity.mediaType == 0) { // photo
                            // Photo preprocessing runs only for HD flags 0 and 1, and any other
                            // value leaves the entity untouched. The flag equal to 1 is passed to
                            // compressToSizeLimit as its boolean argument.
                            final int isHDEnable = pictureUpEntity.isHDEnable;
                            DebugLog.logWithCaller("photo", "isHDEnable " + isHDEnable);
                            if (isHDEnable == 0 || isHDEnable == 1) {
                                Observable<String> testObservable = Observable.create(emitter -> {
                                    final String source_file_path = pictureUpEntity.sourceFilePath;
                                    File sourceFile = new FileProxy(source_file_path);
                                    String picCachePath = AppFileDirs.getInstance().getPhotoCacheDir(TodayApplication.getApplicationModel().getContext());
                                    File targetFile;
                                    // JPEG sources keep their file name in the photo cache. Other
                                    // formats get a random UUID name ending in .jpg, since the
                                    // compressed output is written there with that extension.
                                    if (MediaCompressor.isJpegFile(source_file_path)) {
                                        targetFile = new FileProxy(picCachePath, sourceFile.getName());
                                    } else {
                                        String targetFileUuid = UUID.randomUUID().toString() + ".jpg";
                                        targetFile = new FileProxy(picCachePath, targetFileUuid);
                                    }
                                    MediaCompressor.compressToSizeLimit(source_file_path, targetFile, isHDEnable == 1, (Boolean succ) -> {
                                            // Success marks the stored row with flag 2, uploads
                                            // that stored entity to object storage, and emits the
                                            // target path to the subscriber. Failure marks it with
                                            // 3, posts PROCESS_FAILED and completes.
                                            if (succ) {
                                                EventReporter.reportEmptyTriple("preprocess", "success", pictureUpEntity.mediaType);
                                                final PictureUpEntity storedEntity = PictureEntityHelper.findEntity(pictureUpEntity.fileName, targetFile.getAbsolutePath(), 2);
                                                    if (storedEntity != null) {
                                                        EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_LOADING, storedEntity));
                                                        uploadPicToOss(context, storedEntity, groupIds, listener);
                                                    }
                                                emitter.onNext(targetFile.getAbsolutePath());
                                            } else {
                                                EventReporter.reportEmptyTriple("preprocess", "failure", pictureUpEntity.mediaType);
                                                final PictureUpEntity storedEntity = PictureEntityHelper.findEntity(pictureUpEntity.fileName, targetFile.getAbsolutePath(), 3);
                                                EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.PROCESS_FAILED, storedEntity));
                                                emitter.onComplete();
                                            }
                                            emitter.onComplete();
                                    });
                                });

                                // The subscriber only logs the compressed path and passes it to
                                // the SensorsData tracking helper; the upload itself was already
                                // started inside the callback.
                                RxUtil.applySchedulers(testObservable).subscribe(file -> {
                                    DebugLog.logWithCaller( "photo", "target " + file);
                                    SensorsDataAutoTrackHelper.trackTabHost(file);
                                });
                            }
                        }
                    } else {
                        // The entity already has a processed file or flag 2, so it goes directly
                        // to object storage with the looked-up group ids.
                        Logger.INSTANCE.logInfo("getUpload_succeed", " else ");
                        DebugLog.logWithCaller("new_up", "");
                        uploadPicToOss(context, pictureUpEntity, groupIds, listener);
                    }
                }

            }
        });
    }

    /**
     * Registers an uploaded file with the work-group server for the given groups. Capture time
     * defaults to the entity's time and is replaced by the time from the stored EXIF comment when
     * it parses. The entity is marked SERVER before the request, and duplicates already in SERVER
     * are ignored. With no group ids it returns after marking SERVER and never calls the listener.
     * On a reply, success deletes local files and rows; every other outcome marks FAILED and calls
     * the listener with null.
     */
    public void uploadToWorkGroupServer(FragmentActivity context, PictureUpEntity pictureUpEntity, List<String> retrySyncWorkGroupIds,
                                        WorkGroupViewModel.WorkStatusListener workStatusListener) {
        Logger.INSTANCE.logInfo("requestUploadWorkPicByName", "requestUploadWorkPicByName entry");
        final String time = pictureUpEntity.getTime();
        final String lat = pictureUpEntity.getLatitude();
        final String lng = pictureUpEntity.getLongitude();
        final String screenType = pictureUpEntity.getScreenType();
        final String push = pictureUpEntity.getLocation();
        final String fromFile = pictureUpEntity.sourceFilePath;
        final String photoNumber = pictureUpEntity.photoNumber;

        String captureTime = time;

        Logger.INSTANCE.logInfo("requestUploadWorkPicByName", "requestUploadWorkPicByName entity = " + pictureUpEntity);
        try {
            // A malformed comment only prints a stack trace; captureTime then keeps the entity's
            // own time string.
            ExifInfoUserComment exifInfoUserComment = GsonHolder.getGson().fromJson(pictureUpEntity.getUserComment(), ExifInfoUserComment.class);
            if (exifInfoUserComment != null && exifInfoUserComment.getData() != null) {
                captureTime = TimeUtils.getCaptureTimeText(exifInfoUserComment.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalCapture_time = captureTime;
        // Re-entry guard: a second round reaching this entity while its request is pending returns
        // here, so the same file is never registered twice at once.
        if (uploadStatusMap.containsKey(pictureUpEntity) && uploadStatusMap.get(pictureUpEntity) != null
                && uploadStatusMap.get(pictureUpEntity) == SyncPicStatus.UPLOAD_PIC_SERVER) {
            DebugLog.logWithCaller("requestUploadWorkPicByName",
                    "getFile_name " + pictureUpEntity.getFileName() + "正在上传到服务器 true");
            DebugLog.logWithCaller( "new_up", "requestUploadWorkPic 已经在上传服务器");
            Logger.INSTANCE.flush();
            return;
        }
        // The status is set before the group check and the request, so the guard above also covers
        // the window until the reply arrives.
        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_SERVER);
        DebugLog.logWithCaller( "new_up", "requestUploadWorkPic 正在上传服务器");


        String pictureName = pictureUpEntity.getFileName();
        final String file = pictureUpEntity.getFilePath();
        final int locationType = pictureUpEntity.getLocationType();
        final WorkGroupManager workGroupManager = WorkGroupManager.getInstance();
        if (retrySyncWorkGroupIds == null || retrySyncWorkGroupIds.size() == 0) {
            Logger.INSTANCE.logInfo("requestUploadWorkPicByName", "retrySyncWorkGroupIds is null or size = 0");
            Logger.INSTANCE.flush();
            return;
        }
        EventReporter.reportEmptyTriple("server_report", "before", pictureUpEntity.mediaType);
        // The request carries the user id, the target groups, both time strings, location,
        // coordinates, the entity and app screen types, the HD flag, the raw EXIF comment, the
        // media type, the video info and the photo number; replies arrive on the RequestObserver
        // bound to this view model.
        new NetWorkServiceImplKt().requestUploadPicWorkGroup(workGroupManager.getUserId(), retrySyncWorkGroupIds,
                time, finalCapture_time, push, lat, lng, "" + screenType, pictureName,
                TodayApplication.getApplicationModel().getScreenType(), pictureUpEntity.isHDEnable, pictureUpEntity.getUserComment(),
                pictureUpEntity.mediaType, pictureUpEntity.videoInfo, photoNumber).subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<WorkStatus> result) {
                    super.onSuccess(result);
                    DebugLog.logWithCaller("requestUploadPicWorkGroup", "WorkStatus " + result.toString());
                    // A reply without data is treated like a failure: FAILED status, a null
                    // callback so the batch listener counts an error, and an early return before
                    // any file deletion.
                    if (result.data == null) {
                        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_FAILED);
                        workStatusListener.onWorkStatus(null);
                        Logger.INSTANCE.logInfo("requestUploadPicWorkGroup", "result.data is null");
                        Logger.INSTANCE.flush();
                        EventReporter.reportEmptyTriple("server_report", "failure", pictureUpEntity.mediaType);
                        return;
                    } else {
                        // Success analytics: videos log a sync event whose VideoTime is duration
                        // divided by 1000 (15000 becomes 15), and photos report through
                        // reportPhotoSyncSuc. Both compute elapsed times against the shared start
                        // fields.
                        if (pictureUpEntity.mediaType == 1) {
                            VideoInfo videoInfo = null;
                            try {
                                videoInfo = GsonHolder.getGson().fromJson(pictureUpEntity.videoInfo, VideoInfo.class);
                            } catch (JsonSyntaxException e) {
                                Logger.INSTANCE.logInfo("requestUploadPicWorkGroup", "video e " + e.getMessage());
                                Logger.INSTANCE.flush();
                            }

                            if (videoInfo != null) {
                                // This overwrite of syncPlace persists, so later reports from any
                                // upload also carry "confirmVideo" until something else sets it.
                                if (PrefsStore.isShootNeedConfirm()) {
                                    syncPlace = "confirmVideo";
                                }

                                ServiceLocator.getInstance(LogService.class).logEvent("workgroup_video_sync_suc",
                                        new JsonHelper.JsonBuilder().put("place", syncPlace).put("VideoTime", videoInfo.duration / 1000).put("fileSize", videoInfo.fileSize).put("photoFilename", pictureName).put("locationType", pictureUpEntity.locationType).put("syncTimeAliyun", System.currentTimeMillis() - aliyunSyncStartTime).put("syncTimeServer", System.currentTimeMillis() - serverSyncStartTime).put("isSaveLocal", TodayApplication.getApplicationModel().isSaveLocal).putArray("groupIDList", retrySyncWorkGroupIds).put("customerID", CustomerVisitedManager.INSTANCE.getLocationId()).getJson());
                            }
                        } else {
                            if (PrefsStore.isShootNeedConfirm()) {
                                syncPlace = "batchUpload";
                            }

                            EventReporter.reportPhotoSyncSuc(CameraUtils.buildCacheKey(fromFile), syncPlace, System.currentTimeMillis() - aliyunSyncStartTime, System.currentTimeMillis() - serverSyncStartTime, pictureName, locationType, WaterMarkUtil.hasUserComment(GsonHolder.getGson().fromJson(pictureUpEntity.getUserComment(), ExifInfoUserComment.class)), retrySyncWorkGroupIds);
                        }
                    }

                    // Every non-null status is first passed to handleLoginFailure, before the
                    // success or failure branches below.
                    WorkGroupManager.getInstance().handleLoginFailure(result.data.getStatus(), context);
                    // Statuses 0 and -68 both finish the entity. The source file is deleted only
                    // when it lies inside the app's own directory, and the processed file is
                    // always deleted. The item is marked synced and leaves the map, and its group
                    // and upload rows are deleted. The map removal happens before the listener
                    // runs so that its empty-map check sees it.
                    if (result.data.getStatus() == 0
                            || result.data.getStatus() == -68) {
                        // 删除上传的本地图片
                        if (AppFileDirs.getInstance().isInAppDir(context, pictureUpEntity.sourceFilePath)) {
                            CommonUtils.StoragePaths.deleteFile(pictureUpEntity.sourceFilePath);
                            Logger.INSTANCE.logInfo("requestUploadPicWorkGroup", "delete source file " + pictureUpEntity.sourceFilePath);
                        }

                        CommonUtils.StoragePaths.deleteFile(file);
                        Logger.INSTANCE.logInfo("requestUploadPicWorkGroup", "delete file " + file);
                        //保存工作组里上传成功的图片
                        WorkGroupManager.getInstance().updateItemSyncFlag(pictureUpEntity, true);
                        uploadStatusMap.remove(pictureUpEntity);

                        StoreLocator.getService(WorkGroupPictureDao.class).deleteByGroupId(pictureUpEntity.getFileName());
                        StoreLocator.getService(PictureUploadDao.class).deleteByFileName(pictureUpEntity.getFileName());

                        workStatusListener.onWorkStatus(result.data);
                        EventReporter.reportEmptyTriple("server_report", "success", pictureUpEntity.mediaType);
                    } else if (result.data.getStatus() == -3 || result.data.getStatus() == -9) {
                        WorkGroupManager.getInstance().showQuitGroupDialogNoFinish(context);
                        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_FAILED);
                        workStatusListener.onWorkStatus(null);
                        EventReporter.reportEmptyTriple("server_report", "failure", pictureUpEntity.mediaType);
                    } else {
                        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_FAILED);
                        workStatusListener.onWorkStatus(null);
                        EventReporter.reportEmptyTriple("server_report", "failure", pictureUpEntity.mediaType);
                    }
            }

            @Override
            public void onError(Throwable e) {
                    super.onError(e);
                    EventReporter.reportEmptyTriple("server_report", "failure", pictureUpEntity.mediaType);
                    Logger.INSTANCE.logDebug("requestUploadPicWorkGroup", "onError ", e);
                    EventReporter.reportConnectServerError("/workgroup/v4/upload", e.getMessage(), RetryInterceptor.currentBaseUrl);
                    uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_FAILED);
                    workStatusListener.onWorkStatus(null);
            }
        });
    }

    /**
     * Pushes an entity's processed file to object storage. If the file is missing, the entity is
     * removed from the map, which drops it from all later rounds; if the existence check throws,
     * the error is logged and the upload continues. Entities already in OSS or SERVER are skipped.
     * The entity is marked OSS before the group check, so an empty group list returns with the
     * status left at OSS. The uploader is obtained asynchronously and the push happens in its
     * callback.
     */
    public void uploadPicToOss(final FragmentActivity context, final PictureUpEntity pictureUpEntity,
                               final List<String> retrySyncWorkGroupIds, final WorkGroupViewModel.WorkStatusListener listener) {
        Logger.INSTANCE.logInfo("requestUploadWorkPic", "requestUploadWorkPic entry");
        try {
            File file = new FileProxy(pictureUpEntity.getFilePath());
            if (!file.exists()) {
                DebugLog.logWithCaller( "new_up", "requestUploadWorkPic source_file_path 不存在");
                DebugLog.logWithCaller( "requestUploadWorkPic", "sourcePath " + pictureUpEntity.getFilePath());
                DebugLog.logWithCaller( "requestUploadWorkPic", "source_file_path:" + new File(pictureUpEntity.sourceFilePath).exists());
                uploadStatusMap.remove(pictureUpEntity);
                return;
            }
        } catch (Exception e) {
            Logger.INSTANCE.warnStackTrace("requestUploadWorkPic", e);
            Logger.INSTANCE.flush();
        }

        // 状态
        if (uploadStatusMap.containsKey(pictureUpEntity) && uploadStatusMap.get(pictureUpEntity) != null
                && (uploadStatusMap.get(pictureUpEntity) == SyncPicStatus.UPLOAD_PIC_OSS || uploadStatusMap.get(pictureUpEntity) == SyncPicStatus.UPLOAD_PIC_SERVER)) {
            DebugLog.logWithCaller( "requestUploadWorkPic", "file name " + pictureUpEntity.getFileName() + "");
            DebugLog.logWithCaller( "new_up", "requestUploadWorkPic 正在上传oss" + pictureUpEntity.fileName);
            Logger.INSTANCE.flush();
            return;
        }
        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_OSS);

        String name = pictureUpEntity.getFileName();
        final String pathName = pictureUpEntity.getFilePath();


        if (retrySyncWorkGroupIds == null || retrySyncWorkGroupIds.size() == 0) {
            Logger.INSTANCE.logInfo("requestUploadWorkPic", "retrySyncWorkGroupIds is null or size = 0");
            DebugLog.logWithCaller( "new_up", "requestUploadWorkPic 团队列表为空");
            Logger.INSTANCE.flush();
            return;
        }
        EventReporter.reportEmptyTriple("", "before", pictureUpEntity.mediaType);
        DebugLog.logWithCaller( "new_up", "requestUploadWorkPic 开始上传oss" + pictureUpEntity.fileName);
        // The push starts only once OssUploadManager supplies an uploader; the captured name, path
        // and group ids are taken now, before that callback runs.
        OssUploadManager.getUploader(context, uploader -> putImageToOss(name, pathName, pictureUpEntity, context, retrySyncWorkGroupIds, listener, uploader));
    }

    /**
     * Uploads to the object key "group/photo/" plus the entity's file name. Success records the
     * object-storage completion time, marks the item synced and continues to server registration.
     * On failure a video is marked FAILED and its listener gets null, while a photo falls back to
     * requestWorkgroupUpload and keeps status OSS until that call reports. The failure is then
     * reported with the exception details.
     */
    private void putImageToOss(String name, String pathName, final PictureUpEntity pictureUpEntity, final FragmentActivity context, final List retrySyncWorkGroupIds,
                               final WorkGroupViewModel.WorkStatusListener listener, OssUploader uploader) {
        uploader.uploadFileAsync("group/photo/" + name, pathName, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                    aliyunSyncStartTime = System.currentTimeMillis();
                    DebugLog.logWithCaller( "asyncPutImage", "onSuccess " + request.toString());
                    WorkGroupManager workGroupManager = WorkGroupManager.getInstance();
                    workGroupManager.updateItemSyncFlag(pictureUpEntity, true);
                    uploadToWorkGroupServer(context, pictureUpEntity, retrySyncWorkGroupIds, listener);
                    EventReporter.reportEmptyTriple("", "success", pictureUpEntity.mediaType);
                    DebugLog.logWithCaller( "new_up", "requestUploadWorkPic 上传oss成功" + pictureUpEntity.fileName);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                    EventReporter.reportEmptyTriple("", "failure", pictureUpEntity.mediaType);
                    DebugLog.logWithCaller( "new_up", "requestUploadWorkPic 上传oss失败" + pictureUpEntity.fileName);
                    if (pictureUpEntity.mediaType == 1) {
                        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_FAILED);
                        DebugLog.logWithCaller( "new_up", "requestUploadWorkPic 视频 上传oss失败" + pictureUpEntity.fileName);
                        listener.onWorkStatus(null);
                    } else {
                        requestWorkgroupUpload(context, pictureUpEntity, retrySyncWorkGroupIds, listener);
                    }

                    // Either exception may be null; the text holds whichever exist, so an empty
                    // string means the SDK supplied neither.
                    StringBuilder errorInfo = new StringBuilder();
                    if (clientException != null) {
                        errorInfo.append("ClientException=").append(clientException.toString());
                    }
                    if (serviceException != null) {
                        errorInfo.append("ServiceException=").append(serviceException.toString());
                    }

                    if (pictureUpEntity.mediaType == 1) {
                        VideoInfo videoInfo = null;
                        try {
                            videoInfo = GsonHolder.getGson().fromJson(pictureUpEntity.videoInfo, VideoInfo.class);
                        } catch (JsonSyntaxException e) {
                            Logger.INSTANCE.warnStackTrace("asyncPutImage", e);
                            Logger.INSTANCE.flush();
                        }

                        if (videoInfo != null) {
                            EventReporter.reportVideoSyncFail(errorInfo.toString(), videoInfo.duration / 1000, videoInfo.fileSize, WaterMarkUtil.hasUserComment(GsonHolder.getGson().fromJson(pictureUpEntity.userComment, ExifInfoUserComment.class)));
                        }

                    } else {
                        EventReporter.reportPhotoSyncFail(errorInfo.toString(), name, WaterMarkUtil.hasUserComment(GsonHolder.getGson().fromJson(pictureUpEntity.userComment, ExifInfoUserComment.class)));
                    }

                    Logger.INSTANCE.logInfo("asyncPutImage", "onFailure e " + errorInfo.toString());

                    // Logs are flushed on failure only for the dev and gray channels, so on other
                    // channels the failure lines stay in the buffer until some later flush.
                    if (BuglyInitializer.getChannel().equals("dev") || BuglyInitializer.getChannel().equals("gray")) {
                        Logger.INSTANCE.flush();
                    }
            }
        });
    }

    /**
     * Fallback upload that sends the file through the work-group server instead of object storage;
     * it needs a non-empty user id from preferences and handles photos only. Status 0 continues to
     * uploadToWorkGroupServer, whose SERVER guard does not block because the entity is still in
     * OSS. Statuses -3 and -9 show the quit-group dialog and other statuses mark FAILED. On both
     * of these early returns the listener is not called and the status is not changed.
     */
    public void requestWorkgroupUpload(final FragmentActivity context, final PictureUpEntity pictureUpEntity, final List retrySyncWorkGroupIds, final WorkGroupViewModel.WorkStatusListener listener) {
        Logger.INSTANCE.logInfo("requestWorkgroupUploadFile", "requestWorkgroupUploadFile entry");

        final String pictureName = pictureUpEntity.getFileName();
        final String picturePath = pictureUpEntity.getFilePath();
        final String fromFile = pictureUpEntity.sourceFilePath;
        final String userId = PrefsStore.WorkGroupSettings.getWechatUserId();
        final int locationType = pictureUpEntity.getLocationType();

        if (TextUtils.isEmpty(userId)) {
            Logger.INSTANCE.logInfo("requestWorkgroupUploadFile", "user id is empty");
            Logger.INSTANCE.flush();
            return;
        }

        if (pictureUpEntity.mediaType == 1) {
            Logger.INSTANCE.logInfo("requestWorkgroupUploadFile", "video do not upload to server");
            Logger.INSTANCE.flush();
            return;
        }

        EventReporter.reportEmptyTriple("server", "before", pictureUpEntity.mediaType);
        // The request sends the user id, the type argument 2, and the file's name and processed
        // path; replies arrive on a RequestObserver bound to this view model.
        new NetWorkServiceImplKt().requestWorkgroupUploadFile(userId, 2, pictureName, picturePath).subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, false) {
            @Override
            public void onSuccess(BaseResponse<WorkStatus> result) {
                    super.onSuccess(result);
                    Logger.INSTANCE.logInfo("requestWorkgroupUploadFile", "onSuccess " + result.toString());
                    // Missing data fails the entity and notifies the listener with null before any
                    // analytics or status handling.
                    if (result.data == null) {
                        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_FAILED);
                        listener.onWorkStatus(null);
                        Logger.INSTANCE.flush();
                        return;
                    }

                    if (pictureUpEntity.mediaType == 1) {
                        VideoInfo videoInfo = null;
                        try {
                            videoInfo = GsonHolder.getGson().fromJson(pictureUpEntity.videoInfo, VideoInfo.class);
                        } catch (JsonSyntaxException e) {
                            Logger.INSTANCE.warnStackTrace("requestWorkgroupUploadFile", e);
                            Logger.INSTANCE.flush();
                        }

                        if (videoInfo != null) {
                            ServiceLocator.getInstance(LogService.class).logEvent("workgroup_video_sync_suc",
                                    new JsonHelper.JsonBuilder().put("place", syncPlace).put("VideoTime", videoInfo.duration / 1000).put("fileSize", videoInfo.fileSize).put("photoFilename", pictureName).put("locationType", pictureUpEntity.locationType).put("syncTimeAliyun", System.currentTimeMillis() - aliyunSyncStartTime).put("syncTimeServer", System.currentTimeMillis() - serverSyncStartTime).put("isSaveLocal", TodayApplication.getApplicationModel().isSaveLocal).putArray("groupIDList", retrySyncWorkGroupIds).put("customerID", CustomerVisitedManager.INSTANCE.getLocationId()).getJson());
                        }
                    } else {
                        if (PrefsStore.isShootNeedConfirm()) {
                            syncPlace = "batchUpload";
                        }

                        EventReporter.reportPhotoSyncSuc(CameraUtils.buildCacheKey(fromFile), syncPlace, System.currentTimeMillis() - aliyunSyncStartTime, System.currentTimeMillis() - serverSyncStartTime, pictureName, locationType, WaterMarkUtil.hasUserComment(GsonHolder.getGson().fromJson(pictureUpEntity.getUserComment(), ExifInfoUserComment.class)), retrySyncWorkGroupIds);
                    }

                    // login failure
                    WorkGroupManager workGroupManager = WorkGroupManager.getInstance();
                    workGroupManager.handleLoginFailure(result.data.getStatus(), context);
                    // Only status 0 proceeds to server registration; success reporting here covers
                    // the file upload step alone.
                    if (result.data.getStatus() == 0) {
                        EventReporter.reportEmptyTriple("server", "success", pictureUpEntity.mediaType);
                        uploadToWorkGroupServer(context, pictureUpEntity, retrySyncWorkGroupIds, listener);
                    } else if (result.data.getStatus() == -3 || result.data.getStatus() == -9) {
                        workGroupManager.showQuitGroupDialogNoFinish(context);
                        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_FAILED);
                        listener.onWorkStatus(null);
                    } else {
                        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_FAILED);
                        listener.onWorkStatus(null);
                    }
            }

            @Override
            public void onError(Throwable throwable) {
                    // Errors mark FAILED and notify the listener first, then report a sync failure
                    // whose message is prefixed with the method name, and finally flush the log.
                    super.onError(throwable);
                    EventReporter.reportEmptyTriple("server", "failure", pictureUpEntity.mediaType);
                    Logger.INSTANCE.logDebug("requestWorkgroupUploadFile", "onError ", throwable);
                    uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_FAILED);
                    listener.onWorkStatus(null);
                    if (throwable != null) {
                        if (pictureUpEntity.mediaType == 1) {
                            VideoInfo videoInfo = null;
                            try {
                                videoInfo = GsonHolder.getGson().fromJson(pictureUpEntity.videoInfo, VideoInfo.class);
                            } catch (JsonSyntaxException e) {
                                Logger.INSTANCE.warnStackTrace("requestWorkgroupUploadFile", throwable);
                                Logger.INSTANCE.flush();
                            }

                            if (videoInfo != null) {
                                EventReporter.reportVideoSyncFail("requestWorkgroupUploadFile==" + throwable.getMessage(), videoInfo.duration / 1000, videoInfo.fileSize, WaterMarkUtil.hasUserComment(GsonHolder.getGson().fromJson(pictureUpEntity.userComment, ExifInfoUserComment.class)));
                            }
                        } else {
                            EventReporter.reportPhotoSyncFail("requestWorkgroupUploadFile==" + throwable.getMessage(), pictureName, WaterMarkUtil.hasUserComment(GsonHolder.getGson().fromJson(pictureUpEntity.userComment, ExifInfoUserComment.class)));
                        }
                    }

                    Logger.INSTANCE.flush();
            }
        });
    }

    /**
     * @param path      图片路径
     * @param mediaType 0 图片， 1 视频
     */
    public void uploadWorkPic(final FragmentActivity context, String action, String path, int syncType, int mediaType, String selfId,
                              String groupId, WatermarkContent.GroupLocation groupLocation, WorkGroupViewModel.WorkStatusListener workStatusListener) {
        Logger.INSTANCE.logInfo("requestUploadWorkPic", "requestUploadWorkPic entry");
        if (TextUtils.isEmpty(path)) {
            Logger.INSTANCE.logFatal("requestUploadWorkPic", "");
            Logger.INSTANCE.flush();
            return;
        }

        String[] latLng = PrefsStore.getLocationLatLng();
        String latitude = "0.0";
        String longitude = "";
        // Without at least two stored values, latitude stays "0.0" and longitude stays empty; for
        // example {"31.2","121.5"} yields lat 31.2 and lng 121.5.
        if (latLng != null && latLng.length >= 2) {
            latitude = latLng[0];
            longitude = latLng[1];
        }

        final String lat = latitude;
        final String lng = longitude;
        int screenType;
        // The app's screen type is used unless it is -1, in which case 4 is sent.
        if (TodayApplication.getApplicationModel().getScreenType() != -1) {
            screenType = TodayApplication.getApplicationModel().getScreenType();
        } else {
            screenType = 4;
        }

        final int finalScreenType = screenType;
        if (mediaType == 1) { // video
            Logger.INSTANCE.logInfo("requestUploadWorkPic", "video");
            RxUtil.applySchedulers(Observable.create(emitter -> {
                final String sourceFilePath = path;
                final String desc = VideoUtils.readVideoDescription(sourceFilePath);
                // A video without an embedded description cannot yield its metadata, so the
                // attempt logs an event and stops here.
                if (TextUtils.isEmpty(desc)) {
                    Logger.INSTANCE.logEvent("upload_work_pic_description_empty",
                            new JsonHelper.JsonBuilder().put("file", "" + path).getJson());
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "description is empty");
                    Logger.INSTANCE.flush();
                    emitter.onComplete();
                    return;
                }

                // The description is AES-decrypted, URI-decoded and then parsed as JSON; a parse
                // error is logged and ends the attempt through the null check below.
                String unzip = AESUtil.decrypt(desc);
                ExifInfoUserComment exInfoUserComment = null;
                try {
                    exInfoUserComment = GsonHolder.getGson().fromJson(Uri.decode(unzip), ExifInfoUserComment.class);
                } catch (JsonSyntaxException e) {
                    Logger.INSTANCE.logDebug("requestUploadWorkPic", "视频文件ExifInfoUserComment不存在", e);
                    Logger.INSTANCE.flush();
                }

                if (exInfoUserComment == null) {
                    Logger.INSTANCE.logEvent("upload_work_pic_user_comment_empty",
                            new JsonHelper.JsonBuilder().put("file", "" + path).getJson());
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "ExifInfoUserComment is null, file " + path);
                    Logger.INSTANCE.flush();
                    emitter.onComplete();
                    return;
                }

                UploadVideoWrapper fetcher = null;
                File sourceFile = new FileProxy(sourceFilePath);
                String videoCachePath = AppFileDirs.getInstance().getVideoCacheDir(TodayApplication.getApplicationModel().getContext());
                File targetFile = new FileProxy(videoCachePath, sourceFile.getName());

                // The wrapper records the parsed comment and the cache target path before copying;
                // its filePath is later the source of the object key and the uploaded file.
                fetcher = new UploadVideoWrapper(exInfoUserComment, targetFile.getAbsolutePath());
                // A failed copy ends the attempt with a logged event, since every later step reads
                // the cache copy rather than the original.
                if (!FileUtil.copyFile(sourceFile, targetFile, context)) {
                    Logger.INSTANCE.logEvent("upload_work_pic_copy_fail",
                            new JsonHelper.JsonBuilder().put("file", "" + sourceFilePath).put("target_file", "" + targetFile.getPath()).getJson());
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "copy file failed, file " + sourceFilePath + ", target " + targetFile.getPath());
                    Logger.INSTANCE.flush();
                    emitter.onComplete();
                    return;
                }

                // Default capture time comes from the file's own EXIF capture time and is replaced
                // below by the watermark time when one is present.
                final String exifCaptureTime = CommonUtils.DateUtils2.formatDateTime(ExifUtils.getCaptureTime(path));
                String captureTime = exifCaptureTime;
                ExifInfoUserComment.DataBean dataBean = null;
                String address = PrefsStore.getWaterMarkLocationText();
                String photoNumber = "";
                final ExifInfoUserComment exifInfoUserComment = fetcher.comment;

                // The data field wins over data2; the group location is attached only in the data
                // case, and it is serialized below as part of the comment.
                if (exifInfoUserComment.getData() != null) {
                    dataBean = exifInfoUserComment.getData();

                    if (groupLocation != null) {
                        dataBean.setGroupLocation(groupLocation);
                    }

                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "getData");
                } else if (exifInfoUserComment.getData2() != null) {
                    dataBean = exifInfoUserComment.getData2();
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "getData2");
                }

                // With a user comment and a data bean, the base info supplies the time (when
                // non-empty), the location and the photo number. Otherwise the workGroup section
                // supplies the time and location, and the photo number stays empty.
                if (WaterMarkUtil.hasUserComment(exifInfoUserComment) && dataBean != null) {
                    if (!TextUtils.isEmpty(dataBean.getBaseInfo().getTime())) {
                        captureTime = dataBean.getBaseInfo().getTime();
                    }

                    address = dataBean.getBaseInfo().getLocation();
                    photoNumber = dataBean.getBaseInfo().getPhotoNumber();
                } else {
                    if (exifInfoUserComment.getWorkGroup() != null) {
                        if (!TextUtils.isEmpty(exifInfoUserComment.getWorkGroup().getTime())) {
                            captureTime = exifInfoUserComment.getWorkGroup().getTime();
                        }

                        address = exifInfoUserComment.getWorkGroup().getLocation();

                    }
                }

                // Nothing is queued unless some group is synced. The object key is derived from
                // the cache path and written into the data bean before serializing, so the stored
                // comment carries the same file name used for object storage.
                if (WorkGroupManager.getInstance().getSyncedGroupIds().size() > 0) {
                    final String insertedPhotoFileName = OssUploadManager.generateObjectKeyFromPath(fetcher.filePath);
                    if (dataBean != null) {
                        dataBean.setFileName(insertedPhotoFileName);
                    }

                    // The row is inserted with HD flag 0 and not-uploaded; on success it enters
                    // the map as PRE and is bound to all synced groups after template filtering,
                    // because the video flag is passed.
                    final PictureUpEntity pictureUpEntity = PictureEntityHelper.get().insert(fetcher.filePath, insertedPhotoFileName, captureTime, address, lat, lng, "" + syncType, false, finalScreenType, 0, GsonHolder.getGson().toJson(exifInfoUserComment), sourceFilePath, mediaType, selfId, photoNumber);
                    if (pictureUpEntity != null) {
                        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_PRE);

                        PictureEntityHelper.get().bindGroups(insertedPhotoFileName, getUploadGroupIds(groupId, false, true));
                        uploadPictureBatch(context, new PictureUpEntity[]{pictureUpEntity}, workStatusListener);
                    } else {
                        Logger.INSTANCE.logInfo("requestUploadWorkPic", "pictureUpEntity is null");
                        Logger.INSTANCE.flush();
                    }
                }

                // The wrapper is emitted even when no group was synced; the subscriber ignores it.
                emitter.onNext(fetcher);
            })).subscribe( result -> {});
        } else { // photo
            Logger.INSTANCE.logInfo("requestUploadWorkPic", "photo");
            // For photos, metadata comes from the JPEG extension. Data beats data2, and base info
            // beats the workGroup section. When the extension or comment is missing, the EXIF time
            // and preference address are used as they are.
            final JpegExtension jpegExtension = ExifUtils.readExifExtension(path);

            String captureTime = CommonUtils.DateUtils2.formatDateTime(ExifUtils.getCaptureTime(path));
            String address = PrefsStore.getWaterMarkLocationText();
            String photoNumber = "";
            ExifInfoUserComment.DataBean dataBean = null;

            if (jpegExtension != null && jpegExtension.getExifInfoUserComment() != null) {
                final ExifInfoUserComment exifInfoUserComment = jpegExtension.getExifInfoUserComment();
                if (exifInfoUserComment.getData() != null) {
                    dataBean = exifInfoUserComment.getData();
                } else if (exifInfoUserComment.getData2() != null) {
                    dataBean = exifInfoUserComment.getData2();
                }

                if (dataBean != null && dataBean.getBaseInfo() != null) {
                    if (!TextUtils.isEmpty(dataBean.getBaseInfo().getTime())) {
                        captureTime = dataBean.getBaseInfo().getTime();
                    }

                    photoNumber = dataBean.getBaseInfo().getPhotoNumber();
                    address = dataBean.getBaseInfo().getLocation();
                } else {
                    if (exifInfoUserComment.getWorkGroup() != null) {
                        if (!TextUtils.isEmpty(exifInfoUserComment.getWorkGroup().getTime())) {
                            captureTime = exifInfoUserComment.getWorkGroup().getTime();
                        }

                        address = exifInfoUserComment.getWorkGroup().getLocation();

                    }
                }
            } else {
                Logger.INSTANCE.logInfo("requestUploadWorkPic", "photo, jpegExtension or getExifInfoUserComment is null");
                Logger.INSTANCE.flush();
            }

            String finalPhotoNumber = photoNumber;
            String finalCapturetime = captureTime;
            String finalAddress = address;
            // Non-HD groups receive a compressed copy from Biscuit, written to the photo cache
            // without keeping the original. Its onSuccess runs realUpload on a background Rx
            // chain, while a compression error is only logged and nothing is queued.
            if (WorkGroupManager.getInstance().getNonHdSyncedGroupIds().size() > 0) {
                final boolean puzzle = TextUtils.equals(action, "cameraButtonPuzzle");
                Biscuit.Builder builder = Biscuit.with(context).
                        load(path)
                        .setKeepOriginal(false)
                        .setUseCache(false)
                        .setTargetDir(AppFileDirs.getInstance().getPhotoCacheDir(TodayApplication.getApplicationModel().getContext()))
                        .setListener(new CompressListener() {
                            @Override
                            public void onSuccess(String outFilePath) {
                                Logger.INSTANCE.logFatal("CompressListener", "onSuccess file " + outFilePath);
                                RxUtil.applySchedulers(Observable.create(emitter -> {
                                    boolean result = realUpload(context, path, syncType, mediaType, selfId, workStatusListener, lat, lng, finalScreenType, finalCapturetime, finalAddress, outFilePath, false, groupId, finalPhotoNumber, groupLocation);
                                    Logger.INSTANCE.logInfo("CompressListener", "realUpload " + result);
                                    emitter.onComplete();
                                })).subscribe();
                            }

                            @Override
                            public void onError(CompressException e) {
                                Logger.INSTANCE.logDebug("CompressListener", "onError ", e);
                                Logger.INSTANCE.flush();
                            }
                        });

                // The cameraButtonPuzzle action compresses with quality 2 and mode 2 instead of
                // the builder defaults.
                if (puzzle) {
                    builder.setQuality(2);
                    builder.setMode(2);
                }
                Logger.INSTANCE.logInfo("requestUploadWorkPic", "puzzle " + puzzle);
                builder.build().start();
            }

            // HD groups receive an uncompressed copy of the original placed in the photo cache
            // under the same name, queued with isHD true. This is independent of the non-HD path,
            // so a photo can produce two upload rows.
            if (WorkGroupManager.getInstance().getHdSyncedGroupIds().size() > 0) {
                Logger.INSTANCE.logInfo("requestUploadWorkPic", "getHDSyncWorkGroupIds size > 0");
                RxUtil.applySchedulers(Observable.create(emitter -> {
                    if (!TextUtils.isEmpty(path)) {
                        File sourceFile = new FileProxy(path);
                        String picCachePath = AppFileDirs.getInstance().getPhotoCacheDir(TodayApplication.getApplicationModel().getContext());
                        File targetFile = new FileProxy(picCachePath, sourceFile.getName());
                        if (FileUtil.copyFile(sourceFile, targetFile, context)) {
                            String need2Upload = targetFile.getAbsolutePath();
                            boolean result = realUpload(context, path, syncType, mediaType, selfId, workStatusListener, lat, lng, finalScreenType, finalCapturetime, finalAddress, need2Upload, true, groupId, finalPhotoNumber, groupLocation);
                            Logger.INSTANCE.logInfo("getHDSyncWorkGroupIds", "realUpload " + result);

                            emitter.onNext(need2Upload);
                        } else {
                            Logger.INSTANCE.logInfo("getHDSyncWorkGroupIds", "HD copy file failed");
                            Logger.INSTANCE.flush();
                            emitter.onComplete();
                        }
                    } else {
                        Logger.INSTANCE.logInfo("getHDSyncWorkGroupIds", "sourcePath is empty");
                        Logger.INSTANCE.flush();
                        emitter.onComplete();
                    }

                })).subscribe();
            }
        }
    }

    /**
     * Creates and queues one upload row for a prepared file. It returns false when no group
     * qualifies or no object key can be made. Otherwise it writes EXIF (including the key and
     * group location) into the prepared file, inserts the row with the HD flag, marks it PRE,
     * binds the groups and starts a batch. True is returned even when need2Upload is empty or the
     * insert yields null.
     */
    private boolean realUpload(FragmentActivity context, String path, int syncType, int mediaType, String selfId, WorkGroupViewModel.WorkStatusListener workStatusListener, String lat, String lng, int screenType, String captureTime, String address, String need2Upload, boolean isHD, String groupId, String photoNumber, WatermarkContent.GroupLocation groupLocation) {
        Logger.INSTANCE.logInfo("realUpload", "realUpload entry");

        final List<String> retrySyncWorkGroupIds = getUploadGroupIds(groupId, isHD, mediaType == 1);
        if (CollectionUtils.isEmpty(retrySyncWorkGroupIds)) {
            return false;
        }

        if (!TextUtils.isEmpty(need2Upload)) {
            String insertedPhotoFileName = OssUploadManager.generateObjectKeyFromPath(need2Upload);
            if (TextUtils.isEmpty(insertedPhotoFileName)) {
                return false;
            }

            // Writing the extension into the uploaded copy means the file in object storage
            // carries the same metadata, with its own object key as the file name.
            JpegExtension jpegExtension = ExifUtils.readExtensionWithLocation(path, insertedPhotoFileName, groupLocation);
            ExifUtils.writeExifInfo(need2Upload, jpegExtension);

            final PictureUpEntity pictureUpEntity = PictureEntityHelper.get().insert(need2Upload, insertedPhotoFileName, captureTime, address, lat, lng, "" + syncType, false, screenType, (isHD ? 1 : 0), GsonHolder.getGson().toJson(jpegExtension.getExifInfoUserComment()), path, mediaType, selfId, photoNumber);
            if (pictureUpEntity != null) {
                uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_PRE);

                PictureEntityHelper.get().bindGroups(insertedPhotoFileName, retrySyncWorkGroupIds);
                uploadPictureBatch(context, new PictureUpEntity[]{pictureUpEntity}, workStatusListener);
            } else {
                Logger.INSTANCE.logInfo("realUpload", "pictureUpEntity is null");
                Logger.INSTANCE.flush();
            }
        }

        return true;
    }

    /**
     * 工作组内关联的拼图
     *
     * @param templateKey puzzle goupKey
     * @return 是否还有其他的puzzle模板
     */
    public boolean isOtherPuzzleUploading(String templateKey) {
        final List<String> groupIds = WorkGroupManager.getInstance().getSyncedGroupIds();
        final List<TemplateInfoEntity> templates = StoreLocator.getService(WorkGroupDao.class).getAll();
        if (CollectionUtils.isEmpty(groupIds)) {
            return false;
        }

        if (CollectionUtils.isEmpty(templates)) {
            return false;
        }

        for (TemplateInfoEntity entity : templates) {
            if (groupIds.contains(entity.getRemark())) {
                if (entity.version == 1 && !TextUtils.equals(templateKey, entity.getRemark())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any version-1 template's remark equals groupId; unlike isOtherPuzzleUploading,
     * this ignores whether the group is synced.
     */
    public boolean isPuzzlePicture(String groupId) {
        final List<TemplateInfoEntity> templates = StoreLocator.getService(WorkGroupDao.class).getAll();
        if (CollectionUtils.isEmpty(templates)) {
            return false;
        }

        for (TemplateInfoEntity entity : templates) {
            if (entity.version == 1 && TextUtils.equals(groupId, entity.getRemark())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Picks HD or non-HD synced groups, with video overriding both to all synced groups, and
     * refreshes pendingCount as a side effect. Without templates the list is returned unfiltered.
     * Otherwise a template's remark is kept if it is in the list and either version 0 or version 1
     * equal to groupId. Example: list [A, B, C], templates A v0 and B v1, groupId B gives [A, B];
     * C has no template and is dropped.
     */
    public List<String> getUploadGroupIds(String groupId, boolean isHD, boolean isVideo) {
        List<String> groupIds;
        if (isHD) {
            groupIds = WorkGroupManager.getInstance().getHdSyncedGroupIds();
        } else {
            groupIds = WorkGroupManager.getInstance().getNonHdSyncedGroupIds();
        }
        if (isVideo) {
            groupIds = WorkGroupManager.getInstance().getSyncedGroupIds();
        }

        final List<TemplateInfoEntity> templates = StoreLocator.getService(WorkGroupDao.class).getAll();
        updatePendingCount(groupId, templates);

        if (CollectionUtils.isEmpty(groupIds)) {
            return new ArrayList<>(0);
        }

        if (CollectionUtils.isEmpty(templates)) {
            return groupIds;
        }

        // The result follows template order, not the group list order, and a remark shared by
        // several matching templates appears once per template.
        List<String> retrySyncWorkGroupIds = new ArrayList<>(groupIds.size());
        for (TemplateInfoEntity entity : templates) {
            if (groupIds.contains(entity.getRemark())) {
                if (entity.version == 0) {
                    retrySyncWorkGroupIds.add(entity.getRemark());
                } else if (entity.version == 1) {
                    // 拼图的
                    if (!TextUtils.isEmpty(groupId)) {
                        if (TextUtils.equals(groupId, entity.getRemark())) {
                            retrySyncWorkGroupIds.add(groupId);
                        }
                    }
                }
            }
        }

        return retrySyncWorkGroupIds;
    }

    /**
     * Same template filter as getUploadGroupIds, always applied to all synced groups regardless of
     * HD; either input empty sets the count to 0 instead of leaving the old value.
     */
    public void updatePendingCount(String groupId, List<TemplateInfoEntity> templates) {
        final List<String> groupIds = WorkGroupManager.getInstance().getSyncedGroupIds();
        if (CollectionUtils.isEmpty(groupIds)) {
            pendingCount = 0;
            return;
        }

        if (CollectionUtils.isEmpty(templates)) {
            pendingCount = 0;
            return;
        }

        List<String> retrySyncWorkGroupIds = new ArrayList<>(groupIds.size());
        for (TemplateInfoEntity entity : templates) {
            if (groupIds.contains(entity.getRemark())) {
                if (entity.version == 0) {
                    retrySyncWorkGroupIds.add(entity.getRemark());
                } else if (entity.version == 1) {
                    // 拼图的
                    if (!TextUtils.isEmpty(groupId)) {
                        if (TextUtils.equals(groupId, entity.getRemark())) {
                            retrySyncWorkGroupIds.add(groupId);
                        }
                    }
                }
            }
        }

        pendingCount =  retrySyncWorkGroupIds.size();
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Queues one user-selected file for a single group selfId. The entity is obtained through
     * findEntity, marked PROCESS and bound to selfId, and the consumer receives the path before
     * compression starts. After successful compression the entity is set to PRE and handed to
     * asyncBatchPicture. On failure a processing event is logged and the row is marked with 3,
     * while the map status stays PROCESS.
     */
    public void batchUploadWorkPic(FragmentActivity context, String path, int mediaType, String selfId, Consumer<String> consumer) {
        Logger.INSTANCE.logInfo("batchUploadWorkPic", "batchUploadWorkPic entry");
        DebugLog.logWithCaller( "batchUploadWorkPic", "sourcePath " + path);
        if (mediaType == 1) { // 视频
            DebugLog.logWithCaller("batchUploadWorkPic", "mediaType " + mediaType);

            Observable<UploadVideoWrapper> testObservable = Observable.create(emitter -> {
                if (!TextUtils.isEmpty(path)) {
                    PictureUpEntity pictureUpEntity = PictureEntityHelper.findEntity(path, "", mediaType, 0, 2);
                    ExifInfoUserComment exInfoUserComment = GsonHolder.getGson().fromJson(pictureUpEntity.userComment, ExifInfoUserComment.class);

                    if (!TextUtils.isEmpty(pictureUpEntity.fileName)) {
                        // The entity's file name goes into the comment before compression, so the
                        // compressed video's metadata matches the name used later as the object
                        // key.
                        ExifUtils.setFileNameForComment(exInfoUserComment, pictureUpEntity.fileName);
                    }

                    // PROCESS makes the preprocessing guard in uploadPictureBatch skip this entity
                    // if a retry round reaches it during compression.
                    uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_PROCESS);
                    List<String> groupIds = new ArrayList<>();
                    groupIds.add(selfId);
                    PictureEntityHelper.get().bindGroups(pictureUpEntity.fileName, groupIds);
                    consumer.accept(path);

                    File sourceFile = new FileProxy(path);
                    String videoCachePath = AppFileDirs.getInstance().getVideoCacheDir(TodayApplication.getApplicationModel().getContext());
                    File targetFile = new FileProxy(videoCachePath, sourceFile.getName());

                    long startTime = System.currentTimeMillis();
                    MediaCompressor.compressVideo(path, targetFile.getAbsolutePath(), exInfoUserComment, (Boolean succ) -> {
                            if (succ) {
                                final PictureUpEntity storedEntity = PictureEntityHelper.findEntity(pictureUpEntity.fileName, targetFile.getAbsolutePath(), 2);
                                if (storedEntity != null) {
                                    uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_PRE);
                                    asyncBatchPicture(context, storedEntity);
                                } else {
                                    DebugLog.logWithCaller( "batchUploadWorkPic", "upEntity is null");
                                    Logger.INSTANCE.flush();
                                }
                                DebugLog.logWithCaller( "batchUploadWorkPic", "sourcePath " + path);
                                emitter.onComplete();
                            } else {
                                DebugLog.logWithCaller( "batchUploadWorkPic", "mediaType " + mediaType);
                                DebugLog.logWithCaller( "batchUploadWorkPic", "" + path);
                                // Same failure report as the retry path, with resolution from
                                // getVideoInfo elements 1 and 2; the static CaptureState fields
                                // are then cleared so they do not leak into the next report.
                                int[] video = VideoUtils.getVideoInfo(path);
                                ServiceLocator.getInstance(LogService.class).logEvent("videoProcessFail", new JsonHelper.JsonBuilder().put("isManualCancel", false).put("errorCode", CaptureState.sceneCode).put("errorMsg", CaptureState.locationSource).put("sourceType", CaptureState.getCameraSourceLabel(exInfoUserComment)).put("fileSize", FileUtil.getFileSize(path)).put("VideoTime", VideoUtils.getVideoDuration(path)).put("processTime", System.currentTimeMillis() - startTime).put("videoResolution", video[1] + "" + video[2]).getJson());

                                CaptureState.sceneCode = 0;
                                CaptureState.locationSource = "";

                                PictureEntityHelper.findEntity(pictureUpEntity.fileName, "", 3);
                                Logger.INSTANCE.flush();
                            }
                    });
                } else {
                    Logger.INSTANCE.logInfo("batchUploadWorkPic", "sourcePath is empty");
                    Logger.INSTANCE.flush();
                    emitter.onComplete();
                }
            });

            RxUtil.applySchedulers(testObservable).subscribe(fetcher -> {
            });

        } else {
            Logger.INSTANCE.logInfo("batchUploadWorkPic", "mediaType " + mediaType);
            // Photos use the HD state configured for selfId; only 0 and 1 proceed, and any other
            // value means the file is not processed here.
            int isHDEnable = WorkGroupManager.getInstance().getHdEnableState(selfId);

            DebugLog.logWithCaller( "batchUploadWorkPic", "isHDEnable " + isHDEnable);
            if (isHDEnable == 0 || isHDEnable == 1) {
                Observable<String> testObservable = Observable.create(emitter -> {
                    // A null entity is only logged: the consumer is still told about the path and
                    // compression still runs, but nothing is queued afterwards.
                    final PictureUpEntity pictureUpEntity = PictureEntityHelper.findEntity(path, "", mediaType, isHDEnable, 2);
                    if (pictureUpEntity != null) {
                        uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_PROCESS);
                        List<String> groupIds = new ArrayList<>();
                        groupIds.add(selfId);
                        PictureEntityHelper.get().bindGroups(pictureUpEntity.fileName, groupIds);
                    } else {
                        Logger.INSTANCE.logInfo("batchUploadWorkPic", "pictureUpEntity is null");
                        Logger.INSTANCE.flush();
                    }

                    consumer.accept(path);
                    File sourceFile = new FileProxy(path);
                    String picCachePath = AppFileDirs.getInstance().getPhotoCacheDir(TodayApplication.getApplicationModel().getContext());
                    File targetFile;

                    if (MediaCompressor.isJpegFile(path)) {
                        targetFile = new FileProxy(picCachePath, sourceFile.getName());
                    } else {
                        String targetFileUuid = UUID.randomUUID().toString() + ".jpg";
                        targetFile = new FileProxy(picCachePath, targetFileUuid);
                    }

                    // Success moves the entity to PRE, looks up the stored row for the compressed
                    // target with flag 2, and starts asyncBatchPicture when found. The target path
                    // is emitted to the tracking subscriber.
                    MediaCompressor.compressToSizeLimit(path, targetFile, isHDEnable == 1, new androidx.core.util.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) {
                            if (result) {
                                PictureUpEntity upEntity = null;
                                if (pictureUpEntity != null) {
                                    uploadStatusMap.put(pictureUpEntity, SyncPicStatus.UPLOAD_PIC_PRE);
                                    upEntity = PictureEntityHelper.findEntity(pictureUpEntity.fileName, targetFile.getAbsolutePath(), 2);
                                } else {
                                    Logger.INSTANCE.logInfo("getProcessPicPath", "pictureUpEntity is null");
                                    Logger.INSTANCE.flush();
                                }

                                if (upEntity != null) {
                                    asyncBatchPicture(context, upEntity);
                                } else {
                                    Logger.INSTANCE.logInfo("getProcessPicPath", "upEntity is null");
                                    Logger.INSTANCE.flush();
                                }

                                emitter.onNext(targetFile.getAbsolutePath());
                            } else {
                                // Decoding with inJustDecodeBounds reads only the image dimensions
                                // for the failure report, without allocating pixel memory.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, options);
                                if (pictureUpEntity != null) {
                                    ExifInfoUserComment exInfoUserComment = GsonHolder.getGson().fromJson(pictureUpEntity.userComment, ExifInfoUserComment.class);
                                    ServiceLocator.getInstance(LogService.class).logEvent("photoProcessFail",
                                            new JsonHelper.JsonBuilder().put("isManualCancel", false).put("errorCode", CaptureState.sceneCode).put("errorMsg", CaptureState.locationSource).put("sourceType", CaptureState.getCameraSourceLabel(exInfoUserComment))
                                                    .put("fileSize", FileUtil.getFileSize(path))
                                                    .put("resolution", options.outWidth + "" + options.outHeight).getJson());

                                    CaptureState.sceneCode = 0;
                                    CaptureState.locationSource = "";

                                    // The row is looked up with flag 3 as in the retry path, while
                                    // its map status stays PROCESS.
                                    PictureEntityHelper.findEntity(pictureUpEntity.fileName, "", 3);

                                    Logger.INSTANCE.logInfo("getProcessPicPath", "process failed");
                                    Logger.INSTANCE.flush();
                                }
                            }
                        }
                    });
                });

                RxUtil.applySchedulers(testObservable).subscribe( file -> {
                    DebugLog.logWithCaller( "batchUploadWorkPic", "target " + file);
                    SensorsDataAutoTrackHelper.trackTabHost(file);
                });
            }
        }

    }

    /**
     * Starts a retry loop from one entity, using the same counter rules as uploadPictures but
     * without resetting the counter first. Here status -68 always shows a toast, logs an event and
     * posts FORBIDDEN before the limit check. Later rounds take every entity in the map, not just
     * the one passed in.
     */
    public void asyncBatchPicture(final FragmentActivity context, final PictureUpEntity pictureUpEntity) {
        Logger.INSTANCE.logInfo("asyncBatchPicture", "asyncBatchPicture entry");
        WorkGroupViewModel.WorkStatusListener listener = new WorkGroupViewModel.WorkStatusListener() {
            @Override
            public void onWorkStatus(WorkStatus workStatus) {
                    if (workStatus == null) {
                        Logger.INSTANCE.logInfo("asyncBatchPicture", "WorkStatus is null, uploadErrorTimes " + uploadErrorTimes);
                        if (uploadErrorTimes >= 3) {
                            EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_FAILED));
                            Logger.INSTANCE.flush();
                            return;
                        } else {
                            uploadErrorTimes++;
                        }
                    } else {
                        if (workStatus.getStatus() == -68) {
                            ToastUtils.showCustomToast("上传失败，请校对时间");
                            Logger.INSTANCE.logEvent("show_workgroup_photo_sync_intercept", new JsonHelper.JsonBuilder().put("place", syncPlace).getJson());
                            EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_FORBIDDEN));
                        }
                        Logger.INSTANCE.logInfo("asyncBatchPicture", "WorkStatus " + workStatus.toString() + ", uploadErrorTimes " + uploadErrorTimes);
                        // At three or more counted failures a non-zero status posts FAILED but
                        // still falls through to schedule the next round; otherwise the counter
                        // resets and LOADING is posted.
                        if (uploadErrorTimes >= 3 && workStatus.getStatus() != 0) {
                            EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_FAILED));
                        } else {
                            uploadErrorTimes = 0;
                            EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_LOADING));
                        }
                    }

                    Logger.INSTANCE.logInfo("asyncBatchPicture", "uploadFileHashMap size " + uploadStatusMap.size());
                    // The loop stops once the map is empty; success removes entries before calling
                    // the listener, so this is the normal end of a run.
                    if (uploadStatusMap.size() == 0) {
                        EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_SUC));
                    } else {
                        uploadPictureBatch(context, uploadStatusMap.keySet().toArray(new PictureUpEntity[0]), this);
                    }
            }
        };

        EventBus.getDefault().post(new UploadMainFailEvent(UploadMainFailEvent.UploadStatus.UPLOAD_LOADING, pictureUpEntity));
        uploadPictureBatch(context, new PictureUpEntity[]{pictureUpEntity}, listener);
    }


}
