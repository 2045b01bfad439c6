/*
 * Chooses one converter per process from the SDK level and forwards each convert call to it. On P
 * and above it uses the reflective field reader, from M the crashInfo reader, and below M the
 * converter that returns null.
 */
package com.taobao.monitor.olympic.plugins.strictmode.converter;

import android.os.Build;

import com.taobao.monitor.olympic.Violation;
import com.taobao.monitor.olympic.common.Converter;

public class SdkAwareViolationConverter implements ViolationConverter {

    private static Converter<Object,Violation> delegate;

    static {
        // The choice is made once, in the static initialiser. Only the P-and-above branch builds
        // the converter that refers to android.os.strictmode classes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            delegate = new ReflectiveViolationConverter();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            delegate = new CrashInfoViolationConverter();
        } else {
            delegate = new LegacyViolationConverter();
        }
    }

    @Override
    public Violation convert(Object target) {
        return delegate.convert(target);
    }
}
