package com.calvelin.xcamera.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import xhey.com.common.utils.CommonUtils;

/**
 * The old photo page's camera view (PicturePreviewFragment): the preview of one
 * android.hardware.Camera on a SurfaceView, with the flash, the switch between cameras, tap focus
 * and step zoom, and the capture, which turns the shot upright, applies the chosen filter's lookup
 * table, draws the watermarks on it and saves it to the album. Results reach the CameraCallback
 * on a worker thread.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreviewView";
    /** onSaveFailed codes: no camera open, the shot could not be decoded or written. */
    public static final int ERROR_NO_CAMERA = 1;
    public static final int ERROR_SAVE = 2;

    private final CameraControl control = new CameraControl();
    private Camera camera;
    private int cameraId;
    private boolean openRequested;
    private boolean surfaceReady;
    private boolean flashOn;
    private Bitmap lookupTable;
    private CameraCallback callback;
    private int pictureCount;
    private boolean capturing;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /** Opens the camera with this id as soon as the surface is there. */
    public void openCamera(int cameraId) {
        this.cameraId = cameraId;
        openRequested = true;
        startPreview();
    }

    public int getWhichCamera() {
        return cameraId;
    }

    /** Opens the next camera (back and front take turns) and saves the choice. */
    public void switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            return;
        }
        releaseCamera();
        cameraId = (cameraId + 1) % count;
        PrefsStore.setCameraId(cameraId);
        startPreview();
    }

    public void setFlash(boolean on) {
        flashOn = on;
        applyFlash();
    }

    /**
     * The filter as a lookup table of width x height: 8 x 8 tiles, one per blue level, each
     * mapping red across and green down. Shots taken from now on are coloured through it.
     */
    public void setFilter(Bitmap lookup, int width, int height) {
        lookupTable = lookup.getWidth() == width && lookup.getHeight() == height
                ? lookup : Bitmap.createScaledBitmap(lookup, width, height, true);
    }

    public void onResume() {
        startPreview();
    }

    public void onPause() {
        releaseCamera();
    }

    public CameraControl getCamera() {
        return control;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    private void startPreview() {
        if (!openRequested || !surfaceReady || camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(getHolder());
            applyFlash();
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            Log.e(TAG, "open camera " + cameraId + " failed", e);
            releaseCamera();
        }
    }

    private void releaseCamera() {
        capturing = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private Camera.CameraInfo cameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** The preview's turn for the screen's rotation, mirrored for a front camera. */
    private int displayOrientation() {
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        Camera.CameraInfo info = cameraInfo();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Takes a picture held at rotation degrees (0, 90, 180 or 270) and saves it with the watermarks
     * drawn on (secondary may be null).
     */
    public void takePicture(WaterMark primary, WaterMark secondary, int rotation) {
        if (camera == null) {
            if (callback != null) {
                callback.onSaveFailed(ERROR_NO_CAMERA);
            }
            return;
        }
        if (capturing) {
            return;
        }
        if (callback != null) {
            callback.onCaptureStart();
        }
        Camera.CameraInfo info = cameraInfo();
        int turn = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation - rotation + 360) % 360 : (info.orientation + rotation) % 360;
        capturing = true;
        camera.takePicture(null, null, (data, shotCamera) -> {
            shotCamera.startPreview();
            capturing = false;
            new Thread(() -> save(data, turn, primary, secondary), TAG).start();
        });
    }

    private void save(byte[] data, int turn, WaterMark primary, WaterMark secondary) {
        try {
            Bitmap shot = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            matrix.postRotate(turn);
            Bitmap upright = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), matrix, true)
                    .copy(Bitmap.Config.ARGB_8888, true);
            if (lookupTable != null) {
                applyLookup(upright, lookupTable);
            }
            Canvas canvas = new Canvas(upright);
            drawWatermark(canvas, primary);
            drawWatermark(canvas, secondary);

            File file = new File(CommonUtils.StoragePaths.getPicPath(System.currentTimeMillis()));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaScannerConnection.scanFile(getContext(), new String[]{file.getPath()}, null, null);
            int count;
            synchronized (this) {
                count = ++pictureCount;
            }
            if (callback != null) {
                callback.onCountChanged(count, true);
                // The album file's path serves as its uri.
                callback.onSaveSuccess(md5(file), file.getPath(), file.getPath(), 0);
            }
        } catch (Exception | OutOfMemoryError e) {
            Log.e(TAG, "save picture failed", e);
            if (callback != null) {
                callback.onSaveFailed(ERROR_SAVE);
            }
        }
    }

    /**
     * A watermark's place is its top left corner in [-1, 1] of the picture both ways, its size in
     * the same units (2 is the whole width or height).
     */
    private static void drawWatermark(Canvas canvas, WaterMark mark) {
        if (mark == null || mark.getWaterMarkBmp() == null) {
            return;
        }
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        float left = (mark.getX() + 1) / 2 * width;
        float top = (mark.getY() + 1) / 2 * height;
        RectF target = new RectF(left, top, left + mark.getW() / 2 * width, top + mark.getH() / 2 * height);
        canvas.drawBitmap(mark.getWaterMarkBmp(), null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    private static void applyLookup(Bitmap picture, Bitmap table) {
        int tile = table.getWidth() / 8;
        int[] lut = new int[table.getWidth() * table.getHeight()];
        table.getPixels(lut, 0, table.getWidth(), 0, 0, table.getWidth(), table.getHeight());
        int[] row = new int[picture.getWidth()];
        for (int y = 0; y < picture.getHeight(); y++) {
            picture.getPixels(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0; x < row.length; x++) {
                int color = row[x];
                int blue = (color & 0xff) * 63 / 255;
                int lx = (blue % 8) * tile + ((color >> 16) & 0xff) * (tile - 1) / 255;
                int ly = (blue / 8) * tile + ((color >> 8) & 0xff) * (tile - 1) / 255;
                row[x] = (color & 0xff000000) | (lut[ly * table.getWidth() + lx] & 0x00ffffff);
            }
            picture.setPixels(row, 0, row.length, 0, y, row.length, 1);
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(java.nio.file.Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    /** The open camera's controls that the page's gestures and pause reach. */
    public class CameraControl {
        public void stopPreview() {
            if (camera != null) {
                camera.stopPreview();
            }
        }

        /** Focuses on the point (x, y) of a view of width x height. */
        public void focus(float x, float y, int width, int height) {
            if (camera == null || width == 0 || height == 0) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                int cx = Math.max(-900, Math.min(900, (int) (x / width * 2000 - 1000)));
                int cy = Math.max(-900, Math.min(900, (int) (y / height * 2000 - 1000)));
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000)));
            }
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            try {
                camera.setParameters(parameters);
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                Log.w(TAG, "focus failed", e);
            }
        }

        /** One zoom step, out or in, within the camera's range. */
        public void zoom(boolean zoomOut) {
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            int zoom = parameters.getZoom() + (zoomOut ? -1 : 1);
            parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), zoom)));
            camera.setParameters(parameters);
        }
    }
}
