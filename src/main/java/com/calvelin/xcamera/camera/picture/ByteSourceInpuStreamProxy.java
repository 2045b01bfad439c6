package com.calvelin.xcamera.camera.picture;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.imaging.common.bytesource.ByteSource;

/**
 * ByteSource backed by a content Uri. Every method opens a new stream through the ContentResolver
 * instead of keeping one open.
 */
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
        InputStream inputStream = getInputStream();
        inputStream.read(buf);
        return buf;
    }

    @Override
    public long getLength() {
        try {
            InputStream inputStream = getInputStream();
            return inputStream.available();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public byte[] getAll() throws IOException {
        // The stream is closed by try-with-resources. Data is read in 1024-byte chunks until read
        // returns 0 or less.
        try (InputStream in = getInputStream()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int count;
            while ((count = in.read(data)) > 0) {
                baos.write(data, 0, count);
            }
            byte[] bytes = baos.toByteArray();
            return bytes;
        }
    }

    @Override
    public String getDescription() {
        return "FileName: '" + getFileName() + "'";
    }
}
