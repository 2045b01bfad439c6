package com.calvelin.xcamera.storage;

/**
 * Makes a text usable as a file name: characters that file systems refuse become underscores.
 */
public final class FileNameHelper {
    private FileNameHelper() {
    }

    public static String toFileName(String text) {
        return text == null ? "" : text.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
