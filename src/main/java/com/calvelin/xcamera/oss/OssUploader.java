/*
 * Wraps one OSS client together with a fixed bucket and the host it was built for. It offers
 * put-object uploads of byte arrays or files in blocking, callback, Observable and
 * progress-tracking forms, and every request enables CRC64 checking. Most variants return null or
 * do nothing, without calling any callback, when the key is empty or, for files, when the path
 * does not exist. uploadBytesAsync and uploadBytesChecked skip these checks. getHost lets
 * OssUploadManager decide whether a cached uploader still matches the configured host.
 */
package com.calvelin.xcamera.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import xhey.com.common.utils.FileProxy;

public class OssUploader {

    private OSS oss;
    private String bucket;
    /**
     * The host the token URL was built from. Only OssUploadManager's cache check reads it; uploads
     * here do not.
     */
    private String host;

    public OssUploader(OSS ossClient, String ossBucket, String hostUrl) {
        oss = ossClient;
        bucket = ossBucket;
        host = hostUrl;
    }

    /**
     * Blocks the calling thread until the put finishes. An empty key returns null without
     * uploading, a null key throws, and SDK exceptions propagate.
     */
    public PutObjectResult uploadBytes(String objectKey, byte[] data) throws Exception {
        if (objectKey.equals("")) {
            return null;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, data);
        // Asks the SDK to verify the CRC64 checksum of the uploaded data.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        return oss.putObject(put);
    }

    /**
     * Returns at once and reports the result or failure through completedCallback. The task handle
     * from asyncPutObject is dropped, so this upload cannot be cancelled through it.
     */
    public void uploadBytesAsync(String objectKey, byte[] data, OSSCompletedCallback completedCallback) {
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, data);
        put.setCRC64(OSSRequest.CRC64Config.YES);
         oss.asyncPutObject(put, completedCallback);
    }

    /**
     * 同步上传字节数据
     */
    public PutObjectResult uploadBytesChecked(String objectKey, byte[] data) throws ClientException, ServiceException {
        // Same put as uploadBytes, but without the empty-key guard and with the SDK's checked
        // exceptions declared.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, data);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        return oss.putObject(put);
    }

    /**
     * 异步上传文件
     */
    public void uploadFileAsync(String objectKey, String filePath, OSSCompletedCallback completedCallback) {
        // These early returns never call completedCallback, so a caller waiting on it gets no
        // signal for an empty key or a missing file.
        if (objectKey.equals("")) {
            return;
        }

        FileProxy file = new FileProxy(filePath);
        if (!file.exists()) {
            return;
        }
        // The upload goes by path, so the SDK reads the file itself; FileProxy is only used for
        // the existence check.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        oss.asyncPutObject(put, completedCallback);
    }

    /**
     * 同步上传文件
     */
    public PutObjectResult uploadFile(String objectKey, String filePath) throws ClientException, ServiceException {
        if (objectKey.equals("")) {
            return null;
        }
        FileProxy file = new FileProxy(filePath);
        if (!file.exists()) {
            return null;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        return oss.putObject(put);
    }

    /**
     * Returns null instead of an Observable for an empty key or a missing file, so callers must
     * null-check before subscribing. The request is built now, but the blocking put runs on each
     * subscription, on whatever scheduler the subscriber picks.
     */
    public Observable<PutObjectResult> uploadFileObservable(String objectKey, String filePath) throws ClientException, ServiceException {
        if (objectKey.equals("")) {
            return null;
        }
        FileProxy file = new FileProxy(filePath);
        if (!file.exists()) {
            return null;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        return Observable.create(new ObservableOnSubscribe<PutObjectResult>() {
            @Override
            public void subscribe(ObservableEmitter<PutObjectResult> emitter) throws Exception {
                try {
                    PutObjectResult result = oss.putObject(put);
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    // SDK failures are delivered as onError instead of escaping subscribe.
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * 异步上传文件，带进度回调
     */
    public OSSAsyncTask uploadFileWithProgress(String objectKey, String filePath, OSSCompletedCallback completedCallback, OSSProgressCallback<PutObjectRequest> callback) {
        // Returns the task so the caller can cancel it or wait on it; null means no upload was
        // started.
        if (objectKey.equals("")) {
            return null;
        }
        FileProxy file = new FileProxy(filePath);
        if (!file.exists()) {
            return null;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // Progress is reported through callback while completion still goes to completedCallback.
        put.setProgressCallback(callback);
        return oss.asyncPutObject(put, completedCallback);
    }

    public String getHost() {
        return host;
    }
}
