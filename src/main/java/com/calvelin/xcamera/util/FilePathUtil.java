package com.calvelin.xcamera.util;

import java.io.File;

import xhey.com.common.utils.AppFileDirs;

/**
 * Paths for files the app writes on the way (probes, intermediate pictures): a new name each time
 * in the app's temp folder.
 */
public final class FilePathUtil {
    private static long lastStamp;

    private FilePathUtil() {
    }

    /**
     * A path that no earlier call returned, ending in suffix (e.g. ".jpg").
     */
    public static synchronized String newFilePath(String suffix) {
        String dir = AppFileDirs.getInstance().getTempDir();
        File file;
        do {
            lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
            file = new File(dir, "tmp_" + lastStamp + suffix);
        } while (file.exists());
        return file.getAbsolutePath();
    }
}
