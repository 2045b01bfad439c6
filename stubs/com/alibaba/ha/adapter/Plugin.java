// Stand-in for Alibaba HA (com.alibaba.ha), not served by a registry: the plugins it can start.
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter, networkmonitor, olympic, watch
}
