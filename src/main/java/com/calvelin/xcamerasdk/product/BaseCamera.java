/*
 * Runs a camera controller on its own looper thread, with a separate background HandlerThread
 * beside it. The constructor starts this thread and blocks on lock until run() has built handler,
 * callback and executor on the new looper. Only then does it start the background thread, so all
 * these fields are set once construction returns. Messages and executor tasks run on the looper
 * thread until the looper quits. After that, run() clears the camera reference, stops the
 * background thread and drops callback. Subclasses supply applyParameters and createSessionConfig,
 * while zoom, shake-driven focus and the feature checks are shared here.
 */
package com.calvelin.xcamerasdk.product;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseIntArray;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.xcamerasdk.service.ResourceConfigService;
import com.calvelin.xcamerasdk.managers.CameraCompatManager;
import com.calvelin.xcamerasdk.model.a.FocusPoint;
import com.calvelin.xcamerasdk.util.Check;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public abstract class BaseCamera extends Thread implements ShakeDetector.ShakeListener {

    /**
     * Static and shared by every instance; each constructor overwrites it with its own thread
     * name.
     */
    public static String sLogTag = BaseCamera.class.getSimpleName();

    //region 保护_成员变量
    protected FocusPoint config;
    protected boolean paused = false;
    protected boolean previewing = false;
    protected Disposable subscription = null;
    //
    protected volatile static boolean sReady = false;
    //endregion

    //region 公有成员变量
    ///旋转方向索引到角度的映射
    public final static SparseIntArray sOrientationDegrees = new SparseIntArray();
    /**
     * Created inside run(), so it is bound to this thread's Looper, not the constructing thread's.
     */
    public Handler handler;
    public Handler backgroundHandler;
    private HandlerThread backgroundThread;
    public CameraHelper.CameraHandler callback;///相机消息的队列处理 handler
    public HandlerExecutor executor;
    public float requestedRatio;
    /**
     * Zoom is kept as a percentage: a zoom of 1.5 is stored as 150, and getCurrentZoom divides it
     * back by 100.
     */
    public float scale = 100.0f;
    /**
     * -1 means no focus time; prepareCapture resets it to this value.
     */
    public float focusTime = -1;
    public int cameraId = 0;
    public int surfaceWidth;
    public boolean running = false;//是否开启
    public boolean enabled = true;
    public int facing = 0;// lens facing of the opened camera
    public int surfaceHeight = 0;
    //以Handler处理消息的锁
    public final Object lock = new Object();//初始化锁对象
    public boolean threadReady = false;//线程是否就绪
    //endregion

    public WeakReference<CameraHelper> cameraReference;

    //region 构造函数
    static {
        // Index to degrees: 0 gives 90, 1 gives 0, 2 gives 270, 3 gives 180, so
        // sOrientationDegrees.get(2) returns 270.
        sOrientationDegrees.append(0, 90);
        sOrientationDegrees.append(1, 0);
        sOrientationDegrees.append(2, 270);
        sOrientationDegrees.append(3, 180);
    }

    public BaseCamera(String name, CameraHelper camera) {
        super(name);
        BaseCamera.sLogTag = name;
        cameraReference = new WeakReference<>(camera);///弱引用
        // start() must come before waitUntilReady, or nothing would ever wake the wait; the
        // background thread starts only after handler and executor exist.
        start();
        //等待线程的完成工作
        waitUntilReady();
        startBackgroundThread();
    }
    //endregion


    public boolean isOpened() {
        return running;
    }

    public boolean isReleased() {
        return enabled;
    }

    public float getRequestedRatio() {
        return requestedRatio;
    }

    public HandlerExecutor getExecutor() {
        return executor;
    }

    public CameraHelper.CameraHandler getMessageHandler() {
        return callback;
    }

    public void setRequestedRatio(float requestedRatio) {
        this.requestedRatio = requestedRatio;
    }

    public void setFilterType(int filterType) {
        // Stores the value in cameraId, which getSensorOrientation returns and which applyFocus
        // and applyFocusMode pass to the feature check.
        this.cameraId = filterType;
    }

    public int getSensorOrientation() {
        return cameraId;
    }

    @Override
    public boolean isInterrupted() {
        return super.isInterrupted();
    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            // The fields are published under lock, so waitUntilReady sees them all once it
            // observes threadReady as true.
            synchronized (lock) {
                handler = new Handler();
                callback = new CameraHelper.CameraHandler(this);
                executor = new HandlerExecutor(callback);
                threadReady = true;
                lock.notify();//就绪之后，通知其他的线程去拿锁操作
            }
            // Blocks while dispatching messages until this looper is quit; the cleanup below runs
            // only after that.
            Looper.loop();
            synchronized (lock) {
                releaseThreadResources();
                threadReady = false;
                callback = null;
            }
        } catch (Exception e) {
            // Any exception in setup or dispatch ends the thread and is only logged.
            Logger.instance.logDebug("BaseCamera", Check.INSTANCE.getSafeExceptionShortMsg(e));
        }
    }

    /**
     * 线程退出时释放相机引用，并停止后台线程
     */
    private void releaseThreadResources() {
        if (cameraReference != null) {
            cameraReference.clear();
            cameraReference = null;
        }
        stopBackgroundThread();
    }

    /**
     * 等待线程初始化完成
     */
    private void waitUntilReady() {
        //锁住
        synchronized (lock) {
            // The loop guards against spurious wakeups; an interrupt is printed and the wait goes
            // on.
            while (!threadReady) {
                try {
                    //释放锁
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startBackgroundThread() {
        Logger.instance.logInfo(sLogTag, "startBackgroundThread ...");
        // Repeated calls keep the existing thread and handler.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("CameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());

            Logger.instance.logInfo(sLogTag, "startBackgroundTThread: mCameraKitThread.getThreadId()="
                    + backgroundThread.getThreadId());
        }
    }

    public void stopBackgroundThread() {
        Logger.instance.logInfo(sLogTag, "stopBackgroundThread ...");
        if (backgroundThread != null) {
            //安全退出
            backgroundThread.quitSafely();
            try {
                //阻塞等待，直到线程完成
                backgroundThread.join();
                // Cleared only after join succeeds; if join is interrupted, both fields stay set
                // and a later startBackgroundThread creates no new thread.
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                Logger.instance.logFatal(sLogTag, "InterruptedException in stopBackgroundThread " + e.getMessage());
            }
        }
    }

    public float getCurrentZoom() {
        return scale / 100;
    }

    /**
     * 按照scale大小进行相应的取值
     */
    public void setZoomScale(float newScale) {
        Logger.instance.logDebug(sLogTag, "setScale value = " + newScale);
        // Compares in percent, so setZoomScale(1.5) while scale is 150 returns without calling
        // applyParameters.
        if (scale == newScale * 100) {
            return;
        }
        scale = newScale * 100;
        applyParameters();
    }

    protected abstract void applyParameters();

    public void prepareCapture() {
        focusTime = -1;
    }

    /**
     * 检测到设备晃动后，切回连续对焦
     */
    @Override
    public void onShake(float distance) {
        changeToContinuousFocus();
    }

    protected void applyFocus(int period, boolean force, float shakeBias) {
        // 是否需要自动检测对焦
        if (BaseCamera.CameraFeatureChecker.supportsFlash(cameraId) || force) {
            ShakeDetector.getInstance()
                    .setThreshold(CameraCompatManager.getInstance().getPreviewScale())
                    .addListener(period, this)
                    .setThreshold(shakeBias)
                    .startListening();
        }
    }

    protected void applyFocusMode(int period, boolean force) {
        // 是否需要取消自动检测对焦
        if (BaseCamera.CameraFeatureChecker.supportsFlash(cameraId) || force) {
            ShakeDetector.getInstance()
                    .removeListener(period, this)
                    .stopListening();
        }
    }

    protected void changeToContinuousFocus() {
        // The default only logs, so subclasses that use shake focus override it.
        Logger.instance.logFatal(sLogTag, "changeToContinuousFocus need override ....");
    }

    //region 内部类
    public static class CameraFeatureChecker {
        /**
         * Both checks ask the ResourceConfigService returned by ServiceLocator, keyed by the index
         * passed in.
         */
        public static boolean supportsFlash(int index) {
            return ServiceLocator.getInstance(ResourceConfigService.class).isFeatureEnabled(index);
        }

        public static boolean supportsCapability(int index) {
            return ServiceLocator.getInstance(ResourceConfigService.class).isSupported(index);
        }
    }

    public static class HandlerExecutor implements Executor {
        private final Handler handler;

        HandlerExecutor(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(Runnable command) {
            // Returns quietly on a null handler or command, or once post succeeds; Handler.post
            // returns false when its looper is exiting, and that is the only case logged.
            if (handler == null || command == null || handler.post(command)) {
                return;
            }
            Logger.instance.logDebug(sLogTag, handler + " is shutting down");
        }
    }
    //endregion

    public boolean isPreviewRunning() {
        // Default is false; subclasses override it.
        return false;
    }

    public abstract CameraApi createSessionConfig();
}
