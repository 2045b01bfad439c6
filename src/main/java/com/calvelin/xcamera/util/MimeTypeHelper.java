package com.calvelin.xcamera.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/** The MIME type of a file from its name's extension. */
public final class MimeTypeHelper {

    private MimeTypeHelper() {
    }

    /** The type for the path's extension; a directory, or a name without a known extension, gives "". */
    public static String getMimeType(String path, boolean isDirectory) {
        if (isDirectory || TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "" : type;
    }

    /** True when both name the same type, letter case aside. */
    public static boolean isSameType(String mimeType, String other) {
        return mimeType != null && other != null && mimeType.equalsIgnoreCase(other);
    }
}
