/*
 * Applies face-aware beauty effects to an OpenGL texture through the native effect and
 * human-action libraries. Each drawer checks the bundled license once per process, loads the face
 * model on a background thread, and builds the effect instance on its first processTexture call,
 * replaying any stored strengths. After that, processTexture downsamples the frame into a small
 * framebuffer, reads its pixels back, detects faces, scales the result back to full size and
 * renders into its own output texture. Video-mode drawers push each detection into the shared
 * FrameCache while recording; image-mode drawers look up the nearest cached detection by timestamp
 * and stop recording after rendering. All GL work must run on the thread that owns the current GL
 * context.
 */
package com.calvelin.xcamerasdk.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;

import com.sensetime.stmobile.STMobileAuthentificationNative;
import com.sensetime.stmobile.STMobileEffectNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.model.STEffectRenderInParam;
import com.sensetime.stmobile.model.STEffectRenderOutParam;
import com.sensetime.stmobile.model.STEffectTexture;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobileFaceInfo;
import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.gles.FrameBuffer;
import com.calvelin.xcamerasdk.gles.GlDrawer;
import com.calvelin.xcamerasdk.util.GlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Instances hold per-drawer GL and native state, while the license flag, the type list and
 * FrameCache are static and shared by every drawer in the process.
 */
public class SenseTimeDrawer {

    /**
     * Built lazily by getBeautifyTypes and shared by all drawers; initBeautify iterates it to
     * reset every listed effect to zero.
     */
    private static ArrayList<FilterParams> beautifyTypes;

    /**
     * Returns true when a stored activation code still validates against the license text, or when
     * a new code can be generated (online or offline per isOnLine) and is saved. Returns false
     * when the asset reads as empty or generation yields null or an empty string. Read errors are
     * only printed, so an unreadable asset ends in the empty-data branch.
     */
    public static boolean activateLicense(Context context, String licenseName, boolean isOnLine) {
        //get license from assets
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(licenseName));
            br = new BufferedReader(isr);
            String line;
            // Each line is re-terminated with a newline because readLine strips it; the native
            // calls then receive the text together with its length in chars.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty result covers both an empty asset and an IOException thrown before any line was
        // read.
        if (sb.toString().length() == 0) {
            Logger.instance.logFatal("SenseTimeDrawer", "read license data error");
            return false;
        }
        String licenseData = sb.toString();

