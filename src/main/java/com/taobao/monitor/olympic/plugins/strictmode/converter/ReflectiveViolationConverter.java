/*
 * Builds a Violation from a platform object by reading its mViolation throwable, mPolicy and
 * mStackTrace fields through reflection. The category comes from the throwable's
 * android.os.strictmode class. When the stored trace is empty, the converter calls the object's
 * getStackTrace method instead. The throwable itself is attached, so the listener receives the
 * original exception.
 */
package com.taobao.monitor.olympic.plugins.strictmode.converter;

import android.os.strictmode.CleartextNetworkViolation;
import android.os.strictmode.ContentUriWithoutPermissionViolation;
import android.os.strictmode.CustomViolation;
import android.os.strictmode.DiskReadViolation;
import android.os.strictmode.DiskWriteViolation;
import android.os.strictmode.FileUriExposedViolation;
import android.os.strictmode.InstanceCountViolation;
import android.os.strictmode.IntentReceiverLeakedViolation;
import android.os.strictmode.LeakedClosableViolation;
import android.os.strictmode.NetworkViolation;
import android.os.strictmode.NonSdkApiUsedViolation;
import android.os.strictmode.ResourceMismatchViolation;
import android.os.strictmode.ServiceConnectionLeakedViolation;
import android.os.strictmode.SqliteObjectLeakedViolation;
import android.os.strictmode.UnbufferedIoViolation;
import android.os.strictmode.UntaggedSocketViolation;
import android.os.strictmode.WebViewMethodCalledOnWrongThreadViolation;
import android.text.TextUtils;

import com.taobao.monitor.olympic.Violation;
import com.taobao.monitor.olympic.utils.Reflector;

public class ReflectiveViolationConverter implements ViolationConverter {
    @Override
    public Violation convert(Object target) {
        Reflector reflector = Reflector.wrap(target);
        // The value is read generically, so a field value that is not a Throwable fails here with
        // ClassCastException; a missing field throws RuntimeException from Reflector.
        Throwable throwable = reflector.getField("mViolation").get();
        Violation.Builder violationBuilder = new Violation.Builder(classifyViolation(throwable));
        // The reflected mPolicy value is unboxed into an int, so it must be a non-null integer.
        violationBuilder.setPolicy((int) reflector.getField("mPolicy").get());

        // prepare for stackTrace
        String tmpStackTrace = reflector.getField("mStackTrace").get();
        if (TextUtils.isEmpty(tmpStackTrace)) {
            // invoke picks the first no-argument getStackTrace found up the class chain, starting
            // with the most derived class, and its result is taken as a String.
            tmpStackTrace = reflector.invoke("getStackTrace").get();
            violationBuilder.setStackTrace(tmpStackTrace);
        } else {
            violationBuilder.setStackTrace(tmpStackTrace);
        }

        // prepare for violation
        violationBuilder.setThrowable(throwable);

        return violationBuilder.build();
    }

    private String classifyViolation(Throwable throwable) {
        // Each group lists the platform violation classes of one category. Checks run in order and
        // the first match wins.
        if (throwable instanceof CustomViolation ||
                throwable instanceof DiskWriteViolation ||
                throwable instanceof DiskReadViolation ||
                throwable instanceof NetworkViolation ||
                throwable instanceof UnbufferedIoViolation) {
            return "HA_MAIN_THREAD_IO";
        } 
        
        else if (throwable instanceof IntentReceiverLeakedViolation ||
                throwable instanceof ServiceConnectionLeakedViolation ||
                throwable instanceof InstanceCountViolation) {
            return "HA_MEM_LEAK";
        } 
        
        else if (throwable instanceof LeakedClosableViolation ||
                throwable instanceof SqliteObjectLeakedViolation) {
            return "HA_RESOURCE_LEAK";
        } 
        
        else if (throwable instanceof FileUriExposedViolation ||
                throwable instanceof CleartextNetworkViolation ||
                throwable instanceof ContentUriWithoutPermissionViolation ||
                throwable instanceof NonSdkApiUsedViolation ||
                throwable instanceof ResourceMismatchViolation ||
                throwable instanceof UntaggedSocketViolation ||
                throwable instanceof WebViewMethodCalledOnWrongThreadViolation) {
            return "HA_SECURITY_GUARD";
        } 
        
        // A throwable of any class not listed, or a null throwable, is reported as
        // HA_SECURITY_GUARD.
        return "HA_SECURITY_GUARD";
    }
}
