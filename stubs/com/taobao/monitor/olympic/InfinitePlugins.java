// Stand-in for Alibaba's Olympic monitor (com.taobao.monitor.olympic), not served by a registry:
// the watches that run for the whole life of the main thread. A message that keeps the main
// thread longer than BLOCK_MILLIS is reported as HA_MAIN_THREAD_BLOCK with the main thread's stack
// at that moment; disk and network use on the main thread go to StrictMode (HA_MAIN_THREAD_IO).
package com.taobao.monitor.olympic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.taobao.monitor.olympic.plugins.strictmode.ViolationDispatcher;

public class InfinitePlugins {
    static final long BLOCK_MILLIS = 1000;

    public static void start(Config config) {
        if (config.mainThreadBlock) {
            watchMainThreadBlocks();
        }
        if (config.diskReads || config.diskWrites || config.network) {
            OlympicStrictMode.addThreadDetections(builder -> {
                if (config.diskReads) {
                    builder.detectDiskReads();
                }
                if (config.diskWrites) {
                    builder.detectDiskWrites();
                }
                if (config.network) {
                    builder.detectNetwork();
                }
            });
        }
    }

    private static void watchMainThreadBlocks() {
        HandlerThread thread = new HandlerThread("OlympicBlockWatch");
        thread.start();
        Handler watcher = new Handler(thread.getLooper());
        Thread main = Looper.getMainLooper().getThread();
        Runnable report = () -> {
            Throwable blocked = new Throwable("main thread blocked for more than " + BLOCK_MILLIS + " ms");
            blocked.setStackTrace(main.getStackTrace());
            ViolationDispatcher.getInstance().report(new Violation.Builder("HA_MAIN_THREAD_BLOCK")
                    .setMessage(blocked.getMessage())
                    .setStackTrace(Log.getStackTraceString(blocked))
                    .setThrowable(blocked)
                    .build());
        };
        Looper.getMainLooper().setMessageLogging(line -> {
            if (line.startsWith(">>>>> Dispatching")) {
                watcher.postDelayed(report, BLOCK_MILLIS);
            } else if (line.startsWith("<<<<< Finished")) {
                watcher.removeCallbacks(report);
            }
        });
    }

    public static class Config {
        boolean mainThreadBlock;
        boolean diskReads;
        boolean diskWrites;
        boolean network;

        public static class Builder {
            private final Config config = new Config();

            public Builder detectMainThreadBlock() {
                config.mainThreadBlock = true;
                return this;
            }

            public Builder detectDiskReads() {
                config.diskReads = true;
                return this;
            }

            public Builder detectDiskWrites() {
                config.diskWrites = true;
                return this;
            }

            public Builder detectNetwork() {
                config.network = true;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }
}
