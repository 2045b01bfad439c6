/*
 * A GLSurfaceView that runs the camera preview pipeline. It creates the OES texture and
 * SurfaceTexture that CameraManager streams into, and draws each frame through a FilterRenderer to
 * the screen. While recording, it feeds either the filtered texture or a watermark-rendered copy
 * to the video sampler and hardware recorder. Surface size changes pick a preview aspect ratio and
 * either open the camera for the first time or reopen it with the new ratio. Still photos come
 * from zipping a capture, a photo task and a watermark list with RxJava, then exporting through a
 * lazily created PhotoExportSession, guarded by the volatile glInitialized and surfaceReady flags.
 */
package com.calvelin.xcamera.camera;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import androidx.core.app.ActivityCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.LifecycleOwner;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.services.LogService;
import com.calvelin.android.framework.store.PreferenceUtil;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.util.FloatUtils;
import com.calvelin.xcamera.FrameCounter;
import com.calvelin.xcamera.algorithm.AlgorithmSource;
import com.calvelin.xcamera.camera.recorder.HardwareRecorder;
import com.calvelin.xcamera.data.prefs.CameraPrefs;
import com.calvelin.xcamera.services.AppServices;
import com.calvelin.xcamera.ui.camera.picNew.PicNewHelper;
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultExt;
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootResultUtil;
import com.calvelin.xcamera.ui.camera.picNew.bean.ShootStatusUtil;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamerasdk.camera.CameraDevice;
import com.calvelin.xcamerasdk.camera.CameraManager;
import com.calvelin.xcamerasdk.camera.OppoCamera;
import com.calvelin.xcamerasdk.gles.GLDrawer;
import com.calvelin.xcamerasdk.listener.CameraSurfaceViewStateListener;
import com.calvelin.xcamerasdk.managers.CameraStatusManager;
import com.calvelin.xcamerasdk.managers.CameraTraceManager;
import com.calvelin.xcamerasdk.model.capture.BitmapSource;
import com.calvelin.xcamerasdk.model.capture.PictureRequest;
import com.calvelin.xcamerasdk.model.ratio.ScreenRatio;
import com.calvelin.xcamerasdk.model.watermark.WaterMark;
import com.calvelin.xcamerasdk.record.sampler.VideoSampler;
import com.calvelin.xcamerasdk.render.Effect;
import com.calvelin.xcamerasdk.render.FilterRenderer;
import com.calvelin.xcamerasdk.render.WatermarkRenderer;
import com.calvelin.xcamerasdk.service.ErrorLogService;
import com.calvelin.xcamerasdk.service.PictureSizeService;
import com.calvelin.xcamerasdk.util.ConstantsKey;
import com.calvelin.xcamerasdk.util.ExceptionUtils;
import com.calvelin.xcamerasdk.util.GlUtils;
import com.calvelin.xcamerasdk.util.camera.BlurManager;
import com.calvelin.xcamerasdk.util.camera.shoot.ShootErrorCode;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import xhey.com.common.utils.CommonUtils.StoragePaths;
import com.calvelin.android.framework.store.DataStoresEx;

/**
 * Serves as its own Renderer, as the SurfaceTexture frame listener and as the CameraManager
 * listener, so callbacks from these sources meet on the shared fields below; GL objects are
 * touched on the renderer thread, which other threads reach through queueEvent.
 */
