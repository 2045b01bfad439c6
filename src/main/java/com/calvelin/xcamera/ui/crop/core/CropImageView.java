package com.calvelin.xcamera.ui.crop.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.calvelin.xcamera.ui.crop.callback.BitmapCropListener;
import com.calvelin.xcamera.ui.crop.callback.CropLoadListener;
import com.calvelin.xcamera.ui.crop.callback.CropSaveListener;

/**
 * Shows an image fitted into the view with a crop frame over it. The frame is moved by dragging
 * inside it and resized by dragging a corner; a fixed crop mode keeps its aspect ratio. Loading,
 * cropping and saving run off the main thread and report back on it.
 */
public class CropImageView extends View {

    /**
     * The frame's aspect ratio; FREE has none. The id is what screens pass in their intents.
     */
    public enum CropMode {
        FREE(0, 0, 0), SQUARE(1, 1, 1), RATIO_2_1(2, 2, 1);

        private final int id;
        private final int ratioX;
        private final int ratioY;

        CropMode(int id, int ratioX, int ratioY) {
            this.id = id;
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }

        public int getId() {
            return id;
        }

        /**
         * An unknown id gives FREE.
         */
        public static CropMode getCropMode(int id) {
            for (CropMode mode : values()) {
                if (mode.id == id) {
                    return mode;
                }
            }
            return FREE;
        }
    }

    private static final int THUMBNAIL_SIZE = 1024;
    private static final int MAX_SIZE = 4096;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    private final float density;

    private Bitmap bitmap;
    private int sourceWidth;
    private int sourceHeight;
    private CropMode cropMode = CropMode.FREE;
    private RectF pendingFrame;

