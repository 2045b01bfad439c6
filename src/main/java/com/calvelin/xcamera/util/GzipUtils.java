/*
 * Gzip-compresses a string's bytes in memory and returns the compressed bytes.
 */
package com.calvelin.xcamera.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] gzipCompress(String uncompressedStr) {
        // Null or empty input returns an empty array, not a gzip stream with empty content.
        if (uncompressedStr == null || uncompressedStr.length() == 0)
            return "".getBytes();
        ByteArrayOutputStream byteArrayOutputStream;
        ByteArrayInputStream byteArrayInputStream;
        GZIPOutputStream gzipOutputStream;
        int readLength = 0;
        int buffSize = 1024;
        byteArrayOutputStream = new ByteArrayOutputStream();
        // getBytes() uses the platform default charset.
        byteArrayInputStream = new ByteArrayInputStream(uncompressedStr.getBytes());
        gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            byte[] buffer = new byte[buffSize];
            while ((readLength = byteArrayInputStream.read(buffer)) > 0) {
                gzipOutputStream.write(buffer, 0, readLength);
                gzipOutputStream.flush();
            }
        } catch (IOException e) {

        } finally {
            try {
                byteArrayInputStream.close();
                if (gzipOutputStream != null) {
                    // Closing the gzip stream writes its trailer, so the bytes are complete only
                    // after this close.
                    gzipOutputStream.close();
                }
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
        return byteArrayOutputStream.toByteArray();
    }
}
