package com.calvelin.xcamera.util.compressimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.calvelin.android.framework.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses pictures into JPEG copies in an output folder: scales them down by mode, writes them
 * at the quality level, optionally turned upright by their EXIF orientation. The sources are never
 * changed or deleted. Built with {@link #with(Context)}; run with {@link #get()} (on the caller's
 * thread), {@link #start()} or {@link #asyncCompress()} (in the background, results on the main
 * thread).
 */
public class Biscuit {
    private static final String TAG = "Biscuit";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Quality levels: the device's JPEG quality, high, highest. */
    public static final int QUALITY_NORMAL = 0;
    public static final int QUALITY_HIGH = 1;
    public static final int QUALITY_HIGHEST = 2;
    /** Modes: the long side at most 1920 px, at most 2560 px, or kept. */
    public static final int MODE_SCALE = 0;
    public static final int MODE_LARGE = 1;
    public static final int MODE_KEEP_SIZE = 2;

    private final Builder builder;

    private Biscuit(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Compresses every path now; a path that fails or is skipped stands for itself in the list. */
    public List<String> get() {
        List<String> result = new ArrayList<>();
        for (String path : builder.paths) {
            try {
                result.add(compress(path));
            } catch (CompressException e) {
                log("compress failed " + e.getMessage());
                result.add(path);
            }
        }
        return result;
    }

    /** Compresses in the background and reports each path to the listener. */
    public void start() {
        run(builder.listener == null ? null : new CompressCallback() {
            @Override
            public void onCompressed(String compressFilePath) {
                builder.listener.onSuccess(compressFilePath);
            }

            @Override
            public void onCompressFailed(CompressException e) {
                builder.listener.onError(e);
            }
        });
    }

    /** Compresses in the background and reports each path to the callback. */
    public void asyncCompress() {
        run(builder.callback);
    }

    private void run(CompressCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        for (String path : builder.paths) {
            EXECUTOR.execute(() -> {
                try {
                    String out = compress(path);
                    if (callback != null) {
                        main.post(() -> callback.onCompressed(out));
                    }
                } catch (CompressException e) {
                    log("compress failed " + e.getMessage());
                    if (callback != null) {
                        main.post(() -> callback.onCompressFailed(e));
                    }
                }
            });
        }
    }

    private String compress(String path) throws CompressException {
        File source = new File(path == null ? "" : path);
        if (!source.isFile()) {
            throw new CompressException("no such file " + path, path);
        }
        // Small files stay as they are unless compression is forced.
        if (!builder.force && builder.limitKb > 0 && source.length() <= builder.limitKb * 1024L) {
            return path;
        }
        File dir = new File(TextUtils.isEmpty(builder.outputDir) ? builder.context.getCacheDir().getAbsolutePath()
                : builder.outputDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new CompressException("cannot create " + dir, path);
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File target = builder.useCache ? new File(dir, base + "_compressed.jpg")
                : new File(dir, base + "_" + System.currentTimeMillis() + ".jpg");
        if (builder.useCache && target.isFile() && target.length() > 0) {
            return target.getAbsolutePath();
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new CompressException("not a picture " + path, path);
        }
        int maxSide = builder.mode == MODE_KEEP_SIZE ? Integer.MAX_VALUE
                : builder.mode == MODE_LARGE ? 2560 : 1920;
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            throw new CompressException("out of memory decoding " + path, path, e);
        }
        if (bitmap == null) {
            throw new CompressException("cannot decode " + path, path);
        }
        float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (builder.autoRotate) {
            matrix.postRotate(exifRotation(path));
        }
        if (!matrix.isIdentity()) {
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (turned != bitmap) {
                bitmap.recycle();
                bitmap = turned;
            }
        }
        boolean png = bitmap.hasAlpha() && !builder.ignoreAlpha;
        if (png) {
            target = new File(dir, target.getName().replaceAll("\\.jpg$", ".png"));
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, jpegQuality(), out);
        } catch (IOException e) {
            throw new CompressException("cannot write " + target, path, e);
        } finally {
            bitmap.recycle();
        }
        // A copy no smaller than its source is dropped when the source may be kept in its place.
        if (builder.keepSource && target.length() >= source.length()) {
            target.delete();
            return path;
        }
        log("compressed " + path + " (" + source.length() + " B) to " + target + " (" + target.length() + " B)");
        return target.getAbsolutePath();
    }

    private int jpegQuality() {
        switch (builder.quality) {
            case QUALITY_HIGH:
                return 92;
            case QUALITY_HIGHEST:
                return 97;
            default:
                return MediaTypeUtil.getJpegQuality(builder.context);
        }
    }

    private static int exifRotation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    private void log(String message) {
        if (builder.logging) {
            Logger.INSTANCE.logInfo(TAG, message);
        }
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private String outputDir;
        private boolean autoRotate = true;
        private boolean keepSource = true;
        private boolean force;
        private boolean useCache;
        private boolean ignoreAlpha = true;
        private boolean logging = true;
        private int limitKb = -1;
        private int quality = QUALITY_NORMAL;
        private int mode = MODE_SCALE;
        private CompressListener listener;
        private CompressCallback callback;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(String... paths) {
            this.paths.addAll(Arrays.asList(paths));
            return this;
        }

        public Builder path(String path) {
            return load(path);
        }

        /** Turns the picture upright by its EXIF orientation (on by default). */
        public Builder setAutoRotate(boolean autoRotate) {
            this.autoRotate = autoRotate;
            return this;
        }

        /** Answers with the source path where the copy would not be smaller (on by default). */
        public Builder setKeepSource(boolean keepSource) {
            this.keepSource = keepSource;
            return this;
        }

        public Builder setKeepOriginal(boolean keepOriginal) {
            return setKeepSource(keepOriginal);
        }

        /** Files up to this many KB stay as they are; -1: no limit. */
        public Builder setLimit(int limitKb) {
            this.limitKb = limitKb;
            return this;
        }

        /** Compresses even files under the limit. */
        public Builder setForce(boolean force) {
            this.force = force;
            return this;
        }

        public Builder setOutputDir(String outputDir) {
            this.outputDir = outputDir;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            return setOutputDir(targetDir);
        }

        /** Reuses a copy made before under the same name. */
        public Builder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        /** One of the QUALITY_ levels. */
        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        /** One of the MODE_ sizes. */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder loggingEnabled(boolean logging) {
            this.logging = logging;
            return this;
        }

        /** Writes pictures with transparency as JPEG too (on by default); off keeps them PNG. */
        public Builder ignoreAlpha(boolean ignoreAlpha) {
            this.ignoreAlpha = ignoreAlpha;
            return this;
        }

        public Builder setListener(CompressListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder listener(CompressCallback callback) {
            this.callback = callback;
            return this;
        }

        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
