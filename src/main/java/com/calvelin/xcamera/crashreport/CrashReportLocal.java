package com.calvelin.xcamera.crashreport;

import android.app.Application;

import com.calvelin.android.framework.log.AppContext;
import com.calvelin.android.framework.log.Logger;
import com.meituan.android.walle.WalleChannelReader;

/**
 * The crash report kept on the device: an uncaught exception is written to the app's log before
 * the crash goes on to the handler that was there before. Also reads the channel the APK was
 * packaged for.
 */
public class CrashReportLocal {
    private static boolean installed;

    public static synchronized void init(Application application) {
        if (installed) return;
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                Logger.instance.warnStackTrace("CrashReportLocal", throwable);
                Logger.instance.flush();
            } catch (Throwable ignored) {
            }
            if (previous != null) previous.uncaughtException(thread, throwable);
        });
    }

    /** The packaging channel, or "" when the APK carries none. */
    public static String getAppMetaDataChannel() {
        String channel = AppContext.context == null ? null : WalleChannelReader.getChannel(AppContext.context);
        return channel == null ? "" : channel;
    }
}
