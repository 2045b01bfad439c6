/*
 * Marker type for raw converters that turn platform objects into a Violation.
 */
package com.taobao.monitor.olympic.plugins.strictmode.converter;

import com.taobao.monitor.olympic.common.Converter;

public interface ViolationConverter extends Converter {
}
