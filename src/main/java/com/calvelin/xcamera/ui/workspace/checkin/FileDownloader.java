/*
 * Downloads a URL into a file on disk with OkHttp and reports progress and the outcome through a
 * DownloadListener. One lazily created instance holds a single OkHttpClient, which every download
 * shares. download builds a GET request and enqueues it, so the call returns at once and the
 * listener methods run later on OkHttp's callback thread, not on the caller's thread. The response
 * body is copied in 2048-byte chunks into fileName inside the directory filePath, and that
 * directory is created first if it is absent.
 */
package com.calvelin.xcamera.ui.workspace.checkin;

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

public class FileDownloader {
    public interface DownloadListener {
        /**
         * 下载成功
         */
        void onSuccess();

        /**
         * 下载失败
         */
        void onFail();

        /**
         * 下载中
         * @param progress 下载进度百分比
         */
        void onProgress(int progress);
    }

    private static FileDownloader instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    private final OkHttpClient client;

    private FileDownloader() {
        client = new OkHttpClient();
    }

    public void download(String url, String filePath, String fileName, final DownloadListener listener) {
        final Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue does not block; exactly one of the two callbacks below runs once the request
        // finishes or fails.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and cancellation end here, before any file is opened.
                listener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream input = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // The stream is taken before the status check, so the finally block also
                    // closes the body when a non-successful response returns early.
                    input = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        listener.onFail();
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and then the check
                    // below never reports progress.
                    long total = response.body().contentLength();
                    File dir = new FileProxy(filePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File targetFile = new FileProxy(dir, fileName);
                    // Opening the stream creates the file or truncates an existing file of the
                    // same name.
                    fos = new FileOutputStream(targetFile);
                    long sum = 0;
                    while ((len = input.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The float division gives a percentage, for example 1024 of 4096
                            // bytes gives 25; it is reported after every chunk, so the same value
                            // can repeat.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    listener.onSuccess();

                } catch (Exception e) {
                    // Any exception while creating the file, reading or writing ends in onFail.
                    listener.onFail();
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close; close errors are ignored.
                    try {
                        if (input != null)
                            input.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
