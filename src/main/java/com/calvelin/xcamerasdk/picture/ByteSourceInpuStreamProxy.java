/*
 * Exposes the content behind an Android content Uri as an Apache Commons Imaging ByteSource, so
 * image parsers can read it without a file path. Every method opens a fresh stream through the
 * context's ContentResolver and closes it before returning, so no stream is kept between calls.
 * Block reads and length queries each rescan the stream from its start.
 */
package com.calvelin.xcamerasdk.picture;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.calvelin.android.framework.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.imaging.common.bytesource.ByteSource;

public class ByteSourceInpuStreamProxy extends ByteSource {
    private static final String TAG = "ByteSourceInpuStreamProxy";
    private Context context;
    private Uri uri;

    public ByteSourceInpuStreamProxy(Context context, Uri uri, String filename) {
        super(filename);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        ContentResolver resolver = context.getContentResolver();
        return resolver.openInputStream(uri);
    }

    @Override
    public byte[] getBlock(long start, int length) throws IOException {
        // The returned array is always length bytes long, and any part the stream cannot fill
        // stays zero. For example, start 100 and length 16 on a 108-byte stream leaves the last 8
        // bytes zero.
        byte[] buffer = new byte[length];
        try (InputStream is = this.getInputStream()) {
            long skipped = 0;
            while (skipped < start) {
                long n = is.skip(start - skipped);
                // skip may return 0 before the end of the stream, so a single read() checks for
                // the end and otherwise counts as one skipped byte. At the end, the all-zero
                // buffer is returned.
                if (n <= 0) {
                    if (is.read() == -1) {
                        return buffer;
                    }
                    n = 1;
                }
                skipped += n;
            }
            int total = 0;
            int count;
            while (total < length && (count = is.read(buffer, total, length - total)) != -1) {
                total += count;
            }
        }
        return buffer;
    }

    @Override
    public long getLength() {
        // The length is found by reading and counting the whole stream, so each call costs a full
        // pass. Any failure is logged and reported as 0.
        try (InputStream is = this.getInputStream()) {
            long length = 0;
            byte[] buf = new byte[1024];
            int read;
            while ((read = is.read(buf)) != -1) {
                length += read;
            }
            return length;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.instance.logFatal(TAG, e.toString());
        }
        return 0;
    }

    @Override
    public byte[] getAll() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (InputStream is = this.getInputStream()) {
            byte[] buf = new byte[1024];
            int read;
            // Copying stops at the first read that returns no bytes, and the collected bytes are
            // returned as one array.
            while ((read = is.read(buf)) > 0) {
                baos.write(buf, 0, read);
            }
            return baos.toByteArray();
        }
    }

    @Override
    public String getDescription() {
        return "FileName: '" + this.getFileName() + "'";
    }
}
