/*
 * Builds OSS uploaders whose temporary credentials come from a token endpoint on the configured
 * host, and keeps the last uploader built by the callback path in a static cache. getUploader and
 * getUploaderObservable reuse that cache only when the current host is non-empty and equals the
 * cached uploader's host; otherwise they build a new client. Only getUploader's asynchronous path
 * writes the cache. The Observable path and createUploaderNow build uploaders without storing
 * them. Object keys are random UUIDs that keep the file's extension.
 */
package com.calvelin.xcamera.oss;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.util.HashUtil;
import com.calvelin.xcamera.util.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import xhey.com.common.utils.FileProxy;
import xhey.com.network.retrofit2.RetrofitClient;

public class OssUploadManager {
    /**
     * Null until getUploader first builds an uploader; later replaced whenever a rebuild finishes.
     */
    private static OssUploader cachedUploader = null;
    public static void getUploader(Context appContext, Consumer<OssUploader> consumer) {
        // The host is read once here and the same value drives both the cache comparison and
        // client creation.
        String host = RetrofitClient.getInstance().getHostConfig().getOssHost();
        // 先检查本地缓存是否可以使用
        if (!TextUtils.isEmpty(host) && cachedUploader != null && TextUtils.equals(cachedUploader.getHost(), host)) {
            // 本地缓存可用直接返回
            notifyConsumer(cachedUploader, consumer);
        } else {
            // 本地缓存不可用
            Single.<OssUploader>create(emitter -> createUploaderSingle(host, appContext, emitter))
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(ossUploader -> onUploaderReady(consumer, ossUploader));
        }
    }

    /**
     * Runs on an io thread, because the subscribeOn nearest the source takes effect. An empty host
     * is replaced by getDefaultHost before the client is built.
     */
    private static void createUploaderSingle(String host, Context appContext, SingleEmitter<OssUploader> emitter) throws Exception {
        String adjustedHost = TextUtils.isEmpty(host) ? getDefaultHost() : host;
        OSS oss = createOssClient(appContext, adjustedHost);
        // Every uploader built in this class uses the same fixed bucket name.
        emitter.onSuccess(new OssUploader(oss, "net-cloud", adjustedHost));
    }

    /**
     * With no observeOn, this runs on the emitting io thread, so the consumer is also called there
     * and not on the main thread.
     */
    private static void onUploaderReady(Consumer consumer, OssUploader ossUploader) throws Exception {
        cachedUploader = ossUploader;
        notifyConsumer(ossUploader, consumer);
    }

    /**
     * The host is captured when this method is called, not at subscription. Each subscription
     * repeats the cache check, emits exactly one uploader and then completes.
     */
    public static Observable<OssUploader> getUploaderObservable(Context appContext) {
        String host = RetrofitClient.getInstance().getHostConfig().getOssHost();
        return Observable.create(emitter -> createUploaderObservable(host, appContext, emitter));
    }

    private static void createUploaderObservable(String host, Context appContext, ObservableEmitter emitter) throws Exception {
        // 先检查本地缓存是否可以使用
        if (!TextUtils.isEmpty(host) && cachedUploader != null && TextUtils.equals(cachedUploader.getHost(), host)) {
            // 本地缓存可以使用
            emitter.onNext(cachedUploader);
        } else {
            // 本地缓存不可用
            String adjustedHost = TextUtils.isEmpty(host) ? getDefaultHost() : host;
            // Unlike getUploader's path, this fresh uploader is not written to cachedUploader.
            OSS oss = createOssClient(appContext, adjustedHost);
            OssUploader ossUploader = new OssUploader(oss, "net-cloud", adjustedHost);
            emitter.onNext(ossUploader);
        }
        emitter.onComplete();

    }

    private static void notifyConsumer(OssUploader ossUploader, Consumer<OssUploader> consumer) {
        if (consumer != null) {
            consumer.accept(ossUploader);
        }
    }


    /**
     * Fallback chain: the configured OSS host, then the locally stored work-group host, then the
     * bundled main host string. A candidate is accepted only if it is non-empty and contains
     * "http". Callers reach this only after finding the configured OSS host empty.
     */
    private static String getDefaultHost() {
        // 尝试获取复合规范的oss url
        String ret = RetrofitClient.getInstance().getHostConfig().getOssHost();
        if (TextUtils.isEmpty(ret) || !ret.contains("http")) {
            ret = PrefsStore.WorkGroupSettings.getLocalHost();
            if (TextUtils.isEmpty(ret) || !ret.contains("http")) {
                ret = TodayApplication.appContext.getString(R.string.main_host_url);// 最终保底
            }
        }
        return ret;
    }

    private static OSS createOssClient(Context appContext, String host) {
        // Host and path are joined directly, so host needs a trailing slash. The query carries the
        // device id from ScreenUtil.getServiceInfo and a hash of that id with a fixed suffix
        // appended.
        String path = String.format(host + "workgroup/v3/oss/token?device_id=%s&sign=%s", ScreenUtil.getServiceInfo(), HashUtil.hash(ScreenUtil.getServiceInfo() + "<SIGN_SALT>"));
        // 日志中不输出带签名的参数
        Logger.INSTANCE.logInfo("path", "==file==" + host + "workgroup/v3/oss/token");
        // The SDK provider fetches temporary credentials from this URL.
        OSSAuthCredentialsProvider ossAuthCredentialsProvider = new OSSAuthCredentialsProvider(path);
        ClientConfiguration conf = new ClientConfiguration();
        // Connection and socket timeouts are in milliseconds, 60 s each.
        conf.setConnectionTimeout(60000);
        conf.setSocketTimeout(60000);
        // At most 5 concurrent requests per client, and up to 3 retries after an error.
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(3);
        // The upload endpoint comes from a resource string and does not depend on host; host only
        // decides where tokens are fetched.
        OSS oss = new OSSClient(appContext, appContext.getString(R.string.oss_endpoint_url), ossAuthCredentialsProvider, conf);
        return oss;
    }

    /**
     * 生成唯一的OSS对象键名
     */
    public static String generateObjectKey(String originalFileName) {
        // Example: for "a.b.jpg" the index is 3, so the key is a UUID plus ".jpg". For "photo"
        // (-1) or ".hidden" (0) the key is a bare UUID. A null name throws.
        int index = originalFileName.lastIndexOf(".");
        String fileName = originalFileName;
        if (index > 0) {
            String ext = originalFileName.substring(index);
            fileName = UUID.randomUUID().toString() + ext;
        } else {
            fileName = UUID.randomUUID().toString();
        }
        return fileName;
    }

    /**
     * 根据文件路径生成OSS对象键名
     */
    public static String generateObjectKeyFromPath(String filePath) {
        FileProxy file;
        try {
            // Any exception while constructing the file proxy yields an empty key. Upload methods
            // that check for an empty key return early on it.
            file = new FileProxy(filePath);
        } catch (Exception e) {
            return "";
        }
        return generateObjectKey(file.getName());
    }

    /**
     * 创建OssUploader实例（便捷方法，不使用异步）
     */
    public static OssUploader createUploaderNow(Context appContext) {
        // Synchronous version of the cache-miss path: it always builds a new client on the
        // caller's thread and never reads or updates cachedUploader.
        String host = RetrofitClient.getInstance().getHostConfig().getOssHost();
        String adjustedHost = TextUtils.isEmpty(host) ? getDefaultHost() : host;
        OSS oss = createOssClient(appContext, adjustedHost);
        return new OssUploader(oss, "net-cloud", adjustedHost);
    }
}
