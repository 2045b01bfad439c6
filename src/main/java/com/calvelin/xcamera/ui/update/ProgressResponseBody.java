/*
 * Wraps an OkHttp response body so that reading it reports download progress as whole percentages.
 * source() returns a buffered forwarding source over the wrapped body, and each read adds to a
 * running byte total that is divided by the wrapped body's content length. The listener is called
 * only when the percentage rises above lastPercent. lastPercent lives on the body instance, so it
 * is shared by every source it hands out.
 */
package com.calvelin.xcamera.ui.update;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    private final Response response;
    private final ProgressListener listener;
    private int lastPercent = 0;

    public ProgressResponseBody(Response response, ProgressListener listener) {
        this.response = response;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return response.body().contentType();
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new ForwardingSource(response.body().source()) {
            long totalBytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += (bytesRead == -1 ? 0 : bytesRead);
                long length = ProgressResponseBody.this.contentLength();
                // An unknown length (-1) or a zero length gives no progress reports, which also
                // avoids dividing by zero.
                if (length > 0) {
                    // The multiplication is done on longs before dividing, so 512 of 2048 bytes
                    // gives 51200 / 2048 = 25.
                    int percent = (int) (totalBytesRead * 100 / length);
                    if (percent > lastPercent) {
                        listener.update(percent);
                        lastPercent = percent;
                    }
                }
                return bytesRead;
            }
        });
    }

    public interface ProgressListener {
        void update(int percent);
    }
}
