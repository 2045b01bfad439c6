// Stand-in for Alibaba's Olympic monitor (com.taobao.monitor.olympic), not served by a registry:
// hands detections on to android.os.StrictMode, adding to the policies already set. From Android 9
// each violation goes, converted, to the project's ViolationDispatcher; before that StrictMode
// only logs it.
package com.taobao.monitor.olympic;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import com.taobao.monitor.olympic.plugins.strictmode.ViolationDispatcher;
import com.taobao.monitor.olympic.plugins.strictmode.converter.ViolationThrowableConverter;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

final class OlympicStrictMode {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    static void onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** Thread policies watch the main thread. */
    static void addThreadDetections(Consumer<StrictMode.ThreadPolicy.Builder> detections) {
        onMainThread(() -> {
            StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy());
            detections.accept(builder);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.penaltyListener(EXECUTOR, OlympicStrictMode::report);
            } else {
                builder.penaltyLog();
            }
            StrictMode.setThreadPolicy(builder.build());
        });
    }

    static void addVmDetections(Consumer<StrictMode.VmPolicy.Builder> detections) {
        onMainThread(() -> {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(StrictMode.getVmPolicy());
            detections.accept(builder);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.penaltyListener(EXECUTOR, OlympicStrictMode::report);
            } else {
                builder.penaltyLog();
            }
            StrictMode.setVmPolicy(builder.build());
        });
    }

    private static void report(android.os.strictmode.Violation violation) {
        ViolationDispatcher.getInstance().report(new ViolationThrowableConverter().convert(violation));
    }
}
