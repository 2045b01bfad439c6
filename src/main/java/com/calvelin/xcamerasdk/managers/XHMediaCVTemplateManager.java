/*
 * Fetches a remote resource configuration, decides which CV model packages need downloading, and
 * then downloads, verifies and unzips them. refreshTemplates is the entry point. It runs on the
 * main thread and uses the state field to block overlapping or repeated rounds. The config
 * response fills templateStatusMap and needUpdateList. startDownload then runs downloadAll on an
 * io thread, and each download callback either unzips the package or records it through
 * addFailedDownload. When every download has reported, a main-thread runnable sets the final
 * state, invokes the registered callbacks and uploads each ResourceStatus as JSON. The md5 of each
 * installed package is stored in settings through TemplateFileHelper and compared against the
 * config on the next refresh.
 */
package com.calvelin.xcamerasdk.managers;

import android.os.Looper;
import android.util.Log;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.util.FileDownloadManager;
import com.calvelin.xcamerasdk.service.CVEventListener;
import com.calvelin.xcamerasdk.service.ResourceConfigService;
import com.calvelin.xcamerasdk.model.cv.AIModel;
import com.calvelin.xcamerasdk.model.cv.AIModelItemBean;
import com.calvelin.xcamerasdk.model.cv.ResourceConfigBean;
import com.calvelin.xcamerasdk.model.cv.ResourceConfigInfoResponse;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.ZipUtil;
import com.calvelin.xcamerasdk.util.callback.ValueCallback2;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;
import xhey.com.common.utils.CommonUtils;
import xhey.com.network.reactivex.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import xhey.com.network.model.BaseResponse;

/**
 * CVTemplateManager : 托管 CV 模板资源的配置拉取与下载
 */
public class XHMediaCVTemplateManager {

    /**
     * Per-resource report for the latest config or retry round, keyed by resource id.
     * requestTemplateConfig adds one entry per model, including models that are already up to
     * date. setErrMsg and markSucc write into these entries, and each entry is uploaded when a
     * round ends.
     */
    public static HashMap<String, ResourceStatus> templateStatusMap = new HashMap<>(3);

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that happen exactly once.
     */
    private static class InstanceHolder {
        private static XHMediaCVTemplateManager instance = new XHMediaCVTemplateManager();
    }

    public static XHMediaCVTemplateManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Every callback here is invoked with null at the end of each download round. Nothing in this
     * class removes one, so a registered callback also fires again after a retry round.
     */
    public List<ValueCallback2<Void>> callbacks = new ArrayList<>();

