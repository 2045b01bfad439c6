/*
 * Fetches a remote configuration of AI model and font packages, downloads each package whose
 * stored md5 differs, verifies and unzips it, and hands one combined result to the waiting
 * callbacks. A refresh enters through refreshTemplates, which calls fetchResourceConfig. There
 * buildUpdateBean decides for each resource whether a download is needed, filling pendingDownloads
 * and downloadRecords. downloadPendingResources then starts downloadAndUnzipAll, whose per-file
 * callbacks call unzipResource. The CVTemplateState field blocks re-entry while a request or
 * download runs, and lets a failed download phase be retried from failedDownloads without fetching
 * the config again. Callback registration and additions to failedDownloads are posted to the main
 * thread, and ResourceHelper maps resource ids to the preference slots that hold their installed
 * md5.
 */
package com.calvelin.xcamerasdk.managers;

import android.os.Looper;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.util.Xlog;
import com.calvelin.xcamera.util.DeviceFlagStore;
import com.calvelin.xcamera.util.FileDownloader;
import com.calvelin.xcamerasdk.api.DownloadRecordApi;
import com.calvelin.xcamerasdk.api.ResourceConfigApi;
import com.calvelin.xcamerasdk.model.cv.CVTemplateDownResult;
import com.calvelin.xcamerasdk.model.cv.ResItemBean;
import com.calvelin.xcamerasdk.model.cv.ResModel;
import com.calvelin.xcamerasdk.model.cv.ResourceConfigBean;
import com.calvelin.xcamerasdk.model.cv.ResourceConfigInfoResponse;
import com.calvelin.xcamerasdk.util.Check;
import com.calvelin.xcamerasdk.util.ZipUtil;
import com.calvelin.xcamerasdk.util.callback.ResultCallback;
import com.calvelin.xcamerasdk.util.camera.CameraUtils;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import xhey.com.common.utils.CommonUtils;
import xhey.com.network.model.BaseResponse;
import xhey.com.network.reactivex.RxHelper;

public class XHeyRemoteResourceManager {
    /**
     * refreshTemplates passes these ids to fetchResourceConfig; a resource whose id appears here
     * is not queued for download but is kept in upToDateBeans instead.
     */
    public static final List<String> whitelistIds = Arrays.asList("AP_font_02");
    /**
     * Keyed by resource id, one record per queued download; cleared by each refresh that passes
     * its checks, updated by ResourceHelper on error or success, and uploaded as JSON once the
     * download pass finishes.
     */
    public static HashMap<String, DownloadRecord> downloadRecords = new HashMap<>(3);
    /**
     * Config entries that needed an update but were held back by the id list; cleared each time
     * the config is fetched.
     */
    public static HashMap<String, DownloadResBean> upToDateBeans = new HashMap<>(3);

    /**
     * Callbacks waiting for the next result; notifyDownloadResult empties the list after each
     * delivery, so a callback has to be registered again to hear about a later refresh.
     */
    public List<ResultCallback<CVTemplateDownResult>> resultCallbacks = new ArrayList<>();
    /**
     * Chooses which path refreshTemplates takes; once REFRESH_FINISH is reached, every later
     * refresh on this instance only reports unAvailable.
     */
    public CVTemplateState state = CVTemplateState.NOT_START;

    /**
     * Resources queued for the current download pass; when built from the config, AI models come
     * ahead of fonts.
     */
    public List<DownloadResBean> pendingDownloads = new ArrayList<>(4);
    /**
     * Resources whose download, check or unzip failed in the last pass; refreshTemplates re-queues
     * them when state is DOWNLOAD_TEMPLATE_FILE_FAIL.
     */
    public List<DownloadResBean> failedDownloads = new ArrayList<>(4);

    /**
     * The holder class is loaded only on the first getInstance call, so the class loader creates
     * the single instance lazily and only once.
     */
    private static class InstanceHolder {
        private static XHeyRemoteResourceManager instance = new XHeyRemoteResourceManager();
    }

