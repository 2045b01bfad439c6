package com.calvelin.xcamerasdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's two shared executors: one for work off the main thread, one that posts to it.
 */
public class AppExecutors {

    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    private final Executor mainExecutor = new MainThreadExecutor();

    public static AppExecutors getInstance() {
        return InstanceHolder.instance;
    }

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    private static final class InstanceHolder {
        private static final AppExecutors instance = new AppExecutors();
    }
}
