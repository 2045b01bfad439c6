package com.calvelin.xcamerasdk.algorithm;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calvelin.xcamerasdk.util.callback.ValueCallback2;

/**
 * Pixel work on logo pictures: whether a picture is mostly transparent, whether it has a solid
 * frame (an outer ring, and inside it an inner ring of another colour), the colour along its
 * edges, cropping away its background, and drawing a white stroke around its opaque outline.
 * Each job is set up through its request model and answers through its callback, on the
 * caller's thread.
 */
public class ImageAlgorithm {

    public static final int PROBE_TYPE_DEFAULT = 0;

    /** autoCrop's crop types: cut transparent margins, or margins of the corner's colour. */
    public static final int CROP_TYPE_TRANSPARENT = 0;
    public static final int CROP_TYPE_BACKGROUND = 1;

    /** A pixel counts as opaque from this alpha on. */
    private static final int OPAQUE_ALPHA = 128;
    /** Channels closer than this count as one colour. */
    private static final int COLOR_TOLERANCE = 24;

    public static class ProbeBorderRequestModel {
        public int probeType = PROBE_TYPE_DEFAULT;
        /** The colour the ring must have, or -1 for any. */
        public int outerColor = -1;
        public int innerColor = -1;
        public Bitmap bitmap;
    }

    public static class ProbeBorderResultModel {
        public boolean hasOuterBorder;
        public int outerColor;
        public boolean hasInnerBorder;
        public int innerColor;
    }

    public static class AddBorderRequestModel {
        public Bitmap bitmap;
        public float borderWidth;
        /** Only the stroke, without the picture. */
        public boolean outlineOnly;
        /** Keep the picture's size; else the canvas grows by the stroke on each side. */
        public boolean keepOriginalSize;
        /** Anti-aliased stroke edge. */
        public boolean smooth;
    }

    public static class AddBorderResultModel {
        public Bitmap bitmap;
    }

    public static class ProbeEdgeColorRequestModel {
        public Bitmap bitmap;
        public int marginX;
        public int marginY;
    }

    public static class ProbeEdgeColorResultModel {
        public boolean success;
        public int color;
    }

    public static class AutoCropRequestModel {
        public Bitmap image;
        public int cropType = CROP_TYPE_TRANSPARENT;
    }

    public static class AutoCropResultModel {
        public Bitmap image;
    }

