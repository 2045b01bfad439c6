/*
 * Turns a captured photo or video into work-group uploads. A video is either transcoded so its
 * short side becomes 540 or 720, or copied unchanged. A photo is compressed once for each quality
 * tier its groups ask for. The prepared file then goes to OSS under "group/photo/<object name>"
 * and, on the group path, is registered with the server for the chosen group ids; results reach
 * the caller through Consumer callbacks and progress through OSS progress callbacks. Shared state
 * ties the calls together: videoEditor and isCompressing let cancelCompress reach a running
 * transcode, uploadTask holds the newest OSS task, and WorkGroupManager's cached-files map marks
 * each prepared file true before upload, false on failure and removes it on success. When the OSS
 * step of the group path fails, the stored PictureUploadDao record drives a server-side upload
 * followed by a group binding.
 */
package com.calvelin.xcamera.ui.workspace.workgrouplist;

import com.calvelin.android.framework.log.StoreLocator;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.JsonSyntaxException;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.android.framework.log.JsonHelper;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.services.ConditionService;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.RequestObserver;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.camera.picture.ExifUtils;
import com.calvelin.xcamera.compress.CompressResult;
import com.calvelin.xcamera.camera.picture.JpegExtension;
import com.calvelin.xcamera.data.model.bean.WorkStatus;
import com.calvelin.xcamera.data.model.bean.album.VideoInfo;
import com.calvelin.xcamera.data.model.bean.exif.ExifInfoUserComment;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSync;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.oss.OssUploadManager;
import com.calvelin.xcamera.oss.OssUploader;
import com.calvelin.xcamera.room.dao.PictureUploadDao;
import com.calvelin.xcamera.room.dao.WorkGroupPictureDao;
import com.calvelin.xcamera.room.entity.PictureUpEntity;
import com.calvelin.xcamera.ui.camera.CustomerVisitedManager;
import com.calvelin.xcamera.ui.camera.picNew.WaterMarkUtil;
import com.calvelin.xcamera.ui.workspace.WorkGroupManager;
import com.calvelin.xcamera.ui.workspace.share2.MediaCompressor;
import com.calvelin.xcamera.upload.UploadVideoWrapper;
import com.calvelin.xcamera.util.CameraUtils;
import com.calvelin.xcamera.util.CaptureState;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;
import com.calvelin.xcamera.util.FileUtil;
import com.calvelin.xcamera.util.PlaceholderUtils;
import com.calvelin.xcamera.util.TagSetManager;
import com.calvelin.xcamera.util.TimeUtils;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamerasdk.editor.SimpleVideoEditor;
import com.calvelin.xcamerasdk.editor.transcode.VideoTranscoder;
import com.calvelin.xcamerasdk.registry.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import xhey.com.common.utils.AppFileDirs;
import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;
import xhey.com.network.interceptor.RetryInterceptor;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxUtil;
import xhey.com.network.retrofit2.AESUtil;

/**
 * Keeps the state the upload paths share: the running transcoder and its flag, the newest OSS
 * task, the network service used by every server call, and the place tag added to sync events.
 * Each RequestObserver in this class is built with this instance as its view model, so server
 * replies for all paths go through BaseViewModel2's observer handling.
 */
public class WorkgroupPhotoUploader extends BaseViewModel2 {

    private static final String TAG = WorkgroupPhotoUploader.class.getSimpleName();
    // 视频转码接口
    private SimpleVideoEditor videoEditor;
    /**
     * Overwritten by every OSS upload either helper starts. When uploads overlap it refers only to
     * the most recent one. For example, a photo sent to both HD and non-HD groups starts two
     * uploads, and this field ends up holding whichever task started second.
     */
    public OSSAsyncTask uploadTask;
    /**
     * A single instance made with the view model. It serves both requestUploadPicWorkGroup (group
     * registration) and requestWorkgroupUploadFile (server-side upload on the fallback path).
     */
    private NetWorkServiceImplKt networkService = new NetWorkServiceImplKt();
    /**
     * Set to true just before a transcode starts, in either video path. cancelCompress and
     * onVideoCompressed set it back to false. Its only reader is the early-return guard in
     * cancelCompress.
     */
    private boolean isCompressing = false;
    /**
     * Read only when a result event is logged: the video sync success event, the photo sync
     * success report and the -68 intercept event. Because the field is read at reply time, calling
     * setPlace while an upload is in flight changes the tag that upload's events carry.
     */
    private String place;

    /**
     * Must be called before the upload's server reply arrives if its events are to carry this
     * place. Until it is called, the field holds null.
     */
    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Stops only the editor last stored in videoEditor. If two transcodes were started in a row,
     * only the newer one can be cancelled here. The older one keeps running, and its listener
     * still emits its result when it finishes.
     */
    public void cancelCompress() {
        // Returns without touching the editor unless a transcode was started since the last reset.
        // A call when nothing is compressing therefore does nothing.
        if (!isCompressing) {
            return;
        }
        if (videoEditor != null) {
            videoEditor.cancelTranscode();
        }
        // Reset after the cancel request, so a second call returns at the guard instead of
        // cancelling the same editor again.
        isCompressing = false;
    }