    public static XHeyRemoteResourceManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Off the main thread the call re-posts itself to the main looper and returns, so
     * resultCallbacks is only changed there; a callback already in the list by equals is not added
     * twice.
     */
    public void addCallback(final ResultCallback<CVTemplateDownResult> callback) {
        Looper handlerLooper = Looper.getMainLooper();
        Looper curLooper = Looper.myLooper();
        if (handlerLooper != curLooper) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    addCallback(callback);
                }
            });
            return;
        }
        if (!resultCallbacks.contains(callback)) {
            resultCallbacks.add(callback);
        }
    }

    /**
     * 更新CV模板资源
     * 如果网络不可用或者当前实例正在进行更新动作 则不会更新
     */
    public void refreshTemplates(final ResultCallback<CVTemplateDownResult> downCallback) {
        // Same main-thread hop as addCallback, so the state checks and callback registration below
        // always run on the main thread.
        Looper handlerLooper = Looper.getMainLooper();
        Looper curLooper = Looper.myLooper();
        if (handlerLooper != curLooper) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    refreshTemplates(downCallback);
                }
            });
            return;
        }
        if (downCallback != null) {
            addCallback(downCallback);
        }
        // Without a network the waiting callbacks get noNet and are cleared; state is left as it
        // was, so a later call can still proceed.
        if (!CommonUtils.NetworkUtils2.isNetworkAvailable(watermarkItemWrapper.getInstance().context)) {
            notifyDownloadResult(CVTemplateDownResult.noNet());
            return;
        }
        // A config request or download already running, or a finished refresh, ends the call here
        // with an unAvailable result that carries the current state.
        if (state == CVTemplateState.REQUESTING_TEMPLATE_CONFIG ||
                state == CVTemplateState.DOWNLOADING_TEMPLATE_FILE ||
                state == CVTemplateState.REFRESH_FINISH) {
            notifyDownloadResult(CVTemplateDownResult.unAvailable(state));
            return;
        }
        downloadRecords.clear();
        // NOT_START and a failed config request fetch the config again; a failed download phase
        // skips the config and retries only the items in failedDownloads.
        if (state == CVTemplateState.NOT_START || state == CVTemplateState.REQUESTED_TEMPLATE_CONFIG_FAIL) {
            Xlog.INSTANCE.d("CVTemplateManager", "request config");
            state = CVTemplateState.REQUESTING_TEMPLATE_CONFIG;
            fetchResourceConfig(whitelistIds);
        } else if (state == CVTemplateState.DOWNLOAD_TEMPLATE_FILE_FAIL) {
            requeueFailedDownloads();
        }
    }

    /**
     * Gives the same result to each waiting callback in registration order, then empties the list
     * so no callback hears it twice.
     */
    private void notifyDownloadResult(CVTemplateDownResult result) {
        Xlog.INSTANCE.i("CVTemplateManager", "notifyDownloadResult info " +
                result.toString());
        for (ResultCallback<CVTemplateDownResult> item : resultCallbacks) {
            item.accept(result);
        }
        resultCallbacks.clear();
    }

    private void requeueFailedDownloads() {
        // With nothing failed, the refresh counts as finished. Otherwise each failed item gets a
        // fresh needUpdate record carrying its expected md5, the items move from failedDownloads
        // into pendingDownloads, and the normal download pass runs.
        if (Check.INSTANCE.isEmpty(failedDownloads)) {
            state = CVTemplateState.REFRESH_FINISH;
            notifyDownloadResult(CVTemplateDownResult.unAvailable(state));
            return;
        }
        for (DownloadResBean item : failedDownloads) {
            DownloadRecord record = new DownloadRecord(item);
            record.needUpdate = 1;
            record.newMd5 = item.md5;
            downloadRecords.put(record.resId, record);
        }
        pendingDownloads.clear();
        pendingDownloads.addAll(failedDownloads);
        failedDownloads.clear();
        downloadPendingResources();
    }

    /**
     * 获取资源配置 包括一些清理动作
     */
    public void fetchResourceConfig(final List<String> resIds) {
        // The request is sent with two empty strings and the response decides everything below;
        // the error consumer sets REQUESTED_TEMPLATE_CONFIG_FAIL, which lets the next refresh
        // request the config again.
        upToDateBeans.clear();
        ServiceLocator.getInstance(ResourceConfigApi.class).getResourceConfig("", "")
                .subscribe(new Consumer<BaseResponse<ResourceConfigInfoResponse>>() {
                    @Override
                    public void accept(BaseResponse<ResourceConfigInfoResponse> resourceConfigInfoResponseBaseResponse) throws Exception {
                        handleResponse(resourceConfigInfoResponseBaseResponse);
                    }

                    private void handleResponse(BaseResponse<ResourceConfigInfoResponse> response) throws Exception {
                        // A null response or data, a non-ok status, a missing resource block, or
                        // both fonts and AI models empty all end in
                        // REQUESTED_TEMPLATE_CONFIG_FAIL, so refreshTemplates will fetch again
                        // next time.
                        if (response == null || response.data == null) {
                            state = CVTemplateState.REQUESTED_TEMPLATE_CONFIG_FAIL;
                            notifyDownloadResult(CVTemplateDownResult.unAvailable(state));
                            return;
                        }
                        ResourceConfigInfoResponse item = response.data;
                        if (!BaseResponse.isOk(response) || item.getResource() == null) {
                            state = CVTemplateState.REQUESTED_TEMPLATE_CONFIG_FAIL;
                            notifyDownloadResult(CVTemplateDownResult.unAvailable(state));
                            return;
                        }

                        ResourceConfigBean config = item.getResource();
                        if (Check.INSTANCE.isEmpty(config.getFonts()) && Check.INSTANCE.isEmpty(config.getAiModel())) {
                            Xlog.INSTANCE.d("CVTemplateManager", "empty");
                            state = CVTemplateState.REQUESTED_TEMPLATE_CONFIG_FAIL;
                            notifyDownloadResult(CVTemplateDownResult.unAvailable(state));
                            return;
                        }

                        //检查是否需要更新
                        pendingDownloads.clear();
                        // buildUpdateBean returns null when the stored md5 already matches.
                        // Otherwise the item is either queued with a needUpdate record or, when
                        // its id is in resIds, kept in upToDateBeans.
                        if (!Check.INSTANCE.isEmpty(config.getAiModel())) {
                            for (ResModel res : config.getAiModel()) {
                                DownloadResBean downloadBean = buildUpdateBean(res);
                                if (downloadBean != null) {
                                    if (!isInWhitelist(resIds, Check.INSTANCE.getSafeString(downloadBean.resId))) {
                                        DownloadRecord record = new DownloadRecord(downloadBean);
                                        record.needUpdate = 1;
                                        downloadRecords.put(record.resId, record);
                                        pendingDownloads.add(downloadBean);
                                    } else {
                                        upToDateBeans.put(Check.INSTANCE.getSafeString(downloadBean.resId), downloadBean);
                                    }
                                }
                            }
                        }
                        // Fonts get the same check after the models, so they follow the models in
                        // pendingDownloads.
                        if (!Check.INSTANCE.isEmpty(config.getFonts())) {
                            for (ResModel res : config.getFonts()) {
                                DownloadResBean downloadBean = buildUpdateBean(res);
                                if (downloadBean != null) {
                                    if (!isInWhitelist(resIds, Check.INSTANCE.getSafeString(downloadBean.resId))) {
                                        DownloadRecord record = new DownloadRecord(downloadBean);
                                        record.needUpdate = 1;
                                        downloadRecords.put(record.resId, record);
                                        pendingDownloads.add(downloadBean);
                                    } else {
                                        upToDateBeans.put(Check.INSTANCE.getSafeString(downloadBean.resId), downloadBean);
                                    }
                                }
                            }
                        }
                        // Runs even when nothing was queued; downloadPendingResources then marks
                        // the refresh as finished.
                        downloadPendingResources();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        state = CVTemplateState.REQUESTED_TEMPLATE_CONFIG_FAIL;
                        notifyDownloadResult(CVTemplateDownResult.unAvailable(state));
                    }
                });
    }

    /**
     * True only when the list is non-empty and contains id; an empty or null list holds nothing
     * back.
     */
    public boolean isInWhitelist(List<String> resIds, String id) {
        if (Check.INSTANCE.isEmpty(resIds)) {
            return false;
        }
        return resIds.contains(id);
    }

    /**
     * Decides whether one resource needs a download. Null means no download: no items, every item
     * skipped by version, or a stored md5 that matches.
     */
    public DownloadResBean buildUpdateBean(ResModel resModel) {
        if (Check.INSTANCE.isEmpty(resModel.getItems())) {
            return null;
        }

        String curMd5 = ResourceHelper.getStoredMd5(Check.INSTANCE.getSafeString(resModel.getId()));
        for (int i = 0; i < resModel.getItems().size(); i++) {
            ResItemBean item = resModel.getItems().get(i);
            Xlog.INSTANCE.d("CVTemplateManager", "id =" + resModel.getId() + ";" + curMd5 + " vs " + item.getMd5());
            // Items whose version parses above 20931002, or that fall back to Integer.MAX_VALUE,
            // are skipped. For example, with versions "20931005" then "20931000", only the second
            // item is considered.
            if (20931002 < CameraUtils.IntParser.parseInt(item.getVersion(), Integer.MAX_VALUE)) {
                continue;
            }

            // The first item not skipped decides alone: an empty stored md5, or one that differs
            // ignoring case, yields a bean for that item, and a match returns null without looking
            // at later items.
            if (Check.INSTANCE.isEmpty(curMd5) || !curMd5.equalsIgnoreCase(Check.INSTANCE.getSafeString(item.getMd5()))) {
                return new DownloadResBean(Check.INSTANCE.getSafeString(resModel.getId()),
                        Check.INSTANCE.getSafeString(item.getMd5()),
                        Check.INSTANCE.getSafeString(item.getName()),
                        Check.INSTANCE.getSafeString(item.getUrl()));
            } else {
                return null;
            }
        }
        return null;
    }


    /**
     * 下载需要更新的资源
     */
    public void downloadPendingResources() {
        // An empty queue ends the refresh as REFRESH_FINISH; a pass already running is not started
        // a second time.
        Xlog.INSTANCE.d("CVTemplateManager", "doDownloadNeedUpdatedCVTemplateResAction size = " +
                pendingDownloads.size());
        if (Check.INSTANCE.isEmpty(pendingDownloads)) {
            state = CVTemplateState.REFRESH_FINISH;
            notifyDownloadResult(CVTemplateDownResult.unAvailable(state));
            return;
        }
        if (state == CVTemplateState.DOWNLOADING_TEMPLATE_FILE) {
            notifyDownloadResult(CVTemplateDownResult.unAvailable(state));
            return;
        }
        // State is set before the work begins so refreshes arriving meanwhile are refused.
        // observeOn does not move the subscribe call, so downloadAndUnzipAll starts on the calling
        // thread.
        state = CVTemplateState.DOWNLOADING_TEMPLATE_FILE;
        Observable.create(emitter -> downloadAndUnzipAll(emitter))
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 下载所有资源并解压
     */
    private void downloadAndUnzipAll(ObservableEmitter downloadAllEmitter) throws Exception {
        // One download observable per queued resource, all of them reporting into a single shared
        // result.
        List<Observable<Boolean>> downloadZipObservables = new ArrayList<>(pendingDownloads.size());
        final CVTemplateDownResult result = new CVTemplateDownResult();
        for (final DownloadResBean item : pendingDownloads) {
            Xlog.INSTANCE.d("CVTemplateManager", "downloadResBean = " + item.toString());
            // Entries without an id or md5 are skipped entirely and never appear in the result.
            if (Check.INSTANCE.isEmpty(item.resId) || Check.INSTANCE.isEmpty(item.md5)) {
                continue;
            }
            result.injectDownloadResBean(item.resId);
            final File localZipDir = CameraUtils.TemplateFileUtil.getLocalZipDir(item.resId, item.md5);
            // A missing zip directory is recorded as an error, but the item is not added to
            // failedDownloads, so a retry pass leaves it out.
            if (localZipDir == null || !localZipDir.exists()) {
                ResourceHelper.recordDownloadError(result, item.resId, "localZipDir not exist");
                continue;
            }
            Observable<Boolean> downObservable = FileDownloader.getInstance().download(item.downloadUrl,
                    localZipDir.getAbsolutePath(), item.resName,
                    new FileDownloader.DownloadCallback() {
                        @Override
                        public void onResult(boolean isSuccess, String reason) {
                            // The callback checks, in order, the transfer outcome, the target
                            // directory and the temporary zip. Any failure records a reason and
                            // sends the item to failedDownloads; only when all three pass is the
                            // zip verified and unpacked.
                            if (!isSuccess) {
                                ResourceHelper.recordDownloadError(result, item.resId,
                                        "net = " + CommonUtils.NetworkUtils2.isNetworkAvailable(watermarkItemWrapper.getInstance().context) +
                                                "; download res error,extraInfo = " + reason);
                                addFailedDownload(item);
                                return;
                            }
                            File cvLocalResTargetDir = CameraUtils.TemplateFileUtil.getResTargetDir(item.resId,
                                    item.md5);
                            if (cvLocalResTargetDir == null || !cvLocalResTargetDir.exists()) {
                                ResourceHelper.recordDownloadError(result, item.resId, "cvLocalResTargetDir not exist");
                                addFailedDownload(item);
                                return;
                            }

                            File cvLocalTemporaryResZip = CameraUtils.TemplateFileUtil.getTemporaryResZip(item.resId,
                                    item.md5, item.resName);
                            if (cvLocalTemporaryResZip == null || !cvLocalTemporaryResZip.exists()) {
                                ResourceHelper.recordDownloadError(result, item.resId, "cvLocalTemporaryResZip not exist");
                                addFailedDownload(item);
                                return;
                            }
                            unzipResource(result,
                                    item,
                                    cvLocalTemporaryResZip.getAbsolutePath(),
                                    cvLocalResTargetDir.getAbsolutePath());
                        }
                    });
            downloadZipObservables.add(downObservable);
        }
        Xlog.INSTANCE.d("CVTemplateManager", "start zip");
        // Observable.zip over an empty list completes without emitting, so a single true
        // placeholder keeps the finishing step running when every item was skipped.
        if (downloadZipObservables.isEmpty()) {
            downloadZipObservables.add(Observable.just(true));
        }
        // zip emits once every download observable has emitted, so the finishing step runs after
        // all transfers report.
        Observable.zip(downloadZipObservables, new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] o) throws Exception {
                return zipFinished(o);
            }

            Object zipFinished(Object[] results) throws Exception {
                // Runs on the main thread, where addFailedDownload also posts its additions, so
                // failures posted earlier are already in the list when the final state is chosen.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (Check.INSTANCE.isEmpty(failedDownloads)) {
                            state = CVTemplateState.REFRESH_FINISH;
                        } else {
                            state = CVTemplateState.DOWNLOAD_TEMPLATE_FILE_FAIL;
                        }
                        Xlog.INSTANCE.d("CVTemplateManager", "end zip" +
                                " state = " + state + "" +
                                ";fail size = " + failedDownloads.size());
                        // The shared result goes to the waiting callbacks, then every non-null
                        // record is uploaded as JSON.
                        notifyDownloadResult(result);
                        resultCallbacks.clear();
                        for (Map.Entry<String, DownloadRecord> entry : downloadRecords.entrySet()) {
                            if (entry.getValue() != null) {
                                ServiceLocator.getInstance(DownloadRecordApi.class)
                                        .uploadRecord(entry.getValue().toJson());
                            }
                        }
                    }
                });
                // The subscriber does not use this return value.
                return 1;
            }
        }).observeOn(Schedulers.io()).subscribe();
    }

    /**
     * 解压资源到指定目录
     */
    public void unzipResource(final CVTemplateDownResult result, final DownloadResBean item,
            String zipPath,
            String unzipDir) {
        try {
            // Compares ignoring case because fileMd5 yields lowercase hex. A mismatch, a failed
            // extraction or any exception records the reason and sends the item to
            // failedDownloads.
            if (!Check.INSTANCE.getSafeString(item.md5).equalsIgnoreCase(fileMd5(zipPath))) {
                ResourceHelper.recordDownloadError(result, item.resId, "zip md5 mismatch");
                addFailedDownload(item);
                return;
            }
            boolean extractSuccess = ZipUtil.extractFileTopath(zipPath, unzipDir);
            if (!extractSuccess) {
                ResourceHelper.recordDownloadError(result, item.resId, "zip extractFileTopath fail");
                addFailedDownload(item);
            } else {
                // On success the record is marked, the zip cache is deleted and the new md5 is
                // stored, so the next buildUpdateBean sees a match and skips this resource.
                ResourceHelper.markUnzipped(item.resId);
                File localZipTargetDir = CameraUtils.TemplateFileUtil.getZipCacheDir(item.resId, item.md5);
                CommonUtils.StoragePaths.deleteFile(localZipTargetDir);
                ResourceHelper.storeResourceValue(item.resId, item.md5);
            }
        } catch (Exception e) {
            ResourceHelper.recordDownloadError(result,item.resId, "zip unZipToDesPath exp info = " +
                    android.util.Log.getStackTraceString(e));
            Xlog.INSTANCE.d("CVTemplateManager",
                    "unZipToDesPath exception info = " + android.util.Log.getStackTraceString(e));
            addFailedDownload(item);
            e.printStackTrace();
        }
    }

    /**
     * Reads the file in 8192-byte chunks and writes the 16-byte digest as 32 lowercase hex digits.
     * Masking with 0xf strips sign extension: byte -93 (0xA3) shifts to -6, masks to 10 for "a",
     * and its low nibble gives "3", so "a3".
     */
    private static String fileMd5(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * The list addition is posted to the main thread, while the zip cache directory is deleted at
     * once on the calling thread so a partial download does not stay on disk.
     */
    public void addFailedDownload(final DownloadResBean item) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                failedDownloads.add(item);
            }
        });
        File localZipTargetDir = CameraUtils.TemplateFileUtil.getZipCacheDir(item.resId, item.md5);
        CommonUtils.StoragePaths.deleteFile(localZipTargetDir);
    }

    /**
     * Describes one resource to fetch: id, expected md5, file name and URL; toString leaves out
     * the id and md5.
     */
    public static class DownloadResBean {
        /**
         * 下载文件对应的资源id
         */
        public String resId;
        /**
         * 下载文件对应的md5标识
         */
        public String md5;

        /**
         * 存储的资源名称
         */
        public String resName;

        /**
         * 下载地址
         */
        public String downloadUrl;

        public DownloadResBean(String resId, String md5, String resName, String downloadUrl) {
            this.resId = resId;
            this.md5 = md5;
            this.downloadUrl = downloadUrl;
            this.resName = resName;
        }

        @Override
        public String toString() {
            return "downloadUrl=" + downloadUrl +
                    "\ntemplateResName=" + resName;
        }
    }


    /**
     * Maps each known resource id to where its installed md5 is kept, and updates download
     * records; storeResourceValue and getStoredMd5 handle the same eight ids.
     */
    public static class ResourceHelper {
        /**
         * Ids not listed are ignored, so their md5 is never stored and getStoredMd5 keeps
         * returning "", which makes buildUpdateBean queue them on every refresh.
         */
        public static void storeResourceValue(String res, String md5) {
            if (res.equals("AI_car_01")) {
                watermarkItemWrapper.getInstance().getPreferences().setCarModelMd5(md5);
            }
            if (res.equals("AI_face_count_01")) {
                watermarkItemWrapper.getInstance().getPreferences().setFaceCountModelMd5(md5);
            }
            if (res.equals("CV_night_01")) {
                watermarkItemWrapper.getInstance().getPreferences().setNightModelMd5(md5);
            }
            if (res.equals("AI_ocr_01")) {
                watermarkItemWrapper.getInstance().getPreferences().setOcrModelMd5(md5);
            }
            if (res.equals("AI_steel_detect_01")) {
                watermarkItemWrapper.getInstance().getPreferences().setSteelDetectModelMd5(md5);
            }
            if (res.equals("General_sensitive_words_01")) {
                watermarkItemWrapper.getInstance().getPreferences().setSensitiveWordsMd5(Check.INSTANCE.getSafeString(md5));
            }
            if (res.equals("AP_font_01")) {
                DeviceFlagStore.getInstance().setFontMd5(Check.INSTANCE.getSafeString(md5));
            }
            if (res.equals("AP_font_02")) {
                DeviceFlagStore.getInstance().setFontV2Md5(Check.INSTANCE.getSafeString(md5));
            }
        }

        /**
         * Set by the first getResourcePath call that finds a valid directory; because it is shared
         * across all ids, old-version cleanup runs for only one resource per process.
         */
        public static boolean cleanupStarted;

        /**
         * Returns the path of the installed version's directory, or "" when no md5 is stored or
         * that directory is not valid.
         */
        public static String getResourcePath(String res) {
            String md5 = getStoredMd5(res);
            if (Check.INSTANCE.isEmpty(md5)) {
                return "";
            }
            File resFile = CameraUtils.TemplateFileUtil.getResTargetDir(res, md5);
            if (!CameraUtils.TemplateFileUtil.isValidFile(resFile)) {
                return "";
            }
            if (!cleanupStarted) {
                cleanupStarted = true;
                // The cleanup runs as an Observable through RxHelper.execute and leaves the
                // returned path unaffected.
                RxHelper.execute(Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // 删除历史文件夹
                        deleteOtherVersions(resFile);
                    }
                }));
            }

            try {
                return resFile.getAbsolutePath();
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * 只保留当前版本文件夹，删除其余所有版本
         *
         * @param resFile 现存版本文件
         */
        public static void deleteOtherVersions(File resFile) {
            // Deletes every sibling of resFile in its parent directory, files or folders alike,
            // keeping only resFile; an invalid path or a null listing returns quietly, and
            // exceptions are logged.
            try {
                if (!CameraUtils.TemplateFileUtil.isValidFile(resFile)) {
                    return;
                }
                File resDir = resFile.getParentFile();
                if (!CameraUtils.TemplateFileUtil.isValidFile(resDir)) {
                    return;
                }
                File[] children = resDir.listFiles();
                if (children == null) {
                    return;
                }
                for (int i = 0; i < children.length; i++) {
                    File item = children[i];
                    if (!item.equals(resFile)) {
                        CommonUtils.StoragePaths.deleteFile(item.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                Xlog.INSTANCE.i("CVTemplateManager", "deleteChildrenFiles exp info = " +
                        android.util.Log.getStackTraceString(e));
            }
        }

        /**
         * Returns "" for any id not listed, which buildUpdateBean treats as nothing installed.
         */
        public static String getStoredMd5(String res) {
            if (res.equals("AI_car_01")) {
                return watermarkItemWrapper.getInstance().getPreferences().getCarModelMd5();
            }
            if (res.equals("AI_face_count_01")) {
                return watermarkItemWrapper.getInstance().getPreferences().getFaceCountModelMd5();
            }
            if (res.equals("CV_night_01")) {
                return watermarkItemWrapper.getInstance().getPreferences().getNightModelMd5();
            }
            if (res.equals("AI_ocr_01")) {
                return watermarkItemWrapper.getInstance().getPreferences().getOcrModelMd5();
            }
            if (res.equals("AI_steel_detect_01")) {
                return watermarkItemWrapper.getInstance().getPreferences().getSteelDetectModelMd5();
            }
            if (res.equals("General_sensitive_words_01")) {
                return watermarkItemWrapper.getInstance().getPreferences().getSensitiveWordsMd5();
            }
            if (res.equals("AP_font_01")) {
                return DeviceFlagStore.getInstance().getFontMd5();
            }
            if (res.equals("AP_font_02")) {
                return DeviceFlagStore.getInstance().getFontV2Md5();
            }
            return "";
        }

        /**
         * A record, if one exists for the id, keeps only the latest message, while the shared
         * result receives every error.
         */
        public static void recordDownloadError(CVTemplateDownResult result, String resId, String errMsg) {
            if (downloadRecords.containsKey(resId) && downloadRecords.get(resId) != null) {
                downloadRecords.get(resId).errMsg = errMsg;
            }
            result.error(resId, errMsg);
        }

        /**
         * isSucc becomes 1 only after extraction succeeds; ids without a record are ignored.
         */
        public static void markUnzipped(String resId) {
            if (downloadRecords.containsKey(resId) && downloadRecords.get(resId) != null) {
                downloadRecords.get(resId).isSucc = 1;
            }
        }
    }


    /**
     * Upload record for one resource. oldMd5 is read from storage when the record is built, before
     * any new md5 is stored, so it holds the version being replaced.
     */
    public static class DownloadRecord {
        public String resId = "";
        public int needUpdate = 0;
        public int isSucc = 0;
        public String errMsg = "";
        public String oldMd5 = "";
        public String newMd5 = "";
        public String downloadUrl;
        public String resName;

        public DownloadRecord(DownloadResBean item) {
            resId = Check.INSTANCE.getSafeString(item.resId);
            oldMd5 = ResourceHelper.getStoredMd5(Check.INSTANCE.getSafeString(item.resId));
            newMd5 = item.md5;
            this.downloadUrl = item.downloadUrl;
            this.resName = item.resName;
        }

        /**
         * Serializes the six status fields and leaves out downloadUrl and resName; if a put fails,
         * the error is printed and the partly filled object is returned.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("resId", resId);
                object.put("isNeedUpdate", needUpdate);
                object.put("isSucc", isSucc);
                object.put("errMsg", errMsg);
                object.put("oldMd5", oldMd5);
                object.put("newMd5", newMd5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }
    }

    /**
     * Stages of a refresh as tracked by the state field; each constant carries a readable label
     * that getName returns.
     */
    public enum CVTemplateState {
        /**
         * 还未开始更新模板
         */
        NOT_START("not start"),
        /**
         * 请求更新模板配置中
         */
        REQUESTING_TEMPLATE_CONFIG("requesting template config"),
        /**
         * 请求更新模板配置失败
         */
        REQUESTED_TEMPLATE_CONFIG_FAIL("requesting template config fail"),
        /**
         * 更新模板本地文件中
         */
        DOWNLOADING_TEMPLATE_FILE("downloading template file"),
        /**
         * 更新模板本地文件失败
         */
        DOWNLOAD_TEMPLATE_FILE_FAIL("download template file fail"),
        /**
         * 模板文件有更新
         */
        REFRESH_FINISH("has updated local finish");

        private String name;

        private CVTemplateState(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

}
