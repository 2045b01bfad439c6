/*
 * Converts nothing: every call returns null, so dispatch drops each object passed to it.
 */
package com.taobao.monitor.olympic.plugins.strictmode.converter;

import com.taobao.monitor.olympic.Violation;
import com.taobao.monitor.olympic.common.Converter;

public class LegacyViolationConverter implements Converter {
    @Override
    public Violation convert(Object target) {
        return null;
    }
}