    /**
     * 视频上传
     */
    public void requestUploadVideo(FragmentActivity activity, String sourcePath, int mediaType, OSSProgressCallback<PutObjectRequest> progressCallback, OSSProgressCallback<Boolean> transCallback, Consumer<Pair<String, Boolean>> callback, Consumer<Boolean> waterWaitCallback) {
        // Only mediaType 1 (video) is handled; any other value returns at once without calling any
        // callback. The video is transcoded or copied into the temp dir under a UUID-prefixed
        // name. The first emitted wrapper is then uploaded through uploadPicToOss, which reports
        // the OSS key or failure through callback. waterWaitCallback receives true while a
        // transcode runs and false once the file is ready or no transcode is needed.
        if (mediaType == 1) {
            // A one-element array is used so the listener lambdas and the emitter can assign the
            // video-info JSON from inside closures.
            final String[] videoInfoJson = {""};
            Logger.INSTANCE.logInfo("requestUploadWorkPic", "video");
            // Start time of preprocessing. On cancel or failure, the elapsed time since this point
            // is stored in CaptureState.lastUpdateTime.
            long transBegin = System.currentTimeMillis();
            // The emitter does the blocking work: reading EXIF, probing the video, copying, and
            // starting the transcoder. RxUtil.applySchedulers decides which threads run the
            // emitter and the subscriber. The transcoding branches emit from onCompleted and never
            // call onComplete. The copy branch emits only if the copy succeeds, and then
            // completes.
            RxUtil.applySchedulers(Observable.create(e -> {
                // The user comment is read from the source now. It is encrypted and handed to the
                // transcoder, and it also travels with the emitted wrapper, so the subscriber can
                // read the time and location from it.
                ExifInfoUserComment userComment = WaterMarkUtil.readExifUserComment(sourcePath);
                File source = new FileProxy(sourcePath);
                DebugLog.logWithCaller("requestUploadWorkPic", "transBegin " + transBegin);

                String targetDir = AppFileDirs.getInstance().getTempDir();
                String targetName = source.getName();
                // The random UUID prefix keeps repeated uploads of the same source from colliding
                // in the temp dir. For example, "clip.mp4" becomes "<uuid>clip.mp4".
                targetName = UUID.randomUUID().toString() + targetName;
                // Strips the ".xheysuffix" marker from the target name. For example,
                // "<uuid>clip.mp4.xheysuffix" becomes "<uuid>clip.mp4". String.replace removes
                // every occurrence, not only the trailing one.
                if (!TextUtils.isEmpty(targetName) && targetName.endsWith(".xheysuffix")) {
                    targetName = targetName.replace(".xheysuffix", "");
                }
                File target = new FileProxy(targetDir, targetName);
                // The same marker is removed from the source path before the object key is made.
                // The key stored in the comment therefore matches the source name without the
                // suffix. The subscriber prefers this stored name (data_bean.getFileName()) over a
                // key built from the temp file.
                String sourceName = !TextUtils.isEmpty(sourcePath) && sourcePath.endsWith(".xheysuffix")
                        ? sourcePath.replace(".xheysuffix", "") : sourcePath;
                ExifUtils.setFileNameForComment(userComment, OssUploadManager.generateObjectKeyFromPath(sourceName));
                // The array holds three values: index 0 is the duration, treated as milliseconds
                // below (it is divided by 1000 for seconds); index 1 is the width; index 2 is the
                // height. Only the duration drives the first branch. The scale factor uses the
                // smaller of width and height.
                int[] videoInfo = VideoUtils.getVideoInfo(sourcePath);
                int duration = videoInfo[0];
                int width = videoInfo[1];
                int height = videoInfo[2];
                Logger.INSTANCE.logInfo("requestUploadWorkPic", "原始视频：" + "width：" + width + " height：" + height);

                //数据脱敏
                String jsonUserComment = "";
                // If encryption or JSON encoding throws, jsonUserComment keeps its initial value
                // and the transcode goes ahead with it. The failure is only logged.
                try {
                    jsonUserComment = AESUtil.encrypt(Uri.encode(GsonHolder.getGson().toJson(userComment)));
                } catch (Exception ex) {
                    Logger.INSTANCE.logError("requestUploadWorkPic", ex);
                    Logger.INSTANCE.flush();
                }

                // Picks one of three cases. (1) Longer than 180999 ms with a short side of at
                // least 540: transcode to 540. (2) Otherwise, a short side strictly above 720:
                // transcode to 720. (3) Otherwise: copy unchanged. Examples: 185000 ms at
                // 1920x1080 takes case 1; 60000 ms at 1920x1080 takes case 2; 60000 ms at 1280x720
                // is copied, because 720 is not above 720.
                if (duration > 180999 && VideoUtils.getMinDimension(sourcePath) >= 540) {
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "video need deal with >= 540");
                    // The flag is set before the editor starts, so cancelCompress can reach it.
                    // waterWaitCallback(true) tells the caller to show its waiting state. The
                    // subscriber sends false once the file is ready.
                    isCompressing = true;
                    waterWaitCallback.accept(true);
                    //需要转码
                    float final_scale = 540f / Math.min(width, height);
                    Size outputSize = new Size((int) (width * final_scale), (int) (height * final_scale));
                    SimpleVideoEditor editor = new SimpleVideoEditor();
                    videoEditor = editor;
                    // Target bitrate is compressBitrates[0] multiplied by 1024. The encrypted
                    // comment is passed in so the transcoded file carries it. The editor is kept
                    // in a local for the listener and in the field for cancelCompress.
                    editor.transcodeVideo(sourcePath, target.getAbsolutePath(), outputSize, TodayApplication.applicationViewModel.compressBitrates[0] * 1024, jsonUserComment, new VideoTranscoder.Listener() {
                        @Override
                        public void onProgress(double progress) {
                            // Progress is posted to the main thread in whole seconds. For example,
                            // duration 200000 and progress 0.25 give total 200.0 and current 50,
                            // so the callback gets onProgress(true, 50, 200).
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                float total = duration / 1000f;
                                float current = (long) (total * progress);
                                if (transCallback != null) {
                                    transCallback.onProgress(true, (long) current, (long) total);
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                            EventReporter.reportEmptyTriple("preprocess", "success", mediaType);
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                DebugLog.logWithCaller("Mp4Composer", "onCompleted sourcePath" + sourcePath + " : " + editor.hashCode());
                                videoInfoJson[0] = GsonHolder.getGson().toJson(VideoInfo.getVideoInfo(sourcePath));
                                e.onNext(new UploadVideoWrapper(userComment, target.getAbsolutePath()));
                            });
                        }

                        @Override
                        public void onCanceled() {
                            EventReporter.reportEmptyTriple("preprocess", "canceled", mediaType);
                            Logger.INSTANCE.logInfo("Mp4Composer", "onCanceled");
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                target.delete();
                                CaptureState.lastUpdateTime = System.currentTimeMillis() - transBegin;
                            });
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            EventReporter.reportEmptyTriple("preprocess", "failure", mediaType);
                            Logger.INSTANCE.logDebug("Mp4Composer", "onFailed", exception);
                            Logger.INSTANCE.flush();
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                target.delete();
                                CaptureState.lastUpdateTime = System.currentTimeMillis() - transBegin;
                            });
                        }

                        @Override
                        public void onProgress(double videoProgress, double audioProgress) {

                        }
                    });
                } else if (VideoUtils.getMinDimension(sourcePath) > 720) {
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "video need deal with >=720");
                    isCompressing = true;
                    waterWaitCallback.accept(true);
                    //需要转码
                    int pre_duration = VideoUtils.getVideoDuration(sourcePath);
                    // For example, 2560x1440 gives scale 0.5 and an output of 1280x720. 3840x2160
                    // gives 1280x720 as well.
                    float final_scale = 720f / Math.min(width, height);
                    Size outputSize = new Size((int) (width * final_scale), (int) (height * final_scale));
                    SimpleVideoEditor editor = new SimpleVideoEditor();
                    videoEditor = editor;
                    // This case uses the second bitrate, compressBitrates[1] multiplied by 1024.
                    editor.transcodeVideo(sourcePath, target.getAbsolutePath(), outputSize, TodayApplication.applicationViewModel.compressBitrates[1] * 1024, jsonUserComment, new VideoTranscoder.Listener() {
                        @Override
                        public void onProgress(double progress) {
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                float total = pre_duration / 1000f;
                                float current = (long) (total * progress);
                                if (transCallback != null) {
                                    transCallback.onProgress(true, (long) current, (long) total);
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                            EventReporter.reportEmptyTriple("preprocess", "success", mediaType);
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                DebugLog.logWithCaller("Mp4Composer", "onCompleted sourcePath" + sourcePath + " : " + editor.hashCode());
                                videoInfoJson[0] = GsonHolder.getGson().toJson(VideoInfo.getVideoInfo(sourcePath));
                                e.onNext(new UploadVideoWrapper(userComment, target.getAbsolutePath()));
                            });
                        }

                        @Override
                        public void onCanceled() {
                            EventReporter.reportEmptyTriple("preprocess", "canceled", mediaType);
                            Logger.INSTANCE.logInfo("Mp4Composer", "onCanceled");
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                target.delete();
                                CaptureState.lastUpdateTime = System.currentTimeMillis() - transBegin;
                            });
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            EventReporter.reportEmptyTriple("preprocess", "failure", mediaType);
                            Logger.INSTANCE.logDebug("Mp4Composer", "onFailed", exception);
                            Logger.INSTANCE.flush();
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                target.delete();
                                CaptureState.lastUpdateTime = System.currentTimeMillis() - transBegin;
                            });
                        }

                        @Override
                        public void onProgress(double videoProgress, double audioProgress) {

                        }
                    });
                } else {
                    // No transcode is needed, so the caller's waiting state is cleared right away.
                    // If the copy into the temp dir fails, nothing is emitted and the stream just
                    // completes, so no upload follows.
                    EventReporter.reportEmptyTriple("preprocess", "noNeed", mediaType);
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "needCompress false");
                    waterWaitCallback.accept(false);
                    if (FileUtil.copyFile(source, target, activity)) {
                        VideoInfo retriever = VideoInfo.getVideoInfo(target.getAbsolutePath());
                        videoInfoJson[0] = GsonHolder.getGson().toJson(retriever);
                        e.onNext(new UploadVideoWrapper(userComment, target.getAbsolutePath()));
                    }
                    e.onComplete();
                }
            })).subscribe(o -> {
                // Runs once for each wrapper emitted. It gathers metadata from the comment and
                // then starts the OSS upload for the wrapper's file.
                UploadVideoWrapper uploadVideoWrapper = (UploadVideoWrapper) o;
                if (uploadVideoWrapper == null) {
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "uploadVideoWrapper is null");
                    Logger.INSTANCE.flush();
                    return;
                }
                // Clears the waiting state that was set when a transcode started.
                waterWaitCallback.accept(false);
                // Defaults for the time and location: the corrected current time and the watermark
                // location text. The comment's base info or workgroup section overrides each one
                // when it is non-empty.
                String captureTime = CommonUtils.DateUtils2.formatDate(TimeUtils.getCorrectedTime());
                String locationText = PrefsStore.getWaterMarkLocationText();
                int location_text_type = 4;
                ExifInfoUserComment userComment = uploadVideoWrapper.comment;
                // The data section is preferred over data2; the other is used only when the first
                // is null.
                ExifInfoUserComment.DataBean data_bean = null;
                if (userComment.getData() != null) {
                    data_bean = userComment.getData();
                } else if (userComment.getData2() != null) {
                    data_bean = userComment.getData2();
                }

                String photoNumber = "";
                if (data_bean != null && data_bean.getBaseInfo() != null) {
                    if (!TextUtils.isEmpty(data_bean.getBaseInfo().getTime())) {
                        captureTime = data_bean.getBaseInfo().getTime();
                    }
                    if (!TextUtils.isEmpty(data_bean.getBaseInfo().getLocation())) {
                        locationText = data_bean.getBaseInfo().getLocation();
                    }
                    if (data_bean.getBaseInfo() != null) {
                        photoNumber = data_bean.getBaseInfo().getPhotoNumber();
                    }
                    // Integer.parseInt throws NumberFormatException for null, empty or non-numeric
                    // text. In each of those cases location_text_type keeps 4 and the error is
                    // logged.
                    try {
                        location_text_type = Integer.parseInt(data_bean.getBaseInfo().getLocationType());
                    } catch (NumberFormatException e) {
                        Logger.INSTANCE.logError("requestUploadWorkPic", e);
                        Logger.INSTANCE.flush();
                    }
                } else if (userComment.getWorkGroup() != null) {
                    if (!TextUtils.isEmpty(userComment.getWorkGroup().getTime())) {
                        captureTime = userComment.getWorkGroup().getTime();
                    }
                    if (!TextUtils.isEmpty(userComment.getWorkGroup().getLocation())) {
                        locationText = userComment.getWorkGroup().getLocation();
                    }
                    try {
                        location_text_type = Integer.parseInt(userComment.getWorkGroup().getLocation_type());
                    } catch (NumberFormatException e) {
                        Logger.INSTANCE.logError("requestUploadWorkPic", e);
                        Logger.INSTANCE.flush();
                    }
                }
                String latitude = data_bean != null && data_bean.getBaseInfo() != null ? data_bean.getBaseInfo().getLatitude() : "";
                String longitude = data_bean != null && data_bean.getBaseInfo() != null ? data_bean.getBaseInfo().getLongitude() : "";
                String screenDirection = data_bean != null && data_bean.getBaseInfo() != null ? data_bean.getBaseInfo().getScreenType() : "";
                // The object name stored in the comment wins. If it is missing or empty, a key is
                // generated from the temp file path, which carries the UUID prefix.
                String objectName = data_bean == null || TextUtils.isEmpty(data_bean.getFileName()) ? "" : data_bean.getFileName();
                if (TextUtils.isEmpty(objectName)) {
                    objectName = OssUploadManager.generateObjectKeyFromPath(uploadVideoWrapper.filePath);
                }
                // Hands off to the plain OSS upload. This path reports the key through callback
                // and does not register the file with any group.
                uploadPicToOss(activity, sourcePath, uploadVideoWrapper.filePath, objectName, userComment, progressCallback, callback);
            }, throwable -> {
                // An error in the emitter or subscriber is only logged; no callback is told.
                Logger.INSTANCE.logError("requestUploadWorkPic", throwable);
                Logger.INSTANCE.flush();
            });
        }


    }

    /**
     * Marks the file in the cached-files map before the upload starts. If building the file or the
     * put throws, the error is logged and the upload still goes ahead.
     */
    private void uploadPicToOss(FragmentActivity activity, String sourcePath, String filePath, String objectName, ExifInfoUserComment userComment, OSSProgressCallback<PutObjectRequest> progressCallback, Consumer<Pair<String, Boolean>> callback) {
        Logger.INSTANCE.logInfo("upLoadPicToOss", "upLoadPicToOss entry");
        try {
            File file = new FileProxy(filePath);
            WorkGroupManager.getInstance().getCachedFiles().put(file, true);
        } catch (Exception e) {
            Logger.INSTANCE.logError("upLoadPicToOss", e);
            Logger.INSTANCE.flush();
        }

        // For example, objectName "abc.mp4" gives the key "group/photo/abc.mp4", the same prefix
        // the group path uses.
        final String key = "group/photo/" + objectName;
        // The upload starts only once OssUploadManager hands an uploader to this lambda.
        OssUploadManager.getUploader(activity, uploader -> upLoadPhotoToOss(key, filePath, callback, objectName, userComment, progressCallback, uploader));
    }

    /**
     * The OSS-only upload used by requestUploadVideo. Success returns the key; failure returns an
     * empty key with false and is reported. The cached-files entry is left as set before the
     * upload.
     */
    private void upLoadPhotoToOss(String key, String filePath, Consumer<Pair<String, Boolean>> callback, String objectName, ExifInfoUserComment userComment, OSSProgressCallback<PutObjectRequest> progressCallback, OssUploader uploader) {

        // Replaces uploadTask with this upload, so a caller that holds uploadTask afterwards
        // refers to this one.
        uploadTask = uploader.uploadFileWithProgress(key,
                filePath,
                new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                        // The caller gets the full key, prefix included, e.g.
                        // "group/photo/abc.mp4".
                        callback.accept(new Pair<>(key, true));
                    }

                    @Override
                    public void onFailure(OSSRequest ossRequest, ClientException e,
                                          ServiceException serviceException) {
                        // The caller is told before the failure is reported, so the UI does not
                        // wait on the reporting calls.
                        callback.accept(new Pair<String, Boolean>("", false));
                        // 请求异常
                        if (e != null) {
                            // 本地异常如网络异常等
                            ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("requestUploadPicWorkGroup onFailure clientException" + e.toString()).evaluate();
                        }
                        // Both exception kinds can arrive in one call. Each non-null one is added
                        // to the ConditionService condition and evaluated.
                        if (serviceException != null) {
                            // 服务异常 服务未开通等
                            ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("requestUploadPicWorkGroup onFailure serviceException" + serviceException.toString()).evaluate();
                        }
                        // The two texts are joined without a separator. With both present this
                        // gives "ClientException=<text>ServiceException=<text>"; with neither, an
                        // empty string.
                        StringBuilder errorBuilder = new StringBuilder();
                        if (e != null) {
                            errorBuilder.append("ClientException=");
                            errorBuilder.append(e.toString());
                        }
                        if (serviceException != null) {
                            errorBuilder.append("ServiceException=");
                            errorBuilder.append(serviceException.toString());
                        }
                        // Reported with the object name, not the full key, and with whether the
                        // comment holds watermark data.
                        EventReporter.reportPhotoSyncFail("" + errorBuilder.toString(), objectName, WaterMarkUtil.hasUserComment(userComment));
                    }
                }, progressCallback);
    }


    /**
     * The step after a video of a batch was compressed (VideoCompressedConsumer hands it on with the
     * upload's arguments): a failed compression ends this video's upload, telling callback false;
     * otherwise the compressed file is uploaded to the groups as it is. items and paths are the rest
     * of the batch, which goes on through callback.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void onVideoCompressed(WorkgroupPhotoUploader uploader, Consumer callback, List groups, List items,
                                  FragmentActivity activity, String sourcePath, long sourceSize,
                                  AppCompatTextView has_failure_filed, int mediaType, String[] paths,
                                  OSSProgressCallback progressCallback, Consumer waterTipCallback,
                                  CompressResult result) {
        // Cleared first, whatever the outcome, so cancelCompress becomes a no-op once this
        // compression is over.
        uploader.isCompressing = false;
        // A null result, an unsuccessful result or an empty output path all count as failure. The
        // caller gets false and nothing is uploaded.
        if (result == null || !result.success || TextUtils.isEmpty(result.outputPath)) {
            Logger.INSTANCE.logInfo("onVideoCompressed", "compress failed, sourcePath=" + sourcePath + ", size=" + sourceSize);
            callback.accept(false);
            return;
        }
        Logger.INSTANCE.logInfo("onVideoCompressed", "sourcePath=" + sourcePath + ", size=" + sourceSize + " -> " + result.outputPath);
        // transProgressCallback is passed as null. In uploadWorkGroupPhotos that sends a video
        // straight to the copy branch, so the already-compressed output is not transcoded a second
        // time. The group list is cast unchecked to List<WorkGroupSync>.
        uploader.uploadWorkGroupPhotos(activity, result.outputPath, (List<WorkGroupSync>) groups, mediaType,
                has_failure_filed, progressCallback, null, callback, waterTipCallback);
    }

    /**
     * Entry for sync to work groups. It disables the retry view until a server reply arrives
     * (or, for photos, until the network check fails),
     * prepares the media, uploads it to OSS, then registers it with every selected group.
     */
    public void uploadWorkGroupPhotos(FragmentActivity activity,
                                      String sourcePath,
                                      List<WorkGroupSync> workGroupSyncItems,
                                      int mediaType,
                                      AppCompatTextView has_failure_filed,
                                      OSSProgressCallback<PutObjectRequest> progressCallback,
                                      OSSProgressCallback<Boolean> transProgressCallback,
                                      Consumer<Boolean> callback,
                                      Consumer<Boolean> waterTipCallback) {

        // Splits the groups by HD flag and then follows the media type. A video is prepared once
        // and uploaded to all groups. A photo is compressed and uploaded once per tier that has
        // groups, so one call can start two uploads and invoke callback twice.
        Logger.INSTANCE.logInfo("requestUploadWorkPic", "requestUploadWorkPic entry");
        // first() opens the key_upload_files_function condition. Later steps add to it with
        // second() and and(), and some of them call evaluate().
        ServiceLocator.getInstance(ConditionService.class).first("key_upload_files_function").and("requestUploadWorkPic");

        // The retry view stays unclickable until a server reply, a server error or a failed
        // network check (photo path) makes it clickable again.
        if (has_failure_filed != null) {
            has_failure_filed.setClickable(false);
        }
        String location_text = "";
        // Filled only by the video emitter and passed to the server as videoInfo. For photos it
        // stays at its initial value.
        final String[] videoInfoJson = {""};
        // Taken at entry and used as putBegin. OSSTime therefore counts compression and copying as
        // well as the upload itself.
        long timestamp = System.currentTimeMillis();
        final List<String> groupIdHD = new ArrayList<>();
        final List<String> groupIdLS = new ArrayList<>();
        // isHDEnable() == 1 puts a group in the HD list; any other value puts it in the LS list.
        // For example, groups A(1), B(0) and C(2) give HD [A] and LS [B, C].
        for (WorkGroupSync workGroupSyncItem : workGroupSyncItems) {
            if (workGroupSyncItem.isHDEnable() == 1) {
                groupIdHD.add(workGroupSyncItem.getGroup_id());
            } else {
                groupIdLS.add(workGroupSyncItem.getGroup_id());
            }
        }

        if (mediaType == 1) {
            // This is the same list object as groupIdLS, not a copy. The subscriber appends the HD
            // ids to it, so a video is uploaded once for every selected group with isHD 0.
            final List<String> finalGroupId = groupIdLS;
            Logger.INSTANCE.logInfo("requestUploadWorkPic", "video");
            Logger.INSTANCE.logInfo("Mp4Composer", "开始压缩 sourcePath=" + sourcePath);
            long transBegin = System.currentTimeMillis();
            RxUtil.applySchedulers(Observable.create(e -> {
                Boolean needCompress = false;
                // A null transProgressCallback (as passed by onVideoCompressed) skips all
                // transcoding. The source is copied into the storage video dir under its own name,
                // and waterTipCallback gets false.
                if (transProgressCallback == null) {
                    waterTipCallback.accept(needCompress);
                    // If the copy fails, nothing is emitted and the stream completes, so the
                    // upload is skipped.
                    String targetDir = AppFileDirs.getInstance().getVideoDir(TodayApplication.getApplicationModel().getStorageDirName());
                    File source = new FileProxy(sourcePath);
                    File target = new FileProxy(targetDir, source.getName());
                    if (FileUtil.copyFile(source, target, activity)) {
                        VideoInfo retriever = VideoInfo.getVideoInfo(target.getAbsolutePath());
                        videoInfoJson[0] = GsonHolder.getGson().toJson(retriever);
                        e.onNext(new UploadVideoWrapper(WaterMarkUtil.readExifUserComment(sourcePath), target.getAbsolutePath()));
                    }
                    e.onComplete();
                    return;
                }

                ExifInfoUserComment userComment = WaterMarkUtil.readExifUserComment(sourcePath);
                File source = new FileProxy(sourcePath);
                DebugLog.logWithCaller("requestUploadWorkPic", "transBegin " + transBegin);
                String targetDir = AppFileDirs.getInstance().getVideoDir(TodayApplication.getApplicationModel().getStorageDirName());
                File target = new FileProxy(targetDir, source.getName());
                // Unlike requestUploadVideo, the object key is built from sourcePath as given,
                // with no suffix stripped.
                ExifUtils.setFileNameForComment(userComment, OssUploadManager.generateObjectKeyFromPath(sourcePath));
                int[] videoInfo = VideoUtils.getVideoInfo(sourcePath);
                int duration = videoInfo[0];
                int width = videoInfo[1];
                int height = videoInfo[2];
                String jsonUserComment = "";

                //数据脱敏
                try {
                    jsonUserComment = AESUtil.encrypt(Uri.encode(GsonHolder.getGson().toJson(userComment)));
                } catch (Exception ex) {
                    Logger.INSTANCE.logError("requestUploadWorkPic", ex);
                    Logger.INSTANCE.flush();
                }

                // Same 540 rule as requestUploadVideo, but the 720 case below uses >=. A 1280x720
                // clip of 60000 ms therefore gets scale 1.0 and is re-encoded at 1280x720 with
                // compressBitrates[1].
                if (duration > 180999 && VideoUtils.getMinDimension(sourcePath) >= 540) {
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "video need deal with");
                    isCompressing = true;
                    // needCompress tells the caller a transcode is running. The subscriber later
                    // sends false once the file is ready.
                    needCompress = true;
                    waterTipCallback.accept(needCompress);
                    //需要转码
                    float final_scale = 540f / Math.min(width, height);
                    Size outputSize = new Size((int) (width * final_scale), (int) (height * final_scale));
                    SimpleVideoEditor editor = new SimpleVideoEditor();
                    videoEditor = editor;
                    editor.transcodeVideo(sourcePath, target.getAbsolutePath(), outputSize, TodayApplication.applicationViewModel.compressBitrates[0] * 1024, jsonUserComment, new VideoTranscoder.Listener() {
                        @Override
                        public void onProgress(double progress) {
                            // transProgressCallback is non-null on this path, because a null
                            // callback took the copy branch above. Progress is reported in whole
                            // seconds of the source duration.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                float total = duration / 1000f;
                                float current = (long) (total * progress);
                                if (transProgressCallback != null) {
                                    transProgressCallback.onProgress(true, (long) current, (long) total);
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                            EventReporter.reportEmptyTriple("preprocess", "success", mediaType);
                            // Emits the transcoded target from the main thread. The info JSON is
                            // taken from the source file, and the subscriber later sends it to the
                            // server as videoInfo.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                DebugLog.logWithCaller("Mp4Composer", "onCompleted sourcePath" + sourcePath + " : " + editor.hashCode());
                                videoInfoJson[0] = GsonHolder.getGson().toJson(VideoInfo.getVideoInfo(sourcePath));
                                e.onNext(new UploadVideoWrapper(userComment, target.getAbsolutePath()));
                            });
                        }

                        @Override
                        public void onCanceled() {
                            EventReporter.reportEmptyTriple("preprocess", "canceled", mediaType);
                            Logger.INSTANCE.logInfo("Mp4Composer", "onCanceled");
                            // The partial target is deleted from the storage video dir, not the
                            // temp dir. Nothing is emitted, so neither the OSS upload nor the
                            // server call happens.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                target.delete();
                                CaptureState.lastUpdateTime = System.currentTimeMillis() - transBegin;
                            });
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            EventReporter.reportEmptyTriple("preprocess", "failure", mediaType);
                            Logger.INSTANCE.logDebug("Mp4Composer", "onFailed", exception);
                            Logger.INSTANCE.flush();
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                target.delete();
                                CaptureState.lastUpdateTime = System.currentTimeMillis() - transBegin;
                            });
                        }

                        @Override
                        public void onProgress(double videoProgress, double audioProgress) {

                        }
                    });
                } else if (VideoUtils.getMinDimension(sourcePath) >= 720) {
                    isCompressing = true;
                    needCompress = true;
                    waterTipCallback.accept(needCompress);
                    //需要转码
                    int pre_duration = VideoUtils.getVideoDuration(sourcePath);
                    float final_scale = 720f / Math.min(width, height);
                    Size outputSize = new Size((int) (width * final_scale), (int) (height * final_scale));
                    SimpleVideoEditor editor = new SimpleVideoEditor();
                    videoEditor = editor;
                    editor.transcodeVideo(sourcePath, target.getAbsolutePath(), outputSize, TodayApplication.applicationViewModel.compressBitrates[1] * 1024, jsonUserComment, new VideoTranscoder.Listener() {
                        @Override
                        public void onProgress(double progress) {
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                float total = pre_duration / 1000f;
                                float current = (long) (total * progress);
                                if (transProgressCallback != null) {
                                    transProgressCallback.onProgress(true, (long) current, (long) total);
                                }
                            });
                        }

                        @Override
                        public void onCompleted() {
                            EventReporter.reportEmptyTriple("preprocess", "success", mediaType);
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                DebugLog.logWithCaller("Mp4Composer", "onCompleted sourcePath" + sourcePath + " : " + editor.hashCode());
                                videoInfoJson[0] = GsonHolder.getGson().toJson(VideoInfo.getVideoInfo(sourcePath));
                                e.onNext(new UploadVideoWrapper(userComment, target.getAbsolutePath()));
                            });
                        }

                        @Override
                        public void onCanceled() {
                            EventReporter.reportEmptyTriple("preprocess", "canceled", mediaType);
                            Logger.INSTANCE.logInfo("Mp4Composer", "onCanceled");
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                target.delete();
                                CaptureState.lastUpdateTime = System.currentTimeMillis() - transBegin;
                            });
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            EventReporter.reportEmptyTriple("preprocess", "failure", mediaType);
                            Logger.INSTANCE.logDebug("Mp4Composer", "onFailed", exception);
                            Logger.INSTANCE.flush();
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                target.delete();
                                CaptureState.lastUpdateTime = System.currentTimeMillis() - transBegin;
                            });
                        }

                        @Override
                        public void onProgress(double videoProgress, double audioProgress) {

                        }
                    });
                } else {
                    // No transcode is needed: the file is copied and waterTipCallback gets false
                    // before the copy begins.
                    EventReporter.reportEmptyTriple("preprocess", "noNeed", mediaType);
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "needCompress false");
                    waterTipCallback.accept(needCompress);
                    if (FileUtil.copyFile(source, target, activity)) {
                        VideoInfo retriever = VideoInfo.getVideoInfo(target.getAbsolutePath());
                        videoInfoJson[0] = GsonHolder.getGson().toJson(retriever);
                        e.onNext(new UploadVideoWrapper(userComment, target.getAbsolutePath()));
                    }
                    e.onComplete();
                }
            })).subscribe(o -> {
                // Builds the server metadata from the emitted wrapper and starts the OSS upload
                // with group registration.
                UploadVideoWrapper uploadVideoWrapper = (UploadVideoWrapper) o;
                if (uploadVideoWrapper == null) {
                    Logger.INSTANCE.logInfo("requestUploadWorkPic", "uploadVideoWrapper is null");
                    Logger.INSTANCE.flush();
                    return;
                }
                waterTipCallback.accept(false);
                int locationType;
                // The app model's location type is used unless it is -1, in which case 4 is used.
                // A parsable location type in the comment replaces either value.
                if (TodayApplication.getApplicationModel().getLocationType() != -1) {
                    locationType = TodayApplication.getApplicationModel().getLocationType();
                } else {
                    locationType = 4;
                }
                String captureTime = CommonUtils.DateUtils2.formatDate(TimeUtils.getCorrectedTime());
                String locationText = PrefsStore.getWaterMarkLocationText();
                String photoNumber = "";
                ExifInfoUserComment userComment = uploadVideoWrapper.comment;
                ExifInfoUserComment.DataBean data_bean = null;
                if (userComment.getData() != null) {
                    data_bean = userComment.getData();
                } else if (userComment.getData2() != null) {
                    data_bean = userComment.getData2();
                }

                // Overrides the time and location only when they are non-empty. A location type
                // that fails to parse keeps the app-model value or 4 chosen above.
                if (data_bean != null) {
                    if (!TextUtils.isEmpty(data_bean.getBaseInfo().getTime())) {
                        captureTime = data_bean.getBaseInfo().getTime();
                    }
                    if (!TextUtils.isEmpty(data_bean.getBaseInfo().getLocation())) {
                        locationText = data_bean.getBaseInfo().getLocation();
                    }
                    if (data_bean.getBaseInfo() != null) {
                        photoNumber = data_bean.getBaseInfo().getPhotoNumber();
                    }
                    try {
                        locationType = Integer.parseInt(data_bean.getBaseInfo().getLocationType());
                    } catch (NumberFormatException e) {
                        Logger.INSTANCE.logError("requestUploadWorkPic", e);
                        Logger.INSTANCE.flush();
                    }
                } else if (userComment.getWorkGroup() != null) {
                    if (!TextUtils.isEmpty(userComment.getWorkGroup().getTime())) {
                        captureTime = userComment.getWorkGroup().getTime();
                    }
                    if (!TextUtils.isEmpty(userComment.getWorkGroup().getLocation())) {
                        locationText = userComment.getWorkGroup().getLocation();
                    }
                    try {
                        locationType = Integer.parseInt(userComment.getWorkGroup().getLocation_type());
                    } catch (NumberFormatException e) {
                        Logger.INSTANCE.logError("requestUploadWorkPic", e);
                        Logger.INSTANCE.flush();
                    }

                }

                String latitude = data_bean != null ? data_bean.getBaseInfo().getLatitude() : "";
                String longitude = data_bean != null ? data_bean.getBaseInfo().getLongitude() : "";
                String screenDirection = data_bean != null ? data_bean.getBaseInfo().getScreenType() : "";
                // The object name stored in the comment wins. Otherwise the key is generated from
                // the copied or transcoded file's path.
                String objectN = data_bean == null || TextUtils.isEmpty(data_bean.getFileName()) ? "" : data_bean.getFileName();
                if (TextUtils.isEmpty(objectN)) {
                    objectN = OssUploadManager.generateObjectKeyFromPath(uploadVideoWrapper.filePath);
                }
                // Appends the HD ids to the LS list. For example, HD [A] and LS [B, C] become [B,
                // C, A], and all three are registered in one request.
                finalGroupId.addAll(groupIdHD);
                // With no selected groups, the prepared file is not uploaded and the server is not
                // called.
                if (finalGroupId.size() > 0) {
                    // captureTime is passed as both time and insertTime. isHD is 0 even when HD
                    // groups are included.
                    uploadVideoToOss(activity, sourcePath, uploadVideoWrapper.filePath, objectN, userComment, timestamp, captureTime, captureTime, finalGroupId, locationText, locationType, screenDirection, latitude, longitude, has_failure_filed, 0, mediaType, videoInfoJson[0], photoNumber, progressCallback, callback);
                }
            }, throwable -> {
                // Errors from preparation or from building the request are only logged; callback
                // is not told.
                Logger.INSTANCE.logError("requestUploadWorkPic", throwable);
                Logger.INSTANCE.flush();
            });
        } else {
            Logger.INSTANCE.logInfo("requestUploadWorkPic", "photo");
            // EXIF is read before the network check, because the time, GPS and user comment all
            // come from it.
            JpegExtension exifExtension = ExifUtils.readExifExtension(sourcePath);
            // This is the only early exit of the photo path. The user gets a toast, the retry view
            // becomes clickable again, and the caller gets false before any compression starts.
            if (!CommonUtils.NetworkUtils2.isNetworkAvailable(TodayApplication.appContext)) {
                ToastUtils.showToastResId(R.string.network_error_check_please);
                if (has_failure_filed != null) {
                    has_failure_filed.setClickable(true);
                }
                callback.accept(false);
                return;
            }

            // Defaults for the photo come from EXIF: the capture time, parsed GPS coordinates and
            // image orientation. The comment can override the time and location.
            String captureTime = CommonUtils.DateUtils2.formatDate(ExifUtils.getCaptureTime(sourcePath));
            String latitude = "" + CameraUtils.parseGpsCoordinate(exifExtension.getGpsLatitude());
            String longitude = "" + CameraUtils.parseGpsCoordinate(exifExtension.getGpsLongitude());
            String screen_direction = "" + ExifUtils.getImageOrientation(sourcePath);
            // insertTime starts equal to captureTime. It is replaced only when base info has a
            // non-empty time, and then it is built from the whole data bean rather than copied.
            String insertTime = captureTime;
            String photoNumber = "";
            int location_text_type = 4;
            ExifInfoUserComment userComment = exifExtension.getExifInfoUserComment();
            // A photo without a user comment keeps the EXIF time, an empty location text, an empty
            // photo number and location type 4.
            if (userComment != null) {
                ExifInfoUserComment.DataBean data_bean = null;
                if (userComment.getData() != null) {
                    data_bean = userComment.getData();
                } else if (userComment.getData2() != null) {
                    data_bean = userComment.getData2();
                }
                if (data_bean != null && data_bean.getBaseInfo() != null) {
                    if (!TextUtils.isEmpty(data_bean.getBaseInfo().getTime())) {
                        captureTime = data_bean.getBaseInfo().getTime();
                        insertTime = TimeUtils.getCaptureTimeText(data_bean);
                    }

                    if (!TextUtils.isEmpty(data_bean.getBaseInfo().getLocation())) {
                        location_text = data_bean.getBaseInfo().getLocation();
                    }
                    photoNumber = data_bean.getBaseInfo().getPhotoNumber();
                    location_text_type = 4;
                    try {
                        // An empty location type is skipped before parsing, so it keeps 4 without
                        // logging an error. Non-numeric text still throws and is logged.
                        if (!TextUtils.isEmpty(data_bean.getBaseInfo().getLocationType())) {
                            location_text_type = Integer.parseInt(data_bean.getBaseInfo().getLocationType());
                        }
                    } catch (NumberFormatException e) {
                        Logger.INSTANCE.logError("requestUploadWorkPic", e);
                        Logger.INSTANCE.flush();
                    }
                } else if (userComment.getWorkGroup() != null) {
                    if (!TextUtils.isEmpty(userComment.getWorkGroup().getTime())) {
                        captureTime = userComment.getWorkGroup().getTime();
                    }
                    if (!TextUtils.isEmpty(userComment.getWorkGroup().getLocation())) {
                        location_text = userComment.getWorkGroup().getLocation();
                    }
                    location_text_type = 4;
                    try {
                        location_text_type = Integer.parseInt(userComment.getWorkGroup().getLocation_type());
                    } catch (NumberFormatException e) {
                        Logger.INSTANCE.logError("requestUploadWorkPic", e);
                        Logger.INSTANCE.flush();
                    }
                }
            }
            // LS tier: compressed with the flag false and uploaded with isHD 0 to the LS group
            // ids.
            if (groupIdLS.size() > 0) {
                String targetDir = AppFileDirs.getInstance().getPhotoDir(TodayApplication.getApplicationModel().getStorageDirName());
                File target;
                // A JPEG source is written under its object key. Any other source is written as
                // "<uuid>.jpg", so the output always has a jpg name.
                if (MediaCompressor.isJpegFile(sourcePath)) {
                    String targetName = OssUploadManager.generateObjectKeyFromPath(sourcePath);
                    target = new FileProxy(targetDir, targetName);
                } else {
                    String targetName = UUID.randomUUID().toString() + ".jpg";
                    target = new FileProxy(targetDir, targetName);
                }
                // Copied into effectively final locals so the anonymous Consumer can capture them.
                String finalLocationText = location_text;
                int finalLocation_text_type = location_text_type;
                String finalPhotoNumber = photoNumber;
                String finalCaptureTime = captureTime;
                String finalInsertTime = insertTime;
                MediaCompressor.compressPicture(sourcePath, target, false, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean compressed) {
                        // The Boolean is unboxed, so a null result from the compressor would throw
                        // here rather than take the failure branch.
                        if (compressed) {
                            EventReporter.reportEmptyTriple("preprocess", "success", mediaType);
                            Logger.INSTANCE.logInfo("asyncCompressPic", "sourcePath " + sourcePath + ", target " + target);
                            // The object key always comes from the source path, so the upload key
                            // does not depend on the target name the compressor wrote.
                            String objectN = OssUploadManager.generateObjectKeyFromPath(sourcePath);
                            if (!TextUtils.isEmpty(objectN)) {
                                // If the key is empty or the target file is missing, nothing is
                                // uploaded and neither callback is called.
                                if (target.exists()) {
                                    JpegExtension jpegExtension = ExifUtils.readExtensionWithLocation(sourcePath, objectN, null);
                                    // When the compressed file's size differs from the source's,
                                    // the rotation written to the target is "1". When the sizes
                                    // are equal, the rotation stays as read from the source.
                                    if (FileUtil.getFileSize(sourcePath) != FileUtil.getFileSize(target.getAbsolutePath())) {
                                        jpegExtension.setRotation("1");
                                    }
                                    // The EXIF is written into the target before the upload, so
                                    // the uploaded file carries the comment and location read from
                                    // the source.
                                    ExifUtils.writeExifInfo(target.getAbsolutePath(), jpegExtension);
                                    waterTipCallback.accept(false);
                                    // The comment sent to the server comes from the rebuilt
                                    // extension, not from the one read at entry. videoInfo is
                                    // still its initial value for photos.
                                    uploadVideoToOss(activity, sourcePath, target.getAbsolutePath(), objectN, jpegExtension.getExifInfoUserComment(), timestamp, finalCaptureTime, finalInsertTime, groupIdLS, finalLocationText, finalLocation_text_type, screen_direction, latitude, longitude, has_failure_filed, 0, mediaType, videoInfoJson[0], finalPhotoNumber, progressCallback, callback);
                                }
                            }
                        } else {
                            EventReporter.reportEmptyTriple("preprocess", "failure", mediaType);
                            Logger.INSTANCE.logInfo("asyncCompressPic", "压缩图片失败");
                            // inJustDecodeBounds reads only the image size, without allocating
                            // pixels. If decoding fails, outWidth and outHeight are -1, so the
                            // resolution is logged as "-1x-1".
                            BitmapFactory.Options op = new BitmapFactory.Options();
                            op.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(sourcePath, op); //获取尺寸信息
                            JpegExtension extension = ExifUtils.readExifExtension(sourcePath);
                            // The failure event takes the scene code, location source and camera
                            // source label from CaptureState, along with the source's size and
                            // resolution.
                            ServiceLocator.getInstance(LogService.class).logEvent("photoProcessFail", new JsonHelper.JsonBuilder()
                                    .put("isManualCancel", false)
                                    .put("errorCode", CaptureState.sceneCode)
                                    .put("errorMsg", CaptureState.locationSource)
                                    .put("sourceType", CaptureState.getCameraSourceLabel(extension.getExifInfoUserComment()))
                                    .put("fileSize", FileUtil.getFileSize(sourcePath))
                                    .put("resolution", op.outWidth + "x" + op.outHeight).getJson());
                            Logger.INSTANCE.flush();
                        }
                    }
                });
            }
            // HD tier: compressed with the flag true and uploaded with isHD 1 to the HD group ids.
            // It runs alongside the LS tier when both lists are non-empty.
            if (groupIdHD.size() > 0) {
                String targetDir = AppFileDirs.getInstance().getPhotoDir(TodayApplication.getApplicationModel().getStorageDirName());
                File target;
                if (MediaCompressor.isJpegFile(sourcePath)) {
                    String targetName = OssUploadManager.generateObjectKeyFromPath(sourcePath);
                    target = new FileProxy(targetDir, targetName);
                } else {
                    String targetName = UUID.randomUUID().toString() + ".jpg";
                    target = new FileProxy(targetDir, targetName);
                }
                String finalLocationText = location_text;
                int finalLocation_text_type = location_text_type;
                String finalCaptureTime = captureTime;
                String finalInsertTime = insertTime;
                String finalPhotoNumber = photoNumber;
                final List<String> finalGroupIdHD = groupIdHD;
                MediaCompressor.compressPicture(sourcePath, target, true, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean compressed) {
                        if (compressed) {
                            EventReporter.reportEmptyTriple("preprocess", "success", mediaType);
                            Logger.INSTANCE.logInfo("asyncCompressPic", "sourcePath " + sourcePath + ", target " + target);
                            String objectN = OssUploadManager.generateObjectKeyFromPath(sourcePath);
                            if (!TextUtils.isEmpty(objectN)) {
                                if (target.exists()) {
                                    JpegExtension jpegExtension = ExifUtils.readExtensionWithLocation(sourcePath, objectN, null);
                                    if (FileUtil.getFileSize(sourcePath) != FileUtil.getFileSize(target.getAbsolutePath())) {
                                        jpegExtension.setRotation("1");
                                    }
                                    ExifUtils.writeExifInfo(target.getAbsolutePath(), jpegExtension);

                                    waterTipCallback.accept(false);
                                    // This upload replaces uploadTask as well. Its server reply
                                    // calls callback separately from the LS tier's reply.
                                    uploadVideoToOss(activity, sourcePath, target.getAbsolutePath(), objectN, jpegExtension.getExifInfoUserComment(), timestamp, finalCaptureTime, finalInsertTime, finalGroupIdHD, finalLocationText, finalLocation_text_type, screen_direction, latitude, longitude, has_failure_filed, 1, mediaType, videoInfoJson[0], finalPhotoNumber, progressCallback, callback);
                                }
                            }
                        } else {
                            EventReporter.reportEmptyTriple("preprocess", "failure", mediaType);
                            Logger.INSTANCE.logInfo("asyncCompressPic", "HD 压缩图片失败");
                            BitmapFactory.Options op = new BitmapFactory.Options();
                            op.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(sourcePath, op); //获取尺寸信息
                            JpegExtension extension = ExifUtils.readExifExtension(sourcePath);
                            ServiceLocator.getInstance(LogService.class).logEvent("photoProcessFail", new JsonHelper.JsonBuilder()
                                    .put("isManualCancel", false)
                                    .put("errorCode", CaptureState.sceneCode)
                                    .put("errorMsg", CaptureState.locationSource)
                                    .put("sourceType", CaptureState.getCameraSourceLabel(extension.getExifInfoUserComment()))
                                    .put("fileSize", FileUtil.getFileSize(sourcePath))
                                    .put("resolution", op.outWidth + "x" + op.outHeight).getJson());
                        }
                    }
                });
            }
        }
    }

    /**
     * Uploads a prepared photo or video to OSS and then registers it with the given groups on the
     * server; isHD and mediaType are passed through to that server call. On OSS failure it falls
     * back to requestWorkgroupUpload using the stored upload record. Success at the server (status
     * 0 or -68) deletes the prepared file and calls callback true; a server error marks the file
     * as failed and calls callback false.
     */
    private void uploadVideoToOss(FragmentActivity activity, String sourcePath, String filePath, String object_name,
                                  ExifInfoUserComment user_comment,
                                  long putBegin, String time, String insertTime, List<String> group_ids, String location_name,
                                  int location_type, String screen_direction, String latitude, String longitude, AppCompatTextView has_failure_filed, int isHD,
                                  int mediaType, String videoInfo, String photoNumber,
                                  OSSProgressCallback<PutObjectRequest> progressCallback,
                                  Consumer<Boolean> callback) {
        Logger.INSTANCE.logInfo("upLoadPicToOss", "upLoadPicToOss entry");
        // Marks the prepared file true before the upload. Later steps flip it to false on failure
        // or remove it on success. An exception here is logged and does not stop the upload.
        try {
            File file = new FileProxy(filePath);
            WorkGroupManager.getInstance().getCachedFiles().put(file, true);
        } catch (Exception e) {
            Logger.INSTANCE.logError("upLoadPicToOss", e);
            Logger.INSTANCE.flush();
        }

        // Adds the upload step to the condition opened at entry, without evaluating it.
        ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("upLoadPicToOss");
        final WorkGroupManager workGroupManager = WorkGroupManager.getInstance();
        EventReporter.reportEmptyTriple("oss", "before", mediaType);
        // The OSS upload and everything after it run only once OssUploadManager supplies an
        // uploader.
        OssUploadManager.getUploader(activity, uploader -> {
            final String key = "group/photo/" + object_name;


            // The full key is used for OSS, while the server is sent only object_name.
            uploadTask = uploader.uploadFileWithProgress(key,
                    filePath,
                    new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                            EventReporter.reportEmptyTriple("oss", "success", mediaType);
                            Logger.INSTANCE.logInfo("asyncPutProgressImage", "onSuccess " + ossRequest.toString());
                            // Time spent so far, counted from the entry of uploadWorkGroupPhotos.
                            // For example, entry at t=0 and OSS success at t=4500 give OSSTime
                            // 4500 ms, including compression.
                            long OSSTime = System.currentTimeMillis() - putBegin;
                            EventReporter.reportEmptyTriple("server_report", "before", mediaType);
                            // Registers the uploaded object with every id in group_ids. The user
                            // comment is sent as JSON, and screen_direction is turned into a
                            // string.
                            networkService.requestUploadPicWorkGroup(workGroupManager.getUserId(), group_ids, time, insertTime, location_name, latitude,
                                    longitude, "" + screen_direction, object_name, location_type, isHD, GsonHolder.getGson().toJson(user_comment), mediaType, videoInfo, photoNumber)
                                    .subscribe(new RequestObserver<BaseResponse<WorkStatus>>(WorkgroupPhotoUploader.this, false) {
                                        @Override
                                        public void onSuccess(BaseResponse<WorkStatus> result) {
                                            super.onSuccess(result);

                                            // The retry view becomes clickable again on every
                                            // reply, before the status is checked.
                                            if (has_failure_filed != null) {
                                                has_failure_filed.setClickable(true);
                                            }
                                            // A reply without data marks the file failed and
                                            // returns before callback is called.
                                            if (result.data == null) {
                                                WorkGroupManager.getInstance().getCachedFiles().put(new FileProxy(filePath), false);
                                                EventReporter.reportEmptyTriple("server_report", "failure", mediaType);
                                                return;
                                            }
                                            Logger.INSTANCE.logInfo("requestUploadPicWorkGroup", "WorkStatus " + result.data.toString());
                                            ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("requestUploadPicWorkGroup onSuccess " + result.data.getStatus()).evaluate();
                                            // Called with every status before the branches below,
                                            // so that handler sees every reply, including 0.
                                            WorkGroupManager.getInstance().handleLoginFailure(result.data.getStatus(), activity);

                                            // Statuses -3 and -9 mark the file failed and end the
                                            // handling here. Only statuses 0 and -68 reach
                                            // callback true; other statuses end after
                                            // handleLoginFailure.
                                            if (result.data.getStatus() == -3 || result.data.getStatus() == -9) {
                                                WorkGroupManager.getInstance().getCachedFiles().put(new FileProxy(filePath), false);
                                                EventReporter.reportEmptyTriple("server_report", "failure", mediaType);
                                                return;
                                            }

                                            // Status -68 takes the success cleanup too: the
                                            // prepared copy is deleted, its cache entry removed
                                            // and callback told true. It additionally shows a
                                            // toast and logs an intercept event.
                                            if (result.data.getStatus() == 0 || result.data.getStatus() == -68) {
                                                EventReporter.reportEmptyTriple("server_report", "success", mediaType);
                                                CommonUtils.StoragePaths.deleteFile(filePath);
                                                WorkGroupManager.getInstance().getCachedFiles().remove(new FileProxy(filePath));
                                                callback.accept(true);

                                                if (result.data.getStatus() == -68) {
                                                    ToastUtils.showCustomToast("上传失败，请校对时间");
                                                    Logger.INSTANCE.logEvent("show_workgroup_photo_sync_intercept", new JsonHelper.JsonBuilder().put("place", place).getJson());
                                                }
                                                // A video success event needs the video-info JSON.
                                                // If the JSON cannot be parsed, or parses to null,
                                                // no event is logged. VideoTime is the duration
                                                // divided by 1000.
                                                if (mediaType == 1 && result.data.getStatus() == 0) {
                                                    VideoInfo retriever = null;
                                                    try {
                                                        retriever = GsonHolder.getGson().fromJson(videoInfo, VideoInfo.class);
                                                    } catch (JsonSyntaxException e) {
                                                        Logger.INSTANCE.logError("requestUploadPicWorkGroup", e);
                                                        Logger.INSTANCE.flush();
                                                    }
                                                    // syncTimeServer is the total minus OSSTime. For
                                                    // example, 6000 ms in total with OSSTime 4500 gives
                                                    // 1500 ms for the server step.
                                                    if (retriever != null)
                                                        ServiceLocator.getInstance(LogService.class).logEvent("workgroup_video_sync_suc",
                                                                new JsonHelper.JsonBuilder().put("place", place)
                                                                        .put("VideoTime", retriever.duration / 1000)
                                                                        .put("fileSize", retriever.fileSize)
                                                                        .put("photoFilename", object_name)
                                                                        .put("customerID", CustomerVisitedManager.INSTANCE.getLocationId())
                                                                        .put("locationType", location_type)
                                                                        .put("syncTimeAliyun", OSSTime)
                                                                        .put("syncTimeServer", System.currentTimeMillis() - putBegin - OSSTime)
                                                                        .put("isSaveLocal", PrefsStore.getBooleanByKeyOrDefault(R.string.key_sync_setting_is_save_to_local, true))
                                                                        .putArray("groupIDList", group_ids)
                                                                        .put("customerID", CustomerVisitedManager.INSTANCE.getLocationId())
                                                                        .getJson());

                                                } else if (result.data.getStatus() == 0) {
                                                    // Photo success is reported with a cache key built
                                                    // from the original source path rather than the
                                                    // uploaded copy, plus the OSS and server timings.
                                                    EventReporter.reportPhotoSyncSuc(CameraUtils.buildCacheKey(sourcePath), place, OSSTime, System.currentTimeMillis() - putBegin - OSSTime,
                                                            object_name, location_type, WaterMarkUtil.hasUserComment(user_comment), group_ids);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            EventReporter.reportEmptyTriple("server_report", "failure", mediaType);
                                            if (has_failure_filed != null) {
                                                has_failure_filed.setClickable(true);
                                            }
                                            EventReporter.reportConnectServerError("/workgroup/v4/upload", e.getMessage(), RetryInterceptor.currentBaseUrl);
                                            WorkGroupManager.getInstance().getCachedFiles().put(new FileProxy(filePath), false);
                                            callback.accept(false);
                                            Logger.INSTANCE.logDebug("requestUploadPicWorkGroup", "onError", e);
                                            Logger.INSTANCE.flush();
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(OSSRequest ossRequest, ClientException e,
                                              ServiceException serviceException) {
                            // No callback is called here. Recovery goes through the stored record
                            // in requestWorkgroupUpload instead.
                            EventReporter.reportEmptyTriple("oss", "failure", mediaType);
                            if (e != null) {
                                // 本地异常如网络异常等
                                ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("requestUploadPicWorkGroup onFailure clientException" + e.toString()).evaluate();
                            }
                            if (serviceException != null) {
                                // 服务异常 服务未开通等
                                ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("requestUploadPicWorkGroup onFailure serviceException" + serviceException.toString()).evaluate();
                            }
                            StringBuilder errorBuilder = new StringBuilder();
                            if (e != null) {
                                errorBuilder.append("ClientException=");
                                errorBuilder.append(e.toString());
                            }
                            if (serviceException != null) {
                                errorBuilder.append("ServiceException=");
                                errorBuilder.append(serviceException.toString());
                            }
                            // Videos report the duration in seconds and the file size from the
                            // stored info JSON. If that JSON does not parse, only the log line
                            // below records the failure.
                            if (mediaType == 1) {
                                VideoInfo retriever = null;
                                try {
                                    retriever = GsonHolder.getGson().fromJson(videoInfo, VideoInfo.class);
                                } catch (JsonSyntaxException ex) {
                                    Logger.INSTANCE.logError("asyncPutProgressImage", ex);
                                    Logger.INSTANCE.flush();
                                }
                                if (retriever != null)
                                    EventReporter.reportVideoSyncFail(
                                            "" + errorBuilder.toString(), retriever.duration / 1000, retriever.fileSize, WaterMarkUtil.hasUserComment(user_comment));


                                Logger.INSTANCE.logInfo("asyncPutProgressImage", "onFailure " + "" + errorBuilder.toString());
                            } else {
                                EventReporter.reportPhotoSyncFail(
                                        "" + errorBuilder.toString(), object_name, WaterMarkUtil.hasUserComment(user_comment));
                            }

                            Logger.INSTANCE.flush();
                            // The upload record is looked up by object_name. From here on, the
                            // fallback uses the record's fields rather than this call's metadata;
                            // only group_ids and has_failure_filed are passed through.
                            PictureUploadDao db = StoreLocator.getService(PictureUploadDao.class);
                            PictureUpEntity onlyCheckreason = db.getByFileName(object_name);
                            requestWorkgroupUpload(activity, onlyCheckreason, group_ids, has_failure_filed);
                        }
                    }, progressCallback);
        });
    }

    /**
     * Fallback after a failed OSS upload. First it asks the server to take the file
     * (requestWorkgroupUploadFile), and only on status 0 does it bind the file to the groups with
     * requestUploadPicToGroup. It stops early, without any callback, when the stored user id is
     * empty or the record is a video.
     */
    public void requestWorkgroupUpload(FragmentActivity activity, PictureUpEntity item, List<String> group_ids, AppCompatTextView has_failure_filed) {

        Logger.INSTANCE.logInfo("requestWorkgroupUploadFile", "requestWorkgroupUploadFile entry");
        String filename = item.getFileName();
        String sourcePath = item.getFilePath();
        // This step uses the user id from WorkGroupSettings, while the other server calls use
        // WorkGroupManager.getUserId().
        String user_id = PrefsStore.WorkGroupSettings.getWechatUserId();
        if (TextUtils.isEmpty(user_id)) {
            Logger.INSTANCE.logInfo("requestWorkgroupUploadFile", "user_id is empty");
            Logger.INSTANCE.flush();
            return;
        }

        // Records with mediaType 1 are not sent to this endpoint and are left as they are.
        if (item.mediaType == 1) {
            Logger.INSTANCE.logInfo("requestWorkgroupUploadFile", "video can not upload to server");
            Logger.INSTANCE.flush();
            return;
        }

        EventReporter.reportEmptyTriple("server", "before", item.mediaType);
        DebugLog.logWithCaller("requestWorkgroupUploadFile", "sourcePath " + item.getFilePath());
        // The fixed argument 2 is sent together with the record's file name and local path.
        networkService.requestWorkgroupUploadFile(user_id, 2, filename, sourcePath)
                .subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, false) {
                    @Override
                    public void onSuccess(BaseResponse<WorkStatus> result) {
                        super.onSuccess(result);
                        // The tag entry for the path is removed on every reply that reaches
                        // onSuccess, before the reply is checked.
                        TagSetManager.getInstance().removeEntry(sourcePath);

                        // A reply without data posts a PlaceholderUtils event on EventBus and
                        // marks the file failed.
                        if (null == result || result.data == null) {
                            EventBus.getDefault().post(new PlaceholderUtils());
                            WorkGroupManager.getInstance().getCachedFiles().put(new FileProxy(sourcePath), false);
                            Logger.INSTANCE.logInfo("requestWorkgroupUploadFile", "onSuccess result or data is null");
                            Logger.INSTANCE.flush();
                            return;
                        }
                        Logger.INSTANCE.logInfo("requestWorkgroupUploadFile", result.data.toString());
                        ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("requestWorkgroupUploadFile onSuccess" + result.data.getStatus());
                        WorkGroupManager.getInstance().handleLoginFailure(result.data.getStatus(), activity);

                        // Statuses -3 and -9 show the quit-group dialog without finishing the
                        // activity; the cache entry is left unchanged.
                        if (result.data.getStatus() == -3 || result.data.getStatus() == -9) {
                            WorkGroupManager.getInstance().showQuitGroupDialogNoFinish(activity);
                            Logger.INSTANCE.flush();
                            return;
                        }

                        // The local file is deleted before the binding call. Binding therefore
                        // relies on the record's fields and the file name alone.
                        if (result.data.getStatus() == 0) {
                            EventReporter.reportEmptyTriple("server", "success", item.mediaType);
                            CommonUtils.StoragePaths.deleteFile(sourcePath);
                            // 然后调用绑定接口
                            requestUploadPicToGroup(activity, item, group_ids, has_failure_filed);
                        } else {
                            // Any other status posts the EventBus event, marks the file failed and
                            // reports a server failure.
                            EventBus.getDefault().post(new PlaceholderUtils());
                            WorkGroupManager.getInstance().getCachedFiles().put(new FileProxy(sourcePath), false);
                            EventReporter.reportEmptyTriple("server", "failure", item.mediaType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Besides reporting, a transport error re-enables the retry view, marks
                        // the file failed and reports a photo sync failure with the file name.
                        super.onError(e);
                        EventReporter.reportEmptyTriple("server", "failure", item.mediaType);
                        ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("requestWorkgroupUploadFile onError " + e.getMessage()).evaluate();
                        if (has_failure_filed != null) {
                            has_failure_filed.setClickable(true);
                        }
                        WorkGroupManager.getInstance().getCachedFiles().put(new FileProxy(sourcePath), false);
                        EventReporter.reportPhotoSyncFail(
                                "requestWorkgroupUploadFile" + e.getMessage(), filename, false);
                        Logger.INSTANCE.logDebug("requestWorkgroupUploadFile", "onError", e);
                        Logger.INSTANCE.flush();
                    }
                });
    }

    /**
     * 绑定图片和活动组接口
     */
    private void requestUploadPicToGroup(FragmentActivity activity, PictureUpEntity item, List<String> group_ids, AppCompatTextView has_failure_filed) {

        // Binds a server-side file to the groups using the stored record's fields. The record's
        // time is sent as both time and insertTime, and the record's HD flag and video info are
        // passed through.
        Logger.INSTANCE.logInfo("requestUploadPicToGroupList", "requestUploadPicToGroupList entry");
        final WorkGroupManager workGroupManager = WorkGroupManager.getInstance();

        // A null record returns silently after the entry log. No server call is made and the retry
        // view is not re-enabled.
        if (item == null) {
            return;
        }
        final String time = item.getTime();
        final String location_name = item.getLocation();
        final String latitude = item.getLatitude();
        final String longitude = item.getLongitude();
        final String screen_direction = item.getScreenType();
        final String filename = item.getFileName();
        final String sourcePath = item.getFilePath();
        final String photoNumber = item.photoNumber;
        final int location_type = item.getLocationType();
        EventReporter.reportEmptyTriple("server_report", "before", item.mediaType);
        networkService.requestUploadPicWorkGroup(workGroupManager.getUserId(), group_ids, time, time, location_name,
                latitude, longitude, screen_direction, filename, location_type, item.isHDEnable, item.getUserComment(), item.mediaType, item.videoInfo, photoNumber)
                .subscribe(new RequestObserver<BaseResponse<WorkStatus>>(this, false) {
                    @Override
                    public void onSuccess(BaseResponse<WorkStatus> result) {
                        super.onSuccess(result);
                        // The retry view is re-enabled for every reply, before the reply is
                        // checked.
                        if (has_failure_filed != null) {
                            has_failure_filed.setClickable(true);
                        }

                        if (null == result || result.data == null) {
                            WorkGroupManager.getInstance().getCachedFiles().put(new FileProxy(sourcePath), false);
                            EventReporter.reportEmptyTriple("server_report", "failure", item.mediaType);
                            return;
                        }
                        Logger.INSTANCE.logInfo("requestUploadPicWorkGroup", result.data.toString());
                        ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("requestWorkgroupUploadFile onSuccess " + result.data.getStatus()).evaluate();
                        WorkGroupManager.getInstance().handleLoginFailure(result.data.getStatus(), activity);
                        // Statuses -3 and -9 mark the file failed and end here; the database rows
                        // are kept.
                        if (result.data.getStatus() == -3 || result.data.getStatus() == -9) {
                            WorkGroupManager.getInstance().getCachedFiles().put(new FileProxy(sourcePath), false);
                            Logger.INSTANCE.flush();
                            EventReporter.reportEmptyTriple("server_report", "failure", item.mediaType);
                            return;
                        }

                        // Only status 0 cleans up. It deletes the local file (if any remains),
                        // removes the cache entry, and deletes the WorkGroupPictureDao and
                        // PictureUploadDao rows keyed by the file name. Any other status leaves
                        // everything as it is.
                        if (result.data.getStatus() == 0) {
                            // 移除本地图片和数据库
                            EventReporter.reportEmptyTriple("server_report", "success", item.mediaType);
                            CommonUtils.StoragePaths.deleteFile(sourcePath);
                            WorkGroupManager.getInstance().getCachedFiles().remove(new FileProxy(sourcePath));
                            StoreLocator.getService(WorkGroupPictureDao.class).deleteByGroupId(item.getFileName());
                            StoreLocator.getService(PictureUploadDao.class).deleteByFileName(item.getFileName());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error re-enables the retry view and is reported, but leaves
                        // the cache entry and the database rows unchanged.
                        super.onError(e);
                        EventReporter.reportEmptyTriple("server_report", "failure", item.mediaType);
                        ServiceLocator.getInstance(ConditionService.class).second("key_upload_files_function").and("requestWorkgroupUploadFile onError " + e.getMessage()).evaluate();
                        if (has_failure_filed != null) {
                            has_failure_filed.setClickable(true);
                        }
                        Logger.INSTANCE.logDebug("requestUploadPicWorkGroup", "onError ", e);
                        Logger.INSTANCE.flush();
                    }
                });
    }
}
