package com.calvelin.xcamera.util.compressimg;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells pictures from videos by file name, and picks the JPEG quality the compressors write.
 */
public class MediaTypeUtil {

    private static String mimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return "";
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type != null) {
            return type;
        }
        switch (extension) {
            case "jpg":
            case "jpeg":
            case "png":
            case "webp":
            case "heic":
            case "bmp":
            case "gif":
                return "image/" + extension;
            case "mp4":
            case "3gp":
            case "mov":
            case "mkv":
            case "avi":
                return "video/" + extension;
            default:
                return "";
        }
    }

    public static boolean isImageFile(String path) {
        return mimeType(path).startsWith("image/");
    }

    public static boolean isVideo(String path) {
        return mimeType(path).startsWith("video/");
    }

    /** JPEG quality for compressed copies: a little lower on low-memory devices. */
    public static int getJpegQuality(Context context) {
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice() ? 80 : 90;
    }
}