    private int touchCorner = -1;
    private boolean touchMove;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        overlayPaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(density);
        handlePaint.setColor(Color.WHITE);
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(uri);
    }

    public SaveRequest save(Bitmap bitmap) {
        return new SaveRequest(bitmap);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode == null ? CropMode.FREE : mode;
        if (bitmap != null) {
            fitFrame(frameRect.centerX(), frameRect.centerY(), frameRect.width(), frameRect.height());
            invalidate();
        }
    }

    /**
     * The frame in the source image's pixels, or null before an image is shown.
     */
    public RectF getActualCropRect() {
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        float scale = sourceWidth / imageRect.width();
        return new RectF(Math.max(0, (frameRect.left - imageRect.left) * scale),
                Math.max(0, (frameRect.top - imageRect.top) * scale),
                Math.min(sourceWidth, (frameRect.right - imageRect.left) * scale),
                Math.min(sourceHeight, (frameRect.bottom - imageRect.top) * scale));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            RectF actual = oldw > 0 ? getActualCropRect() : pendingFrame;
            layoutImage();
            placeFrame(actual);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        outside.addRect(frameRect, Path.Direction.CW);
        canvas.drawPath(outside, overlayPaint);
        canvas.drawRect(frameRect, framePaint);
        float r = 4 * density;
        float[] corners = corners();
        for (int i = 0; i < corners.length; i += 2) {
            canvas.drawCircle(corners[i], corners[i + 1], r, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchCorner = cornerAt(x, y);
                touchMove = touchCorner < 0 && frameRect.contains(x, y);
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return touchCorner >= 0 || touchMove;
            case MotionEvent.ACTION_MOVE:
                if (touchMove) {
                    moveFrame(x - lastX, y - lastY);
                } else if (touchCorner >= 0) {
                    resizeFrame(touchCorner, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchCorner = -1;
                touchMove = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return false;
        }
    }

    private float[] corners() {
        return new float[]{frameRect.left, frameRect.top, frameRect.right, frameRect.top,
                frameRect.right, frameRect.bottom, frameRect.left, frameRect.bottom};
    }

    private int cornerAt(float x, float y) {
        float reach = 24 * density;
        float[] corners = corners();
        for (int i = 0; i < corners.length; i += 2) {
            if (Math.abs(corners[i] - x) <= reach && Math.abs(corners[i + 1] - y) <= reach) {
                return i / 2;
            }
        }
        return -1;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
        dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
        frameRect.offset(dx, dy);
    }

    /**
     * Corners 0..3 are top-left, top-right, bottom-right, bottom-left; the opposite corner stays.
     */
    private void resizeFrame(int corner, float x, float y) {
        float fixedX = corner == 0 || corner == 3 ? frameRect.right : frameRect.left;
        float fixedY = corner == 0 || corner == 1 ? frameRect.bottom : frameRect.top;
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        float min = 32 * density;
        float w = Math.max(min, Math.abs(x - fixedX));
        float h = Math.max(min, Math.abs(y - fixedY));
        if (cropMode != CropMode.FREE) {
            float ratio = (float) cropMode.ratioX / cropMode.ratioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            float maxW = corner == 0 || corner == 3 ? fixedX - imageRect.left : imageRect.right - fixedX;
            float maxH = corner == 0 || corner == 1 ? fixedY - imageRect.top : imageRect.bottom - fixedY;
            float shrink = Math.min(1f, Math.min(maxW / w, maxH / h));
            w *= shrink;
            h *= shrink;
        }
        float left = corner == 0 || corner == 3 ? fixedX - w : fixedX;
        float top = corner == 0 || corner == 1 ? fixedY - h : fixedY;
        frameRect.set(left, top, left + w, top + h);
        frameRect.intersect(imageRect);
    }

    private void layoutImage() {
        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || availW <= 0 || availH <= 0) {
            imageRect.setEmpty();
            return;
        }
        float scale = Math.min(availW / sourceWidth, availH / sourceHeight);
        float w = sourceWidth * scale;
        float h = sourceHeight * scale;
        float left = getPaddingLeft() + (availW - w) / 2;
        float top = getPaddingTop() + (availH - h) / 2;
        imageRect.set(left, top, left + w, top + h);
    }

    /**
     * Puts the frame on the given rectangle of the source image, or over the whole image when
     * there is none, then fits it to the crop mode.
     */
    private void placeFrame(RectF actual) {
        if (imageRect.isEmpty()) {
            return;
        }
        if (actual == null || actual.isEmpty()) {
            fitFrame(imageRect.centerX(), imageRect.centerY(), imageRect.width(), imageRect.height());
            return;
        }
        float scale = imageRect.width() / sourceWidth;
        RectF view = new RectF(imageRect.left + actual.left * scale, imageRect.top + actual.top * scale,
                imageRect.left + actual.right * scale, imageRect.top + actual.bottom * scale);
        fitFrame(view.centerX(), view.centerY(), view.width(), view.height());
    }

    /**
     * The largest frame of the mode's ratio within the given size, centred as near to the given
     * centre as the image allows.
     */
    private void fitFrame(float cx, float cy, float w, float h) {
        w = Math.min(w, imageRect.width());
        h = Math.min(h, imageRect.height());
        if (cropMode != CropMode.FREE) {
            float ratio = (float) cropMode.ratioX / cropMode.ratioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = Math.max(imageRect.left, Math.min(imageRect.right - w, cx - w / 2));
        float top = Math.max(imageRect.top, Math.min(imageRect.bottom - h, cy - h / 2));
        frameRect.set(left, top, left + w, top + h);
    }

    private static int sampleSize(int width, int height, int maxSize) {
        int sample = 1;
        while (width / sample > maxSize || height / sample > maxSize) {
            sample *= 2;
        }
        return sample;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    public class LoadRequest {
        private final Uri uri;
        private RectF initialFrame;
        private boolean thumbnail;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /**
         * The first frame, in the source image's pixels; null covers the whole image.
         */
        public LoadRequest initialFrameRect(RectF rect) {
            initialFrame = rect;
            return this;
        }

        /**
         * Shows a copy no larger than 1024 px a side; the crop still reads the source.
         */
        public LoadRequest useThumbnail(boolean useThumbnail) {
            thumbnail = useThumbnail;
            return this;
        }

        public void execute(CropLoadListener listener) {
            EXECUTOR.execute(() -> {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try (InputStream in = open(uri)) {
                        BitmapFactory.decodeStream(in, null, options);
                    }
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        throw new IOException("not an image: " + uri);
                    }
                    int width = options.outWidth;
                    int height = options.outHeight;
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize(width, height, thumbnail ? THUMBNAIL_SIZE : MAX_SIZE);
                    Bitmap decoded;
                    try (InputStream in = open(uri)) {
                        decoded = BitmapFactory.decodeStream(in, null, options);
                    }
                    if (decoded == null) {
                        throw new IOException("cannot decode " + uri);
                    }
                    mainHandler.post(() -> {
                        bitmap = decoded;
                        sourceWidth = width;
                        sourceHeight = height;
                        pendingFrame = initialFrame;
                        layoutImage();
                        placeFrame(initialFrame);
                        invalidate();
                        if (listener != null) {
                            listener.onLoadSuccess();
                        }
                    });
                } catch (Throwable e) {
                    if (listener != null) {
                        mainHandler.post(() -> listener.onLoadError(e));
                    }
                }
            });
        }
    }

    public class CropRequest {
        private final Uri uri;
        private int outputWidth;
        private int outputHeight;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        public CropRequest outputWidth(int width) {
            outputWidth = width;
            return this;
        }

        public CropRequest outputHeight(int height) {
            outputHeight = height;
            return this;
        }

        /**
         * Cuts the frame's rectangle out of the source and scales it to the output size; with
         * no output size the cut keeps its own size.
         */
        public void execute(BitmapCropListener listener) {
            RectF actual = getActualCropRect();
            EXECUTOR.execute(() -> {
                try {
                    if (actual == null || actual.isEmpty()) {
                        throw new IllegalStateException("no image to crop");
                    }
                    Rect region = new Rect(Math.round(actual.left), Math.round(actual.top),
                            Math.round(actual.right), Math.round(actual.bottom));
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    if (outputWidth > 0 && outputHeight > 0) {
                        int sample = 1;
                        while (region.width() / (sample * 2) >= outputWidth && region.height() / (sample * 2) >= outputHeight) {
                            sample *= 2;
                        }
                        options.inSampleSize = sample;
                    }
                    Bitmap cropped;
                    try (InputStream in = open(uri)) {
                        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, false);
                        cropped = decoder.decodeRegion(region, options);
                        decoder.recycle();
                    }
                    if (cropped == null) {
                        throw new IOException("cannot decode " + uri);
                    }
                    if (outputWidth > 0 && outputHeight > 0
                            && (cropped.getWidth() != outputWidth || cropped.getHeight() != outputHeight)) {
                        Bitmap scaled = Bitmap.createScaledBitmap(cropped, outputWidth, outputHeight, true);
                        if (scaled != cropped) {
                            cropped.recycle();
                        }
                        cropped = scaled;
                    }
                    Bitmap result = cropped;
                    mainHandler.post(() -> listener.onBitmapCropped(result));
                } catch (Throwable e) {
                    mainHandler.post(() -> listener.onCropError(e));
                }
            });
        }
    }

    public class SaveRequest {
        private final Bitmap image;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        SaveRequest(Bitmap image) {
            this.image = image;
        }

        public SaveRequest compressFormat(Bitmap.CompressFormat compressFormat) {
            format = compressFormat;
            return this;
        }

        public void execute(String path, CropSaveListener listener) {
            EXECUTOR.execute(() -> {
                try (OutputStream out = new FileOutputStream(path)) {
                    if (!image.compress(format, 100, out)) {
                        throw new IOException("cannot write " + path);
                    }
                    mainHandler.post(() -> listener.onSaveSuccess(path));
                } catch (Throwable e) {
                    mainHandler.post(() -> listener.onSaveError(e));
                }
            });
        }
    }
}
