/*
 * Performs HTTP GET requests with OkHttp: a blocking size probe on a new client, and queued
 * downloads and string fetches on the shared ApiClient client, reached through a lazily created
 * singleton. Each download checks the status and then hands the response to saveResponse, which
 * streams the body into dir/name and deletes the file if writing fails. Results arrive on OkHttp's
 * callback thread through the listener interfaces declared at the end. downloadObservable
 * additionally emits a Pair holding a success flag and either the saved path or a message.
 */
package com.calvelin.xcamera.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.calvelin.android.framework.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import xhey.com.common.utils.FileProxy;
import xhey.com.network.client.ApiClient;

/**
 *   持有okhttpclient，并且封装okhttp3的get请求
 */
public class FileDownloadManager {

    /**
     * Blocks the calling thread and uses a new OkHttpClient, not the shared one. It returns the
     * body's declared length, 0 for a non-successful status or zero length, and -1 on IOException;
     * OkHttp reports an unknown length as -1, which is returned unchanged.
     */
    public static long getContentLength(String downloadUrl) {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(downloadUrl).get().build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            long contentLength = response.body().contentLength();
            // The length is read before the response is closed, and the status check afterwards
            // only reads the stored code.
            response.close();
            if (response.isSuccessful() && contentLength != 0) {
                return contentLength;
            } else {
                return 0;
            }
        } catch (IOException e) {
            if (response != null) {
                response.close();
            }
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The holder class is initialised only when getInstance first reads it, and JVM class
     * initialisation makes that single creation thread-safe.
     */
    private static class SingletonHolder {
        private static FileDownloadManager INSTANCE = new FileDownloadManager();
    }

    public static FileDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FileDownloadManager() {
    }

    /**
     * Every instance method sends its request through ApiClient's shared client, so that client's
     * configuration applies to them.
     */
    private OkHttpClient getClient() {
        return ApiClient.getInstance().getClient();
    }


    /**
     * The request is sent only when the observable is subscribed to, and once for each subscriber.
     * Each request emits one Pair and never signals completion or error. callback is called
     * without a null check, so it must be non-null.
     */
    public Observable<Pair<Boolean, String>> downloadObservable(String url, String dir, String name, ResultCallback callback) {
        return Observable.create((ObservableOnSubscribe<Pair<Boolean, String>>) emitter -> {
            Request request = new Request.Builder().url(url).build();

            Call call = getClient().newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //请求失败
                    callback.onResult(false, e == null || TextUtils.isEmpty(e.getMessage()) ? "下载失败，io异常" : Log.getStackTraceString(e));
                    // The callback gets the full stack trace but the emitter only the message;
                    // both fall back to the fixed text when the message is empty.
                    emitter.onNext(new Pair<>(false, e == null || TextUtils.isEmpty(e.getMessage()) ? "下载失败，io异常" : e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // For a non-2xx status the response is closed and its code is reported;
                        // the code can still be read after close.
                        if (!response.isSuccessful()) {
                            response.close();
                            callback.onResult(false, "下载失败，code " + response.code());
                            emitter.onNext(new Pair<>(false, "下载失败，code " + response.code()));
                            return;
                        }
                        Pair<Boolean, String> result = saveResponse(response, dir, name);
                        // A null result counts as failure.
                        boolean isSuccess = result != null && result.first;
                        if (isSuccess) {
                            callback.onResult(true, "success");
                            // Success emits the path of the saved file, while the callback
                            // receives only "success".
                            emitter.onNext(new Pair<>(true, new FileProxy(dir, name).getPath()));
                        } else {
                            callback.onResult(false, result == null ? "saveFile error" : result.second);
                            // The emitter gets fixed text, while the callback gets saveResponse's
                            // detail, which holds a stack trace.
                            emitter.onNext(new Pair<>(false, "saveFile error"));
                        }
                    } catch (Exception e) {
                        // Reached when saveResponse throws while closing its streams, or when a
                        // callback throws.
                        Logger.instance.infoError("FileDownloadManager", e);
                        callback.onResult(false, TextUtils.isEmpty(e.getMessage()) ? "下载失败" : Log.getStackTraceString(e));
                        emitter.onNext(new Pair<>(false, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "下载失败"));
                    }
                }
            });
        });
    }

    /**
     * 下载文件
     * @param url       文件url
     * @param dir       文件dir
     * @param name      文件name
     * @param callback  下载回调
     */
    public void downloadFile(String url, final String dir, final String name, final StringCallback callback) {
        // Follows the same flow as downloadObservable, but callback may be null and a successful
        // save reports the saved file path.
        Request request = new Request.Builder().url(url).build();

        Call call = getClient().newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                if (callback != null) {
                    // Unlike downloadObservable, e is used without a null check.
                    callback.onError(TextUtils.isEmpty(e.getMessage()) ? "下载失败，io异常" : e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        if (callback != null) {
                            callback.onError("下载失败，code " + response.code());
                        }
                        return;
                    }
                    Pair<Boolean, String> result = saveResponse(response, dir, name);
                    boolean isSuccess = result != null && result.first;
                    if (isSuccess && callback != null) {
                        callback.onSuccess(new FileProxy(dir, name).getPath());
                    } else if (callback != null) {
                        callback.onError("saveFile error");
                    }
                } catch (Exception e) {
                    Logger.instance.infoError("FileDownloadManager", e);
                    if (callback != null) {
                        callback.onError(TextUtils.isEmpty(e.getMessage()) ? "下载失败" : e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 异步请求字符串
     *
     * @param url      请求地址
     * @param callback 请求回调
     */
    public void requestString(String url, final StringCallback callback) {
        Request request = new Request.Builder().url(url).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read and logged before the status check, so error bodies are
                    // logged too; string() consumes and closes the body.
                    String responseString = response.body().string();
                    Logger.instance.logFatal("requestFileData", "====" + responseString);
                    if (!response.isSuccessful()) {
                        if (callback != null) {
                            callback.onError("request failed, code " + response.code());
                        }
                        return;
                    }
                    // This success path calls callback without a null check, so it must be
                    // non-null. An empty body is delivered as "".
                    if (!TextUtils.isEmpty(responseString)) {
                        callback.onSuccess(responseString);
                    } else {
                        callback.onSuccess("");
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 保存当当前请求的响应流的所有的数据。
     *
     * @param response 请求的具体响应。
     * @param dir      文件的存储dir
     * @param name     文件的名字
     * @return 保存结果
     */
    private Pair<Boolean, String> saveResponse(Response response, String dir, String name) throws Exception {
        InputStream is = null;
        // The body is copied in 8 KB chunks.
        byte[] buf = new byte[8192];
        int len;
        FileOutputStream fos = null;

        FileProxy file = null;
        try {
            File proxy = new FileProxy(dir);
            // The mkdirs result is not checked; if the directory is still missing, opening the
            // output stream throws and the catch below handles it.
            if (!proxy.exists()) {
                proxy.mkdirs();
            }
            file = new FileProxy(proxy, name);
            is = response.body().byteStream();
            fos = new FileOutputStream(file);
            // read returns -1 at end of stream, which ends the loop.
            while ((len = is.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return new Pair<>(true, "succ");
        } catch (Exception e) {
            // Deleting the partial file keeps a broken download from being left at the target
            // path.
            if (file != null && file.exists()) {
                file.delete();
            }
            // The failure message is the full stack trace, which downloadObservable passes on to
            // its callback.
            return new Pair<>(false, Log.getStackTraceString(e));
        } finally {
            // fos is closed before is. An IOException from either close escapes this method, which
            // is why every caller wraps the call in try/catch.
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }


    /**
     * Only transport failures reach onFailure. Any response, whatever its status code, calls
     * onSuccess, and the body is never read.
     */
    public void requestWithCallback(String url, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so closing here releases the connection.
                response.close();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public interface DownloadListener {

        void onSuccess();

        void onFailure();
    }

    public interface StringCallback {
        void onSuccess(String result);

        void onError(String msg);
    }

    /**
     * On success msg is "success"; otherwise it holds the error text.
     */
    public interface ResultCallback {
        void onResult(boolean downloadResult, String msg);
    }

}