public class CameraGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener,
        GLSurfaceView.Renderer, CameraManager.Listener {
    private static final String TAG = "CameraGLSurfaceView";

    private SurfaceTexture surfaceTexture;
    /**
     * Refilled each frame by getTransformMatrix after updateTexImage and passed to the filter
     * renderer, so the OES texture is sampled with the camera stream's transform.
     */
    private float[] textureMatrix = new float[16];
    private int surfaceWidth;   // view实际宽
    private int surfaceHeight;  // view实际高
    private int previewWidth;   // 相机预览宽
    private int previewHeight;  // 相机预览高
    private int pictureWidth;   // 相机图片宽
    private int pictureHeight;  // 相机图片高
    /**
     * Volatile because the GL thread writes it in updateSurfaceSize and releaseGlesInGlThread,
     * while releaseGlesSource reads it on the caller's thread.
     */
    private volatile boolean glInitialized = false;
    /**
     * Kept modulo 360 by setShootDeviceOrient; it picks the watermark renderer's size and
     * orientation when that renderer is first created for a recording.
     */
    private int shootDeviceOrient = 0;      // 拍摄时的手机朝向
    private int realTimeDeviceOrient = 0;   // 实时的手机朝向
    public volatile boolean recording = false;
    /**
     * Set in updateSurfaceSize when the ratio changes after GL is up; openCamera then takes its
     * reopen branch and clears it.
     */
    public volatile boolean previewRatioChanged = false;
    private PhotoExportSession photoExportSession;

    private CameraSurfaceViewStateListener stateListener;

    /**
     * Creates the session once, passing true as the second argument when the saved album API
     * preference is above zero. Both photo pipelines call this at subscription, so the session
     * exists before any image reaches processImage.
     */
    public PhotoExportSession getPhotoProcessExportSession() {
        if (photoExportSession == null) {
            boolean sysCam = PrefsStore.getSaveAlbumApi() > 0;
            photoExportSession = new PhotoExportSession(true, sysCam);
        }
        return photoExportSession;
    }

    /**
     * setEGLContextClientVersion has to precede setRenderer, and GLSurfaceView accepts setRenderer
     * only once, so this is a one-time call. Dirty render mode means a frame is drawn only when
     * onFrameAvailable calls requestRender. absRatio seeds ratio, which decides whether the first
     * surface size counts as a ratio change.
     */
    public void initRenderer(int cameraId, float absRatio) {
        this.cameraId = cameraId;
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.ratio = absRatio;
    }

    public void setOnCameraSurfaceViewStateListener(CameraSurfaceViewStateListener listener) {
        this.stateListener = listener;
    }

    private GLDrawer glDrawer;
    /**
     * After a surface change this holds 1.0, 0.5625 or 0.75; it is passed to camera open and
     * reopen, the picture size service, the wide-mode switch and the algorithm source.
     */
    private float ratio;

    /**
     * 创建 GLSurfaceView，表面创建
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only logs and notifies; GL objects are built later in onSurfaceChanged, once a surface
        // size is known.
        Logger.INSTANCE.info(TAG, "onSurfaceCreated ...");

        if (stateListener != null) {
            stateListener.onSurfaceCreated();
        }
    }

    /**
     * surface 发生改变
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.INSTANCE.info(TAG, "onSurfaceChanged() called  width = [" + width + "], height = [" + height + "]");

        if (stateListener != null) {
            stateListener.onSurfaceChanged();
        }

        // 保存view的实际宽高，预览会根据这个变化
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        updateSurfaceSize(width, height);
    }

    /**
     * camera information
     **/
    private int cameraId = 0;
    /**
     * onDrawFrame reads this to choose the recorder input: 0 sends the watermark renderer's
     * output, 1 sends the filtered output texture unchanged.
     */
    private int outputMode = 0;      // 0: 经水印渲染后录制, 1: 直接录制输出纹理
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; queued GL tasks check it and skip
     * their work once the surface is gone.
     */
    private volatile boolean surfaceReady = false;
    private boolean mirror = true;

    private FilterRenderer filterRenderer;
    private WatermarkRenderer watermarkRenderer;

    /**
     * textures and textureId
     **/
    private int outputTextureId = -1;
    private int watermarkTextureId = -1;
    /**
     * The OES texture created in initSurfaceTexture; it is deleted and set to 0 on release or
     * reopen, and only when it is above 0.
     */
    private int cameraTextureId = -1;
    /**
     * When true, onDrawFrame gives the filter renderer TYPE_ORIGINAL instead of the front or back
     * input type.
     */
    private volatile boolean closeAllEffect = false;

    /**
     * filter effect
     **/
    private final Map<String, Effect> effects = new ConcurrentHashMap<>();
    private final Map<String, Float> effectStrengths = new ConcurrentHashMap<>();

    /**
     * watermark source
     **/
    private ArrayList<WaterMark> watermarks;

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWatermarks(ArrayList<WaterMark> watermarks) {
        this.watermarks = watermarks;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * May run off the GL thread, so blur and algorithm work is queued to the renderer thread;
     * requestRender then schedules onDrawFrame, which dirty render mode requires for every frame.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (stateListener != null) {
            stateListener.onFrameAvailable();
        }
        
        // View width over height against preview height over width: a 1080x1920 view gives 0.5625,
        // and a 1920x1080 preview also gives 0.5625. The texture id passed is the one from the
        // last completed draw.
        float aRatio = (float) surfaceWidth / surfaceHeight;
        float realRatio = (float) previewHeight / previewWidth;
        blurManager.update(outputTextureId, aRatio, realRatio);
        // Pending blur work handed back by the manager is queued, so it runs on the GL thread
        // ahead of the next draw.
        Runnable afterRunnable = blurManager.takeRunnable();
        if (afterRunnable != null) {
            queueEvent(afterRunnable);
        }
        if (algorithmSource != null) {
            // The lambda reads outputTextureId and ratio when it runs on the GL thread, not when
            // it is queued.
            queueEvent(()-> {
                algorithmSource.process(outputTextureId, ratio, -1L);
            });
        }
        requestRender();
    }

    /**
     * The effect is recorded even when no filter renderer exists yet, so a renderer created later
     * replays it; an existing renderer receives it immediately.
     */
    public void addEffect(Effect effect, float strength) {
        effects.put(effect.getKey(), effect);
        effectStrengths.put(effect.getKey(), strength);
        if (filterRenderer != null) {
            filterRenderer.addEffect(effect, strength);
        }
    }

    /**
     * Asks the picture size service for the size that matches the saved preview ratio. On any
     * exception it falls back to the size from onPictureSizeSelected or the last photo task, which
     * is 0x0 before either happens.
     */
    public int[] getPictureSizeWithRatio() {
        try {
            return ServiceLocator.getInstance(PictureSizeService.class).getPictureSize(PrefsStore.getPreviewRatio());
        } catch (Exception e) {
            // 异常回退
            return new int[]{pictureWidth, pictureHeight};
        }
    }

    /**
     * inflate filter renderer
     */
    private void initFilterRenderer(int width, int height) {
        // Built once per GL lifetime; releaseGlesInGlThread nulls it, and the next initialization
        // rebuilds it and replays each stored effect that has a strength entry.
        if (filterRenderer == null) {
            filterRenderer = new FilterRenderer();
            filterRenderer.setDeviceOrientation(realTimeDeviceOrient);

            for (Map.Entry<String, Effect> entry : effects.entrySet()) {
                if (effectStrengths.containsKey(entry.getKey())) {
                    filterRenderer.addEffect(entry.getValue(), effectStrengths.get(entry.getKey()));
                }
            }
        }
    }

    /**
     * inflate watermark renderer
     */
    private void initWatermarkRenderer(int width, int height) {
        // Created lazily on the first recorded frame, using the size, orientation, input texture
        // and watermarks current at that moment. Later calls leave it unchanged until
        // releaseWatermarkRenderer clears it.
        if (watermarkRenderer == null) {
            // 初始化水印录制源
            watermarkRenderer = new WatermarkRenderer();
            watermarkRenderer.setSize(width, height);
            watermarkRenderer.setOrientation(shootDeviceOrient);
            watermarkRenderer.setInputTexture(outputTextureId);

            // 初始化水印
            watermarkRenderer.setWatermarks(watermarks);
        }
    }

    /**
     * release filter renderer
     */
    private void releaseFilterRenderer() {
        // Nulling after release lets the matching init method rebuild the renderer the next time
        // it is needed.
        if (filterRenderer != null) {
            filterRenderer.release();
            filterRenderer = null;
        }
    }

    /**
     * release watermark renderer
     */
    private void releaseWatermarkRenderer() {
        if (watermarkRenderer != null) {
            watermarkRenderer.release();
            watermarkRenderer = null;
        }
    }

    /**
     * Maps the surface shape to one of three ratios: exactly square gives 1.0, width over height
     * of 0.5625 gives 0.5625, and anything else gives 0.75. For example, 1080x1920 gives 0.5625,
     * while 1080x1440 and 1080x2400 both give 0.75.
     */
    private void updateSurfaceSize(int width, int height) {
        float aRatio = 1.0f;
        float sizeRatio = width * 1f / height;
        if (!FloatUtils.isEqual(sizeRatio, 1.0f)) {
            if (FloatUtils.isEqual(sizeRatio, 0.5625f)) {
                aRatio = 0.5625f;
            } else {
                aRatio = 0.75f;
            }
        }

        boolean ratioChanged = ratio != aRatio;
        this.ratio = aRatio;

        Logger.INSTANCE.info(TAG, "onSurfaceChanged ..  width/height: [" + width + "/" + height + "] "
                + "getWidth()/getHeight(): [" + getWidth() + "/" + getHeight() + "] "
                + "isGlIntialized:" + glInitialized + " ratioChanged:" + ratioChanged + " ratio:" + ratio);

        // A later size change with the same ratio leaves the camera and GL objects as they are.
        if (glInitialized && !ratioChanged) {
            return;
        }
        float realRatio = (float) previewHeight / previewWidth;
        blurManager.update(outputTextureId, ratio, realRatio);
        // First initialization needs a non-zero size. It creates the display drawer, opens the
        // camera and builds the filter renderer, and only then sets the flag, so onDrawFrame stops
        // clearing to black.
        if (!glInitialized && width != 0 && height != 0) {
            // 初始化
            glDrawer = new GLDrawer();
            openCamera(width, height);
            initFilterRenderer(width, height);
            glInitialized = true;
        } else {
            // This already runs on the GL thread, so pending blur work is executed directly rather
            // than queued.
            Runnable blurRunnable = blurManager.takeRunnable();
            if (blurRunnable != null) {
                Logger.INSTANCE.info(TAG, "onSurfaceChanged blurRunnable");
                blurRunnable.run();
            }

            // 初始化
            if (glDrawer != null)
                glDrawer.release();
            glDrawer = new GLDrawer();

            // Copying the change flag before openCamera makes it reopen the camera with the new
            // ratio and rebuild the SurfaceTexture, rather than initialize from scratch.
            previewRatioChanged = ratioChanged;
            openCamera(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        FrameCounter.tick();
        // Until initialization completes, each frame is only cleared; the clear color set here
        // applies from the next clear.
        if (!glInitialized) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            return;
        }

        long timestamp = 0;
        // updateTexImage latches the newest camera frame into the OES texture. Without a
        // SurfaceTexture the timestamp stays 0, which skips the filter draw below. Exceptions are
        // only printed, and the frame continues with the previous matrix.
        if (surfaceTexture != null) {
            try {
                timestamp = surfaceTexture.getTimestamp();
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(textureMatrix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any camera id other than 0 is treated as front-facing, both for the input type and for
        // the mirror flag of the filter draw.
        int cameraTextureType = cameraId != 0 ? Effect.TYPE_FRONT : Effect.TYPE_BACK;
        if (closeAllEffect) {
            cameraTextureType = Effect.TYPE_ORIGINAL;
        }

        filterRenderer.setInputType(cameraTextureType);

        // draw output texture
        if (previewWidth > 0 && previewHeight > 0 && timestamp > 0) {
            // The filter draw runs only once a preview size is known and the frame has a
            // timestamp; otherwise outputTextureId keeps its previous value.
            filterRenderer.setZoomRatio(getZoomRatio());
            float sRatio = (float) surfaceWidth / surfaceHeight;
            // pRatio is short side over long side, so 1920x1080 and 1080x1920 previews both give
            // 0.5625. With a 1080x1920 view, sRatio is also 0.5625 and is replaced by 0.
            float pRatio = (float) Math.min(previewWidth, previewHeight) / Math.max(previewWidth, previewHeight);
            if (FloatUtils.isEqual(sRatio, pRatio)) {
                // 预览比例与相机比例一致时传入 0
                sRatio = 0;
            }
            outputTextureId = filterRenderer.draw(cameraTextureId, previewWidth, previewHeight, sRatio, textureMatrix,
                    cameraId != 0, timestamp);
        }
        // Each glGetError call returns one error flag; any non-zero value is both reported and
        // logged.
        int error = GLES20.glGetError();
        if (error != 0) {
            ServiceLocator.getInstance(ErrorLogService.class).report(error, "CameraGLSurfaceView GL错误");
            ServiceLocator.getInstance(ErrorLogService.class).log(error, "CameraGLSurfaceView GL错误");
        }

        // When the camera manager reports state 7, the frames handed to the recorder below are
        // stamped with System.nanoTime instead of the SurfaceTexture timestamp.
        if (CameraManager.getInstance().getState() == 7) {
            timestamp = System.nanoTime();
        }
        if (glDrawer != null) {
            // draw display texture
            glDrawer.resetMatrix();
            glDrawer.scaleM(1.0f, -1.0f);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            glDrawer.draw(outputTextureId);
        }
        // draw video texture
        if (!recording || !hardwareRecorder.isRecording() || outputMode != 0) {
            if (recording && hardwareRecorder.isRecording() && outputMode == 1) {
                // Synchronized with setVideoSampler and setHardwareRecorder, so neither reference
                // changes while a frame is being handed over.
                synchronized (this) {
                    if (videoSampler != null) {
                        videoSampler.onFrame(outputTextureId, timestamp);
                    }
                    if (hardwareRecorder != null) {
                        hardwareRecorder.onFrame(outputTextureId, timestamp);
                        hardwareRecorder.notifyFrame();
                    }
                }
            }
        } else {
            // 方向判断，如果是竖着的方向，默认y 即传入的height值需要换算成width
            int height;
            int width;
            // Worked case: a 1080x1920 view at orientation 0 gives height 1080 and width 1920, so
            // initWatermarkRenderer(height, width) sets the size to 1080x1920. At orientation 90
            // the same view gives 1920x1080.
            if (shootDeviceOrient == 0 || shootDeviceOrient == 180 || shootDeviceOrient == 360) {
                height = getWidth();
                width = getHeight();
            } else {
                height = getHeight();
                width = getWidth();
            }
            // With mirror set, the watermark output is always mirrored; otherwise it is mirrored
            // only for camera 0.
            if (mirror) {
                initWatermarkRenderer(height, width);
                watermarkRenderer.setMirror(true);
                watermarkRenderer.setInputTexture(outputTextureId);
                watermarkTextureId = watermarkRenderer.draw();
            } else {
                initWatermarkRenderer(height, width);
                watermarkRenderer.setMirror(cameraId == 0);
                watermarkRenderer.setInputTexture(outputTextureId);
                watermarkTextureId = watermarkRenderer.draw();
            }
            // The recorder gets the watermark renderer's output texture, not the texture shown on
            // screen.
            synchronized (this) {
                if (videoSampler != null) {
                    videoSampler.onFrame(watermarkTextureId, timestamp);
                }
                if (hardwareRecorder != null) {
                    hardwareRecorder.onFrame(watermarkTextureId, timestamp);
                    hardwareRecorder.notifyFrame();
                }
            }
        }
    }

    /**
     * If GL was never initialized there is nothing to free, and after runs at once on the caller's
     * thread. Otherwise both the release and after run later on the GL thread.
     */
    private void releaseGlesSource(Runnable after) {
        Logger.INSTANCE.info(TAG, "try releaseGLESSource ..." + glInitialized);
        if (!glInitialized) {
            if (after != null) {
                after.run();
            }
            return;
        }

        queueEvent(() -> releaseGlesInGlThread(after));
        Logger.INSTANCE.info(TAG, "releaseGLESSource end ...");
    }

    private void releaseGlesInGlThread(Runnable after) {
        Logger.INSTANCE.info(TAG, "releaseGLESSource in GLThread begin ...");
        // glFinish blocks until all issued GL commands complete, so none of them still uses the
        // renderers and textures freed below.
        GLES20.glFinish();
        releaseFilterRenderer();
        releaseWatermarkRenderer();

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (glDrawer != null) {
            glDrawer.release();
            glDrawer = null;
        }
        // The output texture id is only reset here, while the camera OES texture is deleted
        // explicitly.
        if (outputTextureId > 0) {
            outputTextureId = -1;
        }
        if (cameraTextureId > 0) {
            int[] textures = new int[]{cameraTextureId};
            GLES20.glDeleteTextures(1, textures, 0);
            cameraTextureId = 0;
        }
        
        if (algorithmSource != null) {
            algorithmSource.release();
        }

        // Clearing the flag makes onDrawFrame clear to black again, and lets the next
        // onSurfaceChanged take the full initialization path.
        glInitialized = false;
        if (after != null) {
            after.run();
        }
        Logger.INSTANCE.info(TAG, "releaseGLESSource in GLThread end ...");
    }

    /**
     * Queued so the watermark renderer is released on the GL thread; the next recording then
     * builds a new renderer with the orientation, size and watermarks current at that time.
     */
    public void stopRecordingAsync() {
        queueEvent(this::stopRecording);
    }

    private void stopRecording() {
        recording = false;
        releaseRenderers();
    }

    /**
     * must be called in gl thread
     */
    public void releaseRenderers() {
        releaseWatermarkRenderer();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a default of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0
        // for UNSPECIFIED, so the view takes all the space its parent offers.
        final int width = getDefaultSize(0, widthMeasureSpec);
        final int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before the release is queued, so GL tasks such as the watermark update or
        // processImageOnGlThread see the surface as gone.
        surfaceReady = false;

        releaseGlesSource(null);

        super.surfaceDestroyed(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;

        super.surfaceCreated(holder);
    }

    /**
     * The new list is stored at once, so a renderer created later uses it. An existing renderer is
     * updated on the GL thread only while the view is visible, the surface is ready and GL is
     * initialized.
     */
    public void setRecordWatermark(ArrayList<WaterMark> watermarks) {
        this.watermarks = watermarks;
        queueEvent(()-> {
            if (getVisibility() != VISIBLE) return;
            if (!surfaceReady) return;
            if (!glInitialized) return;

            if (watermarkRenderer != null) {
                watermarkRenderer.setWatermarks(this.watermarks);
            }
        });
    }

    public void setCloseAllEffectForPreview(boolean closeAllEffect) {
        this.closeAllEffect = closeAllEffect;
    }

    private VideoSampler videoSampler;
    private HardwareRecorder hardwareRecorder;

    /**
     * recording follows whichever setter was called last: setting either reference to null clears
     * it, and setting either to non-null sets it.
     */
    public synchronized void setVideoSampler(VideoSampler videoSampler) {
        this.videoSampler = videoSampler;
        recording = videoSampler != null;
    }

    public synchronized void setHardwareRecorder(HardwareRecorder hardwareRecorder) {
        this.hardwareRecorder = hardwareRecorder;
        recording = hardwareRecorder != null;
    }

    /**
     * Runs caller work on the renderer thread, where this view's GL objects can be touched.
     */
    public void runOnGlThread(Runnable r) {
        queueEvent(r);
    }

    /**
     * Applied to an existing filter renderer at once, and kept for a renderer that
     * initFilterRenderer builds later.
     */
    public void setRealTimeDeviceOrient(int deviceOrient) {
        realTimeDeviceOrient = deviceOrient;
        if (filterRenderer != null) {
            filterRenderer.setDeviceOrientation(realTimeDeviceOrient);
        }
    }

    public void setShootDeviceOrient(int deviceOrient) {
        // Reduced modulo 360, so 360 becomes 0 and 450 becomes 90; Java's remainder keeps the
        // sign, so -90 stays -90.
        shootDeviceOrient = deviceOrient % 360;
    }

    /**
     * zip waits until the capture, the photo task and the watermark list have each emitted, then
     * calls saveTakenPhoto once with all three. The session is created and the mask shown at
     * subscription; the mask is hidden on the result, on completion and on error. The catch covers
     * only exceptions thrown while building and subscribing the chain.
     */
    public void takePicture(Observable<ArrayList<WaterMark>> waterObservable,
                            final Observable<TakePhotoTask> photoTaskObservable) {
        try {
            Observable.zip(createCaptureObservable(),
                             photoTaskObservable,
                             waterObservable,
                            this::saveTakenPhoto)
                    .doOnSubscribe(this::prepareExportSession)  // 准备好导航器
                    .doOnSubscribe(CameraGLSurfaceView::showTakePictureProgress)
                    .doOnNext(CameraGLSurfaceView::finishTakePictureUi)
                    .doOnComplete(PicNewHelper.controller::hideMask) // 完成拍摄后
                    .doOnError(CameraGLSurfaceView::finishTakePictureUiOnError)
                    .subscribe();
        } catch (Exception e) {
            AppServices.instance.errors().report(-3002);
            Logger.INSTANCE.error(TAG, "onTakePictureError error msg = " + ExceptionUtils.INSTANCE.getErrorMessage(e));
        }
    }

    /**
     * Checks run in order. A failed capture fails the task with the capture's error code, and a
     * rejected shoot fails it with -1. Low storage only shows a toast. Without a custom directory,
     * the default picture directory must exist as a directory, or the task fails with -6.
     */
    private Boolean saveTakenPhoto(PictureRequest pictureRequest, TakePhotoTask task, ArrayList<WaterMark> waterMarks) throws Exception {
        if (!pictureRequest.success) {
            return task.fail(pictureRequest.errorCode);
        }

        if (task.getShootState() == ShootErrorCode.REJECTED) {
            return task.fail(-1);
        }

        if (task.getShootState() == ShootErrorCode.STORAGE_LOW) {
            ToastUtils.showToast("存储空间即将不足，请及时清理。");
        }


        if (!task.usesCustomDir()) {
            // 系统相册失败后直接返回失败的
            File systemPictureDir = new File(StoragePaths.getDefaultDir().getAbsolutePath());
            if (!systemPictureDir.exists() || !systemPictureDir.isDirectory()) {
                ServiceLocator.getInstance(LogService.class)
                        .addTag(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                        .addTag(ConstantsKey.Key.KEY_PICTURE_RECORD)
                        .log("system  album dir is fail ,dir = " + systemPictureDir.getPath() +
                                "  exist=" + systemPictureDir.exists());
                return task.fail(-6);
            }
        }

        // Only after every check passes does it attach the watermarks and mark the task captured.
        // It then stops the total timer started in startTakePictureStats and logs the elapsed
        // milliseconds.
        task.setWatermarks(waterMarks);
        task.onCaptured();
        AppServices.instance.timers().timer(ConstantsKey.Key.KEY_TAKE_PHOTO_TOTAL.getKey()).stop().whenDone(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                logTime(aLong);
            }

            private void logTime(Long time) {
                ServiceLocator.getInstance(LogService.class)
                        .addTag(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                        .addTag(ConstantsKey.Key.KEY_PICTURE_RECORD)
                        .log("take picture time is " + time + "ms");
            }
        });
        // The picture size changes only when the task reports both dimensions; a 0 in either keeps
        // the previous size, which getPictureSizeWithRatio also uses as its fallback.
        if (task.getWidth() != 0 && task.getHeight() != 0) {
            pictureWidth = task.getWidth();
            pictureHeight = task.getHeight();
        }

        Logger.INSTANCE.info(TAG, "onTakePictureSuccess: "
        + "width/height = (" + pictureWidth + " , " + pictureHeight + "); originalPath = "
        + task.getOriginalPath() + "; saveOriginal = " + PrefsStore.isSaveOriginalPic());
        CameraTraceManager.getInstance().tracer().record("end take picture : width/height = (" + pictureWidth + " , " + pictureHeight + ")");

        // The captured image and its metadata go into the task's export config, from which
        // processImage builds the request.
        task.getExportConfig()
                .setImage(pictureRequest.image)
                .setMetadata(pictureRequest.metadata);
        processImage(task);
        return true;
    }

    /**
     * Subscription hooks ignore the Disposable; they only make sure the session exists and the
     * mask is shown before the zipped stream starts.
     */
    private void prepareExportSession(Disposable disposable) throws Exception {
        getPhotoProcessExportSession();
    }

    private static void showTakePictureProgress(Disposable disposable) throws Exception {
        PicNewHelper.controller.showMask();
    }

    private static void finishTakePictureUi(Boolean aBoolean) throws Exception {
        PicNewHelper.controller.hideMask();
    }

    private static void finishTakePictureUiOnError(Throwable throwable) throws Exception {
        PicNewHelper.controller.hideMask();
    }

    /**
     * Same flow as takePicture but with no camera capture: zip pairs the photo task with the
     * watermark list, and saveWatermarkedPhoto processes the task as it is.
     */
    public void takePictureWithWatermark(Observable<ArrayList<WaterMark>> waterObservable,
                                         Observable<TakePhotoTask> photoTaskObservable) {
        try {
            Observable.zip(photoTaskObservable, waterObservable, this::saveWatermarkedPhoto)
                    .doOnSubscribe(this::prepareWatermarkExport)
                    .doOnSubscribe(CameraGLSurfaceView::prepareExportSessionUi)
                    .doOnNext(CameraGLSurfaceView::watermarkSuccessUi)
                    .doOnComplete(PicNewHelper.controller::hideMask)
                    .doOnError(CameraGLSurfaceView::watermarkErrorUi)
                    .subscribe();
        } catch (Exception e) {
            AppServices.instance.errors().report(-3002);
            Logger.INSTANCE.error(TAG, "onTakePictureError error msg = " + ExceptionUtils.INSTANCE.getErrorMessage(e));
        }
    }

    /**
     * Unlike saveTakenPhoto, there is no capture result, storage warning, directory check, timer
     * or image attachment; only a rejected shoot fails the task, with -1.
     */
    private Boolean saveWatermarkedPhoto(TakePhotoTask task, ArrayList<WaterMark> waterMarks) throws Exception {
        if (task.getShootState() == ShootErrorCode.REJECTED) {
            return task.fail(-1);
        }
        task.setWatermarks(waterMarks);
        if (task.getWidth() != 0 && task.getHeight() != 0) {
            pictureWidth = task.getWidth();
            pictureHeight = task.getHeight();
        }
        Logger.INSTANCE.info(TAG, "createWaterAndProcesserObservable succ: "
                + "width/height = (" + pictureWidth + " , " + pictureHeight + "); originalPath = "
                + task.getOriginalPath() + "; saveOriginal = " + PrefsStore.isSaveOriginalPic());
        CameraTraceManager.getInstance().tracer().record("createWaterAndProcesserObservable succ : width/height = (" + pictureWidth + " , " + pictureHeight + ")");
        processImage(task);
        return true;
    }

    private void prepareWatermarkExport(Disposable disposable) throws Exception {
        getPhotoProcessExportSession();
    }

    private static void prepareExportSessionUi(Disposable disposable) throws Exception {
        PicNewHelper.controller.showMask();
    }

    private static void watermarkSuccessUi(Boolean aBoolean) throws Exception {
        PicNewHelper.controller.hideMask();
    }

    private static void watermarkErrorUi(Throwable throwable) throws Exception {
        PicNewHelper.controller.hideMask();
    }

    /**
     * With no export in progress, the export is queued to the GL thread, where
     * processImageOnGlThread checks the view state first. While an export is running, the request
     * goes to the session directly on the calling thread, without those checks.
     */
    public void processImage(TakePhotoTask task) {
        CameraStatusManager.getInstance().mark("beforeProcessImage");
        if (!getPhotoProcessExportSession().isExporting()) {
            queueEvent(() -> processImageOnGlThread(task));
        } else {
            getPhotoProcessExportSession()
                    .export(task.getExportConfig().build(), true);
        }
    }

    private void processImageOnGlThread(TakePhotoTask task) {
        // Exports only while the view is visible, the surface exists and GL is initialized;
        // otherwise the task fails with -100.
        if (getVisibility() == VISIBLE && surfaceReady && glInitialized) {
            getPhotoProcessExportSession().export(task.getExportConfig().build(), true);
        } else {
            task.fail(-100);
        }
    }

    /**
     * At subscription the capture stream starts the total photo timer and signals the capture
     * start. It reports -3002 on error and signals the capture end on completion. Its
     * PictureRequest is the first input of the zip in takePicture.
     */
    private Observable<PictureRequest> createCaptureObservable() {
        return CameraManager.getInstance().takePicture()
                .doOnSubscribe(CameraGLSurfaceView::startTakePictureStats)
                .doOnSubscribe(CameraGLSurfaceView::beginTakePictureUi)
                .doOnError(CameraGLSurfaceView::reportCaptureError).doOnComplete(PicNewHelper.controller::onCaptureEnd);
    }

    private static void startTakePictureStats(Disposable disposable) throws Exception {
        AppServices.instance.timers().timer(ConstantsKey.Key.KEY_TAKE_PHOTO_TOTAL.getKey()).start();
    }

    private static void beginTakePictureUi(Disposable disposable) throws Exception {
        PicNewHelper.controller.onCaptureStart();
    }

    private static void reportCaptureError(Throwable throwable) throws Exception {
        AppServices.instance.errors().report(-3002);
    }

    /**
     * The request carries this view's effect and strength maps, fill light when flashStatus is 4,
     * the output file, both mirror and watermark flags, and the current zoom ratio; direct export
     * is always on.
     */
    public ExportRequest.Builder buildExportRequest(boolean asWatermark, boolean originalMirror, File destFile) {
        ExportRequest.Builder builder = new ExportRequest.Builder();
        builder.config().setEffects(effects)
                .setEffectStrengths(effectStrengths)
                .setFillLight(flashStatus == 4)
                .setOutputFile(destFile)
                .setMirrorOriginal(originalMirror)
                .setAsWatermark(asWatermark)
                .setDirectExport(true)
                .setZoomRatio(getZoomRatio());
        return builder;
    }

    public ExportRequest.Builder buildBitmapExportRequest(Bitmap bitmap) {
        // A bitmap request wraps the bitmap in a BitmapSource with 0 as its second argument, and
        // adds only direct export and the zoom ratio.
        ExportRequest.Builder builder = new ExportRequest.Builder();
        builder.config()
                .setSource(new BitmapSource(bitmap, 0))
                .setDirectExport(true)
                .setZoomRatio(getZoomRatio());
        return builder;
    }

    /**
     * Derives a factor from the manager's zoom range: min 1 and max 8 give 1 + 7 / 1 = 8, and min
     * 2 and max 10 give 1 + 8 / 2 = 5. An empty or inverted range, a minimum below 1, or any
     * exception from the manager gives 1.0.
     */
    private float getZoomRatio() {
        float zoomRatio = 1.0f;
        try {
            float minimumZoomRate = CameraManager.getInstance().getMinZoom();
            float maxmumZoomRate = CameraManager.getInstance().getMaxZoom();
            if (maxmumZoomRate > minimumZoomRate && minimumZoomRate >= 1) {
                zoomRatio = 1 + (maxmumZoomRate - minimumZoomRate) / minimumZoomRate;
            }
        } catch (Exception e) {
            // 有可能通道异常，进行捕获
        }
        return zoomRatio;
    }

    /**
     * Read by buildExportRequest and by the wide-mode switch; writing it through setFlashStatus
     * also updates the camera and both state stores.
     */
    public int flashStatus = 0;
    /**
     * 是否广角模式
     */
    public boolean wideMode = false;

    /**
     * Records the status in two state stores, then maps it to camera calls. Status 2 turns the
     * torch on; 0, 1 and 3 set the flash mode of the same number. Status 4 sets flash mode 0, and
     * buildExportRequest then enables fill light. Any other value is only recorded.
     */
    public void setFlashStatus(int flashStatus) {
        this.flashStatus = flashStatus;
        PicNewHelper.controller.putState("flashState", flashStatus);
        CameraStatusManager.getInstance().put("flashState", flashStatus);
        if (flashStatus == 2) {
            CameraManager.getInstance().setTorch(true);
        } else if (flashStatus == 0) {
            CameraManager.getInstance().setFlashMode(0);
        } else if (flashStatus == 3) {
            CameraManager.getInstance().setFlashMode(3);
        } else if (flashStatus == 1) {
            CameraManager.getInstance().setFlashMode(1);
        } else if (flashStatus == 4) {
            CameraManager.getInstance().setFlashMode(0);
        }
    }

    /**
     * Kept so that open, reopen and switch callbacks can apply it again to the new camera.
     */
    public void setWideMode(boolean value) {
        this.wideMode = value;
        CameraManager.getInstance().setWideMode(wideMode);
    }

    /**
     * Returns without running finishRunnalbe when there is no camera device or the device is not
     * the CameraDevice subtype checked here. Otherwise it stores wide mode and has the manager
     * switch, using the view's screen ratio, the preview rate, flash status and ratio; the
     * callback runs when the switch is done.
     */
    public void switchWideCameraModeForOppo(boolean toWideMode, float previewRate, Runnable finishRunnalbe) {

        Logger.INSTANCE.info(TAG, "switchWideCameraModeAndNormalModeForOppoCamera enable = " + toWideMode + "; scaleValue = " + previewRate);

        CameraDevice cameraDevice = CameraManager.getInstance().getCameraDevice();

        if (cameraDevice == null || !(cameraDevice instanceof OppoCamera)) return;

        setWideMode(toWideMode);
        CameraManager.getInstance().switchWideMode(ScreenRatio.of(getWidth(), getHeight()), previewRate, flashStatus, ratio, () -> {
            if (finishRunnalbe != null)
                finishRunnalbe.run();
        });
    }

    /**
     * switching camera, back to front or front to back
     */
    public void switchCamera(Runnable afterCallback) {
        // Without a SurfaceTexture there is nothing to preview into, so the switch is skipped, but
        // the callback still runs.
        if (surfaceTexture == null) {
            Logger.INSTANCE.error(TAG, "switchCamera: mSurfaceTexture is null");
            if (afterCallback != null) {
                afterCallback.run();
            }
            return;
        }

        // Cycles through ids: with 2 cameras, 0 goes to 1 and 1 goes back to 0; with 3 cameras the
        // order is 0, 1, 2, 0. When the manager reports no cameras, it toggles between 0 and 1.
        int cameraCounts = CameraManager.getInstance().getCameraCount();
        if (cameraCounts > 0) {
            cameraId = ++cameraId % cameraCounts;
        } else {
            cameraId = cameraId == 0 ? 1 : 0;
        }

        Logger.INSTANCE.info(TAG, "switchCamera: " + cameraId);
        ServiceLocator.getInstance(LogService.class)
                .addTag(ConstantsKey.Key.KEY_PUZZLE_RECORD)
                .log("switchCamera: " + cameraId);

        // The switching flag stays set until the reopen callback, which also applies wide mode
        // again before running afterCallback.
        CameraManager.getInstance().setSwitching(true);
        CameraManager.getInstance().reopenCamera(CameraPrefs.getPreviewOption(), cameraId, ratio, ()-> {
            CameraManager.getInstance().setWideMode(wideMode);
            CameraManager.getInstance().setSwitching(false);
            if (afterCallback != null) {
                afterCallback.run();
            }
        });

        // The existing SurfaceTexture is handed to the manager again at the view's size, and the
        // preview is restarted when the manager is in state 1 or 6.
        CameraManager.getInstance().setPreviewTexture(surfaceTexture, surfaceWidth, surfaceHeight);

        if (CameraManager.getInstance().getState() == 1 || CameraManager.getInstance().getState() == 6) {
            CameraManager.getInstance().restartPreview();
        }

        PrefsStore.setCameraId(cameraId);
        // An active recording is paused during the switch and resumed after 1000 ms, but only if
        // recording is still true then.
        if (recording && hardwareRecorder.isRecording()) {
            hardwareRecorder.pause();

            postDelayed(()-> {
                if (recording) {
                    hardwareRecorder.resume();
                }
            }, 1000L);
        }
    }

    // must be called inside of a GL thread
    private void initSurfaceTexture(int width, int height) {
        // Reset so that no stale filtered texture id is read before the new stream produces a
        // draw; registering this view as listener routes each camera frame to onFrameAvailable.
        outputTextureId = -1;
        cameraTextureId = GlUtils.createOesTexture();
        surfaceTexture = new SurfaceTexture(cameraTextureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        CameraManager.getInstance().setPreviewTexture(surfaceTexture, width, height);
    }

    /**
     * Updated with the output texture and ratios on each frame and on each surface change; work it
     * hands back from takeRunnable runs on the GL thread.
     */
    private BlurManager blurManager = new BlurManager();

    /**
     * Without camera permission it reports -2010 and returns false, before touching the camera or
     * the shoot state; otherwise it returns true.
     */
    private boolean openCamera(int width, int height) {
        Logger.INSTANCE.debug(TAG, "initSurfaceTexture isPreviewRatioChanged: " + previewRatioChanged);
        // glsurface view 启动可能需要有权限，可能未开启
        if (ActivityCompat.checkSelfPermission(AppContext.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Logger.INSTANCE.error(TAG, "initSurfaceTexture, no permission and return ... ");
            CameraStatusManager.getInstance().reportError(-2010);
            return false;
        }

        // Ratio-change path: the camera is reopened with the new ratio, the flag is cleared, and
        // the old SurfaceTexture and OES texture are replaced. It runs on the GL thread from
        // updateSurfaceSize, which texture creation needs.
        if (previewRatioChanged) {
            CameraManager.getInstance().reopenCamera(CameraPrefs.getPreviewOption(), cameraId, ratio, ()-> {
                CameraManager.getInstance().setWideMode(wideMode);
            });
            previewRatioChanged = false;
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (cameraTextureId > 0) {
                GLES20.glDeleteTextures(1, new int[]{cameraTextureId}, 0);
                cameraTextureId = 0;
            }
            initSurfaceTexture(width, height);
            if (CameraManager.getInstance().getState() == 1 || CameraManager.getInstance().getState() == 6) {
                CameraManager.getInstance().restartPreview();
            }
        } else {
            // First-open path: this view becomes the manager's listener for preview and picture
            // sizes. Once initialization finishes, the camera id is applied, the SurfaceTexture
            // created and the camera opened with the current ratio.
            CameraManager.getInstance().setListener(this);
            CameraManager.getInstance().initialize(CameraPrefs.getCameraOption(), ()-> {
                CameraManager.getInstance().setCameraId(cameraId);
                initSurfaceTexture(width, height);

                CameraManager.getInstance().openCamera(CameraPrefs.getPreviewOption(), ratio, ()-> {
                    CameraManager.getInstance().setWideMode(wideMode);
                });

                if (CameraManager.getInstance().getState() == 1 || CameraManager.getInstance().getState() == 6) {
                    CameraManager.getInstance().restartPreview();
                }
            });
        }

        // If the stored tab mode is an Integer and no valid shoot result exists, it stores the
        // result for the photo, puzzle or video tab plus the status for that mode; a mode matching
        // no tab stores only the status. A non-Integer mode stores the photo result and the status
        // for 2. getContext must be a LifecycleOwner, or these casts throw.
        Object alertMode = DataStoresEx.INSTANCE.getValue((LifecycleOwner) getContext(), "key_preview_tab_mode");
        if (alertMode instanceof Integer) {
            if (!hasShootResult()) {
                int mode = (int) alertMode;
                if (ShootStatusUtil.isPhotoTab(mode)) {
                    DataStoresEx.INSTANCE.putValue((LifecycleOwner) getContext(), "key_shoot_photo_result", ShootResultUtil.photoResult());
                } else if (ShootStatusUtil.isPuzzleTab(mode)) {
                    DataStoresEx.INSTANCE.putValue((LifecycleOwner) getContext(), "key_shoot_photo_result", ShootResultUtil.puzzleResult());
                } else if (ShootStatusUtil.isVideoTab(mode)) {
                    DataStoresEx.INSTANCE
                            .putValue((LifecycleOwner) getContext(), "key_shoot_photo_result", ShootResultUtil.videoResult());
                }
                DataStoresEx.INSTANCE.putValue((LifecycleOwner) getContext(), "key_shoot_status", ShootStatusUtil.statusOf(mode));
            }
        } else {
            DataStoresEx.INSTANCE.putValue((LifecycleOwner) getContext(), "key_shoot_photo_result", ShootResultUtil.photoResult());
            DataStoresEx.INSTANCE.putValue((LifecycleOwner) getContext(), "key_shoot_status", ShootStatusUtil.statusOf(2));
        }

        return true;
    }

    private boolean hasShootResult() {
        // True only for a stored ShootResultExt that ShootResultUtil accepts as valid; a missing
        // or differently typed value counts as no result.
        Object result = DataStoresEx.INSTANCE.getValue((LifecycleOwner) getContext(), "key_shoot_photo_result");
        if (result instanceof ShootResultExt) {
            ShootResultExt shootResult = (ShootResultExt) result;
            return ShootResultUtil.isValid(shootResult);
        }
        return false;
    }

    public void setBlurCallback(BlurManager.Callback callback) {
        blurManager.setCallback(callback);
    }

    /**
     * The preview size gates the filter draw in onDrawFrame and feeds the ratios computed there
     * and in onFrameAvailable.
     */
    @Override
    public void onPreviewSizeSelected(int width, int height) {
        Logger.INSTANCE.debug(TAG, "onPreviewSizeSelected w: " + width + " h: " + height);
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Kept both as the fallback in getPictureSizeWithRatio and in the size service, together with
     * the current ratio.
     */
    @Override
    public void onPictureSizeSelected(int width, int height) {
        Logger.INSTANCE.debug(TAG, "onPictureSizeSelected w: " + width + " h: " + height);
        pictureWidth = width;
        pictureHeight = height;

        ServiceLocator.getInstance(PictureSizeService.class).setPictureSize(width, height, ratio);
    }

    /**
     * Applying the stored flash status again lets a newly opened or reopened camera pick up the
     * current flash setting.
     */
    @Override
    public void onCameraOpened() {
        if (stateListener != null) {
            stateListener.onCameraOpened();
        }
        setFlashStatus(flashStatus);
    }

    /**
     * When set, every available frame queues a process call with the current output texture and
     * ratio; releaseGlesInGlThread calls its release on the GL thread.
     */
    private AlgorithmSource algorithmSource = null;
    public void setAlgorithmSource(AlgorithmSource algorithmSource) {
        this.algorithmSource = algorithmSource;
    }
}