        //get license code from local
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("activate_code_file", Context.MODE_PRIVATE);
        // The stored code lives in the private preferences file activate_code_file under the key
        // activate_code, so it persists across app launches.
        String activeCodeStr = sp.getString("activate_code", null);
        Integer authority = -1;
        // Only a return of 0 from the native check accepts the stored code; any other value, or no
        // stored code, falls through to regeneration.
        if (activeCodeStr != null && STMobileAuthentificationNative.checkActiveCodeFromBuffer(context, licenseData, licenseData.length(), activeCodeStr, activeCodeStr.length()) == 0) {
            Logger.instance.logDebug("SenseTimeDrawer", "activeCode: valid");
            return true;
        } else {
            Logger.instance.logDebug("SenseTimeDrawer", "activeCode: " + (activeCodeStr == null));
            String activeCode;
            if (isOnLine) {
                activeCode = STMobileAuthentificationNative.generateActiveCodeFromBufferOnline(context, licenseData, licenseData.length());
            } else {
                activeCode = STMobileAuthentificationNative.generateActiveCodeFromBuffer(context, licenseData, licenseData.length());
            }
            if (activeCode != null && activeCode.length() > 0) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("activate_code", activeCode);
                // commit writes synchronously, so the new code is persisted before true is
                // returned.
                editor.commit();
                Logger.instance.logDebug("SenseTimeDrawer", "activeCode: generated");
                return true;
            } else {
                Logger.instance.logFatal("SenseTimeDrawer", "generate license error: " + authority);
                return false;
            }
        }
    }

    /**
     * Null until the first isLicenseValid call; afterwards it caches the outcome for the life of
     * the process, including a false result.
     */
    private static Boolean licenseValid;

    /**
     * Memoizes activation of the bundled license asset. Any Throwable from activation is recorded
     * as invalid instead of propagating to the constructor.
     */
    public static boolean isLicenseValid(Context context) {
        if (licenseValid != null) {
            return licenseValid;
        }
        try {
            // Always uses offline activation with this fixed asset path.
            licenseValid = activateLicense(context, "sensetime/SENSEME-20210707-20220708-android.lic", false);
        } catch (Throwable ignored) {
            licenseValid = false;
        }
        return licenseValid;
    }


    /**
     * 帧数据
     */
    public class FrameData {
        /**
         * Stores one detection result with its timestamp and the orientation index (0 to 3) used
         * for detection. It also keeps the downsampled width and height the detection ran on,
         * which humanActionRotate and canUseCache later rely on.
         */
        public void setFrame(STHumanAction action, long timestamp, int rotation, int width, int height) {
            this.rotation = rotation;
            this.timestamp = timestamp;
            this.width = width;
            this.height = height;
            this.action = action;
        }

        private int rotation;
        private STHumanAction action;
        private long timestamp;
        private int width;
        private int height;
    }

    /**
     * Process-wide store shared by a video-mode drawer, which fills it, and an image-mode drawer,
     * which reads it. Every access to the frame list and the size map is guarded by cacheLock.
     */
    public static class FrameCache {

        private String mTag = "SenseTimeDrawer";

        private FrameCache() {
        }

        /**
         * Holder idiom: the JVM creates INSTANCE on the first getInstance call, lazily and once,
         * through class initialization.
         */
        private static final class InstanceHolder {
            private static final FrameCache INSTANCE = new FrameCache();
        }

        public static FrameCache getInstance() {
            return InstanceHolder.INSTANCE;
        }

        private final Object cacheLock = new Object();
        /**
         * Volatile so that reads outside the lock see the latest value; all writes happen under
         * cacheLock.
         */
        public volatile boolean recording;

        /**
         * 开始录制
         */
        public void startRecording() {
            synchronized (cacheLock) {
                recording = true;
            }
            Logger.instance.logInfo(mTag, "startCache..");
        }

        /**
         * 结束录制
         */
        public void stopRecording() {
            synchronized (cacheLock) {
                recording = false;
                // Only the frame list is cleared; cacheMap keeps its entries, so a size already
                // judged usable stays usable in later recording sessions.
                cache.clear();
            }
            Logger.instance.logInfo(mTag, "endCache..");
        }

        private ArrayList<FrameData> cache = new ArrayList<>();
        public boolean enabled = false;

        /**
         * 添加到缓存
         *
         * @param frameData 帧数据
         */
        public void addFrame(FrameData frameData) {
            synchronized (cacheLock) {
                // Frames that arrive while not recording are dropped, so startRecording must be
                // called before anything is cached.
                if (!recording) {
                    return;
                }
                // Holds at most 20 frames. Once full, new frames replace the oldest entry instead
                // of growing the list.
                if (cache.size() == 20) {
                    // Example: with 20 frames at timestamps t1 to t20, adding t21 removes t1 and
                    // leaves t2 to t21.
                    cache.remove(0);
                }
                cache.add(frameData);
            }
        }

        /**
         * Maps a "width+height" key for the detection size to whether cached detections are
         * accepted for that size; a missing key counts as false.
         */
        private Map<String, Boolean> cacheMap = new HashMap<>();

        /**
         * The key for a 640x352 detection is "640+352". updateCache and findBestFrame call this
         * while already holding cacheLock, and because Java monitors are reentrant the nested
         * synchronized block does not deadlock.
         */
        public boolean canUseCache(int width, int height) {
            String key = width + "+" + height;
            boolean result = false;
            synchronized (cacheLock) {
                if (cacheMap.containsKey(key)) {
                    result = cacheMap.get(key);
                }
            }
            Logger.instance.logInfo(mTag, "getCanUseCache: " + result + " cacheMap: " + cacheMap.toString());
            return result;
        }

        /**
         * 更新缓存
         *
         * @param frameData 帧数据
         */
        public void updateCache(FrameData frameData) {
            synchronized (cacheLock) {
                if (canUseCache(frameData.width, frameData.height)) {
                    return;
                }
                if (cache.size() == 0) {
                    return;
                }
                // Only the first face of each frame is compared. If either frame has no faces, the
                // size's entry is left unchanged.
                STMobileFaceInfo[] current = frameData.action.getFaces();
                if (current.length == 0) {
                    return;
                }
                float eyeDist = current[0].getFace106().getEye_dist();
                // The comparison is made against the oldest frame still in the list, at index 0.
                STMobileFaceInfo[] cached = cache.get(0).action.getFaces();
                if (cached.length == 0) {
                    return;
                }
                float eyeDist2 = cached[0].getFace106().getEye_dist();
                // This is the relative change in eye distance. For example, 50.3 against 50.0
                // gives 0.006, which is under 0.01, so the size is marked usable; 51 against 50
                // gives 0.02 and marks it unusable. A zero eyeDist2 yields infinity or NaN, and
                // both compare false.
                float ratio = Math.abs(eyeDist / eyeDist2 - 1);
                Logger.instance.logInfo(mTag, "Math.abs(eyeDist - eyeDist2): " + ratio);
                String key = frameData.width + "+" + frameData.height;
                cacheMap.put(key, ratio < 0.01f);
            }
        }

        /**
         * 根据时间戳从缓存中查找最近的一帧
         *
         * @param timestamp 时间戳
         * @return 帧信息
         */
        public FrameData findBestFrame(long timestamp) {
            // Scans linearly for the frame whose timestamp is closest to the request. On a tie the
            // earlier index is kept, because only a strictly smaller diff replaces the current
            // best.
            synchronized (cacheLock) {
                if (cache.size() == 0) {
                    return null;
                }
                int minIndex = 0;
                long minCacheTimestamp = Long.MAX_VALUE;
                long maxCacheTimestamp = Long.MIN_VALUE;
                long smallestDiff = Long.MAX_VALUE;
                for (int i = 0; i < cache.size(); i++) {
                    long frameTimestamp = cache.get(i).timestamp;
                    if (frameTimestamp < minCacheTimestamp) minCacheTimestamp = frameTimestamp;
                    if (frameTimestamp > maxCacheTimestamp) maxCacheTimestamp = frameTimestamp;
                    // Example: cached timestamps 1000, 2000 and 3000 with a request of 2400 give
                    // diffs 1400, 400 and 600, so index 1 is chosen with a delta of 400.
                    long diff = Math.abs((frameTimestamp - timestamp));
                    if (diff < smallestDiff) {
                        minIndex = i;
                        smallestDiff = diff;
                    }
                }
                FrameData bestFrame = cache.get(minIndex);
                Logger.instance.logInfo(mTag, "findBest , inTimestamp: " + timestamp + ", timestamps in cache: " +
                        "[" + minCacheTimestamp + "," + maxCacheTimestamp + "], " +
                        "find index: " + minIndex + ", " +
                        "size: " + cache.size() + ", " +
                        "delta: " + smallestDiff);
                // The nearest frame is still rejected if it lies more than 100000000 timestamp
                // units away, or if its size has not passed the eye-distance check in updateCache.
                if (smallestDiff > 100000000) {
                    return null;
                }
                if (!canUseCache(bestFrame.width, bestFrame.height)) {
                    return null;
                }
                return bestFrame;
            }
        }
    }

    private String mTag = "SenseTimeDrawer";
    /**
     * Selects the image path (model wait, cache lookup, cache validation, stopRecording, timing
     * logs) or the video path (always detect and feed the cache).
     */
    private boolean imageMode = true;
    private STMobileEffectNative effectNative = new STMobileEffectNative();
    private STMobileHumanActionNative humanActionNative = new STMobileHumanActionNative();
    /**
     * Passed to render as the output holder; processTexture shadows it with a local of the same
     * name.
     */
    private STHumanAction humanAction = new STHumanAction();
    private Context mContext = null;
    /**
     * Detection flags read back from the effect instance after every strength change; they stay 0
     * until applyStrength runs.
     */
    private long humanActionConfig = 0;
    /**
     * Set once in the constructor and read by the background loader thread.
     */
    private int modelConfig = 0;
    /**
     * Heap buffer sized for the downsampled RGBA frame; its backing array is handed directly to
     * detection.
     */
    private ByteBuffer pixelBuffer;

    /**
     * Draws the input texture into readbackSurface, and is recreated together with it when the
     * input size changes.
     */
    private GlDrawer textureRenderer = null;

    private FrameBuffer readbackSurface = null;

    /**
     * Orientation index from 0 to 3, used for detection and as both render orientations.
     */
    private int orientation = 0;

    /**
     * Full-size output texture that render draws into; 0 means none is allocated.
     */
    private int beautyTextureId = 0;
    /**
     * Input size the readback objects were last built for; a value of 0 forces a rebuild on the
     * next frame.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    /**
     * The license check runs before the model loader thread starts, and the static type list
     * exists before initBeautify iterates it on the first frame. The effect instance itself is
     * only created later, on the GL thread, inside processTexture.
     */
    public SenseTimeDrawer(boolean imageMode) {
        mContext = AppContext.context;
        this.imageMode = imageMode;
        // The -Image suffix keeps the log lines of the two drawer kinds apart.
        if (imageMode) {
            mTag += "-Image";
        }
        //人脸检测配置：图片模式 / 视频模式
        modelConfig = imageMode ? 328128 : 131568;
        isLicenseValid(mContext);
        loadHumanActionModel();
        getBeautifyTypes();
    }

    /**
     * Frees the GL objects and the effect instance, so the drawer's GL context must be current; it
     * does nothing before the first processTexture. The human-action instance and paramMap
     * survive, so a later processTexture rebuilds the effect and replays the stored strengths.
     * destroyHumanAction frees the detector separately.
     */
    public void release() {
        if (!initialized) {
            return;
        }
        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }
        if (readbackSurface != null) {
            readbackSurface.release();
            readbackSurface = null;
        }
        if (pixelBuffer != null) {
            pixelBuffer.clear();
            pixelBuffer = null;
        }
        if (beautyTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{beautyTextureId}, 0);
            beautyTextureId = 0;
        }
        try {
            effectNative.destroyInstance();
        } catch (Throwable ignored) {
        }
        // Zeroing the size makes the next frame rebuild the output texture and the readback
        // objects.
        lastWidth = 0;
        lastHeight = 0;
        initialized = false;
    }

    /**
     * Last requested params and strengths, keyed by buildKey, so they can be replayed into a fresh
     * effect instance. Concurrent maps let setters on other threads and the replay loop write to
     * them at the same time.
     */
    private Map<String, FilterParams> paramMap = new ConcurrentHashMap<>();
    private Map<String, Float> strengthMap = new ConcurrentHashMap<>();

    /**
     * Records the value and applies it at once, so processTexture can replay it after creating a
     * new effect instance. The float version is truncated to int to give the type code.
     */
    public void putParam(FilterParams param, float strength) {
        paramMap.put(param.buildKey(), param);
        strengthMap.put(param.buildKey(), strength);
        applyStrength((int) param.version, strength);
    }

    /**
     * Maps degrees to an index, so 90 gives 1 and 270 gives 3; any other value leaves the previous
     * orientation in place.
     */
    public void setOrientation(int degrees) {
        if (degrees == 0) {
            orientation = 0;
        } else if (degrees == 90) {
            orientation = 1;
        } else if (degrees == 180) {
            orientation = 2;
        } else if (degrees == 270) {
            orientation = 3;
        }
    }

    private boolean initialized = false;

    /**
     * Returns the beautified texture id on success; otherwise it returns the input textureId
     * unchanged, for example when the model is not ready, render fails, or no output texture comes
     * back. width and height are the full size of the input texture, and in image mode timestamp
     * is matched against cached frames.
     */
    public int processTexture(int textureId, int width, int height, long timestamp) {
        long time1 = System.currentTimeMillis();
        if (imageMode) {
            // glGetError also clears the flag it reports.
            int error = GLES20.glGetError();
            Logger.instance.logDebug(mTag, "processTexture and gl error: " + error);
        }

        //1.初始化美颜实例
        if (!initialized) {
            initBeautify();
            //2.调整美颜分量
            for (Map.Entry<String, FilterParams> paramEntry : paramMap.entrySet()) {
                putParam(paramEntry.getValue(), strengthMap.get(paramEntry.getKey()));
            }
            initialized = true;
        }

        if (imageMode && !modelReady) {
            try {
                // The loader thread releases one permit when it finishes, whether or not the load
                // succeeded, so the wait ends as soon as loading ends. After the 500 ms timeout
                // the frame continues anyway, and if modelReady is still false it is returned
                // without beautification.
                boolean success = modelLoadSemaphore.tryAcquire(500L, TimeUnit.MILLISECONDS);
                if (!success) {
                    Logger.instance.logFatal(mTag, "wait 500ms for human action handle init timeout ...");
                }
            } catch (Exception ignored) {
            }
        }

        //3.人脸参数识别
        long time3 = System.currentTimeMillis();
        if (modelReady) {
            long time4_total = 0;
            final int maxSize = 640;
            int resizeWidth = width;
            int resizeHeight = height;
            // Scale fits the longer side to 640; 1280x720 and 720x1280 both give 0.5. Both sides
            // are then floored to multiples of 16, so 640 and 360 become 640 and 352.
            float scale = resizeWidth > resizeHeight ? maxSize * 1.0f / resizeWidth : maxSize * 1.0f / resizeHeight;
            //must be divisible by 16
            resizeWidth = ((int) (resizeWidth * scale)) / 16 * 16;
            resizeHeight = ((int) (resizeHeight * scale)) / 16 * 16;
            long time4 = System.currentTimeMillis();
            // beautyTextureId is rebuilt whenever the size differs from the one last recorded.
            // lastWidth and lastHeight are only updated inside the detection branch below.
            if (lastWidth != width || lastHeight != height) {
                if (beautyTextureId > 0) {
                    GLES20.glDeleteTextures(1, new int[]{beautyTextureId}, 0);
                    beautyTextureId = 0;
                }
                beautyTextureId = GlUtil.createRgbaTexture(width, height);
            }
            boolean needInfoHumanAction = true;
            FrameData bestFrame = null;
            STHumanAction humanAction = null;
            if (imageMode) {
                // In image mode, a cached video-frame detection that is close enough in time takes
                // the place of a fresh detection. It is passed to humanActionRotate with its own
                // stored rotation and downsampled size.
                bestFrame = FrameCache.getInstance().findBestFrame(timestamp);
                if (bestFrame != null) {
                    humanAction = bestFrame.action;
                    int rotate = bestFrame.rotation;
                    humanAction = STHumanAction.humanActionRotate(bestFrame.width, bestFrame.height, rotate, false, humanAction);
                    needInfoHumanAction = false;
                }
            }
            if (needInfoHumanAction) {
                // The readback objects are rebuilt only when the size changes; the framebuffer and
                // the pixel buffer both use the downsampled size.
                if (lastWidth != width || lastHeight != height) {
                    lastHeight = height;
                    lastWidth = width;
                    if (textureRenderer != null) {
                        textureRenderer.release();
                        textureRenderer = null;
                    }
                    textureRenderer = new GlDrawer();
                    if (readbackSurface != null) {
                        readbackSurface.release();
                        readbackSurface = null;
                    }
                    readbackSurface = new FrameBuffer(GLES20.GL_RGBA);
                    readbackSurface.setSize(resizeWidth, resizeHeight);

                    if (pixelBuffer != null) {
                        pixelBuffer.clear();
                        pixelBuffer = null;
                    }
                    // Four bytes per RGBA pixel, so 640x352 needs 901120 bytes.
                    pixelBuffer = ByteBuffer.allocate(resizeWidth * resizeHeight * 4);
                }
                readbackSurface.bind();
                textureRenderer.draw(textureId);
                // glFinish blocks until the draw has completed, before the pixels are read.
                GLES20.glFinish();

                // Rewinds the buffer so glReadPixels fills it from index 0.
                pixelBuffer.position(0);
                //每行按4字节对齐
                GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
                GLES20.glReadPixels(0, 0, resizeWidth, resizeHeight,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                        pixelBuffer);
                readbackSurface.unbind();

                if (imageMode) {
                    time4_total = System.currentTimeMillis() - time4;
                    Logger.instance.logDebug(mTag, "little image draw time cost: " + time4_total + "ms ");
                }
                // Detection runs on the downsampled pixels using the flags in humanActionConfig
                // and format code 6, so the coordinates it returns are in downsampled space.
                humanAction = humanActionNative.humanActionDetect(pixelBuffer.array(), 6, humanActionConfig, orientation, resizeWidth, resizeHeight);

                FrameData frameData = new FrameData();
                // The orientation index is stored as the rotation so that an image-mode lookup can
                // rotate the result later.
                frameData.setFrame(humanAction, timestamp, orientation, resizeWidth, resizeHeight);
                // Video mode appends to the shared cache, which keeps frames only while recording.
                // Image mode uses its fresh detection to judge whether the cached detections for
                // this size are consistent.
                if (!imageMode) {
                    FrameCache.getInstance().addFrame(frameData);
                } else {
                    FrameCache.getInstance().updateCache(frameData);
                }
            }

            // Scales the detection from downsampled to full size by 1/scale, for example 2.0 for a
            // 1280x720 input. This factor does not include the 16-pixel rounding.
            STHumanAction finalHumanAction = STHumanAction.humanActionResize(1.0f / scale, humanAction);
            long time5 = System.currentTimeMillis();

            // Input and output both use the full input size, and the effect draws into
            // beautyTextureId.
            STEffectTexture effectTexture = new STEffectTexture(textureId, width, height, 0);
            STEffectTexture outputTexture = new STEffectTexture(beautyTextureId, width, height, 0);
            //输入结构
            STEffectRenderInParam inParam = new STEffectRenderInParam(finalHumanAction, null, orientation,
                    orientation, false,
                    null,
                    effectTexture,
                    null);
            //输出结构
            STEffectRenderOutParam outParam = new STEffectRenderOutParam(outputTexture, null,
                    this.humanAction);
            //美颜及滤镜
            int result = effectNative.render(inParam, outParam, false);
            // The returned id changes only for a zero result that comes with a non-null output
            // texture.
            if (result == 0) {
                if (outParam.getTexture() != null) {
                    textureId = outParam.getTexture().getId();
                }
            }
            long time6 = System.currentTimeMillis();
            if (imageMode) {
                // Each image-mode render ends the recording session and empties the frame list.
                FrameCache.getInstance().stopRecording();
                Logger.instance.logDebug(mTag, "beauty process width: " + width + " height: " + height + ", faceCount: " + finalHumanAction.getFaceCount()
                        + ", init beauty cost time :" + (time3 - time1) + "ms "
                        + ", human action cost time :" + (time5 - time3) + "ms "
                        + ", beauty render cost time :" + (time6 - time5) + "ms "
                        + ", total cost time :" + (time6 - time1) + "ms ");
            }

        }
        return textureId;
    }

    /**
     * Creates the effect instance and, only if creation returns 0, sets every listed type's
     * strength to 0. Failures are swallowed, so processTexture still marks the drawer as
     * initialized.
     */
    private void initBeautify() {
        try {
            int result = effectNative.createInstance(null, 2);
            Logger.instance.logDebug(mTag, "initBeautify result: " + result);
            if (result == 0) {
                //默认全部置零
                for (FilterParams type : beautifyTypes) {
                    applyStrength((int) type.version, 0);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Frees the face detector, which release leaves alone; modelReady is not reset here.
     */
    public void destroyHumanAction() {
        try {
            humanActionNative.destroyInstance();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Written by the loader thread and read by the GL thread, hence volatile; while it is false,
     * processTexture skips both detection and rendering.
     */
    private volatile boolean modelReady = false;
    /**
     * Starts with no permits; the loader releases one when it finishes, and image-mode
     * processTexture waits on that permit.
     */
    private Semaphore modelLoadSemaphore = new Semaphore(0);

    private void loadHumanActionModel() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.instance.logDebug(mTag, "createInstance for human_action ... ");
                try {
                    // Because the semaphore starts at zero, this returns false at once without
                    // blocking.
                    modelLoadSemaphore.tryAcquire();
                    long time1 = System.currentTimeMillis();
                    String modelName = "sensetime/models/M_SenseME_Face_Video_7.0.0.model";
                    // 加载模型
                    int result = humanActionNative.createInstanceFromAssetFile(modelName, modelConfig, mContext.getAssets());
                    Logger.instance.logDebug(mTag, "createInstance for human_action result: " + result);
                    long time2 = System.currentTimeMillis();
                    Logger.instance.logDebug(mTag, "load model name: " + modelName + " cost time: " + (time2 - time1) + "ms");
                    // Any nonzero result leaves modelReady false, and nothing else sets it, so
                    // this drawer never beautifies.
                    if (result == 0) {
                        modelReady = true;
                    }
                } catch (Throwable e) {
                    Logger.instance.warnStackTrace(mTag, e);
                } finally {
                    // Released in finally so that a failed load does not hold a waiting image-mode
                    // frame for the full timeout.
                    modelLoadSemaphore.release();
                }
            }
        }).start();
    }


    /**
     * 调整美颜分量
     */
    private void applyStrength(int version, float strength) {
        // Types 101 and 103 first get mode 2, and every type then gets its strength.
        // humanActionConfig is re-read after each change, so the next detection uses the flags the
        // effect instance reports. Errors are logged, not thrown.
        try {
            if (effectNative != null) {
                if (version == 101) {
                    effectNative.setBeautyMode(101, 2);
                } else if (version == 103) {
                    effectNative.setBeautyMode(103, 2);
                }
                effectNative.setBeautyStrength(version, strength);
                // 更新人脸检测配置
                humanActionConfig = effectNative.getHumanActionDetectConfig();
            }
        } catch (Throwable e) {
            Logger.instance.logFatal(mTag, "setBeautifyParam error: " + e);
        }
    }

    /**
     * 获取美颜参数类型数组
     *
     * @return 美颜参数类型数组
     */
    public static ArrayList<FilterParams> getBeautifyTypes() {
        // Lazily builds nine entries. version holds the type code passed to applyStrength, and
        // typeName and displayName serve as labels.
        if (beautifyTypes == null) {
            beautifyTypes = new ArrayList<>(10);
            FilterParams whiten = FilterParams.createBeauty();
            whiten.version = 102;
            whiten.typeName = "BEAUTIFY_REDDEN";
            whiten.displayName = "红润";
            beautifyTypes.add(whiten);

            FilterParams smooth = FilterParams.createBeauty();
            smooth.version = 103;
            smooth.typeName = "BEAUTIFY_SMOOTH";
            smooth.displayName = "磨皮2";
            beautifyTypes.add(smooth);

            FilterParams enlargeEye = FilterParams.createBeauty();
            enlargeEye.version = 202;
            enlargeEye.typeName = "BEAUTIFY_ENLARGE_EYE";
            enlargeEye.displayName = "大眼";
            beautifyTypes.add(enlargeEye);

            FilterParams shrinkFace = FilterParams.createBeauty();
            shrinkFace.version = 201;
            shrinkFace.typeName = "BEAUTIFY_SHRINK_FACE";
            shrinkFace.displayName = "瘦脸";
            beautifyTypes.add(shrinkFace);

            FilterParams shrinkJaw = FilterParams.createBeauty();
            shrinkJaw.version = 203;
            shrinkJaw.typeName = "BEAUTIFY_SHRINK_JAW";
            shrinkJaw.displayName = "小脸";
            beautifyTypes.add(shrinkJaw);


            // Type 101 is one of the two codes for which applyStrength also sets mode 2; 103 is
            // the other.
            FilterParams contrast = FilterParams.createBeauty();
            contrast.version = 101;
            contrast.typeName = "BEAUTIFY_WHITEN";
            contrast.displayName = "美白";
            beautifyTypes.add(contrast);

            FilterParams narrowFace = FilterParams.createBeauty();
            narrowFace.version = 204;
            narrowFace.typeName = "BEAUTIFY_NARROW_FACE";
            narrowFace.displayName = "窄脸";
            beautifyTypes.add(narrowFace);

            FilterParams roundEye = FilterParams.createBeauty();
            roundEye.version = 205;
            roundEye.typeName = "BEAUTIFY_ROUND_EYE";
            roundEye.displayName = "圆眼";
            beautifyTypes.add(roundEye);


            FilterParams sharpen = FilterParams.createBeauty();
            sharpen.version = 603;
            sharpen.typeName = "BEAUTIFY_SHARPEN";
            sharpen.displayName = "锐化";
            beautifyTypes.add(sharpen);
        }
        return beautifyTypes;
    }

}
