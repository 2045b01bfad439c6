package com.calvelin.xcamera.oss;

import com.calvelin.xcamera.TodayApplication;

import java.io.FileNotFoundException;

import io.reactivex.Observable;

/**
 * Names and uploads a picture that stands in a work (a puzzle's sample picture, a logo) on OSS.
 */
public final class FileNameHelper {
    private FileNameHelper() {
    }

    /**
     * Uploads the local picture under logo/ with a key made from its file name, and emits the
     * address the uploaded picture is read from. A missing file ends in an error.
     */
    public static Observable<String> createUploadLogoOssService(String localPath) {
        String key = "logo/" + OssUploadManager.generateObjectKeyFromPath(localPath);
        return OssUploadManager.getUploaderObservable(TodayApplication.appContext)
                .flatMap(uploader -> {
                    Observable<?> upload = uploader.uploadFileObservable(key, localPath);
                    if (upload == null) {
                        return Observable.<String>error(new FileNotFoundException(localPath));
                    }
                    return upload.map(result -> String.format("https://files.example/%s", key));
                });
    }
}
