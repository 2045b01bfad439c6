// Stand-in for the anti-counterfeit code probe engine (com.calvelin.anticode), which is not part
// of this project: there is no blind-watermark decoder, so every probe reports that the engine is
// unavailable, with no watermark found and no code read.
package com.calvelin.anticode.probe;

import android.graphics.Bitmap;

import androidx.core.util.Consumer;

public class ProbeRunner {

    /** What to probe: the picture and the similarity threshold. */
    public static class ProbeRequest {
        public Bitmap bitmap;
        public float threshold;
    }

    /** The blind watermark found in the picture and how like the expected one it is. */
    public static class Watermark {
        public float similarity;
        public Bitmap bitmap;
    }

    /** The anti-counterfeit code read from the picture. */
    public static class CodeInfo {
        public String code;
    }

    /** When and where the picture was taken, as the code records it. */
    public static class MetaData {
        public long timeStampS;
        public double longitude;
        public double latitude;
        public int locationType;
    }

    /** error is null when the probe succeeded. */
    public static class ProbeResult {
        public String error;
        public Watermark watermark = new Watermark();
        public CodeInfo codeInfo;
        public MetaData metaData;
    }

    /**
     * Lets the caller fill in the request, then delivers the result on the calling thread.
     */
    public void run(Consumer<ProbeRequest> configure, Consumer<ProbeResult> callback) {
        ProbeRequest request = new ProbeRequest();
        configure.accept(request);
        ProbeResult result = new ProbeResult();
        result.error = request.bitmap == null ? "no picture" : "probe engine unavailable";
        callback.accept(result);
    }
}
