/*
 * Adapts a content Uri to Apache Commons Imaging's ByteSource so image metadata can be read
 * through the app's ContentResolver. Each access opens a new stream from the Uri and closes it
 * afterwards, so getBlock, getLength and getAll each reread the content from the start.
 */
package com.calvelin.xcamera.camera.picture;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.imaging.common.bytesource.ByteSource;

class ByteSourceInpuStreamProxy extends ByteSource {
    private Context context;
    private Uri uri;

    public ByteSourceInpuStreamProxy(Context context, Uri uri, String filename) {
        super(filename);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return context.getContentResolver().openInputStream(uri);
    }

    @Override
    public byte[] getBlock(long offset, int length) throws IOException {
        byte[] buf = new byte[length];
        try (InputStream inputStream = getInputStream()) {
            long skipped = 0;
            while (skipped < offset) {
                // skip may advance less than asked or return 0. In that case a single read either
                // advances one byte or reveals the end, where the still zero-filled buffer is
                // returned.
                long n = inputStream.skip(offset - skipped);
                if (n <= 0) {
                    if (inputStream.read() == -1) {
                        return buf;
                    }
                    n = 1;
                }
                skipped += n;
            }
            int total = 0;
            while (total < length) {
                int count = inputStream.read(buf, total, length - total);
                // A stream shorter than offset + length ends the loop early and leaves the rest of
                // buf zero; 10 bytes left with length 16 gives 6 trailing zeros.
                if (count == -1) {
                    break;
                }
                total += count;
            }
        }
        return buf;
    }

    @Override
    public long getLength() {
        try {
            try (InputStream inputStream = getInputStream()) {
                // The length is counted by reading the whole stream through. Any failure,
                // including failure to open the Uri, is printed and reported as length 0.
                long length = 0;
                byte[] data = new byte[1024];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    length += count;
                }
                return length;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public byte[] getAll() throws IOException {
        try (InputStream in = getInputStream()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count;
            while ((count = in.read(data)) > 0) {
                baos.write(data, 0, count);
            }
            return baos.toByteArray();
        }
    }

    @Override
    public String getDescription() {
        return "FileName: '" + getFileName() + "'";
    }
}
