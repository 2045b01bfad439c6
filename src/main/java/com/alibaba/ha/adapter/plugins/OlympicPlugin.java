/*
 * Turns on a set of Olympic runtime detectors once and reports each violation they find as an
 * ErrorReport. start checks for a context and uses an atomic flag so initOlympic runs at most once
 * per plugin instance; initOlympic stores the context in the Olympic global, registers the
 * listener, then starts the infinite, Java and Android detector groups. The listener later reads
 * that stored context back, turns the violation into a report with an error code, aggregation key
 * and masked stack trace, and hands it to ErrorReporter.
 */
package com.alibaba.ha.adapter.plugins;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ha.adapter.Plugin;
import com.alibaba.ha.bizerrorreporter.ErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.ErrorReport;
import com.alibaba.ha.protocol.AdapterPlugin;
import com.alibaba.ha.protocol.PluginConfig;
import com.taobao.monitor.olympic.plugins.strictmode.converter.CrashInfoViolationConverter;

import java.util.concurrent.atomic.AtomicBoolean;

public class OlympicPlugin implements AdapterPlugin {

    /**
     * Set before initOlympic runs, so a start that hits an exception during init is not retried.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public String getPluginName() {
        return Plugin.olympic.name();
    }

    @Override
    public void start(PluginConfig config) {
        Context context = config.context;
        if (context == null) {
            Log.i("AliHaAdapter", "init olympic failed. context is null.");
            return;
        }
        // Only Exception is caught here; an Error thrown while starting the detectors reaches the
        // caller.
        try {
            if (initialized.compareAndSet(false, true)) {
                initOlympic(context, config.isDebug);
            }
        } catch (Exception e) {
            Log.i("AliHaAdapter", "init olympic exception. " + e.getMessage());
        }
    }

    private void initOlympic(Context context, boolean isDebugMode) {
        com.taobao.monitor.olympic.common.Global.instance().setContext(context);
        com.taobao.monitor.olympic.logger.Logger.setEnabled(isDebugMode);
        // The listener is registered before any detector group starts, and the context set two
        // lines above is what onViolation reads back.
        com.taobao.monitor.olympic.plugins.strictmode.ViolationDispatcher.getInstance().setListener(new OlympicViolationListener());

        com.taobao.monitor.olympic.InfinitePlugins.Config.Builder infinitePlugin = new com.taobao.monitor.olympic.InfinitePlugins.Config.Builder();
        infinitePlugin.detectMainThreadBlock()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork();
        com.taobao.monitor.olympic.InfinitePlugins.start(infinitePlugin.build());

        com.taobao.monitor.olympic.JavaPlugins.Config.Builder javaPlugin = new com.taobao.monitor.olympic.JavaPlugins.Config.Builder();
        javaPlugin.detectBigBitmap()
            .detectUnbufferedIo()
            .detectLeakedClosables()
            .detectLeakedSqlLiteObjects()
            .detectActivityLeaks();
        com.taobao.monitor.olympic.JavaPlugins.start(javaPlugin.build());

        com.taobao.monitor.olympic.AndroidPlugins.Config.Builder androidPlugin = new com.taobao.monitor.olympic.AndroidPlugins.Config.Builder();
        androidPlugin.detectCleartextNetwork().detectFileUriExposure()
            .detectResourceMismatches().detectUntaggedSockets()
            .detectContentUriWithoutPermission()
            .detectLeakedRegistrations();
        com.taobao.monitor.olympic.AndroidPlugins.start(androidPlugin.build());
    }

    private static class OlympicViolationListener implements com.taobao.monitor.olympic.plugins.strictmode.ViolationDispatcher.ViolationListener {

        @Override
        public void onViolation(com.taobao.monitor.olympic.Violation violation) {
            // Depends on initOlympic having stored the context in the Olympic global first.
            Context context = com.taobao.monitor.olympic.common.Global.instance().context();
            ErrorReport errorReport = buildModule(violation);
            ErrorReporter.getInstance().report(context, errorReport);
        }

        // Maps a violation type to the reported error code; unknown types give 0
        private int toErrorCode(String type) {
            int errorCode = 0;
            // A null type makes this switch throw NullPointerException, as Java string switches do
            // on null.
            switch (type) {
                case "HA_BIG_BITMAP":
                    errorCode = 7;
                    break;
                case "HA_MAIN_THREAD_BLOCK":
                    errorCode = 5;
                    break;
                case "HA_MAIN_THREAD_IO":
                    errorCode = 6;
                    break;
                case "HA_MEM_LEAK":
                    errorCode = 4;
                    break;
                case "HA_RESOURCE_LEAK":
                    errorCode = 9;
                    break;
                case "HA_SECURITY_GUARD":
                    errorCode = 11;
                    break;
            }
            return errorCode;
        }

        private ErrorReport buildModule(com.taobao.monitor.olympic.Violation violation) {
            ErrorReport report = new ErrorReport();
            report.type = violation.getType();
            report.errorCode = toErrorCode(violation.getType());
            // Appending the uptime makes the key differ per millisecond: type HA_MEM_LEAK at
            // uptime 52000 gives key HA_MEM_LEAK52000, so two equal violations a millisecond apart
            // get different keys.
            String aggregationKey = report.type + SystemClock.uptimeMillis();
            Throwable throwable = violation.getThrowable();
            String message = violation.getMessage();
            // STACK is chosen when there is a throwable or a non-empty message; only a violation
            // with neither is aggregated by CONTENT.
            if (throwable != null || !TextUtils.isEmpty(message)) {
                report.aggregationType = AggregationType.STACK;
            } else {
                report.aggregationType = AggregationType.CONTENT;
            }
            // The content is the violation's stack trace with uids masked, or null when there is
            // no stack trace.
            String maskContent = maskUid(violation);
            report.key = aggregationKey;
            report.content = maskContent;
            // A description is set only without a throwable. It prefers the message and falls back
            // to the exception message.
            if (throwable == null) {
                report.description = pickDescription(violation);
            }
            // The remaining fields are constants, identical for every violation reported.
            report.throwable = throwable;
            report.extra = null;
            report.version = "1.0.0";
            report.arg1 = "arg1";
            report.arg2 = "arg2";
            report.arg3 = "arg3";
            return report;
        }

        private String pickDescription(com.taobao.monitor.olympic.Violation violation) {
            String message = violation.getMessage();
            // An empty message counts as missing, so the exception message is returned instead.
            if (!TextUtils.isEmpty(message)) {
                return message;
            }
            return violation.getExceptionMessage();
        }

        private String maskUid(com.taobao.monitor.olympic.Violation violation) {
            String content = violation.getStackTrace();
            // A null stack trace stays null instead of being passed to the masker.
            return content != null ? CrashInfoViolationConverter.maskUid(content) : null;
        }
    }
}
