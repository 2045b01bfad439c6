/*
 * Turns a platform StrictMode violation throwable directly into a Violation, using the same
 * category rules as the reflective converter. For cleartext-traffic violations, it first masks the
 * UID in the throwable's own message by rewriting its detailMessage field. Because the throwable
 * itself is changed, anyone holding it afterwards sees the masked text.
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

import com.taobao.monitor.olympic.Violation;
import com.taobao.monitor.olympic.utils.Reflector;
import com.taobao.monitor.olympic.common.Converter;

public class ViolationThrowableConverter implements Converter<Throwable,Violation> {

    @Override
    public Violation convert(Throwable throwable) {
        Violation.Builder violationBuilder = new Violation.Builder(classifyViolation(throwable));
        // findField locates detailMessage by walking up from the violation class to Throwable,
        // checking each superclass until Object. A failed write throws RuntimeException out of
        // convert.
        if (throwable instanceof CleartextNetworkViolation) {
            String detailMessage = CrashInfoViolationConverter.maskUid(throwable.getMessage());
            Reflector.wrap(throwable).setField("detailMessage", detailMessage);
        }
        // The throwable is attached after masking, so the Violation carries the rewritten message.
        violationBuilder.setThrowable(throwable);
        return violationBuilder.build();
    }


    /**
     * The first matching group wins; classes not listed and a null throwable fall through to
     * HA_SECURITY_GUARD.
     */
    private String classifyViolation(Throwable throwable) {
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
        
        return "HA_SECURITY_GUARD";
    }
}