    /**
     * True when more than the given share of the pixels is not opaque.
     */
    public static boolean isTransparent(Bitmap bitmap, float ratio) {
        int[] pixels = pixelsOf(bitmap);
        int clear = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < OPAQUE_ALPHA) {
                clear++;
            }
        }
        return pixels.length > 0 && clear > pixels.length * ratio;
    }

    public void probeBorder(ValueCallback2<ProbeBorderRequestModel> setup, ValueCallback2<ProbeBorderResultModel> callback) {
        ProbeBorderRequestModel request = new ProbeBorderRequestModel();
        setup.onResult(request);
        ProbeBorderResultModel result = new ProbeBorderResultModel();
        Bitmap bitmap = request.bitmap;
        if (bitmap != null && bitmap.getWidth() > 2 && bitmap.getHeight() > 2) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = pixelsOf(bitmap);
            Integer outer = ringColor(pixels, w, h, 0);
            if (outer != null && (request.outerColor == -1 || similar(outer, request.outerColor))) {
                result.hasOuterBorder = true;
                result.outerColor = outer;
                // step inward past the outer ring's band to the next ring
                int inset = 1;
                while (inset * 2 < Math.min(w, h)) {
                    Integer ring = ringColor(pixels, w, h, inset);
                    if (ring == null || !similar(ring, outer)) {
                        break;
                    }
                    inset++;
                }
                Integer inner = inset * 2 < Math.min(w, h) ? ringColor(pixels, w, h, inset) : null;
                if (inner != null && !similar(inner, outer)
                        && (request.innerColor == -1 || similar(inner, request.innerColor))) {
                    result.hasInnerBorder = true;
                    result.innerColor = inner;
                }
            }
        }
        callback.onResult(result);
    }

    public void addBorder(ValueCallback2<AddBorderRequestModel> setup, ValueCallback2<AddBorderResultModel> callback) {
        AddBorderRequestModel request = new AddBorderRequestModel();
        setup.onResult(request);
        AddBorderResultModel result = new AddBorderResultModel();
        if (request.bitmap != null) {
            result.bitmap = stroke(request);
        }
        callback.onResult(result);
    }

    public void probeEdgeColor(ValueCallback2<ProbeEdgeColorRequestModel> setup, ValueCallback2<ProbeEdgeColorResultModel> callback) {
        ProbeEdgeColorRequestModel request = new ProbeEdgeColorRequestModel();
        setup.onResult(request);
        ProbeEdgeColorResultModel result = new ProbeEdgeColorResultModel();
        Bitmap bitmap = request.bitmap;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = pixelsOf(bitmap);
            long r = 0, g = 0, b = 0, n = 0;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean edge = x < request.marginX || x >= w - request.marginX
                            || y < request.marginY || y >= h - request.marginY;
                    int pixel = pixels[y * w + x];
                    if (edge && Color.alpha(pixel) >= OPAQUE_ALPHA) {
                        r += Color.red(pixel);
                        g += Color.green(pixel);
                        b += Color.blue(pixel);
                        n++;
                    }
                }
            }
            if (n > 0) {
                result.success = true;
                result.color = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
            }
        }
        callback.onResult(result);
    }

    public void autoCrop(ValueCallback2<AutoCropRequestModel> setup, ValueCallback2<AutoCropResultModel> callback) {
        AutoCropRequestModel request = new AutoCropRequestModel();
        setup.onResult(request);
        AutoCropResultModel result = new AutoCropResultModel();
        Bitmap image = request.image;
        if (image != null) {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = pixelsOf(image);
            int background = pixels.length > 0 ? pixels[0] : 0;
            int left = w, top = h, right = -1, bottom = -1;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int pixel = pixels[y * w + x];
                    boolean content = request.cropType == CROP_TYPE_BACKGROUND
                            ? !similar(pixel, background) : Color.alpha(pixel) >= OPAQUE_ALPHA;
                    if (content) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            result.image = right < 0 ? image
                    : Bitmap.createBitmap(image, left, top, right - left + 1, bottom - top + 1);
        }
        callback.onResult(result);
    }

    /**
     * Holds nothing between jobs; kept for the callers' release after each job.
     */
    public void release() {
    }

    private static Bitmap stroke(AddBorderRequestModel request) {
        Bitmap source = request.bitmap;
        float radius = Math.max(0f, request.borderWidth);
        int grow = request.keepOriginalSize ? 0 : (int) Math.ceil(radius);
        int w = source.getWidth() + grow * 2;
        int h = source.getHeight() + grow * 2;
        int[] picture = new int[w * h];
        source.getPixels(picture, grow * w + grow, w, 0, 0, source.getWidth(), source.getHeight());
        // distance to the nearest opaque pixel, by a two-pass chamfer transform (1 and sqrt 2)
        float[] distance = new float[w * h];
        float far = w + h;
        for (int i = 0; i < distance.length; i++) {
            distance[i] = Color.alpha(picture[i]) >= OPAQUE_ALPHA ? 0f : far;
        }
        float diagonal = (float) Math.sqrt(2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if (x > 0) distance[i] = Math.min(distance[i], distance[i - 1] + 1);
                if (y > 0) distance[i] = Math.min(distance[i], distance[i - w] + 1);
                if (x > 0 && y > 0) distance[i] = Math.min(distance[i], distance[i - w - 1] + diagonal);
                if (x < w - 1 && y > 0) distance[i] = Math.min(distance[i], distance[i - w + 1] + diagonal);
            }
        }
        for (int y = h - 1; y >= 0; y--) {
            for (int x = w - 1; x >= 0; x--) {
                int i = y * w + x;
                if (x < w - 1) distance[i] = Math.min(distance[i], distance[i + 1] + 1);
                if (y < h - 1) distance[i] = Math.min(distance[i], distance[i + w] + 1);
                if (x < w - 1 && y < h - 1) distance[i] = Math.min(distance[i], distance[i + w + 1] + diagonal);
                if (x > 0 && y < h - 1) distance[i] = Math.min(distance[i], distance[i + w - 1] + diagonal);
            }
        }
        int[] out = new int[w * h];
        for (int i = 0; i < out.length; i++) {
            float coverage = request.smooth ? Math.max(0f, Math.min(1f, radius + 0.5f - distance[i]))
                    : (distance[i] <= radius ? 1f : 0f);
            int stroke = Color.argb(Math.round(coverage * 255), 255, 255, 255);
            out[i] = request.outlineOnly ? stroke : over(picture[i], stroke);
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The picture's pixel laid over the stroke. */
    private static int over(int top, int bottom) {
        float a = Color.alpha(top) / 255f;
        float b = Color.alpha(bottom) / 255f;
        float alpha = a + b * (1 - a);
        if (alpha <= 0f) {
            return 0;
        }
        int r = Math.round((Color.red(top) * a + Color.red(bottom) * b * (1 - a)) / alpha);
        int g = Math.round((Color.green(top) * a + Color.green(bottom) * b * (1 - a)) / alpha);
        int bl = Math.round((Color.blue(top) * a + Color.blue(bottom) * b * (1 - a)) / alpha);
        return Color.argb(Math.round(alpha * 255), r, g, bl);
    }

    /** The colour of the ring inset pixels from the edge when all of it is one opaque colour. */
    private static Integer ringColor(int[] pixels, int w, int h, int inset) {
        int first = pixels[inset * w + inset];
        if (Color.alpha(first) < OPAQUE_ALPHA) {
            return null;
        }
        for (int x = inset; x < w - inset; x++) {
            if (!similar(pixels[inset * w + x], first) || !similar(pixels[(h - 1 - inset) * w + x], first)) {
                return null;
            }
        }
        for (int y = inset; y < h - inset; y++) {
            if (!similar(pixels[y * w + inset], first) || !similar(pixels[y * w + w - 1 - inset], first)) {
                return null;
            }
        }
        return first;
    }

    private static boolean similar(int a, int b) {
        return Math.abs(Color.alpha(a) - Color.alpha(b)) <= COLOR_TOLERANCE
                && Math.abs(Color.red(a) - Color.red(b)) <= COLOR_TOLERANCE
                && Math.abs(Color.green(a) - Color.green(b)) <= COLOR_TOLERANCE
                && Math.abs(Color.blue(a) - Color.blue(b)) <= COLOR_TOLERANCE;
    }

    private static int[] pixelsOf(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
