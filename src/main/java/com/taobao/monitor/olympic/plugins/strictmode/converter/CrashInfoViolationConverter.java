/*
 * Builds a Violation from a platform violation object: it reads the crashInfo, policy and message
 * fields through reflection. It masks the UID in cleartext-traffic texts and picks a category from
 * the stack trace text. SdkAwareViolationConverter picks this converter for SDK levels from M up
 * to just below P.
 */
package com.taobao.monitor.olympic.plugins.strictmode.converter;

import android.text.TextUtils;

import com.taobao.monitor.olympic.Violation;
import com.taobao.monitor.olympic.logger.Logger;
import com.taobao.monitor.olympic.utils.Reflector;
import com.taobao.monitor.olympic.common.Converter;

public class CrashInfoViolationConverter implements Converter {

    @Override
    public Violation convert(Object target) {
        Reflector reflector = Reflector.wrap(target);
        // A missing field makes Reflector throw a RuntimeException, which passes out of convert
        // and, through dispatch, out of the task that execute runs.
        Reflector crashInfo = reflector.getField("crashInfo");
        String stackTrace = crashInfo.getField("stackTrace").get();

        // Masking runs before classification. The masked trace therefore has type
        // java.lang.Throwable, which matches no prefix branch, and ends up as HA_SECURITY_GUARD.
        if (stackTrace.startsWith("java.lang.Throwable: Detected cleartext network traffic from UID ")) {
            // hide the UID in cleartext traffic reports
            stackTrace = maskUid(stackTrace);
        }

        Violation.Builder violationBuilder = new Violation.Builder(classifyStackTrace(stackTrace));
        // The reflected policy value is unboxed into an int, so the field must hold a non-null
        // integer.
        violationBuilder.setPolicy((int) reflector.getField("policy").get());
        violationBuilder.setMessage(reflector.getField("message").get());
        violationBuilder.setStackTrace(stackTrace);

        String exceptionMessage = crashInfo.getField("exceptionMessage").get();
        // Unlike the stack trace, the exception message is checked for emptiness first, and its
        // prefix is matched without the java.lang.Throwable part.
        if (!TextUtils.isEmpty(exceptionMessage) && exceptionMessage.startsWith("Detected cleartext network traffic from")) {
            exceptionMessage = maskUid(exceptionMessage);
        }
        violationBuilder.setExceptionMessage(exceptionMessage);

        return violationBuilder.build();
    }

    /**
     * strictMode分类
     *
     * @param stackTrace
     * @return 对应的分类
     */
    private String classifyStackTrace(String stackTrace) {
        if (TextUtils.isEmpty(stackTrace)) {
            return "UNKNOWN";
        }
        // For a trace starting "android.os.StrictMode$StrictModeDiskReadViolation: ", the type is
        // the text before the colon, which gives HA_MAIN_THREAD_IO. A trace with no colon is
        // compared as a whole.
        String type = extractType(stackTrace);
        Logger.info("Transfer",stackTrace);
        // Branches are tried in order and the first match wins. The first two compare only the
        // type prefix; the later ones also search the whole trace for frame names.
        if (type.startsWith("android.os.StrictMode$StrictModeCustomViolation") ||
                type.startsWith("android.os.StrictMode$StrictModeDiskReadViolation") ||
                type.startsWith("android.os.StrictMode$StrictModeDiskWriteViolation") ||
                type.startsWith("android.os.StrictMode$StrictModeNetworkViolation") ||
                type.startsWith("android.os.StrictMode$LogStackTrace") ||
                type.startsWith("android.os.StrictMode$StrictModeUnbufferedIOViolation")

        ) {
            return "HA_MAIN_THREAD_IO";
        } else if (
                type.startsWith("android.app.ServiceConnectionLeaked") ||
                        type.startsWith("android.app.IntentReceiverLeaked") ||
                        type.startsWith("android.os.StrictMode$InstanceCountViolation")) {
            return "HA_MEM_LEAK";
        } else if (stackTrace.contains("dalvik.system.CloseGuard.open") ||
                type.startsWith("android.database.sqlite.DatabaseObjectNotClosedException")) {
            return "HA_RESOURCE_LEAK";
        } else if (stackTrace.contains("android.os.StrictMode.onFileUriExposed") ||
                stackTrace.contains("android.os.StrictMode.onCleartextNetworkDetected") ||
                stackTrace.contains("android.os.StrictMode.onContentUriWithoutPermission") ||
                type.startsWith("android.os.StrictMode$StrictModeResourceMismatchViolation") ||
                stackTrace.contains("android.os.StrictMode.onUntaggedSocket")) {
            return "HA_SECURITY_GUARD";
        }
        // A trace that matches no branch is also reported as HA_SECURITY_GUARD, so that category
        // takes in any unknown type.
        return "HA_SECURITY_GUARD";
    }

    private String extractType(String stackTrace) {
        // Only the first colon counts, so colons later in the message do not change the type.
        int index = stackTrace.indexOf(":");
        if (index != -1) {
            return stackTrace.substring(0, index);
        }
        return stackTrace;
    }

    /**
     * Drops the space before "UID" and the UID digits that follow it: "traffic from UID 10123: x"
     * becomes "traffic from UID XXXXX : x". A string that starts with "UID" throws; the text then
     * stays unmasked unless logging is enabled.
     */
    public static String maskUid(String stackTrace) {
        int index = stackTrace.indexOf("UID");
        if (index != -1) {
            try {
                String beforeUid = stackTrace.substring(0, index - 1);
                String afterUid = stackTrace.substring(index + 3).replaceFirst("^ *\\d*", "");
                stackTrace = beforeUid + " UID XXXXX " + afterUid;
            } catch (Exception exception) {
                Logger.throwIfEnabled(exception);
            }
        }
        return stackTrace;
    }

}
