// Stand-in for Alibaba's Olympic monitor (com.taobao.monitor.olympic), not served by a registry:
// turns one thing into another.
package com.taobao.monitor.olympic.common;

public interface Converter<F, T> {
    T convert(F from);
}