    /**
     * A call from any other thread is re-posted to the main thread, which keeps additions in the
     * same queue as the end-of-round loop over this list. A callback already present by equals is
     * not added twice.
     */
    public void addCallback(final ValueCallback2<Void> callback) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    addCallback(callback);
                }
            });
            return;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Transitions: NOT_START or REQUESTING_TEMPLATE_CONFIG_FAIL goes to
     * REQUESTING_TEMPLATE_CONFIG. That goes to REQUESTING_TEMPLATE_CONFIG_FAIL,
     * DOWNLOADING_TEMPLATE_FILE or REFRESH_FINISH. DOWNLOADING_TEMPLATE_FILE ends in
     * REFRESH_FINISH or DOWNLOAD_TEMPLATE_FILE_FAIL, and the two _FAIL states are the only ones a
     * later refresh resumes from.
     */
    public enum CVTemplateState {
        NOT_START,
        REQUESTING_TEMPLATE_CONFIG,
        REQUESTING_TEMPLATE_CONFIG_FAIL,
        DOWNLOADING_TEMPLATE_FILE,
        DOWNLOAD_TEMPLATE_FILE_FAIL,
        REFRESH_FINISH
    }

    public CVTemplateState state = CVTemplateState.NOT_START;

    /**
     * Beans to download in the current round. A new config rebuilds this list and retryDownloads
     * replaces it with the previous round's failures.
     */
    public List<DownloadResBean> needUpdateList = new ArrayList<>(4);

    /**
     * Failures collected during a round. Entries are appended through main-thread posts from
     * addFailedDownload, and the list is read by the end-of-round runnable.
     */
    public List<DownloadResBean> failedDownloadList = new ArrayList<>(4);

    /**
     * 开始刷新模版
     *
     * @param callback 异步回调
     */
    public void refreshTemplates(final ValueCallback2<Void> callback) {
        // Re-posts itself to the main thread so the checks and writes of state below run there.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    refreshTemplates(callback);
                }
            });
            return;
        }
        // Without a network the call returns before registering the callback or changing state, so
        // a later call can start normally.
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(MediaSdkManager.getInstance().context)) {
            Logger.INSTANCE.logInfo("CVTemplateManager", "no network");
            return;
        }

        // A round in progress or already finished returns without registering the callback. Once
        // REFRESH_FINISH is reached, later callers in the process get no callback from this
        // method.
        if (state == CVTemplateState.REQUESTING_TEMPLATE_CONFIG
                || state == CVTemplateState.DOWNLOADING_TEMPLATE_FILE
                || state == CVTemplateState.REFRESH_FINISH) {
            Logger.INSTANCE.logInfo("CVTemplateManager", "return state = " + state);
            return;
        }
        if (callback != null) {
            addCallback(callback);
        }

        // A config failure requests the whole config again, while a download failure retries only
        // the failed packages.
        if (state == CVTemplateState.NOT_START || state == CVTemplateState.REQUESTING_TEMPLATE_CONFIG_FAIL) {
            Logger.INSTANCE.logInfo("CVTemplateManager", "try to request template config\n state = " + CVTemplateState.REQUESTING_TEMPLATE_CONFIG);
            state = CVTemplateState.REQUESTING_TEMPLATE_CONFIG;
            requestTemplateConfig();
        } else if (state == CVTemplateState.DOWNLOAD_TEMPLATE_FILE_FAIL) {
            Logger.INSTANCE.logInfo("CVTemplateManager", "try to continueDownloadNeedUpdatedCVTemplateResAction");
            retryDownloads();
        }
    }


    /**
     * 继续下载失败的任务
     */
    private void retryDownloads() {
        // No recorded failures means nothing to retry, so the round is marked finished without
        // invoking callbacks.
        if (Check.INSTANCE.isEmpty(failedDownloadList)) {
            state = CVTemplateState.REFRESH_FINISH;
        } else {

            // Each failed resource gets a fresh status entry, which drops the old errMsg. Its
            // oldMd5 is re-read from settings, and entries for resources that succeeded earlier
            // stay in the map.
            for (DownloadResBean res : failedDownloadList) {
                ResourceStatus status = new ResourceStatus(Check.INSTANCE.getSafeString(res.id), TemplateFileHelper.getLocalMd5(Check.INSTANCE.getSafeString(res.id)));
                status.needUpdate = 1;
                status.newMd5 = res.templateResMd5;
                templateStatusMap.put(status.resId, status);
            }

            // The failures are copied before the failure list is cleared, so the new round starts
            // counting from zero. startDownload proceeds because state is still
            // DOWNLOAD_TEMPLATE_FILE_FAIL, not DOWNLOADING_TEMPLATE_FILE.
            needUpdateList.clear();
            needUpdateList.addAll(failedDownloadList);
            failedDownloadList.clear();

            startDownload();
        }
    }

    /**
     * Both arguments are empty strings. Any error from the service observable sets
     * REQUESTING_TEMPLATE_CONFIG_FAIL, so the next refreshTemplates call asks again.
     */
    public void requestTemplateConfig() {
        ResourceConfigService service = ServiceLocator.getInstance(ResourceConfigService.class);
        service.fetchResourceConfig("", "").subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResponse((BaseResponse<ResourceConfigInfoResponse>) o);
            }

            public void handleResponse(BaseResponse<ResourceConfigInfoResponse> result) throws Exception {
                // A missing body counts as a config failure, not as an empty config, so the
                // request is retried on the next refresh.
                if (result == null || result.data == null) {
                    Logger.INSTANCE.logInfo("CVTemplateManager", "return remote config is null \n state = " + CVTemplateState.REQUESTING_TEMPLATE_CONFIG_FAIL);
                    state = CVTemplateState.REQUESTING_TEMPLATE_CONFIG_FAIL;
                    return;
                }

                ResourceConfigInfoResponse response = result.data;

                if (!BaseResponse.isOk(result) || response.getResource() == null) {
                    Logger.INSTANCE.logInfo("CVTemplateManager", "return remote config is null \n state = " + CVTemplateState.REQUESTING_TEMPLATE_CONFIG_FAIL);
                    state = CVTemplateState.REQUESTING_TEMPLATE_CONFIG_FAIL;
                    return;
                }

                ResourceConfigBean resourceConfigBean = response.getResource();

                // An empty model list also becomes REQUESTING_TEMPLATE_CONFIG_FAIL, so a later
                // refresh requests the config again.
                if (resourceConfigBean == null || Check.INSTANCE.isEmpty(resourceConfigBean.getAiModel())) {
                    Logger.INSTANCE.logInfo("CVTemplateManager", "return remote config aimodel config is null \n state = " + CVTemplateState.REFRESH_FINISH);
                    state = CVTemplateState.REQUESTING_TEMPLATE_CONFIG_FAIL;
                } else {
                    // Every model gets a status entry, but only models that buildDownloadBean
                    // returns a bean for are marked needUpdate = 1 and queued.
                    needUpdateList.clear();
                    for (AIModel aiModel : resourceConfigBean.getAiModel()) {

                        ResourceStatus status = new ResourceStatus(Check.INSTANCE.getSafeString(aiModel.getId()), TemplateFileHelper.getLocalMd5(Check.INSTANCE.getSafeString(aiModel.getId())));

                        DownloadResBean downloadResBean = buildDownloadBean(aiModel);
                        if (downloadResBean != null) {
                            status.needUpdate = 1;
                            status.newMd5 = downloadResBean.templateResMd5;
                            needUpdateList.add(downloadResBean);
                        }

                        templateStatusMap.put(status.resId, status);
                    }

                    // If no model needs a download, startDownload sets REFRESH_FINISH at once and
                    // no callback is invoked.
                    startDownload();
                }
            }
        }, throwable -> state = CVTemplateState.REQUESTING_TEMPLATE_CONFIG_FAIL);
    }

    /**
     * Walks the items in order. Items whose version exceeds currentVersion are skipped, and the
     * first remaining item decides: a missing or different local md5 gives a bean, and a
     * case-insensitive match stops with null. Example: items (30000000, A) and (20000000, B) with
     * local md5 B gives null, and with local md5 A it gives a bean for B. An id that getLocalMd5
     * does not know always has an empty local md5, so it is queued on every refresh.
     */
    public DownloadResBean buildDownloadBean(AIModel aiModel) {
        if (Check.INSTANCE.isEmpty(aiModel.getItems())) {
            return null;
        }

        String id = Check.INSTANCE.getSafeString(aiModel.getId());
        String localMd5 = TemplateFileHelper.getLocalMd5(id);
        for (int i = 0; i < aiModel.getItems().size(); i++) {
            AIModelItemBean itemBean = (AIModelItemBean) aiModel.getItems().get(i);
            Logger.INSTANCE.logInfo("CVTemplateManager", "id =" + aiModel.getId() + ";NeedUpdate local md5 = " + localMd5 + ";remoteMd5 = " + itemBean.getMd5());
            int currentVersion = 20823306;
            // A missing or non-numeric version parses to Integer.MAX_VALUE, so that item is always
            // skipped.
            int serviceVersion = CameraUtils.NumberUtils.parseIntOrDefault(itemBean.getVersion(), Integer.MAX_VALUE);
            // 服务器版本高于当前版本，不下载
            if (currentVersion < serviceVersion) {
                continue;
            }
            if (Check.INSTANCE.isEmpty(localMd5) || !localMd5.equalsIgnoreCase(Check.INSTANCE.getSafeString(itemBean.getMd5()))) {
                return new DownloadResBean(
                        Check.INSTANCE.getSafeString(aiModel.getId()),
                        Check.INSTANCE.getSafeString(itemBean.getMd5()),
                        Check.INSTANCE.getSafeString(itemBean.getName()),
                        Check.INSTANCE.getSafeString(itemBean.getUrl())
                );
            } else {
                break;
            }
        }

        return null;
    }

    /**
     * Description of one package to fetch. templateResMd5 names its temp and target directories
     * and must match the md5 of the downloaded zip.
     */
    public static class DownloadResBean {
        public String id;
        public String templateResMd5;
        public String downloadUrl;
        public String templateResName;

        /**
         * The argument order is name before url, which differs from the field order, so callers
         * must pass them in this order.
         */
        public DownloadResBean(String id, String templateResMd5, String templateResName, String downloadUrl) {
            this.id = id;
            this.templateResMd5 = templateResMd5;
            this.downloadUrl = downloadUrl;
            this.templateResName = templateResName;
        }

        /**
         * Used in the log lines of this class.
         */
        @Override
        public String toString() {
            return "TemplateDownloadResBean{" +
                    "id='" + id + '\'' +
                    ", templateResMd5='" + templateResMd5 + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", templateResName='" + templateResName + '\'' +
                    '}';
        }
    }

    /**
     * An empty queue finishes the round immediately without callbacks.
     */
    public void startDownload() {
        Logger.INSTANCE.logInfo("CVTemplateManager", "doDownloadNeedUpdatedCVTemplateResAction size = " + needUpdateList.size());
        if (Check.INSTANCE.isEmpty(needUpdateList)) {
            Logger.INSTANCE.logInfo("CVTemplateManager", "state = " + CVTemplateState.REFRESH_FINISH);
            state = CVTemplateState.REFRESH_FINISH;
            return;
        }

        // Blocks a second concurrent round; retryDownloads gets past this because state is
        // DOWNLOAD_TEMPLATE_FILE_FAIL at that point.
        if (state == CVTemplateState.DOWNLOADING_TEMPLATE_FILE) {
            return;
        }

        state = CVTemplateState.DOWNLOADING_TEMPLATE_FILE;
        Logger.INSTANCE.logInfo("CVTemplateManager", "state = " + CVTemplateState.DOWNLOADING_TEMPLATE_FILE);
        // The wrapping observable moves downloadAll onto Schedulers.io().
        Observable.create(emitter -> downloadAll(emitter)).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Builds one download observable per valid bean and zips them, so the final runnable runs
     * once, after every download has emitted.
     */
    private void downloadAll(ObservableEmitter emitter) throws Exception {

        List list = new ArrayList<>(needUpdateList.size());

        for (final DownloadResBean res : needUpdateList) {
            Logger.INSTANCE.logInfo("CVTemplateManager", "downloadResBean = " + res.toString());
            // A bean with an empty id or md5 is skipped without being recorded as a failure, so it
            // counts neither as a success nor as a failure.
            if (Check.INSTANCE.isEmpty(res.id) || Check.INSTANCE.isEmpty(res.templateResMd5)) {
                continue;
            }
            // The temp directory must already exist. Otherwise the error is recorded and the bean
            // is skipped without being added to failedDownloadList.
            File desDir = CameraUtils.FileUtils.getTempResDir(res.id, res.templateResMd5);
            if (desDir == null || !desDir.exists()) {
                TemplateFileHelper.setErrMsg(res.id, "localZipDir not exist");
                continue;
            }

            Logger.INSTANCE.logInfo("CVTemplateManager", "desDir path = " + desDir.getAbsolutePath());
            // The result callback performs every post-download step. Each check below records an
            // error and calls addFailedDownload before returning.
            list.add(FileDownloadManager.getInstance().downloadObservable(res.downloadUrl, desDir.getAbsolutePath(),
                    res.templateResName, new FileDownloadManager.ResultCallback() {
                        @Override
                        public void onResult(boolean isSucc, String extraInfo) {
                            Logger.INSTANCE.logInfo("CVTemplateManager", "isMainThread = " + (Looper.getMainLooper() == Looper.myLooper()) + "result isSucc = " + isSucc + ";downloadResBean = " + res.toString());
                            if (!isSucc) {
                                TemplateFileHelper.setErrMsg(res.id, "net = " + CommonUtils.NetworkUtils2.isNetworkAvailable(MediaSdkManager.getInstance().context) + "; download res error,extraInfo = " + extraInfo);
                                addFailedDownload(res);
                                return;
                            }

                            File targetDir = CameraUtils.FileUtils.getTemplateDir(res.id, res.templateResMd5);
                            if (targetDir == null || !targetDir.exists()) {
                                TemplateFileHelper.setErrMsg(res.id, "cvLocalResTargetDir not exist");
                                addFailedDownload(res);
                                return;
                            }

                            File cvLocalTemporaryResZip = CameraUtils.FileUtils.getTempResFile(res.id, res.templateResMd5, res.templateResName);
                            if (cvLocalTemporaryResZip == null || !cvLocalTemporaryResZip.exists()) {
                                TemplateFileHelper.setErrMsg(res.id, "cvLocalTemporaryResZip not exist");
                                addFailedDownload(res);
                                return;
                            }

                            // fileMd5 returns "" on a read error, and that never equals
                            // templateResMd5, which was checked to be non-empty. An unreadable zip
                            // is therefore treated as a mismatch.
                            String zipMd5 = fileMd5(cvLocalTemporaryResZip);
                            if (!zipMd5.equalsIgnoreCase(res.templateResMd5)) {
                                TemplateFileHelper.setErrMsg(res.id, "cvLocalTemporaryResZip md5 mismatch, md5 = " + zipMd5);
                                addFailedDownload(res);
                                return;
                            }

                            // Extraction runs on whatever thread FileDownloadManager delivers the
                            // result on.
                            unzipResource(res, cvLocalTemporaryResZip.getAbsolutePath(), targetDir.getAbsolutePath());
                        }
                    }));
        }

        Logger.INSTANCE.logInfo("CVTemplateManager", "start Observable,zip");
        // Observable.zip over an empty source list completes without calling the zipper. The
        // placeholder keeps the end-of-round runnable running when every bean was skipped.
        if (list.isEmpty()) {
            list.add(Observable.just(true));
        }
        Observable.zip(list, new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] results) throws Exception {
                return zipResults(results);
            }

            public Object zipResults(Object[] results) throws Exception {
                // Posting to the main thread queues this runnable after addFailedDownload posts
                // that are already queued. The state, lists and callbacks are then read on the
                // same thread that mutates them.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure leaves DOWNLOAD_TEMPLATE_FILE_FAIL, so the next
                        // refreshTemplates goes to retryDownloads instead of refetching the
                        // config.
                        if (Check.INSTANCE.isEmpty(failedDownloadList)) {
                            Logger.INSTANCE.logInfo("CVTemplateManager", "state = " + CVTemplateState.REFRESH_FINISH);
                            state = CVTemplateState.REFRESH_FINISH;
                        } else {
                            Logger.INSTANCE.logInfo("CVTemplateManager", "state = " + CVTemplateState.DOWNLOAD_TEMPLATE_FILE_FAIL);
                            state = CVTemplateState.DOWNLOAD_TEMPLATE_FILE_FAIL;
                        }

                        Logger.INSTANCE.logInfo("CVTemplateManager", "end Observable,zip state = " + state + ";failDownloadTaskResList.size = " + failedDownloadList.size());


                        for (ValueCallback2<Void> callback : callbacks) {
                            callback.onResult(null);
                        }

                        // Each status is uploaded, including entries with needUpdate = 0 for
                        // models that were already current.
                        for (Map.Entry<String, ResourceStatus> value : templateStatusMap.entrySet()) {
                            if (value.getValue() != null) {
                                ServiceLocator.getInstance(CVEventListener.class).upload(value.getValue().toJson());
                            }
                        }
                    }
                });

                return null;
            }
        }).observeOn(Schedulers.io()).subscribe();
    }


    /**
     * On success, the status is marked first, then the temp files are deleted, and the settings
     * md5 is updated last. getLocalMd5 and ensureResourcePath therefore point to the new directory
     * only after extraction succeeded. A false result or an exception records the error and goes
     * through addFailedDownload.
     */
    public void unzipResource(DownloadResBean res, String sourceZipPath, String targetFilesDir) {
        Logger.INSTANCE.logInfo("CVTemplateManager", "unZipToDesPath downloadResBean = " + res.toString() + ";sourceZipPath = " + sourceZipPath + ";targetFilesDir = " + targetFilesDir);

        try {
            boolean result = ZipUtil.extractFileTopath(sourceZipPath, targetFilesDir);
            Logger.INSTANCE.logInfo("CVTemplateManager", "unZipToDesPath result = " + result);
            if (!result) {
                TemplateFileHelper.setErrMsg(res.id, "zip extractFileTopath fail");
                addFailedDownload(res);
            } else {
                TemplateFileHelper.markSucc(res.id);
                CommonUtils.StoragePaths.deleteFile(CameraUtils.FileUtils.getTempResPath(res.id, res.templateResMd5));
                TemplateFileHelper.updateLocalMd5ById(res.id, res.templateResMd5);
            }
        } catch (Exception e) {
            TemplateFileHelper.setErrMsg(res.id, "zip unZipToDesPath exp info = " + Log.getStackTraceString(e));
            Logger.INSTANCE.logInfo("CVTemplateManager", "unZipToDesPath exception info = " + Log.getStackTraceString(e));
            addFailedDownload(res);
            e.printStackTrace();
        }
    }

    /**
     * Reads the file in 8 KB chunks and returns the digest as 32 lowercase hex characters. Any
     * exception gives "".
     */
    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.INSTANCE.logInfo("CVTemplateManager", "fileMd5 exception info = " + Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * Only the list append is posted to the main thread. The temp files are deleted right away on
     * the calling thread, so a retry downloads the package again from scratch.
     */
    public void addFailedDownload(final DownloadResBean res) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                failedDownloadList.add(res);
            }
        });

        CommonUtils.StoragePaths.deleteFile(CameraUtils.FileUtils.getTempResPath(res.id, res.templateResMd5));
    }

    /**
     * Report row for one resource. needUpdate and succ hold 0 or 1, and errMsg keeps only the last
     * error written by setErrMsg.
     */
    public static class ResourceStatus {
        public String resId = "";
        public int needUpdate = 0;
        public int succ = 0;
        public String errMsg = "";
        public String oldMd5 = "";
        public String newMd5 = "";

        public ResourceStatus(String resId, String oldMd5) {
            this.resId = resId;
            this.oldMd5 = oldMd5;
        }

        /**
         * If put throws, the exception is printed and the fields added so far are still returned.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("resId", resId);
                jsonObject.put("isNeedUpdate", needUpdate);
                jsonObject.put("isSucc", succ);
                jsonObject.put("errMsg", errMsg);

                jsonObject.put("oldMd5", oldMd5);
                jsonObject.put("newMd5", newMd5);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }


    public static class TemplateFileHelper {
        /**
         * Set to true by the first ensureResourcePath call that finds an installed directory.
         * Nothing in this class sets it back, so the sibling cleanup is started once per process
         * from here.
         */
        public static boolean cleanupRunning;

        /**
         * Only the four ids listed here have a settings field; any other id is ignored, and its
         * md5 is never stored.
         */
        public static void updateLocalMd5ById(String id, String md5) {
            Logger.INSTANCE.logInfo("CVTemplateManager", "updateLocalMd5ById id = " + id + ";md5 = " + md5);
            if (id.equals("AI_car_01")) {
                MediaSdkManager.getInstance().getSettings().setLprTemplateResMd5(md5);
            }
            if (id.equals("AI_face_count_01")) {
                MediaSdkManager.getInstance().getSettings().setFaceDetectTemplateResMd5(md5);
            }
            if (id.equals("CV_night_01")) {
                MediaSdkManager.getInstance().getSettings().setNightModeTemplateResMd5(md5);
            }
            if (id.equals("AI_ocr_01")) {
                MediaSdkManager.getInstance().getSettings().setOcrTemplateResMd5(md5);
            }
        }


        /**
         * Returns "" when no md5 is recorded for the id, or when the directory for that md5 fails
         * isNonEmptyFile. Otherwise it returns the absolute path and, on the first such call,
         * deletes the directory's siblings in the background.
         */
        public static String ensureResourcePath(String id) {
            String md5 = getLocalMd5(id);
            if (Check.INSTANCE.isEmpty(md5)) {
                return "";
            }
            File dir = CameraUtils.FileUtils.getTemplateDir(id, md5);
            if (!CameraUtils.FileUtils.isNonEmptyFile(dir)) {
                return "";
            }

            if (!cleanupRunning) {
                cleanupRunning = true;
                RxUtil.subscribeInBackground(Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        deleteSiblingFiles(dir);
                    }
                }));
            }

            return dir.getAbsolutePath();
        }


        /**
         * Deletes every entry in the parent directory except the given file. Exceptions are only
         * logged, so a partial cleanup is possible.
         */
        public static void deleteSiblingFiles(File file) {
            // clear other file
            try {
                if (!CameraUtils.FileUtils.isNonEmptyFile(file)) {
                    return;
                }

                File parent = file.getParentFile();

                if (!CameraUtils.FileUtils.isNonEmptyFile(parent)) {
                    return;
                }

                File[] children = parent.listFiles();
                if (children == null) {
                    return;
                }

                for (int i = 0; i < children.length; i++) {
                    if (!children[i].equals(file)) {
                        CommonUtils.StoragePaths.deleteFile(children[i].getAbsolutePath());
                    }
                }

            } catch (Exception e) {
                Logger.INSTANCE.logDebug("CVTemplateManager", "deleteChildrenFiles exp info = " + Log.getStackTraceString(e));
            }

        }

        /**
         * Reads the stored md5 for the same four ids that updateLocalMd5ById writes. Any other id
         * gives "", which buildDownloadBean treats as not installed.
         */
        public static String getLocalMd5(String id) {
            if (id.equals("AI_car_01")) {
                return MediaSdkManager.getInstance().getSettings().getLprTemplateResMd5();
            }
            if (id.equals("AI_face_count_01")) {
                return MediaSdkManager.getInstance().getSettings().getFaceDetectTemplateResMd5();
            }
            if (id.equals("CV_night_01")) {
                return MediaSdkManager.getInstance().getSettings().getNightModeTemplateResMd5();
            }
            if (id.equals("AI_ocr_01")) {
                return MediaSdkManager.getInstance().getSettings().getOcrTemplateResMd5();
            }

            return "";
        }

        /**
         * A resource without a status entry is ignored, so errors for ids missing from the current
         * config are dropped. Each call overwrites the previous message.
         */
        public static void setErrMsg(String resId, String errMsg) {
            if (!templateStatusMap.containsKey(resId)) {
                return;
            }
            if (templateStatusMap.get(resId) == null) {
                return;
            }

            templateStatusMap.get(resId).errMsg = errMsg;
        }

        /**
         * A resource without a status entry is ignored. Otherwise succ becomes 1 and errMsg is
         * left as it was.
         */
        public static void markSucc(String resId) {
            if (!templateStatusMap.containsKey(resId)) {
                return;
            }
            if (templateStatusMap.get(resId) == null) {
                return;
            }

            templateStatusMap.get(resId).succ = 1;
        }
    }

}
